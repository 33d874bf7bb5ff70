/*
 * Checks the Panchang section: Welcome's grid tile at position 2 leads to PanchangListview, and
 * each of three rows opens a screen that loads data for a date and a place. Each test opens its
 * screen, then drives checkDates (picker, Next, Previous) and checkPlace (city search cancelled,
 * then a pick). Both return the form of the latest request, which is handed to StandIn.reply to
 * derive what the screen must show. settled is called between steps so replies arrive in order,
 * and the date left by checkDates (31-12-2025) is expected to carry into checkPlace's request.
 */
package com.fendavel.famouspanditapp.panchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Activity.LocationActivity;
import com.fendavel.famouspanditapp.Activities.Activity.Panchang.PanchangChaughadiya;
import com.fendavel.famouspanditapp.Activities.Activity.Panchang.PanchangHora;
import com.fendavel.famouspanditapp.Activities.Activity.Panchang.PanchangListview;
import com.fendavel.famouspanditapp.Activities.Activity.Panchang.PanchangView;
import com.fendavel.famouspanditapp.Activities.Activity.Welcome;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/**
 * Welcome's Panchang tile, then each of PanchangListview's rows, against the stand-ins: the dates
 * that the picker, Next and Previous choose and the place picked in the city search reach the
 * request, and the screen shows the stand-in's reply to that request.
 */
@RunWith(RobolectricTestRunner.class)
public class PanchangTest {
    /**
     * Request paths for the three screens; each is both matched by StandIn.sent and used as the
     * key for StandIn.reply.
     */
    private static final String PANCHANG = "/advanced_panchang/sunrise", HORA = "/hora_muhurta/", CHAUGHADIYA = "/chaughadiya_muhurta/";

    @Before
    public void setUp() {
        // Runs before every test, ahead of the first activity built.
        TestSupport.servers();
    }

    @Test
    public void panchangShowsTheChosenDayAndPlace() throws Exception {
        int start = StandIn.count();
        PanchangView a = open(R.id.list7, PanchangView.class);
        // With no place chosen yet the screen starts at Mumbai, which is why checkDates expects
        // latitude 19.076, longitude 72.8777 and zone 5.5 in the first request.
        assertEquals("Mumbai,Maharashtra,India", text(a, R.id.txtPlacePanch));
        // The panchang table is checked twice: once for the date left by checkDates, then for the
        // place picked in checkPlace.
        showsPanchang(a, checkDates(a, PANCHANG, start, R.id.txtPanchPrev, R.id.txtPanchCurr, R.id.txtPanchNext));
        showsPanchang(a, checkPlace(a, PANCHANG, R.id.linearSearchLocationPanchang, R.id.txtPlacePanch));
    }

    @Test
    public void horaShowsDayAndNightTablesForTheChosenDayAndPlace() throws Exception {
        int start = StandIn.count();
        PanchangHora a = open(R.id.list8, PanchangHora.class);
        // Only the hora object of the reply is used; it holds separate day and night arrays.
        JSONObject hora = StandIn.reply(HORA, checkDates(a, HORA, start, R.id.txtHoraPrev, R.id.txtHoraCurr, R.id.txtHoraNext))
                .getJSONObject("hora");
        // For hora, the slot name is read under "hora", although the view ids still use the word
        // muhurta, such as hora_day_muhurta1.
        showsSlots(a, hora.getJSONArray("day"), "hora_day_", "hora");
        showsSlots(a, hora.getJSONArray("night"), "hora_night_", "hora");
        // Ends on the day button, so the day table is the one showing when the place changes and
        // is rechecked below.
        switchTables(a, R.id.btn_hoda_day, R.id.btn_hoda_night, R.id.hora_day, R.id.hora_night);
        hora = StandIn.reply(HORA, checkPlace(a, HORA, R.id.linearSearchLocation_hora, R.id.txtPlaceHora)).getJSONObject("hora");
        // Only the day table is rechecked after the place change.
        showsSlots(a, hora.getJSONArray("day"), "hora_day_", "hora");
    }

