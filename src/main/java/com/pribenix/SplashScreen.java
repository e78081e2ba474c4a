/*
 * Shows the splash layout for about two seconds on a background thread and then records in the
 * session store that the splash was shown. It then opens the login screen when no name is stored,
 * or MainActivity otherwise, and closes itself.
 */
package com.pribenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {

    Thread splashThread;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_splash_scrren);


        session = new SessionManager(getApplicationContext());


        // Splash screen pause time
        int sSPLASH_TIME = 2000;
        // Sleeps in 100 ms steps until the 2000 ms total is reached, which takes 20 iterations.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (waited < sSPLASH_TIME) {
                        sleep(100);
                        waited += 100;
                    }
                    session.SetScreenStatus("1");


                    // The new instance reads the same preferences file, so the ScreenStatus just
                    // committed is visible to it.
                    session = new SessionManager(getApplicationContext());

                    String name = session.GetName();

                    // An empty stored name sends the user to login; any other name opens the
                    // home screen.
                    if (name.equals("")) {
                        Intent intent = new Intent(SplashScreen.this,
                                User_Login.class);
                        startActivity(intent);
                    } else {
                        String type = session.GetUserType();
                        if (type.equals("customer")) {
                        } else if (type.equals("retailer")) {

                        } else if (type.equals("manufacturer")) {

                        }
                        startActivity(new Intent(SplashScreen.this, MainActivity.class));

                    }

                    finish();

                } catch (InterruptedException ex) {
                } finally {
                    // If the sleep is interrupted, no screen is started, but this finally block
                    // still closes the splash.
                    finish();
                }
            }
        };
        splashThread.start();
    }
}
