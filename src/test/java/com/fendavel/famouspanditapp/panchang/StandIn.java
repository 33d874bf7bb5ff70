package com.fendavel.famouspanditapp.panchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import com.fendavel.famouspanditapp.TestSupport;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.IntFunction;

/** What the app sent to the stand-ins and what they reply to the same form. */
public final class StandIn {
    private StandIn() {
    }

    /**
     * Waits (running the main looper) for a request to /v1 + path, number since or later, whose form holds
     * the given key/value pairs, and returns that form; fails listing what was sent instead.
     */
    public static Map<String, String> sent(String path, int since, Object... keyValues) {
        // Gives up after 10 seconds. Each pass runs the main looper, so callbacks the app posts
        // there get the chance to send the request.
        long end = System.currentTimeMillis() + 10000;
        StringBuilder seen = new StringBuilder();
        for (; System.currentTimeMillis() < end; pause()) {
            List<String> all = TestSupport.servers().requests();
            // Cleared on each pass, so the failure message lists the forms of the last pass only,
            // without repeats.
            seen.setLength(0);
            for (int i = since; i < all.size(); i++) {
                // The trailing space stops a path from matching a longer path that begins with it.
                if (all.get(i).startsWith("POST /v1" + path + " ")) {
                    // The body starts after the space that ends the path. The search starts at 5,
                    // past "POST ".
                    Map<String, String> form = form(all.get(i).substring(all.get(i).indexOf(' ', 5) + 1));
                    boolean matches = true;
                    for (int k = 0; k < keyValues.length; k += 2) {
                        // Values are compared as String.valueOf text, so 28 matches "28" but 28.0
                        // needs "28.0". keyValues must alternate String keys and values.
                        matches &= String.valueOf(keyValues[k + 1]).equals(form.get((String) keyValues[k]));
                    }
                    if (matches) {
                        return form;
                    }
                    seen.append('\n').append(form);
                }
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no request to " + path + " with " + Arrays.toString(keyValues) + "; sent:" + seen);
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        // Every pair needs an '='. An empty body, or a pair without one, throws. A repeated key
        // keeps its last value.
        for (String pair : body.split("&")) {
            form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    public static int count() {
        return TestSupport.servers().requests().size();
    }

    /** The stand-in's reply to the form the app sent (posted again with any credentials). */
    public static JSONObject reply(String path, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs follow HashMap order, not the order the app sent them in.
        form.forEach((k, v) -> body.append(body.length() > 0 ? "&" : "").append(k).append('=')
                .append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
        return new JSONObject(TestSupport.astrologyReply(path, body.toString()));
    }

    /** A GET to the maps stand-in, e.g. "/place/details/json?key=k&reference=r". */
    public static JSONObject maps(String pathAndQuery) throws Exception {
        return get((HttpURLConnection) new URL(TestSupport.servers().mapsBase() + pathAndQuery).openConnection());
    }

    private static JSONObject get(HttpURLConnection c) throws Exception {
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // "\\A" makes the whole stream a single token. An empty body makes next() throw.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Waits until the views (named by id) show the expected texts, then asserts each, so a mismatch names its view. */
    public static void shows(Activity a, String[] ids, String[] expected) {
        IntFunction<String> text = i -> ((TextView) a.findViewById(
                a.getResources().getIdentifier(ids[i], "id", a.getPackageName()))).getText().toString();
        long end = System.currentTimeMillis() + 10000;
        // expected must have at least as many entries as ids.
        for (boolean same = false; !same && System.currentTimeMillis() < end; pause()) {
            same = true;
            for (int i = 0; i < ids.length; i++) {
                same &= expected[i].equals(text.apply(i));
            }
        }
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], expected[i], text.apply(i));
        }
    }

    private static void pause() {
        ShadowLooper.idleMainLooper();
        try {
            // The sleep gives background threads time between runs of the looper.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
