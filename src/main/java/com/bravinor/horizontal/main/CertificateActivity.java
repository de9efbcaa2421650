/*
 * Activity that only shows the activity_certificate layout and has no logic of its own.
 */
package com.bravinor.horizontal.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravinor.horizontal.R;

public class CertificateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
    }
}
