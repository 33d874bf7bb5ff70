/*
 * Shows a manglik comparison for the two birth profiles stored in the "Male" and "Female"
 * preferences. onCreate shows a progress dialog and sends those details through APIController.
 * onSuccess decodes the reply and posts it to ViewHandler on the thread that created it. The
 * handler parses the JSON and fills the male and female panels, the percentage line and the shared
 * conclusion. The male and female buttons then switch panels using the percentages the handler
 * stored, and Back and Next open the neighbouring match screens.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * The activity is both the click listener for its four buttons and the API callback; ViewHandler
 * is an inner class so it can write to the views and the dialog directly.
 */
public class MatchManglik extends AbstractActivity implements IAPICallback, View.OnClickListener {

    private FancyButton mbtnNext;
    private FancyButton mbtnBack;
    private ImageView imgMatchGender;
    private LinearLayout linearMale;
    private LinearLayout linearFemale;
    private TextView txtFemaleHouse;
    private TextView txtFemaleAspect;
    private TextView txtFemaleEffect;
    private TextView txtFemaleAnalysis;
    private TextView txtFemaleConclusion;
    private TextView txtMaleHouse;
    private TextView txtMaleAspect;
    private TextView txtMaleEffect;
    private TextView txtMaleAnalysis;
    private TextView txtMaleConclusion;
    private FancyButton btnMale;
    private FancyButton btnFemale;
    private TextView txtPercentage;
    /**
     * Both percentages are written only by ViewHandler and read by onClick; each stays null until
     * a response has been parsed that far.
     */
    private String strMalePercentage;
    private String strFemalePercentage;
    private Handler mHandler;
    /**
     * One conclusion string is copied into both panels, so switching panels never changes the
     * conclusion text.
     */
    private String strConclusion;

    // Response constants
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;

    /**
     * Shown before the request starts and dismissed after a response parses as JSON, on a failed
     * call or a parse error, or when the screen is destroyed; the user can also cancel it.
     */
    ProgressDialog ringProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFrameLayout comes from AbstractActivity, so this screen's layout is attached inside the
        // shared drawer frame.
        getLayoutInflater().inflate(R.layout.activity_match_manglik, mFrameLayout);
        // The navigation drawer cannot be swiped open on this screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Hides the drawer icon in the toolbar, matching the locked drawer.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        // Assigning views
        mbtnBack = (FancyButton) findViewById(R.id.btn_match_manglikback);
        mbtnNext = (FancyButton) findViewById(R.id.btn_match_mangliknext);
        mbtnBack.setOnClickListener(this);
        mbtnNext.setOnClickListener(this);

        btnMale = (FancyButton) findViewById(R.id.btn_ManglikMatchMale);
        btnFemale = (FancyButton) findViewById(R.id.btn_ManglikMatchFemale);
        linearMale = (LinearLayout) findViewById(R.id.ManglikMatchM);
        linearFemale = (LinearLayout) findViewById(R.id.ManglikMatchF);
        txtPercentage = (TextView) findViewById(R.id.txtManglikPercentage);
        txtFemaleHouse = (TextView) findViewById(R.id.txtManglikHouseAspectsF);
        txtFemaleAspect = (TextView) findViewById(R.id.txtManglikMatchAspectsF);
        txtFemaleEffect = (TextView) findViewById(R.id.txtManglikMatchEffectF);
        txtFemaleAnalysis = (TextView) findViewById(R.id.txtManglikMatchAnalysisF);
        txtFemaleConclusion = (TextView) findViewById(R.id.txtManglikMatchConclusionF);
        txtMaleHouse = (TextView) findViewById(R.id.txtManglikHouseAspectsM);
        txtMaleAspect = (TextView) findViewById(R.id.txtManglikMatchAspectsM);
        txtMaleEffect = (TextView) findViewById(R.id.txtManglikMatchEffectM);
        txtMaleAnalysis = (TextView) findViewById(R.id.txtManglikMatchAnalysisM);
        txtMaleConclusion = (TextView) findViewById(R.id.txtManglikMatchConclusionM);
        imgMatchGender = (ImageView) findViewById(R.id.imgMatchGender);

