/*
 * Shows the current major, sub and sub-sub char dasha for the stored birth profile, together with
 * today's date. Building the view shows a progress dialog and sends a form-encoded request, made
 * from the saved birth details, through APIController with this fragment as the callback.
 * onSuccess converts the reply to plain text and posts it to ViewHandler. ViewHandler parses the
 * JSON on the main thread, dismisses the dialog and fills three rows of sign name, start date and
 * end date. A failed call or an unreadable reply goes to BasicFunction's load error along with the
 * dialog.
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

public class CurrentDasha extends Fragment implements IAPICallback{
    /**
     * Message code shared by onSuccess and ViewHandler; the handler's switch has no other case, so
     * messages with any other code are ignored.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    private Calendar cal;
    private TextView txtDate ,txtDasha1,txtDasha2,txtDasha3;
    private TextView txtStart1,txtStart2,txtStart3 ;
    private TextView txtEnd1,txtEnd2,txtEnd3 ;
    private String[] Months;
    private Handler mHandler;

    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPage;

    ProgressDialog ringProgressDialog ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page number comes from the Bundle that newInstance sets; without arguments,
        // getArguments() is null and this line fails.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static CurrentDasha newInstance(int page) {
        // Keeping the page number in the arguments Bundle lets it survive the framework recreating
        // the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        CurrentDasha fragment = new CurrentDasha();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_dasha, container, false);


        // Shown before the request and dismissed once a JSON reply parses, when the call fails or
        // the reply cannot be read, or when the view goes; cancelable so the user can close it.
        ringProgressDialog = ProgressDialog.show(getContext(), "Please wait ...", "Loading Your Data ...", true);

        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));

        ringProgressDialog.setMessage(android.text.Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));

        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // The handler is made on the main thread before the call, because onSuccess posts the
        // reply to it.
        mHandler = new ViewHandler();
        // Starting the request before the views are found is fine: the reply reaches them only
        // through the handler's queue, after onCreateView returns.
        callAPI();

        cal = Calendar.getInstance();
        txtDate = (TextView)view.findViewById(R.id.CharDate);
        // Months is indexed by Calendar.MONTH, which runs from 0 to 11, so the array needs at
        // least twelve entries.
        Months = getResources().getStringArray(R.array.Months);

        txtDasha1 = (TextView) view.findViewById(R.id.txtDasha1);
        txtDasha2 = (TextView) view.findViewById(R.id.txtDasha2);
        txtDasha3 = (TextView) view.findViewById(R.id.txtDasha3);

        txtStart1 = (TextView) view.findViewById(R.id.txtstart1);
        txtStart2 = (TextView) view.findViewById(R.id.txtstart2);
        txtStart3 = (TextView) view.findViewById(R.id.txtstart3);

        txtEnd1 = (TextView) view.findViewById(R.id.txtend1);
        txtEnd2 = (TextView) view.findViewById(R.id.txtend2);
        txtEnd3 = (TextView) view.findViewById(R.id.txtend3);



        int date = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // Builds day-month-year with the month as a name: day 7 with month index 0 gives "7-",
        // then the array's first entry, then "-" and the year.
        txtDate.setText(date+"-"+Months[month] + "-"+year);

        return view;
    }

    private void callAPI() {
        new APIController().getCharDashaCurrentDetails(getEncodedRequest(),this);
    }

    private RequestBody getEncodedRequest() {
        ProfileDataS objDAS = SharedPrefData.getInstance().getBirthDetails(getActivity());
        // Each value becomes a string by concatenation, so an hour of 9 is sent as "9" and a
        // timezone of 5.5f as "5.5".
        RequestBody formBody = new FormEncodingBuilder().add("day", "" + objDAS.getDay())
                .add("month", "" + objDAS.getMonth())
                .add("year", "" + objDAS.getYear())
                .add("hour", "" + objDAS.getHour())
                .add("min", "" + objDAS.getMinute())
                .add("lat", "" + objDAS.getLatitude())
                .add("lon", "" + objDAS.getLongitude())
                .add("tzone", "" + objDAS.getTimezone())
                .build();
        return formBody;
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Html.fromHtml strips markup and decodes entities, so plain text rather than the raw body
        // is passed on for JSON parsing.
        String data = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("CurrentCharDasha:",data.toString());
        Message yourMessage = Message.obtain();
        yourMessage.what = API_CALL;
        yourMessage.obj = data;
        // Posting here means the text views are only ever changed inside ViewHandler on the main
        // thread.
        mHandler.sendMessage(yourMessage);

    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG",response.toString());
        // The same error call is made when ViewHandler cannot parse the reply.
        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
    }

    @Override
    public void onDestroyView() {
        // Keeps the dialog from staying on screen after the view is torn down, for example when
        // the user leaves before a reply arrives.
        ringProgressDialog.dismiss();
        super.onDestroyView();
    }


    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case API_CALL:
                    try {
                        String data = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(data);
                        // The dialog goes only after the text parses as a JSON object; otherwise
                        // the catch block takes over.
                        ringProgressDialog.dismiss();
                        Log.i("CurrentCharDasha",jsonObject.toString());

                        // Each row is read and shown before the next object is fetched. If
                        // sub_dasha is missing, the major row is already filled when the
                        // JSONException sends control to the load error.
                        JSONObject major_dasha = jsonObject.getJSONObject("major_dasha");
                        txtDasha1.setText(major_dasha.getString("sign_name"));
                        txtStart1.setText(major_dasha.getString("start_date"));
                        txtEnd1.setText(major_dasha.getString("end_date"));

                        JSONObject sub_dasha = jsonObject.getJSONObject("sub_dasha");
                        txtDasha2.setText(sub_dasha.getString("sign_name"));
                        txtStart2.setText(sub_dasha.getString("start_date"));
                        txtEnd2.setText(sub_dasha.getString("end_date"));

                        JSONObject sub_sub_dasha = jsonObject.getJSONObject("sub_sub_dasha");
                        txtDasha3.setText(sub_sub_dasha.getString("sign_name"));
                        txtStart3.setText(sub_sub_dasha.getString("start_date"));
                        txtEnd3.setText(sub_sub_dasha.getString("end_date"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
                    }
                    break;

            }

        }
    }
}
