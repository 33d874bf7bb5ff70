/*
 * Exercises the birth profile Form, the LocationActivity city search it opens for a result, and
 * the separate Location screen, all against the maps stub from StubServers. Helpers act as a user
 * would: search opens LocationActivity from the form's place row and types letter by letter, and
 * pick taps a suggestion and feeds the search's result back into the form. pickDate, pickTime and
 * save fill in and submit the form. Expected values come from querying the maps stub directly, so
 * the tests follow whatever it returns. Location's AsyncTasks are captured in locationTasks so
 * runLocationTasks can run them step by step. Two tests repoint the maps base to force connection
 * failures and restore it in a finally block.
 */
package com.fendavel.famouspanditapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Activity.Form;
import com.fendavel.famouspanditapp.Activities.Activity.ListMenu;
import com.fendavel.famouspanditapp.Activities.Activity.Location;
import com.fendavel.famouspanditapp.Activities.Activity.LocationActivity;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.Numerology;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;
import com.fendavel.famouspanditapp.datasets.ProfileDataS;
import com.fendavel.famouspanditapp.datasets.SharedPrefData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;

/** Jobs 3 and 4: the birth profile form and the city search it opens, and the older Location search. */
@RunWith(RobolectricTestRunner.class)
public class BirthProfileTest {

    /**
     * Shared stub servers, used for the maps base and to repoint the app after a test breaks it.
     */
    private StubServers servers;

    @Before
    public void setUp() {
        servers = TestSupport.servers();
    }

