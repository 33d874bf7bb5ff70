/*
 * Collects a person's name, gender, birth date, birth time and birth place, and saves them through
 * SharedPrefData as a ProfileDataS. Taps on the date and time rows open pickers that record the
 * choice in fields. The place row starts LocationActivity, whose result fills the location,
 * latitude, longitude and timezone. Save runs validate, stores the profile, then opens the screen
 * chosen by the WELCOME_PAGE_KEY extra from the starting intent.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.Numerology;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.datasets.ProfileDataS;
import com.fendavel.famouspanditapp.datasets.SharedPrefData;

import java.util.Calendar;

import mehdi.sakout.fancybuttons.FancyButton;

public class Form extends AbstractActivity implements View.OnClickListener {
    private FancyButton btnSave;
    private LinearLayout mlinearDate, mlinearTime, mlinearPlace;
    private TextView mDatetext, mTimetext, mPlaceText;
    private String mstrSelectedName, strSelectedGender;
    /**
     * Request code for the place lookup; onActivityResult handles only this code.
     */
    public static final int CITY = 101;
    Calendar cal;
    /**
     * Current date and time, used only as the starting values shown by the two pickers.
     */
    int day, year, month, hour, min;
    private EditText edtName;
    private RadioButton radioMale, radioFemale;
    /**
     * Chosen birth date, with the month stored 1-based; day stays 0 until a date is picked, which
     * validate relies on.
     */
    private int selectedDay, selectedMonth, selectedYear;
    private int selectedHour, selectedMinute;
    // set once a birth time was picked, since hour 0 is a valid choice
    private boolean timeSelected;
    /**
     * Set only from the LocationActivity result; selectedLocation stays null until one arrives.
     */
    private float selectedLatitude, selectedLongitude, selectedTimezone;
    private String selectedLocation;
    /**
     * Decides where Save leads; it must be non-null when Save is pressed, because equals is called
     * on it.
     */
    private String welcomePageKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_form, mFrameLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // let the window draw the system bar background
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }

        Bundle extras = getIntent().getExtras();
        // getExtras() returns null for an intent with no extras, so whoever starts this screen
        // must supply WELCOME_PAGE_KEY.
        welcomePageKey=extras.getString("WELCOME_PAGE_KEY");
        Log.d("Welcome--",welcomePageKey);
        // Disabling Drawer Layout Drag feature
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Hides the drawer icon in the toolbar to match the drawer being locked closed.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min = cal.get(Calendar.MINUTE);



        btnSave = (FancyButton) findViewById(R.id.btn_FormSave);
        mlinearDate = (LinearLayout) findViewById(R.id.linearDate);
        mlinearTime = (LinearLayout) findViewById(R.id.linearTime);
        mlinearPlace = (LinearLayout) findViewById(R.id.linearPlace);

        edtName = (EditText) findViewById(R.id.edtProfileName);

        mDatetext = (TextView) findViewById(R.id.txtDate);
        mTimetext = (TextView) findViewById(R.id.txtTime);
        mPlaceText = (TextView) findViewById(R.id.txtPlace);

        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);

        mlinearDate.setOnClickListener(this);
        mlinearTime.setOnClickListener(this);
        mlinearPlace.setOnClickListener(this);



        btnSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearDate:
                DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // The picker's month is 0-based: picking March gives monthOfYear
                                // 2, which is shown and stored as 3.
                                mDatetext.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                selectedDay = dayOfMonth;
                                selectedMonth = monthOfYear + 1;
                                selectedYear = year;


                            }
                        }, year, month, day);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                break;

            case R.id.linearTime:
                TimePickerDialog tpd = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The dialog uses a 12-hour display, but hourOfDay still runs from
                                // 0 to 23; minutes are not padded, so 9:05 PM shows as 21:5.
                                mTimetext.setText(hourOfDay + ":" + minute);
                                selectedHour = hourOfDay;
                                selectedMinute = minute;
                                timeSelected = true;

                            }
                        }, hour, min, false);
                tpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                tpd.show();
                break;
            case R.id.linearPlace:
                Intent i = new Intent(Form.this, LocationActivity.class);
                // The chosen place comes back in onActivityResult under CITY.
                startActivityForResult(i, CITY);
                break;
            case R.id.btn_FormSave:
                if (validate()) {

                    // Any state other than Male being checked, including neither button checked,
                    // saves Female.
                    if (radioMale.isChecked()) {
                        strSelectedGender = "Male";
                    } else {
                        strSelectedGender = "Female";
                    }
                    mstrSelectedName = edtName.getText().toString();

                    //Save the details to shared preference object
                    ProfileDataS objPDS = new ProfileDataS(selectedDay, selectedMonth, selectedYear,
                            selectedHour, selectedMinute,
                            selectedLatitude, selectedLongitude,
                            selectedTimezone,
                            selectedLocation,
                            mstrSelectedName, strSelectedGender);
                    SharedPrefData.getInstance().setBirthDetails(this, objPDS);
                    // NUMEROLOGY_PAGE opens Numerology; HOROSCOPE_PAGE and every other value open
                    // ListMenu.
                    if(welcomePageKey.equals("HOROSCOPE_PAGE")){
                        startActivity(new Intent(Form.this, ListMenu.class));
                    }else if(welcomePageKey.equals("NUMEROLOGY_PAGE")){
                        startActivity(new Intent(Form.this, Numerology.class));
                    }else{
                        startActivity(new Intent(Form.this, ListMenu.class));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CITY:
                // no result data when the location picker was left without a choice
                if (data == null) {
                    break;
                }
                String geoname = data.getStringExtra("GEO_NAME");
                mPlaceText.setText(geoname);
                selectedLocation = geoname;
                // Float.parseFloat throws on a missing or non-numeric extra, so the returned
                // result must hold GEO_LAT, GEO_LONG and GEO_TIMEZONE as number strings.
                selectedLatitude = Float.parseFloat(data.getStringExtra("GEO_LAT"));
                selectedLongitude = Float.parseFloat(data.getStringExtra("GEO_LONG"));
                data.getStringExtra("GEO_COUNTRY_CODE");
                selectedTimezone = Float.parseFloat(data.getStringExtra("GEO_TIMEZONE"));
                break;
        }
    }

    /**
     * Checks in the order name, date, time, place, and shows a toast for the first gap only; later
     * gaps are reported on a later tap.
     */
    public boolean validate() {
        boolean valid = true;
        // length() counts every character, so a name made only of spaces passes.
        if (edtName.length() <= 0) {
            Toast.makeText(getBaseContext(), "Please enter your name!", Toast.LENGTH_LONG).show();
            valid = false;
        } else if (selectedDay <= 0) {
            Toast.makeText(getBaseContext(), "Please select date of birth!", Toast.LENGTH_LONG).show();
            valid = false;
        } else if (!timeSelected) {
            Toast.makeText(getBaseContext(), "Please select time of birth!", Toast.LENGTH_LONG).show();
            valid = false;
        } else if (selectedLocation == null) {
            Toast.makeText(getBaseContext(), "Please select place of birth!", Toast.LENGTH_LONG).show();
            valid = false;
        }

        return valid;
    }
}
