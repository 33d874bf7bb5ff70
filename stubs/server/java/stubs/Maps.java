/*
 * Stand-in for the Google Maps web APIs the app calls (place autocomplete, place details, time
 * zone; normally https://maps.googleapis.com/maps/api), for this project's tests and local runs.
 * A small working replacement over the city table resources/stubs/cities.tsv. Errors come, as from
 * Google, with HTTP 200 and a status.
 */
package stubs;

import static stubs.Json.a;
import static stubs.Json.o;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Maps {
    record City(String address, double lat, double lng, String zone, String id) {
        String name() {
            return address.split(",")[0];
        }
    }

    final List<City> cities = new ArrayList<>();

    Maps(InputStream tsv) throws IOException {
        if (tsv == null) {
            throw new IOException("city table /stubs/cities.tsv not on the class path");
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(tsv, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] c = line.split("\t");
                if (!line.startsWith("#") && c.length == 4) {
                    String id = "stub-" + c[0].split(",")[0].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
                    cities.add(new City(c[0], Double.parseDouble(c[1]), Double.parseDouble(c[2]), ZoneId.of(c[3]).getId(), id));
                }
            }
        }
    }

    /** The reply for a path below /maps/api, or null for an unknown path. */
    Object reply(String path, Map<String, String> q) {
        String p = path.replaceAll("^/+|/+$", "");
        if (!p.equals("place/autocomplete/json") && !p.equals("place/details/json") && !p.equals("timezone/json")) {
            return null;
        }
        // Any non-blank key is accepted here, while Google checks the key and answers
        // REQUEST_DENIED for one it does not know.
        if (blank(q.get("key"))) {
            Map<String, Object> denied = o("status", "REQUEST_DENIED",
                    p.startsWith("timezone") ? "errorMessage" : "error_message", "You must use an API key to authenticate each request.");
            if (p.startsWith("place/autocomplete")) {
                denied.put("predictions", a());
            }
            return denied;
        }
        switch (p) {
            case "place/autocomplete/json":
                return autocomplete(q.get("input"));
            case "place/details/json":
                return details(blank(q.get("reference")) ? q.get("placeid") : q.get("reference"));
            default:
                return timezone(q.get("location"), q.get("timestamp"));
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    /** Cities whose address has a word starting with the typed text (case-insensitive), at most 5. */
    private Object autocomplete(String input) {
        if (blank(input)) {
            return o("status", "INVALID_REQUEST", "predictions", a());
        }
        String typed = input.trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (City c : cities) {
            String addr = c.address.toLowerCase(Locale.ROOT);
            for (int i = 0; i < addr.length() && found.size() < 5; i++) {
                // Matches only word starts in the addresses of the city table, unlike Google,
                // whose autocomplete searches its own place data.
                if ((i == 0 || addr.charAt(i - 1) == ' ' || addr.charAt(i - 1) == ',') && addr.startsWith(typed, i)) {
                    // One readable id fills id, reference and place_id, where Google gives opaque
                    // tokens.
                    found.add(o("description", c.address, "id", c.id, "reference", c.id, "place_id", c.id,
                            "structured_formatting", o("main_text", c.name())));
                    break;
                }
            }
        }
        return o("status", found.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", found);
    }

    private Object details(String ref) {
        if (blank(ref)) {
            return o("status", "INVALID_REQUEST", "html_attributions", a());
        }
        for (City c : cities) {
            if (c.id.equals(ref.trim())) {
                // Gives only address, name, place_id and location, fewer fields than Google's
                // details.
                return o("status", "OK", "html_attributions", a(), "result", o("formatted_address", c.address, "name", c.name(), "place_id", c.id,
                        "geometry", o("location", o("lat", c.lat, "lng", c.lng))));
            }
        }
        return o("status", "NOT_FOUND", "html_attributions", a());
    }

    /** The zone of the nearest city in the table, with offsets at the given time (seconds since the epoch). */
    private Object timezone(String location, String timestamp) {
        double lat, lng;
        long when;
        try {
            String[] ll = location.split(",");
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
            when = (long) Double.parseDouble(timestamp.trim());
            if (ll.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            return o("status", "INVALID_REQUEST", "errorMessage", "location and timestamp are required: location=LAT,LNG and timestamp=SECONDS");
        }
        // Takes the zone of the nearest city by great-circle angle, not Google's zone boundaries,
        // so a point near a border may get its neighbour's zone.
        City best = null;
        double bestDist = Double.MAX_VALUE;
        for (City c : cities) {
            double p1 = Math.toRadians(lat), p2 = Math.toRadians(c.lat), dl = Math.toRadians(c.lng - lng);
            double d = Math.acos(Math.max(-1, Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl))));
            if (d < bestDist) {
                bestDist = d;
                best = c;
            }
        }
        ZoneRules rules = ZoneId.of(best.zone).getRules();
        Instant at = Instant.ofEpochSecond(when);
        int raw = rules.getStandardOffset(at).getTotalSeconds(), dst = (int) rules.getDaylightSavings(at).getSeconds();
        // The name is always US English; any language parameter is ignored, unlike Google.
        return o("status", "OK", "dstOffset", dst, "rawOffset", raw, "timeZoneId", best.zone,
                "timeZoneName", TimeZone.getTimeZone(best.zone).getDisplayName(dst != 0, TimeZone.LONG, Locale.US));
    }
}
