/*
 * Lists stored birth profiles in two spinners and opens the match feature menu. Both spinners
 * share one adapter backed by a single-item list, the name from SharedPrefData's saved birth
 * details. The Match button starts Matchfeature without reading either selection.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.datasets.ProfileDataS;
import com.fendavel.famouspanditapp.datasets.SharedPrefData;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class MatchProfiles extends AbstractActivity {

    private ArrayAdapter<String> ArraylistAdapter;
    private List<String> profilelist;
    private FancyButton btnMatchProfile;
    private Spinner spnrProfile1;
    private Spinner spnrProfile2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_match_making, mFrameLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        // Assigning views

        spnrProfile1 = (Spinner) findViewById(R.id.spnrProfile1);
        spnrProfile2 = (Spinner) findViewById(R.id.spnrProfile2);
        btnMatchProfile = (FancyButton) findViewById(R.id.btn_MatchProfile);

        ProfileDataS profileDataS1 = SharedPrefData.getInstance().getBirthDetails(this);

        profilelist = new ArrayList<>();

        // The list holds exactly one entry, so each spinner offers only this name.
        profilelist.add(profileDataS1.getName());
        ArraylistAdapter = new ArrayAdapter<String>(MatchProfiles.this, R.layout.support_simple_spinner_dropdown_item, profilelist);
        ArraylistAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spnrProfile1.setAdapter(ArraylistAdapter);
        // Sharing one adapter means any later change to profilelist shows up in both spinners.
        spnrProfile2.setAdapter(ArraylistAdapter);
        btnMatchProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing from the spinners is put into the intent.
                Intent CallIntetn = new Intent(MatchProfiles.this, Matchfeature.class);
                startActivity(CallIntetn);
            }
        });
    }
}
