package com.pribenix;

import android.content.Context;

/**
 * Functions shared by the screens. Url is the one place that reads the "pribenix.server" system
 * property: when it is set (for example http://127.0.0.1:8080/), every server address of the app
 * is pointed at it; unset, each address stays as written.
 */
public class AllComnFunction {
    Context context;

    public AllComnFunction(Context context) {
        this.context = context;
    }

    public static String Url(String address) {
        String server = System.getProperty("pribenix.server");
        return server == null ? address : address.replaceFirst("^https://[^/]+/", server);
    }
}
