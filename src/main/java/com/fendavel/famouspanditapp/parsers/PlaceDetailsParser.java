package com.fendavel.famouspanditapp.parsers;

import com.fendavel.famouspanditapp.datasets.Const;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsParser {

    /**
     * The JSON paths are read only for an OK status, so an error status without result, geometry
     * or location is returned as it stands.
     */
    public HashMap<String, String> parseDetails(JSONObject jsonObj) throws JSONException {

        Double latitude = 0.0;
        Double longitude = 0.0;

        HashMap<String, String> placeDetailsInfo = new HashMap();

        String status = (String) jsonObj.get("status");
        String formattedAddress = null;
        if (Const.GooglePlaceAPI.OK.equals(status)) {
            // getDouble reads any number, so a whole-degree coordinate, which org.json parses as
            // an Integer, is read too.
            latitude = jsonObj.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            longitude = jsonObj.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lng");
            formattedAddress = (String) jsonObj.getJSONObject("result").get("formatted_address");
        }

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
