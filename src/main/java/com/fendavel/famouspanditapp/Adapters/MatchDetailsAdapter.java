/*
 * Drives a two-tab pager for match making: position 0 builds a MatchMaleDetails fragment and
 * position 1 a MatchFemaleDetails fragment, each handed its index, while tab titles come by
 * position from the gender_details string array loaded in the constructor.
 */
package com.fendavel.famouspanditapp.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.MatchFemaleDetails;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.MatchMaleDetails;
import com.fendavel.famouspanditapp.R;

public class MatchDetailsAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;
    private String tabTitles[];

    public MatchDetailsAdapter(Context ctx,    FragmentManager fm) {
        super(fm);
        tabTitles = ctx.getResources().getStringArray(R.array.gender_details);

    }
    @Override
    public int getCount() {
        // This count must not exceed the length of gender_details, since getPageTitle indexes that
        // array directly.
        return PAGE_COUNT ;
    }

    @Override
    public Fragment getItem(int i) {
        switch(i)
        {
            case 0:
                return MatchMaleDetails.newInstance(i);
            case 1:
                return MatchFemaleDetails.newInstance(i);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
