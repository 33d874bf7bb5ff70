/*
 * Requests a favourable mantra for the user's stored birth profile and shows the returned title
 * and description. onCreate shows a progress dialog, creates ViewHandler and calls callAPI.
 * callAPI sends the form from getEncodedRequest to APIController.getNumerologyFavMantra with this
 * activity as the callback. onSuccess forwards the body as plain text to the handler, which parses
 * it as JSON and fills the two text views. onFailure and a JSON error both end in
 * BasicFunction.showLoadError.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Numerology;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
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

/**
 * Implements IAPICallback so the request started in onCreate reports back through onSuccess or
 * onFailure.
 */
public class NumerologyMantra extends AbstractActivity implements IAPICallback {
    /**
     * Message code set by onSuccess and checked in handleMessage; other codes are ignored.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    private Handler mHandler;
    private TextView txtManTitle,txtManDesc;
    ProgressDialog ringProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_numerology_mantra, mFrameLayout);
        // Locks the inherited drawer shut and hides its toggle icon for this screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        txtManTitle= (TextView)findViewById(R.id.txtManTitle);
        txtManDesc= (TextView)findViewById(R.id.txtManDesc);
        // The dialog is dismissed when a response arrives, when the call fails or when the screen
        // is destroyed.
        ringProgressDialog = ProgressDialog.show(NumerologyMantra.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // Must be assigned before callAPI, since onSuccess sends through this handler.
        mHandler = new ViewHandler();
        callAPI();
    }
    private void callAPI() {
        new APIController().getNumerologyFavMantra(getEncodedRequest(), NumerologyMantra.this);
    }

    /**
     * Fills the form from the profile that SharedPrefData returns: name, date and time of birth,
     * latitude, longitude and timezone. Values become text by concatenating them with an empty
     * string, so a null value would be sent as "null".
     */
    private RequestBody getEncodedRequest() {
        ProfileDataS profile=SharedPrefData.getInstance().getBirthDetails(this);
        return new FormEncodingBuilder()
                .add("name", profile.getName() + "")
                .add("day", profile.getDay() + "")
                .add("month", profile.getMonth() + "")
                .add("year", profile.getYear() + "")
                .add("hour", profile.getHour() + "")
                .add("min", profile.getMinute() + "")
                .add("lat", profile.getLatitude() + "")
                .add("lon", profile.getLongitude() + "")
                .add("tzone", profile.getTimezone() + "")

                .build();
    }

    @Override
    public void onSuccess(APIResponse result) {
        // Html.fromHtml decodes entities and strips tags, so the JSON parsed in the handler is the
        // plain text of the body.
        String data = Html.fromHtml(result.getBody().toString()).toString();
        Log.i("Numerology Mantra", data.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = data;
        mHandler.sendMessage(message);
    }
    @Override
    public void onFailure(APIResponse result) {
        // Passes the activity and its dialog to BasicFunction.showLoadError.
        Log.i("TAG", result.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its activity's window.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Inner class bound to this activity, so it can update the text views and dismiss the dialog.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {
                try {
                    String response = (String) msg.obj;
                    JSONObject result = new JSONObject(response);
                    // Reached only after the text has parsed as JSON; a parse error goes straight
                    // to the catch block instead.
                    ringProgressDialog.dismiss();

                    // getString throws JSONException when the key is absent, so a missing title
                    // leaves both views unchanged.
                    String title=result.getString("title");
                    txtManTitle.setText(title);

                    // A missing description throws after the title is already set, so the title
                    // stays on screen next to the load error.
                    String description=result.getString("description");
                    txtManDesc.setText(description);

                } catch (JSONException e) {
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(NumerologyMantra.this, ringProgressDialog);
                }
            }
        }
    }
}
