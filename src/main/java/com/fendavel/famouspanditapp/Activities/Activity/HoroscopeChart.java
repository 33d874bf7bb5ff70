/*
 * Shows a birth chart for the user's stored birth details, fetched from a web service one chart
 * type at a time and drawn in north or south style. Each request goes out through callAPI with a
 * form body built from the saved profile. The reply returns to onSuccess, which drops replies for
 * any type other than mChartType and passes the text to mHandler. The handler parses it into
 * mCurrentRashiArr and mCurrentPlanetStr, and drawChart renders them into chartView. Choosing a
 * spinner item or a style button clears the frame and requests the current type again.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.Services.APIController;
import com.fendavel.famouspanditapp.Services.APIResponse;
import com.fendavel.famouspanditapp.datasets.ProfileDataS;
import com.fendavel.famouspanditapp.datasets.SharedPrefData;
import com.fendavel.famouspanditapp.parsers.BasicFunction;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;

public class HoroscopeChart extends AbstractActivity implements com.fendavel.famouspanditapp.Services.IAPICallback,
        View.OnClickListener {
    private static final int SUCCESS                        = 99;
    /**
     * Message code that onSuccess sets and ViewHandler matches; the handler ignores every other
     * code.
     */
    private static final int API_CALL                       = 105;
    private static final int CARD_VIEW                      = 116;
    private static final int API_VIEW                       = 116;
    ProgressDialog ringProgressDialog;
    private Handler mHandler;
    /**
     * Hold twelve sign numbers and twelve planet strings, one per entry of the last reply; both
     * are null until a reply is parsed, and setChartData replaces them together.
     */
    private int[] mCurrentRashiArr                          = null;
    private String[] mCurrentPlanetStr                      = null;
    FancyButton northButton, southButton;
    /**
     * drawChart reads this flag to choose the view class and onClick sets it; it starts true, so
     * the first chart uses ChartView.
     */
    private boolean                isNorthSelected          = true;
    private Spinner mspnChartList;
    FrameLayout             chartView;
    /**
     * The array is indexed by spinner position, so the spinner's entries must be listed in this
     * same order; it has 21 types, and index 0, D1, is the one loaded first.
     */
    final String chartTypes[] = {"D1","chalit","MOON","SUN", "D2", "D3", "D4", "D5",
            "D7","D8", "D9", "D10", "D12", "D16", "D20","D24","D27","D30", "D40", "D45", "D60"};
    private String mChartType = chartTypes[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_horoscope_chart, mFrameLayout);
        // setStatusBarColor exists only from API 21, hence the version check.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        // The dialog is dismissed when a response arrives, when a call fails or when the screen is
        // destroyed; setCancelable lets the user close it sooner.
        ringProgressDialog = ProgressDialog.show (HoroscopeChart.this, "Please wait ...",
                "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        mspnChartList = (Spinner)findViewById(R.id.spnrCharts);
        chartView = (FrameLayout)findViewById(R.id.chartView);
        northButton = (FancyButton) findViewById(R.id.btn_north);
        southButton = (FancyButton) findViewById(R.id.btn_south);
        northButton.setText(getResources().getString(R.string._CHART_NORTH_STYLE));
        southButton.setText(getResources().getString(R.string._CHART_SOUTH_STYLE));
        northButton.setOnClickListener(this);
        southButton.setOnClickListener(this);
        chartView.removeAllViewsInLayout();
        // The handler is created here on the main thread, so its messages are handled on that
        // thread.
        mHandler = new ViewHandler();
        // The first request, for D1, goes out before the spinner listener is attached.
        callAPI(mChartType);

        mspnChartList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The old chart goes at once, while the newly selected one loads.
                chartView.removeAllViewsInLayout();
                // Position 3, for example, gives SUN, and that name also becomes the filter
                // onSuccess applies to replies.
                mChartType = chartTypes[position];
                callAPI(mChartType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Reads each entry's sign field as an int into a fixed 12-slot array in reply order; slots
     * past the last entry stay 0, and a JSON error stops the loop and returns what was filled so
     * far.
     */
    private int[] populateRashiArr(JSONArray jsonArray){
        int[] rashis = new int[12];
        try {
            for(int i = 0;i<jsonArray.length();i++) {
                rashis[i] = Integer.parseInt(jsonArray.getJSONObject(i).getString("sign"));
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return rashis;
    }
    /**
     * Joins each entry's planet_small strings with no separator, so ["Su","Me"] becomes "SuMe" and
     * an empty array gives ""; slots past the last entry stay null, and a JSON error returns the
     * strings built so far.
     */
    private String[] populatePlanetStr(JSONArray jsonArray){
        List<JSONArray> planetsArrList = new ArrayList<>();
        String[] planetArr = new String[12];
        try {
            for(int i = 0;i<jsonArray.length();i++) {
                planetsArrList.add(jsonArray.getJSONObject(i).getJSONArray("planet_small"));
            }
            for(int j = 0;j<planetsArrList.size();j++){
                JSONArray value = planetsArrList.get(j);
                String planetStr = "";
                for(int k = 0;k<value.length();k++){
                    planetStr += value.getString(k);
                }
                planetArr[j] = planetStr;
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return planetArr;
    }
    private void setChartData(String response){
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Both fields are set before drawChart, which reads them.
            mCurrentRashiArr = populateRashiArr(jsonArray);
            mCurrentPlanetStr = populatePlanetStr(jsonArray);
            drawChart();
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces the frame's chart with a square view as wide as the display, so replies that
     * arrive one after another never stack charts.
     */
    private void drawChart(){
        chartView.removeAllViews();
        Display d = getWindowManager().getDefaultDisplay();
        // Both styles get the display width and the same two arrays; only the view class differs.
        if(isNorthSelected){
            ChartView chart = new ChartView(HoroscopeChart.this,d.getWidth(),mCurrentRashiArr,mCurrentPlanetStr);
            chart.setLayoutParams(new ActionBar.LayoutParams(
                    d.getWidth(),d.getWidth()));
            chartView.addView(chart);
        } else {
            ChartViewSouth cSouth = new ChartViewSouth(HoroscopeChart.this,d.getWidth(),mCurrentRashiArr,mCurrentPlanetStr);
            cSouth.setLayoutParams(new ActionBar.LayoutParams(
                    d.getWidth(),d.getWidth()));
            chartView.addView(cSouth);
        }
    }
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // The reply is parsed here only to check that it is a JSON array; a reply that
                // fails this check lands in the catch and shows the load error instead of a chart.
                case API_CALL:
                    try {
                        String response = (String)message.obj;
                        JSONArray jsonArray = new JSONArray(response);
                        // The dialog is closed before drawing, so it is gone even if setChartData
                        // then hits a parse error.
                        ringProgressDialog.dismiss();
                        setChartData(response);
                        Log.i("HoroChart",jsonArray.toString());
                    } catch (JSONException e){
                       e.printStackTrace();
                       BasicFunction.getInstance().showLoadError(HoroscopeChart.this, ringProgressDialog);
                    }
                    break;
            }
        }
    }
    private void callAPI(String chartType){
        // A new controller is made for each call; the reply comes back through onSuccess or
        // onFailure because this activity is passed as the callback.
        APIController controller = new APIController();
        RequestBody body = getEncodedRequest();
        controller.getSunHoroChart(chartType, body, this);
    }
    private RequestBody getEncodedRequest() {
        // Birth details are read from shared preferences on each request, so every chart type and
        // style uses the profile stored at that moment.
        ProfileDataS birthDetails = SharedPrefData.getInstance().getBirthDetails(HoroscopeChart.this);
        return new FormEncodingBuilder()
                .add("day", birthDetails.getDay() + "")
                .add("month", birthDetails.getMonth() + "")
                .add("year", birthDetails.getYear() + "")
                .add("hour", birthDetails.getHour() + "")
                .add("min", birthDetails.getMinute() + "")
                .add("lat", birthDetails.getLatitude() + "")
                .add("lon", birthDetails.getLongitude() + "")
                .add("tzone", birthDetails.getTimezone() + "")
                .build();
    }

    @Override
    public void onSuccess(APIResponse responseMsg) {
        // A reply for a chart picked before the current one is dropped, so it cannot replace what
        // the current one shows.
        if (!responseMsg.getUrl().endsWith("/" + mChartType)) {
            return;
        }
        // Html.fromHtml turns the body into plain text, decoding entities and dropping tags,
        // before it is posted to mHandler for parsing on the main thread.
        String response = Html.fromHtml(responseMsg.getBody().toString()).toString();
        Log.i("HoroChart:",response.toString());
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = response;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse responseMsg) {
        Log.i("TAG",responseMsg.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the two style buttons are registered with this listener. Each branch stores the
        // chosen style and swaps the highlight colours between the buttons.
        switch (view.getId()){
            case R.id.btn_north:
                isNorthSelected = true;
                southButton.setBackgroundColor(Color.WHITE);
                southButton.setBorderColor(Color.GRAY);
                southButton.setTextColor(Color.DKGRAY);

                northButton.setBackgroundColor(getResources().
                        getColor(R.color.fancyBtnBackgroundColor));
                northButton.setBorderColor(getResources().getColor(R.color.fancyBtnBorderColor));
                northButton.setTextColor(Color.WHITE);
                break;
            case R.id.btn_south:
                isNorthSelected = false;
                northButton.setBackgroundColor(Color.WHITE);
                northButton.setBorderColor(Color.GRAY);
                northButton.setTextColor(Color.DKGRAY);

                southButton.setBackgroundColor(getResources().
                        getColor(R.color.fancyBtnBackgroundColor));
                southButton.setBorderColor(getResources().getColor(R.color.fancyBtnBorderColor));
                southButton.setTextColor(Color.WHITE);
                break;
        }
        // Both branches then clear the frame and request the current type again rather than
        // redrawing the stored arrays, even when the chosen style was already selected.
        chartView.removeAllViewsInLayout();
        callAPI(mChartType);
    }
}
