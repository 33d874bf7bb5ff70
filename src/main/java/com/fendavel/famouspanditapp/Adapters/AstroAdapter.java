/*
 * Supplies a three-page tab pager: getCount fixes the number of pages, getItem builds the fragment
 * for each position, and getPageTitle labels each tab from a string array read once in the
 * constructor.
 */
package com.fendavel.famouspanditapp.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendavel.famouspanditapp.Activities.Activity.Avakahada_chakra;
import com.fendavel.famouspanditapp.Activities.Activity.BasicPanchang;
import com.fendavel.famouspanditapp.Activities.Activity.Birth_details;
import com.fendavel.famouspanditapp.R;

public class AstroAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 3;
    private String tabTitles[];
    public AstroAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        // Titles are looked up by position, so the astrodetails array needs at least PAGE_COUNT
        // entries; entry 0 labels the Birth_details page and entry 2 the Avakahada_chakra page.
        tabTitles = ctx.getResources().getStringArray(R.array.astrodetails);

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
                return Birth_details.newInstance(i);
            case 1:
                return BasicPanchang.newInstance(i);
            case 2:
                return Avakahada_chakra.newInstance(i);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
