/*
 * Shows a menu of fifteen rows, each opening one feature screen. onCreate binds every row to this
 * activity as its click listener. onClick maps the clicked row's id to the activity it starts, and
 * this menu stays on the back stack beneath it.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Activities.Activity.Dosha.Kalsarp;
import com.fendavel.famouspanditapp.Activities.Activity.Dosha.Manglik;
import com.fendavel.famouspanditapp.Activities.Activity.Dosha.PitraDosha;
import com.fendavel.famouspanditapp.Activities.Activity.Dosha.Sadhesati;
import com.fendavel.famouspanditapp.Activities.Activity.Panchang.PlanetaryPositions;
import com.fendavel.famouspanditapp.Activities.Activity.Predictions.AscendantReport;
import com.fendavel.famouspanditapp.Activities.Activity.Predictions.DailyPrediction;
import com.fendavel.famouspanditapp.Activities.Activity.Predictions.HouseReports;
import com.fendavel.famouspanditapp.Activities.Activity.Predictions.SignReport;
import com.fendavel.famouspanditapp.Activities.AstroDetailsMain;
import com.fendavel.famouspanditapp.R;

public class ListMenu extends AbstractActivity implements View.OnClickListener{
    /**
     * One field per row, list0 to list14; each is read only in onCreate, to attach the listener.
     */
    private LinearLayout mlist0,mlist1,mlist2,mlist3,mlist4,mlist5,mlist6,mlist7,mlist8,mlist9,mlist10,mlist11,mlist12,mlist13,mlist14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu layout is inflated into the inherited mFrameLayout, so the rows must exist
        // there before the findViewById calls below.
        getLayoutInflater().inflate(R.layout.activity_list_menu, mFrameLayout);
        // The status bar colour is set only on API 21 and above, where setStatusBarColor exists.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        // Each lookup relies on the layout defining that id; a missing id returns null, and the
        // matching setOnClickListener call below would then throw.
        mlist0 = (LinearLayout)findViewById(R.id.list0);
        mlist1 = (LinearLayout)findViewById(R.id.list1);
        mlist2 = (LinearLayout)findViewById(R.id.list2);
        mlist3 = (LinearLayout)findViewById(R.id.list3);
        mlist4 = (LinearLayout)findViewById(R.id.list4);
        mlist5 = (LinearLayout)findViewById(R.id.list5);
        mlist6 = (LinearLayout)findViewById(R.id.list6);
        mlist7 = (LinearLayout)findViewById(R.id.list7);
        mlist8 = (LinearLayout)findViewById(R.id.list8);
        mlist9 = (LinearLayout)findViewById(R.id.list9);
        mlist10 = (LinearLayout)findViewById(R.id.list10);
        mlist11 = (LinearLayout)findViewById(R.id.list11);
        mlist12 = (LinearLayout)findViewById(R.id.list12);
        mlist13 = (LinearLayout)findViewById(R.id.list13);
        mlist14 = (LinearLayout)findViewById(R.id.list14);

        // All rows share one listener, this activity, so a row left out here would not react to
        // taps.
        mlist0.setOnClickListener(this);
        mlist1.setOnClickListener(this);
        mlist2.setOnClickListener(this);
        mlist3.setOnClickListener(this);
        mlist4.setOnClickListener(this);
        mlist5.setOnClickListener(this);
        mlist6.setOnClickListener(this);
        mlist7.setOnClickListener(this);
        mlist8.setOnClickListener(this);
        mlist9.setOnClickListener(this);
        mlist10.setOnClickListener(this);
        mlist11.setOnClickListener(this);
        mlist12.setOnClickListener(this);
        mlist13.setOnClickListener(this);
        mlist14.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Row ids map one to one to screens; an id not listed matches no case, and nothing starts.
        switch(view.getId()){
            case R.id.list0:
                startActivity(new Intent(ListMenu.this, DailyPrediction.class));
                break;
            case R.id.list1:
                // list1 opens AstroDetailsMain, the one entry imported from the package one level
                // up.
                startActivity(new Intent(ListMenu.this, AstroDetailsMain.class));
                break;
            case R.id.list2:
                // Opens the chart screen, which loads a D1 chart as soon as it is created.
                startActivity(new Intent(ListMenu.this, HoroscopeChart.class));
                break;
            case R.id.list3:
                // list3 opens a screen from the Panchang package.
                startActivity(new Intent(ListMenu.this, PlanetaryPositions.class));
                break;
            case R.id.list4:
                // Rows list4 to list7 open activities from this same package, so they need no
                // import.
                startActivity(new Intent(ListMenu.this, VimshottariDashaMain.class));
                break;
            case R.id.list5:
                startActivity(new Intent(ListMenu.this, YoginiDashaMain.class));
                break;
            case R.id.list6:
                startActivity(new Intent(ListMenu.this, ChardashaMain.class));
                break;
            case R.id.list7:
                startActivity(new Intent(ListMenu.this, AshtakVarga.class));
                break;
            case R.id.list8:
                // Rows list8 to list11 open activities from the Dosha package.
                startActivity(new Intent(ListMenu.this, Kalsarp.class));
                break;
            case R.id.list9:
                startActivity(new Intent(ListMenu.this, Manglik.class));
                break;
            case R.id.list10:
                startActivity(new Intent(ListMenu.this, PitraDosha.class));
                break;
            case R.id.list11:
                startActivity(new Intent(ListMenu.this, Sadhesati.class));
                break;
            case R.id.list12:
                // Rows list12 to list14, like list0, open activities from the Predictions package.
                startActivity(new Intent(ListMenu.this, AscendantReport.class));
                break;
            case R.id.list13:
                startActivity(new Intent(ListMenu.this, HouseReports.class));
                break;
            case R.id.list14:
                startActivity(new Intent(ListMenu.this, SignReport.class));
                break;
        }
    }
}
