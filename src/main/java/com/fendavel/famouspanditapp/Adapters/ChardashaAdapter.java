/*
 * Backs a two-tab pager whose position 0 shows a CurrentDasha fragment and position 1 a
 * MahaCharDasha fragment, each created with its position index, with tab labels taken by position
 * from the chardasha string array.
 */
package com.fendavel.famouspanditapp.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendavel.famouspanditapp.Activities.Activity.CurrentDasha;
import com.fendavel.famouspanditapp.Activities.Activity.MahaCharDasha;
import com.fendavel.famouspanditapp.R;

public class ChardashaAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;
    Context context;
    private String tabTitles[];


    public ChardashaAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        // The titles are read once here; getPageTitle(1) returns the second chardasha entry, so
        // the array must hold at least two entries.
        tabTitles = ctx.getResources().getStringArray(R.array.chardasha);

    }
    @Override
    public int getCount() {
        return PAGE_COUNT ;
    }

    @Override
    public Fragment getItem(int i) {
        switch(i)
        {
            case 0:
                return CurrentDasha.newInstance(i);
            case 1:
                return MahaCharDasha.newInstance(i);

        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
