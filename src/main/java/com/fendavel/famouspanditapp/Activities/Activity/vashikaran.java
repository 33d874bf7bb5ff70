/*
 * Activity that shows its layout inside the frame provided by AbstractActivity, tints the status
 * bar on Lollipop and later, and keeps the navigation drawer closed. A tap on the contact text
 * opens the Contact activity.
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

public class vashikaran extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_vashikaran, mFrameLayout);

        // setStatusBarColor exists only from API 21, hence the version check; the flag is needed
        // for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }

        TextView contactProvider = (TextView) findViewById(R.id.vashikaran_contac_providers);
        contactProvider.setOnClickListener(this);

        // Locking the drawer closed stops it being swiped open, and the toggle's indicator is
        // hidden so no icon for it shows.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onClick(View v) {

        // The activity is the click listener, so the id is compared; clicks from any other view do
        // nothing here.
        if (v.getId() == R.id.vashikaran_contac_providers){
            startActivity(new Intent(vashikaran.this, Contact.class));
        }
    }
}
