/*
 * Shows one listing chosen on Home: the id passed as the AQAR_ID extra selects both a web page
 * loaded in the embedded WebView and a JSON request for the listing's data. The JSON reply fills
 * contact_number and share, which the two buttons read when tapped, and reveals the share button
 * only when a share value is present. Dialing opens the phone dialer with the stored number;
 * sharing copies the share text to the clipboard.
 */
package com.priralin.aqar360;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Details extends AppCompatActivity {

        String AqarID = null;
        JSONObject Json_Data;

        String contact_number;
        ImageButton contact_numberBtn;

        String share;
        ImageButton shareBtn;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_details);

            Window window = getWindow();
            // On Lollipop and newer, asks for dark status-bar icons to suit the light background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_VISIBLE);
            }

            shareBtn = findViewById(R.id.share);
            contact_numberBtn = findViewById(R.id.contact_number);

            // Hidden at start and made visible by the response handler only if the listing has a
            // share value, so the copy is offered only after that value has arrived.
            shareBtn.setVisibility(View.INVISIBLE);

            contact_numberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user; contact_number is read at tap time, so it comes from the
                // latest response.
                Intent intentDIAL = new Intent(Intent.ACTION_DIAL);
                intentDIAL.setData(Uri.parse("tel:" + contact_number));
                startActivity(intentDIAL);
            }
            });

            shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("share", share);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(Details.this, "تم نسخ رابط المشاركة", Toast.LENGTH_SHORT).show();
            }
            });

            // The id comes from Home's item click, which puts the tapped listing's EstateNumber
            // under AQAR_ID.
            AqarID = this.getIntent().getStringExtra("AQAR_ID");
            WebView mywebview = findViewById(R.id.MyWbView);
            mywebview.getSettings().setJavaScriptEnabled(true);
            mywebview.getSettings().setBlockNetworkLoads(false);
            mywebview.loadUrl("http://listings.example/AqarForWeb/" + AqarID);
            // A plain WebViewClient keeps links clicked in the page inside this WebView instead of
            // handing them to another app.
            mywebview.setWebViewClient(new WebViewClient());

            // Starts the JSON request after both listeners exist; contact_number and share stay
            // null until the response arrives.
            LoadRoomData();
        }

    private void LoadRoomData() {
        AndroidNetworking.get("http://listings.example/api/showaqar/"+AqarID)
                .addPathParameter("os", "android")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // All three reads use the "data" object; a missing contact_number or
                            // share key throws and skips the rest of the block, so the share
                            // button stays hidden.
                            Json_Data = response.getJSONObject("data");
                            contact_number = response.getJSONObject("data").getString("contact_number");
                            share = response.getJSONObject("data").getString("share");

                            // a JSON null comes back as the text "null"
                            if(share != null && !"null".equals(share)) {
                                shareBtn.setVisibility(View.VISIBLE);
                            }

                            Log.d("aaaaaaa", (contact_number));
                            Log.d("aaaaaaa", (share));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // On failure the fields stay unset and the share button stays hidden;
                        // nothing is shown to the user.
                        Log.d("aaaaaaaa onError", String.valueOf(error));
                    }
                });

    }
}
