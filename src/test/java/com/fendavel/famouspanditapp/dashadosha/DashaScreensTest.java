/*
 * Drives the four screens reached from ListMenu rows list4 to list7, opening each with the same
 * saved birth (15 August 1990, 10:31) through MenuRow.open. Each test fetches the stub server's
 * reply for the path the screen posted and builds the expected text with MenuRow.lines, levels and
 * first. It then waits with MenuRow.await until the screen's numbered views, read through
 * MenuRow.rows or by id, show exactly that text. The date header is compared with MenuRow.today at
 * once, without waiting. The last test hands each screen's opener to TestSupport for the dialog
 * checks.
 */
package com.fendavel.famouspanditapp.dashadosha;

import static com.fendavel.famouspanditapp.dashadosha.MenuRow.await;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.first;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.levels;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.lines;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.rows;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.text;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.today;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import com.fendavel.famouspanditapp.Activities.Activity.AshtakVarga;
import com.fendavel.famouspanditapp.Activities.Activity.ChardashaMain;
import com.fendavel.famouspanditapp.Activities.Activity.VimshottariDashaMain;
import com.fendavel.famouspanditapp.Activities.Activity.YoginiDashaMain;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** ListMenu rows list4 to list7: the three dashas and ashtakvarga, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashaScreensTest {

    @Test
    public void vimshottariShowsTodayTheFiveRunningLevelsAndTheNineMahadashas() throws Exception {
        // MenuRow.open saves the profile, clicks the list4 row and asserts that the intent
        // ListMenu built targets VimshottariDashaMain before starting it.
        VimshottariDashaMain screen = MenuRow.open(VimshottariDashaMain.class, R.id.list4, 15, 8, 1990, 10, 31);
        // open has already idled the main looper, so the date header is set by now and a plain
        // assertEquals is enough; the rows filled from the reply below need await.
        assertEquals(today(screen), text(screen, R.id.vimDate));
        // One line per running level, major down to sub_sub_sub_minor, each "planet|start|end",
        // matched against vimdasha1..5, vimstart1..5 and vimend1..5.
        await(lines(levels(MenuRow.object("/current_vdasha/"), "major", "minor", "sub_minor", "sub_sub_minor", "sub_sub_sub_minor"),
                "planet", "start", "end"), () -> rows(screen, 5, "vimdasha", "vimstart", "vimend"));
        // Only the first nine major_vdasha entries are compared, planet and end date only; first
        // throws if the reply holds fewer than nine.
        await(lines(first(MenuRow.array("/major_vdasha/"), 9), "planet", "end"), () -> rows(screen, 9, "vimplanet", "vimdate"));
    }

    @Test
    public void yoginiShowsTheThreeRunningLevelsAndSixteenPeriodsWithYears() throws Exception {
        YoginiDashaMain screen = MenuRow.open(YoginiDashaMain.class, R.id.list5, 15, 8, 1990, 10, 31);
        assertEquals(today(screen), text(screen, R.id.YoginiDate));
        // Three running levels, each "dasha_name|start_date|end_date", against yoginidasha,
        // yoginistart and yoginiend 1..3.
        await(lines(levels(MenuRow.object("/current_yogini_dasha/"), "major_dasha", "sub_dasha", "sub_sub_dasha"),
                "dasha_name", "start_date", "end_date"), () -> rows(screen, 3, "yoginidasha", "yoginistart", "yoginiend"));
        JSONArray periods = MenuRow.array("/major_yogini_dasha/");
        StringBuilder want = new StringBuilder();
        // lines ends each line with a newline, which trim strips so the duration column can be
        // appended before the newline is put back. A duration of 6 yields "name|start|end|6 "
        // followed by the _YEAR_TITLE string.
        for (JSONObject p : first(periods, 16)) {
            want.append(lines(java.util.List.of(p), "dasha_name", "start_date", "end_date").trim())
                    .append('|').append(p.getString("duration")).append(' ').append(screen.getString(R.string._YEAR_TITLE)).append('\n');
        }
        // The duration view must hold the number and the year title separated by one space.
        await(want.toString(), () -> rows(screen, 16, "dasha", "startdate", "enddate", "duration"));
    }

    @Test
    public void charDashaShowsTheThreeRunningSignsAndTwelveMahadashas() throws Exception {
        ChardashaMain screen = MenuRow.open(ChardashaMain.class, R.id.list6, 15, 8, 1990, 10, 31);
        assertEquals(today(screen), text(screen, R.id.CharDate));
        // Char dasha keys its levels by sign_name, not planet, and the views use the txtDasha,
        // txtstart and txtend prefixes.
        await(lines(levels(MenuRow.object("/current_chardasha/"), "major_dasha", "sub_dasha", "sub_sub_dasha"),
                "sign_name", "start_date", "end_date"), () -> rows(screen, 3, "txtDasha", "txtstart", "txtend"));
        // Twelve mahadashas, sign and end date only, against planet1..12 and date1..12.
        await(lines(first(MenuRow.array("/major_chardasha/"), 12), "sign_name", "end_date"), () -> rows(screen, 12, "planet", "date"));
    }

    /** Each spinner entry requests its own chart, the last one /sarvashtak/, and the grid shows it by sign and planet. */
    @Test
    public void ashtakvargaFillsTheGridForEachOfTheNineCharts() throws Exception {
        AshtakVarga screen = MenuRow.open(AshtakVarga.class, R.id.list7, 15, 8, 1990, 10, 31);
        Spinner spinner = screen.findViewById(R.id.spnrAshtak);
        // Spinner entry p must make the screen request paths[p], so the order here has to match
        // the spinner's order.
        String[] paths = {"/planet_ashtak/Sun", "/planet_ashtak/Moon", "/planet_ashtak/Mars", "/planet_ashtak/Mercury",
                "/planet_ashtak/Jupiter", "/planet_ashtak/Venus", "/planet_ashtak/Saturn", "/planet_ashtak/Ascendant", "/sarvashtak/"};
        assertEquals(paths.length, spinner.getCount());
        // The sign names are the keys into ashtak_points, and their order fixes the order of the
        // grid's rows.
        String[] signs = screen.getResources().getStringArray(R.array.ashtakvarga_value);
        for (int p = 0; p < paths.length; p++) {
            // Selecting an entry makes the screen post a new request, and idling lets the
            // selection listener run; object then waits for that POST among the requests made
            // since open.
            spinner.setSelection(p);
            ShadowLooper.idleMainLooper();
            JSONObject points = MenuRow.object(paths[p]).getJSONObject("ashtak_points");
            StringBuilder want = new StringBuilder();
            for (String sign : signs) {
                want.append(lines(java.util.List.of(points.getJSONObject(sign)),
                        "sun", "moon", "mars", "mercury", "jupiter", "venus", "saturn", "ascendant", "total"));
            }
            await(want.toString(), () -> {
                StringBuilder grid = new StringBuilder();
                // 108 cells are read nine per line, with "|" between them and a newline after
                // every ninth, giving 12 lines; cell 10 starts the second line.
                for (int cell = 1; cell <= 108; cell++) {
                    grid.append(text(screen, MenuRow.id(screen, "planet" + cell))).append(cell % 9 == 0 ? "\n" : "|");
                }
                return grid.toString();
            });
        }
    }

    /** Each screen closes its dialogs when left and when the load fails; replies to tabs already gone are dropped. */
    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenClosesItsDialogWhenLeftAndWhenTheLoadFails() {
        // Each pair is a screen class and the ListMenu row that opens it; the cast back from
        // Object is unchecked, hence the suppression.
        Object[][] screens = {{VimshottariDashaMain.class, R.id.list4}, {YoginiDashaMain.class, R.id.list5},
                {ChardashaMain.class, R.id.list6}, {AshtakVarga.class, R.id.list7}};
        for (Object[] screen : screens) {
            // The opener is passed as a lambda, so TestSupport decides when the screen is opened.
            TestSupport.closesItsDialogWhenLeftAndWhenTheLoadFails(
                    () -> MenuRow.open((Class<? extends Activity>) screen[0], (int) screen[1], 15, 8, 1990, 10, 31));
        }
    }
}
