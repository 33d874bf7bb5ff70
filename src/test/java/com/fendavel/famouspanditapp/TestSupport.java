package com.fendavel.famouspanditapp;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.fendavel.famouspanditapp.datasets.ProfileDataS;
import com.fendavel.famouspanditapp.datasets.SharedPrefData;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubs.StubServers;

/**
 * Shared by the tests: one set of stand-in servers for the whole test JVM with the app's settings
 * pointed at them, a birth profile saved as Form saves it, and a wait that runs the main looper
 * while the app's background requests come back.
 */
public final class TestSupport {

    /**
     * Created lazily on the first servers() call and kept for the whole JVM.
     */
    private static StubServers servers;
    /** The screen that start() started last. */
    private static ActivityController<? extends Activity> started;

    private TestSupport() {
    }

    /**
     * Synchronized so that two callers cannot each start a set of servers.
     */
    public static synchronized StubServers servers() {
        if (servers == null) {
            try {
                // Port 0 lets the system pick a free port, which port() later reports.
                servers = StubServers.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            servers.pointApp();
        }
        return servers;
    }

    /** Saves the profile through SharedPrefData, as Form does; month is 1 to 12. */
    public static void saveProfile(Activity activity, String name, int day, int month, int year, int hour,
                                   int minute, String place, float lat, float lon, float tzone) {
        // The gender is always "Male".
        SharedPrefData.getInstance().setBirthDetails(activity,
                new ProfileDataS(day, month, year, hour, minute, lat, lon, tzone, place, name, "Male"));
    }

    /**
     * The astrology stand-in's reply to a form body posted to path, with Basic credentials as the
     * app's retry sends them: what a screen that posted that form was answered.
     */
    public static String astrologyReply(String path, String formBody) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(servers().astrologyBase() + path).openConnection();
        c.setDoOutput(true);
        // Sends Basic credentials on the first request, as the app's retry does.
        c.setRequestProperty("Authorization", "Basic dGVzdDp0ZXN0");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(formBody.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a failed reply raises rather
        // than returning its body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until condition holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so callbacks posted to the main thread run
            // first.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // Polls every 20 ms until the ten-second deadline.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the method returns without failing.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Starts a screen from the intent that opens it, as the system does, and keeps it for leave(). */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started = controller;
        return controller.get();
    }

    /** Leaves the screen that start() started last, as Back does, so it is destroyed. */
    public static void leave() {
        // Requires an earlier start(); otherwise started is null.
        started.pause().stop().destroy();
    }

    /** True when every dialog that the app has shown is closed. */
    public static boolean dialogsClosed() {
        // Covers every dialog shown so far in this test, open or closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens a screen while a stand-in in front of the astrology one holds every request, leaves it,
     * and checks that its dialogs closed with it; then lets the real replies through to the screen
     * that is gone. Then opens it while the astrology stand-in answers every path with 404, and
     * waits until its dialogs close and the user is told that the data did not load. Returns that
     * second screen.
     */
    public static Activity closesItsDialogWhenLeftAndWhenTheLoadFails(Supplier<Activity> open) {
        // Every request waits on this latch until the screen has been left.
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger received = new AtomicInteger(), answered = new AtomicInteger();
        HttpServer held;
        try {
            held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A cached pool gives each held request its own thread, so one blocked request does not
        // stop the next from arriving.
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/v1/", exchange -> {
            received.incrementAndGet();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] reply = astrologyReply(exchange.getRequestURI().getPath().substring(3), form).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            answered.incrementAndGet();
        });
        held.start();
        // Sends the app's astrology requests to the holding server.
        System.setProperty("famouspandit.api.base", "http://127.0.0.1:" + held.getAddress().getPort() + "/v1");
        try {
            open.get();
            leave();
            // Checked while every request is still held, so only leaving the screen could have
            // closed its dialogs.
            if (!dialogsClosed()) {
                fail("a dialog outlived its screen");
            }
            // The latch is released only after at least one request has arrived.
            waitUntil(() -> received.get() > 0);
            release.countDown();
            waitUntil(() -> answered.get() == received.get());
            // The pause and idle let callbacks reach the destroyed screen, so a crash there fails
            // this test.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Released again in finally so that no handler thread stays blocked if the test fails
            // early.
            release.countDown();
            held.stop(0);
            // Restores the app's settings whatever happened above.
            servers().pointApp();
        }
        // Cleared so that the latest toast can only come from the second screen.
        ShadowToast.reset();
        // Every path under this base answers 404.
        System.setProperty("famouspandit.api.base", servers().astrologyBase() + "/nowhere");
        try {
            Activity screen = open.get();
            String told = screen.getString(R.string.load_error);
            waitUntil(() -> dialogsClosed() && told.equals(ShadowToast.getTextOfLatestToast()));
            return screen;
        } finally {
            servers.pointApp();
        }
    }
}
