/*
 * Covers match making: the two partner forms of MatchDetails, the Matchfeature menu and its
 * reports. The forms are filled through the real date and time dialogs and LocationActivity, and
 * saved values are read back from the "Male" and "Female" preference files. Reports are started
 * after report writes both files directly. Each screen's views are then compared with the reply
 * that stubReply derives from the form the screen last posted. report records the female birth
 * that stubReply checks the posted form against, so report must run before stubReply.
 */
package com.fendavel.famouspanditapp.matchmaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Activity.LocationActivity;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.Ashtakoota;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.BasicAstro;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.Dashakoota;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.MatchConclusion;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.MatchDetails;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.MatchManglik;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.Matchfeature;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.RajjuuDosha;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.VedhaDosha;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServers;

/** Match making (jobs 22 to 29): the partners' forms, the match menu and its six reports. */
@RunWith(RobolectricTestRunner.class)
public class MatchMakingTest {

    // day, month, year, hour, minute, latitude, longitude, time zone (as the forms store them)
    private static final float[] DELHI_BOY = {12, 3, 1990, 0, 30, 28.7041f, 77.1025f, 5.5f};
    /** With DELHI_BOY: day sum 32 and month sum 8 are even, so the stand-in gives rajju and vedha. */
    private static final float[] SYDNEY_GIRL = {20, 5, 1992, 14, 45, -33.8688f, 151.2093f, 10f};
    /** With DELHI_BOY: day sum 33 and month sum 9 are odd, so neither dosha. */
    private static final float[] MUMBAI_GIRL = {21, 6, 1993, 8, 10, 19.076f, 72.8777f, 5.5f};

    private StubServers servers;
    /**
     * Female birth of the last report call. stubReply uses it to check the posted form, which is
     * why stubReply is an instance method.
     */
    private float[] female;

    @Before
    public void setUp() {
        servers = TestSupport.servers();
    }

