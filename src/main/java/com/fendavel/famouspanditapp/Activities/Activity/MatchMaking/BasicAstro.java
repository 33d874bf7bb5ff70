/*
 * Shows a side-by-side table of seventeen astrological attributes for a male and a female profile,
 * as one screen of the match-making flow. On creation it adds its layout to the parent activity's
 * frame, locks the drawer closed, binds the table's TextViews and shows a progress dialog. It then
 * posts the two profiles' birth data, read from the "Male" and "Female" shared preferences,
 * through APIController. The success callback reduces the response body to plain text and hands it
 * to ViewHandler, which parses it as JSON and fills each row on the thread that created the
 * handler. API failures and parse failures both go to BasicFunction.showLoadError with the
 * progress dialog.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.Services.APIController;
import com.fendavel.famouspanditapp.Services.APIResponse;
import com.fendavel.famouspanditapp.Services.IAPICallback;
import com.fendavel.famouspanditapp.parsers.BasicFunction;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own API callback and click listener, so the callbacks share mHandler and
 * ringProgressDialog with onCreate, and both must be set before a response can be handled.
 */
public class BasicAstro extends AbstractActivity implements IAPICallback,View.OnClickListener{
    /**
     * Created with the no-argument Handler constructor in onCreate, so it is bound to the main
     * thread's looper and handleMessage runs there, whichever thread onSuccess is called on.
     */
    private Handler mHandler;
    private FancyButton mbtnBack, mbtnNext;
    /**
     * Message code set by onSuccess and checked in handleMessage; a message with any other code is
     * ignored.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    /**
     * Shown from onCreate until the response parses, dismissed again in onDestroy, and passed to
     * showLoadError on either kind of failure.
     */
    ProgressDialog ringProgressDialog;
    /**
     * The three groups form a table: for N from 1 to 17, txtAstroN holds the label of attribute N,
     * while txtMaleN and txtFemaleN hold the two values, so the same index across the groups is
     * one row.
     */
    private TextView txtAstro1,txtAstro2,txtAstro3,txtAstro4,txtAstro5,txtAstro6,txtAstro7,txtAstro8,txtAstro9,txtAstro10,txtAstro11,txtAstro12;
    private TextView txtAstro13,txtAstro14,txtAstro15,txtAstro16,txtAstro17;
    private TextView txtMale1,txtMale2,txtMale3,txtMale4,txtMale5,txtMale6,txtMale7,txtMale8,txtMale9,txtMale10,txtMale11,txtMale12,txtMale13;
    private TextView txtMale14,txtMale15,txtMale16,txtMale17;
    private TextView txtFemale1,txtFemale2,txtFemale3,txtFemale4,txtFemale5,txtFemale6,txtFemale7,txtFemale8,txtFemale9,txtFemale10,txtFemale11,txtFemale12,txtFemale13;
    private TextView txtFemale14,txtFemale15,txtFemale16,txtFemale17;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with mFrameLayout as the root adds this screen's layout as a child of the
        // frame supplied by AbstractActivity, instead of replacing the activity's whole content.
        getLayoutInflater().inflate(R.layout.activity_basic_astro, mFrameLayout);
        // With the drawer locked closed and the toggle indicator hidden, the drawer cannot be
        // opened from this screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        mbtnBack = (FancyButton) findViewById(R.id.btn_match_basicback);
        mbtnNext = (FancyButton) findViewById(R.id.btn_match_basicnext);
        mbtnBack.setOnClickListener(this);
        mbtnNext.setOnClickListener(this);
        // Each lookup must find its ID in activity_basic_astro; a null field here makes the first
        // setText on it in handleMessage throw, and only JSONException is caught there.
        txtMale1 = (TextView) findViewById(R.id.txtMale1);
        txtMale2 = (TextView) findViewById(R.id.txtMale2);
        txtMale3 = (TextView) findViewById(R.id.txtMale3);
        txtMale4 = (TextView) findViewById(R.id.txtMale4);
        txtMale5 = (TextView) findViewById(R.id.txtMale5);
        txtMale6 = (TextView) findViewById(R.id.txtMale6);
        txtMale7 = (TextView) findViewById(R.id.txtMale7);
        txtMale8 = (TextView) findViewById(R.id.txtMale8);
        txtMale9 = (TextView) findViewById(R.id.txtMale9);
        txtMale10 = (TextView) findViewById(R.id.txtMale10);
        txtMale11 = (TextView) findViewById(R.id.txtMale11);
        txtMale12 = (TextView) findViewById(R.id.txtMale12);
        txtMale13 = (TextView) findViewById(R.id.txtMale13);
        txtMale14 = (TextView) findViewById(R.id.txtMale14);
        txtMale15 = (TextView) findViewById(R.id.txtMale15);
        txtMale16 = (TextView) findViewById(R.id.txtMale16);
        txtMale17 = (TextView) findViewById(R.id.txtMale17);

