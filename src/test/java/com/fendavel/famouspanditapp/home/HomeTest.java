/*
 * Checks navigation from the home screen and the drawer shell. welcome, tap and click start
 * Welcome as the launcher activity, fire a grid tile or a view click, drain the main looper, and
 * return the next intent recorded by Robolectric's shadow; ContactTest reuses welcome and click.
 * Tiles are found by caption in R.array.welcome_screen_menu. The Horoscope and Numerology tiles
 * are checked twice: without a profile both open Form with a page key, and after a profile is
 * saved they open ListMenu and Numerology directly.
 */
package com.fendavel.famouspanditapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.fendavel.famouspanditapp.Activities.Activity.AboutUs;
import com.fendavel.famouspanditapp.Activities.Activity.Contact;
import com.fendavel.famouspanditapp.Activities.Activity.Form;
import com.fendavel.famouspanditapp.Activities.Activity.ListMenu;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.MatchDetails;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.Numerology;
import com.fendavel.famouspanditapp.Activities.Activity.Panchang.PanchangListview;
import com.fendavel.famouspanditapp.Activities.Activity.Welcome;
import com.fendavel.famouspanditapp.Activities.Activity.vashikaran;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Jobs 1, 2 and 6: Welcome's tiles and contact button, the drawer shell, the About and Vashikaran pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * ready for clicks.
     */
    static Welcome welcome() {
        return Robolectric.buildActivity(Welcome.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Taps the tile with this caption (R.array.welcome_screen_menu) and returns the intent it started. */
    static Intent tap(Welcome welcome, String caption) {
        GridView grid = welcome.findViewById(R.id.grid_view_image_text);
        // The tile position is the caption's index in the menu array. A caption not in the array
        // gives -1, so captions must match the array text exactly.
        int i = Arrays.asList(welcome.getResources().getStringArray(R.array.welcome_screen_menu)).indexOf(caption);
        // i is passed as both the item position and the item id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes and returns the oldest unread started intent, or null.
        // Each tap therefore returns its own intent, even when several taps run on one Welcome.
        return shadowOf(welcome).getNextStartedActivity();
    }

    /**
     * Like tap, but clicks any view id on any activity and returns the intent that click started.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Only the target class name is compared. An intent without a component, or a null intent,
        // throws instead of failing the assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tilesAndContactButtonOpenTheirScreens() {
        Welcome welcome = welcome();
        Intent horoscope = tap(welcome, "Horoscope");
        assertOpens(Form.class, horoscope);
        // Both tiles open Form, and this extra is what tells them apart: HOROSCOPE_PAGE here,
        // NUMEROLOGY_PAGE below.
        assertEquals("HOROSCOPE_PAGE", horoscope.getStringExtra("WELCOME_PAGE_KEY"));
        Intent numerology = tap(welcome, "Numerology");
        assertOpens(Form.class, numerology);
        assertEquals("NUMEROLOGY_PAGE", numerology.getStringExtra("WELCOME_PAGE_KEY"));
        assertOpens(MatchDetails.class, tap(welcome, "Match Making"));
        assertOpens(PanchangListview.class, tap(welcome, "Panchang"));
        assertOpens(vashikaran.class, tap(welcome, "Vashikaran"));
        assertOpens(AboutUs.class, tap(welcome, "About"));
        assertOpens(Contact.class, click(welcome, R.id.contactCard));

        // After a profile is saved, the same two tiles skip Form and go straight to the screens
        // that need the profile.
        TestSupport.saveProfile(welcome, "Asha", 15, 8, 1990, 10, 30, "Pune, Maharashtra, India", 18.5204f, 73.8567f, 5.5f);
        assertOpens(ListMenu.class, tap(welcome, "Horoscope"));
        assertOpens(Numerology.class, tap(welcome, "Numerology"));
    }

    @Test
    public void drawerOpensOnListMenuAndLeadsHomeButStaysLockedOnWelcomeAndForm() {
        ListMenu menu = Robolectric.buildActivity(ListMenu.class).setup().get();
        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
        Toolbar toolbar = menu.findViewById(R.id.toolbar);
        // The drawer toggle has no id, so it is found as an ImageButton child of the toolbar; if
        // there are several, the last one is kept. If the toolbar has none, toggle stays null and
        // the click throws.
        View toggle = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toggle = toolbar.getChildAt(i);
            }
        }
        toggle.performClick();
        // Robolectric draws no frames by itself; the drawer slides open over drawn frames.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Up to 20 steps of 50 ms, about one second of clock time, stopping as soon as the drawer
        // reports open.
        for (int i = 0; i < 20 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            menu.getWindow().getDecorView().draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Intent home = click(menu, R.id.drawer_home);
        assertOpens(Welcome.class, home);
        // The Home entry must start Welcome with FLAG_ACTIVITY_CLEAR_TOP, which returns to an
        // existing Welcome rather than stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Welcome welcome = welcome();
        Form form = Robolectric.buildActivity(Form.class, tap(welcome, "Horoscope")).setup().get();
        // Welcome and a Form built from the Horoscope tile's intent must both keep the start
        // drawer locked closed and not open.
        for (Activity locked : new Activity[]{welcome, form}) {
            DrawerLayout d = locked.findViewById(R.id.drawer_layout);
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, d.getDrawerLockMode(GravityCompat.START));
            assertFalse(d.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void aboutAndVashikaranShowTheirPagesAndLinkToContact() {
        Welcome welcome = welcome();
        AboutUs about = Robolectric.buildActivity(AboutUs.class, tap(welcome, "About")).setup().get();
        // isShown is true only when the view and every ancestor are visible, so this also checks
        // that the link is not inside a hidden section.
        assertTrue(about.findViewById(R.id.about_contac_providers).isShown());
        assertOpens(Contact.class, click(about, R.id.about_contac_providers));
        vashikaran page = Robolectric.buildActivity(vashikaran.class, tap(welcome, "Vashikaran")).setup().get();
        assertTrue(page.findViewById(R.id.vashikaran_contac_providers).isShown());
        assertOpens(Contact.class, click(page, R.id.vashikaran_contac_providers));
    }
}
