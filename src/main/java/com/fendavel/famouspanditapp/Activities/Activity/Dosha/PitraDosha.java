/*
 * Shows a Pitra Dosha report for the birth details saved in shared preferences. onCreate puts up a
 * loading dialog, starts the request and binds the views. The API callback turns the reply into
 * text and posts it to a Handler, whose handleMessage parses the JSON and fills the text views.
 * Three header rows open and close their collapsible cards in onClick. The loading dialog is
 * shared state: the handler dismisses it on a parsed reply, and it is passed to showLoadError on
 * failure or on a JSON error.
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

import org.json.JSONException;
import org.json.JSONObject;

public class PitraDosha extends AbstractActivity implements View.OnClickListener,IAPICallback {
    /**
     * Message code that handleMessage matches to recognise the parsed-reply message posted by
     * onSuccess.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper,
     * where touching views is allowed.
     */
    private Handler mHandler;
    private TextView txtWhatIsPitra,txtPitraReport,txtPitraPresent,txtRulesMatched,txtEffects,txtRemedies;
    private LinearLayout card1,card2,card3,dosha,rulesSatisfied,pitraDoshaEffect,analysis,remedies;
    private ImageView imgPitra1,imgPitra2,imgPitra3;
    /**
     * Shared by ViewHandler, onFailure and onDestroy; it is created before callAPI starts the
     * request, so those paths find it assigned.
     */
    ProgressDialog ringProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the screen into mFrameLayout from AbstractActivity, so the findViewById calls
        // below resolve against this layout.
        getLayoutInflater().inflate(R.layout.activity_pitra_dosha, mFrameLayout);

        // setStatusBarColor exists only from API 21, hence the version check; older devices keep
        // the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.famous_pandit_color));
        }


         // These two are bound before the request starts and the rest after callAPI; that order
         // works because handleMessage runs on the main thread, which cannot process it until
         // onCreate has returned.
         rulesSatisfied = (LinearLayout)findViewById(R.id.ruleSatisfied);
         pitraDoshaEffect = (LinearLayout)findViewById(R.id.pitraDoshaEffect);

        // The dialog is cancelable and is dismissed when a response arrives, when the call fails
        // or when the screen is destroyed.
        ringProgressDialog = ProgressDialog.show(PitraDosha.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);

        // Replaces the plain title and message passed to show() with HTML versions drawn in black.
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));

        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));


        mHandler = new ViewHandler();
        // Must follow the mHandler assignment, since onSuccess posts its result to mHandler.
        callAPI();




        dosha = (LinearLayout) findViewById(R.id.PitracardDosha);
        analysis = (LinearLayout) findViewById(R.id.PitracardAnalys);
        remedies = (LinearLayout) findViewById(R.id.PitracardRemed);

        card1 = (LinearLayout) findViewById(R.id.Pitracard1);
        card2 = (LinearLayout) findViewById(R.id.Pitracard2);
        card3 = (LinearLayout) findViewById(R.id.Pitracard3);

        imgPitra1 = (ImageView) findViewById(R.id.imgPitra1);
        imgPitra2 =(ImageView) findViewById(R.id.imgPitra2);
        imgPitra3 =(ImageView) findViewById(R.id.imgPitra3);

        txtWhatIsPitra= (TextView) findViewById(R.id.txtWhatisPitra);
        txtPitraReport= (TextView) findViewById(R.id.txtPitraReport);
        txtPitraPresent= (TextView) findViewById(R.id.txtPitraPresent);
        txtRulesMatched= (TextView) findViewById(R.id.txtPitraRules);
        txtEffects= (TextView) findViewById(R.id.txtPitraEffects);
        txtRemedies= (TextView) findViewById(R.id.txtPitraRemedies);

        dosha.setOnClickListener(this);
        remedies.setOnClickListener(this);
        analysis.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each header toggles its own card: a card that is GONE becomes VISIBLE with an up arrow,
        // and any other state becomes GONE with a down arrow; ids not listed do nothing.
        switch (v.getId()){
            case R.id.PitracardDosha:
                if(card1.getVisibility()==View.GONE) {
                    card1.setVisibility(View.VISIBLE);
                    imgPitra1.setBackgroundResource(R.drawable.ic_arrows_up);
                }
                else {
                    card1.setVisibility(View.GONE);
                    imgPitra1.setBackgroundResource(R.drawable.ic_arrows_down);
                }
                break;
            case R.id.PitracardAnalys:
                if(card2.getVisibility()==View.GONE) {
                    card2.setVisibility(View.VISIBLE);
                    imgPitra2.setBackgroundResource(R.drawable.ic_arrows_up);
                }
                else {
                    card2.setVisibility(View.GONE);
                    imgPitra2.setBackgroundResource(R.drawable.ic_arrows_down);
                }
                break;
            case R.id.PitracardRemed:
                if(card3.getVisibility()==View.GONE) {
                    card3.setVisibility(View.VISIBLE);
                    imgPitra3.setBackgroundResource(R.drawable.ic_arrows_up);
                }
                else {
                    card3.setVisibility(View.GONE);
                    imgPitra3.setBackgroundResource(R.drawable.ic_arrows_down);
                }
                break;
        }
    }


    private void callAPI(){

        // This activity is passed as the IAPICallback, so the reply arrives in onSuccess or
        // onFailure.
        new APIController().getPitriDoshaDetails(getEncodedRequest(), this);
    }

    private RequestBody getEncodedRequest(){
        // Each birth value is turned into text with "" + value, so a latitude of 28.6 is sent as
        // "28.6"; the fields go out form-encoded under these keys.
        ProfileDataS profileDataS=   SharedPrefData.getInstance().getBirthDetails(PitraDosha.this);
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
        // The body goes through Html.fromHtml first, so HTML markup is dropped and entities such
        // as &amp; become characters before the JSON is parsed.
        String text = (Html.fromHtml(response.getBody().toString())).toString();
        Log.i("PitraDosha Details", text.toString());
        // The parsed text is not applied here; it is posted to the main-thread handler, which does
        // the view updates.
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG",response.toString());
        // Passes the loading dialog to showLoadError; the handler's JSON-error path makes the same
        // call.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog so it is not left attached to a window that is going away.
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
                        // before the dialog is dismissed.
                        JSONObject object2 = new JSONObject(jsonLiveResponse);
                        // Dismissed before any field is read, so a missing key below still reaches
                        // showLoadError, with the dialog already closed.
                        ringProgressDialog.dismiss();
                        Log.i("PitraDosha",object2.toString());

                        // getString throws JSONException when a key is absent; that stops the
                        // remaining updates, while views set before it keep their new text.
                        String WhatisPitra= object2.getString("what_is_pitri_dosha");
                        Log.i("WhatisPitra",WhatisPitra);
                        txtWhatIsPitra.setText(WhatisPitra);

                        String PitraPresent= object2.getString("is_pitri_dosha_present");
                        Log.i("PitraPresent",PitraPresent);
                        txtPitraPresent.setText(PitraPresent);


                        // Only the first matched rule is shown; with none, the rules and effects
                        // blocks and the remedies header are hidden.
                        int size = object2.getJSONArray("rules_matched").length();
                        if (size>0) {
                            // A missing rules_matched key would already have thrown on the length
                            // call above, so this read only runs with at least one entry.
                            String Pitrarules = object2.getJSONArray("rules_matched").getString(0);
                            Log.i("Pitrarules", Pitrarules);
                            txtRulesMatched.setText(Pitrarules);
                        }
                        else{
                            rulesSatisfied.setVisibility(View.GONE);
                            pitraDoshaEffect.setVisibility(View.GONE);
                            remedies.setVisibility(View.GONE);
                        }

                        // conclusion
                        String Conclusion= object2.getString("conclusion");
                        Log.i("Conclusion",Conclusion);
                        txtPitraReport.setText(Conclusion);

                        // Remedies
                        int rsize = object2.getJSONArray("remedies").length();
                        // Remedy strings are joined with no separator, so ["A.", "B."] becomes
                        // "A.B."; an empty array leaves the text empty.
                        String Remedies = "";
                        for(int i=0;i<rsize;i++){
                             Remedies = Remedies + object2.getJSONArray("remedies").getString(i);
                        }
                        Log.i("Remedies",Remedies);
                        txtRemedies.setText(Remedies);


                        // effects
                        int ssize = object2.getJSONArray("effects").length();
                        // Effects are joined the same way and written even when the rules and
                        // effects blocks were hidden above.
                        String effects ="";
                        for(int i=0;i<ssize;i++){
                             effects = effects + object2.getJSONArray("effects").getString(i);
                        }
                        Log.i("effects",effects);
                        txtEffects.setText(effects);

                    }
                    catch (JSONException e) {
                        // Reached for a malformed body and for any missing key or wrongly typed
                        // value.
                        e.printStackTrace();
                        BasicFunction.getInstance().showLoadError(PitraDosha.this, ringProgressDialog);
                    }
            }
        }
    }
}
