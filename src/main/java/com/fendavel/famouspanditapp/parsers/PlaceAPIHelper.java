/*
 * Calls three Google Maps web services, place autocomplete, place details and timezone, over
 * HttpURLConnection and turns each JSON reply into string maps through a matching parser class.
 * Each method encodes its arguments into a URL on the mapsBase base, reads the whole body into a
 * string, parses it and disconnects in finally. Network, URL and JSON failures are not thrown.
 * They come back as a map whose status key holds CONNECTION_ERROR or MALFORM_JSON_ERROR, so
 * callers check that key first. The calls block on network I/O, so they belong off the Android
 * main thread.
 */
package com.fendavel.famouspanditapp.parsers;

import android.util.Log;

import com.fendavel.famouspanditapp.datasets.Const;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAPIHelper {

    private static final String TAG = "PLACE_API_HELPER";
    /**
     * PLACES_API, TYPE_AUTOCOMPLETE and OUT_JSON join into /place/autocomplete/json, which still
     * needs a "?". DETAILS_API and TIMEZONE_API already end in "?", so their query string follows
     * directly.
     */
    private static final String PLACES_API = "/place";
    private static final String DETAILS_API = "/place/details/json?";
    private static final String TIMEZONE_API = "/timezone/json?";
    private static final String OUT_JSON = "/json";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String API_KEY = "YOUR_GOOGLE_API_KEY";

    public PlaceAPIHelper() {
    }

    /**
     * Base of the three URLs above, read on every call so a value set after startup still applies.
     */
    private static String mapsBase() {
        // Setting this property before a call sends all three requests to another base; while it
        // is unset, the built-in default is used.
        return System.getProperty("famouspandit.maps.base", "https://maps.googleapis.com/maps/api");
    }

    /**
     * Returns the list the predictions parser fills. On a failure the list ends with a map holding
     * only a status entry. An empty list means the reply parsed and the parser added no entries.
     */
    public List<HashMap<String, String>> getPlacesPredictions(String input) {

        StringBuilder jsonResults = new StringBuilder();
        List<HashMap<String, String>> predictionsList = new ArrayList();
        HttpURLConnection conn = null;

        try {
            // input must not be null, because URLEncoder.encode throws NullPointerException for
            // it. Encoding turns spaces into + and reserved characters into %XX, so New Delhi is
            // sent as &input=New+Delhi.
            String inputWithEncoding = "&input=" + URLEncoder.encode(input, "utf8");
            URL url = new URL(mapsBase() + PLACES_API + TYPE_AUTOCOMPLETE + OUT_JSON + "?key=" + API_KEY + inputWithEncoding);
            System.out.println("URL: " + url.toString().replace(API_KEY, "***"));
            conn = (HttpURLConnection) url.openConnection();
            // Only connection setup is bounded, at 5000 ms. A timeout raises
            // SocketTimeoutException, which is an IOException, so it ends up as CONNECTION_ERROR.
            conn.setConnectTimeout(5000);
            // getInputStream sends the request and throws IOException when the server answers with
            // an HTTP error status, so such replies also become CONNECTION_ERROR instead of being
            // parsed.
            InputStreamReader inStreamReader = new InputStreamReader(conn.getInputStream());
            char[] buff = new char[1024];
            int read;
            // read returns how many chars it filled, up to 1024, or -1 at end of stream. Appending
            // only that count keeps stale buffer contents out of the last chunk.
            while ((read = inStreamReader.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            PlacePredictionsJSONParser predictionsParser = new PlacePredictionsJSONParser();
            predictionsParser.parsePredictions(new JSONObject(jsonResults.toString()), predictionsList);

        } catch (MalformedURLException e) {

            // This catch must stay ahead of the IOException one because MalformedURLException
            // extends IOException. The failure is reported under the MALFORM_JSON_ERROR status.
            Log.e(TAG, "Error processing Places API URL", e);
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.MALFORM_JSON_ERROR);
            predictionsList.add(singlePredictionEntry);
            return predictionsList;

        } catch (IOException e) {

            Log.e(TAG, "Error connecting to Places API", e);
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.CONNECTION_ERROR);
            predictionsList.add(singlePredictionEntry);
            return predictionsList;

        } catch (JSONException e) {

            // Unlike the other failures, this branch does not return early. The error map is
            // appended after whatever the list already holds, and the method returns once finally
            // has run.
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.MALFORM_JSON_ERROR);
            predictionsList.add(singlePredictionEntry);
            e.printStackTrace();

        } finally {
            // Runs after the normal path and after each early return from a catch, so the
            // connection is released in every case. conn is null only when the failure came before
            // openConnection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return predictionsList;
    }

    /**
     * Returns PlaceDetailsParser's map: status plus latitude, longitude and formattedAddress when
     * the reply's status is OK, and status alone for other statuses. A reply without a status
     * field makes the parser throw JSONException, so it comes back as MALFORM_JSON_ERROR.
     */
    public HashMap<String, String> getPlaceDetails(String reference) {

        StringBuilder jsonResults = new StringBuilder();
        HashMap<String, String> placeDetails = new HashMap();
        HttpURLConnection conn = null;

        try {

            String inputWithReference = "reference=" + URLEncoder.encode(reference, "utf8");
            URL url = new URL(mapsBase() + DETAILS_API + inputWithReference + "&key=" + API_KEY);
            System.out.println("URL: " + url.toString().replace(API_KEY, "***"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            InputStreamReader inStreamReader = new InputStreamReader(conn.getInputStream());
            char[] buff = new char[1024];
            int read;
            while ((read = inStreamReader.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            PlaceDetailsParser placeDetailsParser = new PlaceDetailsParser();
            placeDetails = placeDetailsParser.parseDetails(new JSONObject(jsonResults.toString()));

        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.MALFORM_JSON_ERROR);
            return singlePredictionEntry;

        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.CONNECTION_ERROR);
            return singlePredictionEntry;

        } catch (JSONException e) {
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.MALFORM_JSON_ERROR); //googlePlaceAPI error json has to be handled
            return singlePredictionEntry;

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return placeDetails;
    }

    public HashMap<String, String> getPlaceTimeZone(String locationCoordinates, String timeStamp) {

        StringBuilder jsonResults = new StringBuilder();
        HashMap<String, String> placeTimeZone = new HashMap();
        HttpURLConnection conn = null;

        try {
            // get timezone details through google api
            String locationCoordinatesWithReference = "location=" + URLEncoder.encode(locationCoordinates, "utf8");
            // Each argument is URL-encoded whole, so coordinates given as 28.6,77.2 go out as
            // location=28.6%2C77.2. timeStamp is sent as given apart from that encoding. Failures
            // map to the same statuses as in the other two methods.
            String timeStampWithReference = "&timestamp=" + URLEncoder.encode(timeStamp, "utf8");
            URL url = new URL(mapsBase() + TIMEZONE_API + locationCoordinatesWithReference + timeStampWithReference + "&key=" + API_KEY);
            System.out.println("URL: " + url.toString().replace(API_KEY, "***"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            InputStreamReader inStreamReader = new InputStreamReader(conn.getInputStream());
            char[] buff = new char[1024];
            int read;
            while ((read = inStreamReader.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            PlaceTimeZoneParser placeTimeZoneParser = new PlaceTimeZoneParser();
            placeTimeZone = placeTimeZoneParser.parseTimeZone(new JSONObject(jsonResults.toString()));

        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.MALFORM_JSON_ERROR);
            return singlePredictionEntry;

        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.CONNECTION_ERROR);
            return singlePredictionEntry;

        } catch (JSONException e) {
            HashMap<String, String> singlePredictionEntry = new HashMap();
            singlePredictionEntry.put(Const.GooglePlaceAPI.STATUS, Const.GooglePlaceAPI.MALFORM_JSON_ERROR);
            return singlePredictionEntry; //googlePlaceAPI error json has to be handled

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return placeTimeZone;
    }
}
