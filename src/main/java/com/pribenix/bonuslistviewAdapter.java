/*
 * Binds a list of maps to rows built from bonus_rows, showing the values under the keys "First"
 * through "Fourth" in four text views. getView inflates a new row only when no recycled view is
 * passed in. It stores the row's text views in a ViewHolder tag so later calls reuse them without
 * looking them up again.
 */
package com.pribenix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class bonuslistviewAdapter extends BaseAdapter {

    Activity activity;
    /**
     * The constructor keeps a reference to the caller's list rather than a copy, so changes the
     * caller makes to it are what the adapter shows.
     */
    public ArrayList<HashMap> list;

    public bonuslistviewAdapter(Activity activity, ArrayList<HashMap> list){
        super();
        this.activity=activity;
        this.list=list;

    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int location) {
        return list.get(location);
    }

    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=activity.getLayoutInflater();

        ViewHolder holder;
        if(convertView==null){

            convertView =inflater.inflate(R.layout.bonus_rows,null);
            holder=new ViewHolder();
            holder.txtFirst=(TextView) convertView.findViewById(R.id.FirstText);
            holder.txtSecond=(TextView) convertView.findViewById(R.id.SecondText);
            holder.txtThird=(TextView) convertView.findViewById(R.id.ThirdText);
            holder.txtFourth=(TextView) convertView.findViewById(R.id.FourthText);

            convertView.setTag(holder);
        }else{
            // A recycled row already carries its holder, so this skips both inflating and the
            // findViewById lookups.
            holder=(ViewHolder) convertView.getTag();
        }

        // Each value is cast to String, so an entry stored under one of these keys must be a
        // String or the cast fails.
        HashMap map=list.get(position);
        holder.txtFirst.setText((String) map.get("First"));
        holder.txtSecond.setText((String) map.get("Second"));
        holder.txtThird.setText((String) map.get("Third"));
        holder.txtFourth.setText((String) map.get("Fourth"));
        return convertView;
    }

    private class ViewHolder {

        TextView txtFirst;
        TextView txtSecond;
        TextView txtThird;
        TextView txtFourth;

    }
}
