/*
 * Signs the user in by phone in two steps, or lets them skip as a guest. StartLogin posts the
 * phone number; on success the same text field and button switch to code entry, and the button's
 * "otp" tag routes the next click to StartOtp, which posts the code to a path carrying the phone
 * from the first step. A successful code stores the returned token under "token" in the DATABASE
 * preferences and opens Home; a stored token, guest or real, also sends the user straight to Home
 * on the next start.
 */
package com.priralin.aqar360;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    EditText PhoneNumber;
    Button LoginBtn;
    Button SkipBtn;

    /**
     * Set by StartLogin and reused by StartOtp in its path, so the code step needs the first step
     * to have run in this activity.
     */
    String phone;
    String otp;

    ProgressDialog progress;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_VISIBLE);
        }

        progress = new ProgressDialog(this, R.style.CustomProgress);
        progress.setCancelable(false);

        SkipBtn = findViewById(R.id.SkipBtn);
        LoginBtn = findViewById(R.id.LoginBtn);
        PhoneNumber = findViewById(R.id.PhoneTextEdit);

        preferences = getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
        editor = preferences.edit();

        //we check if we have a permanent access token
        String database_token = preferences.getString("token", null);
        // Any stored token counts, including the guest value from SkipBtn; this activity still
        // finishes its setup behind Home.
        if (database_token != null) {
            startActivity(new Intent(Login.this, Home.class));
        }

        LoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is unset until StartLogin succeeds and sets it to "otp"; both sides are
                // the same string literal, which Java interns, so the reference comparison
                // matches.
                if (LoginBtn.getTag() == "otp") {
                    StartOtp();
                }
                else {
                    StartLogin();
                }
            }
        });

        SkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores a fixed guest token so the token check sends later starts straight to
                // Home; logout on Home removes it.
                editor.putString("token", "guestusertoken");
                editor.commit();

                Intent intent = new Intent(Login.this, Home.class);
                startActivity(intent);
            }
        });
    }

    public void StartLogin() {
        phone = PhoneNumber.getText().toString();
        // Digits typed on an Arabic keyboard are converted to ASCII before sending.
        phone = ToEnglishNumbers(phone);

        //we start the progress spinner.
        progress.show();

        //we use the AndroidNetworking library for handling http request.
        AndroidNetworking.post("https://listings.example/api/register")
                .addBodyParameter("phone", phone)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progress.cancel();
                        Log.d("aaaaaaa", (response.toString()));

                        try {
                            // A response without a boolean success field throws and is only
                            // logged, leaving the spinner closed and the form unchanged.
                            Boolean success = response.getBoolean("success");

                            if (!success) {
                                Toast.makeText(Login.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Reuses the same field for the code: clearing it and tagging the
                                // button makes the next click call StartOtp.
                                PhoneNumber.setText("");
                                PhoneNumber.setHint("كود التفعيل");
                                LoginBtn.setText("تفعيل");
                                LoginBtn.setTag("otp");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        progress.cancel();
                        Toast.makeText(Login.this, "تعذر الاتصال بالخادم", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void StartOtp() {
        otp = PhoneNumber.getText().toString();
        otp = ToEnglishNumbers(otp);

        //we start the progress spinner.
        progress.show();

        //we use the AndroidNetworking library for handling http request.
        String url = "https://listings.example/api/otp/" + phone;
        Log.d("aaaaaaa", url);

        AndroidNetworking.post(url)
                .addBodyParameter("otp", otp)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progress.cancel();

                        try {
                            Boolean success = response.getBoolean("success");

                            if (!success) {
                                Toast.makeText(Login.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // The token saved here is what Login's onCreate checks and Home's
                                // logout removes.
                                editor.putString("token", response.getString("token"));
                                editor.commit();

                                Intent intent = new Intent(Login.this, Home.class);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        progress.cancel();
                        Toast.makeText(Login.this, "تعذر الاتصال بالخادم", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Maps Arabic-Indic (U+0660 to U+0669) and Extended Arabic-Indic (U+06F0 to U+06F9) digits to
     * ASCII by their offset from each block's zero, leaving every other character as is. Example:
     * U+0663 minus U+0660 is 3, and '0' + 3 gives '3'.
     */
    public String ToEnglishNumbers(String input){
        StringBuilder output = new StringBuilder(input);
        for (int i = 0; i < output.length(); i++) {
            char c = output.charAt(i);
            if (c >= '\u0660' && c <= '\u0669') {
                output.setCharAt(i, (char) ('0' + c - '\u0660'));
            }
            else if (c >= '\u06F0' && c <= '\u06F9') {
                output.setCharAt(i, (char) ('0' + c - '\u06F0'));
            }
        }
        return output.toString();
    }
}
