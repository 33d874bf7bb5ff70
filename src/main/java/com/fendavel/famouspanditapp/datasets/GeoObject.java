package com.fendavel.famouspanditapp.datasets;

/**
 * Holds a place name, its coordinates, country code and timezone.
 */
public class GeoObject {
    private String mGeoname;
    private String mCountryCode;
    private String mTimezone;
    private double mLatitude;
    private double mLongitude;

    /**
     * construtor for geoobject intialization
     *
     * @param geoname
     * @param mLatitude
     * @param mLongitude
     * @param cc
     * @param timeZoneId
     */
    public GeoObject(String geoname, double mLatitude, double mLongitude,
                     String cc, String timeZoneId) {
        // Values are stored as given, with no range check on the coordinates and no null check on
        // the strings.
        this.mGeoname = geoname;
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mCountryCode = cc;
        this.mTimezone = timeZoneId;
    }

    /**
     * get functions of member variables
     */
    public String getGeoName() {
        return mGeoname;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getTimezone() {
        return mTimezone;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        // The output begins "GeoObject : , Name : ..." because every field is appended with a
        // leading comma.
        StringBuffer sb = new StringBuffer();
        sb.append("GeoObject : ");
        sb.append(", Name : " + mGeoname);
        sb.append(", Lat : " + mLatitude);
        sb.append(", Long : " + mLongitude);
        sb.append(", CC : " + mCountryCode);
        sb.append(", TZ : " + mTimezone);
        return sb.toString();
    }
}
