package com.fendavel.famouspanditapp.dashadosha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Activity.ListMenu;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Supplier;

/** Opens a screen from its ListMenu row with a saved profile, and asks the stand-in what it answered. */
final class MenuRow {
    /** How many requests the stand-in had seen when the latest screen was opened. */
    private static int opened;

    private MenuRow() {
    }

    /** Saves the profile as Form does, clicks the row and starts the screen from the intent ListMenu built. */
    static <T extends Activity> T open(Class<T> screen, int row, int day, int month, int year, int hour, int min) {
        // Taken before anything is clicked, so last ignores posts made by screens opened earlier
        // in the same test.
        opened = TestSupport.servers().requests().size();
        ListMenu menu = Robolectric.buildActivity(ListMenu.class).setup().get();
        // The profile is saved before the row is clicked, because ListMenu builds its intent from
        // the saved profile.
        TestSupport.saveProfile(menu, "Asha", day, month, year, hour, min, "Jaipur", 26.9124f, 75.7873f, 5.5f);
        menu.findViewById(row).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // This fails fast if the row opens a screen other than the one the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = TestSupport.start(screen, intent);
        // Lets the screen's first callbacks run so its requests are posted before the caller waits
        // for them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The stand-in's reply to the last form the open screen posted to path, posted again with credentials. */
    static String reply(String path) throws Exception {
        // The trailing space ends the path, so "/manglik/" cannot match a longer path that begins
        // the same way.
        String prefix = "POST /v1" + path + " ";
        TestSupport.waitUntil(() -> last(prefix) != null);
        // The form body is what follows the prefix in the logged request line.
        return TestSupport.astrologyReply(path, last(prefix).substring(prefix.length()));
    }

    static JSONObject object(String path) throws Exception {
        return new JSONObject(reply(path));
    }

    static JSONArray array(String path) throws Exception {
        return new JSONArray(reply(path));
    }

    private static String last(String prefix) {
        List<String> requests = TestSupport.servers().requests();
        // Searches newest first and stops at opened, so the latest post from the current screen
        // wins and null means it has not posted yet.
        for (int i = requests.size() - 1; i >= opened; i--) {
            if (requests.get(i).startsWith(prefix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Runs the looper until actual shows expected; then compares them, so a miss shows both. */
    static void await(String expected, Supplier<String> actual) {
        try {
            TestSupport.waitUntil(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            // Reached only after the wait times out. It compares once more so the failure message
            // prints both strings.
            assertEquals(expected, actual.get());
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int id(Activity a, String name) {
        // Gives 0 when the package has no id with that name, and text then fails on the missing
        // view.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** Rows 1..n of the views named prefix + row, one "a|b|c" line per row. */
    static String rows(Activity a, int n, String... prefixes) {
        // Rows start at 1. For example, prefix "vimstart" with n 5 reads vimstart1 to vimstart5.
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            for (int p = 0; p < prefixes.length; p++) {
                s.append(p > 0 ? "|" : "").append(text(a, id(a, prefixes[p] + i)));
            }
            s.append('\n');
        }
        return s.toString();
    }

    /** The same lines from a reply: one per entry, the given keys of each. */
    static String lines(List<JSONObject> entries, String... keys) throws Exception {
        // Produces the same "a|b|c\n" shape as rows, so the two strings can be compared directly.
        StringBuilder s = new StringBuilder();
        for (JSONObject e : entries) {
            for (int k = 0; k < keys.length; k++) {
                s.append(k > 0 ? "|" : "").append(e.getString(keys[k]));
            }
            s.append('\n');
        }
        return s.toString();
    }

    static List<JSONObject> first(JSONArray array, int n) throws Exception {
        List<JSONObject> out = new java.util.ArrayList<>();
        // getJSONObject throws when the array has fewer than n entries, which fails the test.
        for (int i = 0; i < n; i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    static List<JSONObject> levels(JSONObject reply, String... keys) throws Exception {
        List<JSONObject> out = new java.util.ArrayList<>();
        for (String k : keys) {
            out.add(reply.getJSONObject(k));
        }
        return out;
    }

    /** Today as the screens write it: day-Month-year, the month from R.array.Months. */
    static String today(Activity a) {
        LocalDate d = LocalDate.now();
        // getMonthValue is 1-based and the array is 0-based. August maps to index 7.
        return d.getDayOfMonth() + "-" + a.getResources().getStringArray(R.array.Months)[d.getMonthValue() - 1] + "-" + d.getYear();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
