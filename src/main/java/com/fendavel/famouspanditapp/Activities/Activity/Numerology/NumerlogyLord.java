/*
 * Requests the favourable lord for the user's stored birth profile and shows the returned title
 * and description. onCreate shows a progress dialog, creates ViewHandler and calls callAPI.
 * callAPI sends the form from getEncodedRequest to APIController.getNumerologyFavLord with this
 * activity as the callback. onSuccess passes the body as plain text to the handler, which parses
 * it as JSON and fills both text views. onFailure and a JSON error both go to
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
 * Implements IAPICallback so the APIController request can report back through onSuccess and
 * onFailure.
 */
public class NumerlogyLord extends AbstractActivity implements IAPICallback {
    /**
     * Tag for the message carrying the response text; handleMessage acts only on this code.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    private Handler mHandler;
    private TextView txtLordTitle,txtLordDesc;
    ProgressDialog ringProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_numerlogy_lord, mFrameLayout);
        // Locks the inherited drawer shut and hides its toggle icon for this screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        txtLordTitle= (TextView)findViewById(R.id.txtLordTitle);
        txtLordDesc= (TextView)findViewById(R.id.txtLordDesc);
        // The dialog is dismissed when a response arrives, when the call fails or when the screen
        // is destroyed.
        ringProgressDialog = ProgressDialog.show(NumerlogyLord.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // Assigned before callAPI, because onSuccess posts its message through this handler.
        mHandler = new ViewHandler();
        callAPI();
    }

    private void callAPI() {
        new APIController().getNumerologyFavLord(getEncodedRequest(), NumerlogyLord.this);
    }
    /**
     * Takes name, birth date and time, latitude, longitude and timezone from the profile returned
     * by SharedPrefData. Each value is turned into text by concatenating it with an empty string,
     * so a null getter result would be sent as the text "null".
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
        // The body is reduced to plain text with Html.fromHtml, which decodes entities and removes
        // tags, before it is queued for JSON parsing.
        String data = Html.fromHtml(result.getBody().toString()).toString();
        Log.i("Numerology Lord", data.toString());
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
     * Inner class tied to this activity, so it can update the text views and dismiss the dialog.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {
                try {
                    String response = (String) msg.obj;
                    JSONObject result = new JSONObject(response);
                    // Reached only after the text has parsed as JSON; a parse error skips this and
                    // goes to the catch block.
                    ringProgressDialog.dismiss();

                    // getString throws when the key is absent; a missing title leaves both views
                    // unchanged.
                    String title=result.getString("title");
                    txtLordTitle.setText(title);


                    // A missing description throws after the title is already shown, so the screen
                    // keeps the title and the load error appears.
                    String description=result.getString("description");
                    txtLordDesc.setText(description);


                } catch (JSONException e) {
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(NumerlogyLord.this, ringProgressDialog);
                }
            }
        }
    }
}
