/*
 * Inflates the tab layout into the shared frame and gives the pager an AstroAdapter; unlike
 * Contact, the drawer is left unlocked.
 */
package com.fendavel.famouspanditapp.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Adapters.AstroAdapter;
import com.fendavel.famouspanditapp.R;

/**
 * Hosts the astro details tabs (birth details, basic panchang, avakahada chakra). The ViewPager
 * supplies the pages through AstroAdapter, and the TabLayout mirrors them.
 */
public class AstroDetailsMain extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_astro_details_main, mFrameLayout);
        // setStatusBarColor exists only from Lollipop, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.astroviewpager);
        // Uses the activity's fragment manager, so the pages belong to this screen.
        viewPager.setAdapter(new AstroAdapter(this, getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.astrotabs);
        // Creates one tab per adapter page from its titles and keeps tab selection and swipes in
        // step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
