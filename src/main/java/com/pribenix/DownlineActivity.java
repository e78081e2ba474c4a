/*
 * Shows a three-level slice of a binary member tree: the member whose id arrives in the Uid extra,
 * its two children, and the two children of each of those. onCreate reads the extras and the
 * session, starts two background POSTs to the same server URL (one for the tree nodes, one for the
 * left and right totals), and wires seven node buttons. The replies are parsed on the UI thread by
 * CreateTreeUserData and CreateLRData, which fill the buttons and two text views. The node Uid
 * fields written by CreateTreeUserData are what the click handlers read, so tapping a child before
 * the tree reply arrives does nothing. Drilling down reopens this same activity for the tapped
 * member and nests the current intent under "Back", so the back button can climb one level at a
 * time.
 */
package com.pribenix;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class DownlineActivity extends AppCompatActivity {
    AllComnFunction CommonFunction = new AllComnFunction(this);
    /**
     * Uid is the signed-in member from the session. TreeUid is the member at the top of this
     * screen, taken from the Uid extra. BkId is the top member of the previous screen; it is shown
     * in TxtIdVal and decides whether a back level exists.
     */
    String Uid,TreeUid,BkId;
    String rm_status,InvstSt,MobActive;
    private final String serverUrl = AllComnFunction.Url("https://www.sample-host.example/api/");
    private SessionManager session;

    /**
     * Per-slot data read from the tree reply. L and R are the two children of the top member, L1
     * and R1 are the children of L, and L2 and R2 are the children of R. The Uid fields are the
     * ids passed on when a slot is tapped, and they stay null until the reply is parsed.
     */
    String UidL,L_users_id,L_username,L_reg_date,IdSelfName;
    String UidR,R_users_id,R_username,R_reg_date;
    String UidL1,L1_users_id,L1_username,L1_reg_date;
    String UidR1,R1_users_id,R1_username,R1_reg_date;
    String UidL2,L2_users_id,L2_username,L2_reg_date;
    String UidR2,R2_users_id,R2_username,R2_reg_date;

    TextView TxtIdVal;
    ImageButton BtnBack;
    /**
     * iconNode is reused for each slot in turn while the reply is parsed; iconIdRtf2 is used only
     * for the last slot.
     */
    Drawable iconNode,iconIdRtf2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downline);
        TxtIdVal = findViewById(R.id.TxtIdVal);
        BtnBack = (ImageButton) findViewById(R.id.BtnBack);
        Intent intent = getIntent();
        TreeUid = intent.getStringExtra("Uid");
        BkId = intent.getStringExtra("BkId");
        TxtIdVal.setText(BkId);
        // BkId must be a numeric string, because parseInt throws on null or non-digits. Zero or
        // below is treated as having no level above, so the back button is hidden.
        if(Integer.parseInt(BkId)<=0){
            BtnBack.setVisibility(View.GONE);
        }
        else{
            BtnBack.setVisibility(View.VISIBLE);
        }
        System.out.println("TreeUid---"+TreeUid);
        session = new SessionManager(getApplicationContext());
        String Name = session.GetName();
        Uid = session.GetUserId();
        rm_status = session.GetRm_status();
        InvstSt = session.GetUserInvSt();
        MobActive = session.GetMobVerify();
        IdSelfName="";
        // TreeUid must be non-null here. When the tree is the signed-in member's own, the session
        // name is kept for the top button; for anyone else that label stays empty until the reply
        // fills it.
        if(TreeUid.equals(Uid)){
            IdSelfName=Name;
            // Both requests run off the UI thread and update different views, so neither reply
            // depends on the other.
            new AsyncAccountTreeData().execute(serverUrl, Uid, "AppTreeData");
            new AsyncAccountLRCountData().execute(serverUrl, Uid, "AppLRData");
        }
        else{
            new AsyncAccountTreeData().execute(serverUrl, TreeUid, "AppTreeData");
            new AsyncAccountLRCountData().execute(serverUrl, TreeUid, "AppLRData");
        }

        Button btnIdSelf = (Button) findViewById(R.id.IdSelf);
        Drawable iconIdselfDr = getResources().getDrawable(R.drawable.tree_nod_g);
        btnIdSelf.setCompoundDrawablesWithIntrinsicBounds(null, iconIdselfDr, null, null);
        // The reply has not arrived yet, so this is the session name or empty; CreateTreeUserData
        // later replaces it with the name and masked id.
        btnIdSelf.setText(IdSelfName);

        BtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the screen this one came from, with that screen's own back target.
                Intent intents = getIntent().getParcelableExtra("Back");
                System.out.println("UidL==="+UidL);
                startActivity(intents);
                finish();
            }
        });

        Button btnIdLft = (Button) findViewById(R.id.IdLft);
        Drawable iconIdLDr = getResources().getDrawable(R.drawable.tree_nod_f);
        btnIdLft.setCompoundDrawablesWithIntrinsicBounds(null, iconIdLDr, null, null);
        // L_username is still null at this point because the tree reply is parsed later, so the
        // label starts empty; CreateTreeUserData sets the real text and icon.
        btnIdLft.setText(L_username);
        btnIdLft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UidL == null) return; // tree data not loaded
                // Reopens this activity one level down. The tapped member becomes the top, the
                // current top becomes the new BkId, and this screen's own intent is nested under
                // Back, so the chain of intents leads back up level by level.
                Intent intents = new Intent(DownlineActivity.this,DownlineActivity.class);
                intents.putExtra("Uid", UidL);
                intents.putExtra("BkId", TreeUid);
                intents.putExtra("Back", getIntent());
                System.out.println("UidL==="+UidL);
                startActivity(intents);
                // Finishing here keeps only one tree screen on the back stack; the Back extra, not
                // the stack, is what the back button uses to return.
                finish();
            }
        });
        Button btnIdRtf = (Button) findViewById(R.id.IdRtf);
        Drawable iconIdRDr = getResources().getDrawable(R.drawable.tree_nod_f);
        btnIdRtf.setCompoundDrawablesWithIntrinsicBounds(null, iconIdRDr, null, null);
        btnIdRtf.setText(R_username);
        btnIdRtf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UidR == null) return; // tree data not loaded
                Intent intents = new Intent(DownlineActivity.this,DownlineActivity.class);
                intents.putExtra("Uid", UidR);
                intents.putExtra("BkId", TreeUid);
                intents.putExtra("Back", getIntent());
                System.out.println("UidL==="+UidR);
                startActivity(intents);
                finish();
            }
        });

        Button btnIdLft1 = (Button) findViewById(R.id.IdLft1);
        iconIdRDr = getResources().getDrawable(R.drawable.tree_nod_f);
        btnIdLft1.setCompoundDrawablesWithIntrinsicBounds(null, iconIdRDr, null, null);
        btnIdLft1.setText("");
        btnIdLft1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UidL1 == null) return; // tree data not loaded
                Intent intents = new Intent(DownlineActivity.this,DownlineActivity.class);
                intents.putExtra("Uid", UidL1);
                intents.putExtra("BkId", TreeUid);
                intents.putExtra("Back", getIntent());
                System.out.println("UidL==="+UidL1);
                // Unlike the two first-level buttons, this handler does not call finish, so the
                // current screen stays on the back stack under the new one.
                startActivity(intents);
            }
        });

        // This button shows the right child of the left member (the R1 keys), as
        // CreateTreeUserData fills it.
        Button btnIdLft2 = (Button) findViewById(R.id.IdLft2);
        iconIdRDr = getResources().getDrawable(R.drawable.tree_nod_f);
        btnIdLft2.setCompoundDrawablesWithIntrinsicBounds(null, iconIdRDr, null, null);
        btnIdLft2.setText("");
        btnIdLft2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UidR1 == null) return; // tree data not loaded
                Intent intents = new Intent(DownlineActivity.this,DownlineActivity.class);
                intents.putExtra("Uid", UidR1);
                intents.putExtra("BkId", TreeUid);
                intents.putExtra("Back", getIntent());
                System.out.println("UidL==="+UidR1);
                startActivity(intents);
            }
        });

        // This button shows the left child of the right member (the L2 keys).
        Button btnIdRtf1 = (Button) findViewById(R.id.IdRtf1);
        iconIdRDr = getResources().getDrawable(R.drawable.tree_nod_f);
        btnIdRtf1.setCompoundDrawablesWithIntrinsicBounds(null, iconIdRDr, null, null);
        btnIdRtf1.setText("");
        btnIdRtf1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UidL2 == null) return; // tree data not loaded
                Intent intents = new Intent(DownlineActivity.this,DownlineActivity.class);
                intents.putExtra("Uid", UidL2);
                intents.putExtra("BkId", TreeUid);
                intents.putExtra("Back", getIntent());
                System.out.println("UidL==="+UidR);
                startActivity(intents);
            }
        });
        Button btnIdRtf2 = (Button) findViewById(R.id.IdRtf2);
        iconIdRDr = getResources().getDrawable(R.drawable.tree_nod_f);
        btnIdRtf2.setCompoundDrawablesWithIntrinsicBounds(null, iconIdRDr, null, null);
        btnIdRtf2.setText("");
        btnIdRtf2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UidR2 == null) return; // tree data not loaded
                Intent intents = new Intent(DownlineActivity.this,DownlineActivity.class);
                intents.putExtra("Uid", UidR2);
                intents.putExtra("BkId", TreeUid);
                intents.putExtra("Back", getIntent());
                System.out.println("UidL==="+UidR);
                startActivity(intents);
            }
        });
    }
    public class AsyncAccountTreeData extends AsyncTask< String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Arguments are positional: the URL, the member id, and the action name sent as
            // AppAction.
            String urls = strings[0];
            String Uid = strings[1];
            String AppAction = strings[2];

            //Initialize HTTP Params
            HttpParams httpParameters = new BasicHttpParams();

            //Set WebClient Response Timeout
            int timeoutConnection = 5000;
            // Both the connect timeout and the read timeout are 5000 ms; exceeding either one
            // surfaces as an IOException below.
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
                nameValuePairs.add(new BasicNameValuePair("Uid", Uid));
                nameValuePairs.add(new BasicNameValuePair("AppAction", AppAction));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //Fetch Response
                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                // Any failure leaves result as the empty string, which onPostExecute reports as a
                // failed connection.
                result = inputStreamToString(is).toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shutting down in finally releases this one-off client's connections whether or
                // not the request succeeded.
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
            // A reply of "0" or an empty reply is treated as failure. Anything of two or more
            // characters goes to the parser, while a single character other than 0 falls through
            // both branches and changes nothing on screen.
            if(result.equals("0") || result.equals("")){
                Toast.makeText(DownlineActivity.this , "Server connection failed", Toast.LENGTH_LONG).show();
            }
            else{
                if(!result.equals("0") && result.length()>=2) {
                    CreateTreeUserData(result);
                }
            }
        }

        /**
         * Joins the lines without separators, since readLine drops the line terminators; a read
         * error keeps whatever text was gathered before it.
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
     * Expects one JSON object holding username, users_id and reg_date for the top member, plus the
     * same three fields and a _Uid for each of the six prefixed slots. The first missing key
     * throws, and the exception is caught below, so slots handled before it keep their new text
     * while later ones keep the old.
     */
    private void CreateTreeUserData(String txtJsonData ){
        try {
            // Create Class Reference jsonObject
            JSONObject jsonObject = new JSONObject(txtJsonData);
            String Username = jsonObject.getString("username");
            String UserId = jsonObject.getString("users_id");
            String RegDate = jsonObject.getString("reg_date");
            // Replaces each word character that still has at least four word characters after it
            // with '*', so only the last four of each run show. For example, "AB123456" becomes
            // "****3456", and "12-345678" becomes "12-**5678" because the hyphen breaks the run.
            String MaskedUserVal = UserId.replaceAll("\\w(?=\\w{4})", "*");
            Button btnIdSelfTree = (Button) findViewById(R.id.IdSelf);
            btnIdSelfTree.setText(Username+"\n"+MaskedUserVal);

             // ------------------ for Left Member
            UidL = jsonObject.getString("L_Uid");
            L_username = jsonObject.getString("L_username");
            L_users_id = jsonObject.getString("L_users_id");
            L_reg_date = jsonObject.getString("L_reg_date");
            Button btnIdLft = (Button) findViewById(R.id.IdLft);
            // org.json's getString turns a JSON null into the text "null", which marks an empty
            // slot. In that case the name is blanked and the tree_nod_f icon is shown, while a
            // filled slot gets tree_nod_g.
            if(L_username.equals("null")){
                L_username="";
                iconNode = getResources().getDrawable(R.drawable.tree_nod_f);
            }
            else{
                iconNode = getResources().getDrawable(R.drawable.tree_nod_g);
            }
            btnIdLft.setCompoundDrawablesWithIntrinsicBounds(null, iconNode, null, null);
            String masked_L_user_id = L_users_id.replaceAll("\\w(?=\\w{4})", "*");
            btnIdLft.setText(L_username+"\n"+masked_L_user_id);
             // ------------------------- for Right Member
            UidR = jsonObject.getString("R_Uid");
            R_username = jsonObject.getString("R_username");
            R_users_id = jsonObject.getString("R_users_id");
            R_reg_date = jsonObject.getString("R_reg_date");
            Button btnIdRtf = (Button) findViewById(R.id.IdRtf);
            if(R_username.equals("null")){
                R_username="";
                iconNode = getResources().getDrawable(R.drawable.tree_nod_f);
            }
            else{
                iconNode = getResources().getDrawable(R.drawable.tree_nod_g);
            }
            btnIdRtf.setCompoundDrawablesWithIntrinsicBounds(null, iconNode, null, null);
            String masked_R_user_id = R_users_id.replaceAll("\\w(?=\\w{4})", "*");
            btnIdRtf.setText(R_username+"\n"+masked_R_user_id);
             // ------------------ for Left Member Left Member
            UidL1 = jsonObject.getString("L1_Uid");
            L1_username = jsonObject.getString("L1_username");
            L1_users_id = jsonObject.getString("L1_users_id");
            L1_reg_date = jsonObject.getString("L1_reg_date");
            Button btnIdLft1 = (Button) findViewById(R.id.IdLft1);
            if(L1_username.equals("null")){
                L1_username="";
                iconNode = getResources().getDrawable(R.drawable.tree_nod_f);
            }
            else{
                iconNode = getResources().getDrawable(R.drawable.tree_nod_g);
            }
            btnIdLft1.setCompoundDrawablesWithIntrinsicBounds(null, iconNode, null, null);
            String masked_L1_user_id = L1_users_id.replaceAll("\\w(?=\\w{4})", "*");
            btnIdLft1.setText(L1_username+"\n"+masked_L1_user_id);
             // ------------------------- for Left Member Right Member
            UidR1 = jsonObject.getString("R1_Uid");
            R1_username = jsonObject.getString("R1_username");
            R1_users_id = jsonObject.getString("R1_users_id");
            R1_reg_date = jsonObject.getString("R1_reg_date");
            // R1 is the right child of the left member and is drawn in the IdLft2 button.
            Button btnIdLft2 = (Button) findViewById(R.id.IdLft2);
            if(R1_username.equals("null")){
                R1_username="";
                iconNode = getResources().getDrawable(R.drawable.tree_nod_f);
            }
            else{
                iconNode = getResources().getDrawable(R.drawable.tree_nod_g);
            }
            btnIdLft2.setCompoundDrawablesWithIntrinsicBounds(null, iconNode, null, null);
            String masked_R1_user_id = R1_users_id.replaceAll("\\w(?=\\w{4})", "*");
            btnIdLft2.setText(R1_username+"\n"+masked_R1_user_id);

            //----------- for Right Member----Left Member
            UidL2 = jsonObject.getString("L2_Uid");
            L2_username = jsonObject.getString("L2_username");
            L2_users_id = jsonObject.getString("L2_users_id");
            L2_reg_date = jsonObject.getString("L2_reg_date");
            // L2 is the left child of the right member and goes to the IdRtf1 button.
            Button btnIdRtf1 = (Button) findViewById(R.id.IdRtf1);
            if(L2_username.equals("null")){
                L2_username="";
                iconNode = getResources().getDrawable(R.drawable.tree_nod_f);
            }
            else{
                iconNode = getResources().getDrawable(R.drawable.tree_nod_g);
            }
            btnIdRtf1.setCompoundDrawablesWithIntrinsicBounds(null, iconNode, null, null);
            String masked_L2_user_id = L2_users_id.replaceAll("\\w(?=\\w{4})", "*");
            btnIdRtf1.setText(L2_username+"\n"+masked_L2_user_id);
             //------------------------for Right Member--Right Member
            UidR2 = jsonObject.getString("R2_Uid");
            R2_username = jsonObject.getString("R2_username");
            R2_users_id = jsonObject.getString("R2_users_id");
            R2_reg_date = jsonObject.getString("R2_reg_date");
            Button btnIdRtf2 = (Button) findViewById(R.id.IdRtf2);
            // The last slot has its own icon field but follows the same "null" rule as the others.
            if(R2_username.equals("null")){
                R2_username="";
                iconIdRtf2 = getResources().getDrawable(R.drawable.tree_nod_f);
            }
            else{
                iconIdRtf2 = getResources().getDrawable(R.drawable.tree_nod_g);
            }
            btnIdRtf2.setCompoundDrawablesWithIntrinsicBounds(null, iconIdRtf2, null, null);
            String masked_R2_user_id = R2_users_id.replaceAll("\\w(?=\\w{4})", "*");
            btnIdRtf2.setText(R2_username+"\n"+masked_R2_user_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same request as AsyncAccountTreeData, but sent with the AppLRData action; its reply goes to
     * CreateLRData.
     */
    public class AsyncAccountLRCountData extends AsyncTask< String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String urls = strings[0];
            String Uid = strings[1];
            String AppAction = strings[2];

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
                nameValuePairs.add(new BasicNameValuePair("Uid", Uid));
                nameValuePairs.add(new BasicNameValuePair("AppAction", AppAction));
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
            if(result.equals("0") || result.equals("")){
                Toast.makeText(DownlineActivity.this , "Server connection failed", Toast.LENGTH_LONG).show();
            }
            else{
                // Same filter as the tree task: "0" or empty is a failure, and only replies of two
                // or more characters are parsed.
                if(!result.equals("0") && result.length()>=2) {
                    CreateLRData(result);
                }
            }
        }

        /**
         * Same line-joining reader as in the tree task, with no separators between lines.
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
     * Expects a JSON object with LeftNos and RightNos. getString accepts numbers as well as
     * strings, so a reply of {"LeftNos":3,"RightNos":5} shows "Left: 3" and "Right: 5". A missing
     * key throws before either setText, which leaves both labels unchanged.
     */
    private void CreateLRData(String ResultVal ){
        try {
            // Create Class Reference jsonObject
            JSONObject jsonObject = new JSONObject(ResultVal);
            String txtLCount = jsonObject.getString("LeftNos");
            String txtRCount = jsonObject.getString("RightNos");
            TextView TxtLft = (TextView) findViewById(R.id.txtLft);
            TextView TxtRt = (TextView) findViewById(R.id.TxtRt);
            TxtLft.setText("Left: "+txtLCount);
            TxtRt.setText("Right: "+txtRCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
