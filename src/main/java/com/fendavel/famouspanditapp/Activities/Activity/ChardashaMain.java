/*
 * Hosts the char dasha pages. It places its layout in the frame supplied by AbstractActivity,
 * tints the status bar where the platform allows, and binds a ViewPager filled by ChardashaAdapter
 * to a SpringIndicator for switching pages.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Adapters.ChardashaAdapter;
import com.fendavel.famouspanditapp.R;

import github.chenupt.springindicator.SpringIndicator;

public class ChardashaMain extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating into mFrameLayout puts this screen inside the frame AbstractActivity provides,
        // rather than replacing the whole content view.
        getLayoutInflater().inflate(R.layout.activity_chardasha_main, mFrameLayout);

        // Status bar colouring needs API 21 or higher; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // let the window draw the system bar background
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }


        ViewPager mViewPager = (ViewPager) findViewById(R.id.chardashaviewpager);

        ChardashaAdapter adapter = new ChardashaAdapter(this,getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        SpringIndicator mTabLayout = (SpringIndicator)findViewById(R.id.charDashatabs);
        mTabLayout.setViewPager(mViewPager);

    }
}
