/*
 * Lets the signed-in member edit profile fields and send them to the server. onCreate prefills
 * five text fields from the session and turns the date-of-birth field into a date-picker trigger.
 * The update button reads the current field text and hands it to AsyncUpdateData, which posts it
 * with the member id and the UpdateProfileData action. The reply's success value, extracted by
 * returnParsedJsonObject, decides between an error toast and moving on to MainActivity.
 */
package com.pribenix;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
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

public class EditProfile extends AppCompatActivity {
    String Uid;
    private SessionManager session;
    private final String serverUrl = AllComnFunction.Url("https://www.sample-host.example/api/");
    /**
     * Holds the date last picked. It starts at the current date and is not set from the stored
     * date of birth, so the picker opens on today until a date is chosen.
     */
    Calendar myCalendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        session = new SessionManager(getApplicationContext());
        Uid = session.GetUserId();
        session = new SessionManager(EditProfile.this);
        myCalendar = Calendar.getInstance();
        final EditText edittext = findViewById(R.id.UserDob);

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged;
                // picking 5 March 2001 gives 2 here and the label 2001/03/05.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }

        };

        edittext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The picker opens on whatever myCalendar holds, so reopening it shows the last
                // chosen date.
                new DatePickerDialog(EditProfile.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        EditText UserName = (EditText) findViewById(R.id.UserName);
        UserName.setText(session.GetName());
        EditText UserMobileNo = (EditText) findViewById(R.id.UserMobileNo);
        UserMobileNo.setText(session.GetUserMobile());
        EditText UserEmailId = (EditText) findViewById(R.id.UserEmailId);
        UserEmailId.setText(session.GetUserEmail());
        EditText UserAddress = (EditText) findViewById(R.id.UserAddress);
        UserAddress.setText(session.GetAddress());
        EditText UserDob = (EditText) findViewById(R.id.UserDob);
        UserDob.setText(session.GetDob());

        Button BtnUpdate = (Button) findViewById(R.id.BtnUpdate);
        BtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read again at click time, so edits made after onCreate are what gets
                // sent.
                EditText UserName = (EditText) findViewById(R.id.UserName);
                String txtUserName = UserName.getText().toString();
                EditText UserMobileNo = (EditText) findViewById(R.id.UserMobileNo);
                String txtUserMobileNo = UserMobileNo.getText().toString();
                EditText UserEmailId = (EditText) findViewById(R.id.UserEmailId);
                String txtUserEmailId = UserEmailId.getText().toString();
                EditText UserAddress = (EditText) findViewById(R.id.UserAddress);
                String txtUserAddress = UserAddress.getText().toString();
                EditText UserDob = (EditText) findViewById(R.id.UserDob);
                String txtUserDob = UserDob.getText().toString();
                // The argument order must match the indexes read in doInBackground: URL, id and
                // action, then name, mobile, email, address and date of birth.
                new AsyncUpdateData().execute(serverUrl, Uid, "UpdateProfileData", txtUserName, txtUserMobileNo, txtUserEmailId,txtUserAddress,txtUserDob);
            }
        });
    }
    public class AsyncUpdateData extends AsyncTask< String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String urls = strings[0];
            String Uid = strings[1];
            String AppAction = strings[2];
            String TxtUserName = strings[3];
            String TxtUserMobileNo = strings[4];
            String TxtUserEmailId = strings[5];
            String TxtUserAddress = strings[6];
            String TxtUserDob = strings[7];

            //Initialize HTTP Params
            HttpParams httpParameters = new BasicHttpParams();

            //Set WebClient Response Timeout
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            //Initialize WebClient
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(urls);

            String result = "";

            try {
                //Add data to post
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // Sent as a URL-encoded form; these field names are what the server receives, so
                // renaming them changes the request.
                nameValuePairs.add(new BasicNameValuePair("Uid", Uid));
                nameValuePairs.add(new BasicNameValuePair("AppAction", AppAction));
                nameValuePairs.add(new BasicNameValuePair("TxtUserName", TxtUserName));
                nameValuePairs.add(new BasicNameValuePair("TxtUserMobileNo", TxtUserMobileNo));
                nameValuePairs.add(new BasicNameValuePair("TxtUserEmailId", TxtUserEmailId));
                nameValuePairs.add(new BasicNameValuePair("TxtUserAddress", TxtUserAddress));
                nameValuePairs.add(new BasicNameValuePair("TxtUserDob", TxtUserDob));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //Fetch Response
                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                result = inputStreamToString(is).toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // A failure leaves result empty; returnParsedJsonObject then yields 0, which the
                // toast below reports as a connection failure.
                client.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Resulted Value: " + result);
            int returnedResult = returnParsedJsonObject(result);

            // Any success value other than 0 or 1 matches neither branch, so no message is shown
            // and the screen stays open.
            if (returnedResult == 0) {
                // An empty result means the request failed; any other 0 is the server refusing.
                Toast.makeText(EditProfile.this, result.equals("") ? "Server connection failed" : "Update failed, Try Again!", Toast.LENGTH_LONG).show();
            } else if (returnedResult == 1) {
                Toast.makeText(EditProfile.this, "Update Done.", Toast.LENGTH_LONG).show();
                // On success, this screen is replaced by MainActivity rather than popped back to
                // an earlier one.
                Intent intent = new Intent(EditProfile.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
        /**
         * Joins lines with no separator; a read error returns what was read up to that point.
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

            catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }
    /**
     * Formats the picked date as year/month/day with Locale.US, so the digits do not depend on the
     * device locale.
     */
    private void updateLabel() {

        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        final EditText edittext = findViewById(R.id.UserDob);
        edittext.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Returns the integer under "success", or 0 when the reply is empty, is not JSON, or lacks
     * that key, since each of those throws JSONException. getInt also accepts a numeric string
     * such as "1".
     */
    private int returnParsedJsonObject(String result){
        int returnedResult=0;
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            returnedResult = resultObject.getInt("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }
}
