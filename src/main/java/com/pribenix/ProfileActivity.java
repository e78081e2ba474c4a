/*
 * Shows the signed-in user's name, mobile number, email, address and date of birth from
 * SessionManager, filling both a header and a details section. A link opens EditProfile. Every
 * value is read once in onCreate, so changes to the session show only when the screen is created
 * again.
 */
package com.pribenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {

    String Pk,InvstSt,PkSt;
    private SessionManager session;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        session = new SessionManager(this);

        ((TextView) findViewById(R.id.TxtUserName)).setText(session.GetName());
        ((TextView) findViewById(R.id.TxtUsersId)).setText("@" +session.GetUserMobile());
        ((TextView) findViewById(R.id.TxtUserEmail)).setText(session.GetUserEmail());

        ((TextView) findViewById(R.id.UserName)).setText(session.GetName());
        ((TextView) findViewById(R.id.UserMobileNo)).setText(session.GetUserMobile());
        ((TextView) findViewById(R.id.UserEmailId)).setText(session.GetUserEmail());
        ((TextView) findViewById(R.id.TxtUserAddress)).setText(session.GetAddress());
        ((TextView) findViewById(R.id.TxtUserDob)).setText(session.GetDob());

        // The header shows the mobile number with an @ prefix; the details section shows it bare.
        TextView ProEdit = (TextView) findViewById(R.id.TxtEditProfile);
        ProEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ProEdit = new Intent(ProfileActivity.this, EditProfile.class);
                startActivity(ProEdit);
                // Finishing here means Back from EditProfile does not return to this screen, so
                // the profile is read from the session afresh the next time it is opened.
                finish();
            }
        });
    }
}
