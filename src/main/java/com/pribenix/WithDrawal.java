/*
 * Lets the signed-in user ask to withdraw coins. Preset buttons fill the amount field.
 * Payment-mode buttons write a numeric mode id (1 to 4) into a text view and show that mode's
 * logo. The submit button checks these inputs against the coin balance passed in the launching
 * intent. If they pass, it disables itself and starts an AsyncTask that posts the form fields to
 * the server. The task then turns the button back on and reads an integer "success" from the JSON
 * reply; a value of 1 opens MainActivity and closes this screen.
 */
package com.pribenix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawal extends AppCompatActivity {

    /**
     * These view fields are first found in onCreate; the submit handler looks several of them up
     * again before reading them.
     */
    EditText TxtWtAmt, PayAcNo;
    TextView TxtPayID;
    Button Btn500,Btn1000,Btn1500,Btn2000,Btn5000,Paytm,GooglePay,PhonePe,BankTrans,BtnPaymentWithdraw;
    ImageView PaySlt;
    String Uid;
    EditText PayAccName, acname, ifsc;
    /**
     * Coin balance, taken from the string extra "Coin"; it is parsed as an int only after a
     * withdrawal passes the other checks.
     */
    String NetCoin;
    private SessionManager session;
    /**
     * Endpoint that is handed to the AsyncTask as its first parameter.
     */
    private final String serverUrl = AllComnFunction.Url("https://www.service.example/api/");
    AllComnFunction CommonFunction = new AllComnFunction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drawal);

        session = new SessionManager(this);
        // Read once when the screen opens and sent as the "Uid" form field.
        Uid = session.GetUserId();
        NetCoin = getIntent().getStringExtra("Coin");
        System.out.println("NetCoins---"+NetCoin);


        TxtPayID = (TextView) findViewById(R.id.TxtPayID);
        TxtWtAmt = (EditText) findViewById(R.id.TxtWtAmt);
        Btn500 = (Button) findViewById(R.id.Btn500);
        Btn1000 = (Button) findViewById(R.id.Btn1000);
        Btn1500 = (Button) findViewById(R.id.Btn1500);
        Btn2000 = (Button) findViewById(R.id.Btn2000);
        Btn5000 = (Button) findViewById(R.id.Btn5000);
        Paytm = (Button) findViewById(R.id.Paytm);
        GooglePay = (Button) findViewById(R.id.GooglePay);
        PhonePe = (Button) findViewById(R.id.PhonePe);
        BankTrans = (Button) findViewById(R.id.BankTran);
        BtnPaymentWithdraw = (Button) findViewById(R.id.BtnPaymentWithdraw);
        PaySlt = (ImageView) findViewById(R.id.PaySlt);
        PayAcNo = (EditText) findViewById(R.id.PayAcNo);
        acname = (EditText) findViewById(R.id.PayAcName);
        ifsc = (EditText) findViewById(R.id.PayAcIFSC);
        PayAccName = (EditText) findViewById(R.id.PayAccName);

        // The checks run in a fixed order and stop at the first failure: amount, then payment
        // mode, then mobile number, then balance.
        BtnPaymentWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtWtAmt = (EditText) findViewById(R.id.TxtWtAmt);
                TxtPayID = (TextView) findViewById(R.id.TxtPayID);
                PayAcNo = (EditText) findViewById(R.id.PayAcNo);
                acname = (EditText) findViewById(R.id.PayAcName);
                ifsc = (EditText) findViewById(R.id.PayAcIFSC);
                PayAccName = (EditText) findViewById(R.id.PayAccName);

                String Amt = TxtWtAmt.getText().toString();
                String PayAc = TxtPayID.getText().toString();
                final String ToNumb = PayAcNo.getText().toString();
                String tpacname = acname.getText().toString();
                String tpifsc = ifsc.getText().toString();
                String tppayaccName = PayAccName.getText().toString();
                // empty fields, and an amount that is no whole number, count as nothing selected
                int WtAmt;
                try {
                    WtAmt = Amt.isEmpty() ? 0 : Integer.parseInt(Amt);
                } catch (NumberFormatException e) {
                    WtAmt = 0;
                }
                // TxtPayID holds the mode id written by one of the four mode buttons; while it is
                // still empty, no mode is chosen and this gives 0.
                int PayType = PayAc.isEmpty() ? 0 : Integer.parseInt(PayAc);

                // Amounts below 500 are rejected, so 500 is the smallest amount accepted; a typed
                // "499" fails here, and so does text that is not a number, since it became 0.
                if (WtAmt<500)
                {
                    Toast.makeText(WithDrawal.this, "Select Amount. ", Toast.LENGTH_LONG).show();
                }
                else if (PayType<1)
                {
                    Toast.makeText(WithDrawal.this, "Select Payment Mode. ", Toast.LENGTH_LONG).show();
                }
                else if (!(ToNumb.length()>=10 && ToNumb.length()<=10))
                {
                    Toast.makeText(WithDrawal.this, "Enter Correct Account Mobile No ", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Compares the balance with the amount: with NetCoin "1200", an amount of 1500
                    // gives the low-funds toast, while 1000 sends the request.
                    int NetCoins =Integer.parseInt(NetCoin);
                    System.out.println("NetCoins---"+NetCoins);
                    if(NetCoins < WtAmt){
                        Toast.makeText(WithDrawal.this, "Not Much fund. Select lower fund." +Amt+PayAc+ToNumb, Toast.LENGTH_LONG).show();
                    }
                   else {
                        // Reads the same three fields again as strings for the toast and the
                        // request.
                        String Amount = TxtWtAmt.getText().toString();
                        String Payment = TxtPayID.getText().toString();
                        String PayTo = PayAcNo.getText().toString();
                        Toast.makeText(WithDrawal.this, "Payment Withdrawal Request Submited. " +Amount+Payment+PayTo, Toast.LENGTH_LONG).show();
                        // One request at a time: the reply turns the button back on.
                        BtnPaymentWithdraw.setEnabled(false);
                        // The parameter order must match the indices read in doInBackground: 0
                        // URL, 1 user id, 2 action name, 3 amount, 4 mode id, 5 mobile number,
                        // then 6 to 8 for the two account-name fields and the IFSC field.
                        new AsyncData_WithDrawal().execute(serverUrl, Uid, "WithDrawalPayment", Amount, Payment, PayTo,tpacname,tpifsc,tppayaccName);
                    }
                }
            }
        });

        Paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode button overwrites the id in TxtPayID, so the last mode tapped is the
                // one submitted; the logo view is shown with that mode's drawable.
                TxtPayID.setText("1");
                PaySlt = (ImageView) findViewById(R.id.PaySlt);
                PaySlt.setVisibility(View.VISIBLE);
                PaySlt.setBackgroundResource(R.drawable.paytm);
            }
        });

        GooglePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtPayID.setText("2");
                PaySlt = (ImageView) findViewById(R.id.PaySlt);
                PaySlt.setVisibility(View.VISIBLE);
                PaySlt.setBackgroundResource(R.drawable.gpay);
            }
        });

        PhonePe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtPayID.setText("3");
                PaySlt = (ImageView) findViewById(R.id.PaySlt);
                PaySlt.setVisibility(View.VISIBLE);
                PaySlt.setBackgroundResource(R.drawable.ppe);
            }
        });

        BankTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtPayID.setText("4");
                PaySlt = (ImageView) findViewById(R.id.PaySlt);
                PaySlt.setVisibility(View.VISIBLE);
                PaySlt.setBackgroundResource(R.drawable.bank);
            }
        });

        Btn500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preset buttons only fill the amount field; the value can still be edited and is
                // checked when the user submits.
                TxtWtAmt.setText("500");
            }
        });

        Btn1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtWtAmt.setText("1000");
            }
        });

        Btn1500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtWtAmt.setText("1500");
            }
        });

        Btn2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtWtAmt.setText("2000");
            }
        });

        Btn5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtWtAmt.setText("5000");
            }
        });
    }


    // Redeem Payment Withdraw
    public class AsyncData_WithDrawal extends AsyncTask<String, Void, String> {
        /**
         * Runs off the main thread. It builds a client with 5-second connect and read timeouts,
         * posts the eight fields URL-encoded, and returns the whole body as one string. A protocol
         * or I/O error falls through and returns an empty string, which onPostExecute reports as a
         * failed connection. The finally block shuts down the connection manager on both paths,
         * after the body has been read on success.
         */
        protected String doInBackground(String... params) {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams,5000);
            HttpConnectionParams.setSoTimeout(httpParams,5000);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost post=new HttpPost(params[0]);
            try{
                // The capacity of 2 is only a starting size; the list grows to hold all eight
                // fields.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("Uid",params[1]));
                nameValuePairs.add(new BasicNameValuePair("AppAction",params[2]));
                nameValuePairs.add(new BasicNameValuePair("PayAmt",params[3]));
                nameValuePairs.add(new BasicNameValuePair("PayId",params[4]));
                nameValuePairs.add(new BasicNameValuePair("PayToNo",params[5]));
                nameValuePairs.add(new BasicNameValuePair("acname",params[6]));
                nameValuePairs.add(new BasicNameValuePair("ifsc",params[7]));
                nameValuePairs.add(new BasicNameValuePair("TxtPayAccName",params[8]));
                System.out.println("Output----"+params[3]+params[4]+params[5]);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = client.execute(post);
                HttpEntity httpEntity=httpResponse.getEntity();
                InputStream inputStream=httpEntity.getContent();
                return inputStreamToString(inputStream).toString();

            }catch(ClientProtocolException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Resulted Value: " + result);
            // The button is turned back on before the result is checked, so any reply, whether
            // empty, failed or successful, lets the user submit again.
            BtnPaymentWithdraw.setEnabled(true);

            if(result.equals("") || result == null){
                Toast.makeText(WithDrawal.this, "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }

            int jsonResult;
            // A result of 0 also covers a body that is not JSON or has no readable "success",
            // because the parser falls back to 0.
            jsonResult = returnParsedJsonObject(result);

            if(jsonResult == 0){
                Toast.makeText(WithDrawal.this, "Invalid Referral ID, Try Again!", Toast.LENGTH_LONG).show();
                return;
            }
            // Any value other than 0 or 1 shows nothing, and the screen stays open.
            if(jsonResult == 1) {
                Toast.makeText(WithDrawal.this, "Your Payment Withdrawal Updated Successfully.", Toast.LENGTH_LONG).show();
                Intent ReDeemScrn = new Intent(WithDrawal.this, MainActivity.class);
                startActivity(ReDeemScrn);
                // Finishing after starting MainActivity means going back does not return to this
                // form.
                finish();
            }
        }


        /**
         * Reads the body line by line and joins the lines with no separator, so line breaks are
         * dropped; if a read fails, it returns whatever was appended up to that point.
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
 * Returns the integer under "success", or 0 when the text is not a JSON object or that key is
 * missing or cannot be read as an int.
 */
private int returnParsedJsonObject(String result){

    JSONObject resultObject = null;
    int returnedResult = 0;
    try {
        resultObject = new JSONObject(result);
        returnedResult = resultObject.getInt("success");
    } catch (JSONException e) {
        e.printStackTrace();
    }

    return returnedResult;
}
}
