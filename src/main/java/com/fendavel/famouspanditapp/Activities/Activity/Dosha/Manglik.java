/*
 * Fetches a Manglik dosha report for the saved birth chart and shows it on a screen of three cards
 * that open and close. onCreate shows a progress dialog, posts the birth details through
 * APIController and binds the views. onSuccess turns the reply into plain text and posts it to
 * ViewHandler, which parses it on the main thread, fills the status, aspect, house and conclusion
 * fields, and passes the percentage to Progress. Progress drives a DonutProgress from a Timer, and
 * onDestroy cancels that timer and dismisses the dialog. Header taps toggle their cards without
 * regard to the data.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Dosha;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.Services.APIController;
import com.fendavel.famouspanditapp.Services.APIResponse;
import com.fendavel.famouspanditapp.Services.IAPICallback;
import com.fendavel.famouspanditapp.datasets.ProfileDataS;
import com.fendavel.famouspanditapp.datasets.SharedPrefData;
import com.fendavel.famouspanditapp.parsers.BasicFunction;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manglik extends AbstractActivity implements View.OnClickListener, IAPICallback {

    /**
     * Shared by onCreate, onFailure, ViewHandler and onDestroy.
     */
    ProgressDialog ringProgressDialog;


    /**
     * Set before callAPI, so onSuccess has a handler to post to.
     */
    private Handler mHandler;

    /**
     * The message code onSuccess sets and the one case ViewHandler acts on.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;


    /**
     * Headers pair with cards and arrows by position: dosha with card1 and imgMang1, analysis with
     * card2 and imgMang2, and remedies with card3 and imgMang3.
     */
    private LinearLayout dosha,remedies,analysis;
    private LinearLayout card1,card2,card3;
    private ImageView imgMang1,imgMang2,imgMang3;
    private TextView txtWhatisManglik,txtManglikStatus,txtPlanetAspects,txtHouseAspects,txtManglikConclusion,txtManglikRemedies;
    private DonutProgress donutProgress;
    /**
     * Stays null until a reply reaches Progress, which is why onDestroy checks it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout goes into the inherited mFrameLayout instead of through setContentView.
        getLayoutInflater().inflate(R.layout.activity_manglik, mFrameLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        // The dialog is dismissed when a reply arrives, when the call fails or when the screen is
        // destroyed.
        ringProgressDialog = ProgressDialog.show(Manglik.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        mHandler = new ViewHandler();
        // The views below are found before the reply is handled, because mHandler's messages run
        // on the main thread only after onCreate returns.
        callAPI();

        dosha = (LinearLayout)findViewById(R.id.Manglikcarddosha);
        analysis = (LinearLayout)findViewById(R.id.ManglikcardAnaly);
        remedies = (LinearLayout)findViewById(R.id.ManglikcardRemed);

        card1 = (LinearLayout)findViewById(R.id.Manglikcard1);
        card2 = (LinearLayout)findViewById(R.id.Manglikcard2);
        card3 = (LinearLayout)findViewById(R.id.Manglikcard3);

        imgMang1 = (ImageView)findViewById(R.id.imgMang1);
        imgMang2 = (ImageView)findViewById(R.id.imgMang2);
        imgMang3 = (ImageView)findViewById(R.id.imgMang3);



        txtWhatisManglik = (TextView)findViewById(R.id.txtWhatIsManglik);
        txtManglikStatus = (TextView)findViewById(R.id.txtAreYousManglik);
        txtPlanetAspects = (TextView)findViewById(R.id.txtManglikPlanetAspects);
        txtHouseAspects = (TextView)findViewById(R.id.txtHouseAspects);
        txtManglikConclusion = (TextView)findViewById(R.id.txtManglikConclusion);
        txtManglikRemedies = (TextView)findViewById(R.id.txtRemediesMang);

        dosha.setOnClickListener(this);
        remedies.setOnClickListener(this);
        analysis.setOnClickListener(this);

    }


    /**
     * The timer first fires after 1000 ms and then every 100 ms, keeps setting the same value and
     * is cancelled when the activity is destroyed. Each call also starts a new timer.
     */
    public void Progress(final String percentage){
        // A reply that arrives after the activity is destroyed starts no timer.
        if (isDestroyed()) {
            return;
        }
        // The view is looked up here and not in onCreate, so it is found only once a reply
        // arrives.
        donutProgress = (DonutProgress)findViewById(R.id.donut_progress);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the timer's own thread, so the view update is sent to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The number is cut toward zero: "37.5" gives 37, and "100.0" gives 100.
                        double num = Double.parseDouble(percentage);
                        int number = (int)num;
                        donutProgress.setProgress(number);
                    }
                });

            }
        }, 1000, 100);


    }

    @Override
    public void onClick(View v) {

        // A card that is GONE becomes VISIBLE with an up arrow, and any other state becomes GONE
        // with a down arrow.
        switch (v.getId()){

            case R.id.ManglikcardAnaly:

                if (card2.getVisibility() == View.GONE) {
                    card2.setVisibility(View.VISIBLE);


                    imgMang2.setBackgroundResource(R.drawable.ic_arrows_up);

                }
                else {
                    card2.setVisibility(View.GONE);


                    imgMang2.setBackgroundResource(R.drawable.ic_arrows_down);

                }
                break;

            case R.id.ManglikcardRemed:

                if (card3.getVisibility() == View.GONE) {
                    card3.setVisibility(View.VISIBLE);


                    imgMang3.setBackgroundResource(R.drawable.ic_arrows_up);

                }
                else {
                    card3.setVisibility(View.GONE);


                    imgMang3.setBackgroundResource(R.drawable.ic_arrows_down);

                }
                break;

            case R.id.Manglikcarddosha:

                if (card1.getVisibility() == View.GONE) {
                    card1.setVisibility(View.VISIBLE);


                    imgMang1.setBackgroundResource(R.drawable.ic_arrows_up);

                }
                else {
                    card1.setVisibility(View.GONE);


                    imgMang1.setBackgroundResource(R.drawable.ic_arrows_down);

                }
                break;

        }

    }

    private void callAPI() {
        APIController controller = new APIController();
        // This activity receives the reply through onSuccess or onFailure.
        controller.getManglikDetails(getEncodedRequest(), this);
    }

    private RequestBody getEncodedRequest() {

        SharedPrefData sharedPrefData = SharedPrefData.getInstance();
        ProfileDataS profileDataS = sharedPrefData.getBirthDetails(Manglik.this);
        // Numbers become text by concatenation with "". A minute of 7 is sent as min=7, and a
        // timezone of 5.5 as tzone=5.5.
        FormEncodingBuilder requestBody = new FormEncodingBuilder()
                .add("day", "" + profileDataS.getDay())
                .add("month", "" + profileDataS.getMonth())
                .add("year", "" + profileDataS.getYear())
                .add("hour", "" + profileDataS.getHour())
                .add("min", "" + profileDataS.getMinute())
                .add("lat", "" + profileDataS.getLatitude())
                .add("lon", "" + profileDataS.getLongitude())
                .add("tzone", "" + profileDataS.getTimezone());

        return requestBody.build();

    }


    @Override
    public void onSuccess(APIResponse apiResponse) {
        // Markup is removed and entities are decoded from the body's string form before
        // ViewHandler parses it as JSON.
        String mHoroscopeDetail = Html.fromHtml(apiResponse.getBody().toString()).toString();

        Log.i("Manglik Details", mHoroscopeDetail.toString());

        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = mHoroscopeDetail;
        // The reply text travels in msg.obj, and ViewHandler casts it back to String.
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse apiResponse) {
        Log.i("TAG", apiResponse.toString());
        // The dialog is passed to the shared error display.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        ringProgressDialog.dismiss();
        // The timer is null when no reply has reached Progress.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * It has no Looper argument and is built in onCreate, so it runs on the main thread and may
     * update views.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case API_CALL:
                    try {
                        String matchDetail = (String) msg.obj;
                        // A reply that is not a JSON object throws here and goes to the catch,
                        // with the dialog still showing.
                        final JSONObject matchDetails = new JSONObject(matchDetail);

                        ringProgressDialog.dismiss();

                        Log.i("Manglik-Details", matchDetails.toString());

                        String manglik_status = matchDetails.getString("manglik_status");
                        Log.i("ManglikStatus",manglik_status);
                        txtManglikStatus.setText(manglik_status);


                        // Each entry becomes one line with a "- " prefix: ["a","b"] gives "- a\n-
                        // b\n". An empty array leaves the field empty.
                        JSONArray array = matchDetails.getJSONObject("manglik_present_rule").getJSONArray("based_on_aspect");
                        String data = "";
                        for (int i = 0; i < array.length(); i++) {

                            data += "- " + matchDetails.getJSONObject("manglik_present_rule").getJSONArray("based_on_aspect").getString(i)+"\n";
                        }
                        txtPlanetAspects.setText(data);

                        JSONArray array1 = matchDetails.getJSONObject("manglik_present_rule").getJSONArray("based_on_house");
                        String data1 = "";
                        for (int j = 0; j < array1.length(); j++) {

                            // House rules use the same format as the aspect list above.
                            data1 +="- "+ matchDetails.getJSONObject("manglik_present_rule").getJSONArray("based_on_house").getString(j)+"\n";
                        }
                        Log.i("houseAspect",data1);
                        txtHouseAspects.setText(data1);

                        String percentage = matchDetails.getString("percentage_manglik_present");
                        Log.i("percentage",percentage);
                        // The timer starts before the keys below are read, so it keeps running
                        // even if a later key is missing and the catch is reached.
                        Progress(percentage);

                        // This value is only logged, but if the key is missing it still throws and
                        // sends control to the catch.
                        String is_present = matchDetails.getString("is_present");
                        Log.i("Status",is_present);

                        String manglik_report = matchDetails.getString("manglik_report");
                        Log.i("MangligReport",manglik_report);
                        txtManglikConclusion.setText(manglik_report);
                        // The explanation comes from a string resource and is set only after every
                        // key above has parsed.
                        txtWhatisManglik.setText(getResources().getString(R.string.whatIsmanglik));


                    }

                    catch (JSONException e) {
                        e.printStackTrace();
                        // Missing keys and malformed JSON both end here, after any fields set
                        // earlier have already changed.
                        BasicFunction.getInstance().showLoadError(Manglik.this, ringProgressDialog);
                    }
                    break;
            }
        }
    }
}
