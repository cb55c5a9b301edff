/*
 * Stand-in for the app's backend server, which cannot be had: a small working replacement on the
 * JDK's HTTP server. State lives in memory, seeded from /server-data.json on the class path.
 * Every /api request is signed ("module,action," + sign key, MD5) and answers the JSON envelope
 * {"code","msg","data"}; /h5 pages and /img pictures are served beside it. The endpoints are
 * listed in AccountApi and GoodsApi.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final long DAY = 24L * 60 * 60 * 1000;
    /** The whole state: the seed file, changed in place by the requests. */
    static JsonObject db;
    /** token -> user, and the one-off states of the authorisation pages -> user. */
    static final Map<String, JsonObject> tokens = new HashMap<>();
    static final Map<String, JsonObject> authStates = new HashMap<>();
    static int nextId;
    /** The names of the parameters that the requests since the start carried. */
    private static final java.util.Set<String> paramNames = new java.util.HashSet<>();
    private static HttpServer server;
    private static ExecutorService executor;

    /**
     * Starts the server on the port (0 = a free one) with fresh state and returns the bound port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        load();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Whether any request since the start carried the parameter. */
    public static synchronized boolean received(String param) {
        return paramNames.contains(param);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend server replacement on http://localhost:" + port + "/");
    }

    private static void load() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/server-data.json")) {
            if (in == null) throw new IOException("server-data.json is not on the class path");
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        tokens.clear();
        authStates.clear();
        paramNames.clear();
        nextId = 1;
        for (String list : new String[]{"users", "orders", "profits", "cash", "golds", "messages", "materials"}) {
            for (JsonObject o : objects(arr(db, list))) o.addProperty("t", seedTime(o));
        }
        long now = System.currentTimeMillis();
        for (String ch : new String[]{"tb", "jd", "pdd"}) {
            for (JsonObject g : objects(arr(db, ch))) {
                long end = now + g.get("end_days").getAsLong() * DAY;
                if (ch.equals("tb")) {
                    g.addProperty("ctype", g.get("isTmall").getAsInt() == 1 ? 2 : 1);
                    g.addProperty("quan_time", fmt(end, "yyyy-MM-dd"));
                    g.addProperty("quan_link", "{host}/h5/coupon?gid=" + s(g, "goodsID"));
                } else {
                    g.addProperty("ctype", ch.equals("jd") ? 3 : 4);
                    g.addProperty("endTime", end / 1000);
                }
            }
        }
    }

    /** "days_ago" (from now) or "months_ago" + "day" (a calendar day of an earlier month). */
    private static long seedTime(JsonObject o) {
        if (o.has("months_ago")) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -o.get("months_ago").getAsInt());
            c.set(Calendar.DAY_OF_MONTH, Math.min(o.get("day").getAsInt(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            c.set(Calendar.HOUR_OF_DAY, 12);
            return c.getTimeInMillis();
        }
        return System.currentTimeMillis() - (o.has("days_ago") ? o.get("days_ago").getAsLong() : 0) * DAY;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = "http://" + (host == null ? "localhost:" + ex.getLocalAddress().getPort() : host);
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            synchronized (BackendServer.class) {
                Req r = new Req(params(ex), ex.getRequestHeaders().getFirst("Authorization"));
                paramNames.addAll(r.params.keySet());
                if (path.equals("/h5/download/app.apk")) {
                    send(ex, 200, "application/vnd.android.package-archive",
                            "placeholder: the server replacement holds no package".getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/h5/") || path.equals("/api/detail/article")) {
                    String[] page = Pages.page(path, r);
                    send(ex, page[0] == null ? 404 : 200, "text/html; charset=utf-8",
                            html(page[0] == null ? "页面不存在" : page[0], page[1]).replace("{host}", host).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/api/") && path.split("/").length == 4) {
                    String[] seg = path.split("/");
                    String json = GSON.toJson(api(seg[2], seg[3], r)).replace("{host}", host);
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject api(String module, String action, Req r) {
        if (!md5(module + "," + action + "," + s(db, "sign_key")).equals(r.p("sign"))) {
            return fail(403, "sign error");
        }
        try {
            String route = module + "/" + action;
            JsonObject answer = AccountApi.handle(route, r);
            if (answer == null) answer = GoodsApi.handle(route, r);
            return answer == null ? fail(404, "接口不存在") : answer;
        } catch (Refusal refusal) {
            return refusal.body;
        }
    }

    /** Query and url-encoded form body of a request; the body wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), map);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void decode(String raw, Map<String, String> map) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + (body == null ? "" : body) + "</body></html>";
    }

    /** A 64 x 64 PNG of one colour taken from the picture's name. */
    static byte[] png(String name) throws IOException {
        int hash = name.hashCode();
        byte[] rgb = {(byte) (80 + (hash & 0x7f)), (byte) (80 + ((hash >> 8) & 0x7f)), (byte) (80 + ((hash >> 16) & 0x7f))};
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(rgb);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(file, "IHDR", header.toByteArray());
        chunk(file, "IDAT", pixels.toByteArray());
        chunk(file, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream file, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(file);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- one request ----

    static class Req {
        final Map<String, String> params;
        final String token;

        Req(Map<String, String> params, String authorization) {
            this.params = params;
            this.token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
        }

        String p(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        int i(String key, int fallback) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user, or null. */
        JsonObject optUser() {
            return tokens.get(token);
        }

        JsonObject user() {
            JsonObject user = optUser();
            if (user == null) throw refuse(401, "请登录");
            return user;
        }

        /** One page of the list: page is 1-based, the size comes from each, pagesize or pageSize. */
        JsonArray page(List<? extends JsonElement> all) {
            int size = i("each", i("pagesize", i("pageSize", 10)));
            int from = (Math.max(i("page", 1), 1) - 1) * Math.max(size, 1);
            JsonArray out = new JsonArray();
            for (int k = from; k < all.size() && k < from + size; k++) out.add(all.get(k));
            return out;
        }
    }

    static class Refusal extends RuntimeException {
        final JsonObject body;

        Refusal(JsonObject body) {
            super(body.get("msg").getAsString(), null, false, false);
            this.body = body;
        }
    }

    // ---- answers ----

    static JsonObject ok(String msg, Object data) {
        JsonObject answer = fail(200, msg);
        answer.add("data", data instanceof JsonElement ? (JsonElement) data
                : data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return answer;
    }

    static JsonObject ok(Object data) {
        return ok("ok", data);
    }

    static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    static Refusal refuse(int code, String msg) {
        return new Refusal(fail(code, msg));
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            Object v = keyValues[k + 1];
            o.add((String) keyValues[k], v instanceof JsonElement ? (JsonElement) v
                    : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    // ---- state helpers ----

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    /** A value as text ("" when absent or null). */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String newId() {
        return String.valueOf(nextId++);
    }

    static String newSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static JsonObject userBy(String key, String value) {
        for (JsonObject u : objects(arr(db, "users"))) {
            if (!value.isEmpty() && s(u, key).equals(value)) return u;
        }
        return null;
    }

    /** The goods of a channel ("tb", "jd", "pdd") with that id, or null. */
    static JsonObject goods(String channel, String id) {
        if (!channel.matches("tb|jd|pdd")) return null;
        for (JsonObject g : objects(arr(db, channel))) {
            if (!id.isEmpty() && (s(g, "goodsID").equals(id) || s(g, "skuId").equals(id))) return g;
        }
        return null;
    }

    /** A goods object as the app sees it, without the server's own keys. */
    static JsonObject pub(JsonObject g) {
        JsonObject copy = g.deepCopy();
        for (String key : new String[]{"tbk_pwd", "lists", "shop", "end_days"}) copy.remove(key);
        return copy;
    }

    static JsonArray split(String commaList) {
        JsonArray out = new JsonArray();
        for (String part : commaList.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    /** Records a dated event of the user (look, share) that the daily tasks count. */
    static void event(JsonObject user, String kind) {
        arr(user, "events").add(obj("k", kind, "t", System.currentTimeMillis()));
    }

    // ---- time ----

    static String fmt(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    static long t(JsonObject o) {
        return o.has("t") ? o.get("t").getAsLong() : 0;
    }

    /** Days between the record's day and today (0 = today, 1 = yesterday). */
    static long daysAgo(long time) {
        ZoneId zone = ZoneId.systemDefault();
        return Instant.now().atZone(zone).toLocalDate().toEpochDay()
                - Instant.ofEpochMilli(time).atZone(zone).toLocalDate().toEpochDay();
    }

    /** Calendar months between the record's month and this month (0 = this month). */
    static int monthsAgo(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int then = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        c.setTimeInMillis(System.currentTimeMillis());
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) - then;
    }
}
