/*
 * Opens the four dosha screens from ListMenu rows list8 to list11 with one of two saved births,
 * and checks that each screen shows the stub server's reply for its path. Under the rules in the
 * class comment, 15 % 3 == 0 and 8 is even, so 15 August 1990 at 10:31 has Kalsarp and Pitra. 14 %
 * 3 == 2 and 7 is odd, so 14 July 1992 at 9:30 has neither. The Kalsarp and Pitra tests use these
 * two births for their present and absent cases. Each test first asserts the reply's verdict, then
 * joins the expected texts with "|" and compares them with the views through MenuRow.await.
 */
package com.fendavel.famouspanditapp.dashadosha;

import static com.fendavel.famouspanditapp.dashadosha.MenuRow.await;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.shown;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.text;
import static com.fendavel.famouspanditapp.dashadosha.MenuRow.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fendavel.famouspanditapp.Activities.Activity.Dosha.Kalsarp;
import com.fendavel.famouspanditapp.Activities.Activity.Dosha.Manglik;
import com.fendavel.famouspanditapp.Activities.Activity.Dosha.PitraDosha;
import com.fendavel.famouspanditapp.Activities.Activity.Dosha.Sadhesati;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * ListMenu rows list8 to list11: the four doshas, against the stand-in. Its verdicts follow the
 * posted birth (stubs/server Birth): Kalsarp when day % 3 == 0, Pitra when the month is even,
 * Manglik when the minute is odd, Sadhesati when year % 3 == 0.
 */
@RunWith(RobolectricTestRunner.class)
public class DoshaScreensTest {

