/*
 * Fragment page that fetches the basic panchang for the saved birth data and shows day, tithi,
 * yog, nakshatra, karan, sunrise and sunset. onCreateView opens a progress dialog, creates the
 * handler, starts the request and binds the seven views. onSuccess strips HTML from the body and
 * posts it to ViewHandler, which closes the dialog and fills the views on the main thread. A
 * failed call or a JSON error hands the dialog to showLoadError, and onDestroyView dismisses it.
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

public class BasicPanchang extends Fragment implements IAPICallback {
    private Handler mHandler;
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    /**
     * These views are bound in onCreateView and written only by ViewHandler.
     */
    TextView tday,ttithi,tyog,tnak,tkaran,tsunr,tsuns;
    private Calendar cal;
    private String[] Months;
    /**
     * Each view creation replaces this field with a new dialog.
     */
    ProgressDialog ringProgressDialog;
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPage;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static BasicPanchang newInstance(int page) {
        Bundle args = new Bundle();
        // The page travels in the arguments bundle, so it survives when the system recreates the
        // fragment.
        args.putInt(ARG_PAGE, page);
        BasicPanchang fragment = new BasicPanchang();
        fragment.setArguments(args);
        return fragment;
    }

    public BasicPanchang() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from newInstance. With the bare constructor, getArguments() returns
        // null and this line throws.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basic_panchang, container, false);
        // A new dialog opens every time the view is created; a reply, a failure or the view's
        // destruction closes it.
        ringProgressDialog = ProgressDialog.show(getContext(), "Please wait ...","Loading Your Data ...", true);
        // Cancelable, so the back key can close the dialog while the request is still pending.
        ringProgressDialog.setCancelable(true);
        String Please_dialog="<font color='black'>Please wait ...</font>";
        ringProgressDialog.setTitle(Html.fromHtml(Please_dialog));
        String Loading_dialog="<font color='black'>Loading Your Data ...</font>";
        ringProgressDialog.setMessage(Html.fromHtml(Loading_dialog));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // Created on the main thread, so handleMessage runs there and may set view texts.
        mHandler = new ViewHandler();


        // Starting the request before the views are bound is fine, because the reply is handled as
        // a queued message only after this method returns.
        callAPI();
        cal = Calendar.getInstance();
        tday= (TextView) rootView.findViewById(R.id.Bpanchang_day);
        ttithi= (TextView) rootView.findViewById(R.id.Bpanchang_tithi);
        tyog= (TextView) rootView.findViewById(R.id.Bpanchang_yog);
        tnak= (TextView) rootView.findViewById(R.id.Bpanchang_nak);
        tkaran= (TextView) rootView.findViewById(R.id.Bpanchang_karan);
        tsunr= (TextView) rootView.findViewById(R.id.Bpanchang_sunr);
        tsuns= (TextView) rootView.findViewById(R.id.Bpanchang_suns);
        return rootView;
    }




    private void callAPI()
    {
        new APIController().getBasicPachangDetails(getEncodedRequest(),this);
    }


    private RequestBody getEncodedRequest() {
        // Birth details are read with the host activity as context, and each value is sent as
        // text.
        ProfileDataS data = SharedPrefData.getInstance().getBirthDetails(getActivity());
        return new FormEncodingBuilder()
                .add("day", ""+data.getDay())
                .add("month", ""+data.getMonth())
                .add("year", ""+data.getYear())
                .add("hour", ""+data.getHour())
                .add("min", ""+data.getMinute())
                .add("lat", ""+data.getLatitude())
                .add("lon", ""+data.getLongitude())
                .add("tzone", ""+data.getTimezone())
                .build();
    }



    @Override
    public void onSuccess(APIResponse response) {

        // Html.fromHtml turns tags and entities into plain text before the JSON parse.
        String data = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("BasicPanchang:", data.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = data;
        // The hand-off keeps the view work on the main thread, whatever thread delivers onSuccess.
        mHandler.sendMessage(message);
    }


    @Override
    public void onFailure(APIResponse response)
    {
        Log.i("TAG", response.toString());
        // The dialog is passed along so the error display can deal with it.
        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away, in case no reply came. Calling dismiss on an
        // already closed dialog has no effect.
        ringProgressDialog.dismiss();
        super.onDestroyView();
    }



    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case API_CALL: {
                    try {
                        String response = (String) msg.obj;
                        JSONObject responseObject = new JSONObject(response);
                        Log.i("BasicPanchang", responseObject.toString());
                        // Closed once the body parses, before any key is read. A missing key
                        // therefore reaches the catch with the dialog already dismissed.
                        ringProgressDialog.dismiss();
                        // All seven keys must be present. A missing one throws before any view
                        // changes.
                        String Daya = responseObject.getString("day");
                        String Tithi = responseObject.getString("tithi");
                        String Yog = responseObject.getString("yog");
                        String Naksahtra = responseObject.getString("nakshatra");
                        String Karan = responseObject.getString("karan");
                        String Sunrise = responseObject.getString("sunrise");
                        String Sunset = responseObject.getString("sunset");
                        tday.setText(Daya);
                        ttithi.setText(Tithi);
                        tyog.setText(Yog);
                        tnak.setText(Naksahtra);
                        tkaran.setText(Karan);
                        tsunr.setText(Sunrise);
                        tsuns.setText(Sunset);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The same error path as a failed call, with the dialog handed over.
                        BasicFunction.getInstance().showLoadError(getActivity(), ringProgressDialog);
                    }
                }
            }
        }
    }


}