        txtFemale1 = (TextView) findViewById(R.id.txtFemale1);
        txtFemale2 = (TextView) findViewById(R.id.txtFemale2);
        txtFemale3 = (TextView) findViewById(R.id.txtFemale3);
        txtFemale4 = (TextView) findViewById(R.id.txtFemale4);
        txtFemale5 = (TextView) findViewById(R.id.txtFemale5);
        txtFemale6 = (TextView) findViewById(R.id.txtFemale6);
        txtFemale7 = (TextView) findViewById(R.id.txtFemale7);
        txtFemale8 = (TextView) findViewById(R.id.txtFemale8);
        txtFemale9 = (TextView) findViewById(R.id.txtFemale9);
        txtFemale10 = (TextView) findViewById(R.id.txtFemale10);
        txtFemale11 = (TextView) findViewById(R.id.txtFemale11);
        txtFemale12 = (TextView) findViewById(R.id.txtFemale12);
        txtFemale13 = (TextView) findViewById(R.id.txtFemale13);
        txtFemale14 = (TextView) findViewById(R.id.txtFemale14);
        txtFemale15 = (TextView) findViewById(R.id.txtFemale15);
        txtFemale16 = (TextView) findViewById(R.id.txtFemale16);
        txtFemale17 = (TextView) findViewById(R.id.txtFemale17);

        txtAstro1 = (TextView) findViewById(R.id.txtAstro1);
        txtAstro2 = (TextView) findViewById(R.id.txtAstro2);
        txtAstro3 = (TextView) findViewById(R.id.txtAstro3);
        txtAstro4 = (TextView) findViewById(R.id.txtAstro4);
        txtAstro5 = (TextView) findViewById(R.id.txtAstro5);
        txtAstro6 = (TextView) findViewById(R.id.txtAstro6);
        txtAstro7 = (TextView) findViewById(R.id.txtAstro7);
        txtAstro8 = (TextView) findViewById(R.id.txtAstro8);
        txtAstro9 = (TextView) findViewById(R.id.txtAstro9);
        txtAstro10 = (TextView) findViewById(R.id.txtAstro10);
        txtAstro11 = (TextView) findViewById(R.id.txtAstro11);
        txtAstro12 = (TextView) findViewById(R.id.txtAstro12);
        txtAstro13 = (TextView) findViewById(R.id.txtAstro13);
        txtAstro14 = (TextView) findViewById(R.id.txtAstro14);
        txtAstro15 = (TextView) findViewById(R.id.txtAstro15);
        txtAstro16 = (TextView) findViewById(R.id.txtAstro16);
        txtAstro17 = (TextView) findViewById(R.id.txtAstro17);

        // The final true makes the dialog indeterminate; it is shown before the request starts so
        // the user sees progress for the whole call.
        ringProgressDialog = ProgressDialog.show(this, "Please wait ...", "Loading Your Data ...", true);