    @Test
    public void chaughadiyaColoursEachSlotByItsMuhurta() throws Exception {
        int start = StandIn.count();
        PanchangChaughadiya a = open(R.id.list9, PanchangChaughadiya.class);
        // The form of the last date request (31-12-2025 after Previous) decides which reply the
        // first colour check uses.
        Map<String, String> form = checkDates(a, CHAUGHADIYA, start, R.id.txtChaughPrev, R.id.txtChaughCurr, R.id.txtChaughNext);
        showsMuhurtas(a, StandIn.reply(CHAUGHADIYA, form).getJSONObject("chaughadiya"));
        switchTables(a, R.id.btn_day_chaugh, R.id.btn_night_chaugh, R.id.chaughadiya_day, R.id.chaughadiya_night);
        // Counted inside checkPlace, so this form holds only the request made after the new place
        // came back.
        form = checkPlace(a, CHAUGHADIYA, R.id.linearSearchLocation_chau, R.id.txtPlaceChau);
        showsMuhurtas(a, StandIn.reply(CHAUGHADIYA, form).getJSONObject("chaughadiya"));
    }

    /** Welcome's Panchang tile, then the menu row; each screen is created from the intent its caller starts. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        GridView grid = welcome.findViewById(R.id.grid_view_image_text);
        // Position 2 of Welcome's grid is the tile the assertion below expects to open
        // PanchangListview.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent toMenu = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PanchangListview.class.getName(), toMenu.getComponent().getClassName());
        PanchangListview menu = Robolectric.buildActivity(PanchangListview.class, toMenu).setup().get();
        menu.findViewById(row).performClick();
        Intent toScreen = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), toScreen.getComponent().getClassName());
        // Built from the menu's intent rather than a bare one, so any extras the menu adds reach
        // the screen.
        return TestSupport.start(screen, toScreen);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the reply to the latest date change is shown, so an older reply cannot land after a newer one. */
    private static void settled() {
        // Uses the latest dialog: each load shows one and closes it when the reply is written.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Today and Mumbai at start; then the picker's 31 December 2025, Next across the year end and Previous back. */
    private static Map<String, String> checkDates(Activity a, String path, int start, int prev, int curr, int next) {
        // Read at call time so the first request is checked against the device date; MONTH is
        // zero-based, hence the +1 below (March is 2, sent as 3).
        Calendar today = Calendar.getInstance();
        StandIn.sent(path, start, "day", today.get(Calendar.DAY_OF_MONTH), "month", today.get(Calendar.MONTH) + 1,
                "year", today.get(Calendar.YEAR), "lat", 19.076, "lon", 72.8777, "tzone", 5.5);
        // Must finish before the count is taken, or the first load's request could be counted as
        // the picker's.
        settled();
        int since = StandIn.count();
        a.findViewById(curr).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picked as a year's last day so that Next must roll over day, month and year together.
        picker.updateDate(2025, Calendar.DECEMBER, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.sent(path, since, "day", 31, "month", 12, "year", 2025);
        // The current-date label is formatted as day-full month name-year, without zero padding.
        assertEquals("31-December-2025", text(a, curr));
        settled();
        since = StandIn.count();
        a.findViewById(next).performClick();
        // Next from 31 December 2025 must send 1/1/2026, and latitude 19.076 shows that the place
        // was kept across the date change.
        StandIn.sent(path, since, "day", 1, "month", 1, "year", 2026, "lat", 19.076);
        assertEquals("1-January-2026", text(a, curr));
        settled();
        since = StandIn.count();
        // Previous rolls back over the year end, and the returned form is the one callers use for
        // the expected reply.
        a.findViewById(prev).performClick();
        assertEquals("31-December-2025", text(a, curr));
        return StandIn.sent(path, since, "day", 31, "month", 12, "year", 2025);
    }

    /**
     * Back from the city search (no result) keeps the screen and its place; then Kathmandu (UTC+5:45)
     * picked there sends the stand-in's coordinates and time zone, with the date kept.
     */
    private static Map<String, String> checkPlace(Activity a, String path, int row, int placeText) throws Exception {
        // The place row starts LocationActivity for a result, so the reply comes back through
        // receiveResult and not a new screen.
        a.findViewById(row).performClick();
        Intent toSearch = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), toSearch.getComponent().getClassName());
        // A cancelled result with null data must neither close the screen nor change the shown
        // place.
        shadowOf(a).receiveResult(toSearch, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        assertEquals("Mumbai,Maharashtra,India", text(a, placeText));

        a.findViewById(row).performClick();
        toSearch = shadowOf(a).getNextStartedActivityForResult().intent;
        LocationActivity search = Robolectric.buildActivity(LocationActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.editTextListCity)).setText("Kath");
        ListView list = search.findViewById(R.id.listViewCityList);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        // The search sets its result and finishes after the pick; that result is handed to the
        // Panchang screen by hand below.
        TestSupport.waitUntil(search::isFinishing);
        // Counted before delivering the result, so only the request the new place triggers is
        // matched.
        int since = StandIn.count();
        shadowOf(a).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // The expected place is rebuilt by replaying the same chain: the first autocomplete
        // prediction's reference, its details, their coordinates, then the time zone for those
        // coordinates now.
        String ref = StandIn.maps("/place/autocomplete/json?key=k&input=Kath").getJSONArray("predictions").getJSONObject(0).getString("reference");
        JSONObject place = StandIn.maps("/place/details/json?key=k&reference=" + ref).getJSONObject("result");
        JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
        // The timestamp is the current time in seconds, matching a zone lookup made at the same
        // moment.
        JSONObject zone = StandIn.maps("/timezone/json?key=k&timestamp=" + System.currentTimeMillis() / 1000
                + "&location=" + at.getDouble("lat") + "," + at.getDouble("lng"));
        assertEquals(place.getString("formatted_address"), text(a, placeText));
        // rawOffset is in seconds; for UTC+5:45 it is 20700, and 20700 / 3600.0 gives 5.75, while
        // integer division would give 5.
        return StandIn.sent(path, since, "lat", at.getDouble("lat"), "lon", at.getDouble("lng"),
                "tzone", zone.getInt("rawOffset") / 3600.0, "day", 31, "month", 12, "year", 2025);
    }

