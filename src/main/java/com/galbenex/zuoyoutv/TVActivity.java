/*
 * Activity that only inflates the activity_tvactivity layout and has no state or listeners.
 */
package com.galbenex.zuoyoutv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TVActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvactivity);
    }
}
