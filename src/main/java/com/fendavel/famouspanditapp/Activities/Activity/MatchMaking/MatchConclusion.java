/*
 * Fetches a match report for the same two people and shows four verdicts plus a summary text.
 * onCreate inflates the layout into the inherited frame, locks the drawer, binds the views, opens
 * a progress dialog and creates the handler before starting the request. The form body is built
 * from the "Male" and "Female" preference files. onSuccess strips HTML from the response and
 * passes the text to ViewHandler. ViewHandler parses it, dismisses the dialog and fills the
 * verdict rows.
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

public class MatchConclusion extends AbstractActivity implements IAPICallback, View.OnClickListener {
    private FancyButton mbtnBack;
    private FancyButton mbtnNext;
    /**
     * There is one text view for each verdict: the ashtakoota score out of 36, the manglik, rajju
     * and vedha Yes/No values, and the conclusion text.
     */
    private TextView txtConclusionAsht, txtConclusionMang, txtConclusionRajjo, txtConclusionVedha, txtConclusionCon;
    /**
     * Each icon gets a thumbs-down when its matching status is "true" and a thumbs-up otherwise.
     */
    private ImageView imgConclusionAsht, imgConclusionMang, imgConclusionVedha, imgConclusionRajjo;
    private Handler mHandler;
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;

    ProgressDialog ringProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into the frame that AbstractActivity provides, rather than through
        // setContentView.
        getLayoutInflater().inflate(R.layout.activity_match_conclusion, mFrameLayout);
        mbtnBack = (FancyButton)findViewById(R.id.btn_match_concluback);
        mbtnBack.setOnClickListener(this);
        // Locking the drawer closed stops it from being swiped open on this screen, and disabling
        // the indicator hides its toggle icon.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        txtConclusionAsht = (TextView) findViewById(R.id.txtConclusionAsht);
        txtConclusionMang = (TextView) findViewById(R.id.txtConclusionMang);
        txtConclusionRajjo = (TextView) findViewById(R.id.txtConclusionRajjoo);
        txtConclusionVedha = (TextView) findViewById(R.id.txtConclusionVedha);
        txtConclusionCon = (TextView) findViewById(R.id.txtConclusionConclusion);

        imgConclusionAsht = (ImageView) findViewById(R.id.imgMatchConclusionAsh);
        imgConclusionMang = (ImageView) findViewById(R.id.imgMatchConclusionMang);
        imgConclusionRajjo = (ImageView) findViewById(R.id.imgMatchConclusionRajju);
        imgConclusionVedha = (ImageView) findViewById(R.id.imgMatchConclusionVedha);
        // The dialog is shown before callAPI so that it covers the request. setCancelable lets the
        // user close it, and handleMessage and onDestroy also close it.
        ringProgressDialog = ProgressDialog.show(MatchConclusion.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // onSuccess sends through mHandler, so the handler must exist before the request starts.
        mHandler = new ViewHandler();
        callAPI();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered here. It starts VedhaDosha as a new activity instead
        // of finishing this one, which stacks another screen.
        if (v.getId() == R.id.btn_match_concluback) {
            Intent intent = new Intent(MatchConclusion.this, VedhaDosha.class);
            startActivity(intent);
        }
    }

    private void callAPI() {
        (new APIController()).getMatchingReport(getEncodedRequest(), this);
    }
    private RequestBody getEncodedRequest() {
        // A missing key defaults to 0, which is sent as "0" for the integer fields and "0.0" for
        // the coordinates and time zones.
        SharedPreferences preferences = getSharedPreferences("Male", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences1 = getSharedPreferences("Female", Context.MODE_PRIVATE);
        // Each stored float is widened to Double before it becomes a string, which shows the
        // float's binary value. For example, 28.6f goes out as "28.600000381469727", while values
        // such as 5.5f stay "5.5".
        Double latDgr = Double.valueOf(preferences.getFloat("maleLat", 0));
        Double lonDgr = Double.valueOf(preferences.getFloat("maleLon", 0));
        Double timezone = Double.valueOf(preferences.getFloat("maleTimezone", 0));

        Double flatDgr1 = Double.valueOf(sharedPreferences1.getFloat("femaleLat", 0));
        Double flonDgr1 = Double.valueOf(sharedPreferences1.getFloat("femaleLon", 0));
        Double ftimezone1 = Double.valueOf(sharedPreferences1.getFloat("femaleTimezone", 0));

        return new FormEncodingBuilder()
                .add("m_day", preferences.getInt("maleDay", 0) + "")
                .add("m_month", preferences.getInt("maleMonth", 0) + "")
                .add("m_year", preferences.getInt("maleYear", 0) + "")
                .add("m_hour", preferences.getInt("maleHour", 0) + "")
                .add("m_min", preferences.getInt("maleMin", 0) + "")
                .add("m_lat", latDgr + "")
                .add("m_lon", lonDgr + "")
                .add("m_tzone", timezone + "")
                .add("f_day", sharedPreferences1.getInt("femaleDay", 0) + "")
                .add("f_month", sharedPreferences1.getInt("femaleMonth", 0) + "")
                .add("f_year", sharedPreferences1.getInt("femaleYear", 0) + "")
                .add("f_hour", sharedPreferences1.getInt("femaleHour", 0) + "")
                .add("f_min", sharedPreferences1.getInt("femaleMin", 0) + "")
                .add("f_lat", flatDgr1 + "")
                .add("f_lon", flonDgr1 + "")
                .add("f_tzone", ftimezone1 + "")
                .build();
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Tags are stripped and entities are decoded, so handleMessage parses plain JSON.
        String Text = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("MatchConclusion:", Text.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = Text;
        // Setting the views is left to ViewHandler on the main looper.
        mHandler.sendMessage(message);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        // No view changes on failure, so the verdict rows keep their layout text.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so that it does not stay attached to the
        // finishing window.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case API_CALL:
                    try {
                        String json = (String) (message.obj);
                        JSONObject jsonResponse = new JSONObject(json);
                        // Dismissed here once the JSON parses; if parsing fails, the catch closes
                        // it.
                        ringProgressDialog.dismiss();
                        Log.i("MatchReport", jsonResponse.toString());
                        // All five lookups run before the first setText. If any section or field
                        // is missing, the method throws and no verdict appears at all.
                        String AshPer = jsonResponse.getJSONObject("ashtakoota").getString("received_points");
                        String Manglik = jsonResponse.getJSONObject("manglik").getString("status");
                        String Rajjo = jsonResponse.getJSONObject("rajju_dosha").getString("status");
                        String Vedha = jsonResponse.getJSONObject("vedha_dosha").getString("status");
                        String Conclusion = jsonResponse.getJSONObject("conclusion").getString("match_report");
                        // The received points are shown against 36 as received: "24" displays as
                        // "24/36".
                        txtConclusionAsht.setText(AshPer + "/36");
                        txtConclusionMang.setText(Manglik);
                        // Only the exact string "true" counts as present, and a JSON boolean true
                        // also reads as "true" through getString. "True", "false" or any other
                        // text shows "No" with a thumbs-up.
                        if ("true".equals(Manglik)) {
                            txtConclusionMang.setText("Yes");
                            imgConclusionMang.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                        } else {
                            txtConclusionMang.setText("No");
                            imgConclusionMang.setBackgroundResource(R.drawable.ic_thumbsup40);
                        }
                        if ("true".equals(Rajjo)) {
                            txtConclusionRajjo.setText("Yes");
                            imgConclusionRajjo.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                        } else {
                            txtConclusionRajjo.setText("No");
                            imgConclusionRajjo.setBackgroundResource(R.drawable.ic_thumbsup40);
                        }
                        if ("true".equals(Vedha)) {
                            txtConclusionVedha.setText("Yes");
                            imgConclusionVedha.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                        } else {
                            txtConclusionVedha.setText("No");
                            imgConclusionVedha.setBackgroundResource(R.drawable.ic_thumbsup40);
                        }
                        // The conclusion is shown as returned, after the HTML stripping done in
                        // onSuccess.
                        txtConclusionCon.setText(Conclusion);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This is reached on unparseable text or on any missing section or field.
                        // Since every lookup comes before the first setText, no view has been
                        // changed.
                        BasicFunction.getInstance().showLoadError(MatchConclusion.this, ringProgressDialog);
                    }
                    break;
                case CARD_VIEW:

                    break;
            }
        }
    }
}