    /** The 23 fields, each as PanchangView writes it from the stand-in's reply. */
    private static void showsPanchang(Activity a, Map<String, String> form) throws Exception {
        JSONObject r = StandIn.reply(PANCHANG, form);
        JSONObject maah = r.getJSONObject("hindu_maah");
        String[] expected = {r.getString("day"), upto(r, "tithi", "tithi_name"), upto(r, "nakshatra", "nak_name"),
                upto(r, "yog", "yog_name"), upto(r, "karan", "karan_name"), maah.getString("purnimanta"), maah.getString("amanta"),
                r.getString("vikram_samvat") + " - " + r.getString("vkram_samvat_name"),
                r.getString("shaka_samvat") + " - " + r.getString("shaka_samvat_name"), r.getString("sunrise"), r.getString("sunset"),
                r.getString("moonrise"), r.getString("moonset"), r.getString("sun_sign"), r.getString("moon_sign"), r.getString("ritu"),
                r.getString("ayana"), span(r, "abhijit_muhurta", " TO "), span(r, "rahukaal", " TO \n "), span(r, "guliKaal", " TO \n"),
                span(r, "yamghant_kaal", " TO \n"), r.getString("disha_shool"), r.getString("moon_nivas")};
        // The ids panchangviewtextans1 to panchangviewtextans23 follow the order of expected
        // above.
        String[] ids = new String[23];
        for (int i = 0; i < 23; i++) {
            ids[i] = "panchangviewtextans" + (i + 1);
        }
        StandIn.shows(a, ids, expected);
    }

