package com.fendavel.famouspanditapp;

import static org.junit.Assert.fail;

import android.app.Activity;

import com.fendavel.famouspanditapp.datasets.ProfileDataS;
import com.fendavel.famouspanditapp.datasets.SharedPrefData;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubs.StubServers;

/**
 * Shared by the tests: one set of stand-in servers for the whole test JVM with the app's settings
 * pointed at them, a birth profile saved as Form saves it, and a wait that runs the main looper
 * while the app's background requests come back.
 */
public final class TestSupport {

    private static StubServers servers;

    private TestSupport() {
    }

    public static synchronized StubServers servers() {
        if (servers == null) {
            try {
                servers = StubServers.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        servers.pointApp();
        return servers;
    }

    /** Saves the profile through SharedPrefData, as Form does; month is 1 to 12. */
    public static void saveProfile(Activity activity, String name, int day, int month, int year, int hour,
                                   int minute, String place, float lat, float lon, float tzone) {
        SharedPrefData.getInstance().setBirthDetails(activity,
                new ProfileDataS(day, month, year, hour, minute, lat, lon, tzone, place, name, "Male"));
    }

    /** Runs the main looper until condition holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
