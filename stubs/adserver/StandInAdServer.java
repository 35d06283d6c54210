/*
 * Stand-in for the SDK's ad service, which is not rebuilt: a small HTTP server on this machine
 * (the JDK's com.sun.net.httpserver). POST /ad answers the SDK's ad requests with the creatives
 * read from a JSON file, {"interstitial": [...], "rewarded": [...], "banner": [...]}, chosen by
 * the request's ad_type (1, 3, 2). A request without request_data gets the format's first
 * creative, told how many extras follow and with which request data to fetch them; each request
 * carrying that data gets the next creative. "${SERVER}" in a creative becomes this server's URL.
 * Every request, tracking and analytics included, is answered 200 and recorded.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInAdServer {
    private static final String[] FORMATS = {null, "interstitial", "banner", "rewarded"};

    /**
     * One request as the server received it.
     */
    public static final class Record {
        public final String method;
        public final String path;
        public final String body;

        Record(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final String creatives;
    private final List<Record> records = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, AtomicInteger> extrasServed = new ConcurrentHashMap<>();

    public StandInAdServer(Path creativesFile) throws IOException {
        this(Files.readString(creativesFile));
    }

    public StandInAdServer(String creativesJson) throws IOException {
        creatives = creativesJson;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Record> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().toString();
        records.add(new Record(exchange.getRequestMethod(), path, body));
        int code = 200;
        String answer = "{}";
        if (path.equals("/ad")) {
            try {
                JSONObject creative = creative(new JSONObject(body));
                answer = creative == null ? "" : creative.toString();
                code = creative == null ? 204 : 200;
            } catch (JSONException e) {
                code = 400;
                answer = e.getMessage();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject creative(JSONObject request) throws JSONException {
        int adType = request.getInt("ad_type");
        String format = adType > 0 && adType < FORMATS.length ? FORMATS[adType] : null;
        JSONArray list = format == null ? null
                : new JSONObject(creatives.replace("${SERVER}", url())).optJSONArray(format);
        if (list == null || list.length() == 0) {
            return null;
        }
        String requestData = request.optString("request_data", "");
        if (requestData.isEmpty()) {
            JSONObject first = list.getJSONObject(0);
            if (list.length() > 1) {
                first.put("additional_count", list.length() - 1)
                        .put("request_url", url() + "/ad")
                        .put("request_data", format + ":" + System.nanoTime());
            }
            return first;
        }
        int next = extrasServed.computeIfAbsent(requestData, k -> new AtomicInteger()).incrementAndGet();
        return next < list.length() ? list.getJSONObject(next) : null;
    }
}
