/*
 * Checks the Numerology section end to end: Welcome's grid tile, the Numerology menu and each of
 * its four result screens. The shared open helper saves a profile, follows the started intents
 * from Welcome to the menu and on to the chosen screen, and creates each screen from the intent
 * its caller started. Each test takes StandIn's request count before opening. sentProfile then
 * checks that a request with the profile's values was sent after that count, and the reply to that
 * request is what the screen must show.
 */
package com.fendavel.famouspanditapp.numerology;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.fendavel.famouspanditapp.Activities.Activity.Form;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.NumerlogyLord;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.Numerology;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.NumerologyMantra;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.NumerologyNumbers;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.NumerologyTiming;
import com.fendavel.famouspanditapp.Activities.Activity.Welcome;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;
import com.fendavel.famouspanditapp.panchang.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Welcome's Numerology tile with a saved profile, then each of Numerology's rows: the profile's name
 * and birth reach the request and the screen shows the stand-in's reply to it.
 */
@RunWith(RobolectricTestRunner.class)
public class NumerologyTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of the first activity built, since each screen loads from
        // what TestSupport sets up here.
        TestSupport.servers();
    }

    @Test
    public void numbersShowTheEighteenValuesForTheSavedProfile() throws Exception {
        // No profile has been saved yet in this test, so the tile leads to Form, carrying
        // NUMEROLOGY_PAGE under WELCOME_PAGE_KEY, instead of the menu.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(Form.class.getName(), tile(welcome).getComponent().getClassName());
        assertEquals("NUMEROLOGY_PAGE", tile(welcome).getStringExtra("WELCOME_PAGE_KEY"));

        // Taken before the screen opens, so only requests made from here on are matched against
        // the saved profile.
        int start = StandIn.count();
        NumerologyNumbers a = open(R.id.list_numero_number, NumerologyNumbers.class);
        // The expected reply is derived from the form that was actually sent, so the expected text
        // follows whatever the request held.
        JSONObject r = StandIn.reply("/numero_table/", sentProfile("/numero_table/", start));
        // keys[i] pairs with the i-th view id below; friendly_num and radical_number each appear
        // twice because two different views show each of them.
        String[] keys = {"name", "date", "destiny_number", "name_number", "radical_number", "friendly_num", "evil_num",
                "fav_color", "fav_day", "fav_god", "fav_mantra", "fav_metal", "fav_stone", "fav_substone", "friendly_num",
                "neutral_num", "radical_number", "radical_ruler"};
        String[] expected = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            expected[i] = r.getString(keys[i]);
        }
        StandIn.shows(a, new String[]{"txtNumeroName", "txtNumeroDob", "txtDestinyNumb", "txtNameNumber", "txtRadicalNum",
                "txtFriendlyNumb", "txtNumeroevil", "txtNumeroCol", "txtNumeroDays", "txtNumeroGod", "txtNumeroMantra",
                "txtNumeroMetal", "txtNumeroStone", "txtNumeroSubstone", "txtNumeroFriendNum", "txtNumeroNeutr",
                "txtNumeroradicalnum", "txtNumeroRadRul"}, expected);
    }

    @Test
    public void favourableLordShowsTitleAndDescription() throws Exception {
        showsTitleAndDescription(R.id.list_numero_lord, NumerlogyLord.class, "/numero_fav_lord/", "txtLordTitle", "txtLordDesc");
    }

    @Test
    public void favourableMantraShowsTitleAndDescription() throws Exception {
        showsTitleAndDescription(R.id.list_numero_mantra, NumerologyMantra.class, "/numero_fav_mantra/", "txtManTitle", "txtManDesc");
    }

    @Test
    public void favourableTimeShowsTitleAndDescription() throws Exception {
        showsTitleAndDescription(R.id.list_numero_timing, NumerologyTiming.class, "/numero_fav_time/", "txtTimeTitle", "txtTimeDesc");
    }

    private static Intent tile(Welcome welcome) {
        GridView grid = welcome.findViewById(R.id.grid_view_image_text);
        // Clicks grid position 3 with a view the adapter builds for it; the intent Welcome starts
        // in response tells callers where the tile leads.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** A profile saved as Form saves it, then Welcome's Numerology tile and the menu row. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // These values must match sentProfile's: 12/3/1990 at 10:30, latitude 18.5204, longitude
        // 73.8567, zone 5.5.
        TestSupport.saveProfile(welcome, "Asha Rao", 12, 3, 1990, 10, 30, "Pune, Maharashtra, India", 18.5204f, 73.8567f, 5.5f);
        Intent toMenu = tile(welcome);
        assertEquals(Numerology.class.getName(), toMenu.getComponent().getClassName());
        // The menu is built from the tile's own intent, so it receives whatever extras Welcome put
        // on it.
        Numerology menu = Robolectric.buildActivity(Numerology.class, toMenu).setup().get();
        menu.findViewById(row).performClick();
        Intent toScreen = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), toScreen.getComponent().getClassName());
        // Started through TestSupport from the menu's intent, so the screen sees the same extras
        // the menu passed.
        return TestSupport.start(screen, toScreen);
    }

    private static Map<String, String> sentProfile(String path, int since) {
        // The returned map is the request form found for path after since; callers hand it to
        // StandIn.reply to get the matching reply.
        return StandIn.sent(path, since, "name", "Asha Rao", "day", 12, "month", 3, "year", 1990, "hour", 10, "min", 30,
                "lat", 18.5204f, "lon", 73.8567f, "tzone", 5.5f);
    }

    private static void showsTitleAndDescription(int row, Class<? extends Activity> screen, String path, String title,
                                                 String description) throws Exception {
        // Counted before open so that sentProfile cannot match a request left over from an earlier
        // screen.
        int start = StandIn.count();
        Activity a = open(row, screen);
        JSONObject r = StandIn.reply(path, sentProfile(path, start));
        StandIn.shows(a, new String[]{title, description}, new String[]{r.getString("title"), r.getString("description")});
    }

    /** Each screen closes its dialog when left and when the load fails. */
    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenClosesItsDialogWhenLeftAndWhenTheLoadFails() {
        // Each entry pairs a menu row id with the screen class that row must open; the cast in the
        // lambda recovers both, hence the unchecked warning.
        Object[][] screens = {{R.id.list_numero_number, NumerologyNumbers.class}, {R.id.list_numero_lord, NumerlogyLord.class},
                {R.id.list_numero_mantra, NumerologyMantra.class}, {R.id.list_numero_timing, NumerologyTiming.class}};
        for (Object[] screen : screens) {
            // open is passed as a lambda rather than called here, so the helper decides when, and
            // how often, a fresh screen is opened.
            TestSupport.closesItsDialogWhenLeftAndWhenTheLoadFails(
                    () -> open((int) screen[0], (Class<? extends Activity>) screen[1]));
        }
    }
}