        // A cancelable dialog can be closed with Back while the request is still pending; the
        // response is still handled if it arrives later.
        ringProgressDialog.setCancelable(true);

        // Title and message are set again as black HTML text so they stay readable on the
        // background set just below.
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));


        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));


        // Must be assigned before callAPI, because onSuccess sends its message through mHandler.
        mHandler = new ViewHandler();
        callAPI();
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        // Only the two buttons registered in onCreate reach this switch; any other ID falls
        // through and starts nothing. Each click starts a new activity without finishing this one.
        switch (v.getId()){
            case R.id.btn_match_basicnext :
                i = new Intent(this, Ashtakoota.class);
                startActivity(i);
                break;
            case R.id.btn_match_basicback :
                i = new Intent(this, Matchfeature.class);
                startActivity(i);
                break;
        }
    }

    /**
     * A new APIController is made for each call, and this activity gets the result back through
     * onSuccess or onFailure.
     */
    private void callAPI(){
        APIController controller = new APIController();
        controller.getMatchingAstroDetails(getEncodedRequest(),this);
    }

    private RequestBody getEncodedRequest(){
        FormEncodingBuilder builder;
        // Any missing preference key falls back to 0, so an unset maleDay, for example, is sent as
        // m_day=0 rather than being left out of the form.
        SharedPreferences malePrefs = getSharedPreferences("Male", MODE_PRIVATE);
        SharedPreferences femalePrefs = getSharedPreferences("Female", MODE_PRIVATE);
        // Coordinates and time zones are stored as floats and widened to double before being
        // turned into text, so the sent string shows the float's exact binary value: a stored 0.1f
        // is sent as "0.10000000149011612".
        Double maleLat = (double) malePrefs.getFloat("maleLat", 0);
        Double maleLon = (double)malePrefs.getFloat("maleLon",0);
        Double maleTimezone = (double)malePrefs.getFloat("maleTimezone",0);
        Double femaleLat = (double)femalePrefs.getFloat("femaleLat", 0);
        Double femaleLon = (double)femalePrefs.getFloat("femaleLon", 0);
        Double femaleTimezone = (double)femalePrefs.getFloat("femaleTimezone", 0);


        // Builds a form-encoded body with sixteen fields, day, month, year, hour, minute,
        // latitude, longitude and time zone for each person, with the m_ prefix for the male
        // values and f_ for the female ones.
        builder = new FormEncodingBuilder()
                .add("m_day", ""+malePrefs.getInt("maleDay", 0))
                .add("m_month", ""+malePrefs.getInt("maleMonth", 0))
                .add("m_year", "" + malePrefs.getInt("maleYear", 0))
                .add("m_hour", "" +malePrefs.getInt("maleHour", 0))
                .add("m_min", "" +malePrefs.getInt("maleMin", 0))
                .add("m_lat", ""+maleLat)
                .add("m_lon", ""+maleLon)
                .add("m_tzone", ""+maleTimezone)

                .add("f_day", ""+femalePrefs.getInt("femaleDay", 0))
                .add("f_month", ""+femalePrefs.getInt("femaleMonth", 0))
                .add("f_year", "" + femalePrefs.getInt("femaleYear", 0))
                .add("f_hour", "" + femalePrefs.getInt("femaleHour", 0))
                .add("f_min", "" + femalePrefs.getInt("femaleMin", 0))
                .add("f_lat", ""+femaleLat)
                .add("f_lon", ""+femaleLon)
                .add("f_tzone", ""+femaleTimezone);

        RequestBody body = builder.build();
        Log.d("RESPONSE", builder.toString());


        return body;
    }
    @Override
    public void onSuccess(APIResponse response) {
        // The body's toString is the raw text; Html.fromHtml then turns entities such as "&quot;"
        // into plain characters, which the JSON parse in handleMessage needs.
        String body = response.getBody().toString();

        Spanned text = Html.fromHtml(body);
        Log.i("MatchBasicAstro:", text.toString());
        // Message.obtain reuses a message from the global pool; the text travels in obj and
        // API_CALL in what, so handleMessage can touch the views on the handler's thread.
        Message m = Message.obtain();
        m.what = API_CALL;
        m.obj = text.toString();
        mHandler.sendMessage(m);
    }

    @Override
    public void onFailure(APIResponse response) {
        // This activity and the progress dialog are handed to showLoadError; no retry is made
        // here.
        Log.i("TAG",response.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity is torn down, whether or not a response has
        // arrived.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * As a non-static inner class it keeps a reference to this activity and reaches its views and
     * dialog directly.
     */
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            // The obj is cast to String, which matches what onSuccess puts there.
            if (inputMessage.what == API_CALL) {
                try {
                    // The string is the response body after it went through Html.fromHtml, so any
                    // HTML markup or entities have already been reduced to plain text. Anything
                    // that is not a JSON object throws here and goes to the catch. In that case
                    // no rows are filled and the catch closes the dialog.
                    JSONObject responseObj = new JSONObject((String) inputMessage.obj);
                    // The dialog is dismissed as soon as the outer object parses, before the
                    // nested objects are read, so a later missing key still sends an already
                    // dismissed dialog to showLoadError.
                    ringProgressDialog.dismiss();
                    Log.i("BasicAstro",responseObj.toString());

                    // Both nested objects must be present; getJSONObject throws JSONException if
                    // either key is absent or not an object, and then no row is filled.
                    JSONObject maleobj = responseObj.getJSONObject("male_astro_details");
                    JSONObject femaleobj = responseObj.getJSONObject("female_astro_details");

                    // Each row reads the same key from both objects. getString also returns a
                    // number in text form, so a Charan of 2 would show as "2".
                    String maleVarna = maleobj.getString("Varna");
                    txtMale1.setText(maleVarna);
                    String femaleVarna = femaleobj.getString("Varna");
                    txtFemale1.setText(femaleVarna);
                    // The label is taken from string resources and set only after both values of
                    // its row were read, so a row that fails partway keeps its layout label.
                    txtAstro1.setText(getResources().getString(R.string.astro_details_varma));

                    // Rows are filled in order; if a key is missing partway, getString throws, the
                    // rows before it keep their new values and the later rows stay as in the
                    // layout.
                    String maleVashya = maleobj.getString("Vashya");
                    txtMale2.setText(maleVashya);
                    String femaleVashya = femaleobj.getString("Vashya");
                    txtFemale2.setText(femaleVashya);
                    txtAstro2.setText(getResources().getString(R.string.astro_details_vashya));

                    String maleYoni = maleobj.getString("Yoni");
                    txtMale3.setText(maleYoni);
                    String femaleYoni = femaleobj.getString("Yoni");
                    txtFemale3.setText(femaleYoni);
                    txtAstro3.setText(getResources().getString(R.string.astro_details_yoni));

                    String maleGan = maleobj.getString("Gan");
                    txtMale4.setText(maleGan);
                    String femaleGan = femaleobj.getString("Gan");
                    txtFemale4.setText(femaleGan);
                    txtAstro4.setText(getResources().getString(R.string.astro_details_gan));

                    String maleNadi = maleobj.getString("Nadi");
                    txtMale5.setText(maleNadi);
                    String femaleNadi = femaleobj.getString("Nadi");
                    txtFemale5.setText(femaleNadi);
                    txtAstro5.setText(getResources().getString(R.string.astro_details_nadi));

                    String maleSignlord = maleobj.getString("SignLord");
                    txtMale6.setText(maleSignlord);
                    String femaleSignlord = femaleobj.getString("SignLord");
                    txtFemale6.setText(femaleSignlord);
                    txtAstro6.setText(getResources().getString(R.string.astro_details_sign_lord));

                    // Keys are matched exactly, including case: sign, yunja, tatva, paya and
                    // name_alphabet are read in lower case, while the other keys start with a
                    // capital.
                    String maleSign = maleobj.getString("sign");
                    txtMale7.setText(maleSign);
                    String femaleSign = femaleobj.getString("sign");
                    txtFemale7.setText(femaleSign);
                    txtAstro7.setText(getResources().getString(R.string.astro_details_sign));

                    // The keys Naksahtra and NaksahtraLord are looked up by this exact spelling,
                    // so renaming them here only works if the response uses the new names too.
                    String maleNaksahtra = maleobj.getString("Naksahtra");
                    txtMale8.setText(maleNaksahtra);
                    String femaleNaksahtra = femaleobj.getString("Naksahtra");
                    txtFemale8.setText(femaleNaksahtra);
                    txtAstro8.setText(getResources().getString(R.string.astro_details_nakshatra));

                    String maleNaksahtralord = maleobj.getString("NaksahtraLord");
                    txtMale9.setText(maleNaksahtralord);
                    String femaleNaksahtralord = femaleobj.getString("NaksahtraLord");
                    txtFemale9.setText(femaleNaksahtralord);
                    txtAstro9.setText(getResources().getString(R.string.astro_details_nakshatra_lord));

                    String maleCharan = maleobj.getString("Charan");
                    txtMale10.setText(maleCharan);
                    String femaleCharan = femaleobj.getString("Charan");
                    txtFemale10.setText(femaleCharan);
                    txtAstro10.setText(getResources().getString(R.string.astro_details_charan));

                    String maleYog = maleobj.getString("Yog");
                    txtMale11.setText(maleYog);
                    String femaleYog = femaleobj.getString("Yog");
                    txtFemale11.setText(femaleYog);
                    txtAstro11.setText(getResources().getString(R.string.astro_details_yog));

                    String maleKaran = maleobj.getString("Karan");
                    txtMale12.setText(maleKaran);
                    String femaleKaran = femaleobj.getString("Karan");
                    txtFemale12.setText(femaleKaran);
                    txtAstro12.setText(getResources().getString(R.string.astro_details_karan));

                    String maleTithi = maleobj.getString("Tithi");
                    txtMale13.setText(maleTithi);
                    String femaleTithi = femaleobj.getString("Tithi");
                    txtFemale13.setText(femaleTithi);
                    txtAstro13.setText(getResources().getString(R.string.astro_details_tithi));

                    String maleYunja = maleobj.getString("yunja");
                    txtMale14.setText(maleYunja);
                    String femaleYunja = femaleobj.getString("yunja");
                    txtFemale14.setText(femaleYunja);
                    txtAstro14.setText(getResources().getString(R.string.astro_details_yunja));

                    String maleTatva = maleobj.getString("tatva");
                    txtMale15.setText(maleTatva);
                    String femaleTatva = femaleobj.getString("tatva");
                    txtFemale15.setText(femaleTatva);
                    txtAstro15.setText(getResources().getString(R.string.astro_details_tatva));

                    String malePaya = maleobj.getString("paya");
                    txtMale16.setText(malePaya);
                    String femalePaya = femaleobj.getString("paya");
                    txtFemale16.setText(femalePaya);
                    txtAstro16.setText(getResources().getString(R.string.astro_details_paya));

                    // The last row; nothing else is updated after it.
                    String maleNameAlphabet = maleobj.getString("name_alphabet");
                    txtMale17.setText(maleNameAlphabet);
                    String femaleNameAlphabet = femaleobj.getString("name_alphabet");
                    txtFemale17.setText(femaleNameAlphabet);
                    txtAstro17.setText(getResources().getString(R.string.astro_details_name_alphabet));



                } catch (JSONException e) {
                    // Any JSONException from the outer parse or from a missing key ends here,
                    // after its stack trace is printed, and the error is shown through
                    // showLoadError with the dialog.
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(BasicAstro.this, ringProgressDialog);
                }
            }
        }
    }

}
