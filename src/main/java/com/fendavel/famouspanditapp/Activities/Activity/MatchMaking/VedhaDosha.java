/*
 * Fetches a Vedha dosha result for a pair of people and shows it as a thumbs up or down icon, a
 * green or red circle and a report text. onCreate inflates the layout into the inherited frame,
 * shows a progress dialog and calls callAPI. callAPI posts the form from getEncodedRequest to
 * APIController.getMatchingVedha with this activity as the callback. onSuccess turns the body into
 * plain text and sends it to ViewHandler through mHandler, so JSON parsing and view updates happen
 * in handleMessage. onFailure shows a load error, and the back and next buttons open RajjuuDosha
 * and MatchConclusion.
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
 * Acts as its own click listener for both buttons and as the IAPICallback for the single request
 * made in onCreate.
 */
public class VedhaDosha extends AbstractActivity implements IAPICallback,View.OnClickListener {
    private FancyButton mbtnBack,mbtnNext;
    private ImageView imgDosha;
    private TextView txtConclusion;
    /**
     * Code that onSuccess puts on every message it sends; ViewHandler ignores messages with any
     * other code.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    /**
     * Created in onCreate on the main thread before callAPI runs, so onSuccess can always post to
     * it and handleMessage runs on the main looper.
     */
    private Handler mHandler;
    private LinearLayout lnrShape;
    ProgressDialog ringProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_vedha_dosha, mFrameLayout);
        // Locks the inherited drawer shut and hides its toggle icon, so this screen offers no
        // drawer navigation.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mbtnBack=(FancyButton)findViewById(R.id.btn_match_vedhaback);
        mbtnNext=(FancyButton)findViewById(R.id.btn_match_vedhanext);
        mbtnBack.setOnClickListener(this);
        mbtnNext.setOnClickListener(this);
        imgDosha= (ImageView)findViewById(R.id.imgMatchVedha);
        txtConclusion= (TextView)findViewById(R.id.txtConclusionVedhaAct);
        lnrShape= (LinearLayout)findViewById(R.id.lnrCircleVedha);
        // The dialog is cancelable and is dismissed when a response parses as JSON, when the call
        // fails or the reply cannot be read, or when the screen is destroyed.
        ringProgressDialog = ProgressDialog.show(VedhaDosha.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        // Title and message are replaced with HTML-styled black text, drawn over the window
        // background that the next line sets from R.color.textPrimary.
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // Must be assigned before callAPI, because onSuccess sends its message through this
        // handler.
        mHandler = new ViewHandler();
        callAPI();
    }

    @Override
    public void onClick(View v) {
        // Back opens RajjuuDosha and next opens MatchConclusion; this activity is not finished, so
        // it stays on the back stack under the new screen.
        switch (v.getId()){
            case R.id.btn_match_vedhaback:
                Intent backIntent=new Intent(VedhaDosha.this,RajjuuDosha.class);
                startActivity(backIntent);
                break;
            case R.id.btn_match_vedhanext:
                Intent nextIntent=new Intent(VedhaDosha.this,MatchConclusion.class);
                startActivity(nextIntent);
                break;
        }
    }

    /**
     * Builds the request body first and passes this activity as the callback that receives
     * onSuccess or onFailure.
     */
    private void callAPI() {
        new APIController().getMatchingVedha(getEncodedRequest(), VedhaDosha.this);
    }
    /**
     * Reads each person's birth data from a separate preferences file, "Male" or "Female". A
     * missing key falls back to 0, so an unset profile is sent as zeros. Stored floats are widened
     * to Double before they become text, and this can add digits: 0.1f is sent as
     * 0.10000000149011612.
     */
    private RequestBody getEncodedRequest() {
        SharedPreferences spMale=getSharedPreferences("Male", MODE_PRIVATE);
        SharedPreferences spFemale=getSharedPreferences("Female", MODE_PRIVATE);
        Double latitude=Double.valueOf(spMale.getFloat("maleLat",0));
        Double longitude=Double.valueOf(spMale.getFloat("maleLon",0));
        Double timezone=Double.valueOf(spMale.getFloat("maleTimezone",0));
        Double latitude1=Double.valueOf(spFemale.getFloat("femaleLat",0));
        Double longitude1=Double.valueOf(spFemale.getFloat("femaleLon",0));
        Double timezone1=Double.valueOf(spFemale.getFloat("femaleTimezone",0));
        // Male values go under m_ keys and female values under f_ keys, each as day, month, year,
        // hour, minute, latitude, longitude and timezone. Every value is made text by
        // concatenating it with an empty string.
        return new FormEncodingBuilder()
                .add("m_day", spMale.getInt("maleDay",0) + "")
                .add("m_month", spMale.getInt("maleMonth",0) + "")
                .add("m_year", spMale.getInt("maleYear",0) + "")
                .add("m_hour", spMale.getInt("maleHour",0) + "")
                .add("m_min", spMale.getInt("maleMin",0) + "")
                .add("m_lat", latitude + "")
                .add("m_lon", longitude + "")
                .add("m_tzone", timezone + "")

                .add("f_day", spFemale.getInt("femaleDay",0) + "")
                .add("f_month", spFemale.getInt("femaleMonth",0) + "")
                .add("f_year", spFemale.getInt("femaleYear",0) + "")
                .add("f_hour", spFemale.getInt("femaleHour",0) + "")
                .add("f_min", spFemale.getInt("femaleMin",0) + "")
                .add("f_lat", latitude1 + "")
                .add("f_lon", longitude1 + "")
                .add("f_tzone", timezone1 + "")

                .build();
    }
    @Override
    public void onSuccess(APIResponse result) {
        // Html.fromHtml decodes entities and drops tags, so the JSON parsed later is the plain
        // text of the body, not the raw body.
        String data = Html.fromHtml(result.getBody().toString()).toString();
        Log.i("VedhaDosha:", data.toString());
        // Message.obtain takes a message from the shared pool instead of allocating a new one each
        // time.
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = data;
        mHandler.sendMessage(message);
    }
    @Override
    public void onFailure(APIResponse result) {
        Log.i("TAG", result.toString());
        // Hands the dialog to BasicFunction.showLoadError together with this activity.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity that owns it.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Non-static inner class, so handleMessage can reach the activity's views and dialog directly.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {
                try {
                    String response = (String) msg.obj;
                    JSONObject result = new JSONObject(response);
                    // The dialog is dismissed only once the text has parsed; if parsing throws,
                    // the catch block passes the dialog to showLoadError.
                    ringProgressDialog.dismiss();
                    Log.i("VedhaDosha",result.toString());
                    // getString turns a JSON boolean true into "true", so both true and the string
                    // "true" choose the red thumbs-down look. Any other value, such as false,
                    // chooses the green thumbs-up. A missing key throws JSONException.
                    if("true".equals(result.getString("is_present"))){
                        imgDosha.setBackgroundResource(R.drawable.ic_thumbsdown50);
                        lnrShape.setBackgroundResource(R.drawable.circle_shape_red);
                    }
                    else {
                        imgDosha.setBackgroundResource(R.drawable.ic_thumbsup50);
                        lnrShape.setBackgroundResource(R.drawable.circle_shape_green);
                    }
                    // If vedha_report is missing, the icon and circle have already been set when
                    // the exception reaches the catch block.
                    String txtVedha=result.getString("vedha_report");
                    txtConclusion.setText(txtVedha);

                } catch (JSONException e) {
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(VedhaDosha.this, ringProgressDialog);
                }
            }
        }
    }
}
