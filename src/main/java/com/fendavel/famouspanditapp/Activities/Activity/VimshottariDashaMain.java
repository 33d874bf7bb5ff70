/*
 * Hosts tabbed pages. Its layout is inflated into the base activity's frame, the status bar is
 * coloured on Lollipop and later, and a ViewPager fed by VimshottariAdapter is tied to a
 * TabLayout.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Adapters.VimshottariAdapter;
import com.fendavel.famouspanditapp.R;

public class VimshottariDashaMain extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_vimshottari_dasha_main, mFrameLayout);

        // setStatusBarColor needs the system-bar-background flag too, or the window ignores the
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vimdashaviewpager);
        viewPager.setAdapter(new VimshottariAdapter(this, getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.vimDashatabs);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and swipes in step.
        tabLayout.setupWithViewPager(viewPager);
    }

}
