/*
 * Fetches the chaughadiya (eight day and eight night time slots) for a chosen date and place from
 * a remote service, and fills one row per slot, coloured by its muhurta name. onCreate sets
 * defaults (today, fixed Mumbai coordinates, timezone 5.5) and makes the first request. Each date
 * or place change rewrites the selected* fields and calls callAPI, which builds its form body from
 * those fields in getEncodedRequest. onSuccess hands the body to ViewHandler as an API_CALL
 * message, and the handler parses the JSON and writes the rows. mHandler must exist before the
 * first callAPI, and ringProgressDialog always holds the most recently shown dialog.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Panchang;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Activities.Activity.LocationActivity;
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

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all six clickable views and as the IAPICallback for the
 * chaughadiya request, so every request made here reports back through onSuccess or onFailure.
 */
public class PanchangChaughadiya extends AbstractActivity implements View.OnClickListener, IAPICallback {


    /**
     * Message code that onSuccess sets and ViewHandler checks; any message with another code is
     * ignored by the handler.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;

    /**
     * Replaced by each ringProgress call; the handler, the error path and onDestroy dismiss
     * whichever dialog this holds at that moment.
     */
    ProgressDialog ringProgressDialog;

    /*JSON Variables*/
    private int selectedMinute, selectedHour, selectedDay, selectedMonth, selectedYear;
    /**
     * Sent as lat, lon and tzone; they start at the defaults from onCreate and are overwritten
     * only by a result from the location screen.
     */
    private double selectedLatitude, selectedLongitude, selectedTimezone;
    private String selectedLocation;


    /**
     * Month labels indexed by zero-based Calendar.MONTH, so the array needs at least twelve
     * entries or the date label throws ArrayIndexOutOfBounds.
     */
    private String[] Months;
    /**
     * Created in onCreate on the main thread, so messages posted from onSuccess are handled on
     * that thread, where views may be touched.
     */
    private Handler mHandler;


    private TextView txtDate, txtNext, txtPrev, txtPlace;
    private LinearLayout linearSearchPlace;
    FancyButton chaughDay, chaughNight;
    LinearLayout Linearday;
    private LinearLayout LinearNight;

    /**
     * Day row containers c1 to c8 match the day array indexes 0 to 7; setColor recolours them per
     * response.
     */
    LinearLayout c1, c2, c3, c4, c5, c6, c7, c8;
    private LinearLayout n1, n2, n3, n4, n5, n6, n7, n8;
    private LinearLayout linearDayGood,linearDayNeutral,linearDayBad,linearNightGood,linearNightNeutral,
            linearNightBad;


    //Textview Day and Night
    TextView day_muhurta1, day_muhurta2, day_muhurta3, day_muhurta4, day_muhurta5, day_muhurta6, day_muhurta7, day_muhurta8;
    TextView night_muhurta1, night_muhurta2, night_muhurta3, night_muhurta4, night_muhurta5, night_muhurta6, night_muhurta7, night_muhurta8;

    //Time Day and Night
    TextView day_time1, day_time2, day_time3, day_time4, day_time5, day_time6, day_time7, day_time8;
    TextView night_time1, night_time2, night_time3, night_time4, night_time5, night_time6, night_time7, night_time8;

