/*
 * Displays the notification layout only; no data is loaded or bound in code.
 */
package com.pribenix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Notification_Activity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_);
    }
}
