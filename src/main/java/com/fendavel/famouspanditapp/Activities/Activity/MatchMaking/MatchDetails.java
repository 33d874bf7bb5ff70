/*
 * Shows match details as swipeable tabbed pages. The layout is inflated into the inherited frame,
 * and MatchDetailsAdapter supplies the pages.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Adapters.MatchDetailsAdapter;
import com.fendavel.famouspanditapp.R;

public class MatchDetails extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_match_details, mFrameLayout);
        ViewPager pager = (ViewPager) findViewById(R.id.MatchDetailsViewpager);
        pager.setAdapter(new MatchDetailsAdapter(this,getSupportFragmentManager()));
        TabLayout mTabLayout= (TabLayout)findViewById(R.id.MatchDetailsTabs);
        // setupWithViewPager creates one tab per adapter page from its page titles. It keeps tab
        // selection and swiping in step in both directions.
        mTabLayout.setupWithViewPager(pager);

    }

}
