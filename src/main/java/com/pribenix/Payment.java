/*
 * Lets the user pay for a chosen package and then report the payment. The tour extra picks both a
 * fixed amount and the drawable whose name is "tour" followed by that id. Three buttons each look
 * up a payment app by package name. Two of them just launch the app; the middle one opens a
 * prefilled payment URI carrying the package amount. A fourth button forwards the same tour id to
 * UpdatePayment.
 */
package com.pribenix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Payment extends AppCompatActivity {
    /**
     * PackAmt starts at "0" and keeps that value for tour ids outside 1 to 6.
     */
    String tour,PackAmt = "0";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // The activity must be started with a tour extra; without one, tour is null and the equals
        // call below throws.
        tour = getIntent().getStringExtra("tour");

        // Example: tour "3" gives 25000, and ids 5 and 6 both give 2500.
        if (tour.equals("1"))
            PackAmt = "5000";

        else if (tour.equals("2"))
            PackAmt = "10000";

        else if (tour.equals("3"))
            PackAmt = "25000";

        else if (tour.equals("4"))
            PackAmt = "1000";

        else if (tour.equals("5"))
            PackAmt = "2500";

        else if (tour.equals("6"))
            PackAmt = "2500";

        ImageView imgtour = (ImageView) findViewById(R.id.ImgTour);
        String uri = "@drawable/tour" + tour;
        // The resource name is built from the id, for example "@drawable/tour3". For an unknown id
        // getIdentifier returns 0, and getDrawable(0) then throws Resources.NotFoundException.
        int imageResource = getResources().getIdentifier(uri, null, getPackageName());
        Drawable res = getResources().getDrawable(imageResource);
        imgtour.setImageDrawable(res);

        final Button PayTm = (Button) findViewById(R.id.PayTm);
        PayTm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PackageManager pm = getPackageManager();
                // getLaunchIntentForPackage returns null when the app is not installed or has no
                // launcher entry, and that case shows the install toast.
                Intent launchIntent = pm.getLaunchIntentForPackage("net.one97.paytm");
                if (launchIntent != null)
                    startActivity(launchIntent);
                else
                    Toast.makeText(Payment.this, "Install PayTm on your device", Toast.LENGTH_SHORT).show();
            }
        });

        final Button GolPay = (Button) findViewById(R.id.GolPay);
        GolPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PackageManager pm = getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage("com.google.android.apps.nbu.paisa.user");
                if (launchIntent != null) {
                    // Builds a payment URI in the upi scheme. Only the am parameter varies, and it
                    // carries PackAmt, so the requested amount follows the tour id; the other
                    // parameters are fixed text.
                    Uri uri = new Uri.Builder()
                            .scheme("upi")
                            .authority("pay")
                            .appendQueryParameter("pa", "payee-account@okbank")
                            .appendQueryParameter("pn", "Sample Merchant")
                            .appendQueryParameter("tr", "Joining Package")
                            .appendQueryParameter("am", PackAmt)
                            .appendQueryParameter("cu", "INR")
                            .appendQueryParameter("url", "your-transaction-url")
                            .build();

                    Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
                    upiPayIntent.setData(uri);
                    // setPackage limits the view intent to the app checked above, so no app
                    // chooser is offered.
                    upiPayIntent.setPackage("com.google.android.apps.nbu.paisa.user");
                    // Started for a result under request code 123.
                    startActivityForResult(upiPayIntent,123);

                } else
                    Toast.makeText(Payment.this, "Install Google Pay (Tez) on your device", Toast.LENGTH_SHORT).show();
            }
        });

        final Button Goppe = (Button) findViewById(R.id.Goppe);
        Goppe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PackageManager pm = getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage("com.phonepe.app");
                if (launchIntent != null)
                    startActivity(launchIntent);
                else
                    Toast.makeText(Payment.this, "Install PhonePe  on your device", Toast.LENGTH_SHORT).show();
            }
        });

        Button UpdatePay = (Button) findViewById(R.id.BtnUpdatePayment);
        UpdatePay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Forwards the tour id unchanged to UpdatePayment as the same tour extra.
                Intent intent = new Intent(Payment.this, UpdatePayment.class);
                intent.putExtra("tour", tour);
                startActivity(intent);
            }
        });
    }
}