        // The dialog is shown before callAPI so it is already on screen while the request is
        // pending; the final true makes it indeterminate.
        ringProgressDialog = ProgressDialog.show(this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        // The dialog window is given a plain colour drawable built from the textPrimary colour
        // resource.
        ringProgressDialog.getWindow().setBackgroundDrawable(
                this.getResources().getDrawable(R.color.textPrimary));
        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);
        // The handler must exist before callAPI, because onSuccess sends straight to mHandler;
        // built with no Looper, it runs handleMessage on this thread.
        mHandler = new MatchManglik.ViewHandler();

        callAPI();

        // Uses strConclusion as it stands when callAPI returns; ViewHandler sets both views again
        // once the conclusion has been parsed.
        txtMaleConclusion.setText(strConclusion);
        txtFemaleConclusion.setText(strConclusion);
        // Styles the male button as the selected one, with the same colours the male branch of
        // onClick uses.
        btnMale.setBackgroundColor(getResources().getColor(R.color.textPrimary));
        btnMale.setBorderColor(getResources().getColor(R.color.sky_blue));
        btnMale.setTextColor(getResources().getColor(R.color.gray_light));

    }
    @Override
    public void onClick(View v) {
        // The male and female buttons switch the panel; Back and Next leave it as it is.
        int id = v.getId();
        if (id == R.id.btn_ManglikMatchMale) {
            linearMale.setVisibility(View.VISIBLE);
            linearFemale.setVisibility(View.GONE);
            imgMatchGender.setBackgroundResource(R.drawable.ic_male1);
            // String concatenation turns a percentage that has not been set yet into the text
            // "null".
            txtPercentage.setText(getResources().getString(R.string._MANGLIK_MALE_PERCENTAGE) + " " + strMalePercentage);

            // The selected button gets the textPrimary background and gray_light text; the other
            // button gets its own colour (light_pink or sky_blue) with white text.
            btnMale.setBackgroundColor(getResources().getColor(R.color.textPrimary));
            btnMale.setBorderColor(getResources().getColor(R.color.sky_blue));
            btnFemale.setBackgroundColor(getResources().getColor(R.color.light_pink));
            btnFemale.setTextColor(getResources().getColor(R.color.white));
            btnMale.setTextColor(getResources().getColor(R.color.gray_light));
        } else if (id == R.id.btn_ManglikMatchFemale) {
            linearMale.setVisibility(View.GONE);
            linearFemale.setVisibility(View.VISIBLE);
            imgMatchGender.setBackgroundResource(R.drawable.ic_female1);
            txtPercentage.setText(getResources().getString(R.string._MANGLIK_FEMALE_PERCENTAGE) + " " + strFemalePercentage);
            btnFemale.setBackgroundColor(getResources().getColor(R.color.textPrimary));
            btnFemale.setBorderColor(getResources().getColor(R.color.light_pink));
            btnMale.setBackgroundColor(getResources().getColor(R.color.sky_blue));
            btnMale.setTextColor(getResources().getColor(R.color.white));
            btnFemale.setTextColor(getResources().getColor(R.color.gray_light));
        }

        // This is a separate if chain from the gender one, but a view id can match only one branch
        // overall.
        if (id == R.id.btn_match_manglikback) {
            // Starts a new Ashtakoota activity without finishing this one, so each press adds
            // another screen to the back stack.
            Intent matchIntent = new Intent(MatchManglik.this, Ashtakoota.class);

            startActivity(matchIntent);
        } else if (id == R.id.btn_match_mangliknext) {
            Intent matchIntent = new Intent(MatchManglik.this, RajjuuDosha.class);
            startActivity(matchIntent);
        }
    }

    private void callAPI() {
        APIController apiController = new APIController();
        // Passes this activity as the callback, so the result comes back through onSuccess or
        // onFailure.
        apiController.getMatchingManglik(getEncodedRequest(), this);
    }

    /**
     * Builds a form-encoded body from both profiles; a key that was never saved is sent as 0 or
     * 0.0.
     */
    private RequestBody getEncodedRequest() {

        SharedPreferences settings = getSharedPreferences("Male", Context.MODE_PRIVATE);
        SharedPreferences femaleSettings = getSharedPreferences("Female", Context.MODE_PRIVATE);
        // The stored floats are widened to double, so a saved 28.6f is sent as
        // "28.600000381469727"; a value such as 5.5f is exact and is sent as "5.5".
        Double maleLatitude = Double.valueOf(settings.getFloat("maleLat", 0.0f));
        Double maleLongitude = Double.valueOf(settings.getFloat("maleLon", 0.0f));
        Double maleTimeZone = Double.valueOf(settings.getFloat("maleTimezone", 0.0f));

        Double femaleLatitude = Double.valueOf(femaleSettings.getFloat("femaleLat", 0.0f));
        Double femaleLongitude = Double.valueOf(femaleSettings.getFloat("femaleLon", 0.0f));
        Double femaleTimeZone = Double.valueOf(femaleSettings.getFloat("femaleTimezone", 0.0f));

        // Sending data in encoded form
        FormEncodingBuilder requestBuilder = new FormEncodingBuilder()
                .add("m_day", "" + settings.getInt("maleDay", 0))
                .add("m_month", "" + settings.getInt("maleMonth", 0))
                .add("m_year", "" + settings.getInt("maleYear", 0))
                .add("m_hour", "" + settings.getInt("maleHour", 0))
                .add("m_min", "" + settings.getInt("maleMin", 0))
                .add("m_lat", "" + maleLatitude)
                .add("m_lon", "" + maleLongitude)
                .add("m_tzone", "" + maleTimeZone)
                .add("f_day", "" + femaleSettings.getInt("femaleDay", 0))
                .add("f_month", "" + femaleSettings.getInt("femaleMonth", 0))
                .add("f_year", "" + femaleSettings.getInt("femaleYear", 0))
                .add("f_hour", "" + femaleSettings.getInt("femaleHour", 0))
                .add("f_min", "" + femaleSettings.getInt("femaleMin", 0))
                .add("f_lat", "" + femaleLatitude)
                .add("f_lon", "" + femaleLongitude)
                .add("f_tzone", "" + femaleTimeZone);

        // The body holds sixteen fields: day, month, year, hour, minute, latitude, longitude and
        // time zone, prefixed m_ for the male profile and f_ for the female.
        return requestBuilder.build();
    }

    @Override
    public void onSuccess(APIResponse response) {
        String apiResponse = response.getBody().toString();
        // Html.fromHtml decodes entities and drops tags, so a body containing &quot; reaches the
        // JSON parser as a plain double quote.
        String result = Html.fromHtml(apiResponse).toString();
        Log.i("MatchManglik:", result.toString());
        // Message.obtain reuses a pooled Message instead of allocating one; what tells the handler
        // which kind of result this is.
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = result;
        // Sending the message to handler
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        // No message is posted on failure, so the panels keep whatever the layout and onCreate put
        // in them.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity
        // if it is still showing.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    //    To show response
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The whole response is read in one try block. If any key is missing, the fields after
            // it stay unset and the user is told the data did not load; strFemalePercentage and the
            // conclusion are read last.
            if (msg.what == API_CALL) {
                try {
                    String strResponse = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(strResponse);
                    // The dialog closes as soon as the text is valid JSON, before any key is read,
                    // so a later missing key still leaves it closed when the error is shown.
                    ringProgressDialog.dismiss();
                    Log.i("MatchManglik", jsonObject.toString());
                    // Each rule list is joined with a newline after every entry, so ["a","b"]
                    // becomes "a\nb\n"; an empty array gives an empty string.
                    int manglik_present_Maleaspects = jsonObject.getJSONObject("male").getJSONObject("manglik_present_rule").getJSONArray("based_on_aspect").length();
                    String manglik_present_Maleaspect = "";
                    for (int i = 0; i < manglik_present_Maleaspects; i++) {
                        manglik_present_Maleaspect += jsonObject.getJSONObject("male").getJSONObject("manglik_present_rule").getJSONArray("based_on_aspect").getString(i) + "\n";
                    }
                    txtMaleAspect.setText("" + manglik_present_Maleaspect);

                    int manglik_present_Malehouse = jsonObject.getJSONObject("male").getJSONObject("manglik_present_rule").getJSONArray("based_on_house").length();
                    String manglik_present_Malehouses = "";
                    for (int i = 0; i < manglik_present_Malehouse; i++) {
                        manglik_present_Malehouses += jsonObject.getJSONObject("male").getJSONObject("manglik_present_rule").getJSONArray("based_on_house").getString(i) + "\n";
                    }
                    txtMaleHouse.setText("" + manglik_present_Malehouses);
                    String manglik_Malestatus = jsonObject.getJSONObject("male").getString("manglik_status");
                    txtMaleEffect.setText("" + manglik_Malestatus);
                    String manglik_Maleanalysis = jsonObject.getJSONObject("male").getString("manglik_report");
                    txtMaleAnalysis.setText("" + manglik_Maleanalysis);
                    // The stored value is reused later by onClick whenever the male button is
                    // pressed.
                    strMalePercentage = jsonObject.getJSONObject("male").getString("percentage_manglik_present");
                    // The male percentage is shown first; this label is hard-coded, while onClick
                    // builds it from a string resource.
                    txtPercentage.setText("Male Manglik Percentage :" + strMalePercentage);
                    int manglik_present_aspects = jsonObject.getJSONObject("female").getJSONObject("manglik_present_rule").getJSONArray("based_on_aspect").length();
                    String manglik_present_aspect = "";
                    for (int i = 0; i < manglik_present_aspects; i++) {
                        manglik_present_aspect += jsonObject.getJSONObject("female").getJSONObject("manglik_present_rule").getJSONArray("based_on_aspect").getString(i) + "\n";
                    }
                    txtFemaleAspect.setText("" + manglik_present_aspect);

                    int manglik_present_house = jsonObject.getJSONObject("female").getJSONObject("manglik_present_rule").getJSONArray("based_on_house").length();
                    String manglik_present_houses = "";
                    for (int i = 0; i < manglik_present_house; i++) {
                        manglik_present_houses += jsonObject.getJSONObject("female").getJSONObject("manglik_present_rule").getJSONArray("based_on_house").getString(i) + "\n";
                    }
                    txtFemaleHouse.setText("" + manglik_present_houses);

                    String manglik_status = jsonObject.getJSONObject("female").getString("manglik_status");
                    txtFemaleEffect.setText("" + manglik_status);

                    String manglik_analysis = jsonObject.getJSONObject("female").getString("manglik_report");
                    txtFemaleAnalysis.setText("" + manglik_analysis);
                    // The female percentage is only stored here; it is displayed once the female
                    // button is pressed.
                    strFemalePercentage = jsonObject.getJSONObject("female").getString("percentage_manglik_present");
                    strConclusion = jsonObject.getJSONObject("conclusion").getString("report");
                    txtMaleConclusion.setText(strConclusion);
                    txtFemaleConclusion.setText(strConclusion);

                } catch (JSONException je) {
                    je.printStackTrace();
                    BasicFunction.getInstance().showLoadError(MatchManglik.this, ringProgressDialog);
                }
            }
        }
    }
}
