/*
 * Shows a table of nine planet names, each with an end date, filled from a single network call.
 * onCreateView shows a progress dialog, starts the call with the stored birth details and binds
 * the eighteen text views. onSuccess cleans the response text and posts it to ViewHandler, which
 * parses it on the thread that built the handler and fills the rows in order. The dialog field is
 * shared by onCreateView, onFailure, onDestroyView and the handler: the handler and onDestroyView
 * dismiss it, and onFailure passes it to the shared error helper.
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

import org.json.JSONArray;
import org.json.JSONException;

public class VimMahaDasha extends Fragment implements IAPICallback {

    private static final int CARD_VIEW = 116;
    private static final int API_CALL = 105;
    private Handler mHandler;
    /**
     * Planet views 1 to 9 show array entries 0 to 8 in order, and the end-date views below follow
     * the same numbering.
     */
    private TextView txtPlanet1, txtPlanet2, txtPlanet3, txtPlanet4, txtPlanet5
            , txtPlanet6, txtPlanet7, txtPlanet8, txtPlanet9;
    private TextView txtEndDate1, txtEndDate2, txtEndDate3, txtEndDate4, txtEndDate5
            , txtEndDate6, txtEndDate7, txtEndDate8, txtEndDate9;

    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;

    /**
     * Stores the page number in the arguments bundle, and onCreate reads it back. Fragments must
     * be made here (or given the same key), or getArguments() is null in onCreate.
     */
    public static VimMahaDasha newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        VimMahaDasha fragment = new VimMahaDasha();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);

    }

    /**
     * Created in onCreateView. The handler, onFailure and onDestroyView all assume onCreateView
     * has already run.
     */
    ProgressDialog ringProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog is shown before the view is inflated and stays up until the handler dismisses
        // it, on a parsable response or bad JSON, or onFailure or onDestroyView does. It is
        // cancelable, so the user can still back out of it.
        ringProgressDialog = ProgressDialog.show(getContext(), "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));

        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(com.fendavel.famouspanditapp.R.color.textPrimary));
        // A Handler built with no looper binds to the current thread's looper, here the main
        // thread running onCreateView. So handleMessage touches the views on that thread, whatever
        // thread onSuccess is called on.
        mHandler = new ViewHandler();
        // The call starts before the text views below are looked up. onSuccess only queues a
        // message, and handleMessage cannot run until this method returns on the same thread, so
        // by then all eighteen fields are set.
        callAPI();
        View fragmentView = inflater.inflate(com.fendavel.famouspanditapp.R.layout.activity_vim_maha_dasha, container, false);
        txtPlanet1 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet1);
        txtPlanet2 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet2);
        txtPlanet3 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet3);
        txtPlanet4 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet4);
        txtPlanet5 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet5);
        txtPlanet6 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet6);
        txtPlanet7 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet7);
        txtPlanet8 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet8);
        txtPlanet9 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimplanet9);
        txtEndDate1 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate1);
        txtEndDate2 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate2);
        txtEndDate3 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate3);
        txtEndDate4 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate4);
        txtEndDate5 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate5);
        txtEndDate6 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate6);
        txtEndDate7 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate7);
        txtEndDate8 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate8);
        txtEndDate9 = (TextView) fragmentView.findViewById(com.fendavel.famouspanditapp.R.id.vimdate9);

        return fragmentView;
    }

    private void callAPI() {
        APIController apiController = new APIController();
        // Passes this fragment as the callback, so the outcome comes back through onSuccess or
        // onFailure.
        apiController.getMAjorVimDetails(getEncodedRequest(), this);
    }

    /**
     * Builds a form-encoded body of eight fields (day, month, year, hour, min, lat, lon, tzone)
     * from the birth details kept in shared preferences. Each value becomes text by concatenation
     * with an empty string, so a number 7 is sent as "7".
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
        // Html.fromHtml turns entities and tags in the body into plain text before the JSON parse;
        // for example, &quot; becomes a quote mark. The result is handed to the handler rather
        // than used to touch views here.
        String str = Html.fromHtml(respone.getBody().toString()).toString();
        Log.i("VimDashaMaha:", str.toString());
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        // The dialog goes with the activity to the shared error helper. No message reaches the
        // handler on this path.
        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog if the view is torn down before a response arrives, so it does not
        // outlive the fragment's views.
        ringProgressDialog.dismiss();
        super.onDestroyView();
    }

    class ViewHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only API_CALL messages are acted on; any other what value is ignored.
            if (msg.what == API_CALL){
                try {
                    String body = (String) msg.obj;
                    JSONArray dashas = new JSONArray(body);
                    // Dismissed here once the text parses as a JSON array; a malformed body goes
                    // to the catch, which dismisses it and tells the user.
                    ringProgressDialog.dismiss();
                    Log.i("VimCurr",dashas.toString());
                    // Exactly nine rows are filled, from indices 0 to 8, and extra entries are
                    // ignored. With fewer entries, say six, getJSONObject(6) throws JSONException
                    // after rows 1 to 6 are set. A missing planet or end key does the same, and
                    // both land in the catch below with the partly filled rows left showing.
                    txtPlanet1.setText(dashas.getJSONObject(0).getString("planet"));
                    txtEndDate1.setText(dashas.getJSONObject(0).getString("end"));
                    txtPlanet2.setText(dashas.getJSONObject(1).getString("planet"));
                    txtEndDate2.setText(dashas.getJSONObject(1).getString("end"));
                    txtPlanet3.setText(dashas.getJSONObject(2).getString("planet"));
                    txtEndDate3.setText(dashas.getJSONObject(2).getString("end"));
                    txtPlanet4.setText(dashas.getJSONObject(3).getString("planet"));
                    txtEndDate4.setText(dashas.getJSONObject(3).getString("end"));
                    txtPlanet5.setText(dashas.getJSONObject(4).getString("planet"));
                    txtEndDate5.setText(dashas.getJSONObject(4).getString("end"));
                    txtPlanet6.setText(dashas.getJSONObject(5).getString("planet"));
                    txtEndDate6.setText(dashas.getJSONObject(5).getString("end"));
                    txtPlanet7.setText(dashas.getJSONObject(6).getString("planet"));
                    txtEndDate7.setText(dashas.getJSONObject(6).getString("end"));
                    txtPlanet8.setText(dashas.getJSONObject(7).getString("planet"));
                    txtEndDate8.setText(dashas.getJSONObject(7).getString("end"));
                    txtPlanet9.setText(dashas.getJSONObject(8).getString("planet"));
                    txtEndDate9.setText(dashas.getJSONObject(8).getString("end"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached both for unparsable text and for short or incomplete arrays; in the
                    // latter case the dialog was already dismissed above.
                    BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
                }

            }
        }
    }
}
