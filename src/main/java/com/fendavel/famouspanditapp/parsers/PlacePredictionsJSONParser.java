package com.fendavel.famouspanditapp.parsers;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the place prediction response returned from google
 */
public class PlacePredictionsJSONParser {

    /**
     * Holds the status of the last parse, so it is overwritten on each call.
     */
    String apiStatus = "";

    /**
     * Extracts place predictions from the result. The status entry is always
     * added first; predictions follow only when the status is "OK".
     */
    public void parsePredictions(JSONObject jObject, List<HashMap<String, String>> places) throws JSONException {
        HashMap<String, String> map = new HashMap<>();

        // A missing "status" key throws JSONException, and a non-string value throws
        // ClassCastException, before anything is added to the list.
        apiStatus = (String) jObject.get("status");
        map.put("status", apiStatus);
        // The status map is added even when the status is not "OK", so on return the list is never
        // empty and callers must skip index 0 to reach predictions.
        places.add(map);
        switch (apiStatus) {
            case "OK":
                getPlacesPredictions(jObject.getJSONArray("predictions"), places);
                break;
            case "ZERO_RESULTS":
                break;
            case "REQUEST_DENIED":
                break;
            case "OVER_QUERY_LIMIT":
                break;
            case "INVALID_REQUEST":
                break;
            default:
        }
    }

    /**
     * Adds place predictions to list
     */
    private void getPlacesPredictions(JSONArray jPlaces, List<HashMap<String, String>> places)
            throws JSONException {
        int placesCount = jPlaces.length();

        for (int i = 0; i < placesCount; i++) {
            places.add(getPlace((JSONObject) jPlaces.get(i)));
        }
    }


    /**
     * Extracts place description, id and reference from a prediction.
     */
    private HashMap<String, String> getPlace(JSONObject jPlace){
        HashMap<String, String> place = new HashMap<>();

        try {
            String description = jPlace.getString("description");
            String id = jPlace.getString("id");
            String reference = jPlace.getString("reference");

            place.put("description", description);
            place.put("_id",id);
            place.put("reference",reference);
        } catch (JSONException e) {e.printStackTrace();}

        return place;
    }
}
