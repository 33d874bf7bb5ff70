/*
 * Fetches the day's prediction for the user's saved birth details and shows its health, emotions,
 * profession, luck, personal life and travel texts under today's date. onCreate shows a progress
 * dialog, sends the request, and then writes the date from the device clock. onSuccess strips HTML
 * from the reply and posts it to ViewHandler, which parses the JSON on the main thread, closes the
 * dialog and fills the six text views. A failed request or a bad reply goes to the shared
 * load-error helper along with the dialog.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Predictions;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.WindowManager;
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

public class DailyPrediction extends AbstractActivity implements IAPICallback {

    /**
     * Assigned in onCreate after callAPI; the reply is applied only from the main thread's queue
     * after onCreate returns, so they are set in time.
     */
    private TextView txtDate, txtHealth, txtEmotions, txtPersonal, txtProfess, txtLuck,
            txtTravel;

    private Handler mHandler;
    /**
     * Code that marks a reply message for ViewHandler.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;

    ProgressDialog ringProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_daily_prediction, mFrameLayout);
        // setStatusBarColor exists only from API 21 and needs the window flagged to draw system
        // bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        // Shown before the request and dismissed after a reply, a failure, or when the screen is
        // destroyed.
        ringProgressDialog = ProgressDialog.show(DailyPrediction.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));

        mHandler = new ViewHandler();
        callAPI();
        // Calendar.getInstance uses the device's default time zone, so the date shown is the
        // device's today.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // MONTH is zero-based, January being 0, so it indexes the Months array directly; the array
        // needs twelve entries in calendar order.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        String months[] = getResources().getStringArray(R.array.Months);


        txtDate = (TextView) findViewById(R.id.txtDailyPDate);
        txtHealth = (TextView) findViewById(R.id.txtHealth);
        txtEmotions = (TextView) findViewById(R.id.txtEmotions);
        txtPersonal = (TextView) findViewById(R.id.txtPersonal);
        txtProfess = (TextView) findViewById(R.id.txtProfession);
        txtLuck = (TextView) findViewById(R.id.txtLuck);
        txtTravel = (TextView) findViewById(R.id.txtTravel);

        // Day 9 with month index 2 and year y prints 9-months[2]-y; the day is not zero-padded.
        txtDate.setText(day + "-" + months[month] + "-" + year);

    }

    private void callAPI() {
        APIController controller = new APIController();
        RequestBody body = getEncodedRequest();
        controller.DailyPredictions(body, this);
    }


    private RequestBody getEncodedRequest() {
        ProfileDataS profileDataS =
                SharedPrefData.getInstance().getBirthDetails(this);
        // Prepending "" turns each saved value into form text; every getter is read without a null
        // check, so birth details must already be saved.
        RequestBody formBody = new FormEncodingBuilder()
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
        // fromHtml followed by toString drops tags and decodes entities, leaving plain text for
        // the JSON parser.
        String strData = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("DailyPredictions:", strData.toString());


        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = strData;
        // Hands the text to the main-thread handler, since views are updated in handleMessage
        // rather than here.
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        // The dialog is passed along so the shared helper can deal with it together with the
        // error.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so it does not outlive the activity's window.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {
                try {
                    String strData = (String) msg.obj;
                    // Malformed text throws here and goes to the catch before the dialog is
                    // dismissed.
                    final JSONObject obj = new JSONObject(strData);

                    if (strData != null) {
                        ringProgressDialog.dismiss();
                    }

                    // Each field is read from the prediction object and written at once, so a
                    // missing key throws partway, leaving earlier views filled and later ones
                    // unchanged.
                    String txt1 = obj.getJSONObject("prediction").getString("health");
                    txtHealth.setText(txt1);
                    String txt2 = obj.getJSONObject("prediction").getString("emotions");
                    txtEmotions.setText(txt2);
                    String txt3 = obj.getJSONObject("prediction").getString("profession");
                    txtProfess.setText(txt3);
                    String txt4 = obj.getJSONObject("prediction").getString("luck");
                    txtLuck.setText(txt4);
                    String txt5 = obj.getJSONObject("prediction").getString("personal_life");
                    txtPersonal.setText(txt5);
                    String txt6 = obj.getJSONObject("prediction").getString("travel");
                    txtTravel.setText(txt6);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for unparseable text and for missing keys alike.
                    BasicFunction.getInstance().showLoadError(DailyPrediction.this, ringProgressDialog);
                }
            }
        }
    }

}
