/*
 * Verifies the signed-in user's phone number with a one-time code. onCreate reads the user id from
 * SessionManager and wires two taps. The verify button posts the typed code through
 * AsyncDataClass_VerifyMob. The resend link posts a resend request through AsyncDataClass_SendOtp.
 * Each task posts a URL-encoded form to the same serverUrl on a background thread, returns the
 * response body as one string, and in onPostExecute reads its integer "success" field through
 * returnParsedJsonObject. On verify, a success of 1 stores the verified flag in the session and
 * moves to MainActivity, a 0 shows a retry toast, and other values do nothing.
 */
package com.pribenix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerify extends AppCompatActivity
{
    AllComnFunction CommonFunction = new AllComnFunction(this);
    /**
     * User id read from the session in onCreate; both tasks send it as the Uid form field.
     */
    String Uid;
    private SessionManager session;
    /**
     * Endpoint for both form posts. It is passed through AllComnFunction.Url before use.
     */
    private final String serverUrl = AllComnFunction.Url("https://www.app-server.example/api/");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        session = new SessionManager(getApplicationContext());
        Uid = session.GetUserId();
        Button Verify_Btn = (Button) findViewById(R.id.BtnVerify);

        Verify_Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The field is looked up on each tap, so the code sent is whatever is typed at
                // that moment; an empty field sends an empty TxtOTP.
                EditText txt_OtpNo = (EditText) findViewById(R.id.txt_otp);
                String Txtotp = txt_OtpNo.getText().toString();
                // Arguments are positional and must match what doInBackground reads: params[0] is
                // the URL, [1] the Uid, [2] the AppAction value and [3] the TxtOTP.
                new AsyncDataClass_VerifyMob().execute(serverUrl, Uid, "VefifyMobileNo", Txtotp);
            }
        });

        final TextView newSendOPT = (TextView) findViewById(R.id.sendOPT);

        newSendOPT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The link is disabled and hidden before the request is made, and nothing here
                // enables it again, so each visit to this screen allows one resend tap.
                newSendOPT.setEnabled(false);
                newSendOPT.setVisibility(View.INVISIBLE);
                // This toast shows before the request goes out; the task's onPostExecute shows a
                // second toast once the server answers.
                Toast.makeText(MobileVerify.this, "New OTP Sent.", Toast.LENGTH_LONG).show();
                new AsyncDataClass_SendOtp().execute(serverUrl, Uid, "SendMobileOTP");
            }
        });
    }

    /**
     * Returns the integer under "success" in a JSON object body. Text that isn't JSON, a JSON
     * array, or a missing or non-numeric field all fall into the catch and return 0, the same as a
     * failure reported by the server. Example: {"success":1} gives 1, while the plain text OK
     * gives 0.
     */
    private int returnParsedJsonObject(String result) {
        JSONObject resultObject;
        int returnedResult = 0;
        try {
            resultObject = new JSONObject(result);
            returnedResult = resultObject.getInt("success");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }

    /**
     * Posts Uid, AppAction and TxtOTP. When the server returns success 1, it marks the session
     * verified and replaces this screen with MainActivity.
     */
    public class AsyncDataClass_VerifyMob extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            HttpParams httpParams = new BasicHttpParams();
            // The same 5000 ms limit applies to connecting and to waiting for data. A server that
            // stays silent longer ends in an IOException and an empty result.
            int timeout = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(params[0]);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("Uid", params[1]));
                nameValuePairs.add(new BasicNameValuePair("AppAction", params[2]));
                nameValuePairs.add(new BasicNameValuePair("TxtOTP", params[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                // The whole body is read into a string before the finally block shuts the client
                // down; line breaks are dropped, which JSON parsing does not need.
                return inputStreamToString(response.getEntity().getContent()).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success path and the exception path, releasing the connections
                // of the client made for this one call.
                httpClient.getConnectionManager().shutdown();
            }
            // Reached only after a ClientProtocolException or IOException; the empty string is the
            // failure signal that onPostExecute checks for.
            return "";
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread, which is why the toasts and the activity switch happen here and
         * not in doInBackground.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Resulted Value: " + result);

            // An empty string means the request threw. An error page with a non-empty body still
            // goes on to parsing and yields 0.
            if (result.equals("") || result == null) {
                Toast.makeText(MobileVerify.this, "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }

            int returnedResult = returnParsedJsonObject(result);
            if (returnedResult == 0) {
                Toast.makeText(MobileVerify.this, "Invalid OTP, Try Again!", Toast.LENGTH_LONG).show();
            }

            else if (returnedResult == 1) {
                Toast.makeText(MobileVerify.this, "Your Account Verified Success fully.", Toast.LENGTH_LONG).show();
                // Stored before MainActivity is started, so the flag is already in the session
                // when the next screen begins.
                session.SetMobVerify("1");

                Intent SignIn = new Intent(MobileVerify.this, MainActivity.class);
                startActivity(SignIn);
                // finish drops this screen from the back stack, so Back from MainActivity does not
                // return to verification.
                finish();
            }
        }

        /**
         * Reads the stream with the platform default charset and appends each line without its
         * terminator; if a read fails partway, the text read so far is returned.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return answer;
        }
    }

    /**
     * Asks the server to send a new OTP. Same timeouts as the verify task; it reports only whether
     * the OTP was sent, and never changes the session.
     */
    public class AsyncDataClass_SendOtp extends AsyncTask<String, Void, String> {
        /**
         * Sends the same form as the verify task without TxtOTP: only Uid and AppAction, taken
         * from params[1] and params[2].
         */
        protected String doInBackground(String... params) {
            HttpParams httpParams = new BasicHttpParams();
            int timeout = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(params[0]);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("Uid", params[1]));
                nameValuePairs.add(new BasicNameValuePair("AppAction", params[2]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                return inputStreamToString(response.getEntity().getContent()).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return "";
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Resulted Value: " + result);

            // An empty result means the request threw, as in the verify task.
            if (result.equals("") || result == null) {
                Toast.makeText(MobileVerify.this, "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }

            int returnedResult = returnParsedJsonObject(result);
            // A 0 and a 1 map to the two toasts; any other value shows nothing.
            if (returnedResult == 0) {
                Toast.makeText(MobileVerify.this, "OTP not sent, Try Again!", Toast.LENGTH_LONG).show();
            }

            else if (returnedResult == 1) {
                Toast.makeText(MobileVerify.this, "New OTP Sent.", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Same line-joining reader as the verify task's: default charset, no line terminators.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return answer;
        }
    }
}
