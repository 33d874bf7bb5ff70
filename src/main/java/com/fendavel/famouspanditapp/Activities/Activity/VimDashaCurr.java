/*
 * Shows the current Vimshottari dasha at five nested levels, from major down to sub_sub_sub_minor,
 * each with its planet, start and end, plus today's date. onCreateView opens a progress dialog,
 * builds the ViewHandler, starts the request with the stored birth details, then binds the views
 * and writes the date. onSuccess turns the response body into plain text and queues it for the
 * handler, which parses a JSON object on the main thread and fills the five rows. Failures hand
 * the dialog to BasicFunction.showLoadError.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class VimDashaCurr extends Fragment implements IAPICallback {

    private Handler mHandler;
    // API result message codes
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    /**
     * Row N pairs txtDashaN, txtStartN and txtEndN for one dasha level, with row 1 as major and
     * row 5 as sub_sub_sub_minor. txtDate shows today's date.
     */
    private TextView txtDasha1, txtDasha2, txtDasha3, txtDasha4, txtDasha5, txtStart1, txtStart2, txtStart3, txtStart4, txtStart5, txtEnd1, txtEnd2, txtEnd3, txtEnd4, txtEnd5, txtDate;
    public static final String ARG_PAGE = "ARG_PAGE";
    ProgressDialog ringProgressDialog;
    /**
     * Month names from resources, indexed directly by Calendar.MONTH.
     */
    private String[] Months;
    private Calendar cal;

    private int mPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the bundle set by newInstance; without it getArguments() returns null.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    public static VimDashaCurr newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        VimDashaCurr fragment = new VimDashaCurr();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_vim_dasha_curr, container, false);

        ringProgressDialog = ProgressDialog.show(getContext(), "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));

        // Set before callAPI because onSuccess posts to mHandler. Built on the main thread, so
        // handleMessage runs there.
        mHandler = new ViewHandler();
        // Starting the request before the views are bound is safe, because results arrive as a
        // queued message that runs only after onCreateView returns.
        callAPI();

        cal = Calendar.getInstance();
        txtDate = (TextView) view.findViewById(R.id.vimDate);
        Months = getResources().getStringArray(R.array.Months);

        txtDasha1 = (TextView) view.findViewById(R.id.vimdasha1);
        txtDasha2 = (TextView) view.findViewById(R.id.vimdasha2);
        txtDasha3 = (TextView) view.findViewById(R.id.vimdasha3);
        txtDasha4 = (TextView) view.findViewById(R.id.vimdasha4);
        txtDasha5 = (TextView) view.findViewById(R.id.vimdasha5);

        txtStart1 = (TextView) view.findViewById(R.id.vimstart1);
        txtStart2 = (TextView) view.findViewById(R.id.vimstart2);
        txtStart3 = (TextView) view.findViewById(R.id.vimstart3);
        txtStart4 = (TextView) view.findViewById(R.id.vimstart4);
        txtStart5 = (TextView) view.findViewById(R.id.vimstart5);

        txtEnd1 = (TextView) view.findViewById(R.id.vimend1);
        txtEnd2 = (TextView) view.findViewById(R.id.vimend2);
        txtEnd3 = (TextView) view.findViewById(R.id.vimend3);
        txtEnd4 = (TextView) view.findViewById(R.id.vimend4);
        txtEnd5 = (TextView) view.findViewById(R.id.vimend5);

        // Calendar.DATE is the day of the month and Calendar.MONTH counts from 0, so April gives m
        // = 3 and reads Months[3]; the array needs all twelve entries.
        int day = cal.get(Calendar.DATE);
        int m = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        txtDate.setText(day + "-" + Months[m] + "-" + year);
        return view;
    }

    /**
     * API call requested to get details of the current Vimshottari Dasha
     */
    private void callAPI() {
        new APIController().getVimshottariDashaDetails(getEncodedRequest(), this);
    }

    /**
     * Prepare API request with form-data request
     *
     * @return API request body
     */
    private RequestBody getEncodedRequest() {
        ProfileDataS mBirthData = SharedPrefData.getInstance().getBirthDetails(getActivity());
        // Sends the same eight birth fields as the Char Dasha page; every value is converted to
        // text with "" + value.
        return new FormEncodingBuilder().add("day", "" + mBirthData.getDay()).add("month", "" + mBirthData.getMonth()).add("year", "" + mBirthData.getYear())
                .add("hour", "" + mBirthData.getHour()).add("min", "" + mBirthData.getMinute()).add("lat", "" + mBirthData.getLatitude())
                .add("lon", "" + mBirthData.getLongitude()).add("tzone", "" + mBirthData.getTimezone()).build();

    }

    @Override
    public void onSuccess(APIResponse response) {
        // Html.fromHtml removes markup and decodes entities so the handler receives plain JSON
        // text.
        String output = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("VimDashaCurr:", output.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = output;
        mHandler.sendMessage(message);

    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
    }

    @Override
    public void onDestroyView() {
        ringProgressDialog.dismiss();
        super.onDestroyView();
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {
                try {
                    String data = (String) msg.obj;
                    JSONObject obj = new JSONObject(data);
                    // Closes the dialog once the text parses as an object, before any level is
                    // read, so a missing key later still lands in the catch block.
                    ringProgressDialog.dismiss();

                    // Each level object must have planet, start and end. Levels are filled in
                    // order, so a missing sub_minor leaves rows 3 to 5 unchanged while rows 1 and
                    // 2 keep the new values.
                    JSONObject root = obj.getJSONObject("major");
                    txtDasha1.setText(root.getString("planet"));
                    txtStart1.setText(root.getString("start"));
                    txtEnd1.setText(root.getString("end"));

                    root = obj.getJSONObject("minor");
                    txtDasha2.setText(root.getString("planet"));
                    txtStart2.setText(root.getString("start"));
                    txtEnd2.setText(root.getString("end"));

                    root = obj.getJSONObject("sub_minor");
                    txtDasha3.setText(root.getString("planet"));
                    txtStart3.setText(root.getString("start"));
                    txtEnd3.setText(root.getString("end"));

                    root = obj.getJSONObject("sub_sub_minor");
                    txtDasha4.setText(root.getString("planet"));
                    txtStart4.setText(root.getString("start"));
                    txtEnd4.setText(root.getString("end"));

                    root = obj.getJSONObject("sub_sub_sub_minor");
                    txtDasha5.setText(root.getString("planet"));
                    txtStart5.setText(root.getString("start"));
                    txtEnd5.setText(root.getString("end"));


                } catch (JSONException e) {

                    e.printStackTrace();

                    // Reached when the text is not a JSON object or a level or key is missing; the
                    // dialog is passed along whether or not it was already dismissed.
                    BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
                }
            }
        }
    }
}
