/*
 * Shows today's date and three dasha rows (major, sub and sub-sub), each with a name, a start date
 * and an end date, from a single network call. onCreateView inflates the layout, shows a progress
 * dialog, starts the call with the stored birth details and binds the views. onSuccess cleans the
 * response text and posts it to ViewHandler, which parses a JSON object on the thread that built
 * the handler and fills the rows. The dialog field is shared by onCreateView, onFailure,
 * onDestroyView and the handler.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class YoginiCurrent extends Fragment implements IAPICallback {

    private static final int CARD_VIEW = 116;
    private static final int API_CALL = 105;
    private Handler mHandler;
    private String[] Months;
    private Calendar cal;
    private TextView txtDasha1, txtDasha2, txtDasha3, txtStart1, txtStart2, txtStart3,
            txtEnd1, txtEnd2, txtEnd3;
    private TextView txtDate;
    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;

    /**
     * Stores the page number under ARG_PAGE. onCreate reads it back and needs these arguments to
     * be present.
     */
    public static YoginiCurrent newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        YoginiCurrent fragment = new YoginiCurrent();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    ProgressDialog ringProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(com.fendavel.famouspanditapp.R.layout.activity_yogini_current, container, false);
        // Unlike VimMahaDasha, the view is inflated first here. The dialog stays up until a
        // response arrives, the call fails or the view goes, and it can be cancelled by the user.
        ringProgressDialog = ProgressDialog.show(getContext(), "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));

        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(com.fendavel.famouspanditapp.R.color.textPrimary));
        // Built with no looper on the main thread running onCreateView, so handleMessage runs
        // there too. Because the call only ends in a queued message, the views looked up after
        // callAPI are all set before it runs.
        mHandler = new ViewHandler();
        callAPI();
        cal = Calendar.getInstance();
        txtDate = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.YoginiDate);
        Months = getResources().getStringArray(com.fendavel.famouspanditapp.R.array.Months);
        txtDasha1 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginidasha1);
        txtDasha2 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginidasha2);
        txtDasha3 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginidasha3);
        txtStart1 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginistart1);
        txtStart2 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginistart2);
        txtStart3 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginistart3);
        txtEnd1 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginiend1);
        txtEnd2 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginiend2);
        txtEnd3 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.yoginiend3);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so the Months resource must list twelve names starting
        // with January. On the 5th of the third month, MONTH is 2 and the text reads
        // 5-Months[2]-year. The day is not zero-padded.
        txtDate.setText(day + "-" + Months[month] + "-" + year);
        return fragmentView;
    }

    private void callAPI() {
        APIController apiController = new APIController();
        apiController.getYogniCurrenDashaDetails(getEncodedRequest(), this);
    }

    /**
     * Sends the same eight form fields as VimMahaDasha: day, month, year, hour, min, lat, lon and
     * tzone. Each is turned into text by empty-string concatenation.
     */
    private RequestBody getEncodedRequest() {
        ProfileDataS birthDetails = SharedPrefData.getInstance().getBirthDetails(getActivity());
        return new FormEncodingBuilder().add("day", "" + birthDetails.getDay())
                .add("month", "" + birthDetails.getMonth())
                .add("year", "" + birthDetails.getYear())
                .add("hour", "" + birthDetails.getHour())
                .add("min", "" + birthDetails.getMinute())
                .add("lat", "" + birthDetails.getLatitude())
                .add("lon", "" + birthDetails.getLongitude())
                .add("tzone", "" + birthDetails.getTimezone())
                .build();
    }


    @Override
    public void onSuccess(APIResponse respone) {
        // Produces plain text from Html.fromHtml, so entities in the body are decoded before
        // parsing. The views are only touched later, on the handler's thread.
        String str = Html.fromHtml(respone.getBody().toString()).toString();
        Log.i("Yoginicurr:", str.toString());
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        // Passes the dialog with the activity to the shared error helper; no handler message is
        // sent on this path.
        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog when the view is torn down before loading ends. Dismissing a dialog
        // that is already closed does nothing.
        ringProgressDialog.dismiss();
        super.onDestroyView();
    }

    class ViewHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL){
                try {
                    String body = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(body);
                    // Reached only when the body is a JSON object. Otherwise the exception skips
                    // this call and the catch closes the dialog.
                    ringProgressDialog.dismiss();
                    Log.i("Yoginicurr",jsonObject.toString());
                    // The keys major_dasha, sub_dasha and sub_sub_dasha fill rows 1 to 3, and each
                    // needs dasha_name, start_date and end_date. A missing key throws
                    // JSONException midway, leaving the earlier rows filled. The catch then
                    // reports the error, though the dialog is already closed.
                    JSONObject major = jsonObject.getJSONObject("major_dasha");
                    txtDasha1.setText(major.getString("dasha_name"));
                    txtStart1.setText(major.getString("start_date"));
                    txtEnd1.setText(major.getString("end_date"));
                    JSONObject sub = jsonObject.getJSONObject("sub_dasha");
                    txtDasha2.setText(sub.getString("dasha_name"));
                    txtStart2.setText(sub.getString("start_date"));
                    txtEnd2.setText(sub.getString("end_date"));
                    JSONObject subSub = jsonObject.getJSONObject("sub_sub_dasha");
                    txtDasha3.setText(subSub.getString("dasha_name"));
                    txtStart3.setText(subSub.getString("start_date"));
                    txtEnd3.setText(subSub.getString("end_date"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers both a body that is not a JSON object and one that is missing any
                    // expected key.
                    BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
                }

            }
        }
    }
}
