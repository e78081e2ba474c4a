/*
 * Lists three bonus report names and opens the matching report screen when one is tapped. The list
 * position decides which screen starts, so the array order and the click branches must stay in
 * step.
 */
package com.pribenix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class Reports extends AppCompatActivity{
    ListView listItemView;
    /**
     * Order matters: the click handler maps positions 0, 1 and 2 to DayRoi, DirectBonus and
     * MatchingBonus, so reordering this array means reordering those branches.
     */
    String[] listItemsValue = {"Day Roi Bonus","Direct Referral Bonus","Matching Bonus" };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        listItemView = (ListView) findViewById(R.id.listView1);
        // simple_list_item_2 has two text views, but text1 is the only target here, so each row
        // fills just its first line with the report name.
        @SuppressLint("ResourceType") ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_2, android.R.id.text1, listItemsValue);
        listItemView.setAdapter(arrayAdapter);

        listItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Positions are tested one by one without else, and each tap matches exactly one
                // branch because position takes one value per call.
                if (position==0)
                {
                    Intent DayBonus = new Intent(Reports.this,DayRoi.class);
                    startActivity(DayBonus);
                }
                if (position==1)
                {
                    Intent DirectBonus = new Intent(Reports.this,DirectBonus.class);
                    startActivity(DirectBonus);
                }

                if (position==2)
                {
                    Intent MatchingBonus = new Intent(Reports.this,MatchingBonus.class);
                    startActivity(MatchingBonus);
                }
            }
        });
    }
}
