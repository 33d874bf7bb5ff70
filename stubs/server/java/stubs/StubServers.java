/*
 * Entry point of the stand-in servers for this project's tests and local runs: the astrology API
 * (under /v1), the Google Maps web APIs (under /maps/api) and the feedback host (/feedback), all on
 * one port of 127.0.0.1, since the real servers cannot be reached from here. pointApp() aims the
 * app at them through the system properties famouspandit.api.base, famouspandit.maps.base and
 * famouspandit.feedback.url.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.DateTimeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServers {
    private final HttpServer server;
    private final ExecutorService pool;
    private final Maps maps;
    private final Path feedbackFile;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private volatile String lastAuthorization;

    private StubServers(int port) throws IOException {
        maps = new Maps(StubServers.class.getResourceAsStream("/stubs/cities.tsv"));
        feedbackFile = Paths.get(System.getProperty("stubs.feedback.file", "target/feedback.log"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-servers");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts all stand-ins on 127.0.0.1; port 0 picks a free port. */
    public static StubServers start(int port) throws IOException {
        return new StubServers(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String astrologyBase() {
        return "http://127.0.0.1:" + port() + "/v1";
    }

    public String mapsBase() {
        return "http://127.0.0.1:" + port() + "/maps/api";
    }

    public String feedbackUrl() {
        return "http://127.0.0.1:" + port() + "/feedback";
    }

    /** Points the app's three server settings at these stand-ins. */
    public void pointApp() {
        System.setProperty("famouspandit.api.base", astrologyBase());
        System.setProperty("famouspandit.maps.base", mapsBase());
        System.setProperty("famouspandit.feedback.url", feedbackUrl());
    }

    /** Every request so far, in arrival order: "METHOD /path?query body" (no body part when empty). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The feedback lines received by this instance, as written to the feedback file. */
    public List<String> feedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    /** The Authorization header of the latest astrology request that carried one. */
    public String lastAuthorization() {
        return lastAuthorization;
    }

    public Path feedbackFile() {
        return feedbackFile;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            requests.add(method + " " + ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery())
                    + (body.isEmpty() ? "" : " " + body));
            if (path.equals("/v1") || path.startsWith("/v1/")) {
                astrology(ex, method, path.substring(3), form(body));
            } else if (path.startsWith("/maps/api/")) {
                Object reply = method.equals("GET") ? maps.reply(path.substring(9), form(ex.getRequestURI().getRawQuery())) : null;
                send(ex, reply != null ? 200 : method.equals("GET") ? 404 : 405, reply != null ? reply : error(method.equals("GET") ? "not found" : "use GET"));
            } else if (path.equals("/feedback") || path.equals("/feedback/")) {
                if (!method.equals("POST")) {
                    send(ex, 405, error("use POST"));
                } else {
                    saveFeedback(form(body));
                    send(ex, 200, Json.o("status", "success"));
                }
            } else {
                send(ex, 404, error("not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error(String.valueOf(e)));
        }
    }

    /** 405 unless POST, 404 for an unknown path, 401 without Authorization (any Basic credentials pass), 400 for a missing or bad field. */
    private void astrology(HttpExchange ex, String method, String path, Map<String, String> form) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            lastAuthorization = auth;
        }
        if (!method.equals("POST")) {
            ex.getResponseHeaders().set("Allow", "POST");
            send(ex, 405, error("only POST is accepted"));
        } else if (!Astrology.known(path)) {
            send(ex, 404, error("unknown path: " + path));
        } else if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"astrology\"");
            send(ex, 401, error("authorization required"));
        } else {
            Object reply;
            try {
                reply = Astrology.reply(path, form);
            } catch (IllegalArgumentException | DateTimeException e) {
                send(ex, 400, error(e.getMessage()));
                return;
            }
            send(ex, 200, reply);
        }
    }

    private void saveFeedback(Map<String, String> form) throws IOException {
        StringBuilder line = new StringBuilder();
        Map<String, String> fields = new LinkedHashMap<>();
        for (String k : new String[]{"name", "email", "message"}) {
            fields.put(k, form.getOrDefault(k, ""));
        }
        form.forEach(fields::putIfAbsent);
        fields.forEach((k, v) -> line.append(line.length() > 0 ? "\t" : "").append(k).append('=').append(v.replaceAll("[\\t\\r\\n]+", " ")));
        synchronized (feedback) {
            if (feedbackFile.getParent() != null) {
                Files.createDirectories(feedbackFile.getParent());
            }
            Files.writeString(feedbackFile, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            feedback.add(line.toString());
        }
    }

    /** Decodes "a=1&b=2" (form bodies and query strings). */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null) {
            for (String pair : s.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static Object error(String msg) {
        return Json.o("status", false, "msg", msg);
    }

    private static void send(HttpExchange ex, int code, Object reply) throws IOException {
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(head ? new byte[0] : out);
        }
    }

    /** Runs the stand-ins on port args[0] (default 8089) until killed. */
    public static void main(String[] args) throws Exception {
        StubServers s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("astrology API: " + s.astrologyBase());
        System.out.println("maps APIs:     " + s.mapsBase());
        System.out.println("feedback:      " + s.feedbackUrl() + "  (saved to " + s.feedbackFile.toAbsolutePath() + ")");
        System.out.println("-Dfamouspandit.api.base=" + s.astrologyBase() + " -Dfamouspandit.maps.base=" + s.mapsBase()
                + " -Dfamouspandit.feedback.url=" + s.feedbackUrl());
        new CountDownLatch(1).await();
    }
}
