/*
 * Shows the settings screen by inflating its layout; the class holds no state and handles no
 * input.
 */
package com.priralin.aqar360;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Settings extends AppCompatActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);
        }
}
