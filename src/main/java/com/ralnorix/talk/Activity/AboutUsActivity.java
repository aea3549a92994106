/*
 * Shows a fixed about screen from its layout; the back button only finishes the activity,
 * returning to whichever screen opened it.
 */
package com.ralnorix.talk.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralnorix.talk.R;

/**
 * What the app is, with a back button.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
