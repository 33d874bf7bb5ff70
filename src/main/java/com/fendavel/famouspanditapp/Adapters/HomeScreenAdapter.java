/*
 * Shows a list of strings as rows with a fixed location icon, but only when ref equals 2; for any
 * other ref the list has no rows.
 */
package com.fendavel.famouspanditapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.famouspanditapp.R;

import java.util.ArrayList;

public class HomeScreenAdapter extends BaseAdapter {
    ArrayList<String> items;
    Context con;
    int ref;
    String headerTitle;

    public HomeScreenAdapter(Context con, ArrayList<String> items, String nam, int ref) {
        this.items = items;
        this.con = con;
        this.ref=ref;
    }

    @Override
    public int getCount() {
        // With ref 2 and five strings the list shows five rows; any other ref gives 0, so getView
        // is not called.
        if(ref==2) {
            return items.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if(ref==2) {
        return items.get(i);
        }
        else{
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a null view is inflated; a recycled row is reused, so scrolling creates no new
        // rows.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_rowstyle, null);
        }

        if (ref == 2) {
            // headerTitle is a field, so the row text set below is the string last read here.
            headerTitle = items.get(i);
        }

        TextView titleText = (TextView) view.findViewById(R.id.Text1);
        ImageView rowIcon = (ImageView) view.findViewById(R.id.Image);

        rowIcon.setImageResource(R.drawable.icon_location);

        titleText.setText(headerTitle);

        return view;
    }
}
