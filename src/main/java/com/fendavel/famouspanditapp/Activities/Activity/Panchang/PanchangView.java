/*
 * Shows one day's panchang for a chosen date and place, starting from today and a default place.
 * The user can step a day back or forward, pick a date, or pick a place in LocationActivity. Each
 * change updates the selected day, one-based month, year, latitude, longitude and timezone fields,
 * and callAPI then posts them as a form request through APIController with this activity as the
 * callback. A successful body goes through a Handler to ViewHandler, which parses it as JSON and
 * writes each value into its text view. The progress dialog field is shared by these paths:
 * ringProgress opens a new one before date-driven requests, and the response, failure and destroy
 * paths dismiss it.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Panchang;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its four clickable views and as the callback that receives the
 * outcome of each panchang request.
 */
public class PanchangView extends AbstractActivity implements View.OnClickListener, IAPICallback {
    private TextView txtDate, txtPrev, txtNext, txtPlace;
    private LinearLayout linearSearchPlace;
    /**
     * Holds the displayed date; Next and Previous shift it by one day, and the date picker sets
     * it, so all three stay in step.
     */
    private Calendar cal;
    /**
     * Scratch fields written only by the Next branch of onClick.
     */
    int day, month, year;
    ProgressDialog ringProgressDialog;
    private Handler mHandler;
    /**
     * The what tag that onSuccess puts on its message and the only case ViewHandler acts on.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    /**
     * Request code passed to startActivityForResult for LocationActivity and matched again in
     * onActivityResult.
     */
    public static final int CITY = 101;
    private TextView dayView, tithiView, nakView, yogView, karanView, amantaView, purniView, shakView, vikramView,
            sunriseView, sunsetView, moonriseView, moonSetView, sunsignView, moonsignView, rituView, ayanaView,
            abhijitView, rahuView, gulikView, yamghantaView, dishaView, niwasView;


    /**
     * Month names indexed by the zero-based Calendar.MONTH value, so index 0 is the first month of
     * the array.
     */
    private String[] Months;
    private int selectedYear;
    /**
     * One-based month as sent in the request, which is always the Calendar month plus one.
     */
    private int selectedMonth;
    private int selectedDay;
    private String selectedLocation;
    private int selectedHour;
    private int selectedMinute;
    private double selectedLongitude;
    private double selectedLatitude;
    private double selectedTimezone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the frame the base activity provides; the drawer is then
        // locked closed and its indicator hidden, so this screen cannot open the menu.
        getLayoutInflater().inflate(R.layout.activity_panchang_view, mFrameLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        // The dialog is shown before the first request and is dismissed once a response arrives
        // or the call fails; it is cancelable so the user can still close it.
        ringProgress();
        cal = Calendar.getInstance();
        linearSearchPlace = findViewById(R.id.linearSearchLocationPanchang);
        txtDate = findViewById(R.id.txtPanchCurr);
        txtPrev = findViewById(R.id.txtPanchPrev);
        txtNext = findViewById(R.id.txtPanchNext);
        txtPlace = findViewById(R.id.txtPlacePanch);
        dayView = findViewById(R.id.panchangviewtextans1);
        tithiView = findViewById(R.id.panchangviewtextans2);
        nakView = findViewById(R.id.panchangviewtextans3);
        yogView = findViewById(R.id.panchangviewtextans4);
        karanView = findViewById(R.id.panchangviewtextans5);
        purniView = findViewById(R.id.panchangviewtextans6);
        amantaView = findViewById(R.id.panchangviewtextans7);
        vikramView = findViewById(R.id.panchangviewtextans8);
        shakView = findViewById(R.id.panchangviewtextans9);
        sunriseView = findViewById(R.id.panchangviewtextans10);
        sunsetView = findViewById(R.id.panchangviewtextans11);
        moonriseView = findViewById(R.id.panchangviewtextans12);
        moonSetView = findViewById(R.id.panchangviewtextans13);
        sunsignView = findViewById(R.id.panchangviewtextans14);
        moonsignView = findViewById(R.id.panchangviewtextans15);
        rituView = findViewById(R.id.panchangviewtextans16);
        ayanaView = findViewById(R.id.panchangviewtextans17);
        abhijitView = findViewById(R.id.panchangviewtextans18);
        rahuView = findViewById(R.id.panchangviewtextans19);
        gulikView = findViewById(R.id.panchangviewtextans20);
        yamghantaView = findViewById(R.id.panchangviewtextans21);
        dishaView = findViewById(R.id.panchangviewtextans22);
        niwasView = findViewById(R.id.panchangviewtextans23);
        txtDate.setOnClickListener(this);
        txtPrev.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        linearSearchPlace.setOnClickListener(this);
        // For a Calendar month index of 2, the label uses Months[2] while selectedMonth becomes 3,
        // because the request expects one-based months.
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        int currentMonth = cal.get(Calendar.MONTH);
        int currentYear = cal.get(Calendar.YEAR);
        Months = getResources().getStringArray(R.array.Months);
        txtDate.setText(currentDay + "-" + Months[currentMonth] + "-" + currentYear);
        txtPlace.setText("Mumbai,Maharashtra,India");
        selectedDay = currentDay;
        selectedMonth = currentMonth+1;
        selectedYear = currentYear;
        // Coordinates and a timezone offset in hours for the default place written into txtPlace,
        // used until LocationActivity returns another place.
        selectedLatitude =19.076;
        selectedLongitude = 72.8777;
        selectedTimezone = 5.5;
        // The handler must exist before callAPI, because onSuccess posts to it; created here on
        // the main thread, it runs handleMessage there.
        mHandler = new ViewHandler();
        callAPI();

    }

