/*
 * Serves a two-tab pager whose position 0 creates a VimDashaCurr fragment and position 1 a
 * VimMahaDasha fragment, each given its index; the tab titles are read from the chardasha string
 * array, the same array ChardashaAdapter and YoginiAdapter use.
 */
package com.fendavel.famouspanditapp.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendavel.famouspanditapp.Activities.Activity.VimDashaCurr;
import com.fendavel.famouspanditapp.Activities.Activity.VimMahaDasha;
import com.fendavel.famouspanditapp.R;

public class VimshottariAdapter extends FragmentPagerAdapter {
    final int page_count = 2;
    private String vimString[];
    Context context;

    public VimshottariAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        vimString = ctx.getResources().getStringArray(R.array.chardasha);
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
                return VimDashaCurr.newInstance(i);
            case 1:
                return VimMahaDasha.newInstance(i);
        }
        return null;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // For position 1 this returns the second chardasha entry, so both tabs share their labels
        // with the ChardashaAdapter tabs.
        return vimString[position];
    }
}
