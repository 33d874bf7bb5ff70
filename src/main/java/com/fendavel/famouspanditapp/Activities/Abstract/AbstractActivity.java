/*
 * Builds the layout every screen shares and links the toolbar's drawer button to the drawer.
 * Subclasses call super.onCreate first, then inflate their own layout into mFrameLayout and adjust
 * mDrawerLayout and mDrawerToggle. The drawer's home entry leads back to Welcome from any screen.
 */
package com.fendavel.famouspanditapp.Activities.Abstract;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.fendavel.famouspanditapp.Activities.Activity.Welcome;
import com.fendavel.famouspanditapp.R;

/**
 * The shell of every screen: a toolbar, a navigation drawer and the frame that each screen
 * inflates its own layout into. Screens lock the drawer or leave it open.
 */
public abstract class AbstractActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only in onCreate, so they are null until super.onCreate has run.
     */
    protected FrameLayout mFrameLayout;
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the toolbar icon to the drawer's current open or closed state once setup is
        // done.
        mDrawerToggle.syncState();
        findViewById(R.id.drawer_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                Intent home = new Intent(AbstractActivity.this, Welcome.class);
                // If Welcome is already in the task, the screens above it are finished instead of
                // a second Welcome being stacked on top.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        });
    }

    /**
     * Empty default; subclasses that pass this as a listener override it.
     */
    @Override
    public void onClick(View v) {
    }
}
