/*
 * Turns a time zone JSON result into a string map, with the zone id under "timezone" and the raw
 * offset as decimal text under "rawOffset".
 */
package com.fendavel.famouspanditapp.parsers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the response for a place's time zone
 */

public class PlaceTimeZoneParser {

    public PlaceTimeZoneParser(){

    }

    public HashMap<String,String> parseTimeZone(JSONObject jResult) throws JSONException{
        HashMap<String,String> parsedResults = new HashMap<>();
        String timeZoneId = (String) jResult.get("timeZoneId");
        // Concatenating with "" turns the number into text, so 19800 becomes "19800"; a value held
        // as another Number type throws ClassCastException rather than JSONException.
        String rawOffSet = ""+(Integer) jResult.get("rawOffset");

        parsedResults.put("timezone",timeZoneId);
        parsedResults.put("rawOffset",rawOffSet);

        return parsedResults;
    }
}
