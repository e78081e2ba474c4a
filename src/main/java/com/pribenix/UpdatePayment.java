/*
 * Lets the user report a payment by entering a ten-character referral ID, a payment date picked
 * from a calendar dialog and a transaction ID. A valid entry is posted in a background AsyncTask,
 * together with the stored user ID and the package value from the starting Intent. The reply is
 * JSON whose integer "success" code picks a toast. Codes 3 and 5 also mark the user's package
 * "Under Process" in the session store and return to MainActivity.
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
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePayment extends AppCompatActivity {

	Calendar myCalendar;
	/**
	 * tour comes from the starting Intent and is posted as PackId; Uid is the user ID held in the
	 * session store.
	 */
	String Uid, tour;
	private final String serverUrl = AllComnFunction.Url("https://www.payportal.example/api/");
	private SessionManager session;
    AllComnFunction CommonFunction = new AllComnFunction(this);


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_payment);


        // getStringExtra gives null when the Intent carries no "tour" extra.
        this.tour = getIntent().getStringExtra("tour");

        session = new SessionManager(getApplicationContext());
        Uid = session.GetUserId();



        Button BtnUpdate = (Button) findViewById(R.id.BtnUpdate);
        BtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText ref_id = (EditText) findViewById(R.id.ref_id);
                EditText txt_pDate = (EditText) findViewById(R.id.txt_pDate);
                EditText TransId = (EditText) findViewById(R.id.Txt_TransId);

                String Ref_id = ref_id.getText().toString();
                String pDate = txt_pDate.getText().toString();
                String mTransId = TransId.getText().toString();

                // The referral ID must be exactly 10 characters, so 9 or 11 both fail; the date
                // and transaction ID only need to be non-empty.
                if(Ref_id.length() < 10 || Ref_id.length() >10 || pDate.equals("") || mTransId.equals("")){
                    Toast.makeText(UpdatePayment.this, "Data you entered is not valid!", Toast.LENGTH_LONG).show();
                }else{
                    // doInBackground reads these by position: URL, Uid, action, RefId, Pdate,
                    // TransId, PackId, so their order must not change.
                    new AsyncData_UpdateRefnPay().execute(serverUrl, Uid, "UpdateRefnPayment",Ref_id,pDate,mTransId,tour);
                }

            }
        });


		// Holds the last picked date, which the dialog opens on; before any pick it holds the
		// current date.
		myCalendar = Calendar.getInstance();
		final EditText txt_pDate = (EditText) findViewById(R.id.txt_pDate);
		// DatePicker and Calendar both count months from zero, so the month is copied without
		// adjustment.
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();

			}
		};
		txt_pDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(UpdatePayment.this, date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

	}

	/**
	 * Day and month are written as two digits, so day 5 of month index 0 shows as "05/01/"
	 * followed by the year; Locale.US keeps the format independent of the device locale.
	 */
	private void updateLabel() {
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText txt_pDate = (EditText) findViewById(R.id.txt_pDate);
		txt_pDate.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * Returns the "success" integer. Malformed JSON or a missing key is caught and yields 0, which
	 * onPostExecute reports as an invalid referral ID.
	 */
	private int returnParsedJsonObject(String result) {

	    int result_json =0;

		JSONObject resultObject = null;
		try {
			resultObject = new JSONObject(result);
			result_json = resultObject.getInt("success");

		} catch (JSONException e) {
			e.printStackTrace();
		}
        return result_json;
	}

    public class AsyncData_UpdateRefnPay extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Both the connect wait and the read wait are capped at 5000 ms. A slower server
            // raises an IOException, and the task then returns an empty string.
            BasicHttpParams httpParameters = new BasicHttpParams();

            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // Create Apache HttpClient
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse;

            String serverURL = params[0];

            // Create Http Post Object with Our Url
            HttpPost httpPost = new HttpPost(serverURL);

            try {
                // Create Post Parameters
                List<NameValuePair> postParameters = new ArrayList<>(2);
                postParameters.add(new BasicNameValuePair("Uid", params[1]));
                postParameters.add(new BasicNameValuePair("AppAction", params[2]));
                postParameters.add(new BasicNameValuePair("RefId", params[3]));
                postParameters.add(new BasicNameValuePair("Pdate", params[4]));
                postParameters.add(new BasicNameValuePair("TransId", params[5]));
                postParameters.add(new BasicNameValuePair("PackId", params[6]));

                // The six fields go URL-form-encoded in the POST body.
                httpPost.setEntity(new UrlEncodedFormEntity(postParameters));

                // Execute HTTP Post Request
                // Making HTTP Request
                httpResponse = httpclient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();

                // The body is read in full here, before the finally block shuts the connection
                // manager down.
                return inputStreamToString(inputStream).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            // Reached only after an exception; the empty string tells onPostExecute that the
            // request failed.
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            int msg_result;

            System.out.println("Resulted Value: " + result);

            // An empty result, from a failed request or an empty reply body, shows the
            // connection-failure toast.
            if (!result.equals("") && result != null) {

                // Each test compares this one value against a different constant, so at most one
                // branch below runs. Codes outside 0 to 5 show nothing.
                msg_result = returnParsedJsonObject(result);

                if(msg_result == 0) {
                    Toast.makeText(UpdatePayment.this, "Invalid Referral ID, Try Again!", Toast.LENGTH_LONG).show();
                }else if (msg_result == 1) {
                    Toast.makeText(UpdatePayment.this, "This Referral Id is not Active.", Toast.LENGTH_LONG).show();
                } if (msg_result == 2) {
                    Toast.makeText(UpdatePayment.this, "You can not referr yourself.", Toast.LENGTH_LONG).show();
                } if (msg_result == 4) {
                    Toast.makeText(UpdatePayment.this, "Duplicate Transaction No? Can't Update.", Toast.LENGTH_LONG).show();
                }
                // Codes 5 and 3 both mark the package "Under Process", open MainActivity and close
                // this screen; only their toasts differ.
                if (msg_result == 5) {
                    Toast.makeText(UpdatePayment.this, "You have all ready order package. Contact Admin for confirmation", Toast.LENGTH_LONG).show();
                    session.SetUserPack("Under Process");
                    Intent intent = new Intent(UpdatePayment.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }if (msg_result == 3) {
                    Toast.makeText(UpdatePayment.this, "Your Payment Updated Success fully.", Toast.LENGTH_LONG).show();


                    session.SetUserPack("Under Process");

                    Intent intent = new Intent(UpdatePayment.this, MainActivity.class);
                    startActivity(intent);

                    finish();
                }

            } else {
                Toast.makeText(UpdatePayment.this, "Server connection failed", Toast.LENGTH_LONG).show();
            }
        }

        // Convert InputStream to String
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                // readLine drops line terminators, so a multi-line body comes back joined into one
                // line; a read error returns whatever was read up to that point.
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }

}