    /**
     * Holds the date now on screen; Next and Prev step from it, and the date picker sets it, so
     * later steps continue from a picked date.
     */
    private Calendar cal;
    /**
     * Request code for the location screen, matched in onActivityResult.
     */
    public static final int CITY = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the base activity's frame, so the findViewById calls below
        // can only succeed after this line.
        getLayoutInflater().inflate(R.layout.activity_panchang_chaughadiya, mFrameLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        // Locks the navigation drawer closed and hides its toggle icon on this screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);  //Hide the drawer indicator

        // The dialog is shown before the first request so the handler has one to dismiss when the
        // response arrives.
        ringProgress();

        cal = Calendar.getInstance();

        //Day Night Muhurta Values Init
        txtPlace = (TextView) findViewById(R.id.txtPlaceChau);
        txtDate = (TextView) findViewById(R.id.txtChaughCurr);
        txtPrev = (TextView) findViewById(R.id.txtChaughPrev);
        txtNext = (TextView) findViewById(R.id.txtChaughNext);

        linearSearchPlace = (LinearLayout) findViewById(R.id.linearSearchLocation_chau);

        chaughDay = (FancyButton) findViewById(R.id.btn_day_chaugh);
        chaughNight = (FancyButton) findViewById(R.id.btn_night_chaugh);
        chaughDay.setText(getResources().getString(R.string._CHAUGHADIYA_DAY));
        chaughNight.setText(getResources().getString(R.string._CHAUGHADIYA_NIGHT));


        c1 = (LinearLayout) findViewById(R.id.d1);
        c2 = (LinearLayout) findViewById(R.id.d2);
        c3 = (LinearLayout) findViewById(R.id.d3);
        c4 = (LinearLayout) findViewById(R.id.d4);
        c5 = (LinearLayout) findViewById(R.id.d5);
        c6 = (LinearLayout) findViewById(R.id.d6);
        c7 = (LinearLayout) findViewById(R.id.d7);
        c8 = (LinearLayout) findViewById(R.id.d8);

        Linearday = (LinearLayout) findViewById(R.id.chaughadiya_day);
        LinearNight = (LinearLayout) findViewById(R.id.chaughadiya_night);

        linearDayGood= (LinearLayout) findViewById(R.id.linearDayGood);
        linearDayNeutral= (LinearLayout) findViewById(R.id.linearDayNeutral);
        linearDayBad= (LinearLayout) findViewById(R.id.linearDayBad);
        linearNightGood= (LinearLayout) findViewById(R.id.linearNightGood);
        linearNightNeutral= (LinearLayout) findViewById(R.id.linearNightNeutral);
        linearNightBad= (LinearLayout) findViewById(R.id.linearNightBad);

        // Colours the legend rows once, using the same three colours setColor uses for good,
        // neutral and bad slots.
        linearDayGood.setBackgroundColor(getResources().getColor(R.color.lightGreen));
        linearNightGood.setBackgroundColor(getResources().getColor(R.color.lightGreen));
        linearNightNeutral.setBackgroundColor(getResources().getColor(R.color.blue));
        linearDayNeutral.setBackgroundColor(getResources().getColor(R.color.blue));
        linearDayBad.setBackgroundColor(getResources().getColor(R.color.lightREd));
        linearNightBad.setBackgroundColor(getResources().getColor(R.color.lightREd));

        n1 = (LinearLayout) findViewById(R.id.n1);
        n2 = (LinearLayout) findViewById(R.id.n2);
        n3 = (LinearLayout) findViewById(R.id.n3);
        n4 = (LinearLayout) findViewById(R.id.n4);
        n5 = (LinearLayout) findViewById(R.id.n5);
        n6 = (LinearLayout) findViewById(R.id.n6);
        n7 = (LinearLayout) findViewById(R.id.n7);
        n8 = (LinearLayout) findViewById(R.id.n8);

        day_muhurta1 = (TextView) findViewById(R.id.day_muhurta1);
        day_muhurta2 = (TextView) findViewById(R.id.day_muhurta2);
        day_muhurta3 = (TextView) findViewById(R.id.day_muhurta3);
        day_muhurta4 = (TextView) findViewById(R.id.day_muhurta4);
        day_muhurta5 = (TextView) findViewById(R.id.day_muhurta5);
        day_muhurta6 = (TextView) findViewById(R.id.day_muhurta6);
        day_muhurta7 = (TextView) findViewById(R.id.day_muhurta7);
        day_muhurta8 = (TextView) findViewById(R.id.day_muhurta8);

        day_time1 = (TextView) findViewById(R.id.day_time1);
        day_time2 = (TextView) findViewById(R.id.day_time2);
        day_time3 = (TextView) findViewById(R.id.day_time3);
        day_time4 = (TextView) findViewById(R.id.day_time4);
        day_time5 = (TextView) findViewById(R.id.day_time5);
        day_time6 = (TextView) findViewById(R.id.day_time6);
        day_time7 = (TextView) findViewById(R.id.day_time7);
        day_time8 = (TextView) findViewById(R.id.day_time8);


        night_muhurta1 = (TextView) findViewById(R.id.night_muhurta1);
        night_muhurta2 = (TextView) findViewById(R.id.night_muhurta2);
        night_muhurta3 = (TextView) findViewById(R.id.night_muhurta3);
        night_muhurta4 = (TextView) findViewById(R.id.night_muhurta4);
        night_muhurta5 = (TextView) findViewById(R.id.night_muhurta5);
        night_muhurta6 = (TextView) findViewById(R.id.night_muhurta6);
        night_muhurta7 = (TextView) findViewById(R.id.night_muhurta7);
        night_muhurta8 = (TextView) findViewById(R.id.night_muhurta8);

        night_time1 = (TextView) findViewById(R.id.night_time1);
        night_time2 = (TextView) findViewById(R.id.night_time2);
        night_time3 = (TextView) findViewById(R.id.night_time3);
        night_time4 = (TextView) findViewById(R.id.night_time4);
        night_time5 = (TextView) findViewById(R.id.night_time5);
        night_time6 = (TextView) findViewById(R.id.night_time6);
        night_time7 = (TextView) findViewById(R.id.night_time7);
        night_time8 = (TextView) findViewById(R.id.night_time8);


        txtDate.setOnClickListener(this);
        txtPrev.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        chaughDay.setOnClickListener(this);
        chaughNight.setOnClickListener(this);
        linearSearchPlace.setOnClickListener(this);


        // Calendar.MONTH is zero-based: in March it returns 2, so Months[2] labels the date and
        // selectedMonth below becomes 3 for the request.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        Months = getResources().getStringArray(R.array.Months);
        txtDate.setText(day + "-" + Months[month] + "-" + year);
        // The label is fixed text and is not tied to the default coordinates beyond both naming
        // the same place.
        txtPlace.setText("Mumbai,Maharashtra,India");

        // selectedMinute and selectedHour are never set here; the request takes hour and minute
        // from the stored birth details instead.
        selectedDay = day;
        selectedMonth = month + 1;
        selectedYear = year;
        selectedLatitude = 19.0760;
        selectedLongitude = 72.8777;
        selectedTimezone = 5.5;


        // Must be assigned before callAPI, because a fast response would otherwise post to a null
        // handler.
        mHandler = new ViewHandler();
        callAPI();

    }


