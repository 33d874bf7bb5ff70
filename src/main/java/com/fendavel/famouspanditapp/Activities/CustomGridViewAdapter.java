/*
 * Serves each grid position's caption and image from two parallel arrays, recycling item views
 * that the grid hands back.
 */
package com.fendavel.famouspanditapp.Activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.famouspanditapp.R;

/**
 * Welcome's tiles: each shows its image over its caption, in the order of the two arrays.
 */
public class CustomGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final String[] captions;
    private final int[] imageIds;

    public CustomGridViewAdapter(Context context, String[] captions, int[] imageIds) {
        this.context = context;
        this.captions = captions;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // The count comes from captions alone, so imageIds must be at least as long, or getView
        // throws for the extra positions.
        return captions.length;
    }

    @Override
    public Object getItem(int position) {
        return captions[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; items carry no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is and only refilled below; inflating with attachToRoot
        // false leaves adding it to the GridView.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.grid_image)).setImageResource(imageIds[position]);
        ((TextView) view.findViewById(R.id.grid_text)).setText(captions[position]);
        return view;
    }
}
