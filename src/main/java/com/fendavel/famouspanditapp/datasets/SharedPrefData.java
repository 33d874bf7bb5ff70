/*
 * Saves one profile's birth details into a private preferences file and reads them back, using the
 * Const.Shared names as keys on both sides. A single instance is shared through getInstance, but
 * neither method keeps anything between calls. Each one reopens the file from the Activity passed
 * in, so getBirthDetails returns whatever was last committed.
 */
package com.fendavel.famouspanditapp.datasets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and loads the birth details of a profile in shared preferences.
 */

public class SharedPrefData {

    Context context;
    private ProfileDataS mData = null;
    private static SharedPrefData mInstance = null;

    private SharedPrefData() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SharedPrefData getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefData();
        }
        return mInstance;
    }

    /**
     * data must not be null. Each value is put with the type its getter returns, and
     * getBirthDetails must read with the matching type, because SharedPreferences throws
     * ClassCastException when a key holds another type.
     */
    public void setBirthDetails(Activity activity, ProfileDataS data) {

        SharedPreferences sharedpreferences = activity.getSharedPreferences(Const.Shared.MY_PREFERNCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString(Const.Shared.USER_NAME, data.getName());
        editor.putInt(Const.Shared.DAY, data.getDay());
        editor.putInt(Const.Shared.MONTH, data.getMonth());
        editor.putInt(Const.Shared.YEAR, data.getYear());
        editor.putInt(Const.Shared.HOUR, data.getHour());
        editor.putInt(Const.Shared.MINUTE, data.getMinute());
        editor.putString(Const.Shared.LOCATION, data.getLocation());
        editor.putFloat(Const.Shared.LATITUDE, data.getLatitude());
        editor.putFloat(Const.Shared.LONGITUDE, data.getLongitude());
        editor.putFloat(Const.Shared.TIMEZONE, data.getTimezone());
        editor.putString(Const.Shared.GENDER, data.getGender());

        // commit writes the edits to storage on the calling thread before it returns.
        editor.commit();

    }

    /**
     * Keys never saved fall back to defaults. With nothing stored, this returns day, month, year,
     * hour and minute as 0, latitude, longitude and timezone as 1.0, and null for name, gender and
     * location.
     */
    public ProfileDataS getBirthDetails(Activity activity) {

        SharedPreferences sharedpreferences = activity.getSharedPreferences(Const.Shared.MY_PREFERNCES, Context.MODE_PRIVATE);

        String name = sharedpreferences.getString(Const.Shared.USER_NAME, null);
        int day = sharedpreferences.getInt(Const.Shared.DAY, 0);
        int month = sharedpreferences.getInt(Const.Shared.MONTH, 0);
        int year = sharedpreferences.getInt(Const.Shared.YEAR, 0);
        int hour = sharedpreferences.getInt(Const.Shared.HOUR, 0);
        int minute = sharedpreferences.getInt(Const.Shared.MINUTE, 0);
        float latitude = sharedpreferences.getFloat(Const.Shared.LATITUDE, (float) 1.00);
        float longitude = sharedpreferences.getFloat(Const.Shared.LONGITUDE, (float) 1.00);
        float timezone = sharedpreferences.getFloat(Const.Shared.TIMEZONE, (float) 1.00);
        String gender = sharedpreferences.getString(Const.Shared.GENDER, null);
        String location = sharedpreferences.getString(Const.Shared.LOCATION, null);

        return new ProfileDataS(day, month, year, hour, minute, latitude, longitude, timezone, location, name, gender);

    }
}
