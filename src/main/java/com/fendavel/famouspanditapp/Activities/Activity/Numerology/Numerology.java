/*
 * Menu screen with four rows: number, lord, mantra and timing. Each row opens NumerologyNumbers,
 * NumerlogyLord, NumerologyMantra or NumerologyTiming. onCreate inflates the layout into the
 * inherited frame, locks the drawer and registers the activity as the click listener for every
 * row. onClick then picks the target screen from the clicked view's id.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Numerology;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;

public class Numerology extends AbstractActivity implements View.OnClickListener {
    /**
     * Clickable row containers from the inflated layout, not list widgets.
     */
    private LinearLayout lstNumeroNum,lstNumeroLord,lstNumeroMantra,lstNumeroTiming;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_numerology, mFrameLayout);
        // Locks the inherited drawer shut and hides its toggle icon for this screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        lstNumeroNum= (LinearLayout)findViewById(R.id.list_numero_number);
        lstNumeroLord= (LinearLayout)findViewById(R.id.list_numero_lord);
        lstNumeroMantra= (LinearLayout)findViewById(R.id.list_numero_mantra);
        lstNumeroTiming= (LinearLayout)findViewById(R.id.list_numero_timing);
        // One listener serves all four rows, so onClick must tell them apart by view id.
        lstNumeroNum.setOnClickListener(this);
        lstNumeroLord.setOnClickListener(this);
        lstNumeroMantra.setOnClickListener(this);
        lstNumeroTiming.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each case starts a new activity without finishing this one, so back returns to the menu;
        // any other id does nothing.
        switch (v.getId()){
            case R.id.list_numero_number:
                Intent intentNum=new Intent(Numerology.this,NumerologyNumbers.class);
                startActivity(intentNum);
                break;
            case R.id.list_numero_lord:
                Intent intentLord=new Intent(Numerology.this,NumerlogyLord.class);
                startActivity(intentLord);
                break;
            case R.id.list_numero_mantra:
                Intent intentMantra=new Intent(Numerology.this,NumerologyMantra.class);
                startActivity(intentMantra);
                break;
            case R.id.list_numero_timing:
                Intent intentTiming=new Intent(Numerology.this,NumerologyTiming.class);
                startActivity(intentTiming);
                break;
        }
    }
}
