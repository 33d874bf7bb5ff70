/*
 * Shows whether a stored birth chart has Kalsarpa dosha, on a screen of three cards that open and
 * close. onCreate shows a progress dialog, sends the saved birth details as a form through
 * APIController, and then binds the views. onSuccess turns the reply into plain text and passes it
 * in a Message to ViewHandler, which parses the JSON and fills the text views on the main thread.
 * onFailure and a JSON error hand the dialog to BasicFunction.showLoadError, and onDestroy
 * dismisses it. Tapping a header toggles its card whether or not data has arrived.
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
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Kalsarp extends AbstractActivity implements IAPICallback, View.OnClickListener{

    /**
     * Shared by onCreate, onFailure, ViewHandler and onDestroy, so it must be assigned before
     * callAPI starts the request.
     */
    ProgressDialog ringProgressDialog;


    /**
     * Assigned in onCreate before callAPI runs, so onSuccess has a handler to post to.
     */
    private Handler mHandler;

    /**
     * The only message code onSuccess sets and ViewHandler handles; ViewHandler ignores any other
     * code.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;


    /**
     * Headers, cards and arrows pair by position: dosha opens card1 and imgKal1, analysis opens
     * card2 and imgKal2, and remedies opens card3 and imgKal3.
     */
    private LinearLayout dosha,analysis,remedies;
    private LinearLayout card1,card2,card3;
    private ImageView imgKal1,imgKal2,imgKal3;
    /**
     * All of these except txtKalsarp are filled in ViewHandler from the reply.
     */
    private TextView txtKalsarp,txtKalsarpPresence,txtKalsarpName,txtKalsarpEffect,txtKalsarpPresenceDesc,txtKalsarpEffectDesc;



        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflates into the inherited mFrameLayout instead of calling setContentView.
            getLayoutInflater().inflate(R.layout.activity_kalsarp, mFrameLayout);

            // setStatusBarColor exists only from API 21, so older devices keep the default status
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
            }
            // The dialog is shown before the request starts and is dismissed when a reply parses
            // as JSON, when the call fails or the reply cannot be read, or when the screen is
            // destroyed. It is cancelable, so the user can close it sooner.
            ringProgressDialog = ProgressDialog.show(Kalsarp.this, "Please wait ...", "Loading Your Data ...", true);
            ringProgressDialog.setCancelable(true);
            ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
            ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
            ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
            mHandler = new ViewHandler();
            // The request starts before the views below are looked up. This works because the
            // reply goes through mHandler, and the main thread handles its messages only after
            // onCreate has returned.
            callAPI();

            dosha = (LinearLayout)findViewById(R.id.Kalsarpcarddosha);
            analysis = (LinearLayout)findViewById(R.id.KalsarpcardAnaly);
            remedies = (LinearLayout)findViewById(R.id.KalsarpcardRemed);

            card1 = (LinearLayout)findViewById(R.id.Kalsarpcard1);
            card2 = (LinearLayout)findViewById(R.id.Kalsarpcard2);
            card3 = (LinearLayout)findViewById(R.id.Kalsarpcard3);

            imgKal1 = (ImageView)findViewById(R.id.imgKal1);
            imgKal2 = (ImageView)findViewById(R.id.imgKal2);
            imgKal3 = (ImageView)findViewById(R.id.imgKal3);

            txtKalsarp = (TextView)findViewById(R.id.txtWhatIsKalsarp);
            txtKalsarpPresence = (TextView)findViewById(R.id.txtKalsarpPresent);
            txtKalsarpName = (TextView)findViewById(R.id.txtKalsarpName);
            txtKalsarpEffect = (TextView)findViewById(R.id.txtKalsarpEffect);
            txtKalsarpPresenceDesc = (TextView)findViewById(R.id.txtKalsarpPresenceSummary);
            txtKalsarpEffectDesc = (TextView)findViewById(R.id.txtKalsarpEffectSummary);


            // Only the three headers listen for taps; the cards and arrows are changed from here.
            dosha.setOnClickListener(this);
            analysis.setOnClickListener(this);
            remedies.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {

            // Each header flips its card. GONE becomes VISIBLE with an up arrow, and any other
            // state, including INVISIBLE, becomes GONE with a down arrow. A card that the layout
            // starts as visible therefore closes on the first tap.
            switch (v.getId()){

                case R.id.KalsarpcardAnaly:

                    if (card2.getVisibility() == View.GONE) {
                        card2.setVisibility(View.VISIBLE);


                        imgKal2.setBackgroundResource(R.drawable.ic_arrows_up);

                    }
                    else {
                        card2.setVisibility(View.GONE);


                        imgKal2.setBackgroundResource(R.drawable.ic_arrows_down);

                    }
                    break;

                case R.id.KalsarpcardRemed:

                    if (card3.getVisibility() == View.GONE) {
                        card3.setVisibility(View.VISIBLE);


                        imgKal3.setBackgroundResource(R.drawable.ic_arrows_up);

                    }
                    else {
                        card3.setVisibility(View.GONE);


                        imgKal3.setBackgroundResource(R.drawable.ic_arrows_down);

                    }
                    break;

                case R.id.Kalsarpcarddosha:

                    if (card1.getVisibility() == View.GONE) {
                        card1.setVisibility(View.VISIBLE);


                        imgKal1.setBackgroundResource(R.drawable.ic_arrows_up);

                    }
                    else {
                        card1.setVisibility(View.GONE);


                        imgKal1.setBackgroundResource(R.drawable.ic_arrows_down);

                    }
                    break;

            }

        }

    private void callAPI() {
            // A new controller is made for each call, and this activity is passed in as the
            // callback for onSuccess and onFailure.
            APIController controller = new APIController();
            controller.getKalsarpaDetails(getEncodedRequest(), this);
        }

        private RequestBody getEncodedRequest() {

            // Reads the birth details saved in shared preferences for this context.
            SharedPrefData sharedPrefData = SharedPrefData.getInstance();
            ProfileDataS profileDataS = sharedPrefData.getBirthDetails(Kalsarp.this);
            // Each value is turned into text by concatenating it with "". A day of 5 is sent as
            // day=5, and a latitude of 28.6 as lat=28.6.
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
            // Html.fromHtml removes markup and decodes entities in the body's string form, so the
            // JSON below is parsed from plain text.
            String mHoroscopeDetail = Html.fromHtml(apiResponse.getBody().toString()).toString();

            Log.i("Kalsarp Dosha", mHoroscopeDetail.toString());
            Message msg = Message.obtain();
            msg.what = API_CALL;
            msg.obj = mHoroscopeDetail;
            // ViewHandler runs on the main thread, so the views are changed there and not in this
            // callback.
            mHandler.sendMessage(msg);

        }

        @Override
        public void onFailure(APIResponse apiResponse) {
            Log.i("TAG", apiResponse.toString());
            // The dialog is passed in so the error display can deal with it.
            BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
        }

        @Override
        protected void onDestroy() {
            // Dismissing here keeps the dialog's window from outliving the activity.
            ringProgressDialog.dismiss();
            super.onDestroy();
        }

        /**
         * Created with no Looper argument inside onCreate, so it is tied to the main thread.
         */
        class ViewHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case API_CALL:
                        try {
                            String matchDetail = (String) msg.obj;
                            // Text that is not a JSON object throws here, before the dialog is
                            // dismissed.
                            final JSONObject matchDetails = new JSONObject(matchDetail);

                            // The dialog is dismissed here after the JSON has parsed. A
                            // JSONException thrown here goes to the catch, which closes it.
                            ringProgressDialog.dismiss();
                            Log.i("Kalsarp-Details", matchDetails.toString());

                                String present = matchDetails.getString("present");
                                Log.i("present",present);
                                // getString turns a boolean into text, so {"present": true} gives
                                // "true" and the Yes branch. false, "True" or any other value
                                // takes the No branch, and a missing key throws.
                                if ("true".equals(present)) {


                                    txtKalsarpPresence.setText("Yes");
                                    String name = matchDetails.getString("name");
                                    Log.i("name",name);
                                    txtKalsarpName.setText(name);
                                    String effect = matchDetails.getString("type");
                                    Log.i("effect",effect);
                                    txtKalsarpEffect.setText(effect);
                                    // The effect text sits one level down, under report.report.
                                    JSONObject obj = matchDetails.getJSONObject("report");
                                    String desc = obj.getString("report");
                                    Log.i("effectsumm",desc);
                                    txtKalsarpEffectDesc.setText(desc);
                                    // A key missing at any step sends control to the catch block,
                                    // and the fields already set keep their new text.
                                    String presentsumm = matchDetails.getString("one_line");
                                    Log.i("presentsumm",presentsumm);
                                    txtKalsarpPresenceDesc.setText(presentsumm);
                                }
                                else {

                                    // Placeholders fill the fields that the reply has no data for,
                                    // but one_line is still required and throws if it is missing.
                                    txtKalsarpPresence.setText("No");
                                    txtKalsarpName.setText("--");
                                    txtKalsarpEffect.setText("--");
                                    txtKalsarpEffectDesc.setText("Kalsarpa Dosha is Not Present");
                                    String presentsumm = matchDetails.getString("one_line");
                                    Log.i("presentsumm",presentsumm);
                                    txtKalsarpPresenceDesc.setText(presentsumm);
                                }


                        }

                         catch (JSONException e) {
                            e.printStackTrace();
                            // Also reached when a required key is missing from a reply that
                            // parsed.
                            BasicFunction.getInstance().showLoadError(Kalsarp.this, ringProgressDialog);
                        }
                        break;
                }
            }
        }




}