    @Test
    public void partnersFormsStoreBothAndOpenTheMatchMenu() {
        MatchDetails details = openMatchDetails();
        TabLayout tabs = details.findViewById(R.id.MatchDetailsTabs);
        String[] titles = details.getResources().getStringArray(R.array.gender_details);
        assertEquals(titles[0], tabs.getTabAt(0).getText().toString());
        assertEquals(titles[1], tabs.getTabAt(1).getText().toString());

        // a birth at 00:30 is accepted
        fillForm(details, R.id.edtMaleName, "Arjun", R.id.linearMaleDate, R.id.linearMaleTime, R.id.linearMalePlace,
                DELHI_BOY, "Delh");
        details.findViewById(R.id.btn_MaleSave).performClick();
        ShadowLooper.idleMainLooper();
        // After the male save the pager moves to page 1, the female form.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.MatchDetailsViewpager)).getCurrentItem());
        assertStored(details, "Male", "male", "Arjun", DELHI_BOY);

        // a place south of the equator is accepted
        fillForm(details, R.id.edtFemaleName, "Meera", R.id.linearFemaleDate, R.id.linearFemaleTime,
                R.id.linearFemalePlace, SYDNEY_GIRL, "Sydn");
        details.findViewById(R.id.btn_FemaleSave).performClick();
        // The female save starts Matchfeature directly rather than moving the pager.
        assertEquals(Matchfeature.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertStored(details, "Female", "female", "Meera", SYDNEY_GIRL);
    }

    @Test
    public void eachFormNamesTheFirstMissingFieldAndRefusesATimeNeverPicked() {
        MatchDetails details = openMatchDetails();
        int[][] forms = {
                {R.id.btn_MaleSave, R.id.edtMaleName, R.id.linearMaleDate, R.id.linearMaleTime},
                {R.id.btn_FemaleSave, R.id.edtFemaleName, R.id.linearFemaleDate, R.id.linearFemaleTime}};
        for (int[] form : forms) {
            // The same sequence runs on both forms. Each save is refused at the first missing
            // field, in the order name, date, time, place.
            View save = details.findViewById(form[0]);
            save.performClick();
            assertEquals("Please enter your name!", ShadowToast.getTextOfLatestToast());
            ((EditText) details.findViewById(form[1])).setText("Ravi");
            save.performClick();
            assertEquals("Please select date of birth!", ShadowToast.getTextOfLatestToast());
            // Dates are given as year, month 1 to 12, day.
            pick(details, form[2], 1991, 7, 4);
            save.performClick();
            assertEquals("Please select time of birth!", ShadowToast.getTextOfLatestToast());
            // Picking 00:00 moves the form past the time message. Whether the time is counted as
            // set therefore depends on a pick having happened, not on a nonzero hour.
            pick(details, form[3], 0, 0);
            save.performClick();
            assertEquals("Please select place of birth!", ShadowToast.getTextOfLatestToast());
        }
        // No save succeeded: the pager is still on page 0, nothing was started, and the Female
        // preference file is empty.
        assertEquals(0, ((ViewPager) details.findViewById(R.id.MatchDetailsViewpager)).getCurrentItem());
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(details.getSharedPreferences("Female", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void matchMenuRowsOpenTheirReports() {
        // Matchfeature is built without an intent; its rows only need to start their reports.
        Matchfeature menu = Robolectric.buildActivity(Matchfeature.class).setup().get();
        int[] rows = {R.id.listMatchBasicAstro, R.id.listMatchAshtakoota, R.id.listMatchManglikDosha,
                R.id.listMatchRajjuDosha, R.id.listMatchVedhaDosha, R.id.listMatchConclusion};
        Class<?>[] reports = {BasicAstro.class, Ashtakoota.class, MatchManglik.class, RajjuuDosha.class,
                VedhaDosha.class, MatchConclusion.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            // Each started intent is read right after its click, because getNextStartedActivity
            // returns the oldest unread one.
            assertEquals(reports[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void basicAstroShowsBothPartnersAttributesWithTheirLabels() throws Exception {
        BasicAstro screen = report(BasicAstro.class, DELHI_BOY, SYDNEY_GIRL);
        TextView last = screen.findViewById(R.id.txtFemale17);
        // txtFemale17 is the last value field and the wait target. All 17 rows are then checked.
        TestSupport.waitUntil(() -> last.length() > 0);
        JSONObject reply = stubReply("/match_astro_details");
        String[] keys = {"Varna", "Vashya", "Yoni", "Gan", "Nadi", "SignLord", "sign", "Naksahtra", "NaksahtraLord",
                "Charan", "Yog", "Karan", "Tithi", "yunja", "tatva", "paya", "name_alphabet"};
        int[] labels = {R.string.astro_details_varma, R.string.astro_details_vashya, R.string.astro_details_yoni,
                R.string.astro_details_gan, R.string.astro_details_nadi, R.string.astro_details_sign_lord,
                R.string.astro_details_sign, R.string.astro_details_nakshatra, R.string.astro_details_nakshatra_lord,
                R.string.astro_details_charan, R.string.astro_details_yog, R.string.astro_details_karan,
                R.string.astro_details_tithi, R.string.astro_details_yunja, R.string.astro_details_tatva,
                R.string.astro_details_paya, R.string.astro_details_name_alphabet};
        for (int i = 0; i < keys.length; i++) {
            // Row N has ids txtAstroN, txtMaleN and txtFemaleN, N from 1 to 17. The label comes
            // from a string resource and the two values come from the same key in
            // male_astro_details and female_astro_details.
            assertEquals(screen.getString(labels[i]), text(screen, "txtAstro" + (i + 1)));
            assertEquals(reply.getJSONObject("male_astro_details").getString(keys[i]), text(screen, "txtMale" + (i + 1)));
            assertEquals(reply.getJSONObject("female_astro_details").getString(keys[i]), text(screen, "txtFemale" + (i + 1)));
        }
    }

    @Test
    public void ashtakootaShowsEachKootasPointsAndThumb() throws Exception {
        Ashtakoota screen = report(Ashtakoota.class, DELHI_BOY, SYDNEY_GIRL);
        TextView total = screen.findViewById(R.id.txtPointsMatched9);
        TestSupport.waitUntil(() -> total.length() > 0);
        JSONObject reply = stubReply("/match_ashtakoot_points");
        // Nine entries, the last being "total", matching the id suffixes 1 to 9.
        String[] kootas = {"varna", "vashya", "tara", "yoni", "maitri", "gan", "bhakut", "nadi", "total"};
        for (int i = 0; i < kootas.length; i++) {
            JSONObject koota = reply.getJSONObject(kootas[i]);
            assertEquals(koota.getString("total_points"), text(screen, "txtTotalPoints" + (i + 1)));
            assertEquals(koota.getString("received_points"), text(screen, "txtPointsMatched" + (i + 1)));
            // A thumb up means at least half the points were received, compared by doubling to
            // avoid division: 3 of 6 gives 6 >= 6, so up; 2.5 of 6 gives 5 < 6, so down.
            boolean half = koota.getDouble("received_points") * 2 >= koota.getDouble("total_points");
            assertEquals(half ? R.drawable.ic_thumbsup40 : R.drawable.ic_thumbsdown_40, background(screen, "imgMatchAsht" + (i + 1)));
        }
    }

    /** A swipe across the table: to the left opens Basic astro, to the right Manglik match. */
    @Test
    public void ashtakootaSwipesToTheNeighbouringReports() {
        Ashtakoota screen = report(Ashtakoota.class, DELHI_BOY, MUMBAI_GIRL);
        View table = screen.findViewById(R.id.lnrAsht);
        int[] at = new int[2];
        table.getLocationInWindow(at);
        // The swipe runs 5 px below the table's top edge, between 20 and 80 percent of its width.
        // A table at x 0 and 300 wide gives left 60 and right 240.
        float y = at[1] + 5, left = at[0] + table.getWidth() * 0.2f, right = at[0] + table.getWidth() * 0.8f;
        // Each row holds start x, end x and the report expected.
        Object[][] swipes = {{right, left, BasicAstro.class}, {left, right, MatchManglik.class}};
        for (Object[] swipe : swipes) {
            View root = screen.getWindow().getDecorView();
            long t = SystemClock.uptimeMillis();
            float from = (float) swipe[0], to = (float) swipe[1];
            // DOWN, one MOVE at the midpoint, and UP over 40 ms, sent to the decor view so the
            // whole touch dispatch path runs.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, y, 0));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A missing intent is compared as null, so a failed swipe reports the expected class
            // against null instead of throwing.
            assertEquals(((Class<?>) swipe[2]).getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void dashakootaMatchesTheTwoSavedPartners() throws Exception {
        Dashakoota screen = report(Dashakoota.class, DELHI_BOY, SYDNEY_GIRL);
        TextView dina = screen.findViewById(R.id.txtPointsMatchedD1);
        TestSupport.waitUntil(() -> dina.length() > 0);
        // Only the dina koota's received points are checked.
        assertEquals(stubReply("/match_dashakoot_points").getJSONObject("dina").getString("received_points"),
                dina.getText().toString());
    }

    @Test
    public void manglikMatchSwitchesPartnersAndShowsTheConclusion() throws Exception {
        MatchManglik screen = report(MatchManglik.class, DELHI_BOY, MUMBAI_GIRL);
        TextView conclusion = screen.findViewById(R.id.txtManglikMatchConclusionF);
        TestSupport.waitUntil(() -> conclusion.length() > 0);
        JSONObject reply = stubReply("/match_manglik_report");
        String[][] panels = {{"male", "M"}, {"female", "F"}};
        for (String[] p : panels) {
            JSONObject partner = reply.getJSONObject(p[0]);
            JSONObject rules = partner.getJSONObject("manglik_present_rule");
            // Each rule list is shown one entry per line, as lines builds it.
            assertEquals(lines(rules.getJSONArray("based_on_house")), text(screen, "txtManglikHouseAspects" + p[1]));
            assertEquals(lines(rules.getJSONArray("based_on_aspect")), text(screen, "txtManglikMatchAspects" + p[1]));
            assertEquals(partner.getString("manglik_status"), text(screen, "txtManglikMatchEffect" + p[1]));
            assertEquals(partner.getString("manglik_report"), text(screen, "txtManglikMatchAnalysis" + p[1]));
            // Both panels show the same conclusion text.
            assertEquals(reply.getJSONObject("conclusion").getString("report"), text(screen, "txtManglikMatchConclusion" + p[1]));
        }
        View male = screen.findViewById(R.id.ManglikMatchM), female = screen.findViewById(R.id.ManglikMatchF);
        TextView percentage = screen.findViewById(R.id.txtManglikPercentage);
        // The male panel is shown first and the female panel is hidden.
        assertEquals(View.VISIBLE, male.getVisibility());
        assertEquals(View.GONE, female.getVisibility());

        TextView btnMale = screen.findViewById(R.id.btn_ManglikMatchMale);
        screen.findViewById(R.id.btn_ManglikMatchFemale).performClick();
        assertEquals(View.VISIBLE, female.getVisibility());
        assertEquals(View.GONE, male.getVisibility());
        // The percentage line is the partner's label, a space and the reply's percentage; it
        // follows the selected partner.
        assertEquals(screen.getString(R.string._MANGLIK_FEMALE_PERCENTAGE) + " "
                + reply.getJSONObject("female").getString("percentage_manglik_present"), percentage.getText().toString());

        btnMale.performClick();
        assertEquals(View.VISIBLE, male.getVisibility());
        assertEquals(screen.getString(R.string._MANGLIK_MALE_PERCENTAGE) + " "
                + reply.getJSONObject("male").getString("percentage_manglik_present"), percentage.getText().toString());
        // selected again, the male button has grey text on its light background, not white
        assertEquals(screen.getResources().getColor(R.color.gray_light), btnMale.getCurrentTextColor());
    }

    @Test
    public void rajjuAndVedhaShowTheVerdictForACoupleWithAndWithoutDosha() throws Exception {
        for (float[] girl : new float[][]{SYDNEY_GIRL, MUMBAI_GIRL}) {
            RajjuuDosha rajju = report(RajjuuDosha.class, DELHI_BOY, girl);
            TextView rajjuText = rajju.findViewById(R.id.txtRajjooConclusion);
            TestSupport.waitUntil(() -> rajjuText.length() > 0);
            boolean present = stubReply("/match_making_report").getJSONObject("rajju_dosha").getBoolean("status");
            // Compares array identity, which holds because report receives the constant itself.
            // The Sydney couple must have rajju and the other couple must not.
            assertEquals(girl == SYDNEY_GIRL, present);
            assertEquals(rajju.getString(present ? R.string._RAJJOO_CONCLUSION_YES : R.string._RAJJOO_CONCLUSION_NO),
                    rajjuText.getText().toString());
            // Present dosha shows a thumb down and a red circle; absent shows a thumb up and a
            // green circle.
            assertEquals(present ? R.drawable.ic_thumbsdown50 : R.drawable.ic_thumbsup50, background(rajju, "imgMatchRajju"));
            assertEquals(present ? R.drawable.circle_shape_red : R.drawable.circle_shape_green, background(rajju, "lnrCircle"));

            VedhaDosha vedha = report(VedhaDosha.class, DELHI_BOY, girl);
            TextView vedhaText = vedha.findViewById(R.id.txtConclusionVedhaAct);
            TestSupport.waitUntil(() -> vedhaText.length() > 0);
            JSONObject reply = stubReply("/match_obstructions");
            // Vedha takes its verdict from is_present in /match_obstructions, not from
            // /match_making_report.
            assertEquals(girl == SYDNEY_GIRL, reply.getBoolean("is_present"));
            assertEquals(reply.getString("vedha_report"), vedhaText.getText().toString());
            assertEquals(reply.getBoolean("is_present") ? R.drawable.ic_thumbsdown50 : R.drawable.ic_thumbsup50,
                    background(vedha, "imgMatchVedha"));
            assertEquals(reply.getBoolean("is_present") ? R.drawable.circle_shape_red : R.drawable.circle_shape_green,
                    background(vedha, "lnrCircleVedha"));
        }
    }

    @Test
    public void conclusionShowsPointsVerdictsAndReport() throws Exception {
        for (float[] girl : new float[][]{SYDNEY_GIRL, MUMBAI_GIRL}) {
            MatchConclusion screen = report(MatchConclusion.class, DELHI_BOY, girl);
            TextView report = screen.findViewById(R.id.txtConclusionConclusion);
            TestSupport.waitUntil(() -> report.length() > 0);
            JSONObject reply = stubReply("/match_making_report");
            // Ashtakoota points are shown out of 36.
            assertEquals(reply.getJSONObject("ashtakoota").getString("received_points") + "/36", text(screen, "txtConclusionAsht"));
            // Each row is {reply key, text id suffix, image id suffix}. Rajju's text id uses
            // "Rajjoo" but its image id uses "Rajju".
            String[][] verdicts = {{"manglik", "Mang", "Mang"}, {"rajju_dosha", "Rajjoo", "Rajju"}, {"vedha_dosha", "Vedha", "Vedha"}};
            for (String[] v : verdicts) {
                boolean present = reply.getJSONObject(v[0]).getBoolean("status");
                assertEquals(present ? "Yes" : "No", text(screen, "txtConclusion" + v[1]));
                assertEquals(present ? R.drawable.ic_thumbsdown_40 : R.drawable.ic_thumbsup40, background(screen, "imgMatchConclusion" + v[2]));
            }
            assertEquals(reply.getJSONObject("conclusion").getString("match_report"), report.getText().toString());
        }
    }

    @Test
    public void backAndNextMoveAlongTheReports() {
        // Each row is screen, back button, back target, next button, next target. The last report
        // has next id 0 and null, which ends the inner loop after the back check.
        Object[][] chain = {
                {BasicAstro.class, R.id.btn_match_basicback, Matchfeature.class, R.id.btn_match_basicnext, Ashtakoota.class},
                {Ashtakoota.class, R.id.btn_match_ashtakootback, BasicAstro.class, R.id.btn_match_ashtakootnext, MatchManglik.class},
                {MatchManglik.class, R.id.btn_match_manglikback, Ashtakoota.class, R.id.btn_match_mangliknext, RajjuuDosha.class},
                {RajjuuDosha.class, R.id.btn_match_rajjuback, MatchManglik.class, R.id.btn_match_rajjunext, VedhaDosha.class},
                {VedhaDosha.class, R.id.btn_match_vedhaback, RajjuuDosha.class, R.id.btn_match_vedhanext, MatchConclusion.class},
                {MatchConclusion.class, R.id.btn_match_concluback, VedhaDosha.class, 0, null}};
        for (Object[] step : chain) {
            @SuppressWarnings("unchecked")
            Activity screen = report((Class<? extends Activity>) step[0], DELHI_BOY, MUMBAI_GIRL);
            ShadowActivity shadow = shadowOf(screen);
            // i visits 1, then 3, and stops on a 0 id, so a button's target is always step[i + 1].
            for (int i = 1; i < step.length && (int) step[i] != 0; i += 2) {
                screen.findViewById((int) step[i]).performClick();
                assertEquals(((Class<?>) step[i + 1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /** Each report closes its dialog when left and when the load fails. */
    @Test
    @SuppressWarnings("unchecked")
    public void eachReportClosesItsDialogWhenLeftAndWhenTheLoadFails() {
        Class<?>[] screens = {BasicAstro.class, Ashtakoota.class, Dashakoota.class, MatchManglik.class, RajjuuDosha.class,
                VedhaDosha.class, MatchConclusion.class};
        for (Class<?> screen : screens) {
            TestSupport.closesItsDialogWhenLeftAndWhenTheLoadFails(
                    () -> report((Class<? extends Activity>) screen, DELHI_BOY, MUMBAI_GIRL));
        }
    }

    // ---- helpers

    /** Welcome's Match Making tile, then the screen it starts, with both form pages created. */
    private static MatchDetails openMatchDetails() {
        // Welcome is built without the launcher intent; only its grid is used.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        GridView grid = welcome.findViewById(R.id.grid_view_image_text);
        // Position 1 is clicked by index rather than by caption, so this depends on Match Making
        // being second in the menu array.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent started = shadowOf(welcome).getNextStartedActivity();
        MatchDetails details = Robolectric.buildActivity(MatchDetails.class, started).setup().get();
        // Draining the looper after setup lets the pager create both form pages before their views
        // are looked up.
        ShadowLooper.idleMainLooper();
        return details;
    }

    /** Types the name, picks date and time in their dialogs and a place through LocationActivity. */
    private void fillForm(MatchDetails details, int name, String value, int date, int time, int place, float[] birth,
                          String typed) {
        ((EditText) details.findViewById(name)).setText(value);
        // The birth columns are reordered for pick: year birth[2], month birth[1] (1 to 12), day
        // birth[0].
        pick(details, date, (int) birth[2], (int) birth[1], (int) birth[0]);
        pick(details, time, (int) birth[3], (int) birth[4]);
        details.findViewById(place).performClick();
        // The place row starts LocationActivity for a result. That request intent is replayed into
        // a LocationActivity built here.
        Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, request).setup().get();
        ((EditText) location.findViewById(R.id.editTextListCity)).setText(typed);
        ListView list = location.findViewById(R.id.listViewCityList);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.waitUntil(location::isFinishing);
        // Once LocationActivity finishes, its result code and data are delivered back to the form
        // as the answer to the original request.
        shadowOf(details).receiveResult(request, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a date row (year, month 1-12, day) or a time row (hour, minute) and sets its dialog. */
    private static void pick(Activity activity, int row, int... values) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(values[0], values[1] - 1, values[2]);
        } else {
            ((TimePickerDialog) dialog).updateTime(values[0], values[1]);
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertStored(Context context, String file, String prefix, String name, float[] birth) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        assertEquals(name, prefs.getString(prefix + "Name", null));
        String[] ints = {"Day", "Month", "Year", "Hour", "Min"};
        for (int i = 0; i < ints.length; i++) {
            // Integer fields follow birth columns 0 to 4. The default of -1 makes a missing key
            // fail rather than pass as 0.
            assertEquals(prefix + ints[i], (int) birth[i], prefs.getInt(prefix + ints[i], -1));
        }
        // Floats are compared within 0.001.
        assertEquals(birth[5], prefs.getFloat(prefix + "Lat", 0), 0.001);
        assertEquals(birth[6], prefs.getFloat(prefix + "Lon", 0), 0.001);
        assertEquals(birth[7], prefs.getFloat(prefix + "Timezone", 0), 0.001);
    }

    /** Saves both partners as the two forms do, then opens the report as Matchfeature does. */
    private <T extends Activity> T report(Class<T> screen, float[] male, float[] female) {
        this.female = female;
        Context context = RuntimeEnvironment.getApplication();
        String[][] files = {{"Male", "male"}, {"Female", "female"}};
        float[][] births = {male, female};
        for (int p = 0; p < 2; p++) {
            String k = files[p][1];
            float[] b = births[p];
            // Each partner's file holds keys prefixed "male" or "female", and the name equals that
            // prefix. commit writes synchronously, so the screen started below reads both.
            context.getSharedPreferences(files[p][0], Context.MODE_PRIVATE).edit().putString(k + "Name", k)
                    .putInt(k + "Day", (int) b[0]).putInt(k + "Month", (int) b[1]).putInt(k + "Year", (int) b[2])
                    .putInt(k + "Hour", (int) b[3]).putInt(k + "Min", (int) b[4]).putFloat(k + "Lat", b[5])
                    .putFloat(k + "Lon", b[6]).putFloat(k + "Timezone", b[7]).commit();
        }
        // The report starts with no intent and reads both partners from the preference files.
        return TestSupport.start(screen, null);
    }

    /** What the stand-in answers for the form the screen last posted to path; checks the form is the saved couple's. */
    private JSONObject stubReply(String path) throws Exception {
        List<String> requests = servers.requests();
        String sent = null;
        // The last matching request wins, so sent is the body of the most recent post to path.
        for (String r : requests) {
            if (r.startsWith("POST /v1" + path + " ")) {
                // "POST " covers indexes 0 to 4, so the search from index 5 finds the space after
                // the path, and the body follows it.
                sent = r.substring(r.indexOf(' ', 5) + 1);
            }
        }
        assertTrue(path + " not posted", sent != null);
        // The prefix holds DELHI_BOY's fields with latitude to two decimals only, so further float
        // digits do not matter.
        assertTrue(sent, sent.startsWith("m_day=12&m_month=3&m_year=1990&m_hour=0&m_min=30&m_lat=28.70"));
        // The female day, month and year must match the birth recorded by the last report call.
        assertTrue(sent, sent.contains("&f_day=" + (int) female[0] + "&f_month=" + (int) female[1] + "&f_year=" + (int) female[2]));
        return new JSONObject(TestSupport.astrologyReply(path, sent));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(id(activity, id))).getText().toString();
    }

    private static int background(Activity activity, String id) {
        // Returns the resource id the view's background was loaded from, used to tell thumbs and
        // circles apart.
        return shadowOf(activity.findViewById(id(activity, id)).getBackground()).getCreatedFromResId();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Every element is followed by a newline, including the last; an empty array gives an empty
     * string.
     */
    private static String lines(JSONArray array) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            s.append(array.getString(i)).append('\n');
        }
        return s.toString();
    }
}
