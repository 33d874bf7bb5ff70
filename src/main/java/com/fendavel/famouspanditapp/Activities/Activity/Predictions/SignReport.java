/*
 * Shows the sign report for one planet chosen from a spinner, fetched for the user's saved birth
 * details. The chosen name is kept in strSelectedPlanet, which callAPI passes to APIController and
 * onSuccess compares against the reply's URL. Each selection sends a new request, and a reply that
 * still matches the current planet is stripped of HTML and posted to ViewHandler. ViewHandler
 * parses it on the main thread, closes the dialog and shows the rashi_report text. Failures go to
 * the shared load-error helper along with the dialog.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Predictions;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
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

public class SignReport extends AbstractActivity implements IAPICallback {

    private TextView txtReports;
    private Spinner planetSpinner;

    /**
     * Starts as moon, the first entry of mPlanetNames, so the request sent from onCreate matches
     * the spinner's first position.
     */
    private String strSelectedPlanet ="moon";
    private Handler mHandler;
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    ProgressDialog ringProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_sign_report, mFrameLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }

        ringProgressDialog = ProgressDialog.show(SignReport.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // Set before callAPI so onSuccess has a handler to post to.
        mHandler = new ViewHandler();
        callAPI();

        txtReports = (TextView) findViewById(R.id.txtSignReport);
        planetSpinner = (Spinner) findViewById(R.id.signSpinner);

        // Each pick sets the shared planet and sends another request; earlier requests are not
        // cancelled, so their replies are filtered in onSuccess.
        planetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mPlanetNames, so the spinner's entries must follow the same
                // order and number no more than six, or this throws
                // ArrayIndexOutOfBoundsException.
                strSelectedPlanet = mPlanetNames[position];
                Log.d("strSelectedHouseSign", "position: " + strSelectedPlanet + ":" + position);

                callAPI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void callAPI() {
        APIController controller = new APIController();
        RequestBody body = getEncodedRequest();
        // The check in onSuccess relies on the reply's URL ending in "/" followed by this name.
        controller.getMoonRashiDetails(strSelectedPlanet, body, this);
    }

    /**
     * Field initializers run during construction, before onCreate, so the array is ready for the
     * listener even though it is declared below.
     */
    final String mPlanetNames[] = {
            "moon", "mars", "mercury", "jupiter", "venus", "saturn"
    };

    private RequestBody getEncodedRequest() {
        ProfileDataS profileDataS =
                SharedPrefData.getInstance().getBirthDetails(this);
        // Prepending "" turns each saved birth value into form text; the same body is rebuilt for
        // every planet picked.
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
        // A reply for a planet picked before the current one is dropped, so it cannot replace what
        // the current one shows.
        if (!response.getUrl().endsWith("/" + strSelectedPlanet)) {
            // For example, with mars picked and then venus, a reply whose URL ends in /mars fails
            // the check and stops here, leaving the screen unchanged.
            return;
        }
        // fromHtml followed by toString drops tags and decodes entities before the JSON is parsed.
        String strData = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("SignReports:", strData.toString());

        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = strData;
        // Posting moves parsing and the view update onto the main thread that created the handler.
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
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

                    Log.i("SignReports", obj.toString());
                    // rashi_report is read from the top level of the reply; a missing key throws
                    // and ends in the catch.
                    String txt = obj.getString("rashi_report");

                    txtReports.setText(txt);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for unparseable text and for a missing key alike.
                    BasicFunction.getInstance().showLoadError(SignReport.this, ringProgressDialog);
                }
            }
        }
    }
}
