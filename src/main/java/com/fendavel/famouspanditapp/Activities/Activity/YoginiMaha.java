/*
 * Fetches a yogini dasha table for the birth details kept in shared preferences and shows up to
 * sixteen periods, each with a name, start date, end date and duration. onCreateView opens a
 * progress dialog, creates the handler, starts the request through callAPI and then binds the row
 * TextViews. The reply arrives in onSuccess, which strips HTML from the body and posts it to
 * mHandler; ViewHandler parses it as a JSON array and writes element i into row i+1. Failures and
 * parse errors hand the dialog to BasicFunction.showLoadError, and onDestroyView dismisses it, so
 * the dialog is the state the lifecycle methods, callbacks and handler share.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoginiMaha extends Fragment implements IAPICallback{

    /**
     * Tag that onSuccess puts on its message and the only what value ViewHandler acts on; any
     * other message goes to super and is otherwise ignored.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;

    private int mPage;
    /**
     * Bundle key under which newInstance stores the page number and onCreate reads it back into
     * mPage.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Created in onCreateView, then dismissed by the handler after a parse, passed to
     * showLoadError on failure, and dismissed in onDestroyView.
     */
    ProgressDialog ringProgressDialog;
    /**
     * Carries replies from onSuccess to ViewHandler; it must be assigned before callAPI runs.
     */
    private Handler mHandler;

    // Rows 1 - 5
    TextView name1, name2, name3, name4, name5;
    TextView startDate1, startDate2, startDate3, startDate4, startDate5;
    TextView endDate1, endDate2, endDate3, endDate4, endDate5;
    TextView dur1, dur2, dur3, dur4, dur5;

    // Rows 6 - 10
    TextView name6, name7, name8, name9, name10;
    TextView startDate6, startDate7, startDate8, startDate9, startDate10;
    TextView endDate6, endDate7, endDate8, endDate9, endDate10;
    TextView dur6, dur7, dur8, dur9, dur10;

    // Rows 11 - 15
    TextView name11, name12, name13, name14, name15;
    TextView startDate11, startDate12, startDate13, startDate14, startDate15;
    TextView endDate11, endDate12, endDate13, endDate14, endDate15;
    TextView dur11, dur12, dur13, dur14, dur15;

    // Row 16
    TextView name16;
    /**
     * Row 16 is the last slot, so at most sixteen periods are shown; array elements at index 16 or
     * later are read by the loop but shown nowhere.
     */
    TextView startDate16;
    TextView endDate16;
    TextView dur16;


    /**
     * Builds the fragment with the page number in its arguments bundle, which the framework keeps
     * when it re-creates the fragment, so onCreate can read it in either case.
     */
    public static YoginiMaha newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        YoginiMaha yoginiMaha = new YoginiMaha();
        yoginiMaha.setArguments(args);
        return yoginiMaha;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance; without an arguments bundle getArguments()
        // returns null and this line throws.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The dialog is shown before the view is inflated and is dismissed when a response parses
        // as a JSON array, on a failure or parse error, or when the view goes; setCancelable(true)
        // lets the user close it sooner.
        ringProgressDialog = ProgressDialog.show(getContext(), "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        // Title and message are set again as HTML with a black font so they stay readable on the
        // background set on the next line.
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));

        // Created here on the main thread, so its messages are handled there, and before callAPI
        // so onSuccess never finds it null.
        mHandler = new ViewHandler();
        // The request starts before the TextViews below are bound; this works because results
        // reach them only through the handler's queue, which is processed after onCreateView has
        // returned.
        callAPI();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.activity_yogini_maha, container, false);

        // Each row's four views are looked up by numbered ids dasha1..16, startdate1..16,
        // enddate1..16 and duration1..16; every id must exist in the layout, or the field stays
        // null and the handler's setText on it fails.
        name1 = (TextView) view.findViewById(R.id.dasha1);
        name2 = (TextView) view.findViewById(R.id.dasha2);
        name3 = (TextView) view.findViewById(R.id.dasha3);
        name4 = (TextView) view.findViewById(R.id.dasha4);
        name5 = (TextView) view.findViewById(R.id.dasha5);
        name6 = (TextView) view.findViewById(R.id.dasha6);

        name7 = (TextView) view.findViewById(R.id.dasha7);
        name8 = (TextView) view.findViewById(R.id.dasha8);
        name9 = (TextView) view.findViewById(R.id.dasha9);
        name10 = (TextView) view.findViewById(R.id.dasha10);
        name11 = (TextView) view.findViewById(R.id.dasha11);
        name12 = (TextView) view.findViewById(R.id.dasha12);

        name13 = (TextView) view.findViewById(R.id.dasha13);
        name14 = (TextView) view.findViewById(R.id.dasha14);
        name15 = (TextView) view.findViewById(R.id.dasha15);
        name16 = (TextView) view.findViewById(R.id.dasha16);

        //Start Date

        startDate1 = (TextView) view.findViewById(R.id.startdate1);
        startDate2 = (TextView) view.findViewById(R.id.startdate2);
        startDate3 = (TextView) view.findViewById(R.id.startdate3);
        startDate4 = (TextView) view.findViewById(R.id.startdate4);
        startDate5 = (TextView) view.findViewById(R.id.startdate5);
        startDate6 = (TextView) view.findViewById(R.id.startdate6);

        startDate7 = (TextView) view.findViewById(R.id.startdate7);
        startDate8 = (TextView) view.findViewById(R.id.startdate8);
        startDate9 = (TextView) view.findViewById(R.id.startdate9);
        startDate10 = (TextView) view.findViewById(R.id.startdate10);
        startDate11 = (TextView) view.findViewById(R.id.startdate11);
        startDate12 = (TextView) view.findViewById(R.id.startdate12);

        startDate13 = (TextView) view.findViewById(R.id.startdate13);
        startDate14 = (TextView) view.findViewById(R.id.startdate14);
        startDate15 = (TextView) view.findViewById(R.id.startdate15);
        startDate16 = (TextView) view.findViewById(R.id.startdate16);

        //EndDates
        endDate1 = (TextView) view.findViewById(R.id.enddate1);
        endDate2 = (TextView) view.findViewById(R.id.enddate2);
        endDate3 = (TextView) view.findViewById(R.id.enddate3);
        endDate4 = (TextView) view.findViewById(R.id.enddate4);
        endDate5 = (TextView) view.findViewById(R.id.enddate5);
        endDate6 = (TextView) view.findViewById(R.id.enddate6);

        endDate7 = (TextView) view.findViewById(R.id.enddate7);
        endDate8 = (TextView) view.findViewById(R.id.enddate8);
        endDate9 = (TextView) view.findViewById(R.id.enddate9);
        endDate10 = (TextView) view.findViewById(R.id.enddate10);
        endDate11 = (TextView) view.findViewById(R.id.enddate11);
        endDate12 = (TextView) view.findViewById(R.id.enddate12);

        endDate13 = (TextView) view.findViewById(R.id.enddate13);
        endDate14 = (TextView) view.findViewById(R.id.enddate14);
        endDate15 = (TextView) view.findViewById(R.id.enddate15);
        endDate16 = (TextView) view.findViewById(R.id.enddate16);

        //Duration
        dur1 = (TextView) view.findViewById(R.id.duration1);
        dur2 = (TextView) view.findViewById(R.id.duration2);
        dur3 = (TextView) view.findViewById(R.id.duration3);
        dur4 = (TextView) view.findViewById(R.id.duration4);
        dur5 = (TextView) view.findViewById(R.id.duration5);
        dur6 = (TextView) view.findViewById(R.id.duration6);

        dur7 = (TextView) view.findViewById(R.id.duration7);
        dur8 = (TextView) view.findViewById(R.id.duration8);
        dur9 = (TextView) view.findViewById(R.id.duration9);
        dur10 = (TextView) view.findViewById(R.id.duration10);
        dur11 = (TextView) view.findViewById(R.id.duration11);
        dur12 = (TextView) view.findViewById(R.id.duration12);

        dur13 = (TextView) view.findViewById(R.id.duration13);
        dur14 = (TextView) view.findViewById(R.id.duration14);
        dur15 = (TextView) view.findViewById(R.id.duration15);
        dur16 = (TextView) view.findViewById(R.id.duration16);

        return view;
    }



    /**
     * Call API and Get yogini dasha Details
     * Wait for onSuccess method to get Response
     */
    private void callAPI(){
        // A new controller is made per call; the result comes back through this fragment's
        // onSuccess or onFailure, since the fragment itself is passed as the callback.
        APIController apiController = new APIController();
        apiController.getYogniDashaDetails(getEncodedRequest(), this);
    }



    /**
     * Builds a form-encoded body from the eight birth fields of the stored profile, each turned
     * into text with + "", so a day of 7 is sent as day=7 and a latitude of 28.5 as lat=28.5.
     */
    private RequestBody getEncodedRequest(){
        ProfileDataS profileDataS = SharedPrefData.getInstance().getBirthDetails(getActivity());

        RequestBody formBody = new FormEncodingBuilder()
                .add("day", (profileDataS.getDay() + ""))
                .add("month", (profileDataS.getMonth() + ""))
                .add("year", (profileDataS.getYear() + ""))
                .add("hour", (profileDataS.getHour() + ""))
                .add("min", (profileDataS.getMinute() + ""))
                .add("lat", (profileDataS.getLatitude() + ""))
                .add("lon", (profileDataS.getLongitude() + ""))
                .add("tzone", (profileDataS.getTimezone() + ""))
                .build();

        return formBody;
    }



    @Override
    public void onSuccess(APIResponse apiResponse) {

        // Html.fromHtml turns the body into plain text, dropping tags and decoding entities such
        // as &quot; into a quote, before the string is parsed as JSON.
        String result = Html.fromHtml(apiResponse.getBody().toString()).toString();

        Log.i("YoginiMaha:",result.toString());

        // No view work is done here; posting the text under the API_CALL tag moves it onto the
        // handler's thread, whatever thread calls onSuccess. Message.obtain takes a message from
        // the shared pool instead of allocating one.
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = result;

        mHandler.sendMessage(message);

    }

    @Override
    public void onFailure(APIResponse apiResponse) {
        // No message is posted on failure, so the rows keep the text the layout gave them.
        Log.i("TAG", apiResponse.toString());
        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the dialog does not outlive the fragment's view; a reply arriving
        // later still reaches the handler, which then relies on its isAdded check.
        ringProgressDialog.dismiss();
        super.onDestroyView();
    }


    /**
     * Update the view with response data
     */
    class ViewHandler extends Handler{
        /**
         * Runs on the main thread for each message sent to mHandler; parses the array and fills
         * rows in order, stopping at the first JSONException.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A reply that arrives after the fragment left its activity has no resources to
            // read, so it is dropped.
            if (msg.what == API_CALL && isAdded()){
                try {
                    // onSuccess always stores a String in obj, so the cast holds for API_CALL
                    // messages.
                    String body = (String)msg.obj;
                    // A body that is not a JSON array throws here, before dismiss() is reached, so
                    // no rows are filled and the catch closes the dialog.
                    JSONArray data = new JSONArray(body);
                    // Dismissed only once the body parses as an array, so rows are filled after
                    // the dialog is gone.
                    ringProgressDialog.dismiss();
                    Log.i("YoginiMaha", data.toString());

                    // Element i goes to row i+1, e.g. element 0 to name1 and element 15 to name16.
                    // An array shorter than sixteen leaves the remaining rows as the layout set
                    // them; an empty array fills nothing and raises no error.
                    for (int i=0;i<data.length();i++){
                        JSONObject yoginiDasha = data.getJSONObject(i);

                        if (i==0) {
                            // The returned id is discarded, but getString throws when the key is
                            // missing, so every element must carry dasha_id as well as the four
                            // keys read below.
                            yoginiDasha.getString("dasha_id");
                            name1.setText(yoginiDasha.getString("dasha_name"));
                            startDate1.setText(yoginiDasha.getString("start_date"));
                            endDate1.setText(yoginiDasha.getString("end_date"));
                            // The duration gets the year title appended after a space, so a
                            // duration of 6 becomes "6" followed by a space and the _YEAR_TITLE
                            // string.
                            dur1.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==1) {
                            yoginiDasha.getString("dasha_id");
                            name2.setText(yoginiDasha.getString("dasha_name"));
                            startDate2.setText(yoginiDasha.getString("start_date"));
                            endDate2.setText(yoginiDasha.getString("end_date"));
                            dur2.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==2) {
                            yoginiDasha.getString("dasha_id");
                            name3.setText(yoginiDasha.getString("dasha_name"));
                            startDate3.setText(yoginiDasha.getString("start_date"));
                            endDate3.setText(yoginiDasha.getString("end_date"));
                            dur3.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==3) {
                            yoginiDasha.getString("dasha_id");
                            name4.setText(yoginiDasha.getString("dasha_name"));
                            startDate4.setText(yoginiDasha.getString("start_date"));
                            endDate4.setText(yoginiDasha.getString("end_date"));
                            dur4.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==4) {
                            yoginiDasha.getString("dasha_id");
                            name5.setText(yoginiDasha.getString("dasha_name"));
                            startDate5.setText(yoginiDasha.getString("start_date"));
                            endDate5.setText(yoginiDasha.getString("end_date"));
                            dur5.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==5) {
                            yoginiDasha.getString("dasha_id");
                            name6.setText(yoginiDasha.getString("dasha_name"));
                            startDate6.setText(yoginiDasha.getString("start_date"));
                            endDate6.setText(yoginiDasha.getString("end_date"));
                            dur6.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==6) {
                            yoginiDasha.getString("dasha_id");
                            name7.setText(yoginiDasha.getString("dasha_name"));
                            startDate7.setText(yoginiDasha.getString("start_date"));
                            endDate7.setText(yoginiDasha.getString("end_date"));
                            dur7.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==7) {
                            yoginiDasha.getString("dasha_id");
                            name8.setText(yoginiDasha.getString("dasha_name"));
                            startDate8.setText(yoginiDasha.getString("start_date"));
                            endDate8.setText(yoginiDasha.getString("end_date"));
                            dur8.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==8) {
                            yoginiDasha.getString("dasha_id");
                            name9.setText(yoginiDasha.getString("dasha_name"));
                            startDate9.setText(yoginiDasha.getString("start_date"));
                            endDate9.setText(yoginiDasha.getString("end_date"));
                            dur9.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==9) {
                            yoginiDasha.getString("dasha_id");
                            name10.setText(yoginiDasha.getString("dasha_name"));
                            startDate10.setText(yoginiDasha.getString("start_date"));
                            endDate10.setText(yoginiDasha.getString("end_date"));
                            dur10.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==10) {
                            yoginiDasha.getString("dasha_id");
                            name11.setText(yoginiDasha.getString("dasha_name"));
                            startDate11.setText(yoginiDasha.getString("start_date"));
                            endDate11.setText(yoginiDasha.getString("end_date"));
                            dur11.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==11) {
                            yoginiDasha.getString("dasha_id");
                            name12.setText(yoginiDasha.getString("dasha_name"));
                            startDate12.setText(yoginiDasha.getString("start_date"));
                            endDate12.setText(yoginiDasha.getString("end_date"));
                            dur12.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==12) {
                            yoginiDasha.getString("dasha_id");
                            name13.setText(yoginiDasha.getString("dasha_name"));
                            startDate13.setText(yoginiDasha.getString("start_date"));
                            endDate13.setText(yoginiDasha.getString("end_date"));
                            dur13.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==13) {
                            yoginiDasha.getString("dasha_id");
                            name14.setText(yoginiDasha.getString("dasha_name"));
                            startDate14.setText(yoginiDasha.getString("start_date"));
                            endDate14.setText(yoginiDasha.getString("end_date"));
                            dur14.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        if (i==14) {
                            yoginiDasha.getString("dasha_id");
                            name15.setText(yoginiDasha.getString("dasha_name"));
                            startDate15.setText(yoginiDasha.getString("start_date"));
                            endDate15.setText(yoginiDasha.getString("end_date"));
                            dur15.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                        // Last row; it needs the same five keys as the rows above.
                        if (i==15) {
                            yoginiDasha.getString("dasha_id");
                            name16.setText(yoginiDasha.getString("dasha_name"));
                            startDate16.setText(yoginiDasha.getString("start_date"));
                            endDate16.setText(yoginiDasha.getString("end_date"));
                            dur16.setText(yoginiDasha.getString("duration") + " " + getResources().getString(R.string._YEAR_TITLE));
                        }

                    }

                } catch (JSONException e) {
                    // Reached on a body that is not an array or on a missing key in any element;
                    // rows already written stay as they are, and the dialog goes to showLoadError.
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
                }
            }

        }
    }
}
