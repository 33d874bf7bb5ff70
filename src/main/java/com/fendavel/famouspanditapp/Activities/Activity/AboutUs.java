/*
 * Shows a static about screen inside the inherited frame, with the side drawer locked shut and its
 * toggle icon hidden. Tapping the contact entry opens the Contact screen. The activity is itself
 * the click listener, so onClick gets every view registered with this.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;

public class AboutUs extends AbstractActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflated into the inherited mFrameLayout instead of being passed to setContentView.
        getLayoutInflater().inflate(R.layout.activity_about_us,mFrameLayout);
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // Lets the window paint the status bar, so the color set next takes effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }

        TextView aboutContacUs = (TextView)findViewById(R.id.about_contac_providers);
        aboutContacUs.setOnClickListener(this);
        // While locked closed, the drawer can't be swiped open on this screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onClick(View v)
    {
        // The id check keeps any other registered view from starting Contact.
        if(v.getId()==R.id.about_contac_providers)
        {
            Intent mIntent = new Intent(AboutUs.this, Contact.class);
            startActivity(mIntent);
        }
    }
}
