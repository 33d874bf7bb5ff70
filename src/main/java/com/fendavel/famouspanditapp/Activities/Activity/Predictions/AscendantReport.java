/*
 * Fetches the user's ascendant reading from the server and shows the sign name, a sign picture and
 * the report text. onCreate shows a progress dialog, then callAPI builds a form from the saved
 * birth details and sends it through APIController with this activity as the callback. onSuccess
 * strips HTML from the reply and posts it as a message to ViewHandler, which parses the JSON on
 * the main thread, closes the dialog and fills the views. A failed request or a reply that cannot
 * be parsed goes to the shared load-error helper along with the dialog.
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
import android.widget.ImageView;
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

public class AscendantReport extends AbstractActivity implements IAPICallback {

    private TextView txtReports, txtRashi;
    private ImageView imgSign;

    /**
     * Created in onCreate before callAPI, so it is already set when a reply is posted to it.
     */
    private Handler mHandler;
    /**
     * Code that marks a reply message; handleMessage ignores any other code.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    ProgressDialog ringProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_ascendant_report, mFrameLayout);
        // setStatusBarColor exists only from API 21, and the colour is drawn only when the window
        // is flagged to draw system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }

        // Indeterminate dialog; being cancelable, the user can close it with back, which does not
        // stop the request, so the reply still updates the screen afterwards.
        ringProgressDialog = ProgressDialog.show(AscendantReport.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        // Title and message are set again as black text so they can be read against the
        // textPrimary background set below.
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));

        mHandler = new ViewHandler();
        callAPI();

        // These lookups come after callAPI, yet the reply is applied in handleMessage from the
        // main thread's queue, which cannot run until onCreate returns, so the views are assigned
        // by then.
        txtReports = (TextView) findViewById(R.id.txtAscendant);
        txtRashi = (TextView) findViewById(R.id.txtAscendantSign);
        imgSign = (ImageView) findViewById(R.id.imgAscendantSign);

    }

    private void callAPI() {
        APIController controller = new APIController();
        RequestBody body = getEncodedRequest();
        controller.getAscDetails(body, this);
    }

    private RequestBody getEncodedRequest() {
        // Every value below is read from this profile without a check, so saved birth details must
        // exist before this screen opens.
        ProfileDataS profileDataS =
                SharedPrefData.getInstance().getBirthDetails(this);
        // Prepending "" turns each value, whatever its type, into form text; a latitude of 28.6,
        // for example, is sent as lat=28.6.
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
        // Html.fromHtml turns the body into styled text and toString keeps only its characters, so
        // tags are dropped and entities such as &amp; become & before the JSON is parsed.
        String strData = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("AscDetails:", strData.toString());

        // Message.obtain takes a message from the shared pool; the text travels in obj and is cast
        // back to String in handleMessage.
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = strData;
        // The handler belongs to the main thread that created it in onCreate, so parsing and view
        // updates run there whatever thread this callback is called on.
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
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Inner class, so it reaches the activity's views and dialog directly.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {
                try {
                    String strData = (String) msg.obj;
                    // Malformed JSON throws here, before the dismiss below, so the catch closes the
                    // dialog and tells the user.
                    final JSONObject obj = new JSONObject(strData);

                    if (strData != null) {
                        ringProgressDialog.dismiss();
                    }

                    Log.i("AscDetails", obj.toString());
                    // Both values come from the asc_report object; a missing object or key throws
                    // JSONException and ends in the catch below.
                    String txt = obj.getJSONObject("asc_report").getString("ascendant");
                    String txt1 = obj.getJSONObject("asc_report").getString("report");

                    txtReports.setText(txt1);
                    txtRashi.setText(txt);

                    // Matches are exact and case-sensitive: "aries" in lower case, or any name not
                    // listed, leaves the image as the layout set it.
                    switch (txt) {
                        case "Aries":
                            imgSign.setImageResource(R.drawable.ic_aries);
                            break;
                        case "Taurus":
                            imgSign.setImageResource(R.drawable.ic_taurus);
                            break;
                        case "Gemini":
                            imgSign.setImageResource(R.drawable.ic_gemini);
                            break;
                        case "Cancer":
                            imgSign.setImageResource(R.drawable.ic_cancer);
                            break;
                        case "Leo":
                            imgSign.setImageResource(R.drawable.ic_leo);
                            break;
                        case "Virgo":
                            imgSign.setImageResource(R.drawable.ic_virgo);
                            break;
                        case "Libra":
                            imgSign.setImageResource(R.drawable.ic_libra);
                            break;
                        case "Scorpio":
                            // Scorpio uses the ic_scorpion drawable.
                            imgSign.setImageResource(R.drawable.ic_scorpion);
                            break;
                        case "Sagittarius":
                            imgSign.setImageResource(R.drawable.ic_sagittarius);
                            break;
                        case "Capricorn":
                            imgSign.setImageResource(R.drawable.ic_capricorn);
                            break;
                        case "Aquarius":
                            imgSign.setImageResource(R.drawable.ic_aquarius);
                            break;
                        case "Pisces":
                            imgSign.setImageResource(R.drawable.ic_pisces);
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for unparseable text and for missing keys alike.
                    BasicFunction.getInstance().showLoadError(AscendantReport.this, ringProgressDialog);
                }
            }
        }
    }
}
