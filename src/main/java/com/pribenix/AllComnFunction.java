package com.pribenix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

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

    /**
     * Posts the form fields, with 5000 ms connect and read timeouts; returns the reply's lines
     * joined, or "" when the request fails.
     */
    public static String Post(String address, List<NameValuePair> fields) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(address);
        StringBuilder answer = new StringBuilder();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(fields));
            HttpResponse response = httpClient.execute(httpPost);
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String rLine;
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return answer.toString();
    }
}