    private void ringProgress() {
        // The dialog is indeterminate; the plain title and message given to show are then replaced
        // with black-font HTML versions so they stay readable on the textPrimary background.
        ringProgressDialog = ProgressDialog.show(PanchangView.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().
                getDrawable(R.color.textPrimary));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtPanchCurr:
                // The picker always opens on the current date, not on the date in cal, even after
                // Next or Previous has moved it.
                final Calendar calendar = Calendar.getInstance();
                final int currenDay = calendar.get(Calendar.DAY_OF_MONTH);
                final int currenMonth = calendar.get(Calendar.MONTH);
                int currenYear = calendar.get(Calendar.YEAR);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Updating cal keeps later Next and Previous steps relative to the picked
                        // date.
                        cal.set(year, month, day);
                        txtDate.setText(day + "-" + Months[month] + "-" + year);
                        selectedDay = day;
                        selectedMonth = month + 1;
                        selectedYear = year;
                        ringProgress();
                        callAPI();
                    }
                }, currenYear, currenMonth, currenDay);
                datePickerDialog.show();
                break;
            case R.id.txtPanchNext:
                Toast.makeText(this, "Next", Toast.LENGTH_SHORT).show();
                // Calendar.add rolls over month and year boundaries: day 31 of the last month plus
                // one gives day 1, month index 0 and the next year.
                cal.add(Calendar.DATE, 1);
                day = cal.get(Calendar.DAY_OF_MONTH);
                month = cal.get(Calendar.MONTH);
                year = cal.get(Calendar.YEAR);
                txtDate.setText(day + "-" + Months[month] + "-" + year);
                selectedDay = day;
                selectedMonth = month + 1;
                selectedYear = year;
                ringProgress();
                callAPI();
                break;
            case R.id.txtPanchPrev:
                Toast.makeText(this, "Previous", Toast.LENGTH_SHORT).show();
                // Stepping back from day 1 of month index 0 gives the last day of the previous
                // year's final month, again via Calendar rollover.
                cal.add(Calendar.DATE, -1);
                int prevDay = cal.get(Calendar.DAY_OF_MONTH);
                int prevMonth = cal.get(Calendar.MONTH);
                int prevYear = cal.get(Calendar.YEAR);
                txtDate.setText(prevDay + "-" + Months[prevMonth] + "-" + prevYear);
                selectedDay = prevDay;
                selectedMonth = prevMonth + 1;
                selectedYear = prevYear;
                ringProgress();
                callAPI();
                break;
            case R.id.linearSearchLocationPanchang:
                Intent geoIntent = new Intent(PanchangView.this, LocationActivity.class);
                // There is no break, so control falls into default, which only breaks.
                startActivityForResult(geoIntent, CITY);

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the CITY request code is handled; other results are ignored after the base class
        // call.
        switch (requestCode) {
            case CITY:
                // No data when LocationActivity is left without a selection; the place stays.
                if (data == null) {
                    break;
                }
                String geoName = data.getStringExtra("GEO_NAME");
                txtPlace.setText(geoName);
                // The coordinate and timezone extras must be present as decimal text;
                // Double.parseDouble throws on null or non-numeric strings, and nothing here
                // catches that.
                selectedLatitude = Double.parseDouble(data.getStringExtra("GEO_LAT"));
                selectedLongitude = Double.parseDouble(data.getStringExtra("GEO_LONG"));
                String countryCode = data.getStringExtra("GEO_COUNTRY_CODE");
                selectedTimezone = Double.parseDouble(data.getStringExtra("GEO_TIMEZONE"));
                // The date is left as it was, so only the place changes in the new request; no new
                // progress dialog is opened on this path.
                callAPI();
                break;

        }
    }

    /**
     * Requests the panchang details for the selected date and place.
     */
    private void callAPI() {
        // The outcome comes back through onSuccess or onFailure on this activity.
        new APIController().getAdvancedPachangDetails(getEncodedRequest(), this);
    }

    private RequestBody getEncodedRequest() {
        // Hour and minute come from the stored birth details rather than from the selected date,
        // so every request uses that saved time of day.
        ProfileDataS profileDataS = SharedPrefData.getInstance().getBirthDetails(PanchangView.this);
        // Values are turned into text by string concatenation, so the default place gives fields
        // such as month=3, lat=19.076, lon=72.8777 and tzone=5.5.
        return new FormEncodingBuilder().add("day", "" + selectedDay).
                add("month", "" + selectedMonth).
                add("year", "" + selectedYear).
                add("hour", "" + profileDataS.getHour()).
                add("min", "" + profileDataS.getMinute()).
                add("lat", "" + selectedLatitude).
                add("lon", "" + selectedLongitude).
                add("tzone", "" + selectedTimezone).
                build();
    }

    @Override
    public void onSuccess(APIResponse response) {
        // The body's string form goes through Html.fromHtml, which turns HTML entities into
        // characters and drops tags, and the resulting plain text is what gets parsed as JSON.
        String decoded = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("PanchangView:", decoded.toString());
        // The body is handed to the handler instead of used here, so the views are updated on the
        // handler's thread whichever thread delivers this callback.
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = decoded;
        mHandler.sendMessage(message);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Only the dialog currently held in the field is dismissed, because each ringProgress call
        // replaces the reference.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Fills the views from the panchang API response.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value fall through to default and are ignored.
            switch (msg.what) {
                case API_CALL:
                    try {
                        String body = (String) msg.obj;
                        // Throws JSONException when the text is not a JSON object, which sends
                        // control straight to the catch.
                        JSONObject baseJSONObject = new JSONObject(body);
                        // The dialog is dismissed once the body parses as a JSON object; a body
                        // that is not JSON is handled by the catch, which closes it too.
                        ringProgressDialog.dismiss();
                        Log.i("Panchang ", baseJSONObject.toString());
                        // Each getString and getJSONObject call throws JSONException on a missing
                        // key, so filling stops there: views set earlier show the new values, and
                        // later ones keep what they showed before.
                        String day=baseJSONObject.getString("day");
                        dayView.setText(day);
                        JSONObject tithiObject=baseJSONObject.getJSONObject("tithi");
                        JSONObject tithiDetails=tithiObject.getJSONObject("details");
                        JSONObject tithiEndTime=tithiObject.getJSONObject("end_time");
                        // Produces text such as name upto 14:5:30, joining the hour, minute and
                        // second exactly as the response gives them, with no zero padding.
                        tithiView.setText(tithiDetails.getString("tithi_name")+" upto "+tithiEndTime.getString("hour")+":"+
                                tithiEndTime.getString("minute")+":"+tithiEndTime.getString("second"));
                        JSONObject nakObject=baseJSONObject.getJSONObject("nakshatra");
                        JSONObject nakDetails=nakObject.getJSONObject("details");
                        JSONObject nakEndTime=nakObject.getJSONObject("end_time");
                        nakView.setText(nakDetails.getString("nak_name")+" upto "+nakEndTime.getString("hour")+":"+
                                nakEndTime.getString("minute")+":"+nakEndTime.getString("second"));
                        JSONObject yogObject=baseJSONObject.getJSONObject("yog");
                        JSONObject yogDetails=yogObject.getJSONObject("details");
                        JSONObject yogEndTime=yogObject.getJSONObject("end_time");
                        yogView.setText(yogDetails.getString("yog_name")+" upto "+yogEndTime.getString("hour")+":"+
                                yogEndTime.getString("minute")+":"+yogEndTime.getString("second"));
                        JSONObject karanObject=baseJSONObject.getJSONObject("karan");
                        JSONObject karanDetails=karanObject.getJSONObject("details");
                        JSONObject karanEndTime=karanObject.getJSONObject("end_time");
                        karanView.setText(karanDetails.getString("karan_name")+" upto "+karanEndTime.getString("hour")+":"+
                                karanEndTime.getString("minute")+":"+karanEndTime.getString("second"));
                        JSONObject hindiMaahObject=baseJSONObject.getJSONObject("hindu_maah");
                        purniView.setText(hindiMaahObject.getString("purnimanta"));
                        amantaView.setText(hindiMaahObject.getString("amanta"));
                        shakView.setText(baseJSONObject.getString("shaka_samvat")+" - "+baseJSONObject.getString("shaka_samvat_name"));
                        vikramView.setText(baseJSONObject.getString("vikram_samvat")+" - "+baseJSONObject.getString("vkram_samvat_name"));
                        sunriseView.setText(baseJSONObject.getString("sunrise"));
                        moonriseView.setText(baseJSONObject.getString("moonrise"));
                        sunsetView.setText(baseJSONObject.getString("sunset"));
                        moonSetView.setText(baseJSONObject.getString("moonset"));
                        sunsignView.setText(baseJSONObject.getString("sun_sign"));
                        rituView.setText(baseJSONObject.getString("ritu"));
                        ayanaView.setText(baseJSONObject.getString("ayana"));
                        moonsignView.setText(baseJSONObject.getString("moon_sign"));
                        dishaView.setText(baseJSONObject.getString("disha_shool"));
                        niwasView.setText(baseJSONObject.getString("moon_nivas"));
                        JSONObject rahuObject=baseJSONObject.getJSONObject("rahukaal");
                        // Start and end are split over two lines; abhijit muhurta below is kept on
                        // one line.
                        rahuView.setText(rahuObject.getString("start")+" TO \n "+rahuObject.getString("end"));
                        JSONObject gulikObject=baseJSONObject.getJSONObject("guliKaal");
                        gulikView.setText(gulikObject.getString("start")+" TO \n"+gulikObject.getString("end"));
                        JSONObject yamghantaObject=baseJSONObject.getJSONObject("yamghant_kaal");
                        yamghantaView.setText(yamghantaObject.getString("start")+" TO \n"+yamghantaObject.getString("end"));
                        JSONObject abhijitObject=baseJSONObject.getJSONObject("abhijit_muhurta");
                        abhijitView.setText(abhijitObject.getString("start")+" TO "+abhijitObject.getString("end"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        BasicFunction.getInstance().showLoadError(PanchangView.this, ringProgressDialog);
                    }


                    break;
                default:
                    break;
            }
        }

    }


}
