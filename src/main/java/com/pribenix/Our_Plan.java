/*
 * Shows the activity_our__plan layout; no data is read or bound in code when the screen is
 * created.
 */
package com.pribenix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Our_Plan extends AppCompatActivity{
    private SessionManager session;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our__plan);
    }
}
