/*
 * Holds one profile's birth date and time, place name, coordinates, timezone, name and gender as
 * an immutable value: the constructor sets every field and only getters follow. SharedPrefData
 * saves one field by field and builds one from stored preferences.
 */
package com.fendavel.famouspanditapp.datasets;

/**
 * Profile Data used for kundli...all profile information of a single profile is extracted into an profiledata object
 */
public class ProfileDataS {

    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMinute;

    private float mLongitude;
    private float mLatitude;
    private float mTimezone;

    private String mLocation;
    private String mName;
    private String mGender;

    /**
     * Takes latitude before longitude, and the parameter lang becomes the longitude. Values are
     * stored unchecked, so a day or month of 0 read back from empty preferences passes straight
     * through.
     */
    public ProfileDataS(int day, int month, int year, int hour, int min,
                        float lat, float lang, float timezone, String location, String name,
                        String mGender) {
        this.mDay = day;
        this.mMonth = month;
        this.mYear = year;
        this.mHour = hour;
        this.mMinute = min;
        this.mLatitude = lat;
        this.mLongitude = lang;
        this.mTimezone = timezone;
        this.mLocation = location;
        this.mName = name;
        this.mGender = mGender;

    }

    public int getDay() {
        return mDay;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getYear() {
        return mYear;
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    public float getLatitude() {
        return mLatitude;
    }

    public float getLongitude() {
        return mLongitude;
    }

    public float getTimezone() {
        return mTimezone;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getGender() {
        return mGender;
    }

    public String getName() {
        return mName;
    }
}
