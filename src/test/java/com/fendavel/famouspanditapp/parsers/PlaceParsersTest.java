/*
 * Checks, under Robolectric, that the three place parsers turn maps-style JSON replies into the
 * string maps that the screens read. Predictions become a list that starts with a status entry.
 * Details become latitude, longitude and formatted address. The time zone becomes its raw offset
 * and id.
 */
package com.fendavel.famouspanditapp.parsers;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceParsersTest {

    @Test
    public void predictionsGiveTheStatusFirstThenEachPlace() throws Exception {
        List<HashMap<String, String>> places = new ArrayList<>();
        // parsePredictions fills the list it is given instead of returning one. Two predictions
        // plus the leading status entry make the three entries checked below.
        new PlacePredictionsJSONParser().parsePredictions(new JSONObject("{\"status\":\"OK\",\"predictions\":["
                + "{\"description\":\"Pune, Maharashtra, India\",\"id\":\"p1\",\"reference\":\"r1\"},"
                + "{\"description\":\"Puri, Odisha, India\",\"id\":\"p2\",\"reference\":\"r2\"}]}"), places);
        assertEquals(3, places.size());
        assertEquals("OK", places.get(0).get("status"));
        assertEquals("Pune, Maharashtra, India", places.get(1).get("description"));
        assertEquals("r1", places.get(1).get("reference"));
        assertEquals("Puri, Odisha, India", places.get(2).get("description"));
        assertEquals("r2", places.get(2).get("reference"));

        // An empty predictions array still yields one entry, the status, so the expected size is
        // 1, not 0.
        List<HashMap<String, String>> none = new ArrayList<>();
        new PlacePredictionsJSONParser().parsePredictions(
                new JSONObject("{\"status\":\"ZERO_RESULTS\",\"predictions\":[]}"), none);
        assertEquals(1, none.size());
        assertEquals("ZERO_RESULTS", none.get(0).get("status"));
    }

    @Test
    public void detailsAndTimeZoneGiveWhatTheScreensRead() throws Exception {
        HashMap<String, String> details = new PlaceDetailsParser().parseDetails(new JSONObject("{\"status\":\"OK\","
                + "\"result\":{\"formatted_address\":\"Sydney NSW, Australia\","
                + "\"geometry\":{\"location\":{\"lat\":-33.8688,\"lng\":151.2093}}}}"));
        assertEquals("-33.8688", details.get("latitude"));
        assertEquals("151.2093", details.get("longitude"));
        assertEquals("Sydney NSW, Australia", details.get("formattedAddress"));

        // The JSON numbers 28 and -77 have no decimal point, yet the parser's strings are expected
        // as "28.0" and "-77.0". Java's double-to-text conversion gives that form.
        HashMap<String, String> wholeDegrees = new PlaceDetailsParser().parseDetails(new JSONObject("{\"status\":\"OK\","
                + "\"result\":{\"formatted_address\":\"Somewhere\",\"geometry\":{\"location\":{\"lat\":28,\"lng\":-77}}}}"));
        assertEquals("28.0", wholeDegrees.get("latitude"));
        assertEquals("-77.0", wholeDegrees.get("longitude"));

        HashMap<String, String> zone = new PlaceTimeZoneParser().parseTimeZone(
                new JSONObject("{\"status\":\"OK\",\"timeZoneId\":\"Asia/Kolkata\",\"rawOffset\":19800,\"dstOffset\":0}"));
        // The raw offset comes back as the same digits in text. The parser maps timeZoneId to the
        // key "timezone", and the test does not read dstOffset.
        assertEquals("19800", zone.get("rawOffset"));
        assertEquals("Asia/Kolkata", zone.get("timezone"));
    }
}