    /** The maps stand-in's own reply for a query below its base. */
    private JSONObject maps(String query) throws Exception {
        // Reads the stub's reply with a plain URL stream on the test thread, so the expectation
        // does not depend on the app's own parsing.
        try (InputStream in = new URL(servers.mapsBase() + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Form form(String welcomeTile) {
        // Builds Form from the intent the welcome screen starts for the tapped tile; that tile
        // decides which screen follows a successful save, as
        // numerologyKeyOpensNumerologyAfterSaving shows.
        return Robolectric.buildActivity(Form.class, HomeTest.tap(HomeTest.welcome(), welcomeTile)).setup().get();
    }

    /** Opens the city search from the form's place row and types the text one letter at a time. */
    private static LocationActivity search(Form form, String typed) {
        form.findViewById(R.id.linearPlace).performClick();
        // Building the search from the intent the form started for a result lets pick return the
        // result against that same request.
        LocationActivity search = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        EditText field = search.findViewById(R.id.editTextListCity);
        // Appending one character at a time fires the field's text listener on each step, as
        // typing does, rather than once for the whole word.
        for (char c : typed.toCharArray()) {
            field.append(String.valueOf(c));
        }
        return search;
    }

    private static List<String> rows(LocationActivity search) {
        ListView list = search.findViewById(R.id.listViewCityList);
        List<String> rows = new ArrayList<>();
        // Reads the adapter even when the list is hidden; shownRows below is the variant that
        // returns nothing while the list is hidden.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    /** Picks the row-th suggestion and hands the search's result back to the form, as Android does. */
    private static Intent pick(Form form, LocationActivity search, int row) {
        // Suggestions arrive asynchronously, so this waits until the requested row exists.
        TestSupport.waitUntil(() -> rows(search).size() > row);
        ListView list = search.findViewById(R.id.listViewCityList);
        // performItemClick needs a view for the row, which is taken from the adapter.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The result is read only once the search is finishing, after the pick's own work has
        // completed.
        TestSupport.waitUntil(search::isFinishing);
        Intent result = shadowOf(search).getResultIntent();
        // Delivers the result to the form by hand in place of the Android step; the form then
        // fills its place from it.
        shadowOf(form).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), result);
        return result;
    }

    /** Picks 15 August 1990 in the form's date dialog (the picker's months count from 0). */
    private static void pickDate(Form form) {
        form.findViewById(R.id.linearDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The saved profile is later expected to read month 8, so the form must add one to the
        // picker's month.
        date.updateDate(1990, 7, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickTime(Form form, int hour, int minute) {
        form.findViewById(R.id.linearTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String save(Form form) {
        form.findViewById(R.id.btn_FormSave).performClick();
        // The latest toast carries the form's validation message for this click.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void threeLettersListTheStandInsMatchesAndAPickFillsTheForm() throws Exception {
        Form form = form("Horoscope");
        LocationActivity search = search(form, "Del");
        // Asking the maps stub for the same input gives the list the screen should show, row for
        // row.
        JSONArray predictions = maps("/place/autocomplete/json?key=k&input=Del").getJSONArray("predictions");
        TestSupport.waitUntil(() -> rows(search).size() == predictions.length());
        for (int i = 0; i < predictions.length(); i++) {
            assertEquals(predictions.getJSONObject(i).getString("description"), rows(search).get(i));
        }
        // The last prediction is picked; its reference, URL-encoded, selects the details reply
        // that supplies the expected address and coordinates.
        int row = predictions.length() - 1;
        JSONObject place = maps("/place/details/json?key=k&reference="
                + URLEncoder.encode(predictions.getJSONObject(row).getString("reference"), "UTF-8")).getJSONObject("result");
        JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
        String address = place.getString("formatted_address");

        Intent result = pick(form, search, row);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(address, result.getStringExtra("GEO_NAME"));
        // Coordinates travel as strings, so the expected text is String.valueOf of the stub's
        // double.
        assertEquals(String.valueOf(at.getDouble("lat")), result.getStringExtra("GEO_LAT"));
        assertEquals(String.valueOf(at.getDouble("lng")), result.getStringExtra("GEO_LONG"));
        // The country code is the text after the address's last comma, trimmed; "Delhi, India"
        // would give "India".
        assertEquals(address.substring(address.lastIndexOf(',') + 1).trim(), result.getStringExtra("GEO_COUNTRY_CODE"));
        assertEquals("5.5", result.getStringExtra("GEO_TIMEZONE")); // an Asia/Kolkata city: UTC+05:30
        assertEquals(address, ((TextView) form.findViewById(R.id.txtPlace)).getText().toString());
    }

    @Test
    public void eachMissingFieldIsToldThenTheProfileIsSavedAndListMenuOpens() throws Exception {
        Form form = form("Horoscope");
        // Each save reports only the first missing field, in the order name, date, time, place, so
        // filling the fields one by one walks through every message.
        assertEquals("Please enter your name!", save(form));
        ((EditText) form.findViewById(R.id.edtProfileName)).setText("Asha");
        assertEquals("Please select date of birth!", save(form));
        pickDate(form);
        assertEquals("Please select time of birth!", save(form));
        pickTime(form, 0, 5);
        assertEquals("Please select place of birth!", save(form));
        // No failed save started another screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        Intent place = pick(form, search(form, "Pun"), 0);
        // Female is chosen so that the saved gender differs from any default and can be checked.
        form.findViewById(R.id.radioFemale).performClick();
        save(form);
        assertEquals(ListMenu.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        ProfileDataS saved = SharedPrefData.getInstance().getBirthDetails(form);
        assertEquals("Asha", saved.getName());
        assertEquals("Female", saved.getGender());
        // Hour 0 and minute 5 are stored as plain numbers, with no padding or 12-hour conversion.
        assertEquals("15 8 1990 0 5", saved.getDay() + " " + saved.getMonth() + " " + saved.getYear() + " "
                + saved.getHour() + " " + saved.getMinute());
        assertEquals(place.getStringExtra("GEO_NAME"), saved.getLocation());
        // The extras are strings and the profile holds floats, so they are parsed and compared
        // with zero tolerance: saving must yield exactly the parsed float.
        assertEquals(Float.parseFloat(place.getStringExtra("GEO_LAT")), saved.getLatitude(), 0f);
        assertEquals(Float.parseFloat(place.getStringExtra("GEO_LONG")), saved.getLongitude(), 0f);
        assertEquals(Float.parseFloat(place.getStringExtra("GEO_TIMEZONE")), saved.getTimezone(), 0f);
    }

    @Test
    public void numerologyKeyOpensNumerologyAfterSaving() {
        // The Numerology tile changes only which screen opens after saving; validation and storage
        // are the same.
        Form form = form("Numerology");
        ((EditText) form.findViewById(R.id.edtProfileName)).setText("Ravi");
        pickDate(form);
        pickTime(form, 10, 30);
        pick(form, search(form, "Jai"), 0);
        save(form);
        assertEquals(Numerology.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ravi", SharedPrefData.getInstance().getBirthDetails(form).getName());
    }

    private static void assertError(LocationActivity search, int message, int image) {
        // Error state: the error layout becomes visible with the given message and image, the list
        // is hidden and its adapter empty.
        TestSupport.waitUntil(() -> search.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        assertEquals(search.getString(message), ((TextView) search.findViewById(R.id.cityNotFoundText)).getText().toString());
        ImageView shown = search.findViewById(R.id.cityNotFoundImage);
        // getCreatedFromResId names the drawable resource the image was loaded from.
        assertEquals(image, shadowOf(shown.getDrawable()).getCreatedFromResId());
        assertFalse(search.findViewById(R.id.listViewCityList).isShown());
        assertTrue(rows(search).isEmpty());
    }

    @Test
    public void noMatchAndStandInDownShowTheirMessageAndImage() {
        // The stub is expected to return no predictions for "Qzx", which gives the zero-results
        // message.
        assertError(search(form("Horoscope"), "Qzx"), R.string.city_Zero_results, R.drawable.city_error);
        // Repoints the app's maps base so the next search cannot connect; the finally block
        // restores it, so later tests reach the stub again even if this assertion fails.
        System.setProperty("famouspandit.maps.base", "http://127.0.0.1:1/maps/api");
        try {
            assertError(search(form("Horoscope"), "Mum"), R.string.city_connection_error, R.drawable.connection_error);
        } finally {
            servers.pointApp();
        }
    }

    /** Location's background tasks, held here and run one at a time by runLocationTasks. */
    private final List<Runnable> locationTasks = new ArrayList<>();

    private Location location() {
        // overrideExecutor makes every AsyncTask hand its work to locationTasks instead of running
        // it, and it is set before the activity is built so the first tasks are caught.
        ShadowPausedAsyncTask.overrideExecutor(locationTasks::add);
        return Robolectric.buildActivity(Location.class).setup().get();
    }

    /** Runs the held tasks in order, each followed by its result on the main looper, until none is left. */
    private void runLocationTasks() {
        // run does the background part, and idling then delivers its result on the main thread,
        // which may queue the next task; the loop stops only when nothing new was queued.
        while (!locationTasks.isEmpty()) {
            locationTasks.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
    }

    /** The rows the list shows: none while it is hidden. */
    private static List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Testing isShown in the loop condition returns an empty list while the list is hidden.
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    private List<String> standInPlaces(String typed) throws Exception {
        JSONArray predictions = maps("/place/autocomplete/json?key=k&input=" + typed).getJSONArray("predictions");
        List<String> places = new ArrayList<>();
        for (int i = 0; i < predictions.length(); i++) {
            places.add(predictions.getJSONObject(i).getString("description"));
        }
        return places;
    }

    /** Types the text into Location's field one letter at a time. */
    private static void type(Location location, String typed) {
        EditText field = location.findViewById(R.id.edttxtCity);
        for (char c : typed.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static void pick(Location location, int row) {
        ListView list = location.findViewById(R.id.listLocation);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void locationListsWhatWasTypedAndAPickEndsWithItsTimeZoneThenANewSearchListsAgain() throws Exception {
        Location location = location();
        ListView list = location.findViewById(R.id.listLocation);
        type(location, "Delhi"); // "Delh" and "Delhi" each queue a search before either runs
        runLocationTasks();
        // Only the results for the full word must remain shown after both queued searches have
        // run.
        assertEquals(standInPlaces("Delhi"), shownRows(list));

        pick(location, 0); // then details, then the time zone
        runLocationTasks();
        // The pick replaces the typed text with the chosen place's description.
        assertEquals("Delhi, India", ((EditText) location.findViewById(R.id.edttxtCity)).getText().toString());
        // rawOffset is private, so it is read by reflection; it holds seconds as a string, and 5.5
        // hours times 3600 is 19800.
        Field rawOffset = Location.class.getDeclaredField("rawOffset");
        rawOffset.setAccessible(true);
        assertEquals("19800", rawOffset.get(location));

        ((EditText) location.findViewById(R.id.edttxtCity)).setText("Pune");
        // Setting new text after a pick must queue a fresh search and show the list again.
        runLocationTasks();
        assertEquals(standInPlaces("Pune"), shownRows(list));
    }

    @Test
    public void locationKeepsRunningWhenTheTimeZoneDownloadFails() throws Exception {
        Location location = location();
        type(location, "Pune");
        runLocationTasks();
        pick(location, 0);
        // Runs only the details task while the stub is still reachable, so the time zone request
        // is the one that meets the broken base.
        locationTasks.remove(0).run();
        ShadowLooper.idleMainLooper(); // the details reply: the next task will ask for the time zone
        System.setProperty("famouspandit.maps.base", "http://127.0.0.1:1/maps/api");
        try {
            runLocationTasks();
        } finally {
            servers.pointApp();
        }
        // The failed time zone download leaves the screen open and keeps the picked place in the
        // field.
        assertFalse(location.isFinishing());
        assertEquals("Pune, Maharashtra, India", ((EditText) location.findViewById(R.id.edttxtCity)).getText().toString());
    }
}
