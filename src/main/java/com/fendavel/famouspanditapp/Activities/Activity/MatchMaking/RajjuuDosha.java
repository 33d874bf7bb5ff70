/*
 * Shows whether rajju dosha is present between the two stored birth profiles. onCreate shows a
 * progress dialog and sends APIController.getMatchingReport the same sixteen form fields that
 * MatchManglik sends. onSuccess decodes the reply and posts it to ViewHandler. The handler reads
 * rajju_dosha.status and picks an icon, a coloured circle and a conclusion string. Back and Next
 * open MatchManglik and VedhaDosha.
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
 * Acts as both the API callback and the listener for the two navigation buttons.
 */
public class RajjuuDosha extends AbstractActivity implements IAPICallback,View.OnClickListener {

    private FancyButton mbtnNext;
    private FancyButton mbtnBack;
    private ImageView imgDosha;
    private LinearLayout lnrShape;
    private TextView txtRajjooConclusion;
    private Handler mHandler;

    // Response constants
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;

    /**
     * Dismissed once a response parses as JSON, when the call fails or the reply cannot be read,
     * or when the screen is destroyed.
     */
    ProgressDialog ringProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is attached inside AbstractActivity's frame, and the drawer is locked closed
        // with its toolbar icon hidden.
        getLayoutInflater().inflate(R.layout.activity_rajjoo_dosha, mFrameLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mbtnBack = (FancyButton) findViewById(R.id.btn_match_rajjuback);
        mbtnNext = (FancyButton) findViewById(R.id.btn_match_rajjunext);
        mbtnBack.setOnClickListener(this);
        mbtnNext.setOnClickListener(this);


        txtRajjooConclusion=(TextView)findViewById(R.id.txtRajjooConclusion);
        imgDosha=(ImageView)findViewById(R.id.imgMatchRajju);
        lnrShape=(LinearLayout)findViewById(R.id.lnrCircle);

        // Shown before the request so it covers the wait; setCancelable(true) lets the user close
        // it with Back.
        ringProgressDialog = ProgressDialog.show(RajjuuDosha.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(
                RajjuuDosha.this.getResources().getDrawable(R.color.textPrimary));
        // Created before callAPI because onSuccess posts to mHandler; without a Looper argument it
        // handles messages on this thread.
        mHandler = new RajjuuDosha.ViewHandler();
        callAPI();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_match_rajjuback:
                // Starts a new screen rather than finishing this one, so the back stack grows with
                // each press.
                startActivity(new Intent(RajjuuDosha.this,MatchManglik.class));
                break;
            case R.id.btn_match_rajjunext:
                startActivity(new Intent(RajjuuDosha.this,VedhaDosha.class));
                break;
        }
    }
    private void callAPI() {
        APIController apiController=new APIController();
        // Passes this activity as the callback; only rajju_dosha is read from the reply.
        apiController.getMatchingReport(getEncodedRequest(),this);
    }

    /**
     * Missing preference keys are sent as 0 for the integer fields and 0.0 for latitude, longitude
     * and time zone.
     */
    private RequestBody getEncodedRequest() {

        SharedPreferences settings = getSharedPreferences("Male",Context.MODE_PRIVATE);
        SharedPreferences femaleSettings = getSharedPreferences("Female",Context.MODE_PRIVATE);
        // A float such as 28.6f widens to 28.600000381469727, and that full value is what goes
        // into the form.
        Double maleLatitude = Double.valueOf(settings.getFloat("maleLat", 0.0f));
        Double maleLongitude = Double.valueOf(settings.getFloat("maleLon", 0.0f));
        Double maleTimeZone = Double.valueOf(settings.getFloat("maleTimezone", 0.0f));

        Double femaleLatitude = Double.valueOf(femaleSettings.getFloat("femaleLat", 0.0f));
        Double femaleLongitude= Double.valueOf(femaleSettings.getFloat("femaleLon", 0.0f));
        Double femaleTimeZone = Double.valueOf(femaleSettings.getFloat("femaleTimezone", 0.0f));

        // Sending data in encoded form
        FormEncodingBuilder requestBuilder = new FormEncodingBuilder()
                .add("m_day", ""+settings.getInt("maleDay", 0))
                .add("m_month", ""+settings.getInt("maleMonth", 0))
                .add("m_year", ""+settings.getInt("maleYear", 0))
                .add("m_hour", ""+settings.getInt("maleHour", 0))
                .add("m_min", ""+settings.getInt("maleMin", 0))
                .add("m_lat",""+maleLatitude)
                .add("m_lon", ""+maleLongitude)
                .add("m_tzone", ""+maleTimeZone)
                .add("f_day", ""+femaleSettings.getInt("femaleDay", 0))
                .add("f_month", ""+femaleSettings.getInt("femaleMonth", 0))
                .add("f_year", ""+femaleSettings.getInt("femaleYear", 0))
                .add("f_hour", ""+femaleSettings.getInt("femaleHour", 0))
                .add("f_min", ""+femaleSettings.getInt("femaleMin", 0))
                .add("f_lat",""+femaleLatitude)
                .add("f_lon", ""+femaleLongitude)
                .add("f_tzone", ""+femaleTimeZone);

        return requestBuilder.build();
    }

    @Override
    public void onSuccess(APIResponse response) {
        String apiResponse=response.getBody().toString();
        // Html.fromHtml turns entities such as &amp; back into characters before the text is
        // parsed as JSON.
        String result=Html.fromHtml(apiResponse).toString();
        Log.i("MatchingReport:",result.toString());
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = result;
        // Sending the message to handler
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG",response.toString());
        // No message is posted, so the icon, circle and conclusion keep their layout defaults.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    //    To show response
    class ViewHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL){
                try {
                    String strResponse = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(strResponse);
                    // Closed as soon as the reply is valid JSON, even if rajju_dosha is missing
                    // and the catch then runs.
                    ringProgressDialog.dismiss();
                    Log.i("MatchingReport",jsonObject.toString());
                    // getString coerces a JSON boolean, so both true and "true" read as "true";
                    // false, "True" or 1 all take the no branch.
                    String rajju_dosha_status=jsonObject.getJSONObject("rajju_dosha").getString("status");
                    if (rajju_dosha_status.equals("true")) {
                        // Dosha present: thumbs-down icon inside a red circle, with the YES
                        // conclusion string.
                        imgDosha.setBackgroundResource(R.drawable.ic_thumbsdown50);
                        lnrShape.setBackgroundResource(R.drawable.circle_shape_red);
                        txtRajjooConclusion.setText(getResources().getString(R.string._RAJJOO_CONCLUSION_YES));
                    }else {
                        // Any other status: thumbs-up icon inside a green circle, with the NO
                        // conclusion string.
                        imgDosha.setBackgroundResource(R.drawable.ic_thumbsup50);
                        lnrShape.setBackgroundResource(R.drawable.circle_shape_green);
                        txtRajjooConclusion.setText(getResources().getString(R.string._RAJJOO_CONCLUSION_NO));
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    // Runs when the text is not JSON or when rajju_dosha or its status key is
                    // missing.
                    BasicFunction.getInstance().showLoadError(RajjuuDosha.this, ringProgressDialog);
                }
            }
        }
    }
}
