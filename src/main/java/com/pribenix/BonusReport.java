/*
 * Fetches one bonus report for the logged-in user and shows it as a list. onCreate sets the layout
 * and title, then starts AsyncBonusData with the server address, the session's user id and the
 * subclass's AppAction. doInBackground posts those two form fields off the main thread.
 * onPostExecute, back on the main thread, turns each element of the reply's JSON array into a
 * four-key map for bonuslistviewAdapter.
 */
package com.pribenix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen that DayRoi, DirectBonus and MatchingBonus share: posts the given AppAction for the
 * session's user and lists the reply's rows (number, date, detail, amount) in bonus_rows.
 */
public abstract class BonusReport extends AppCompatActivity {
    /**
     * Resolved when the activity is constructed, so the pribenix.server property must already be
     * set then to take effect.
     */
    private final String serverUrl = AllComnFunction.Url("https://www.app-server.example/api/");
    private final String title, appAction;

    BonusReport(String title, String appAction) {
        this.title = title;
        this.appAction = appAction;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        ((TextView) findViewById(R.id.BonusTitle)).setText(title);
        SessionManager session = new SessionManager(getApplicationContext());
        // doInBackground reads these by index: 0 is the address, 1 the user id, 2 the AppAction.
        new AsyncBonusData().execute(serverUrl, session.GetUserId(), appAction);
    }

    public class AsyncBonusData extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("Uid", params[1]));
            nameValuePairs.add(new BasicNameValuePair("AppAction", params[2]));
            return AllComnFunction.Post(params[0], nameValuePairs);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Resulted Value: " + result);
            // Post returns "" on any IOException, so an empty reply counts as a connection failure
            // and no adapter is set.
            if (result.equals("")) {
                Toast.makeText(BonusReport.this, "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }
            ArrayList<HashMap> list = new ArrayList<HashMap>();
            try {
                JSONArray rows = new JSONArray(result);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The first column is a 1-based position, not a server value: the third row of
                    // the reply shows 3.
                    map.put("First", String.valueOf(i + 1));
                    map.put("Second", row.getString("bdate"));
                    map.put("Third", row.getString("detail"));
                    map.put("Fourth", "Rs." + row.getString("amount"));
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((ListView) findViewById(R.id.listView1)).setAdapter(new bonuslistviewAdapter(BonusReport.this, list));
        }
    }
}
