/*
 * Menu screen whose three rows each open a panchang screen: list7 opens PanchangView, list8 opens
 * PanchangHora and list9 opens PanchangChaughadiya. onCreate inflates the layout into the
 * inherited frame, colours the status bar on Lollipop and later, and locks the drawer closed.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Panchang;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;

public class PanchangListview extends AbstractActivity implements View.OnClickListener {

    private LinearLayout mlist1, mlist2, mlist3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Getting current XML*/
        getLayoutInflater().inflate(R.layout.activity_panchang_listview, mFrameLayout);
        /* For Setting Color of status bar */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        /*For Drawer and disable left Icon */
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        mlist1 = (LinearLayout) findViewById(R.id.list7);
        mlist2 = (LinearLayout) findViewById(R.id.list8);
        mlist3 = (LinearLayout) findViewById(R.id.list9);

        mlist1.setOnClickListener(this);
        mlist2.setOnClickListener(this);
        mlist3.setOnClickListener(this);

    }

    /**
     * Each row starts its screen with a plain startActivity and no extras; ids other than the
     * three rows do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list7:

                startActivity(new Intent(PanchangListview.this, PanchangView.class));
                break;
            case R.id.list8:

                startActivity(new Intent(PanchangListview.this, PanchangHora.class));
                break;
            case R.id.list9:

                startActivity(new Intent(PanchangListview.this, PanchangChaughadiya.class));
                break;
        }
    }
}
