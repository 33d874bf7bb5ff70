/*
 * Shows a numerology favourable-time reading for the saved birth profile. onCreate inflates the
 * layout into the base activity's frame, locks the drawer, opens a loading dialog and posts the
 * profile as a form request. The success callback strips HTML from the response body and passes
 * the text to a Handler. The Handler parses the JSON title and description into two text views.
 * Request failures and JSON errors both go to the shared load-error helper along with the dialog.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Numerology;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spanned;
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

public class NumerologyTiming extends AbstractActivity implements IAPICallback
{
    /**
     * Message code the Handler checks to recognise a successful API payload.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    private Handler mHandler;

    private TextView txtTimeTitle, txtTimeDesc;
    ProgressDialog ringProgressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_numerology_timing, mFrameLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        txtTimeTitle = (TextView) findViewById(R.id.txtTimeTitle);
        txtTimeDesc = (TextView) findViewById(R.id.txtTimeDesc);

        // The dialog is shown before the request starts, so it is visible while waiting. Because
        // it is cancelable, the user can dismiss it with back.
        ringProgressDialog = ProgressDialog.show(NumerologyTiming.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);

        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));

        // The Handler must exist before callAPI, or an early onSuccess would find mHandler null.
        // Created here, it binds to this thread's Looper, so handleMessage runs on the UI thread
        // and can touch the views.
        mHandler = new ViewHandler();
        callAPI();
    }

    private void callAPI()
    {
        APIController apiRequest = new APIController();
        apiRequest.getNumerologyFavTime(getEncodedRequest(), this);
    }

    private RequestBody getEncodedRequest()
    {
        // Each field is prefixed with "" so numbers become form strings. A null field is sent as
        // the text "null".
        ProfileDataS profileDataS = SharedPrefData.getInstance().getBirthDetails(NumerologyTiming.this);
        RequestBody formBody = new FormEncodingBuilder()
                .add("name", "" + profileDataS.getName())
                .add("day", "" + profileDataS.getDay())
                .add("month", "" + profileDataS.getMonth())
                .add("year", "" + profileDataS.getYear())
                .add("hour", "" + profileDataS.getHour())
                .add("min", "" + profileDataS.getMinute())
                .add("lat", "" + profileDataS.getLatitude())
                .add("lon", "" + profileDataS.getLongitude())
                .add("tzone", "" + profileDataS.getTimezone())
                .build();

        return formBody;
    }

    @Override
    public void onSuccess(APIResponse response) {

        // Parsing as HTML and then calling toString drops markup and decodes entities, so "&quot;"
        // becomes a plain quote before the JSON parse.
        Spanned valueTxt = Html.fromHtml(response.getBody().toString());
        String convertedValue = valueTxt.toString();

        Log.i("Numerology Timing", convertedValue.toString());
        // Message.obtain reuses a pooled Message instead of allocating one.
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = convertedValue;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG",response.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {

                try {

                    // Holds the decoded string placed in obj by onSuccess.
                    String pyload = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(pyload);
                    // Dismissal comes only after the text parses as JSON. If the parse fails, the
                    // catch hands the still-open dialog to the error helper.
                    ringProgressDialog.dismiss();
                    // getString throws JSONException when the key is missing, which also leads to
                    // the error path.
                    String title = jsonObject.getString("title");
                    txtTimeTitle.setText(title);

                    String description = jsonObject.getString("description");
                    txtTimeDesc.setText(description);




                } catch (JSONException e) {
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(NumerologyTiming.this, ringProgressDialog);
                }


            }
        }
    }

}