    /**
     * Shows an indeterminate dialog that the user may cancel, with black title and message text
     * over the textPrimary colour as background.
     */
    private void ringProgress() {
        ringProgressDialog = ProgressDialog.show(this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
    }

    /**
     * Date controls update cal, the label and the selected* fields together, then reload; the day
     * and night buttons only switch which table is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtChaughCurr:
                final Calendar c;
                int day, month, year;

                // The picker opens on the real current date, not on the date in cal, so after
                // several Next taps it still starts at today.
                c = Calendar.getInstance();
                day = c.get(Calendar.DAY_OF_MONTH);
                month = c.get(Calendar.MONTH);
                year = c.get(Calendar.YEAR);


                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // In onDateSet, i is the year, i1 the zero-based month and i2 the day;
                        // cal.set keeps the time fields, and the month is shifted by one for the
                        // request just as in onCreate.
                        cal.set(i, i1, i2);
                        txtDate.setText(i2 + "-" + Months[i1] + "-" + i);
                        selectedDay = i2;
                        selectedMonth = i1 + 1;
                        selectedYear = i;
                        ringProgress();
                        callAPI();
                    }
                }, year, month, day).show();
                break;
            case R.id.txtChaughNext:
                Toast.makeText(this, "Next", Toast.LENGTH_SHORT).show();
                // Calendar.add carries over month and year boundaries: from 31 January one step
                // gives 1 February, and Months[1] then labels it.
                cal.add(Calendar.DAY_OF_MONTH, 1);
                int day3 = cal.get(Calendar.DAY_OF_MONTH);
                int month3 = cal.get(Calendar.MONTH);
                int year3 = cal.get(Calendar.YEAR);
                txtDate.setText(day3 + "-" + Months[month3] + "-" + year3);
                selectedDay = day3;
                selectedMonth = month3 + 1;
                selectedYear = year3;
                ringProgress();
                callAPI();
                break;
            case R.id.txtChaughPrev:
                Toast.makeText(this, "Previous", Toast.LENGTH_SHORT).show();
                // Stepping back also carries over: from 1 March the result is the last day of
                // February, with the month number taken again from cal.
                cal.add(Calendar.DAY_OF_MONTH, -1);
                int day1 = cal.get(Calendar.DAY_OF_MONTH);
                int month1 = cal.get(Calendar.MONTH);
                int year1 = cal.get(Calendar.YEAR);
                txtDate.setText(day1 + "-" + Months[month1] + "-" + year1);
                selectedDay = day1;
                selectedMonth = month1 + 1;
                selectedYear = year1;
                ringProgress();
                callAPI();
                break;
            case R.id.linearSearchLocation_chau:

                // The chosen place comes back in onActivityResult under request code CITY.
                Intent i = new Intent(this, LocationActivity.class);
                startActivityForResult(i, CITY);

                break;
            case R.id.btn_day_chaugh:
                Toast.makeText(this, "Day Chaughadiya Muhurta", Toast.LENGTH_SHORT).show();
                // Shows the day table, hides the night table, and swaps the button styles so the
                // active button gets the filled colours.
                Linearday.setVisibility(View.VISIBLE);
                LinearNight.setVisibility(View.GONE);

                chaughNight.setBackgroundColor(Color.WHITE);
                chaughNight.setBorderColor(Color.GRAY);
                chaughNight.setTextColor(Color.DKGRAY);

                chaughDay.setBackgroundColor(getResources().getColor(R.color.fancyBtnBackgroundColor));
                chaughDay.setBorderColor(getResources().getColor(R.color.fancyBtnBorderColor));
                chaughDay.setTextColor(Color.WHITE);


                break;
            case R.id.btn_night_chaugh:
                Toast.makeText(this, "Night Chaughadiya Muhurta", Toast.LENGTH_SHORT).show();
                // Mirror of the day case: the night table is shown and the night button takes the
                // filled style.
                Linearday.setVisibility(View.GONE);
                LinearNight.setVisibility(View.VISIBLE);

                chaughDay.setBackgroundColor(Color.WHITE);
                chaughDay.setBorderColor(Color.GRAY);
                chaughDay.setTextColor(Color.DKGRAY);

                chaughNight.setBackgroundColor(getResources().getColor(R.color.fancyBtnBackgroundColor));
                chaughNight.setBorderColor(getResources().getColor(R.color.fancyBtnBorderColor));
                chaughNight.setTextColor(Color.WHITE);


                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CITY:
                // No data when the location screen is left without a selection
                if (data == null) {
                    break;
                }

                // The name is shown as given; the three numeric extras must be numeric strings,
                // since Double.parseDouble throws on null or non-numeric text and the activity
                // would crash here.
                String GEONAME = data.getStringExtra("GEO_NAME");
                selectedLocation = GEONAME;
                Log.d("geoname", "onActivityResult: " + GEONAME);
                txtPlace.setText(GEONAME);
                selectedLatitude = Double.parseDouble(data.getStringExtra("GEO_LAT"));
                selectedLongitude = Double.parseDouble(data.getStringExtra("GEO_LONG"));
                String GEO_COUNTRY_CODE = data.getStringExtra("GEO_COUNTRY_CODE");
                selectedTimezone = Double.parseDouble(data.getStringExtra("GEO_TIMEZONE"));
                // This reload shows no new progress dialog, so the handler dismisses whatever
                // dialog the field still holds.
                callAPI();
                break;

        }
    }


    /**
     * Maps English and Hindi muhurta names to a colour: Amrit, Shubh and Labh green, Udveg, Kaal
     * and Rog red, Char blue. A name matching no case leaves the background as it was, so the row
     * keeps the colour from the previous date; a null name throws from the string switch.
     */
    public void setColor(LinearLayout linearLayout, String msg) {

        switch (msg) {
            case "Amrit":
            case "Shubh":
            case "Labh":
            case "अमृत":
            case "शुभ":
            case "लाभ":
                linearLayout.setBackgroundColor(getResources().getColor(R.color.lightGreen));
                break;
            case "Udveg":
            case "Kaal":
            case "Rog":
            case "उद्वेग":
            case "काल":
            case "रोग":
                linearLayout.setBackgroundColor(getResources().getColor(R.color.lightREd));
                break;

            case "Char":
            case "चर":
                linearLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                break;

        }


    }

    /**
     * A new controller is made per call, and the result arrives asynchronously through onSuccess
     * or onFailure on this activity.
     */
    private void callAPI() {
        APIController obj = new APIController();
        obj.getChaughadiyaPachangDetails(getEncodedRequest(), this);
    }

    /**
     * Date and place come from the selected* fields, while hour and min come from the stored birth
     * profile, which must therefore be non-null. Doubles are turned into text by concatenation, so
     * 19.0760 is sent as "19.076" and 5.5 as "5.5".
     */
    private RequestBody getEncodedRequest() {
        ProfileDataS profileDataS = SharedPrefData.getInstance().getBirthDetails(this);
        Log.d("day,month,year", "getEncodedRequest: " + selectedDay + selectedMonth + selectedYear);
        Log.d("lat,long,tz", "getEncodedRequest: " + selectedLatitude + selectedLongitude + selectedTimezone);

        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder()
                .add("day", "" + selectedDay + "")
                .add("month", "" + selectedMonth + "")
                .add("year", "" + selectedYear + "")
                .add("hour", "" + profileDataS.getHour() + "")
                .add("min", "" + profileDataS.getMinute() + "")
                .add("lat", "" + selectedLatitude + "")
                .add("lon", "" + selectedLongitude + "")
                .add("tzone", "" + selectedTimezone + "");

        return encodingBuilder.build();
    }


    /**
     * Converts the body through Html.fromHtml so HTML entities and tags are resolved to plain text
     * before JSON parsing, then passes it to the handler instead of touching views on the callback
     * thread.
     */
    @Override
    public void onSuccess(APIResponse Response) {
        String response = Html.fromHtml(Response.getBody().toString()).toString();
        Log.i("PanchangChaughadiya:", response.toString());

        // Message.obtain reuses a pooled message; obj carries the decoded string that the handler
        // casts back to String.
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = response;
        mHandler.sendMessage(msg);
    }

    /**
     * Delegates the error display to BasicFunction together with the current dialog.
     */
    @Override
    public void onFailure(APIResponse error) {
        Log.i("TAG", error.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    /**
     * The dialog is dismissed before the activity's window is torn down; the field is set in
     * onCreate, so it is never null here.
     */
    @Override
    protected void onDestroy() {
        ringProgressDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Runs on the main thread because it was created there; it turns the response JSON into the
     * sixteen slot rows.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message whose what is not API_CALL falls through and changes nothing.
            if (msg.what == API_CALL) {
                try {
                    String t = (String) msg.obj;
                    // A body that is not a JSON object throws here, before the dismiss below, and
                    // the catch reports the error.
                    JSONObject obj = new JSONObject(t);

                    // The dialog is dismissed here after the body has parsed as JSON; if parsing
                    // throws, the catch closes it.
                    ringProgressDialog.dismiss();
                    // Expects {"chaughadiya":{"day":[...],"night":[...]}} where each entry has
                    // "time" and "muhurta" strings; a missing key throws JSONException.
                    JSONObject jsonObject = obj.getJSONObject("chaughadiya");
                    JSONArray jsonArrayDay = jsonObject.getJSONArray("day");
                    // Index i picks the row, so entry 0 fills the first row and entry 7 the
                    // eighth. Entries past index 7 are ignored, and with fewer than eight entries
                    // the remaining rows keep their text and colour from the previous response.
                    for (int i = 0; i < jsonArrayDay.length(); i++) {
                        JSONObject jsonObjectDay = jsonArrayDay.getJSONObject(i);
                        if (i == 0) {
                            day_time1.setText(jsonObjectDay.getString("time"));
                            String str = jsonObjectDay.getString("muhurta");
                            setColor(c1, str);
                            day_muhurta1.setText(str);

                        }
                        if (i == 1) {
                            day_time2.setText(jsonObjectDay.getString("time"));
                            String str = jsonObjectDay.getString("muhurta");
                            setColor(c2, str);
                            day_muhurta2.setText(str);
                        }
                        if (i == 2) {
                            day_time3.setText(jsonObjectDay.getString("time"));
                            String str = jsonObjectDay.getString("muhurta");
                            setColor(c3, str);
                            day_muhurta3.setText(str);
                        }
                        if (i == 3) {
                            day_time4.setText(jsonObjectDay.getString("time"));
                            String str = jsonObjectDay.getString("muhurta");
                            setColor(c4, str);
                            day_muhurta4.setText(str);
                        }
                        if (i == 4) {
                            day_time5.setText(jsonObjectDay.getString("time"));
                            String str = jsonObjectDay.getString("muhurta");
                            setColor(c5, str);
                            day_muhurta5.setText(str);
                        }
                        if (i == 5) {
                            day_time6.setText(jsonObjectDay.getString("time"));
                            String str = jsonObjectDay.getString("muhurta");
                            setColor(c6, str);
                            day_muhurta6.setText(str);
                        }
                        if (i == 6) {
                            day_time7.setText(jsonObjectDay.getString("time"));
                            String str = jsonObjectDay.getString("muhurta");
                            setColor(c7, str);
                            day_muhurta7.setText(str);
                        }
                        if (i == 7) {
                            day_time8.setText(jsonObjectDay.getString("time"));
                            String str = jsonObjectDay.getString("muhurta");
                            setColor(c8, str);
                            day_muhurta8.setText(str);
                        }
                    }


                    // Parsed only after the whole day array, so a malformed night array leaves the
                    // new day rows already shown.
                    JSONArray jsonArrayNight = jsonObject.getJSONArray("night");
                    // Same index-to-row rule as the day loop, writing the n1 to n8 rows and night
                    // labels.
                    for (int j = 0; j < jsonArrayNight.length(); j++) {
                        JSONObject jsonObjectNight = jsonArrayNight.getJSONObject(j);
                        if (j == 0) {
                            night_time1.setText(jsonObjectNight.getString("time"));
                            String str = jsonObjectNight.getString("muhurta");
                            setColor(n1, str);
                            night_muhurta1.setText(str);
                        }
                        if (j == 1) {
                            night_time2.setText(jsonObjectNight.getString("time"));
                            String str = jsonObjectNight.getString("muhurta");
                            setColor(n2, str);
                            night_muhurta2.setText(str);
                        }
                        if (j == 2) {
                            night_time3.setText(jsonObjectNight.getString("time"));
                            String str = jsonObjectNight.getString("muhurta");
                            setColor(n3, str);
                            night_muhurta3.setText(str);
                        }
                        if (j == 3) {
                            night_time4.setText(jsonObjectNight.getString("time"));
                            String str = jsonObjectNight.getString("muhurta");
                            setColor(n4, str);
                            night_muhurta4.setText(jsonObjectNight.getString("muhurta"));
                        }
                        if (j == 4) {
                            night_time5.setText(jsonObjectNight.getString("time"));
                            String str = jsonObjectNight.getString("muhurta");
                            setColor(n5, str);
                            night_muhurta5.setText(str);
                        }
                        if (j == 5) {
                            night_time6.setText(jsonObjectNight.getString("time"));
                            String str = jsonObjectNight.getString("muhurta");
                            setColor(n6, str);
                            night_muhurta6.setText(str);
                        }
                        if (j == 6) {
                            night_time7.setText(jsonObjectNight.getString("time"));
                            String str = jsonObjectNight.getString("muhurta");
                            setColor(n7, str);
                            night_muhurta7.setText(str);
                        }
                        if (j == 7) {
                            night_time8.setText(jsonObjectNight.getString("time"));
                            String str = jsonObjectNight.getString("muhurta");
                            setColor(n8, str);
                            night_muhurta8.setText(str);
                        }
                    }

                } catch (JSONException e) {
                    // A parse error can leave some rows updated and others from the previous date,
                    // since rows are written as each entry is read.
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(PanchangChaughadiya.this, ringProgressDialog);
                }


            }
        }
    }


}
