/*
 * Collects one person's name, birth date, birth time and birth place, and saves them to the
 * "Female" shared preferences before opening Matchfeature. Clicks on the date and time rows open
 * picker dialogs whose callbacks fill the selected fields and their labels. The place row launches
 * LocationActivity, and onActivityResult copies back its name, coordinates and timezone. The save
 * button runs validate over the state those callbacks left behind. Only a passing check writes the
 * record and moves on, and the picks may be made in any order before that.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fendavel.famouspanditapp.Activities.Activity.LocationActivity;
import com.fendavel.famouspanditapp.R;

import java.util.Calendar;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Picked values live only in instance fields until the save button writes them out.
 */
public class MatchFemaleDetails extends Fragment implements View.OnClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    ProgressDialog ringProgressDialog;
    private Handler mHandler;
    private EditText edtName;
    private LinearLayout mlinearDate, mlinearTime, mlinearPlace;

    private FancyButton btnSave;
    private TextView mDatetext, mTimetext, mPlaceText;

    Calendar cal;
    /**
     * Today's date and time, read in onCreateView, seed both pickers so they open on the current
     * moment rather than on a stored birth value.
     */
    int year, month, day, hour, min;

    /**
     * All of these stay 0 until their picker fires; selectedMonth is kept 1-based, unlike Calendar
     * and DatePicker months.
     */
    private int selectedDay, selectedMonth, selectedYear, selectedHour, selectedMinute;
    // set once a birth time was picked, since hour 0 is a valid choice
    private boolean timeSelected;
    private String selectedLocation, strSelectedGender, mstrSelectedName;
    private float selectedLatitude, selectedLongitude, selectedTimezone;
    private static final int CARD_VIEW = 116;
    private static final int API_CALL = 105;
    public static final int CITY = 101;

    /**
     * Puts the page index in the arguments bundle; onCreate reads that bundle, so a fragment built
     * without this factory has null arguments and onCreate fails.
     */
    public static MatchFemaleDetails newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        MatchFemaleDetails fragment = new MatchFemaleDetails();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_match_female_details, container, false);
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min = cal.get(Calendar.MINUTE);
        btnSave = view.findViewById(R.id.btn_FemaleSave);
        mlinearDate = (LinearLayout) view.findViewById(R.id.linearFemaleDate);
        mlinearTime = (LinearLayout) view.findViewById(R.id.linearFemaleTime);
        mlinearPlace = (LinearLayout) view.findViewById(R.id.linearFemalePlace);
        edtName = view.findViewById(R.id.edtFemaleName);
        mDatetext = (TextView) view.findViewById(R.id.txtFemaleDate);
        mTimetext = (TextView) view.findViewById(R.id.txtFemaleTime);
        mPlaceText = (TextView) view.findViewById(R.id.txtFemalePlace);
        mlinearDate.setOnClickListener(this);
        mlinearTime.setOnClickListener(this);
        mlinearPlace.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearFemaleDate:
                // The callback converts the picker's 0-based month: choosing 5 March 1990 arrives
                // as month 2, shows "5-3-1990" and stores selectedMonth 3.
                final DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        mDatetext.setText(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                        selectedDay = selectedday;
                        selectedMonth = selectedmonth + 1;
                        selectedYear = selectedyear;
                    }
                }, year, month, day);
                mDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDatePicker.show();
                break;
            case R.id.linearFemaleTime:
                // The false flag shows a 12-hour clock, but the callback still receives the hour
                // as 0 to 23, so 9:05 PM is stored as hour 21 and minute 5 and shown as "21:5".
                final TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedhour, int selectedmin) {
                        mTimetext.setText(selectedhour + ":" + selectedmin);
                        selectedHour = selectedhour;
                        selectedMinute = selectedmin;
                        timeSelected = true;
                    }
                }, hour, min, false);
                mTimePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mTimePicker.show();
                break;
            case R.id.linearFemalePlace:
                // The chosen place returns through onActivityResult under request code CITY.
                startActivityForResult(new Intent(getActivity(), LocationActivity.class), CITY);
                break;
            case R.id.btn_FemaleSave:
                // Nothing is stored and no screen opens unless validate passes; on failure the
                // user sees its toast and stays here.
                if (validate()) {
                    mstrSelectedName = edtName.getText().toString();
                    // Each save overwrites the one record in the "Female" preference file under
                    // these fixed key names, so only the latest entry is kept.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Female", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("femaleName", mstrSelectedName);
                    editor.putInt("femaleDay", selectedDay);
                    editor.putInt("femaleMonth", selectedMonth);
                    editor.putInt("femaleYear", selectedYear);
                    editor.putInt("femaleHour", selectedHour);
                    editor.putInt("femaleMin", selectedMinute);
                    editor.putFloat("femaleLat", selectedLatitude);
                    editor.putFloat("femaleLon", selectedLongitude);
                    editor.putFloat("femaleTimezone", selectedTimezone);
                    // commit writes synchronously, so the record is stored before Matchfeature
                    // starts.
                    editor.commit();
                    startActivity(new Intent(getActivity(), Matchfeature.class));

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the location screen is left without a selection
        if (requestCode == CITY && data != null) {
            String strGeoName = data.getStringExtra("GEO_NAME");
            mPlaceText.setText(strGeoName);
            // A non-null location is what validate takes as proof that a place was chosen.
            selectedLocation = strGeoName;
            // Coordinates and timezone arrive as text extras and must parse as floats, because
            // Float.parseFloat throws on a missing or non-numeric value.
            selectedLatitude = Float.parseFloat(data.getStringExtra("GEO_LAT"));
            selectedLongitude = Float.parseFloat(data.getStringExtra("GEO_LONG"));
            data.getStringExtra("GEO_COUNTRY_CODE");
            selectedTimezone = Float.parseFloat(data.getStringExtra("GEO_TIMEZONE"));

        }
    }

    /**
     * Shows a toast for the first missing field only and returns true only when every check
     * passes. An unset day is 0, which the check uses to mean "not chosen"; time and place count
     * as chosen once picked.
     */
    public boolean validate() {
        boolean valid = false;
        // Checks stop at the first failure: with no name and no date, only the name toast appears,
        // and the date is reported on the next tap.
        if (edtName.length() <= 0)
            Toast.makeText(getContext(), "Please enter your name!", Toast.LENGTH_LONG).show();
        else if (selectedDay <= 0)
            Toast.makeText(getContext(), "Please select date of birth!", Toast.LENGTH_LONG).show();
        else if (!timeSelected)
            Toast.makeText(getContext(), "Please select time of birth!", Toast.LENGTH_LONG).show();
        else if (selectedLocation == null)
            Toast.makeText(getContext(), "Please select place of birth!", Toast.LENGTH_LONG).show();
        else
            valid = true;

        return valid;
    }

}
