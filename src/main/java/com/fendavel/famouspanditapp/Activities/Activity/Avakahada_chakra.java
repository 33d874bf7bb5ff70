/*
 * Fragment page that fetches avakahada details for the saved birth data and shows fifteen of the
 * returned fields in text views. newInstance stores the page number in the arguments and onCreate
 * reads it back. onCreateView inflates the layout, starts the request and binds the views.
 * onSuccess strips HTML from the body and posts it to ViewHandler, which parses it on the main
 * thread and sets the texts. Any failure or JSON error goes to showLoadError without a dialog.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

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

public class Avakahada_chakra extends Fragment implements IAPICallback
{

    /**
     * These views are bound in onCreateView and written only by ViewHandler.
     */
    TextView Karan1,Yog1,Gan1,paya1,SignLord1;
    TextView NaksahtraLord1,Nadi1,va,Varan1,Vashya1,Yoni1,tatva1,name_alphabet1;
    TextView Naksahtra1,charan1,yunja1;
    private Handler mHandler;
    TextView Tithi1;
    private Calendar cal;
    private String[] Months;
    /**
     * Message code that ViewHandler matches; other codes are ignored.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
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
    public static Avakahada_chakra newInstance(int page) {
        // The page goes in the arguments bundle rather than a field, so it survives when the
        // system recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        Avakahada_chakra fragment = new Avakahada_chakra ();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework rebuilds fragments through this empty constructor, which is why the page
     * travels in the arguments.
     */
    public Avakahada_chakra() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from newInstance. A fragment built with the bare constructor has
        // none, getArguments() returns null, and this line throws.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_avakahada_chakra, container, false);
        // A fresh handler each time the view is made. It is created on the main thread, so its
        // messages run there.
        mHandler = new ViewHandler();
        // Called before the views below are bound, and that still works: the reply reaches
        // ViewHandler as a queued message, and the main thread can't handle it until this method
        // returns.
        callAPI();
        cal = Calendar.getInstance();
        Varan1= (TextView) rootView.findViewById(R.id.Varna);
        Vashya1= (TextView) rootView.findViewById(R.id.Vashya);
        Yoni1= (TextView) rootView.findViewById(R.id.Yoni);
        Gan1= (TextView) rootView.findViewById(R.id.Gan);
        Nadi1= (TextView) rootView.findViewById(R.id.Nadi);
        Naksahtra1= (TextView) rootView.findViewById(R.id.Nakshatra);
        NaksahtraLord1= (TextView) rootView.findViewById(R.id.Nak_lord);
        charan1= (TextView) rootView.findViewById(R.id.Charan);
        Yog1= (TextView) rootView.findViewById(R.id.Yog);
        Karan1= (TextView) rootView.findViewById(R.id.Karan);
        yunja1= (TextView) rootView.findViewById(R.id.Yunja);
        tatva1= (TextView) rootView.findViewById(R.id.tatva);
        name_alphabet1= (TextView) rootView.findViewById(R.id.Name_Aplhabet);
        paya1= (TextView) rootView.findViewById(R.id.Paya);
        SignLord1= (TextView) rootView.findViewById(R.id.Rasi_Lord);
        return rootView;
    }




    private void callAPI()
    {
        new APIController().getAstroDetails(getEncodedRequest(),this);
    }

    private RequestBody getEncodedRequest() {
        // Birth details are read with the host activity as context.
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

        // Tags and entities in the body become plain text so JSONObject can parse it.
        String data = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("AvakahadChakra:", data.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = data;
        // Whichever thread calls onSuccess, the view work is left to the main thread.
        mHandler.sendMessage(message);
    }


    @Override
    public void onFailure(APIResponse response)
    {
        Log.i("TAG", response.toString());
        // This page shows no dialog, so null is passed.
        BasicFunction.getInstance().showLoadError(getActivity(), null);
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
                        Log.i("AvakahadChakra", responseObject.toString());
                        // getString throws JSONException when a key is absent. Because every read
                        // comes before any setText, one missing field stops the whole update with
                        // no view changed.
                        String Varna = responseObject.getString("Varna");
                        String Vashya = responseObject.getString("Vashya");
                        String Yoni = responseObject.getString("Yoni");
                        String Gan = responseObject.getString("Gan");
                        String Nadi = responseObject.getString("Nadi");
                        String SignLord = responseObject.getString("SignLord");
                        String Naksahtra = responseObject.getString("Naksahtra");
                        String NaksahtraLord = responseObject.getString("NaksahtraLord");
                        String Charan = responseObject.getString("Charan");
                        String Yog = responseObject.getString("Yog");
                        String Karan = responseObject.getString("Karan");
                        // Tithi is read as well, so a reply without it also takes the error path.
                        String Tithi = responseObject.getString("Tithi");
                        String yunja = responseObject.getString("yunja");
                        String tatva=responseObject.getString("tatva");
                        String name_alphabet=responseObject.getString("name_alphabet");
                        String paya=responseObject.getString("paya");
                        Varan1.setText(Varna);
                        Vashya1.setText(Vashya);
                        Yoni1.setText(Yoni);
                        Gan1.setText(Gan);
                        Nadi1.setText(Nadi);
                        SignLord1.setText(SignLord);
                        Naksahtra1.setText(Naksahtra);
                        NaksahtraLord1.setText(NaksahtraLord);
                        charan1.setText(Charan);
                        Yog1.setText(Yog);
                        Karan1.setText(Karan);
                        yunja1.setText(yunja);
                        tatva1.setText(tatva);
                        name_alphabet1.setText(name_alphabet);
                        paya1.setText(paya);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The error goes to the host activity, with no dialog to pass.
                        BasicFunction.getInstance().showLoadError(getActivity(), null);
                    }
                }
            }
        }
    }

}
