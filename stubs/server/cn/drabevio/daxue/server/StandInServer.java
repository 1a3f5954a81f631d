// Stand-in for the app's servers (main REST API, live REST API, live-room WebSocket): one small
// in-process server on 127.0.0.1 with a store in memory seeded from stubs/server/seed.json.
package cn.drabevio.daxue.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** An endpoint: returns the payload of the envelope, or throws {@link Fail}. */
    public interface Route {
        Object handle(Call call);
    }

    /** An error answer: the envelope's code and message. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path, its query and form parameters, its headers and body. */
    public class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final HttpExchange exchange;
        final byte[] body;
        String setCookie;

        Call(HttpExchange exchange, String path, byte[] body) {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parts(type.substring(type.indexOf("boundary=") + 9));
            }
        }

        /** Splits a multipart body: text parts become parameters, file parts are kept with their file name. */
        private void parts(String boundary) {
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (file.find()) {
                    files.put(name.group(1), content);
                    params.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }

        /** The bytes of the uploaded file part of that name (its file name is the parameter). */
        public byte[] file(String name) {
            byte[] content = files.get(name);
            if (content == null) throw new Fail("0001", "missing file " + name);
            return content;
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null) throw new Fail("0001", "missing parameter " + name);
            return value;
        }

        /** One page of the rows as the app's page beans hold them: current, pages, size, total, records (page and pageSize from the call, 1 and 10 by default). */
        public JsonObject page(List<JsonObject> rows) {
            return page(rows, Integer.parseInt(params.getOrDefault("pageSize", "10")));
        }

        public JsonObject page(List<JsonObject> rows, int size) {
            int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
            size = Math.max(1, size);
            JsonArray records = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) records.add(rows.get(i));
            JsonObject result = new JsonObject();
            result.addProperty("current", page);
            result.addProperty("pages", (rows.size() + size - 1) / size);
            result.addProperty("size", size);
            result.addProperty("total", rows.size());
            result.add("records", records);
            return result;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public byte[] body() {
            return body;
        }

        /** The device id the app sends in its User-Agent ("qydx_vX_Y/deviceId/Android_vZ/model"). */
        public String device() {
            String[] parts = String.valueOf(header("User-Agent")).split("/");
            return parts.length > 1 ? parts[1] : "";
        }

        /** The session of the cookie ({account, device}); "0403" without a live one. */
        public JsonObject session() {
            JsonObject session = sessions.get(sessionId());
            if (session == null) throw new Fail("0403", "请先登录");
            return session;
        }

        /** The JSESSIONID of the cookie, or "". */
        public String sessionId() {
            String cookie = String.valueOf(header("Cookie"));
            return cookie.startsWith("JSESSIONID=") ? cookie.substring(11) : "";
        }

        /** The logged-in user of the session cookie; "0403" without one. */
        public JsonObject user() {
            return find("users", "account", session().get("account").getAsString());
        }

        public void setCookie(String session) {
            setCookie = session;
        }
    }

    public static final String MAIN_OK = "0000";
    public static final String LIVE_OK = "200";

    private static StandInServer running;

    public final Gson gson = new Gson();
    public JsonObject store;
    /** The address of the main API; files are served below it. */
    public String base;
    /** Served files by path below "files/": uploads, and the pages, media and documents the areas make from the seed. */
    final Map<String, byte[]> served = new HashMap<>();
    /** The course area, whose course rows the home tab's lists show too. */
    CourseApi courses;
    public final Map<String, JsonObject> sessions = new HashMap<>();
    final Map<String, Route> mainRoutes = new LinkedHashMap<>();
    final Map<String, Route> liveRoutes = new LinkedHashMap<>();
    final HttpServer http;
    private final WebSocketServer socket;

    /** Starts the server once per class loader and points the app's base addresses at it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    private StandInServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        reset();
        new AccountApi(this);
        new FriendApi(this);
        new DataApi(this);
        new HomeApi(this);
        new AppApi(this);
        new LiveApi(this);
        courses = new CourseApi(this);
        new MeApi(this);
        new SermonApi(this);
        http.createContext("/live/", exchange -> serve(exchange, liveRoutes, "/live/", LIVE_OK));
        http.createContext("/files/", this::serveFile);
        http.createContext("/", exchange -> serve(exchange, mainRoutes, "/", MAIN_OK));
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        socket = rooms;
        socket.start();
        synchronized (socket) {
            if (!started) socket.wait(10000);
        }
        System.setProperty("daxue.api", base);
        System.setProperty("daxue.live.api", base + "live/");
        System.setProperty("daxue.live.socket", "ws://127.0.0.1:" + socket.getPort());
        System.out.println("stand-in server: " + base + " (live: " + base + "live/, socket: "
                + System.getProperty("daxue.live.socket") + ")");
    }

    /** Back to the seeded store: no sessions, no codes sent. */
    public synchronized void reset() throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(seedFile().toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
        served.clear();
        clockOffset = 0;
        pace = 0;
        if (accounts != null) accounts.codes.clear();
    }

    /** The SMS code last sent to that mobile and not used yet, as its owner would read it. */
    public synchronized String smsCode(String mobile) {
        return accounts.codes.get(mobile).get("code").getAsString();
    }

    private static File seedFile() {
        File dir = new File(System.getProperty("user.dir"));
        for (; dir != null; dir = dir.getParentFile()) {
            File seed = new File(dir, "stubs/server/seed.json");
            if (seed.isFile()) return seed;
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    /** A path ending in "/*" takes any last segment (a path parameter such as an id). */
    public void main(String path, Route route) {
        mainRoutes.put(path, route);
    }

    public void live(String path, Route route) {
        liveRoutes.put(path, route);
    }

    /** The store's array of that name (users, courses, ...). */
    public JsonArray table(String name) {
        return store.getAsJsonArray(name);
    }

    /** The records of the table that the filter takes (none for a table the store lacks). */
    public List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray all = table(table);
        if (all != null) {
            for (JsonElement e : all) if (filter.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The first record of the table whose field has that value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A new session of that user on that device: the JSESSIONID value. */
    public String newSession(JsonObject user, String device) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("account", user.get("account").getAsString());
        session.addProperty("device", device);
        sessions.put(id, session);
        return id;
    }

    /** Serves those bytes at base + "files/" + name (a fresh name per upload); returns that address. */
    public String publish(String name, byte[] bytes) {
        served.put(name, bytes);
        return base + "files/" + name;
    }

    /** Stores an upload under a new name that keeps its extension; returns its address. */
    public String upload(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        return publish("upload/" + UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : fileName.substring(dot)), bytes);
    }

    /** Milliseconds now; tests move the clock with {@link #clockOffset}. */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public volatile long clockOffset;
    /** Bytes a second at which served files go out, as over a phone's network (0: at once); tests that watch a download's progress set it. */
    public volatile int pace;
    AccountApi accounts;
    /** The live-room socket (made by LiveApi). */
    RoomSocket rooms;

    private void serve(HttpExchange exchange, Map<String, Route> routes, String prefix, String ok) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath().substring(prefix.length()).replaceAll("/+", "/");
        JsonObject envelope = new JsonObject();
        Call call = new Call(exchange, path, body);
        Route route = routes.containsKey(path) ? routes.get(path) : routes.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
        try {
            if (route == null) throw new Fail("0404", "no such endpoint: " + path);
            Object result;
            synchronized (this) {
                result = route.handle(call);
            }
            envelope.addProperty("code", ok);
            envelope.addProperty("message", "ok");
            envelope.addProperty("msg", "ok");
            envelope.add("result", gson.toJsonTree(result));
        } catch (Fail f) {
            envelope.addProperty("code", f.code);
            envelope.addProperty("message", f.getMessage());
            envelope.addProperty("msg", f.getMessage());
        }
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        if (call.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + call.setCookie + "; Path=/");
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A served file's bytes with a type by its extension, or 404. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        byte[] bytes;
        synchronized (this) {
            bytes = served.get(name);
        }
        readAll(exchange.getRequestBody());
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        if (name.endsWith(".html")) type = "text/html;charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, bytes.length);
        long begun = System.currentTimeMillis();
        try (OutputStream os = exchange.getResponseBody()) {
            for (int at = 0; at < bytes.length; at += 1024) {
                if (pace > 0) sleep(begun + (at + 1024L) * 1000 / pace - System.currentTimeMillis());
                os.write(bytes, at, Math.min(1024, bytes.length - at));
                os.flush();
            }
        }
    }

    private static void sleep(long millis) throws IOException {
        try {
            if (millis > 0) Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    volatile boolean started;
}
