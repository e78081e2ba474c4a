/*
 * Shows the user's coin balance and a numbered list of withdrawal records, and gates the withdraw
 * action. onCreate reads the balance and user id from SessionManager, shows the balance, and
 * starts FetchDataTask. That task GETs the user's transaction records off the main thread, then
 * parses the JSON array into rows of withdrawalList and binds them to the ListView. Tapping the
 * withdraw label opens WithDrawal only when the shown balance is at least 500 and the session's
 * direct-sponsor count is at least 2.
 */
package com.pribenix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccounts extends AppCompatActivity {
    /**
     * Rows built by parseJSON, one per record, in the order the server returns them.
     */
    ArrayList<String> withdrawalList = new ArrayList<String>();
    private String URL = "";
    private SessionManager session;
    private TextView MyAcBal;
    /**
     * Coin is the session's balance string and must parse as an int, or onCreate throws.
     */
    String Uid,Coin;
    /**
     * Session balance minus the summed withdrawal amounts; parseJSON sets it after reading the
     * records.
     */
    int NetVal = 0;
    /**
     * Balance read back from the on-screen text each time withdraw is tapped.
     */
    int NetCoin = 0;
    int NetWithdraw = 0;
    ListView simpleList,listView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts);
        MyAcBal = (TextView) findViewById(R.id.MyAcBal);
        session = new SessionManager(this);
        Coin = session.GetCoin();
        Uid = session.GetUserId();
        // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric balance,
        // which ends onCreate with a crash.
        NetVal = Integer.parseInt(Coin);
        // Records are requested for this user only, with the id passed as the idno query
        // parameter.
        URL = AllComnFunction.Url("https://www.app-server.example/api/transaction_rcd.php?idno=" + Uid);
        // The fetch runs in the background; the balance text below is set right away, without
        // waiting for it.
        new FetchDataTask().execute(URL);

        ((TextView) findViewById(R.id.MyAcBal)).setText(Coin);

        TextView txtWithdral = (TextView) findViewById(R.id.TxtWithDraw);
        txtWithdral.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextView myActbal = (TextView) findViewById(R.id.MyAcBal);
                // The balance comes from the TextView, which holds the Coin text set in onCreate.
                // Text that isn't numeric throws here.
                NetCoin = Integer.parseInt(myActbal.getText().toString());

                // Example: a balance of 499 gets the minimum-balance toast, while 500 goes on to
                // the sponsor check.
                if (NetCoin >= 500)
                {
                    // The direct-sponsor count is parsed from the session and must be greater than
                    // 1, so 2 is the least that passes; a non-numeric value throws.
                    int iDirectSp = Integer.parseInt(session.GetTotDirect());
                    if (iDirectSp > 1) {
                        Intent WithDrawAmt = new Intent(MyAccounts.this, WithDrawal.class);
                        // Hands the balance to WithDrawal as a string extra named Coin.
                        WithDrawAmt.putExtra("Coin",myActbal.getText().toString());
                        startActivity(WithDrawAmt);
                    }
                    else
                        Toast.makeText(MyAccounts.this, "Minimum 2 Direct Sponsor Required for withdraw!", Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(MyAccounts.this, "Minimum 500 Coin can withdraw. Try after 500 balance! ", Toast.LENGTH_LONG).show();
            }
        });
    }

    private class FetchDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Stays null if the request throws; onPostExecute then reports the failed connection.
            String result = null;
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(urls[0]);

            try {
                HttpResponse getResponse = httpClient.execute(get);
                HttpEntity answer = getResponse.getEntity();
                InputStream dataStream = answer.getContent();

                // A null content stream yields a fixed message. That message isn't JSON, so
                // parseJSON logs a parse error and binds no list.
                if (dataStream != null) {
                    result = convertInputStreamToString(dataStream);
                    Log.i("App", "Data received:" + result);
                } else
                    result = "Failed to fetch data";

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after the body is already a string, on both the success path and the
                // exception paths.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(MyAccounts.this, "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }
            parseJSON(result);
        }

        /**
         * Joins lines without separators and closes the stream. An IOException during the read
         * goes up to doInBackground's catch, which leaves result null.
         */
        private String convertInputStreamToString(InputStream is) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            String result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            is.close();
            return result;
        }

        /**
         * Expects a JSON array of objects, each holding status, amount, rdate and pay_mode. Any
         * failure, such as bad JSON, a missing key or an amount that isn't an integer, lands in
         * the single catch and is logged. Rows added before the failure stay in withdrawalList,
         * but the adapter is not set.
         */
        private void parseJSON(String jsonString)
        {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                int arraycount = jsonArray.length();
                JSONObject jsonObject = null;
                // Row numbers start at 1 and go up by one for each record, whatever its status.
                int RowNo = 1;
                int NetWithdraw = 0;

                for (int i = 0; i < arraycount; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    String status = jsonObject.getString("status");
                    String amount = jsonObject.getString("amount");
                    String sDate = jsonObject.getString("rdate");
                    String payMode = jsonObject.getString("pay_mode");

                    // Pay-mode codes 1, 2 and 3 become display names; any other value is kept as
                    // received.
                    if (payMode.equals("1"))
                        payMode = "PayTm";

                    if (payMode.equals("2"))
                        payMode = "GooglePay";

                    if (payMode.equals("3"))
                        payMode = "PhonePe";

                    Date dateObj = null;
                    // The formats are rebuilt for each record. The input must match year-month-day
                    // hour:minute:second, and the output pattern begins with a space that
                    // separates the date from the row label.
                    SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sdfOut = new SimpleDateFormat(" dd-MM-yyyy");

                    try {
                        dateObj = sdfIn.parse(sDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    sDate = sdfOut.format(dateObj);
                    String statusName = "";

                    if (status.equals("0"))
                        statusName = "Pending";

                    if (status.equals("1"))
                        statusName = "Approve";

                    // Example: the second record with amount 300 becomes "2. Payment Withdraw"
                    // followed by the reformatted date and " Rs.300".
                    String row = RowNo + ". Payment Withdraw"+ sDate + " Rs." + amount;
                    withdrawalList.add(row);
                    RowNo ++;
                    // The amount must be an integer string; a value such as 300.50 throws
                    // NumberFormatException and stops parsing at this record.
                    int WithdrawAmt = Integer.parseInt(amount);
                    NetWithdraw = NetWithdraw + WithdrawAmt;
                }

                // Example: a session balance of 1000 with withdrawals of 300 and 200 gives NetVal
                // 500.
                NetVal = Integer.parseInt(Coin) - NetWithdraw;
                System.out.println("NetWithdraw=" +NetWithdraw+ "NetVal=" + NetVal);
                listView = (ListView) findViewById(R.id.ListView);
                // The adapter wraps withdrawalList itself, and each run of the task appends to that
                // same list.
                ArrayAdapter arrayAdapter = new ArrayAdapter(MyAccounts.this,android.R.layout.simple_list_item_1,android.R.id.text1,withdrawalList);
                listView.setAdapter(arrayAdapter);
            } catch (Exception e) {
                Log.i("App", "Error parsing data" + e.getMessage());
            }
        }
    }
}
