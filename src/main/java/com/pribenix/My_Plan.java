/*
 * Shows the user's activation date and a picture chosen by the package id stored in the session.
 * Both values are read from SessionManager when the screen is created.
 */
package com.pribenix;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class My_Plan extends AppCompatActivity {
    private SessionManager session;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__plan);

        session = new SessionManager(getApplicationContext());
        String Pk = session.GetInv_Pack_Id();
        String ActivDate = session.GetActivation();
        ((TextView) findViewById(R.id.ActDate)).setText("Active Date : " +ActivDate);
        System.out.println("UserPack-"+ActivDate+ Pk);
        ImageView MyImg = (ImageView)findViewById(R.id.MyPack);

        // Ids 1 to 6 each select their own drawable. Any other id leaves the image background as
        // the layout defines it, and a null id throws here.
        if(Pk.equals("1"))
            MyImg.setBackgroundResource(R.drawable.tour1);

        else if(Pk.equals("2"))
            MyImg.setBackgroundResource(R.drawable.tour2);

        else if(Pk.equals("3"))
            MyImg.setBackgroundResource(R.drawable.tour3);

        else if(Pk.equals("4"))
            MyImg.setBackgroundResource(R.drawable.tour4);

        else if(Pk.equals("5"))
            MyImg.setBackgroundResource(R.drawable.tour5);

        else if(Pk.equals("6"))
            MyImg.setBackgroundResource(R.drawable.tour6);
    }
}
