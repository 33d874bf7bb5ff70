package com.fendavel.famouspanditapp.parsers;

import com.fendavel.famouspanditapp.datasets.Const;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsParser {

    /**
     * The JSON paths are read before the status is checked, so a response without result, geometry
     * or location throws JSONException even when the status names an error.
     */
    public HashMap<String, String> parseDetails(JSONObject jsonObj) throws JSONException {

        Double latitude = 0.0;
        Double longitude = 0.0;

        HashMap<String, String> placeDetailsInfo = new HashMap();

        // The cast assumes the value is a Double, so a number that org.json parses as an Integer
        // or Long, such as a whole-degree coordinate, would throw ClassCastException.
        latitude = (Double) jsonObj.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lat");
        longitude = (Double) jsonObj.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lng");
        String status = (String) jsonObj.get("status");
        String formattedAddress = (String) jsonObj.getJSONObject("result").get("formatted_address");

        placeDetailsInfo.put(Const.GooglePlaceAPI.STATUS, status);

        // Only OK adds coordinates and the address, while every other listed status, or any
        // unlisted one, leaves just the status entry.
        switch (status) {
            case Const.GooglePlaceAPI.OK:
                placeDetailsInfo.put(Const.GooglePlaceAPI.LATITUDE, Double.toString(latitude));
                placeDetailsInfo.put(Const.GooglePlaceAPI.LONGITUDE, Double.toString(longitude));
                placeDetailsInfo.put(Const.GooglePlaceAPI.FORMATTED_ADDRESS, formattedAddress);
                break;
            case Const.GooglePlaceAPI.NOT_FOUND:
                break;
            case Const.GooglePlaceAPI.REQUEST_DENIED:
                break;
            case Const.GooglePlaceAPI.ZERO_RESULTS:
                break;
            case Const.GooglePlaceAPI.INVALID_REQUEST:
                break;
            case Const.GooglePlaceAPI.OVER_QUERY_LIMIT:
                break;
            case Const.GooglePlaceAPI.UNKNOWN_ERROR:
                break;
        }
        return placeDetailsInfo;
    }
}
