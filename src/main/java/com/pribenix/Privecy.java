/*
 * Shows a web page in a WebView with built-in zoom controls enabled, loading the address that
 * AllComnFunction.Url returns.
 */
package com.pribenix;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class Privecy extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privecy);

        final WebView myWebView = (WebView) findViewById(R.id.privecy);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        myWebView.loadUrl(AllComnFunction.Url("https://www.app-server.example/home/privacy"));
    }
}
