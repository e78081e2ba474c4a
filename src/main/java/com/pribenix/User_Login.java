/*
 * Logs a member in and picks the next screen. A click on BtnLogin checks both fields, then runs
 * AsyncDataClass_Login, which posts AppAction UserLogin with the id and password through
 * AllComnFunction.Post. onPostExecute parses the reply as a JSON object. When success is 1, it
 * copies the reply's fields into SessionManager, marks the session logged in, starts MainActivity
 * or MobileVerify and finishes this activity. The session is written before the next screen
 * starts, so that screen can read it in its own onCreate.
 */
package com.pribenix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with the member's login id (or mobile) and password. On success every user field that the
 * other screens read is stored in the session; an unverified mobile goes to MobileVerify first.
 */
public class User_Login extends AppCompatActivity {
    private SessionManager session;
    private final String serverUrl = AllComnFunction.Url("https://www.app-server.example/api/");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        session = new SessionManager(getApplicationContext());

        Button BtnLogin = (Button) findViewById(R.id.BtnLogin);
        BtnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String LoginId = ((EditText) findViewById(R.id.TxtLoginId)).getText().toString();
                String Password = ((EditText) findViewById(R.id.TxtPassword)).getText().toString();
                // Empty fields are rejected here without any request; a field holding only spaces
                // counts as filled.
                if (LoginId.equals("") || Password.equals("")) {
                    Toast.makeText(User_Login.this, "Enter Login ID and Password.", Toast.LENGTH_LONG).show();
                } else {
                    // doInBackground reads these by index: address, AppAction, login id, password.
                    new AsyncDataClass_Login().execute(serverUrl, "UserLogin", LoginId, Password);
                }
            }
        });
    }

    public class AsyncDataClass_Login extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("AppAction", params[1]));
            nameValuePairs.add(new BasicNameValuePair("TxtLoginId", params[2]));
            nameValuePairs.add(new BasicNameValuePair("TxtPassword", params[3]));
            return AllComnFunction.Post(params[0], nameValuePairs);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Resulted Value: " + result);
            if (result.equals("")) {
                Toast.makeText(User_Login.this, "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject user = new JSONObject(result);
                // A reply with no success key throws JSONException, and the catch below then shows
                // the same toast as a connection failure.
                if (user.getInt("success") != 1) {
                    Toast.makeText(User_Login.this, "Invalid Login ID or Password!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Every key read below must be present in a successful reply; a missing one throws
                // part-way, leaving the earlier fields stored and setLogin never called.
                session.SetUserId(user.getString("Uid"));
                session.SetName(user.getString("name"));
                session.SetUserType(user.getString("user_type"));
                session.SetUserMobile(user.getString("mobile"));
                session.SetUserEmail(user.getString("email"));
                session.SetAddress(user.getString("address"));
                session.SetDob(user.getString("dob"));
                session.SetCoin(user.getString("coin"));
                session.SetTotDirect(user.getString("tot_direct"));
                session.SetSponsor(user.getString("sponsor"));
                session.SetSponsorName(user.getString("sponsor_name"));
                session.SetSponsorEmail(user.getString("sponsor_email"));
                session.SetActivation(user.getString("activation"));
                session.SetInv_Pack_Id(user.getString("inv_pack_id"));
                session.SetRm_status(user.getString("rm_status"));
                session.SetUserInvSt(user.getString("inv_st"));
                session.SetMobVerify(user.getString("mob_verify"));
                session.setLogin(true);

                // The choice reads back the value just stored: mob_verify "1" goes home, and any
                // other value goes to MobileVerify.
                Class next = session.GetMobVerify().equals("1") ? MainActivity.class : MobileVerify.class;
                startActivity(new Intent(User_Login.this, next));
                // finish removes the login screen, so pressing back on the next screen does not
                // return here.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(User_Login.this, "Server connection failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
