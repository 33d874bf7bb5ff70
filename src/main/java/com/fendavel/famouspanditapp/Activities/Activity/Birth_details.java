/*
 * Shows a user's stored birth details: the date, time, latitude, longitude and timezone come from
 * a web reply, and the name and place come from shared preferences. When the view is built, a
 * progress dialog appears and a form-encoded request built from the saved birth profile goes to
 * APIController, with this fragment as the callback. onSuccess turns the reply body into plain
 * text and posts it to ViewHandler. ViewHandler parses the JSON on the main thread, dismisses the
 * dialog and sets the text views. A failed call and an unreadable reply both go to BasicFunction's
 * load error, along with the dialog.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class Birth_details extends Fragment implements IAPICallback{
    /**
     * Message code that tags the reply posted from onSuccess; ViewHandler acts only on messages
     * carrying this value.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW =116 ;
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    private Calendar cal;
    TextView birth_name,birth_date,birth_time,birth_place,birth_latitude,birth_longitude,birth_timezone;
    ProgressDialog ringProgressDialog ;

    private Handler mHandler;
    private String[] Months;




    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the page number from the Bundle set by newInstance; a fragment built without
        // arguments fails here, because getArguments() then returns null.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static Birth_details newInstance(int page) {
        // The page number goes into the arguments Bundle rather than a constructor, so it survives
        // the framework recreating the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        Birth_details fragment = new Birth_details();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birth_details, container, false);

        // The dialog is shown before the request starts and is dismissed after a reply, a failure,
        // or when the view goes; being cancelable lets the user close it sooner.
        ringProgressDialog = ProgressDialog.show(getContext(), "Please wait ...", "Loading Your Data ...", true);

        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));

        ringProgressDialog.setMessage(android.text.Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));

        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // Created here on the main thread, so its messages are handled there; it must exist before
        // callAPI, because onSuccess posts to it.
        mHandler = new ViewHandler();
        // The request starts before the views are looked up. That works because the reply reaches
        // the views only through the handler's queue, which is processed after onCreateView has
        // returned.
        callAPI();

        cal = Calendar.getInstance();

        birth_name = (TextView) view.findViewById(R.id.birth_name);
        birth_date = (TextView) view.findViewById(R.id.birth_birthdate);
        birth_time = (TextView) view.findViewById(R.id.birth_birthtime);
        birth_place = (TextView) view.findViewById(R.id.birth_birthplace);
        birth_latitude = (TextView) view.findViewById(R.id.birth_latitude);
        birth_longitude = (TextView) view.findViewById(R.id.birth_longitude);

        birth_timezone = (TextView) view.findViewById(R.id.birth_timezone);



        // Name and place are taken from local preferences rather than the reply; a missing key
        // gives null, which leaves that view empty.
        SharedPreferences prefs = getActivity().getSharedPreferences("FAMOUSPANDIT_PREFERENCES", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("USER_NAME", null);
        String restoredText2 = prefs.getString("LOCATION", null);
        birth_name.setText(restoredText);
        birth_place.setText(restoredText2);


        return view;
    }

    private void callAPI() {
        new APIController().getBirthDetails(getEncodedRequest(),this);
    }

    private RequestBody getEncodedRequest() {
        ProfileDataS objDAS = SharedPrefData.getInstance().getBirthDetails(getActivity());
        // Each value becomes a string by concatenation, so a day of 7 is sent as "7" and a
        // latitude of 28.5f as "28.5".
        RequestBody formBody = new FormEncodingBuilder().add("day", "" + objDAS.getDay())
                .add("month", "" + objDAS.getMonth())
                .add("year", "" + objDAS.getYear())
                .add("hour", "" + objDAS.getHour())
                .add("min", "" + objDAS.getMinute())
                .add("lat", "" + objDAS.getLatitude())
                .add("lon", "" + objDAS.getLongitude())
                .add("tzone", "" + objDAS.getTimezone())
                .build();
        Log.i("Request Data ", formBody.toString());
        return formBody;
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Html.fromHtml strips markup and decodes entities, so the text handed to the JSON parser
        // is plain rather than the raw body.
        String data = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("BirthDetails:",data.toString());
        Message yourMessage = Message.obtain();
        yourMessage.what = API_CALL;
        yourMessage.obj = data;
        // Posting instead of touching views here keeps every view update inside ViewHandler on the
        // main thread.
        mHandler.sendMessage(yourMessage);

    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG",response.toString());
        // The same error call is made when ViewHandler cannot parse the reply, so both failure
        // paths end the same way.
        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
    }

    @Override
    public void onDestroyView() {
        // Dismissing here stops the dialog from staying on screen after the view is torn down, for
        // example when the user leaves before the reply arrives.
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
                        // The dialog goes only once the text has parsed as a JSON object; a body
                        // that is not JSON lands in the catch block instead.
                        ringProgressDialog.dismiss();
                        Log.i("BirthDetails",jsonObject.toString());

                        // Each getString throws JSONException when its key is absent. Since all
                        // reads come before any setText, one missing key leaves every label unset
                        // and shows the load error.
                        String year = jsonObject.getString("year");
                        String month = jsonObject.getString("month");
                        String day = jsonObject.getString("day");
                        String hour = jsonObject.getString("hour");
                        String minute = jsonObject.getString("minute");
                        String latitude = jsonObject.getString("latitude");
                        String longitude = jsonObject.getString("longitude");
                        String timezone = jsonObject.getString("timezone");
                        String sunrise = jsonObject.getString("sunrise");
                        String sunset = jsonObject.getString("sunset");
                        String ayanamsha = jsonObject.getString("ayanamsha");

                        // Values are joined as given, with no padding: day 5, month 8 and year
                        // 1990 show as 5/8/1990, and hour 9 with minute 5 shows as 9:5.
                        birth_date.setText(day+"/"+month+"/"+year);
                        birth_time.setText(hour+":"+minute);
                        birth_latitude.setText(latitude);
                        birth_longitude.setText(longitude);
                        birth_timezone.setText(timezone);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
                    }
                    break;

            }

        }
    }
}
