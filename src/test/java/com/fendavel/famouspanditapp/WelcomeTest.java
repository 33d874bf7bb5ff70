/*
 * Starts Welcome with the launcher intent and checks that its grid shows six tiles whose captions
 * follow the welcome_screen_menu array in order. It then checks that tapping the sixth tile starts
 * AboutUs.
 */
package com.fendavel.famouspanditapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Activity.AboutUs;
import com.fendavel.famouspanditapp.Activities.Activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void launcherShowsSixTilesAndAboutTileOpensAboutUs() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        GridView grid = welcome.findViewById(R.id.grid_view_image_text);
        String[] captions = welcome.getResources().getStringArray(R.array.welcome_screen_menu);
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            // Passing null as convertView makes the adapter inflate a fresh item for each
            // position.
            TextView caption = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text);
            assertEquals(captions[i], caption.getText().toString());
        }
        // Index 5 is the sixth tile; the same number is passed as position and id, matching the
        // adapter's ids.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        // Runs pending main-thread work so that the click's startActivity has happened.
        ShadowLooper.idleMainLooper();
        assertEquals(AboutUs.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
