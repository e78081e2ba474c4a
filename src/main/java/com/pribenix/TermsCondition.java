/*
 * Displays the terms and conditions page inside a WebView, with built-in zoom controls turned on.
 */
package com.pribenix;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class TermsCondition extends AppCompatActivity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition);
        WebView myWebView = (WebView) findViewById(R.id.terms_conditions);
        myWebView.getSettings().setBuiltInZoomControls(true);
        // The page address is passed through AllComnFunction.Url before the WebView loads it.
        myWebView.loadUrl(AllComnFunction.Url("https://www.payportal.example/home/terms_condition/"));
    }
}
