/*
 * Home menu that maps each tap on the list to the activity to open. Titles in listItemsValue and
 * classes in screens are matched by position, so both arrays must keep the same order. Positions
 * past the end of screens open Payment with a package number derived from the position.
 */
package com.pribenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen: a list of every screen of the app. The first entries open the screen at the same
 * position in screens; the last six open Payment for packages 1 to 6.
 */
public class MainActivity extends AppCompatActivity {
    ListView listItemView;
    String[] listItemsValue = {"Profile", "Sponsor Profile", "My Plan", "Our Plans", "Binary Tree",
            "My Downline", "My Account", "Reports", "Notifications", "Privacy", "Terms & Conditions",
            "Package 1", "Package 2", "Package 3", "Package 4", "Package 5", "Package 6"};
    /**
     * Holds one class per title up to Terms & Conditions; every title after it is handled as a
     * package entry.
     */
    Class[] screens = {ProfileActivity.class, RefProfileActivity.class, My_Plan.class, Our_Plan.class,
            My_BTree.class, DownlineActivity.class, MyAccounts.class, Reports.class,
            Notification_Activity.class, Privecy.class, TermsCondition.class};
    private SessionManager session;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new SessionManager(getApplicationContext());
        listItemView = (ListView) findViewById(R.id.listView1);
        listItemView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItemsValue));

        listItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent;
                // With 11 screens, position 11 gives tour "1" and position 16 gives tour "6".
                if (position >= screens.length) {
                    intent = new Intent(MainActivity.this, Payment.class);
                    intent.putExtra("tour", String.valueOf(position - screens.length + 1));
                } else {
                    intent = new Intent(MainActivity.this, screens[position]);
                    // Only the downline screen gets extras: the session's user id and BkId "0",
                    // which opens the user's own tree.
                    if (screens[position] == DownlineActivity.class) {
                        intent.putExtra("Uid", session.GetUserId());
                        intent.putExtra("BkId", "0");
                    }
                }
                startActivity(intent);
            }
        });
    }
}
