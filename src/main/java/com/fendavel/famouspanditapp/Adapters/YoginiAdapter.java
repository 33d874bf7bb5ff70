/*
 * Builds a two-page tab pager in which position 0 gets a YoginiCurrent fragment and position 1 a
 * YoginiMaha fragment, each created with its position; tab labels come from the chardasha string
 * array loaded once when the adapter is made.
 */
package com.fendavel.famouspanditapp.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendavel.famouspanditapp.Activities.Activity.YoginiCurrent;
import com.fendavel.famouspanditapp.Activities.Activity.YoginiMaha;
import com.fendavel.famouspanditapp.R;

public class YoginiAdapter extends FragmentPagerAdapter {
    final int page_count = 2;
    private String yoginiString[];
    Context context;

    public YoginiAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        yoginiString = ctx.getResources().getStringArray(R.array.chardasha);
    }
    @Override
    public int getCount() {
        return page_count;
    }
    @Override
    public Fragment getItem(int i) {
        switch(i)
        {
            case 0:
                return YoginiCurrent.newInstance(i);
            case 1:
                return YoginiMaha.newInstance(i);

        }
        // Only positions 0 and 1 map to a fragment; getCount returning 2 keeps the pager from
        // asking for any other.
        return null;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return yoginiString[position];
    }
}
