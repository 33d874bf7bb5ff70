/*
 * Shows a Sadhesati report for the saved birth details, together with today's date. onCreate shows
 * a loading dialog, starts the request, binds the views and writes the current date. onSuccess
 * turns the reply into text and posts it to a Handler, whose handleMessage parses the JSON into
 * the text views and maps two flags to Yes or No. onClick opens and closes three collapsible
 * cards. The loading dialog is dismissed on a parsed reply or in onDestroy, and is passed to
 * showLoadError on failure or on a JSON error.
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
import android.view.Window;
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

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Sadhesati extends AbstractActivity implements View.OnClickListener,IAPICallback {
    private String [] Months;
    private TextView txtDate,txtWhatisSadhe,txtMoonSign,txtSaturnSign,txtSaturnRetrogate,txtSaturnStatus,txtSadheConclusion;
    private LinearLayout card1,card2,card3,dosha,analysis,remedies;
    /**
     * Holds the moment taken in onCreate; only its day, month and year are read, for the date
     * line.
     */
    private Calendar cal;
    private ImageView imgSadhe1,imgSadhe2,imgSadhe3;
    /**
     * Message code the handler uses to recognise the reply posted by onSuccess.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    ProgressDialog ringProgressDialog;
    /**
     * Main-thread handler created in onCreate; it carries the reply text from onSuccess to the
     * view updates.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen into mFrameLayout from AbstractActivity, so the view lookups below
        // find its ids.
        getLayoutInflater().inflate(R.layout.activity_sadhesati, mFrameLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.famous_pandit_color));
        }

        // Stays up until a response arrives, the call fails or the screen is destroyed.
        ringProgressDialog = ProgressDialog.show(Sadhesati.this, "Please wait ...", "Loading Your Data ...", true);
        // Cancelling only closes the dialog; nothing here stops the request, and a later reply
        // still fills the views.
        ringProgressDialog.setCancelable(true);

        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));

        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));


        mHandler = new ViewHandler();
        // Runs after mHandler is set, which onSuccess needs; views bound below are ready in time
        // because handler messages are processed on the main thread only after onCreate returns.
        callAPI();

        cal = Calendar.getInstance();

        dosha = (LinearLayout) findViewById(R.id.Sadhecarddosha);
        analysis = (LinearLayout) findViewById(R.id.Sadhecardanaly);
        remedies = (LinearLayout) findViewById(R.id.Sadhecardremed);

        card1 = (LinearLayout) findViewById(R.id.Sadhesaticard1);
        card2 = (LinearLayout) findViewById(R.id.Sadhesaticard2);
        card3 = (LinearLayout) findViewById(R.id.Sadhesaticard3);

        imgSadhe1 = (ImageView) findViewById(R.id.imgSadhe1);
        imgSadhe2 =(ImageView) findViewById(R.id.imgSadhe2);
        imgSadhe3 =(ImageView) findViewById(R.id.imgSadhe3);

        txtMoonSign = (TextView) findViewById(R.id.txtMoonSign);
        txtSaturnSign= (TextView) findViewById(R.id.txtSaturnSign);
        txtSaturnRetrogate= (TextView) findViewById(R.id.txtSaturnRetrogate);
        txtSaturnStatus= (TextView) findViewById(R.id.txtSadhesatiStatus);
        txtSadheConclusion = (TextView)findViewById(R.id.txtSadheConclusion);

        dosha.setOnClickListener(this);
        remedies.setOnClickListener(this);
        analysis.setOnClickListener(this);

        txtDate = (TextView)findViewById(R.id.txtSadhesatiDate);
        txtWhatisSadhe= (TextView)findViewById(R.id.txtWhatisSadhesati);

        // Calendar.MONTH counts from 0, so this array must list January first and hold at least
        // twelve names.
        Months = getResources().getStringArray(R.array.Months);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int Month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // The day is not zero-padded: the 5th in month index 2 shows as "5-" followed by
        // Months[2], "-" and the year.
        txtDate.setText(day+"-"+Months[Month]+"-"+year);

    }

    @Override
    public void onClick(View v) {
        // A GONE card opens with an up arrow; a card in any other state closes with a down arrow.
        switch (v.getId()){
            case R.id.Sadhecarddosha:
                if(card1.getVisibility()==View.GONE) {
                    card1.setVisibility(View.VISIBLE);
                    imgSadhe1.setBackgroundResource(R.drawable.ic_arrows_up);
                }
                else {
                    card1.setVisibility(View.GONE);
                    imgSadhe1.setBackgroundResource(R.drawable.ic_arrows_down);
                }
                break;
            case R.id.Sadhecardanaly:
                if(card2.getVisibility()==View.GONE) {
                    card2.setVisibility(View.VISIBLE);
                    imgSadhe2.setBackgroundResource(R.drawable.ic_arrows_up);
                }
                else {
                    card2.setVisibility(View.GONE);
                    imgSadhe2.setBackgroundResource(R.drawable.ic_arrows_down);
                }
                break;
            case R.id.Sadhecardremed:
                if(card3.getVisibility()==View.GONE) {
                    card3.setVisibility(View.VISIBLE);
                    imgSadhe3.setBackgroundResource(R.drawable.ic_arrows_up);
                }
                else {
                    card3.setVisibility(View.GONE);
                    imgSadhe3.setBackgroundResource(R.drawable.ic_arrows_down);
                }
                break;
        }
    }

    private void callAPI(){

        // The reply comes back to this activity's onSuccess or onFailure.
        new APIController().getCurrentSadhesatiDetails(getEncodedRequest(), this);
    }

    private RequestBody getEncodedRequest(){
        // Each birth value is sent as text built with "" + value, so an hour of 9 goes out as "9".
        ProfileDataS profileDataS=   SharedPrefData.getInstance().getBirthDetails(Sadhesati.this);
        return new FormEncodingBuilder()
                .add("day", ""+profileDataS.getDay())
                .add("month", ""+profileDataS.getMonth())
                .add("year", ""+profileDataS.getYear())
                .add("hour", ""+profileDataS.getHour())
                .add("min", ""+ profileDataS.getMinute())
                .add("lat",""+profileDataS.getLatitude())
                .add("lon", ""+profileDataS.getLongitude())
                .add("tzone", ""+profileDataS.getTimezone())
                .build();
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Html.fromHtml strips markup and decodes entities, so the handler parses plain JSON text.
        String text = (Html.fromHtml(response.getBody().toString())).toString();
        Log.i("Sadhesati Details", text.toString());
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG",response.toString());
        // Hands the loading dialog to showLoadError, as the JSON-error path does.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity's window goes away.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }


    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case API_CALL:
                    String jsonLiveResponse = (String) msg.obj;
                    try {
                        // A body that is not a JSON object throws here and goes to the catch block
                        // with the dialog still showing.
                        JSONObject object2 = new JSONObject(jsonLiveResponse);
                        // Dismissed before any field is read, so a later missing key still reaches
                        // showLoadError.
                        ringProgressDialog.dismiss();

                        String whatIsSadhesati= object2.getString("what_is_sadhesati");
                        txtWhatisSadhe.setText(whatIsSadhesati);

                        String MoonSign= object2.getString("moon_sign");
                        txtMoonSign.setText(MoonSign);

                        String SaturnSign= object2.getString("saturn_sign");
                        txtSaturnSign.setText(SaturnSign);

                        // getString turns a JSON boolean into its text, so both true and "true"
                        // show Yes; false, a number or any other string shows No, and a missing
                        // key throws.
                        if("true".equals(object2.getString("is_saturn_retrograde"))){
                            txtSaturnRetrogate.setText("Yes");
                        }else
                            txtSaturnRetrogate.setText("No");

                        // Uses the same mapping: only the text "true" shows Yes.
                        if("true".equals(object2.getString("sadhesati_status"))){
                            txtSaturnStatus.setText("Yes");
                        }else
                            txtSaturnStatus.setText("No");

                        String is_undergoing_sadhesati = object2.getString("is_undergoing_sadhesati");
                        // Written as the server sends it, without the Yes/No mapping used for the
                        // two flags above.
                        txtSadheConclusion.setText(is_undergoing_sadhesati);

                    }
                    catch (JSONException e) {
                        // Reached for a malformed body and for any missing key; earlier views keep
                        // what was already set.
                        e.printStackTrace();
                        BasicFunction.getInstance().showLoadError(Sadhesati.this, ringProgressDialog);
                    }
            }
        }
    }
}
