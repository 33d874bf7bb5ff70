/*
 * Runs APIController and PlaceAPIHelper against the local servers from TestSupport, which the
 * app's settings point at. Outcome turns each callback into a string that a test waits for up to
 * ten seconds, so a hung request fails the test instead of blocking it. The servers are shared by
 * the whole test JVM, so request counts are compared with a count taken before each call. A test
 * that moves a setting restores it in finally.
 */
package com.fendavel.famouspanditapp.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendavel.famouspanditapp.TestSupport;
import com.fendavel.famouspanditapp.parsers.PlaceAPIHelper;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    private StubServers servers;

    @Before
    public void setUp() {
        servers = TestSupport.servers();
    }

    /** Completes with "ok:" or "failed:" and the code, plus the body on success. */
    private static class Outcome extends CompletableFuture<String> implements IAPICallback {
        @Override
        public void onSuccess(APIResponse response) {
            // For status 200 the prefix "ok:200:" is seven characters long, which the first test's
            // substring(7) relies on to reach the body.
            complete("ok:" + response.getCode() + ":" + response.getBody());
        }

        @Override
        public void onFailure(APIResponse response) {
            complete("failed:" + response.getCode());
        }
    }

    private static RequestBody birth() {
        return new FormEncodingBuilder().add("day", "15").add("month", "8").add("year", "1990").add("hour", "10")
                .add("min", "30").add("lat", "19.076").add("lon", "72.8777").add("tzone", "5.5").build();
    }

    @Test
    public void firstRequestIsChallengedAndTheRetryCarriesTheConfiguredCredentials() throws Exception {
        int before = servers.requests().size();
        Outcome outcome = new Outcome();
        new APIController().getBirthDetails(birth(), outcome);
        String result = outcome.get(10, TimeUnit.SECONDS);

        assertTrue(result, result.startsWith("ok:200:"));
        assertEquals(1990, new JSONObject(result.substring(7)).getInt("year"));
        List<String> requests = servers.requests();
        // Two requests for one call: the first got a 401 challenge and the second repeated it with
        // credentials.
        assertEquals(2, requests.size() - before);
        assertTrue(requests.get(requests.size() - 1).startsWith("POST /v1/birth_details/"));
        // The retry's Authorization header must equal Basic credentials built from the configured
        // username and key.
        assertEquals(Credentials.basic(APIConfig.getConfig().getUsername(), APIConfig.getConfig().getApiKey()),
                servers.lastAuthorization());
    }

    @Test
    public void aChallengeFromTheFeedbackHostIsNotAnsweredWithTheAstrologyCredentials() throws Exception {
        // localhost: a host other than the astrology API's 127.0.0.1, answering 401 with a Basic challenge.
        System.setProperty("famouspandit.feedback.url", "http://localhost:" + servers.port() + "/v1/birth_details/");
        int before = servers.requests().size();
        Outcome outcome = new Outcome();
        try {
            new APIController().getContact(birth(), outcome);
            // The 401 reaches onFailure unanswered: the astrology credentials are not sent to a
            // different host.
            assertEquals("failed:401", outcome.get(10, TimeUnit.SECONDS));
        } finally {
            servers.pointApp();
        }
        // Exactly one request shows that no retry was made.
        assertEquals(1, servers.requests().size() - before);
    }

    @Test
    public void unknownPathReachesOnFailureWith404() throws Exception {
        Outcome outcome = new Outcome();
        new APIController().getBasicYou(birth(), outcome);
        // A 404 reply reaches onFailure with its status code.
        assertEquals("failed:404", outcome.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void placeHelperFindsACityTypedInPartWithItsDetailsAndTimeZone() {
        PlaceAPIHelper helper = new PlaceAPIHelper();
        List<HashMap<String, String>> places = helper.getPlacesPredictions("Jaip");
        // Entry 0 holds the response status; the predictions start at entry 1.
        assertEquals("OK", places.get(0).get("status"));
        assertTrue(places.get(1).get("description"), places.get(1).get("description").startsWith("Jaipur"));

        HashMap<String, String> details = helper.getPlaceDetails(places.get(1).get("reference"));
        assertEquals(26.9, Double.parseDouble(details.get("latitude")), 0.1);
        // The timestamp is in seconds, hence the division by 1000.
        HashMap<String, String> zone = helper.getPlaceTimeZone(details.get("latitude") + "," + details.get("longitude"),
                "" + System.currentTimeMillis() / 1000);
        // 19800 seconds is 5.5 hours, the same offset that birth() sends as tzone.
        assertEquals("19800", zone.get("rawOffset"));
    }
}
