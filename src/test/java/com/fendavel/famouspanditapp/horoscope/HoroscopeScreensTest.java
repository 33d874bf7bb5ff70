/*
 * Opens each horoscope screen of ListMenu the way a user would. open saves a profile, clicks a
 * menu row and starts whatever activity that row's intent names, and remembers the profile for
 * standIn. standIn rebuilds the form body the app posts and obtains the expected reply from
 * TestSupport.astrologyReply. Screens load asynchronously, so each test waits on one view or on a
 * request before comparing. Charts are checked by recording drawText calls on a TextCanvas and
 * mapping their coordinates to chart regions or grid cells, and the number of charts drawn is
 * counted from "HoroChart" log entries.
 */
package com.fendavel.famouspanditapp.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Activity.ChartViewSouth;
import com.fendavel.famouspanditapp.Activities.Activity.ListMenu;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.StubServers;

/**
 * Horoscope screens of ListMenu rows list0..list3 and list12..list14, each opened from the menu
 * with a saved profile and checked against what the stand-in astrology server computes for it.
 */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeScreensTest {

    /** Two births that give different signs, nakshatras and reports. */
    private static final Object[][] PROFILES = {
            {"Asha", 15, 8, 1990, 10, 30, "Mumbai", 19.076f, 72.8777f, 5.5f},
            {"Ravi", 3, 1, 1985, 22, 5, "Delhi", 28.6139f, 77.209f, 5.5f},
    };

    private StubServers servers;
    /**
     * Set by open and read by standIn, so standIn gives the reply for the profile of the screen
     * opened last.
     */
    private Object[] profile;

    @Before
    public void setUp() {
        // Each test gets the stub servers here. The request list and logs are compared against
        // counts taken during the test rather than assumed empty.
        servers = TestSupport.servers();
    }

    /** Saves the profile on ListMenu, taps the row and starts the screen from the intent it built. */
    private Activity open(Object[] p, int row) throws Exception {
        profile = p;
        ListMenu menu = Robolectric.buildActivity(ListMenu.class).setup().get();
        // The casts follow the PROFILES column order: name, day, month, year, hour, minute, place,
        // latitude, longitude, time zone. A row of other types throws ClassCastException.
        TestSupport.saveProfile(menu, (String) p[0], (int) p[1], (int) p[2], (int) p[3], (int) p[4], (int) p[5],
                (String) p[6], (float) p[7], (float) p[8], (float) p[9]);
        // The click only records an intent on the menu; the screen is started below from that
        // intent.
        menu.findViewById(row).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return TestSupport.start(screen, intent);
    }

    /** The stand-in's reply for the current profile, posted as the app posts it. */
    private String standIn(String path) throws Exception {
        Object[] p = profile;
        StringBuilder form = new StringBuilder();
        String[] keys = {"day", "month", "year", "hour", "min", "lat", "lon", "tzone"};
        for (int i = 0; i < keys.length; i++) {
            // Key i reads column i + 1 while i is below 5 (day to minute are columns 1 to 5). From
            // i = 5 one more is added to skip the place name in column 6, so lat (i = 5) reads
            // p[7] and tzone (i = 7) reads p[9]. Joined, this gives for example
            // day=15&month=8&...&tzone=5.5.
            form.append(i > 0 ? "&" : "").append(keys[i]).append('=').append(p[i + 1 + (i >= 5 ? 1 : 0)]);
        }
        return TestSupport.astrologyReply(path, form.toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForText(Activity a, int id, String expected) {
        // Retries the comparison until the view shows exactly the expected text.
        TestSupport.waitUntil(() -> expected.equals(text(a, id)));
    }

    /** Waits until the app has requested path since request number from. */
    private void waitForRequest(int from, String path) {
        // Only requests from index from onward are scanned, so the same request made by an earlier
        // screen or profile cannot satisfy the wait.
        TestSupport.waitUntil(() -> {
            List<String> all = servers.requests();
            for (String r : all.subList(from, all.size())) {
                // The space after the path prevents prefix matches: waiting for /horo_chart/D1
                // does not accept a request for /horo_chart/D10.
                if (r.startsWith("POST /v1" + path + " ")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void dailyPredictionShowsTodayAndTheSixPredictions() throws Exception {
        for (Object[] p : PROFILES) {
            Activity a = open(p, R.id.list0);
            JSONObject prediction = new JSONObject(standIn("/daily_nakshatra_prediction/")).getJSONObject("prediction");
            // Only txtTravel is waited on. The other five predictions are asserted straight away,
            // so they must already be filled once travel is.
            waitForText(a, R.id.txtTravel, prediction.getString("travel"));
            assertEquals(prediction.getString("health"), text(a, R.id.txtHealth));
            assertEquals(prediction.getString("emotions"), text(a, R.id.txtEmotions));
            assertEquals(prediction.getString("profession"), text(a, R.id.txtProfession));
            assertEquals(prediction.getString("luck"), text(a, R.id.txtLuck));
            assertEquals(prediction.getString("personal_life"), text(a, R.id.txtPersonal));
            Calendar now = Calendar.getInstance();
            // The date is the day of month, the month name from R.array.Months indexed by the
            // zero-based Calendar.MONTH, and the year. On the fifth day of the sixth month it is
            // "5-" + Months[5] + "-" + year.
            assertEquals(now.get(Calendar.DAY_OF_MONTH) + "-" + a.getResources().getStringArray(R.array.Months)[now.get(Calendar.MONTH)]
                    + "-" + now.get(Calendar.YEAR), text(a, R.id.txtDailyPDate));
        }
    }

    @Test
    public void astroDetailsTabsShowBirthDetailsPanchangAndAvakahadaChakra() throws Exception {
        for (Object[] p : PROFILES) {
            Activity a = open(p, R.id.list1);
            TabLayout tabs = a.findViewById(R.id.astrotabs);
            String[] titles = a.getResources().getStringArray(R.array.astrodetails);
            // Only the first three tab titles are compared; the array may hold more.
            for (int i = 0; i < 3; i++) {
                assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            }
            JSONObject birth = new JSONObject(standIn("/birth_details/"));
            // timezone is the wait target for the birth tab. Name and place are checked against
            // the saved profile, not against the reply.
            waitForText(a, R.id.birth_timezone, birth.getString("timezone"));
            assertEquals(p[0], text(a, R.id.birth_name));
            assertEquals(p[6], text(a, R.id.birth_birthplace));
            assertEquals(birth.getString("day") + "/" + birth.getString("month") + "/" + birth.getString("year"),
                    text(a, R.id.birth_birthdate));
            assertEquals(birth.getString("hour") + ":" + birth.getString("minute"), text(a, R.id.birth_birthtime));
            assertEquals(birth.getString("latitude"), text(a, R.id.birth_latitude));
            assertEquals(birth.getString("longitude"), text(a, R.id.birth_longitude));

            JSONObject panchang = new JSONObject(standIn("/basic_panchang/"));
            waitForText(a, R.id.Bpanchang_suns, panchang.getString("sunset"));
            String[] keys = {"day", "tithi", "yog", "nakshatra", "karan", "sunrise"};
            int[] ids = {R.id.Bpanchang_day, R.id.Bpanchang_tithi, R.id.Bpanchang_yog, R.id.Bpanchang_nak, R.id.Bpanchang_karan,
                    R.id.Bpanchang_sunr};
            for (int i = 0; i < keys.length; i++) {
                // The key is the assertion message, so a failure names the field that differs.
                assertEquals(keys[i], panchang.getString(keys[i]), text(a, ids[i]));
            }

            // The third tab's views exist only after it is selected. The wait therefore first
            // needs R.id.Paya to exist and then needs it to show the reply's paya.
            tabs.getTabAt(2).select();
            JSONObject astro = new JSONObject(standIn("/astro_details/"));
            TestSupport.waitUntil(() -> a.findViewById(R.id.Paya) != null);
            waitForText(a, R.id.Paya, astro.getString("paya"));
            // The keys are spelled as the reply spells them and are index-aligned with ids, so for
            // example "Naksahtra" is compared with R.id.Nakshatra.
            keys = new String[]{"Varna", "Vashya", "Yoni", "Gan", "Nadi", "Naksahtra", "NaksahtraLord", "Charan", "Yog", "Karan",
                    "yunja", "tatva", "name_alphabet", "SignLord"};
            ids = new int[]{R.id.Varna, R.id.Vashya, R.id.Yoni, R.id.Gan, R.id.Nadi, R.id.Nakshatra, R.id.Nak_lord, R.id.Charan,
                    R.id.Yog, R.id.Karan, R.id.Yunja, R.id.tatva, R.id.Name_Aplhabet, R.id.Rasi_Lord};
            for (int i = 0; i < keys.length; i++) {
                assertEquals(keys[i], astro.getString(keys[i]), text(a, ids[i]));
            }
        }
    }

    /** Records the texts a chart draws, with where it draws them. */
    private static class TextCanvas extends Canvas {
        /**
         * One {text, x, y} entry per drawText call, in call order. Lines, paths and other draw
         * calls are not recorded, so only text and its position are checked.
         */
        final List<Object[]> texts = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(new Object[]{text, x, y});
        }
    }

    private static TextCanvas drawn(View chart) {
        TextCanvas canvas = new TextCanvas();
        // The chart draws at its current laid-out size into the recording canvas; no bitmap is
        // needed because only drawText calls matter.
        chart.draw(canvas);
        return canvas;
    }

    private static View lastChart(Activity a) {
        FrameLayout frame = a.findViewById(R.id.chartView);
        // The last child is checked because that is the view added most recently. The chart test
        // separately asserts that the frame holds a single child.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /** North: each house's sign and planets in house order, house 1 top centre, 4 left, 7 bottom, 10 right. */
    private static void assertNorth(View chart, JSONArray houses) throws Exception {
        StringBuilder expected = new StringBuilder(), actual = new StringBuilder();
        // The expected string lists, for each house, its sign number followed by its planet
        // abbreviations. A house with sign 5 and planets Su and Me contributes "5SuMe".
        for (int h = 0; h < 12; h++) {
            expected.append(houses.getJSONObject(h).getInt("sign"));
            JSONArray planets = houses.getJSONObject(h).getJSONArray("planet_small");
            for (int k = 0; k < planets.length(); k++) {
                expected.append(planets.getString(k));
            }
        }
        List<Object[]> texts = drawn(chart).texts;
        List<float[]> signAt = new ArrayList<>();
        for (Object[] t : texts) {
            actual.append(t[0]);
        }
        // Concatenating every drawn text in order must equal that string, which checks both
        // content and house order.
        assertEquals(expected.toString(), actual.toString());
        for (int h = 0, i = 0; h < 12; h++) {
            // Each house's sign text is searched for from where the previous search stopped, so
            // the twelve positions are taken in house order.
            while (!texts.get(i)[0].equals("" + houses.getJSONObject(h).getInt("sign"))) {
                i++;
            }
            signAt.add(new float[]{(float) texts.get(i)[1], (float) texts.get(i)[2]});
        }
        // Both coordinates are compared with half the width, which treats the chart as square. For
        // a 320-wide chart half is 160, so the house 4 sign needs x below 160 and y between 80 and
        // 240.
        float half = chart.getWidth() / 2f;
        assertTrue(Math.abs(signAt.get(0)[0] - half) < 1 && signAt.get(0)[1] < half);
        assertTrue(signAt.get(3)[0] < half && Math.abs(signAt.get(3)[1] - half) < half / 2);
        assertTrue(Math.abs(signAt.get(6)[0] - half) < 1 && signAt.get(6)[1] > half);
        assertTrue(signAt.get(9)[0] > half && Math.abs(signAt.get(9)[1] - half) < half / 2);
    }

    /** South: "Asc" in the cell of house 1's sign, and each house's planets in the cell of its sign. */
    private static void assertSouth(View chart, JSONArray houses) throws Exception {
        // cells[sign - 1] is the {column, row} of that sign in a 4 by 4 grid, going round the
        // border: sign 1 is at column 1 row 0, sign 4 at column 3 row 1, and sign 12 at the corner
        // 0, 0. A sign outside 1 to 12 throws ArrayIndexOutOfBoundsException.
        int[][] cells = {{1, 0}, {2, 0}, {3, 0}, {3, 1}, {3, 2}, {3, 3}, {2, 3}, {1, 3}, {0, 3}, {0, 2}, {0, 1}, {0, 0}};
        float cell = chart.getWidth() / 4f;
        List<Object[]> texts = drawn(chart).texts;
        int i = 0;
        for (int h = 0; h < 12; h++) {
            int[] at = cells[houses.getJSONObject(h).getInt("sign") - 1];
            // Only house 1 expects "Asc" before its planets. A later house with no planets expects
            // an empty string and consumes no texts.
            StringBuilder planets = new StringBuilder(h == 0 ? "Asc" : "");
            JSONArray small = houses.getJSONObject(h).getJSONArray("planet_small");
            for (int k = 0; k < small.length(); k++) {
                planets.append(small.getString(k));
            }
            StringBuilder inCell = new StringBuilder();
            // Texts are consumed in draw order until their joined length reaches the expected
            // length, and each must lie in the house's cell. Truncating x / cell gives the column
            // and y / cell the row: with width 400, cell is 100 and a text at (150, 30) is column
            // 1 row 0, the cell of sign 1.
            while (inCell.length() < planets.length()) {
                Object[] t = texts.get(i++);
                assertEquals("house " + (h + 1), at[0], (int) ((float) t[1] / cell));
                assertEquals("house " + (h + 1), at[1], (int) ((float) t[2] / cell));
                inCell.append(t[0]);
            }
            assertEquals(planets.toString(), inCell.toString());
        }
        // After twelve houses every recorded text must have been consumed, so the chart draws
        // nothing beyond Asc and the planets.
        assertEquals(i, texts.size());
    }

    /** Charts drawn so far: HoroscopeChart logs "HoroChart" after each drawing. */
    private static int chartsDrawn() {
        // ShadowLog keeps entries for the whole test, so callers compare against a count taken
        // earlier.
        return ShadowLog.getLogsForTag("HoroChart").size();
    }

    @Test
    public void horoscopeChartDrawsD1ThenEachSpinnerChartAndSwitchesStyle() throws Exception {
        // Index-aligned with spinner positions. Position 0, D1, is shown at start, so the loop
        // below begins at 1.
        String[] types = {"D1", "chalit", "MOON", "SUN", "D2", "D3", "D4", "D5", "D7", "D8", "D9", "D10", "D12", "D16", "D20",
                "D24", "D27", "D30", "D40", "D45", "D60"};
        for (Object[] p : PROFILES) {
            int drawn = chartsDrawn();
            Activity a = open(p, R.id.list2);
            // onCreate's request and the spinner's first selection both ask for D1; one chart shows
            TestSupport.waitUntil(() -> chartsDrawn() == drawn + 2);
            // Two drawings but one child means the second drawing replaced the first view rather
            // than adding a second one.
            assertEquals(1, ((FrameLayout) a.findViewById(R.id.chartView)).getChildCount());
            assertNorth(lastChart(a), new JSONArray(standIn("/horo_chart/D1")));

            Spinner spinner = a.findViewById(R.id.spnrCharts);
            assertEquals(types.length, spinner.getCount());
            for (int i = 1; i < types.length; i++) {
                // The item label need only contain the type name, ignoring case; a label such as
                // "Chalit Chart" matches chalit.
                assertTrue(spinner.getItemAtPosition(i).toString().toLowerCase().contains(types[i].toLowerCase()));
                // Both counters are read before the selection changes, so the waits below see only
                // the work this selection caused.
                int from = servers.requests().size(), before = chartsDrawn();
                spinner.setSelection(i, false);
                // The request is awaited first and then a new drawing, because a request alone
                // does not mean the chart was redrawn.
                waitForRequest(from, "/horo_chart/" + types[i]);
                TestSupport.waitUntil(() -> chartsDrawn() == before + 1);
                assertNorth(lastChart(a), new JSONArray(standIn("/horo_chart/" + types[i])));
            }

            FrameLayout frame = a.findViewById(R.id.chartView);
            TextView north = a.findViewById(R.id.btn_north), south = a.findViewById(R.id.btn_south);
            int before = chartsDrawn();
            south.performClick();
            // The colours are asserted without waiting, so the buttons must change within the
            // click itself. Only the redraw is awaited.
            assertEquals(Color.WHITE, south.getCurrentTextColor());
            assertEquals(Color.DKGRAY, north.getCurrentTextColor());
            TestSupport.waitUntil(() -> chartsDrawn() == before + 1);
            assertEquals(1, frame.getChildCount());
            assertTrue(lastChart(a) instanceof ChartViewSouth);
            // The spinner was left on the last type, D60, so switching style redraws that chart.
            assertSouth(lastChart(a), new JSONArray(standIn("/horo_chart/D60")));

            north.performClick();
            assertEquals(Color.WHITE, north.getCurrentTextColor());
            assertEquals(Color.DKGRAY, south.getCurrentTextColor());
            // before + 2 because the south drawing already added one.
            TestSupport.waitUntil(() -> chartsDrawn() == before + 2);
            assertEquals(1, frame.getChildCount());
            assertFalse(lastChart(a) instanceof ChartViewSouth);
            assertNorth(lastChart(a), new JSONArray(standIn("/horo_chart/D60")));
        }
    }

    @Test
    public void planetaryPositionsFillsTenCardsThatOpenAndClose() throws Exception {
        int[] heads = {R.id.textViewplanetc1, R.id.textViewplanetc2, R.id.textViewplanetc3, R.id.textViewplanetc4,
                R.id.textViewplanetc5, R.id.textViewplanetc6, R.id.textViewplanetc7, R.id.textViewplanetc8, R.id.textViewplanetc9,
                R.id.textViewplanetc10};
        for (Object[] p : PROFILES) {
            Activity a = open(p, R.id.list3);
            JSONArray planets = new JSONArray(standIn("/planets/"));
            // The tenth card's retro field is the wait target. All ten cards are then checked
            // without waiting.
            TestSupport.waitUntil(() -> text(a, R.id.planet_retro10).length() > 0);
            for (int i = 0; i < 10; i++) {
                JSONObject planet = planets.getJSONObject(i);
                double deg = planet.getDouble("normDegree");
                // The degree is split by truncation: 12.625 gives d 12, then 0.625 * 60 = 37.5
                // gives m 37, then 0.5 * 60 = 30 gives s 30, shown as "12:37:30".
                int d = (int) deg, m = (int) ((deg - d) * 60), s = (int) (((deg - d) * 60 - m) * 60);
                // The spacing is part of the expected text: two spaces on each side of Rashi and
                // before Degree.
                assertEquals(planet.getString("name") + " in " + planet.getString("sign") + "  Rashi  " + d + ":" + m + ":" + s
                        + "  Degree", text(a, heads[i]));
                // View ids are built by name with suffixes 1 to 10 and resolved through
                // getIdentifier. A misspelt name gives id 0, and the lookup finds no view.
                String n = "" + (i + 1);
                assertEquals(planet.getString("signLord"), text(a, id(a, "planet_sign" + n)));
                assertEquals(planet.getString("nakshatra"), text(a, id(a, "planet_naksh" + n)));
                assertEquals(planet.getString("nakshatraLord"), text(a, id(a, "planet_nak" + n)));
                assertEquals(planet.getString("house"), text(a, id(a, "planet_house" + n)));
                assertEquals(planet.getString("nakshatra_pad"), text(a, id(a, "planet_nakPad" + n)));
                assertEquals(planet.getBoolean("isRetro") ? "Yes" : "No", text(a, id(a, "planet_retro" + n)));

                View header = a.findViewById(id(a, "planetrycard" + n));
                View details = a.findViewById(id(a, "linearPlanetPos" + n));
                ImageView arrow = a.findViewById(id(a, "imgviewopen" + n));
                // Each card starts collapsed. Every header click toggles the details and swaps the
                // arrow between its up and down drawables.
                assertEquals(View.GONE, details.getVisibility());
                header.performClick();
                assertEquals(View.VISIBLE, details.getVisibility());
                // getCreatedFromResId gives the resource the background drawable was loaded from,
                // which identifies the arrow image.
                assertEquals(R.drawable.ic_arrows_up, shadowOf(arrow.getBackground()).getCreatedFromResId());
                header.performClick();
                assertEquals(View.GONE, details.getVisibility());
                assertEquals(R.drawable.ic_arrows_down, shadowOf(arrow.getBackground()).getCreatedFromResId());
            }
            // Fixed values for both profiles: in their replies the first planet is not retrograde
            // and the eighth is.
            assertEquals("No", text(a, R.id.planet_retro1));
            assertEquals("Yes", text(a, R.id.planet_retro8));
        }
    }

    private static int id(Activity a, String name) {
        // Resolves an id by name in the app's package; an unknown name returns 0.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void ascendantReportShowsTheSignItsImageAndTheReport() throws Exception {
        List<String> signs = new ArrayList<>();
        for (Object[] p : PROFILES) {
            Activity a = open(p, R.id.list12);
            JSONObject report = new JSONObject(standIn("/general_ascendant_report/")).getJSONObject("asc_report");
            String sign = report.getString("ascendant");
            waitForText(a, R.id.txtAscendant, report.getString("report"));
            assertEquals(sign, text(a, R.id.txtAscendantSign));
            ImageView image = a.findViewById(R.id.imgAscendantSign);
            // The drawable name is "ic_" plus the sign in lower case, so "Leo" becomes ic_leo;
            // Scorpio alone maps to ic_scorpion.
            String drawable = sign.equals("Scorpio") ? "ic_scorpion" : "ic_" + sign.toLowerCase();
            assertEquals(a.getResources().getIdentifier(drawable, "drawable", a.getPackageName()),
                    shadowOf(image.getDrawable()).getCreatedFromResId());
            signs.add(sign);
        }
        // The two profiles must give different ascendants, so the text and image checks cover more
        // than one sign.
        assertFalse(signs.get(0).equals(signs.get(1)));
    }

    /** Sun (or Moon) at start, then each spinner planet requests its own path and shows its report. */
    private void assertPlanetReports(int row, int spinnerId, int textId, String path, String key, String[] planets)
            throws Exception {
        for (Object[] p : PROFILES) {
            // The count is taken before open, so the startup request for the first planet is found
            // even if it is made during setup.
            int from = servers.requests().size();
            Activity a = open(p, row);
            waitForRequest(from, path + planets[0]);
            waitForText(a, textId, new JSONObject(standIn(path + planets[0])).getString(key));
            Spinner spinner = a.findViewById(spinnerId);
            assertEquals(planets.length, spinner.getCount());
            // Positions are walked from the last down to 1, because position 0 was loaded at
            // start. With nine planets the order is 8, 7, ..., 1.
            for (int i = planets.length - 1; i > 0; i--) {
                // Each spinner label, in lower case, must equal the path suffix the screen
                // requests for that position.
                assertEquals(planets[i], spinner.getItemAtPosition(i).toString().toLowerCase());
                from = servers.requests().size();
                spinner.setSelection(i, false);
                waitForRequest(from, path + planets[i]);
                waitForText(a, textId, new JSONObject(standIn(path + planets[i])).getString(key));
            }
        }
    }

    @Test
    public void houseReportsShowTheReportOfEachPlanetPicked() throws Exception {
        assertPlanetReports(R.id.list13, R.id.houseSpinner, R.id.txtHouseReport, "/general_house_report/", "house_report",
                new String[]{"sun", "moon", "mercury", "venus", "mars", "jupiter", "saturn", "rahu", "ketu"});
    }

    @Test
    public void signReportsShowTheReportOfEachPlanetPicked() throws Exception {
        assertPlanetReports(R.id.list14, R.id.signSpinner, R.id.txtSignReport, "/general_rashi_report/", "rashi_report",
                new String[]{"moon", "mars", "mercury", "jupiter", "venus", "saturn"});
    }

    /** Leaving a screen before its reply closes its dialog; a failed load closes it and says so, and leaves the screen standing. */
    @Test
    public void eachScreenClosesItsDialogWhenLeftAndWhenTheLoadFails() {
        // rows, requests and untouched are index-aligned, one entry per screen.
        int[] rows = {R.id.list0, R.id.list1, R.id.list2, R.id.list3, R.id.list12, R.id.list13, R.id.list14};
        // requests each screen makes at start: the first two astro tabs; onCreate's and the spinner's first pick
        int[] requests = {1, 2, 2, 1, 1, 2, 2};
        // Views that must stay empty after a failed load: a TextView with no text, or the chart
        // FrameLayout with no children.
        int[] untouched = {R.id.txtHealth, R.id.birth_birthdate, R.id.chartView, R.id.planet_house1, R.id.txtAscendant,
                R.id.txtHouseReport, R.id.txtSignReport};
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            // Failed loads are counted through log entries under "TAG". expected adds this
            // screen's startup requests, so list1, with two tabs loading, must log two more
            // entries.
            int failures = ShadowLog.getLogsForTag("TAG").size();
            // The checked exceptions of open cannot leave the lambda, so they are rethrown
            // unchecked.
            Activity a = TestSupport.closesItsDialogWhenLeftAndWhenTheLoadFails(() -> {
                try {
                    return open(PROFILES[0], row);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            int expected = failures + requests[i];
            TestSupport.waitUntil(() -> ShadowLog.getLogsForTag("TAG").size() == expected);
            View view = a.findViewById(untouched[i]);
            assertTrue(view instanceof FrameLayout ? ((FrameLayout) view).getChildCount() == 0
                    : ((TextView) view).getText().length() == 0);
            // After the failure the screen must still be open.
            assertFalse(a.isFinishing());
        }
    }
}
