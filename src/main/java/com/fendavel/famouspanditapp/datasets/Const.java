/*
 * Groups string and int constants into one top-level interface and five nested ones, read as
 * Const.X or Const.Shared.X without any instance. The Shared keys are the preference names
 * SharedPrefData writes and reads birth details under. GooglePlaceAPI holds both the map keys and
 * the status values that PlaceAPIHelper and PlaceDetailsParser put into their result maps.
 */
package com.fendavel.famouspanditapp.datasets;

/**
 * Stores all app related constants for later use.
 */

public interface Const {

    public final String TAG = "MATCH_MAKER ";
    public final String MY_PREFERNCES = "FamousPandit";
    public final String AIR_BRAKE_API_KEY = "YOUR_AIRBRAKE_API_KEY";
    public final String LIC_VERIFIED = "LIC_VERIFIED";
    public final String EMPTY = "EMPTY_STRING";
    public final int MONTH_EXTRA = 1;
    public final int INVALID = -1;
    public final String ADD_NEW_PROFILE_PROFILE_LIST = "ADD_NEW_PROFILE_PROFILE_LIST";
    public final String LANG_SELECTED = "LANGUAGE";
    public final String SEARCH_OPTION_SELECTED = "SearchOption";
    public final String COMMAND_KEY = "COMMAND_KEY";
    public final int UNKNOWN_ERROR = -73469;
    public final String BASE_64_PUBLIC_API_KEY = "YOUR_BASE64_PUBLIC_API_KEY";


    /**
     * Every field declared in an interface is implicitly public, static and final, so the
     * modifiers written here, and their absence in Shared, change nothing.
     */
    interface KundliKeys {
        public final String ToggleLAnguage = "Toggle";
        public final String ToggleChartStyle = "ToggleChartStyle";
        public final String KUNDLI_PREFERENCES = "KUNDLI_PREFERENCES";
        public final String LAST_ACTIVE_PROFILE = "LAST_ACTIVE_PROFILE";
        public final String ACTIVE_PROFILE_ID = "ACTIVE_PROFILE_ID";
        public final String STATUS = "STATUS";
        /**
         * Holds the same string as STATUS, so data stored under either name shares one entry.
         */
        public final String STATUS_AUTHORIZATION = "STATUS";
        public final String LOGIN = "LOGIN";
        public final String EMAIL = "EMAIL";
        public final String PASSWORD = "PASSWORD";
        public final String DATA = "DATA";

    }

    interface GooglePlaceAPI {

        /**
         * PlaceAPIHelper sets these two itself under the STATUS key when a request fails to
         * connect or its URL or JSON cannot be processed; PlaceDetailsParser compares the
         * remaining statuses below with the status string the API returns.
         */
        public final String CONNECTION_ERROR = "CONNECTION_ERROR";
        public final String MALFORM_JSON_ERROR = "MALFORM_JSON_ERROR";
        public final String NOT_FOUND = "NOT_FOUND";
        public final String REQUEST_DENIED = "REQUEST_DENIED";
        public final String ZERO_RESULTS = "ZERO_RESULTS";
        public final String INVALID_REQUEST = "INVALID_REQUEST";
        public final String OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
        /**
         * Inside this interface the simple name UNKNOWN_ERROR means this String, hiding the int of
         * the same name in Const.
         */
        public final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
        public final String OK = "OK";
        public final String ID = "_id";
        public final String STATUS = "status";
        public final String DESC = "description";
        public final String REFERENCE = "reference";
        public final String LATITUDE = "latitude";
        public final String LONGITUDE = "longitude";
        public final String FORMATTED_ADDRESS = "formattedAddress";
        public final String RAW_OFF_SET = "rawOffset";
        public final String TIMEZONE = "timezone";
        public final String COUTRY_CODE = "countryCode";
    }

    interface AddProfileAction {

        public final String NEW_PROFILE = "NEW_PROFILE";
        public final String EDIT_PROFILE = "EDIT_PROFILE";
        public final String VIEW_PROFILE = "VIEW_PROFILE";
        public final String ITEM_KEY = "Item";
        public final String INITIATE_PROFILE = "INITIATE_PROFILE";
    }

    interface Shared {
        String USER_NAME = "USER_NAME";
        String DAY = "DAY";
        String MONTH = "MONTH";
        String YEAR = "YEAR";
        String HOUR = "HOUR";
        String MINUTE = "MINUTE";
        String LOCATION = "LOCATION";
        String LATITUDE = "LATITUDE";
        String LONGITUDE = "LONGITUDE";
        String TIMEZONE = "TIMEZONE";
        String GENDER = "GENDER";
        /**
         * SharedPrefData opens its preferences file under this name, which differs from the string
         * in the top-level Const.MY_PREFERNCES.
         */
        public final String MY_PREFERNCES = "FAMOUSPANDIT_PREFERENCES";
    }

    interface GeoConst {
        public final String NAME = "GEO_NAME";
        public final String LAT = "GEO_LAT";
        public final String LONG = "GEO_LONG";
        public final String TIMZONE = "GEO_TIMEZONE";
        public final String COUNTRY_CODE = "GEO_COUNTRY_CODE";
    }
}
