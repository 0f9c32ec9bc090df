/*
 * Lists listings with three filters (location, offer, type) and links to settings, user requests,
 * logout and each listing's details. Every load goes through LoadDataFromApi, which puts the three
 * filter values into the request path, stores the response's listings and filter options in
 * fields, and hands off to SetupMenuAndReloadData to rebuild the table. The menu buttons read
 * those stored options, so their choices exist only after a successful load, and each choice
 * updates one filter field and reloads. All three dialogs share one AlertDialog.Builder, which
 * gets a new title and items before each show.
 */
package com.priralin.aqar360;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity {

    ListView AqarTable;
    ImageButton LogoutBtn;
    TextView TableMessage;
    ImageButton SettingsBtn;
    ImageButton UserRequestBtn;

    Button MenuLocationBtn;
    Button MenuOfferBtn;
    Button MenuTypeBtn;

    ProgressDialog progress;
    CustomAdapter customAdapter;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Last response's listing array and filter object; replaced on every successful load and read
     * by the location menu and the table rebuild.
     */
    JSONArray Json_Data;
    JSONObject Json_Filter;

    /**
     * "0" is the unfiltered value in each path segment: the offer menu maps its first entry to
     * "0", and these are the defaults before any choice.
     */
    String Filter_Locations = "0";
    String Filter_Offer = "0";
    String Filter_Type = "0";

    /**
     * Display names shown in the menus; TypeArray and TypeArrayValue are parallel, with name and
     * key at the same index, and are also handed to CustomAdapter.
     */
    String[] LocationsArray;
    String[] TypeArray, TypeArrayValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Not cancelable, so the user waits out each load; both response callbacks cancel it.
        progress = new ProgressDialog(this, R.style.CustomProgress);
        progress.setCancelable(false);

        Window window = getWindow();
        // let the window draw its own, non-translucent status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Listeners are set before the first load, which runs with all three filters at "0".
        SetActionButtons();
        LoadDataFromApi();
    }

    private void SetActionButtons() {
        LogoutBtn = findViewById(R.id.LogoutBtn);
        SettingsBtn = findViewById(R.id.SettingsBtn);
        UserRequestBtn = findViewById(R.id.UserRequestBtn);

        MenuLocationBtn = findViewById(R.id.MenuLocationBtn);
        MenuOfferBtn = findViewById(R.id.MenuOfferBtn);
        MenuTypeBtn = findViewById(R.id.MenuTypeBtn);


        TableMessage = findViewById(R.id.TableMessage);
        TableMessage.setVisibility(View.INVISIBLE);

        // Same preference file as Login; logout removes the token from it.
        preferences = getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // One builder serves all three menus; each click sets its own title and items before show,
        // so a menu does not keep another menu's list.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        MenuLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.setTitle("أختر المنطقة");
                builder.setItems(LocationsArray , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String selected_location = null;
                        String selected_location_value = null;

                        try {
                            // which is an index into LocationsArray, built from this same
                            // locations array in the same order, so it picks the matching entry;
                            // the id goes into the path and the name onto the button.
                            selected_location = Json_Filter.getJSONObject("locations").getJSONArray("data").getJSONObject(which).getString("location_name");
                            selected_location_value = Json_Filter.getJSONObject("locations").getJSONArray("data").getJSONObject(which).getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Filter_Locations = selected_location_value;
                        MenuLocationBtn.setText(selected_location);
                        LoadDataFromApi();
                    }
                });

                builder.show();
            }
        });

        MenuOfferBtn.setOnClickListener(new View.OnClickListener() {
            // Fixed offer choices; OfferArrayValue at the same index is what goes into the path,
            // e.g. the second entry sends "rent".
            String[] OfferArray = new String[]{"الكل", "للإجار", "للبيع"};

            String[] OfferArrayValue = new String[]{"0", "rent", "sell"};
            @Override
            public void onClick(View v) {
                builder.setTitle("أختر العملية");
                builder.setItems(OfferArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MenuOfferBtn.setText(OfferArray[which]);
                        Filter_Offer = OfferArrayValue[which];
                        LoadDataFromApi();
                    }
                });

                builder.show();
            }
        });

        MenuTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.setTitle("أختر نوع العقار");
                builder.setItems(TypeArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MenuTypeBtn.setText(TypeArray[which]);
                        // TypeArrayValue[which] is the key for the chosen name, since both arrays
                        // are filled from the same type entry at one index.
                        Filter_Type = TypeArrayValue[which];
                        LoadDataFromApi();
                    }
                });

                builder.show();
            }
        });

        LogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so Login's token check in onCreate already sees the
                // token gone and does not jump back to Home.
                editor.remove("token");
                editor.commit();

                Intent intent = new Intent(Home.this, Login.class);
                startActivity(intent);
            }
        });

        UserRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, UserRequest.class);
                startActivity(intent);
            }
        });

        SettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Settings.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Converts each element with optString; a null array gives null rather than an empty array.
     */
    public static String[] toStringArray(JSONArray array) {
        if(array==null)
            return null;

        String[] arr=new String[array.length()];

        for(int i=0; i<arr.length; i++) {
            arr[i]=array.optString(i);
        }

        return arr;
    }

    private void LoadDataFromApi() {

        // Example: location id 5 with offer "sell" and no type filter gives a path ending in
        // homepage/5/sell/0.
        String url = "http://listings.example/api/v2/homepage/" + Filter_Locations + "/" + Filter_Offer + "/" + Filter_Type;

        // Shown before the request and cancelled first thing in both onResponse and onError.
        progress.show();
        AndroidNetworking.get(url)
                .addPathParameter("os", "android")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progress.cancel();

                        try {
                            // Any missing key throws JSONException, which skips the menu and table
                            // rebuild; the same catch also covers exceptions thrown by
                            // SetupMenuAndReloadData.
                            Json_Data = response.getJSONArray("data");
                            Json_Filter = response.getJSONObject("filter");

                            //**************************** setup locations filter *****************************//
                            JSONArray Json_Locations = Json_Filter.getJSONObject("locations").getJSONArray("data");
                            JSONArray Json_Types = Json_Filter.getJSONArray("type");

                            // Rebuilt from each response, so the location menu shows the options
                            // of the latest load.
                            LocationsArray = new String[Json_Locations.length()];

                            for (int a = 0; a < Json_Locations.length(); a++) {
                                LocationsArray[a] = Json_Locations.getJSONObject(a).optString("location_name");
                            }

                            //**************************** setup Types filter *****************************//
                            TypeArray = new String[Json_Types.length()];
                            TypeArrayValue = new String[Json_Types.length()];

                            for (int a = 0; a < Json_Types.length(); a++) {
                                // value is the label shown to the user; key is what goes into the
                                // path and what CustomAdapter matches against each listing's type.
                                TypeArray[a] = Json_Types.getJSONObject(a).getString("value");
                                TypeArrayValue[a] = Json_Types.getJSONObject(a).getString("key");
                            }

                            SetupMenuAndReloadData();

                        } catch (JSONException e) {
                           e.printStackTrace();
                       }
                    }
                    @Override
                    public void onError(ANError error) {
                        progress.cancel();
                        Log.d("aaaaaaaa onError", String.valueOf(error));
                    }
                });

    }

    /**
     * Called only from LoadDataFromApi's response handler, after Json_Data, TypeArray and
     * TypeArrayValue are set; it throws JSONException for that caller to catch.
     */
    public void SetupMenuAndReloadData() throws JSONException {

        //**************************** setup the table data *****************************//

        AqarTable = findViewById(R.id.listview);
        final ArrayList<AqarItem> AqarList = new ArrayList<>();

        // An item missing any of the eight keys throws and aborts the whole rebuild, leaving the
        // previous adapter on screen.
        for (int a = 0; a < Json_Data.length(); a++) {
            String EstateName = Json_Data.getJSONObject(a).getString("location");
            String EstateImage = Json_Data.getJSONObject(a).getString("thumbnail");
            String EstateStatus = Json_Data.getJSONObject(a).getString("status");
            String EstatePrice = Json_Data.getJSONObject(a).getString("price");
            String EstateType = Json_Data.getJSONObject(a).getString("type");
            String EstateRooms = Json_Data.getJSONObject(a).getString("rooms_number");
            String EstateOffer = Json_Data.getJSONObject(a).getString("offer");
            String EstateNumber = Json_Data.getJSONObject(a).getString("id");

            AqarList.add(new AqarItem(EstateName, EstateImage, EstateStatus, EstatePrice, EstateType, EstateRooms, EstateOffer, EstateNumber));
        }

        // The message covers a load with no matching listings; otherwise it is hidden again, since
        // an earlier load may have shown it.
        if(AqarList.size() == 0) {
            TableMessage.setVisibility(View.VISIBLE);
            TableMessage.setText("Empty table");
        }
        else {
            TableMessage.setVisibility(View.INVISIBLE);
        }

        // A new adapter over a new list replaces the old one on every load instead of updating it.
        customAdapter = new CustomAdapter(this, AqarList, TypeArray, TypeArrayValue);
        AqarTable.setAdapter(customAdapter);

        AqarTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Home.this, Details.class);

                // AqarList is the list this adapter shows, so position picks the tapped listing;
                // its id becomes the AQAR_ID extra that Details reads.
                intent.putExtra("AQAR_ID", AqarList.get(position).EstateNumber);
                startActivity(intent);
            }
        });

    }
}
