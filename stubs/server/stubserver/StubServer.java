/*
 * Stand-in for the app's backend, which can't be had: a small working HTTP server (JDK httpserver + Gson)
 * that serves the paths of APIService with real behaviour, state in memory, seeded from seed.json.
 * Run alone: see README.md. Tests start it in-process on a free port.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {

    /** Answers the data of a request, or throws Refusal for success 0 with a message. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An app-level refusal: HTTP 200 with success 0 and msg. */
    public static class Refusal extends RuntimeException {
        public Refusal(String msg) {
            super(msg);
        }
    }

    public static class Request {
        public final String method;
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Request(String method) {
            this.method = method;
        }

        /** A path, query or form value; null when absent. */
        public String s(String name) {
            if (path.containsKey(name)) {
                return path.get(name);
            }
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public int i(String name, int defValue) {
            String value = s(name);
            try {
                return value == null || value.isEmpty() ? defValue : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }

        public List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] parts, Request request) {
            if (!this.method.equals(method) || parts.length != segments.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    request.path.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    request.path.clear();
                    return false;
                }
            }
            return true;
        }
    }

    public static final Gson GSON = new Gson();

    public final JsonObject db;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> storedFiles = new HashMap<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        String seed = read(StubServer.class.getResourceAsStream("/seed.json"));
        db = JsonParser.parseString(seed.replace("{base}", baseUrl().replaceAll("/$", ""))).getAsJsonObject();
        CommonApi.register(this);
        HomeApi.register(this);
        ArticleApi.register(this);
        EventApi.register(this);
        RankingVideoApi.register(this);
        ContentApi.register(this);
        AccountApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = new StubServer(port);
        stub.start();
        System.out.println("Stub server listening on " + stub.baseUrl());
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's RetrofitClient takes, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    public void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    /** Stores an uploaded file and answers the absolute URL that serves it. */
    public synchronized String storeFile(String name, byte[] content) {
        String key = storedFiles.size() + 1 + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        storedFiles.put(key, content);
        return baseUrl() + "files/" + key;
    }

    // ---------------------------------------------------------------- data helpers

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** The next id of a table: one more than the largest. */
    public int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** The rows of a table that pass the test, in table order. */
    public List<JsonElement> select(String table, Predicate<JsonObject> test) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                rows.add(e);
            }
        }
        return rows;
    }

    /** The rows newest first: by the field, descending; among equals the later stored first. */
    public static List<JsonElement> newestFirst(List<JsonElement> rows, String field) {
        List<JsonElement> sorted = new ArrayList<>(rows);
        java.util.Collections.reverse(sorted);
        sorted.sort((a, b) -> Long.compare(num(b.getAsJsonObject(), field), num(a.getAsJsonObject(), field)));
        return sorted;
    }

    public static JsonArray array(List<JsonElement> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** A number field of a row; 0 when the row or the field is absent or null. */
    public static long num(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsLong() : 0;
    }

    /** A text field of a row; "" when the row or the field is absent or null. */
    public static String str(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** Now, in epoch seconds as the app reads times. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A value that must be present and non-blank, else a refusal with the message. */
    public static String required(Request request, String name, String msg) {
        String value = request.s(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(msg);
        }
        return value.trim();
    }

    // ---------------------------------------------------------------- verification codes

    private final Random random = new Random();

    /**
     * Issues a 6-digit code for the purpose ("login", "signup", "forget", "tel") and phone number, replacing
     * an earlier one. No SMS here: the console line stands in for it.
     */
    public String issueCode(String purpose, String tel, int userId) {
        String code = String.format("%06d", random.nextInt(1000000));
        table("codes").remove(findCode(purpose, tel));
        JsonObject row = new JsonObject();
        row.addProperty("purpose", purpose);
        row.addProperty("tel", tel);
        row.addProperty("user_id", userId);
        row.addProperty("code", code);
        table("codes").add(row);
        System.out.println("[SMS] " + purpose + " " + tel + " code " + code);
        return code;
    }

    /** The code last issued for the purpose and phone number and not yet used, or null (for tests). */
    public synchronized String code(String purpose, String tel) {
        JsonObject row = findCode(purpose, tel);
        return row == null ? null : str(row, "code");
    }

    /** Uses up the code for the purpose and phone number (and user, for "tel"), else a refusal. */
    public void useCode(String purpose, String tel, int userId, String code) {
        JsonObject row = findCode(purpose, tel);
        if (row == null || code == null || !str(row, "code").equals(code.trim()) || num(row, "user_id") != userId) {
            throw new Refusal("验证码错误");
        }
        table("codes").remove(row);
    }

    private JsonObject findCode(String purpose, String tel) {
        for (JsonElement e : table("codes")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "purpose").equals(purpose) && str(row, "tel").equals(tel)) {
                return row;
            }
        }
        return null;
    }

    /** A page of rows: items and list carry the same rows, total counts all rows, limit is the page size. */
    public static JsonObject page(List<JsonElement> rows, int page, int limit) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (page - 1) * limit);
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) {
            items.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.add("list", items);
        result.addProperty("total", rows.size());
        result.addProperty("limit", limit);
        result.addProperty("page", page);
        return result;
    }

    /** The request token the app sends for an SMS code: lower-case MD5 of the phone number and today's date. */
    public static String token(String tel) {
        return md5(tel + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /** Signs the user in: a new random token, kept on the user's row, that the app sends with its requests. */
    public synchronized String issueToken(JsonObject user) {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        user.addProperty("token", token.toString());
        return token.toString();
    }

    /** The user whose id and token match, else a refusal. */
    public JsonObject checkToken(int userId, String token) {
        JsonObject user = find("users", "id", userId);
        if (user == null || token == null || token.isEmpty() || !str(user, "token").equals(token)) {
            throw new Refusal("登录已失效，请重新登录");
        }
        return user;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String uriPath = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (uriPath.startsWith("files/")) {
                InputStream seeded = StubServer.class.getResourceAsStream("/" + uriPath);
                byte[] file = seeded != null ? readBytes(seeded) : storedFiles.get(uriPath.substring(6));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Request request = new Request(exchange.getRequestMethod());
            parseQuery(exchange.getRequestURI().getRawQuery(), request);
            byte[] body = readBytes(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, request);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), request);
            }
            String[] parts = uriPath.split("/");
            // Fixed paths first, so that author/news is not taken for author/{user_id}.
            for (boolean fixed : new boolean[]{true, false}) {
                for (Route route : routes) {
                    if (fixed == !String.join("/", route.segments).contains("{") && route.matches(request.method, parts, request)) {
                        send(exchange, 200, answer(route.handler, request).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                        return;
                    }
                }
            }
            send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private synchronized String answer(Handler handler, Request request) throws Exception {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 200);
        try {
            Object data = handler.handle(request);
            envelope.addProperty("success", 1);
            envelope.addProperty("msg", "");
            envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (Refusal refusal) {
            envelope.addProperty("success", 0);
            envelope.addProperty("msg", refusal.getMessage());
        }
        return GSON.toJson(envelope);
    }

    private static void parseQuery(String query, Request request) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            request.params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }
}
