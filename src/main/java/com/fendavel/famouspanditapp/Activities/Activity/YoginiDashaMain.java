/*
 * Hosts tabbed pages. The layout goes into the base activity's frame, the status bar is coloured
 * on Lollipop and later, and a ViewPager fed by YoginiAdapter drives a TabLayout.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Adapters.YoginiAdapter;
import com.fendavel.famouspanditapp.R;

public class YoginiDashaMain extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_yogini_dasha_main, mFrameLayout);

        // The status bar colour API needs the system-bar-background flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.yoginidashaviewpager);
        viewPager.setAdapter(new YoginiAdapter(this, getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.yoginiDashatabs);
        // Tabs are created from the adapter's page titles, and selecting a tab or swiping keeps
        // the two in step.
        tabLayout.setupWithViewPager(viewPager);
    }

}