    /**
     * Concatenates every string of the array, each wrapped in before and after; with "- " and
     * "\n", ["a", "b"] becomes "- a\n- b\n". An empty array yields "".
     */
    private static String joined(JSONArray a, String before, String after) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            s.append(before).append(a.getString(i)).append(after);
        }
        return s.toString();
    }

    /** Clicks a section's header twice: its card opens (or closes) and then turns back. */
    private static void toggles(Activity a, int header, int card) {
        // Reading the starting state lets the check work whether the card begins open or closed.
        // The second click must restore that state, so a header that only opens would fail.
        boolean open = shown(a, card);
        a.findViewById(header).performClick();
        assertEquals(!open, shown(a, card));
        a.findViewById(header).performClick();
        assertEquals(open, shown(a, card));
    }

    @Test
    public void kalsarpPresentShowsNameTypeSummaryAndReportAndItsSectionsOpenAndClose() throws Exception {
        // 15 % 3 == 0, so the stub reports Kalsarp present for this birth.
        Kalsarp screen = MenuRow.open(Kalsarp.class, R.id.list8, 15, 8, 1990, 10, 31);
        JSONObject reply = MenuRow.object("/kalsarpa_details/");
        // Confirms the chosen birth still yields the present case, so a change in the stub's rule
        // fails here rather than in the screen text.
        assertTrue(reply.getBoolean("present"));
        // Present case: "Yes", the name, the type, one_line and the nested report.report text, in
        // that order across the five views.
        await("Yes|" + reply.getString("name") + "|" + reply.getString("type") + "|" + reply.getString("one_line") + "|"
                        + reply.getJSONObject("report").getString("report"),
                () -> text(screen, R.id.txtKalsarpPresent) + "|" + text(screen, R.id.txtKalsarpName) + "|" + text(screen, R.id.txtKalsarpEffect)
                        + "|" + text(screen, R.id.txtKalsarpPresenceSummary) + "|" + text(screen, R.id.txtKalsarpEffectSummary));
        // Each of the three headers must toggle its own card and no other.
        toggles(screen, R.id.Kalsarpcarddosha, R.id.Kalsarpcard1);
        toggles(screen, R.id.KalsarpcardAnaly, R.id.Kalsarpcard2);
        toggles(screen, R.id.KalsarpcardRemed, R.id.Kalsarpcard3);
    }

    @Test
    public void kalsarpAbsentShowsDashesAndTheNotPresentText() throws Exception {
        Kalsarp screen = MenuRow.open(Kalsarp.class, R.id.list8, 14, 7, 1992, 9, 30);
        JSONObject reply = MenuRow.object("/kalsarpa_details/");
        assertFalse(reply.getBoolean("present"));
        // Absent case: the name and type views show "--" and the effect summary shows a fixed
        // sentence in place of a report, while one_line still comes from the reply.
        await("No|--|--|" + reply.getString("one_line") + "|Kalsarpa Dosha is Not Present",
                () -> text(screen, R.id.txtKalsarpPresent) + "|" + text(screen, R.id.txtKalsarpName) + "|" + text(screen, R.id.txtKalsarpEffect)
                        + "|" + text(screen, R.id.txtKalsarpPresenceSummary) + "|" + text(screen, R.id.txtKalsarpEffectSummary));
    }

    @Test
    public void manglikShowsStatusRulesReportAndTheDonutAtTheReplysPercentage() throws Exception {
        Manglik screen = MenuRow.open(Manglik.class, R.id.list9, 15, 8, 1990, 10, 31);
        JSONObject reply = MenuRow.object("/manglik/");
        // The rules object holds the two lists shown as bulleted text.
        JSONObject rule = reply.getJSONObject("manglik_present_rule");
        // A non-empty aspect list keeps the expected aspect text from being an empty join that
        // would also match an empty view.
        assertTrue(rule.getJSONArray("based_on_aspect").length() > 0);
        await(reply.getString("manglik_status") + "|" + joined(rule.getJSONArray("based_on_aspect"), "- ", "\n") + "|"
                        + joined(rule.getJSONArray("based_on_house"), "- ", "\n") + "|" + reply.getString("manglik_report"),
                () -> text(screen, R.id.txtAreYousManglik) + "|" + text(screen, R.id.txtManglikPlanetAspects) + "|"
                        + text(screen, R.id.txtHouseAspects) + "|" + text(screen, R.id.txtManglikConclusion));
        DonutProgress donut = screen.findViewById(R.id.donut_progress);
        // The percentage is truncated to an int, so 62.9 becomes 62. The donut is waited on
        // because its progress is advanced by the timer rather than set at once.
        int percent = (int) reply.getDouble("percentage_manglik_present");
        TestSupport.waitUntil(() -> donut.getProgress() == percent);
        toggles(screen, R.id.ManglikcardAnaly, R.id.Manglikcard2);
        // the donut's timer stops with the screen: nothing more reaches the main thread
        TestSupport.leave();
        // The first sleep lets a pending timer tick post to the main thread, and idling runs
        // whatever it posted. The second sleep gives a timer still running time to post again. The
        // looper is then idle only if the timer stopped when the screen was left.
        Thread.sleep(150);
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void pitraPresentShowsPresenceTheFirstRuleConclusionRemediesAndEffects() throws Exception {
        PitraDosha screen = MenuRow.open(PitraDosha.class, R.id.list10, 15, 8, 1990, 10, 31);
        JSONObject reply = MenuRow.object("/pitra_dosha_report/");
        assertTrue(reply.getBoolean("is_pitri_dosha_present"));
        // Present case: the explanation, "true", only the first matched rule, the conclusion, and
        // remedies and effects each concatenated with no separator.
        await(reply.getString("what_is_pitri_dosha") + "|true|" + reply.getJSONArray("rules_matched").getString(0) + "|"
                        + reply.getString("conclusion") + "|" + joined(reply.getJSONArray("remedies"), "", "") + "|"
                        + joined(reply.getJSONArray("effects"), "", ""),
                () -> text(screen, R.id.txtWhatisPitra) + "|" + text(screen, R.id.txtPitraPresent) + "|" + text(screen, R.id.txtPitraRules)
                        + "|" + text(screen, R.id.txtPitraReport) + "|" + text(screen, R.id.txtPitraRemedies) + "|"
                        + text(screen, R.id.txtPitraEffects));
        // The rule, effect and remedy blocks are visible in the present case; the absent test
        // checks that all three are hidden.
        assertTrue(shown(screen, R.id.ruleSatisfied) && shown(screen, R.id.pitraDoshaEffect) && shown(screen, R.id.PitracardRemed));
        toggles(screen, R.id.PitracardAnalys, R.id.Pitracard2);
    }

    @Test
    public void pitraAbsentHidesTheRuleAndEffectBlocks() throws Exception {
        // 7 is odd, so this birth has no Pitra dosha.
        PitraDosha screen = MenuRow.open(PitraDosha.class, R.id.list10, 14, 7, 1992, 9, 30);
        JSONObject reply = MenuRow.object("/pitra_dosha_report/");
        assertFalse(reply.getBoolean("is_pitri_dosha_present"));
        // Absent case: only presence and conclusion are compared, since the other blocks are
        // hidden.
        await("false|" + reply.getString("conclusion"), () -> text(screen, R.id.txtPitraPresent) + "|" + text(screen, R.id.txtPitraReport));
        assertFalse(shown(screen, R.id.ruleSatisfied) || shown(screen, R.id.pitraDoshaEffect) || shown(screen, R.id.PitracardRemed));
    }

    @Test
    public void sadhesatiShowsTodayBothSignsRetrogradeStatusAndConclusion() throws Exception {
        // The 1992 birth is used here because 1992 % 3 == 0 meets the stub's Sadhesati rule.
        Sadhesati screen = MenuRow.open(Sadhesati.class, R.id.list11, 14, 7, 1992, 9, 30);
        assertEquals(today(screen), text(screen, R.id.txtSadhesatiDate));
        JSONObject reply = MenuRow.object("/sadhesati_current_status/");
        // The two booleans appear on screen as "Yes" or "No", while is_undergoing_sadhesati is
        // shown as the reply's own string.
        await(reply.getString("what_is_sadhesati") + "|" + reply.getString("moon_sign") + "|" + reply.getString("saturn_sign") + "|"
                        + (reply.getBoolean("is_saturn_retrograde") ? "Yes" : "No") + "|" + (reply.getBoolean("sadhesati_status") ? "Yes" : "No")
                        + "|" + reply.getString("is_undergoing_sadhesati"),
                () -> text(screen, R.id.txtWhatisSadhesati) + "|" + text(screen, R.id.txtMoonSign) + "|" + text(screen, R.id.txtSaturnSign)
                        + "|" + text(screen, R.id.txtSaturnRetrogate) + "|" + text(screen, R.id.txtSadhesatiStatus) + "|"
                        + text(screen, R.id.txtSadheConclusion));
    }

    /** Each screen closes its dialog when left and when the load fails. */
    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenClosesItsDialogWhenLeftAndWhenTheLoadFails() {
        // Each pair is a dosha screen and its ListMenu row; all four are opened with the 1990
        // birth.
        Object[][] screens = {{Kalsarp.class, R.id.list8}, {Manglik.class, R.id.list9}, {PitraDosha.class, R.id.list10},
                {Sadhesati.class, R.id.list11}};
        for (Object[] screen : screens) {
            TestSupport.closesItsDialogWhenLeftAndWhenTheLoadFails(
                    () -> MenuRow.open((Class<? extends Activity>) screen[0], (int) screen[1], 15, 8, 1990, 10, 31));
        }
    }
}
