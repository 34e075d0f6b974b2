/*
 * Stand-in for the game's Parse back end (a game's server is not rebuilt): see README.
 * It speaks the part of Parse's REST protocol that the Parse Android SDK 1.13.1 uses here, over
 * seed.json and the placeholder files beside it, held in memory.
 */
package parseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ParseServerStub {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 1337;
    private static final Path HOME = Paths.get("stubs", "parse-server");
    private static ParseServerStub running;

    private final HttpServer server;
    private JSONObject config;
    private final Map<String, List<JSONObject>> classes = new LinkedHashMap<String, List<JSONObject>>();
    private final Map<String, Long> delays = new LinkedHashMap<String, Long>();

    private ParseServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/parse/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server once per process; every call loads the seed data afresh. */
    public static synchronized ParseServerStub start() throws IOException, JSONException {
        if (running == null) running = new ParseServerStub();
        running.load();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    private synchronized void load() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(HOME.resolve("seed.json")), StandardCharsets.UTF_8));
        config = seed.getJSONObject("config");
        classes.clear();
        delays.clear();
        JSONObject seedClasses = seed.getJSONObject("classes");
        for (Iterator<String> names = seedClasses.keys(); names.hasNext(); ) {
            String name = names.next();
            List<JSONObject> rows = rows(name);
            JSONArray seedRows = seedClasses.getJSONArray(name);
            for (int i = 0; i < seedRows.length(); i++) {
                JSONObject row = seedRows.getJSONObject(i);
                if (!row.has("objectId")) row.put("objectId", newId());
                row.put("createdAt", now());
                rows.add(row);
            }
        }
    }

    /** The config params; a test may change them before the game asks. */
    public synchronized JSONObject config() {
        return config;
    }

    /** The rows of a class, kept in the order they were stored; a test may change them. */
    public synchronized List<JSONObject> rows(String className) {
        List<JSONObject> rows = classes.get(className);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            classes.put(className, rows);
        }
        return rows;
    }

    /** Answers the queries of a class this many milliseconds late; a test may set it. */
    public synchronized void delay(String className, long millis) {
        delays.put(className, millis);
    }

    public synchronized JSONObject row(String className, String field, Object value) {
        for (JSONObject row : rows(className)) {
            if (value.equals(row.opt(field))) return row;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // No application id or key header is checked, where Parse Server refuses requests that
        // lack its application id.
        String[] path = exchange.getRequestURI().getPath().substring("/parse/".length()).split("/");
        String method = exchange.getRequestMethod();
        try {
            if (path[0].equals("files") && path.length == 2) {
                Path file = HOME.resolve("files").resolve(path[1]);
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                    return;
                }
            } else if (path[0].equals("config") && method.equals("GET")) {
                synchronized (this) {
                    reply(exchange, 200, new JSONObject().put("params", config));
                }
                return;
            } else if (path[0].equals("classes") && path.length >= 2) {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject answer = null;
                Long delay;
                synchronized (this) {
                    delay = delays.get(path[1]);
                }
                if (delay != null && body.has("_method")) Thread.sleep(delay);
                synchronized (this) {
                    if (path.length == 2 && method.equals("POST") && "GET".equals(body.optString("_method"))) {
                        answer = query(path[1], body);
                    } else if (path.length == 2 && method.equals("POST")) {
                        answer = create(path[1], body);
                    } else if (path.length == 3 && method.equals("PUT")) {
                        answer = update(path[1], path[2], body);
                    }
                }
                if (answer != null) {
                    reply(exchange, path.length == 2 && !body.has("_method") ? 201 : 200, answer);
                    return;
                }
            }
            reply(exchange, 404, "{\"code\":101,\"error\":\"object not found\"}");
        } catch (InterruptedException e) {
            reply(exchange, 503, "{\"code\":100,\"error\":\"interrupted\"}");
        } catch (JSONException e) {
            reply(exchange, 400, "{\"code\":107,\"error\":\"invalid JSON\"}");
        }
    }

    /** where: equality on fields and objectId; order: one field, "-" for descending; limit; count. */
    private JSONObject query(String className, JSONObject body) throws JSONException {
        // Parse Server also takes query operators such as $gt or $in, several comma-separated
        // order keys and ordering by strings; here only plain equality and one numeric order key
        // are read, and a count request gets the count alone, with no results.
        JSONObject where = new JSONObject(body.optString("where", "{}"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : rows(className)) {
            boolean matches = true;
            for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!sameValue(where.get(key), row.opt(key))) matches = false;
            }
            if (matches) found.add(row);
        }
        if (body.has("count")) {
            return new JSONObject().put("count", found.size());
        }
        String order = body.optString("order", "");
        if (!order.isEmpty()) {
            final String field = order.startsWith("-") ? order.substring(1) : order;
            Comparator<JSONObject> byField = Comparator.comparingDouble(row -> row.optDouble(field, 0));
            found.sort(order.startsWith("-") ? byField.reversed() : byField);
        }
        int limit = body.has("limit") ? body.getInt("limit") : 100;
        return new JSONObject().put("results", new JSONArray(found.subList(0, Math.min(limit, found.size()))));
    }

    private static boolean sameValue(Object wanted, Object stored) {
        if (wanted instanceof Number && stored instanceof Number) {
            return ((Number) wanted).doubleValue() == ((Number) stored).doubleValue();
        }
        return wanted.equals(stored);
    }

    private JSONObject create(String className, JSONObject fields) throws JSONException {
        JSONObject row = new JSONObject(fields.toString()).put("objectId", newId()).put("createdAt", now());
        rows(className).add(row);
        return new JSONObject().put("objectId", row.get("objectId")).put("createdAt", row.get("createdAt"));
    }

    private JSONObject update(String className, String objectId, JSONObject fields) throws JSONException {
        JSONObject row = row(className, "objectId", objectId);
        if (row == null) return null;
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values are stored as sent: a field operation such as an Increment __op is not
            // applied as Parse Server applies it, and the row keeps no updatedAt.
            row.put(key, fields.get(key));
        }
        return new JSONObject().put("updatedAt", now());
    }

    private static String newId() {
        // Ten hex characters here, where Parse Server ids draw from letters and digits.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
