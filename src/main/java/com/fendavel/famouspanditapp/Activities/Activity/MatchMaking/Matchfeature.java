/*
 * Menu for the matchmaking results: six rows, each opening one result screen (basic astro, rajju,
 * vedha, manglik, ashtakoota or conclusion). The activity registers itself as the click listener
 * for all six rows and routes each click by view id.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;

public class Matchfeature extends AbstractActivity implements View.OnClickListener{

    /**
     * Each field is one tappable row from activity_matchfeature; the fields are kept only so the
     * listener can be attached.
     */
    private LinearLayout basicactro;
    private LinearLayout rajju;
    private LinearLayout vedha;
    private LinearLayout manglik;
    private LinearLayout ashtak;
    private LinearLayout conclusion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_matchfeature, mFrameLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        basicactro=(LinearLayout)findViewById(R.id.listMatchBasicAstro);
        rajju=(LinearLayout)findViewById(R.id.listMatchRajjuDosha);
        vedha=(LinearLayout)findViewById(R.id.listMatchVedhaDosha);
        manglik=(LinearLayout)findViewById(R.id.listMatchManglikDosha);
        ashtak=(LinearLayout)findViewById(R.id.listMatchAshtakoota);
        conclusion=(LinearLayout)findViewById(R.id.listMatchConclusion);
        basicactro.setOnClickListener(this);
        rajju.setOnClickListener(this);
        ashtak.setOnClickListener(this);
        vedha.setOnClickListener(this);
        manglik.setOnClickListener(this);
        conclusion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one screen; any other id falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.listMatchBasicAstro:
                // Starts a new activity on top of this one, so Back from any result screen returns
                // to this menu.
                startActivity(new Intent(Matchfeature.this,BasicAstro.class));
                break;
            case R.id.listMatchRajjuDosha:
                startActivity(new Intent(Matchfeature.this,RajjuuDosha.class));
                break;
            case R.id.listMatchVedhaDosha:
                startActivity(new Intent(Matchfeature.this,VedhaDosha.class));
                break;
            case R.id.listMatchManglikDosha:
                startActivity(new Intent(Matchfeature.this,MatchManglik.class));
                break;
            case R.id.listMatchAshtakoota:
                startActivity(new Intent(Matchfeature.this,Ashtakoota.class));
                break;
            case R.id.listMatchConclusion:
                startActivity(new Intent(Matchfeature.this,MatchConclusion.class));
                break;
        }
    }
}
