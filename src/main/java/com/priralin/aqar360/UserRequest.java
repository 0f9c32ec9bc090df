/*
 * Collects an address, name and phone number from three text fields and posts them to a listings
 * endpoint as a request. onCreate wires the views, the progress dialog and the button, and a click
 * runs SendUserRequest. That method validates the input, shows the dialog, and sends the form
 * asynchronously; the listener then closes the dialog and reports the server's message with a
 * toast, clearing the fields only on success.
 */
package com.priralin.aqar360;

import android.app.ProgressDialog;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserRequest extends AppCompatActivity {
    /**
     * Bound in onCreate and read in SendUserRequest, so SendUserRequest must not run before
     * onCreate has set them.
     */
    EditText userAddress, userName, userPhone;


    Button RequestBtn;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_request);
        Window window = UserRequest.this.getWindow();

        // set the light status bar flag, and keep it when the system UI is made visible
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // With cancelling turned off, the user cannot dismiss the dialog while a request is
        // pending; only the onResponse and onError callbacks close it.
        progress = new ProgressDialog(this, R.style.CustomProgress);
        progress.setCancelable(false);

        userAddress = findViewById(R.id.userAddress);
        userName = findViewById(R.id.userName);
        userPhone = findViewById(R.id.userPhone);
        RequestBtn = findViewById(R.id.RequestBtn);
        RequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                SendUserRequest();
            }
        });
    }
    /**
     * Checks the fields in the order address, name, phone, and returns at the first one shorter
     * than 3 characters with a toast for that field, so at most one message appears. For example,
     * a name of "Al" (length 2) stops here and nothing is sent.
     */
    public void SendUserRequest(){
        String userAddressStr= userAddress.getText().toString();
        String userNameStr= userName.getText().toString();
        String userPhoneStr= userPhone.getText().toString();
        if (userAddressStr.length() < 3){
            Toast.makeText(UserRequest.this,"الرجاء كتابة العنوان",Toast.LENGTH_SHORT).show();
            return;
        }
        if (userNameStr.length() < 3){
            Toast.makeText(UserRequest.this,"الرجاء كتابة الاسم",Toast.LENGTH_SHORT).show();
            return;
        }if (userPhoneStr.length() < 3){
            Toast.makeText(UserRequest.this,"الرجاء كتابة رقم الهاتف",Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown only after all three checks pass, so a rejected form never leaves the dialog open.
        progress.show();
        // Only name, phone and address come from input; type and offer are fixed on every request,
        // and time is when it is sent.
        AndroidNetworking.post("https://listings.example/api/addrequest")
                .addBodyParameter("type", "flat")
                .addBodyParameter("offer", "rent")
                .addBodyParameter("name", userNameStr)
                .addBodyParameter("phone", userPhoneStr)
                .addBodyParameter("address", userAddressStr)
                .addBodyParameter("time", new SimpleDateFormat("dd/MM/yyyy HH:mm ss", Locale.US).format(new Date()))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is closed before parsing, so it disappears even if the JSON
                        // below is malformed.
                        progress.cancel();
                        Log.d("aaaaaaa",response.toString());
                        try {
                            // If "success" or "message" is missing or has the wrong type, a
                            // JSONException is caught below and only a stack trace is printed: the
                            // user gets no toast and the fields keep their text.
                            boolean success = response.getBoolean("success");
                            if (!success) {
                                Toast.makeText(UserRequest.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }else {
                                // The inputs are cleared only when the server reports success; on
                                // failure they stay filled so the user can correct them.
                                userAddress.setText(""); userName.setText("");userPhone.setText("");
                                Toast.makeText(UserRequest.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // Network or server errors close the dialog and show a fixed message,
                        // leaving the inputs unchanged for a retry.
                        progress.cancel();
                        Toast.makeText(UserRequest.this, "تعذر الاتصال بالخادم", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