    private static String upto(JSONObject r, String key, String name) throws Exception {
        JSONObject end = r.getJSONObject(key).getJSONObject("end_time");
        // Parts are joined without zero padding, so an end of hour 9, minute 5, second 7 reads
        // "name upto 9:5:7".
        return r.getJSONObject(key).getJSONObject("details").getString(name) + " upto " + end.getInt("hour") + ":"
                + end.getInt("minute") + ":" + end.getInt("second");
    }

    private static String span(JSONObject r, String key, String to) throws Exception {
        // Separators differ per field (" TO ", " TO \n ", " TO \n") because each must equal
        // exactly what the screen writes.
        return r.getJSONObject(key).getString("start") + to + r.getJSONObject(key).getString("end");
    }

    /** Row n of a table shows slot n-1: its time and its name. */
    private static void showsSlots(Activity a, JSONArray slots, String prefix, String key) throws Exception {
        // Two entries per slot: slot i fills positions 2i (time) and 2i+1 (name), so slot 0 maps
        // to prefix+"time1" and prefix+"muhurta1".
        String[] ids = new String[slots.length() * 2], expected = new String[ids.length];
        for (int i = 0; i < slots.length(); i++) {
            ids[2 * i] = prefix + "time" + (i + 1);
            expected[2 * i] = slots.getJSONObject(i).getString("time");
            ids[2 * i + 1] = prefix + "muhurta" + (i + 1);
            expected[2 * i + 1] = slots.getJSONObject(i).getString(key);
        }
        StandIn.shows(a, ids, expected);
    }

    /** Both tables shown, and each row coloured good (lightGreen), neutral (blue) or bad (lightREd) by its muhurta. */
    private static void showsMuhurtas(Activity a, JSONObject chaughadiya) throws Exception {
        showsSlots(a, chaughadiya.getJSONArray("day"), "day_", "muhurta");
        showsSlots(a, chaughadiya.getJSONArray("night"), "night_", "muhurta");
        for (String half : new String[]{"day", "night"}) {
            JSONArray slots = chaughadiya.getJSONArray(half);
            // Exactly eight slots per half are required, because the row ids below run only from 1
            // to 8.
            assertEquals(8, slots.length());
            for (int i = 0; i < 8; i++) {
                String name = slots.getJSONObject(i).getString("muhurta");
                // matches needs the whole name, so only Amrit, Shubh or Labh exactly give green
                // and Char gives blue; any other name gives red.
                int colour = name.matches("Amrit|Shubh|Labh") ? R.color.lightGreen : name.equals("Char") ? R.color.blue : R.color.lightREd;
                // Row ids are the half's first letter plus the slot number, so day slot 0 is d1
                // and night slot 7 is n8.
                View row = a.findViewById(a.getResources().getIdentifier(half.charAt(0) + "" + (i + 1), "id", a.getPackageName()));
                assertEquals(half + " " + (i + 1) + " " + name, a.getResources().getColor(colour), ((ColorDrawable) row.getBackground()).getColor());
            }
        }
    }

    /** The night button shows only the night table, the day button only the day table. */
    private static void switchTables(Activity a, int dayButton, int nightButton, int dayTable, int nightTable) {
        // Night first, then day, so the check ends with the day table showing, as the callers'
        // later checks need.
        a.findViewById(nightButton).performClick();
        assertEquals(View.GONE, a.findViewById(dayTable).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(nightTable).getVisibility());
        a.findViewById(dayButton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(dayTable).getVisibility());
        assertEquals(View.GONE, a.findViewById(nightTable).getVisibility());
    }

    /** Each screen closes its dialog when left and when the load fails. */
    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenClosesItsDialogWhenLeftAndWhenTheLoadFails() {
        // Each entry pairs a PanchangListview row id with the screen class it must open.
        Object[][] screens = {{R.id.list7, PanchangView.class}, {R.id.list8, PanchangHora.class},
                {R.id.list9, PanchangChaughadiya.class}};
        for (Object[] screen : screens) {
            TestSupport.closesItsDialogWhenLeftAndWhenTheLoadFails(
                    () -> open((int) screen[0], (Class<? extends Activity>) screen[1]));
        }
    }
}
