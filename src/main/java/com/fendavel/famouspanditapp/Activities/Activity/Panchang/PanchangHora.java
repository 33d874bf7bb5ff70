/*
 * Shows one day's hora table, twelve day rows and twelve night rows each pairing a time with a
 * hora name, for a chosen date and place. onCreate binds the views, sets today's date and a fixed
 * default location, then calls callAPI. callAPI posts a form-encoded request built from the
 * selected date, coordinates and timezone plus the stored birth hour and minute. onSuccess turns
 * the body into plain text and hands it to ViewHandler as a Message, and ViewHandler parses the
 * JSON and fills the rows. The date arrows, the date picker and a location result each update the
 * shared selected fields before requesting again, while the day and night buttons only switch
 * which table is visible.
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
import android.text.Spanned;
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

public class PanchangHora extends AbstractActivity implements View.OnClickListener, IAPICallback {

    /**
     * txtPrev and txtNext step the date by one day, txtDate shows the date and opens a picker, and
     * txtPlace shows the location name.
     */
    private TextView txtPrev, txtNext, txtDate, txtPlace;
    /**
     * Toggle buttons that switch between the day table and the night table; neither triggers a
     * request, because both tables come from the same response.
     */
    private FancyButton horaDay, horaNight;
    /**
     * Receives parsed-data messages from onSuccess; it is assigned in onCreate before the first
     * callAPI, since onSuccess sends to it unconditionally.
     */
    private Handler mHandler;

    /**
     * Only one of LinearDay and LinearNight is visible at a time; linearSearchPlace opens
     * LocationActivity.
     */
    private LinearLayout LinearDay, LinearNight, linearSearchPlace;
    /**
     * Row n shows the "time" field of element n-1 of the response's "day" array, so day_time1
     * takes index 0.
     */
    TextView day_time1, day_time2, day_time3, day_time4, day_time5, day_time6, day_time7, day_time8, day_time9, day_time10, day_time11, day_time12;
    /**
     * Row n shows the "hora" field of the same "day" element that fills day_time n.
     */
    TextView day_muhurta1, day_muhurta2, day_muhurta3, day_muhurta4, day_muhurta5, day_muhurta6, day_muhurta7, day_muhurta8, day_muhurta9, day_muhurta10, day_muhurta11, day_muhurta12;


    /**
     * Same mapping as the day rows, taken from the "night" array.
     */
    private TextView night_time1, night_time2, night_time3, night_time4, night_time5, night_time6, night_time7, night_time8, night_time9, night_time10, night_time11, night_time12;
    /**
     * Shows the "hora" field of the matching "night" element.
     */
    private TextView night_muhurta1, night_muhurta2, night_muhurta3, night_muhurta4, night_muhurta5, night_muhurta6, night_muhurta7, night_muhurta8, night_muhurta9, night_muhurta10, night_muhurta11, night_muhurta12;


    private static final int CARD_VIEW = 116;
    /**
     * Message code that onSuccess sets and ViewHandler checks before parsing; messages with any
     * other code are ignored.
     */
    private static final int API_CALL = 105;
    /**
     * Replaced by every ringProgress call, so only the most recently shown dialog can be dismissed
     * through this field.
     */
    ProgressDialog ringProgressDialog;

    /**
     * Request code for LocationActivity, matched again in onActivityResult.
     */
    public static final int CITY = 101;


    /**
     * Holds the displayed date; the arrows add or subtract one day and the picker overwrites it,
     * so each step starts from the last shown date.
     */
    private Calendar cal;
    /**
     * Month names indexed by Calendar's zero-based month, so index 0 is the first entry of
     * R.array.Months.
     */
    private String[] Months;

    /**
     * selectedMonth is one-based for the request: Calendar.MONTH 2 becomes selectedMonth 3.
     */
    private int selectedDay, selectedMonth, selectedYear;
    private int selectedHour, selectedMinute;
    /**
     * Decimal degrees and a timezone offset in hours, all sent as request fields.
     */
    private double selectedLatitude, selectedLongitude, selectedTimezone;
    private String selectedLocation;

    /**
     * Builds the screen, shows the loading dialog and fires the first request for today at the
     * default location.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Getting current XML*/
        getLayoutInflater().inflate(R.layout.activity_panchang_hora, mFrameLayout);
        /* For Setting Color of status bar */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop, hence the version check; the flag lets
            // the window draw the status bar background.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        /*For Drawer and disable left Icon */
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        // The dialog is shown before any request so that it already covers the screen while the
        // first response is awaited.
        ringProgress();
        // Starts at the current date; later navigation changes this same instance.
        cal = Calendar.getInstance();

        linearSearchPlace = (LinearLayout) findViewById(R.id.linearSearchLocation_hora);
        txtDate = (TextView) findViewById(R.id.txtHoraCurr);
        txtPrev = (TextView) findViewById(R.id.txtHoraPrev);
        txtNext = (TextView) findViewById(R.id.txtHoraNext);

        horaDay = (FancyButton) findViewById(R.id.btn_hoda_day);
        horaNight = (FancyButton) findViewById(R.id.btn_hoda_night);

        txtPlace = (TextView) findViewById(R.id.txtPlaceHora);

        // Button labels come from string resources, not from the layout.
        horaDay.setText(getResources().getString(R.string._HORA_DAY));
        horaNight.setText(getResources().getString(R.string._HORA_NIGHT));
        /*Day View */
        LinearDay = (LinearLayout) findViewById(R.id.hora_day);
        LinearNight = (LinearLayout) findViewById(R.id.hora_night);

        // Day rows, bound in display order from muhurta1 to muhurta12.
        day_muhurta1 = (TextView) findViewById(R.id.hora_day_muhurta1);
        day_muhurta2 = (TextView) findViewById(R.id.hora_day_muhurta2);
        day_muhurta3 = (TextView) findViewById(R.id.hora_day_muhurta3);
        day_muhurta4 = (TextView) findViewById(R.id.hora_day_muhurta4);
        day_muhurta5 = (TextView) findViewById(R.id.hora_day_muhurta5);
        day_muhurta6 = (TextView) findViewById(R.id.hora_day_muhurta6);
        day_muhurta7 = (TextView) findViewById(R.id.hora_day_muhurta7);
        day_muhurta8 = (TextView) findViewById(R.id.hora_day_muhurta8);
        day_muhurta9 = (TextView) findViewById(R.id.hora_day_muhurta9);
        day_muhurta10 = (TextView) findViewById(R.id.hora_day_muhurta10);
        day_muhurta11 = (TextView) findViewById(R.id.hora_day_muhurta11);
        day_muhurta12 = (TextView) findViewById(R.id.hora_day_muhurta12);

        day_time1 = (TextView) findViewById(R.id.hora_day_time1);
        day_time2 = (TextView) findViewById(R.id.hora_day_time2);
        day_time3 = (TextView) findViewById(R.id.hora_day_time3);
        day_time4 = (TextView) findViewById(R.id.hora_day_time4);
        day_time5 = (TextView) findViewById(R.id.hora_day_time5);
        day_time6 = (TextView) findViewById(R.id.hora_day_time6);
        day_time7 = (TextView) findViewById(R.id.hora_day_time7);
        day_time8 = (TextView) findViewById(R.id.hora_day_time8);
        day_time9 = (TextView) findViewById(R.id.hora_day_time9);
        day_time10 = (TextView) findViewById(R.id.hora_day_time10);
        day_time11 = (TextView) findViewById(R.id.hora_day_time11);
        day_time12 = (TextView) findViewById(R.id.hora_day_time12);

       /* Night View */

        night_muhurta1 = (TextView) findViewById(R.id.hora_night_muhurta1);
        night_muhurta2 = (TextView) findViewById(R.id.hora_night_muhurta2);
        night_muhurta3 = (TextView) findViewById(R.id.hora_night_muhurta3);
        night_muhurta4 = (TextView) findViewById(R.id.hora_night_muhurta4);
        night_muhurta5 = (TextView) findViewById(R.id.hora_night_muhurta5);
        night_muhurta6 = (TextView) findViewById(R.id.hora_night_muhurta6);
        night_muhurta7 = (TextView) findViewById(R.id.hora_night_muhurta7);
        night_muhurta8 = (TextView) findViewById(R.id.hora_night_muhurta8);
        night_muhurta9 = (TextView) findViewById(R.id.hora_night_muhurta9);
        night_muhurta10 = (TextView) findViewById(R.id.hora_night_muhurta10);
        night_muhurta11 = (TextView) findViewById(R.id.hora_night_muhurta11);
        night_muhurta12 = (TextView) findViewById(R.id.hora_night_muhurta12);

        night_time1 = (TextView) findViewById(R.id.hora_night_time1);
        night_time2 = (TextView) findViewById(R.id.hora_night_time2);
        night_time3 = (TextView) findViewById(R.id.hora_night_time3);
        night_time4 = (TextView) findViewById(R.id.hora_night_time4);
        night_time5 = (TextView) findViewById(R.id.hora_night_time5);
        night_time6 = (TextView) findViewById(R.id.hora_night_time6);
        night_time7 = (TextView) findViewById(R.id.hora_night_time7);
        night_time8 = (TextView) findViewById(R.id.hora_night_time8);
        night_time9 = (TextView) findViewById(R.id.hora_night_time9);
        night_time10 = (TextView) findViewById(R.id.hora_night_time10);
        night_time11 = (TextView) findViewById(R.id.hora_night_time11);
        night_time12 = (TextView) findViewById(R.id.hora_night_time12);

        /*On Click on Views*/
        txtDate.setOnClickListener(this);
        txtPrev.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        horaDay.setOnClickListener(this);
        horaNight.setOnClickListener(this);
        linearSearchPlace.setOnClickListener(this);
        /* Initialisations */

        final int mday = cal.get(Calendar.DAY_OF_MONTH);
        final int mmonth = cal.get(Calendar.MONTH);
        final int myear = cal.get(Calendar.YEAR);

        Months = getResources().getStringArray(R.array.Months);
        // The label uses day-MonthName-year: day 5 with month index 2 gives "5-", the third entry
        // of Months, "-" and the year.
        txtDate.setText(mday + "-" + Months[mmonth] + "-" + myear);
        // The default label matches the default coordinates below and changes only when
        // LocationActivity returns a place.
        txtPlace.setText("Mumbai,Maharashtra,India");

        selectedDay = mday;
        // Converts the zero-based Calendar month to the one-based value the request sends.
        selectedMonth = mmonth + 1;
        selectedYear = myear;

        // Default coordinates and a +5.5 hour offset, used until a location result replaces them.
        selectedLatitude = 19.0760;
        selectedLongitude = 72.8777;
        selectedTimezone = 5.5;
        /*
        * This handler is to process operations with UI
        * asynchronous and Synchronised.
        * */
        mHandler = new ViewHandler();
        callAPI();
    }

    /**
     * Shows an indeterminate, cancelable dialog, then re-sets its title and message wrapped in
     * font tags so they render black on the textPrimary background.
     */
    private void ringProgress() {
        ringProgressDialog = ProgressDialog.show(this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>" + "Please wait ..." + "</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>" + "Loading Your Data ..." + "</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));

    }

    /**
     * Dispatches on the clicked view's id; date changes always update cal, the label and the
     * selected fields before calling callAPI.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hoda_day:
                Toast.makeText(PanchangHora.this, "Day Hora Muhurta", Toast.LENGTH_SHORT)
                        .show();

                // GONE, unlike INVISIBLE, removes the hidden table from layout so the visible one
                // takes its space.
                LinearDay.setVisibility(View.VISIBLE);
                LinearNight.setVisibility(View.GONE);

                // Styles the inactive button white with a grey border and the active one with the
                // fancyBtn colours, so the filled button marks the shown table.
                horaNight.setBackgroundColor(Color.WHITE);
                horaNight.setBorderColor(Color.GRAY);
                horaNight.setTextColor(Color.DKGRAY);

                horaDay.setBackgroundColor(getResources().getColor(R.color.fancyBtnBackgroundColor));
                horaDay.setBorderColor(getResources().getColor(R.color.fancyBtnBorderColor));
                horaDay.setTextColor(Color.WHITE);


                break;
            case R.id.btn_hoda_night:
                Toast.makeText(PanchangHora.this, "Night Hora Muhurta", Toast.LENGTH_SHORT)
                        .show();

                LinearDay.setVisibility(View.GONE);
                LinearNight.setVisibility(View.VISIBLE);

                horaDay.setBackgroundColor(Color.WHITE);
                horaDay.setBorderColor(Color.GRAY);
                horaDay.setTextColor(Color.DKGRAY);

                horaNight.setBackgroundColor(getResources().getColor(R.color.fancyBtnBackgroundColor));
                horaNight.setBorderColor(getResources().getColor(R.color.fancyBtnBorderColor));
                horaNight.setTextColor(Color.WHITE);


                break;
            case R.id.linearSearchLocation_hora:
                // The chosen place comes back in onActivityResult under request code CITY.
                startActivityForResult(new Intent(PanchangHora.this, LocationActivity.class), CITY);
                break;

            case R.id.txtHoraNext:
                Toast.makeText(PanchangHora.this, "Next", Toast.LENGTH_SHORT)
                        .show();

                // Calendar.add rolls over month and year: one day after the last day of a month
                // gives day 1 with MONTH increased by one.
                cal.add(Calendar.DAY_OF_MONTH, 1);
                final int mday = cal.get(Calendar.DAY_OF_MONTH);
                final int mmonth = cal.get(Calendar.MONTH);
                final int myear = cal.get(Calendar.YEAR);

                // Months is indexed with the zero-based month before the one-based conversion
                // below.
                txtDate.setText(mday + "-" + Months[mmonth] + "-" + myear);

                selectedDay = mday;
                selectedMonth = mmonth + 1;
                selectedYear = myear;


                ringProgress();

                //Call API for new date if successful change the day and night
                callAPI();

                break;
            case R.id.txtHoraPrev:
                Toast.makeText(PanchangHora.this, "Previous", Toast.LENGTH_SHORT)
                        .show();

                // Subtracting from day 1 rolls back to the last day of the previous month, and
                // from the first month to the previous year.
                cal.add(Calendar.DAY_OF_MONTH, -1);
                final int mday_prev = cal.get(Calendar.DAY_OF_MONTH);
                final int mmonth_prev = cal.get(Calendar.MONTH);
                final int myear_prev = cal.get(Calendar.YEAR);

                txtDate.setText(mday_prev + "-" + Months[mmonth_prev] + "-" + myear_prev);

                selectedDay = mday_prev;
                selectedMonth = mmonth_prev + 1;
                selectedYear = myear_prev;

                //Call API for new date if successful change the day and night
                callAPI();

                break;
            case R.id.txtHoraCurr:

                // The picker opens on the real current date from a fresh Calendar, not on the date
                // held in cal.
                final Calendar c = Calendar.getInstance();
                final int mday_cur = c.get(Calendar.DAY_OF_MONTH);
                final int mmonth_cur = c.get(Calendar.MONTH);
                final int myear_cur = c.get(Calendar.YEAR);

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(PanchangHora.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Stores the picked date in cal so later arrow clicks step from
                                // it; monthOfYear is zero-based, like Calendar.MONTH.
                                cal.set(year, monthOfYear, dayOfMonth);
                                txtDate.setText(dayOfMonth + "-"
                                        + Months[monthOfYear] + "-" + year);
                                selectedDay = dayOfMonth;
                                selectedMonth = monthOfYear + 1;
                                selectedYear = year;

                                ringProgress();

                                //Call API for new date if successful change the day and night
                                callAPI();
                            }
                        }, myear_cur, mmonth_cur, mday_cur);
                datePickerDialog.show();

                break;

        }
    }

    /**
     * Applies a place chosen in LocationActivity to the label and the selected coordinates, then
     * requests the table again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        /*
        *  It is to get result from location activity i.e selected location details
        * */

        switch (requestCode) {
            case CITY:
                // No result Intent means no place was returned, so the current location is kept.
                if (data == null) {
                    break;
                }
                String geoname = data.getStringExtra("GEO_NAME");
                txtPlace.setText(geoname);
                // Each coordinate extra must be a numeric string; a missing or non-numeric extra
                // makes parseDouble throw.
                selectedLatitude = Double.parseDouble(data.getStringExtra("GEO_LAT"));
                selectedLongitude = Double.parseDouble(data.getStringExtra("GEO_LONG"));
                data.getStringExtra("GEO_COUNTRY_CODE");
                selectedTimezone = Double.parseDouble(data.getStringExtra("GEO_TIMEZONE"));

                callAPI();

                break;

        }
    }


    /**
     * Each call uses a new APIController, and the outcome arrives in this activity's onSuccess or
     * onFailure.
     */
    private void callAPI() {
        APIController apiController = new APIController();
        apiController.getHoraPachangDetails(getEncodedRequest(), this);
    }

    /**
     * The date and place come from the selected fields, but hour and min come from the stored
     * birth details. Numbers are sent as their string forms, for example latitude 19.0760 as
     * "19.076" and timezone as "5.5".
     */
    private RequestBody getEncodedRequest() {
        ProfileDataS profileDataS = SharedPrefData.getInstance().getBirthDetails(this);
        RequestBody requestBody = new FormEncodingBuilder()
                .add("day", "" + selectedDay)
                .add("month", "" + selectedMonth)
                .add("year", "" + selectedYear)
                .add("hour", "" + profileDataS.getHour())
                .add("min", "" + profileDataS.getMinute())
                .add("lat", "" + selectedLatitude)
                .add("lon", "" + selectedLongitude)
                .add("tzone", "" + selectedTimezone)
                .build();
        return requestBody;
    }

    /**
     * Html.fromHtml strips tags and decodes entities, so the JSON arrives as plain text. The text
     * goes through mHandler so that ViewHandler does the parsing and view updates.
     */
    @Override
    public void onSuccess(APIResponse response) {
        Spanned s = Html.fromHtml(response.getBody().toString());
        String finalData = s.toString();
        Log.i("PanchangHora:", finalData.toString());
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = finalData;
        mHandler.sendMessage(msg);
    }

    /**
     * Logs the response and leaves the error display and the dialog to
     * BasicFunction.showLoadError.
     */
    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the latest dialog so its window does not outlive the activity.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * This is handler to process the data once the API call returned
     * and data downloaded from api call asynchronous needs to populate on the UI
     */
    class ViewHandler extends Handler {

        /**
         * Parses {"hora":{"day":[...],"night":[...]}}, whose elements carry "time" and "hora"
         * strings, into the matching rows.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == API_CALL) {
                try {

                    String storedData = (String) msg.obj;
                    // Throws JSONException when the text is not a JSON object, which sends control
                    // to the catch below.
                    JSONObject mainObject = new JSONObject(storedData);
                    // The dialog is dismissed here after the body parses as a JSON object; on a
                    // parse failure the catch closes it.
                    ringProgressDialog.dismiss();
                    /*
                    *  Day Timings
                    */

                    JSONObject horaObject = mainObject.getJSONObject("hora");
                    // getJSONArray throws when "hora" or "day" is missing, which sends control to
                    // the catch below.
                    JSONArray muhurta_day = horaObject.getJSONArray("day");

                    // Element i fills row i+1 and elements past index 11 are ignored. A shorter
                    // array leaves the remaining rows with their earlier text.
                    for (int i = 0; i < muhurta_day.length(); i++) {
                        JSONObject temp = muhurta_day.getJSONObject(i);
                        if (i == 0) {
                            day_time1.setText(temp.getString("time"));
                            day_muhurta1.setText(temp.getString("hora"));
                        }
                        if (i == 1) {
                            day_time2.setText(temp.getString("time"));
                            day_muhurta2.setText(temp.getString("hora"));
                        }
                        if (i == 2) {
                            day_time3.setText(temp.getString("time"));
                            day_muhurta3.setText(temp.getString("hora"));
                        }
                        if (i == 3) {
                            day_time4.setText(temp.getString("time"));
                            day_muhurta4.setText(temp.getString("hora"));
                        }
                        if (i == 4) {
                            day_time5.setText(temp.getString("time"));
                            day_muhurta5.setText(temp.getString("hora"));
                        }
                        if (i == 5) {
                            day_time6.setText(temp.getString("time"));
                            day_muhurta6.setText(temp.getString("hora"));
                        }
                        if (i == 6) {
                            day_time7.setText(temp.getString("time"));
                            day_muhurta7.setText(temp.getString("hora"));
                        }
                        if (i == 7) {
                            day_time8.setText(temp.getString("time"));
                            day_muhurta8.setText(temp.getString("hora"));
                        }
                        if (i == 8) {
                            day_time9.setText(temp.getString("time"));
                            day_muhurta9.setText(temp.getString("hora"));
                        }
                        if (i == 9) {
                            day_time10.setText(temp.getString("time"));
                            day_muhurta10.setText(temp.getString("hora"));
                        }
                        if (i == 10) {
                            day_time11.setText(temp.getString("time"));
                            day_muhurta11.setText(temp.getString("hora"));
                        }
                        if (i == 11) {
                            day_time12.setText(temp.getString("time"));
                            day_muhurta12.setText(temp.getString("hora"));
                        }
                    }
                    /*
                    * Night Timings
                    */

                    JSONArray muhurta_night = horaObject.getJSONArray("night");
                    // Fills the night rows by the same index-to-row rule as the day rows.
                    for (int i = 0; i < muhurta_night.length(); i++) {
                        JSONObject temp = muhurta_night.getJSONObject(i);
                        if (i == 0) {
                            night_time1.setText(temp.getString("time"));
                            night_muhurta1.setText(temp.getString("hora"));
                        }
                        if (i == 1) {
                            night_time2.setText(temp.getString("time"));
                            night_muhurta2.setText(temp.getString("hora"));
                        }
                        if (i == 2) {
                            night_time3.setText(temp.getString("time"));
                            night_muhurta3.setText(temp.getString("hora"));
                        }
                        if (i == 3) {
                            night_time4.setText(temp.getString("time"));
                            night_muhurta4.setText(temp.getString("hora"));
                        }
                        if (i == 4) {
                            night_time5.setText(temp.getString("time"));
                            night_muhurta5.setText(temp.getString("hora"));
                        }
                        if (i == 5) {
                            night_time6.setText(temp.getString("time"));
                            night_muhurta6.setText(temp.getString("hora"));
                        }
                        if (i == 6) {
                            night_time7.setText(temp.getString("time"));
                            night_muhurta7.setText(temp.getString("hora"));
                        }
                        if (i == 7) {
                            night_time8.setText(temp.getString("time"));
                            night_muhurta8.setText(temp.getString("hora"));
                        }
                        if (i == 8) {
                            night_time9.setText(temp.getString("time"));
                            night_muhurta9.setText(temp.getString("hora"));
                        }
                        if (i == 9) {
                            night_time10.setText(temp.getString("time"));
                            night_muhurta10.setText(temp.getString("hora"));
                        }
                        if (i == 10) {
                            night_time11.setText(temp.getString("time"));
                            night_muhurta11.setText(temp.getString("hora"));
                        }
                        if (i == 11) {
                            night_time12.setText(temp.getString("time"));
                            night_muhurta12.setText(temp.getString("hora"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(PanchangHora.this, ringProgressDialog);
                }
            }
        }
    }


}
