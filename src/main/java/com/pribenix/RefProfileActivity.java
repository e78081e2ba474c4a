/*
 * Shows the user's sponsor details from SessionManager: the sponsor name, the sponsor value
 * prefixed with @, and the sponsor email. Values are read once when the screen is created; nothing
 * is fetched or editable.
 */
package com.pribenix;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RefProfileActivity extends AppCompatActivity {

    String Pk,InvstSt,PkSt;
    private SessionManager session;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ref_activity_profile);
        session = new SessionManager(this);
        ((TextView) findViewById(R.id.TxtUserName)).setText(session.GetSponsorName());
        ((TextView) findViewById(R.id.TxtUsersId)).setText("@" +session.GetSponsor());
        ((TextView) findViewById(R.id.TxtUserEmail)).setText(session.GetSponsorEmail());
    }
}
