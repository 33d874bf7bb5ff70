/*
 * Loads the stored birth details, posts them as a form to the Char Dasha request in APIController,
 * and shows the twelve returned entries as rows of sign name and end date. onCreateView opens a
 * progress dialog, builds the ViewHandler, starts the request and then binds twelve pairs of
 * TextViews. The IAPICallback methods receive the result. onSuccess turns the body into plain text
 * and queues it for the handler, which parses a JSON array on the main thread and fills the rows.
 * Failures hand the dialog to BasicFunction.showLoadError.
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

import org.json.JSONArray;
import org.json.JSONException;

public class MahaCharDasha extends Fragment implements IAPICallback {

    private Handler mHandler;

    // API result message codes
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;

    /**
     * Row N of the layout pairs txtPlanetN with txtEndDateN: the first shows sign_name and the
     * second shows end_date of array element N-1.
     */
    private TextView txtPlanet1;
    private TextView txtPlanet2;
    private TextView txtPlanet3;
    private TextView txtPlanet4;
    private TextView txtPlanet5;
    private TextView txtPlanet6;
    private TextView txtPlanet7;
    private TextView txtPlanet8;
    private TextView txtPlanet9;
    private TextView txtPlanet10;
    private TextView txtPlanet11;
    private TextView txtPlanet12;
    private TextView txtEndDate1, txtEndDate2, txtEndDate3, txtEndDate4, txtEndDate5, txtEndDate6, txtEndDate7, txtEndDate8, txtEndDate9, txtEndDate10, txtEndDate11, txtEndDate12;

    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Created in onCreateView and used again by onFailure, ViewHandler and onDestroyView, so all
     * of these rely on onCreateView having run first.
     */
    ProgressDialog ringProgressDialog;
    private int mPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the argument bundle that newInstance sets; a fragment built any other way gets
        // null from getArguments() and fails here.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    /**
     * Stores the page number in the fragment's arguments rather than a constructor, so Android can
     * recreate the fragment with the same value, which onCreate reads back.
     */
    public static MahaCharDasha newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        MahaCharDasha fragment = new MahaCharDasha();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The dialog opens before the request starts and closes in ViewHandler once the body
        // parses, or when the call fails, the body does not parse or the view goes.
        ringProgressDialog = ProgressDialog.show(getContext(), "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));

        // The handler must exist before callAPI, because onSuccess posts to mHandler. It is built
        // here on the main thread, so its messages run there whatever thread delivers the
        // callback.
        mHandler = new ViewHandler();
        // The request starts before the views below are looked up. This works because onSuccess
        // only queues a message, and the main thread handles it after onCreateView returns and the
        // twelve pairs of fields are set.
        callAPI();

        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_maha_char_dasha, container, false);

        txtPlanet1 = (TextView) fragmentView.findViewById(R.id.planet1);
        txtPlanet2 = (TextView) fragmentView.findViewById(R.id.planet2);
        txtPlanet3 = (TextView) fragmentView.findViewById(R.id.planet3);
        txtPlanet4 = (TextView) fragmentView.findViewById(R.id.planet4);
        txtPlanet5 = (TextView) fragmentView.findViewById(R.id.planet5);
        txtPlanet6 = (TextView) fragmentView.findViewById(R.id.planet6);
        txtPlanet7 = (TextView) fragmentView.findViewById(R.id.planet7);
        txtPlanet8 = (TextView) fragmentView.findViewById(R.id.planet8);
        txtPlanet9 = (TextView) fragmentView.findViewById(R.id.planet9);
        txtPlanet10 = (TextView) fragmentView.findViewById(R.id.planet10);
        txtPlanet11 = (TextView) fragmentView.findViewById(R.id.planet11);
        txtPlanet12 = (TextView) fragmentView.findViewById(R.id.planet12);

        txtEndDate1 = (TextView)fragmentView.findViewById(R.id.date1);
        txtEndDate2 = (TextView)fragmentView.findViewById(R.id.date2);
        txtEndDate3 = (TextView)fragmentView.findViewById(R.id.date3);
        txtEndDate4 = (TextView)fragmentView.findViewById(R.id.date4);
        txtEndDate5 = (TextView)fragmentView.findViewById(R.id.date5);
        txtEndDate6 = (TextView)fragmentView.findViewById(R.id.date6);
        txtEndDate7 = (TextView)fragmentView.findViewById(R.id.date7);
        txtEndDate8 = (TextView)fragmentView.findViewById(R.id.date8);
        txtEndDate9 = (TextView)fragmentView.findViewById(R.id.date9);
        txtEndDate10 = (TextView)fragmentView.findViewById(R.id.date10);
        txtEndDate11 = (TextView)fragmentView.findViewById(R.id.date11);
        txtEndDate12 = (TextView)fragmentView.findViewById(R.id.date12);


        return fragmentView;


    }

    /**
     * API call requested to get details of Char Dasha
     */
    private void callAPI() {
        new APIController().getCharDashaDetails(getEncodedRequest(), this);
    }

    /**
     * Prepare API request with form-data request
     *
     * @return API request body
     */
    private RequestBody getEncodedRequest() {
        // The saved birth profile supplies all eight form fields; each value is turned into text
        // with "" + value, so a day of 5 is sent as "5".
        ProfileDataS mBirthData = SharedPrefData.getInstance().getBirthDetails(getActivity());
        return new FormEncodingBuilder().add("day", "" + mBirthData.getDay()).add("month", "" + mBirthData.getMonth()).add("year", "" + mBirthData.getYear())
                .add("hour", "" + mBirthData.getHour()).add("min", "" + mBirthData.getMinute()).add("lat", "" + mBirthData.getLatitude())
                .add("lon", "" + mBirthData.getLongitude()).add("tzone", "" + mBirthData.getTimezone()).build();

    }

    /**
     * API call success callback (overriding from IAPICallback)
     *
     * @param response
     */
    @Override
    public void onSuccess(APIResponse response) {
        // Html.fromHtml strips any markup and decodes entities, so the handler parses plain JSON
        // text; for example &quot; becomes a quote character.
        String output = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("MahaCharDasha:",output.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = output;
        // Goes through the handler instead of touching views here, so the TextViews are only
        // changed on the main thread.
        mHandler.sendMessage(message);
    }

    /**
     * API call failure callback (overriding from IAPICallback)
     *
     * @param response
     */
    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog together with the view so it does not stay on screen once this page is
        // gone.
        ringProgressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Receives API results on the UI thread and fills the views
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only API_CALL messages are acted on; any other code is ignored.
            if (msg.what == API_CALL) {
                try {
                    String data = (String) msg.obj;
                    JSONArray rootArray = new JSONArray(data);
                    // The dialog closes as soon as the array parses, before any entry is read, so
                    // a later missing key still reaches the catch block with the dialog already
                    // closed.
                    ringProgressDialog.dismiss();
                    Log.i("MahaCharDasha", rootArray.toString());
                    // Entries are read by fixed index 0 to 11 and need sign_name and end_date.
                    // With only 10 entries, rows 1 to 10 are filled, then getJSONObject(10) throws
                    // JSONException and rows 11 and 12 keep their layout text.
                    txtPlanet1.setText(rootArray.getJSONObject(0).getString("sign_name"));
                    txtEndDate1.setText(rootArray.getJSONObject(0).getString("end_date"));
                    txtPlanet2.setText(rootArray.getJSONObject(1).getString("sign_name"));
                    txtEndDate2.setText(rootArray.getJSONObject(1).getString("end_date"));
                    txtPlanet3.setText(rootArray.getJSONObject(2).getString("sign_name"));
                    txtEndDate3.setText(rootArray.getJSONObject(2).getString("end_date"));
                    txtPlanet4.setText(rootArray.getJSONObject(3).getString("sign_name"));
                    txtEndDate4.setText(rootArray.getJSONObject(3).getString("end_date"));
                    txtPlanet5.setText(rootArray.getJSONObject(4).getString("sign_name"));
                    txtEndDate5.setText(rootArray.getJSONObject(4).getString("end_date"));
                    txtPlanet6.setText(rootArray.getJSONObject(5).getString("sign_name"));
                    txtEndDate6.setText(rootArray.getJSONObject(5).getString("end_date"));
                    txtPlanet7.setText(rootArray.getJSONObject(6).getString("sign_name"));
                    txtEndDate7.setText(rootArray.getJSONObject(6).getString("end_date"));
                    txtPlanet8.setText(rootArray.getJSONObject(7).getString("sign_name"));
                    txtEndDate8.setText(rootArray.getJSONObject(7).getString("end_date"));
                    txtPlanet9.setText(rootArray.getJSONObject(8).getString("sign_name"));
                    txtEndDate9.setText(rootArray.getJSONObject(8).getString("end_date"));
                    txtPlanet10.setText(rootArray.getJSONObject(9).getString("sign_name"));
                    txtEndDate10.setText(rootArray.getJSONObject(9).getString("end_date"));
                    txtPlanet11.setText(rootArray.getJSONObject(10).getString("sign_name"));
                    txtEndDate11.setText(rootArray.getJSONObject(10).getString("end_date"));
                    txtPlanet12.setText(rootArray.getJSONObject(11).getString("sign_name"));
                    txtEndDate12.setText(rootArray.getJSONObject(11).getString("end_date"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the text is not a JSON array or an entry or key is missing;
                    // rows set before the failure keep their new values.
                    BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
                }
            }
        }
    }
}
