// Stand-in for the OTT API server (OTTService.svc and Client.svc): JDK HttpServer on 127.0.0.1 answering the app's request names from data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Host 1 is served under {@code /OTTService.svc} (requests {@code POST /OTTService.svc/restService/<Name>}),
 * host 2 under {@code /Client.svc} (requests {@code POST /Client.svc/json/<Name>}). Files: the daily EPG
 * {@code GET [/OTTResources]/channelepg/<operator>/<yyyyMMdd>.txt} and the texts
 * {@code GET /OTTResources/localization/<file>}, the skin's images {@code GET /OTTResources/images/skin/<key>.png} and every
 * other image {@code GET /OTTResources/images/<kind>/<name>.png}, also through the transcoder
 * {@code GET /OTTResources/images?path=<url>&width=<w>&height=<h>}; the UGC file upload is {@code POST /Upload}.
 * Every answer is computed from the request, the data file and the state the requests built up.
 */
public class OttStandInServer {

    public static final int DEFAULT_PORT = 8089;
    static final String HOST1 = "/OTTService.svc", HOST2 = "/Client.svc";
    /** Days of EPG on each side of today. */
    static final int EPG_DAYS = 7;

    private static OttStandInServer running;

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Function<Req, JsonObject>> api = new HashMap<>();
    private final ZoneId zone = ZoneId.systemDefault();
    private final long startTime = System.currentTimeMillis();
    private final Random random = new Random();

    // state built up by requests
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final Map<String, Object[]> loginPins = new ConcurrentHashMap<>();
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> uploads = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    public static synchronized OttStandInServer start(int port) throws IOException {
        if (running == null) {
            running = new OttStandInServer(port, null);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Base URL of host 1 (the app's API base), e.g. http://127.0.0.1:8089/OTTService.svc */
    public static String host1Url() {
        return "http://127.0.0.1:" + running.http.getAddress().getPort() + HOST1;
    }

    /** Base URL of host 2 (GrantAccess, consents, UGC), e.g. http://127.0.0.1:8089/Client.svc */
    public static String host2Url() {
        return "http://127.0.0.1:" + running.http.getAddress().getPort() + HOST2;
    }

    /** Arguments: [port] [data file]; without a data file the one on the class path is used. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        running = new OttStandInServer(port, args.length > 1 ? args[1] : null);
        System.out.println("OTT stand-in server: host 1 " + host1Url() + ", host 2 " + host2Url());
    }

    OttStandInServer(int port, String dataFile) throws IOException {
        InputStream in = dataFile != null ? Files.newInputStream(Paths.get(dataFile))
                : OttStandInServer.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IOException("data.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // recordings in the data are "<channel>@<day from today>@<HH:mm>"
        for (JsonElement a : arr(data, "accounts")) {
            JsonArray ids = new JsonArray();
            for (JsonElement rec : arr(a.getAsJsonObject(), "Recordings")) {
                String[] p = rec.getAsString().split("@");
                ids.add(p.length < 3 ? rec.getAsString() : p[0] + "-" + LocalDate.now(zone).plusDays(Integer.parseInt(p[1]))
                        .atTime(LocalTime.parse(p[2])).format(ID_TIME));
            }
            a.getAsJsonObject().add("Recordings", ids);
        }
        registerCustomerCalls();
        registerChannelCalls();
        registerVodCalls();
        registerOtherCalls();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ott-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
            byte[] body = readAll(ex.getRequestBody());
            Matcher epg = Pattern.compile(".*/channelepg/([^/]+)/(\\d{8})\\.txt").matcher(path);
            if ("GET".equals(ex.getRequestMethod())) {
                if (epg.matches()) {
                    send(ex, 200, "text/plain", epgFile(LocalDate.parse(epg.group(2), DateTimeFormatter.BASIC_ISO_DATE), base));
                } else if (path.startsWith("/OTTResources/localization/")) {
                    InputStream res = OttStandInServer.class.getResourceAsStream(path.substring(path.lastIndexOf('/') + 1));
                    send(ex, res != null ? 200 : 404, "text/plain; charset=utf-8",
                            res != null ? readAll(res) : ("No file " + path).getBytes(StandardCharsets.UTF_8));
                } else if (path.matches("/OTTResources/vod/[^/]+/film\\.mp4")) {
                    send(ex, 200, "video/mp4", readAll(OttStandInServer.class.getResourceAsStream("film.dat")));
                } else if (path.matches("/OTTResources/images/skin/\\w+\\.png")) {
                    send(ex, 200, "image/png", skinImage(path.substring(path.lastIndexOf('/') + 1, path.length() - 4)));
                } else if (path.matches("/OTTResources/images(/\\w+/[^/]+)?")) {
                    send(ex, 200, "image/png", dataImage(path, query(ex.getRequestURI().getRawQuery())));
                } else if (path.endsWith("/autocomplete")) {
                    send(ex, 200, "application/json", autocomplete(query(ex.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith("/ping")) {
                    send(ex, 200, "text/plain", ping(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", ("No file " + path).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.endsWith("/Upload")) {
                send(ex, 200, "application/json", upload(ex.getRequestURI().getRawQuery(), body).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name;
            if (path.startsWith(HOST1 + "/restService/")) {
                name = path.substring((HOST1 + "/restService/").length());
            } else if (path.startsWith(HOST2 + "/")) {
                name = path.substring(HOST2.length() + 1);
            } else {
                name = path;
            }
            name = name.trim();
            Function<Req, JsonObject> call = api.get(name);
            if (call == null) {
                JsonObject err = new JsonObject();
                err.addProperty("Error", "Unknown request name: " + name);
                send(ex, 404, "application/json", err.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Req req = new Req(name, json, ex.getRequestHeaders().getFirst("Authorization"), base);
            JsonObject answer;
            synchronized (this) {
                answer = call.apply(req);
            }
            send(ex, 200, "application/json; charset=utf-8", resolve(answer, base).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            JsonObject err = new JsonObject();
            err.addProperty("Error", String.valueOf(e));
            send(ex, 500, "application/json", err.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The skin's picture for a key: one solid shape in the key's own colour and form, with the key's word
     * (icon_play_next: "play next") cut through it, so it stays readable however the app tints it;
     * the backgrounds are a plain dark fill.
     */
    static byte[] skinImage(String key) throws IOException {
        return skinImage(key, 0, 0);
    }

    /**
     * Any other image the data names (posters, tiles, channel logos, marketing, promo, ...), drawn as the skin's
     * with its file name's word (sport-paket: "sport paket"): asked for directly, a poster 200×300 and the others
     * 320×180; through the transcoder (its path the image's url, or again such a request), in the size it asks for.
     */
    static byte[] dataImage(String path, Map<String, String> q) throws IOException {
        for (String p = q.get("path"); p != null; p = query(p.replaceFirst("^[^?]*\\??", "")).get("path")) {
            path = p.replaceFirst("\\?.*", "");
        }
        boolean poster = path.contains("/posters/");
        int w = q.getOrDefault("width", "").matches("[1-9]\\d*") ? Integer.parseInt(q.get("width")) : poster ? 200 : 320;
        int h = q.getOrDefault("height", "").matches("[1-9]\\d*") ? Integer.parseInt(q.get("height")) : w * (poster ? 3 : 9) / (poster ? 2 : 16);
        return skinImage(path.replaceAll(".*/|\\.\\w+$", ""), w, h);
    }

    /**
     * Given a size (another image the data names): a plain rectangle, square or rounded, of that size, its colour
     * spread so that names a character apart (mov-1, mov-2) differ, the word drawn on it in black or white.
     */
    static byte[] skinImage(String key, int width, int height) throws IOException {
        System.setProperty("java.awt.headless", "true");
        boolean back = width == 0 && key.startsWith("background");
        int w = width > 0 ? width : back ? 320 : key.equals("logo") ? 144 : 64, h = height > 0 ? height : back ? 180 : key.equals("logo") ? 48 : 64;
        int hash = key.hashCode() * (width > 0 ? 0x9E3779B1 : 1);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color fill = back ? new Color(0x0B1A2E) : Color.getHSBColor((hash & 0xFF) / 256f, 0.7f, 0.85f);
        g.setColor(fill);
        int form = back ? 0 : Math.floorMod(hash >> 8, width > 0 ? 2 : 3);
        if (form == 2) g.fillOval(0, 0, w, h);
        else g.fillRoundRect(0, 0, w, h, form * h / 3, form * h / 3);
        if (!back) {
            String[] lines = key.replaceFirst("^icon_(tile_)?", "").replace('-', ' ').split("_");
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 100));
            int widest = 1;
            for (String line : lines) widest = Math.max(widest, g.getFontMetrics().stringWidth(line));
            float size = Math.min(100f * w * (form == 2 ? 0.7f : 0.86f) / widest, h * 0.55f / lines.length);
            g.setFont(g.getFont().deriveFont(size));
            if (width == 0) g.setComposite(AlphaComposite.DstOut);
            else g.setColor(fill.getRed() * 299 + fill.getGreen() * 587 + fill.getBlue() * 114 > 150000 ? Color.BLACK : Color.WHITE);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], (w - g.getFontMetrics().stringWidth(lines[i])) / 2,
                        h / 2 + (int) (size * (i - (lines.length - 1) / 2f + 0.35f)));
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: its JSON body, the clientData block some calls send, and the Authorization header. */
    static final class Req {
        final String name, auth, base;
        final JsonObject body, client;

        Req(String name, JsonObject body, String auth, String base) {
            this.name = name;
            this.body = body;
            this.auth = auth;
            this.base = base;
            this.client = body.has("clientData") && body.get("clientData").isJsonObject()
                    ? body.getAsJsonObject("clientData") : new JsonObject();
        }

        /** A field of the body, else of clientData, else of the nested "request"/"req" block. */
        String field(String key) {
            for (JsonObject o : new JsonObject[]{body, client, block("request"), block("req")}) {
                JsonElement e = o.get(key);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return null;
        }

        JsonObject block(String key) {
            JsonElement e = body.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A list sent either as a JSON array or as a string holding one. */
        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            String v = field(key);
            if (v != null && v.trim().startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) {
                    out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
            }
            return out;
        }
    }

    // ------------------------------------------------------------------ envelopes and values

    /** {"<Name>Result": value} */
    static JsonObject plain(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name + "Result", value == null ? JsonNull.INSTANCE : value);
        if (name.startsWith("json/")) {
            o.add("Result", value == null ? JsonNull.INSTANCE : value);
        }
        return o;
    }

    static JsonObject plain(String name, Object value) {
        return plain(name, value instanceof JsonElement ? (JsonElement) value : prim(value));
    }

    /** {"<Name>Result": {"ErrorCode": 0, "ErrorDescription": null, "Result": value}} */
    static JsonObject wrapped(String name, Object value) {
        JsonObject w = new JsonObject();
        w.addProperty("ErrorCode", 0);
        w.add("ErrorDescription", JsonNull.INSTANCE);
        w.add("Result", value instanceof JsonElement ? (JsonElement) value : prim(value));
        return plain(name, w);
    }

    /** An error in the form the request classes turn into CloudServiceException. */
    static JsonObject error(String name, int code, String description) {
        JsonObject w = new JsonObject();
        w.addProperty("ErrorCode", code);
        w.addProperty("ErrorDescription", description);
        JsonObject o = new JsonObject();
        o.add(name + "Result", w);
        if (name.startsWith("json/")) {
            o.addProperty("ErrorCode", code);
            o.addProperty("ErrorDescription", description);
            o.add("Result", JsonNull.INSTANCE);
        }
        return o;
    }

    static JsonElement prim(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A date as the app's Gson and Jackson readers take it: "/Date(ms+hhmm)/" in the server's zone. */
    static String date(long ms) {
        int offset = TimeZone.getDefault().getOffset(ms) / 60000;
        return String.format("/Date(%d%s%02d%02d)/", ms, offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
    }

    static final Pattern NOW = Pattern.compile("@now(?:([+-]\\d+)([dhm]))?");

    /** Data-file times "@now", "@now-10d", "@now+2h" are relative to the moment of the answer. */
    static long when(String s) {
        Matcher m = NOW.matcher(s);
        if (!m.matches()) throw new IllegalArgumentException(s);
        long n = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
        long unit = m.group(2) == null ? 0 : "d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L;
        return System.currentTimeMillis() + n * unit;
    }

    /** Copy of an answer with data-file times made dates and "@base" made this server's address. */
    static JsonElement resolve(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_")) o.add(en.getKey(), resolve(en.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(resolve(x, base)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (NOW.matcher(s).matches()) return new JsonPrimitive(date(when(s)));
            if (s.contains("@base")) return new JsonPrimitive(s.replace("@base", base));
        }
        return e;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** The array under key, created when missing (state kept in the data objects). */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject map(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    static boolean has(JsonArray a, String s) {
        return a.contains(new JsonPrimitive(s));
    }

    static boolean remove(JsonArray a, String s) {
        return a.remove(new JsonPrimitive(s));
    }

    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) c.add(k, o.get(k).deepCopy());
        }
        return c;
    }

    JsonObject find(String list, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr(data, list)) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    String setting(String key) {
        return str(map(data, "settings"), key);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newId(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & 0xffffffffffffL);
    }

    // ------------------------------------------------------------------ customers, devices, sessions

    JsonObject account(String ref) {
        for (JsonElement e : arr(data, "accounts")) {
            if (str(e.getAsJsonObject().getAsJsonObject("Customer"), "ReferenceID").equals(ref)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject cust(JsonObject account) {
        return account.getAsJsonObject("Customer");
    }

    /** The customer a request speaks for: by access token, by device session, or by reference id with its password. */
    JsonObject who(Req r) {
        if (r.auth != null && r.auth.startsWith("Client ")) {
            Object[] t = tokens.get(r.auth.substring(7).trim());
            if (t != null && (Long) t[1] > System.currentTimeMillis()) return account((String) t[0]);
        }
        JsonObject device = r.field("deviceSerial") == null ? null : devices.get(r.field("deviceSerial"));
        if (device != null && str(device, "CustomerRef") != null) return account(str(device, "CustomerRef"));
        JsonObject a = account(String.valueOf(r.field("customerReferenceID")));
        if (a != null && str(cust(a), "Password").equals(r.field("password"))) return a;
        return null;
    }

    List<JsonObject> devicesOf(String ref) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices.values()) {
            if (ref.equals(str(d, "CustomerRef"))) out.add(d);
        }
        out.sort(Comparator.comparing(d -> str(d, "Serial")));
        return out;
    }

    /** The account's subscriptions: the operator's packages with the account's dates. */
    List<JsonObject> subscriptions(JsonObject account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(account, "Subscriptions")) {
            JsonObject own = e.getAsJsonObject();
            JsonObject pack = find("subscriptions", "ReferenceID", str(own, "ReferenceID"));
            JsonObject s = pack.deepCopy();
            s.add("DateStart", own.get("DateStart"));
            s.add("DateEnd", own.get("DateEnd"));
            s.addProperty("SubscriptionReferenceID", str(cust(account), "ReferenceID") + "-" + str(own, "ReferenceID"));
            out.add(s);
        }
        return out;
    }

    static boolean active(JsonObject sub) {
        long now = System.currentTimeMillis();
        return when(str(sub, "DateStart")) <= now && now <= when(str(sub, "DateEnd"));
    }

    /** Whether an active subscription of the account lists id under key (channels or videostores). */
    boolean covers(JsonObject account, String key, String id) {
        for (JsonObject s : subscriptions(account)) {
            if (active(s) && has(arr(s, key), id)) return true;
        }
        return false;
    }

    int npvrHours(JsonObject account) {
        int h = num(cust(account), "NPVRHours");
        for (JsonObject s : subscriptions(account)) {
            if (active(s) && bool(s, "Npvr")) h += num(s, "NpvrHours");
        }
        return h;
    }

    double recordedHours(JsonObject account) {
        double h = 0;
        for (JsonElement id : arr(account, "Recordings")) {
            JsonObject e = emission(id.getAsString());
            if (e != null) h += (when2(e, "TimeEnd") - when2(e, "TimeStart")) / 3600000.0;
        }
        return h;
    }

    /** The Customer object as the login calls return it, with the values that depend on device and state. */
    JsonObject customerJson(JsonObject account, Req r, String serial) {
        JsonObject c = cust(account).deepCopy();
        JsonObject device = serial == null ? null : devices.get(serial);
        String ref = str(c, "ReferenceID");
        int limit = num(c, "DeviceInstanceLimit");
        c.addProperty("DeviceSerial", serial);
        c.addProperty("DeviceInstanceName", device == null ? null : str(device, "Name"));
        c.addProperty("AvailableSlots", Math.max(0, limit - devicesOf(ref).size()));
        c.addProperty("OperatorReferenceID", r.field("operatorExternalID") != null ? r.field("operatorExternalID") : r.field("operatorReferenceID"));
        c.addProperty("OperatorName", str(map(data, "operator"), "Name"));
        int hours = npvrHours(account);
        c.addProperty("NPVRHours", hours);
        c.addProperty("NPVRLeft", String.format(java.util.Locale.ROOT, "%.1f", Math.max(0, hours - recordedHours(account))));
        long end = 0;
        int channels = 0;
        for (JsonObject s : subscriptions(account)) {
            end = Math.max(end, when(str(s, "DateEnd")));
            if (active(s)) channels += arr(s, "ChannelReferenceIDs").size();
        }
        c.addProperty("Subscribed", channels > 0);
        c.addProperty("NumberOfChannelsAvailable", channels);
        c.addProperty("SubscriptionExpirationDate", end == 0 ? null : date(end));
        JsonObject lang = find("languages", "LanguageReferenceID", str(account, "LanguageReferenceID"));
        c.addProperty("LanguageExternalID", str(lang, "LanguageReferenceID"));
        c.addProperty("LanguageCode", str(lang, "LanguageCode"));
        c.addProperty("LocalizationLastChangeTime", date(startTime));
        c.add("SkinLastChangeTime", map(data, "skin").get("ChangeTime"));
        c.add("Critical", map(data, "operator").get("Critical"));
        c.add("CurrentVersion", map(data, "operator").get("CurrentVersion"));
        return c;
    }

    /** The login answer: {"<Name>Result": {"ServerTime": ..., "myCustomer": {...}}}. */
    JsonObject loginAnswer(String name, JsonObject myCustomer) {
        return plain(name, loginResult(myCustomer));
    }

    static JsonObject loginResult(JsonObject myCustomer) {
        JsonObject result = new JsonObject();
        result.addProperty("ServerTime", date(System.currentTimeMillis()));
        result.add("myCustomer", myCustomer);
        return result;
    }

    /** A refused login: the code travels in OperatorReferenceID (LoginResultStatus.getForLoginErrorCode). */
    static JsonObject refusal(String code) {
        JsonObject c = new JsonObject();
        c.addProperty("OperatorReferenceID", code);
        return c;
    }

    /** Binds the device to the account, or gives the refusal code when the account's device slots are full. */
    String bindDevice(JsonObject account, String serial, Req r) {
        String ref = str(cust(account), "ReferenceID");
        JsonObject d = devices.computeIfAbsent(serial, k -> newDevice(k, r));
        if (!ref.equals(str(d, "CustomerRef"))) {
            if (devicesOf(ref).size() >= num(cust(account), "DeviceInstanceLimit")) return "-3";
            d.addProperty("CustomerRef", ref);
            d.addProperty("SerialChangeDate", date(System.currentTimeMillis()));
        }
        if (r.field("deviceType") != null) d.addProperty("DeviceType", r.field("deviceType"));
        return null;
    }

    JsonObject newDevice(String serial, Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("Serial", serial);
        d.addProperty("ReferenceID", "di-" + serial);
        d.addProperty("DeviceType", r.field("deviceType"));
        d.addProperty("Name", r.field("clientType"));
        d.addProperty("SerialChangeDate", date(System.currentTimeMillis()));
        return d;
    }

    JsonObject login(Req r) {
        String user = r.field("username"), pass = r.field("password");
        JsonObject account = null;
        boolean anonymous = user != null && user.startsWith("anonymous") && "true".equalsIgnoreCase(setting("AnonymousMode"));
        for (JsonElement e : arr(data, "accounts")) {
            JsonObject c = cust(e.getAsJsonObject());
            if (anonymous ? bool(c, "Anonymous") : str(c, "Username").equalsIgnoreCase(String.valueOf(user))) account = e.getAsJsonObject();
        }
        if (account == null || !anonymous && bool(cust(account), "Anonymous")
                || !anonymous && !str(cust(account), "Password").equals(pass)) {
            return loginAnswer(r.name, refusal("-1"));
        }
        if (!bool(cust(account), "Active")) return loginAnswer(r.name, refusal("-11"));
        String serial = r.field("deviceSerial");
        if (serial == null || serial.isEmpty()) serial = newId("dev-");
        String refused = bindDevice(account, serial, r);
        return loginAnswer(r.name, refused != null ? refusal(refused) : customerJson(account, r, serial));
    }

    private void registerCustomerCalls() {
        api.put("DeviceGetUniqueIdentifier", r -> {
            String serial = newId("dev-");
            devices.put(serial, newDevice(serial, r));
            // asked with a customer's credentials (LoginHelper.LoginTask), the new device is his, so the home layout fetched next is the customer's
            for (JsonElement e : arr(data, "accounts")) {
                JsonObject c = cust(e.getAsJsonObject());
                if (String.valueOf(r.field("username")).equalsIgnoreCase(str(c, "Username")) && str(c, "Password").equals(r.field("password"))) bindDevice(e.getAsJsonObject(), serial, r);
            }
            return plain(r.name, serial);
        });
        api.put("CustomerLoginGlobal", this::login);
        api.put("CustomerGetByDeviceIdentifierWithoutOutputParamsV106DRM", r -> {
            String serial = r.field("deviceSerial");
            if (r.field("loginPin") != null) {
                Object[] pin = loginPins.remove(r.field("loginPin"));
                if (pin == null) return loginAnswer(r.name, refusal("-18"));
                if ((Long) pin[1] < System.currentTimeMillis()) return loginAnswer(r.name, refusal("-17"));
                if (serial == null || serial.isEmpty()) serial = newId("dev-");
                String refused = bindDevice(account((String) pin[0]), serial, r);
                if (refused != null) return loginAnswer(r.name, refusal(refused));
            }
            JsonObject d = serial == null ? null : devices.get(serial);
            JsonObject account = d == null || str(d, "CustomerRef") == null ? null : account(str(d, "CustomerRef"));
            return loginAnswer(r.name, account == null ? new JsonObject() : customerJson(account, r, serial));
        });
        api.put("CustomerGetByDeviceIdentifierV106", r -> {
            JsonObject d = r.field("deviceSerial") == null ? null : devices.get(r.field("deviceSerial"));
            JsonObject account = d == null || str(d, "CustomerRef") == null ? null : account(str(d, "CustomerRef"));
            JsonObject o = plain(r.name, account == null ? new JsonObject() : customerJson(account, r, r.field("deviceSerial")));
            o.addProperty("serverTime", date(System.currentTimeMillis()));
            return o;
        });
        api.put("CustomerInfoV200", r -> {
            JsonObject a = who(r);
            return a == null ? error(r.name, 401, "Customer not recognised") : plain(r.name, customerJson(a, r, r.field("deviceSerial")));
        });
        api.put("CustomerLoginExternal", r -> {
            String external = r.field("providerExternalId") + ":" + r.field("externalId");
            for (JsonElement e : arr(data, "accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (has(arr(a, "ExternalLogins"), external)) {
                    String serial = r.field("deviceSerial") == null || r.field("deviceSerial").isEmpty() ? newId("dev-") : r.field("deviceSerial");
                    String refused = bindDevice(a, serial, r);
                    return wrapped(r.name, loginResult(refused != null ? refusal(refused) : customerJson(a, r, serial)));
                }
            }
            return wrapped(r.name, loginResult(refusal("-10")));
        });
        api.put("CustomerRegister", r -> plain(r.name, register(r, r.field("username"), r.field("password"), r.field("email"), r.field("firstName"), r.field("lastName"), null)));
        api.put("CustomerRegisterExternalGeneral", r -> {
            JsonObject q = r.block("customerRegisterExternalGeneralReq");
            String external = str(q, "ProviderReferenceId") + ":" + str(q, "ReferenceId");
            int code = register(r, str(q, "Email"), newId("pw-"), str(q, "Email"), str(q, "FirstName"), str(q, "LastName"), external);
            return code == 0 ? wrapped(r.name, 0) : error(r.name, code, "Registration refused");
        });
        api.put("CustomerResetPasswordSelfcare", r -> {
            for (JsonElement e : arr(data, "accounts")) {
                if (String.valueOf(r.field("email")).equalsIgnoreCase(str(cust(e.getAsJsonObject()), "Email"))) {
                    arr(e.getAsJsonObject(), "PasswordResetRequests").add(date(System.currentTimeMillis()));
                    return wrapped(r.name, true);
                }
            }
            JsonObject o = wrapped(r.name, false);
            o.getAsJsonObject(r.name + "Result").addProperty("ErrorCode", 1);
            o.getAsJsonObject(r.name + "Result").addProperty("ErrorDescription", "No customer with this e-mail");
            return o;
        });
        api.put("CustomerGenerateLoginPin", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            String pin;
            do {
                pin = String.valueOf(100000 + random.nextInt(900000));
            } while (loginPins.containsKey(pin));
            loginPins.put(pin, new Object[]{str(cust(a), "ReferenceID"), System.currentTimeMillis() + 10 * 60000L});
            return wrapped(r.name, pin);
        });
        api.put("DeviceInstanceDelete", r -> {
            JsonObject a = who(r);
            JsonObject d = r.field("deviceSerial") == null ? null : devices.get(r.field("deviceSerial"));
            if (a == null || d == null || !str(cust(a), "ReferenceID").equals(str(d, "CustomerRef"))) return plain(r.name, false);
            d.remove("CustomerRef");
            return plain(r.name, true);
        });
        api.put("DeviceInstanceSetName", r -> {
            JsonObject a = who(r);
            JsonObject d = r.field("deviceSerial") == null ? null : devices.get(r.field("deviceSerial"));
            if (a == null || d == null || !str(cust(a), "ReferenceID").equals(str(d, "CustomerRef"))) return plain(r.name, false);
            d.addProperty("Name", r.field("deviceName"));
            return plain(r.name, true);
        });
        api.put("CustomerDeviceListGet", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            JsonArray list = new JsonArray();
            for (JsonObject d : devicesOf(str(cust(a), "ReferenceID"))) {
                JsonObject o = copy(d, "Name", "ReferenceID", "Serial", "DeviceType", "SerialChangeDate");
                o.addProperty("Selected", str(d, "Serial").equals(r.field("deviceSerial")));
                list.add(o);
            }
            JsonObject result = new JsonObject();
            result.addProperty("DeleteFreezePeriod", num(cust(a), "DeviceDeleteFreezePeriod"));
            result.add("Devices", list);
            result.addProperty("MonthlyDeletesLeft", num(cust(a), "DeviceDeleteMonthlyLimit"));
            return plain(r.name, result);
        });
        api.put("CustomerChangeLanguage", r -> {
            JsonObject a = who(r);
            JsonObject lang = find("languages", "LanguageReferenceID", r.field("newLanguageReferenceID"));
            if (a == null || lang == null) return plain(r.name, false);
            a.addProperty("LanguageReferenceID", str(lang, "LanguageReferenceID"));
            return plain(r.name, true);
        });
        api.put("CustomerSubscriptionGet", r -> {
            JsonObject a = who(r);
            return a == null ? error(r.name, 401, "Customer not recognised") : plain(r.name, array(subscriptions(a)));
        });
        api.put("CustomerWcagSettingsGet", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(data, "wcag")) {
                JsonObject w = e.getAsJsonObject().deepCopy();
                w.addProperty("Enabled", has(arr(a, "Wcag"), str(w, "ReferenceId")));
                list.add(w);
            }
            return wrapped(r.name, list);
        });
        api.put("ProfilesGet", r -> {
            JsonObject a = who(r);
            return a == null ? error(r.name, 401, "Customer not recognised") : plain(r.name, arr(a, "Profiles"));
        });
        api.put("RegisterPushnotificationToken", r -> {
            JsonObject d = r.field("deviceSerial") == null ? null : devices.get(r.field("deviceSerial"));
            if (d == null || r.field("pushNotificationToken") == null) return plain(r.name, false);
            d.addProperty("PushToken", r.field("pushNotificationToken"));
            return plain(r.name, true);
        });
        // second host
        api.put("json/GrantAccess", r -> {
            JsonObject a = null;
            for (JsonElement e : arr(data, "accounts")) {
                JsonObject c = cust(e.getAsJsonObject());
                if (str(c, "Username").equalsIgnoreCase(String.valueOf(r.field("Username"))) && str(c, "Password").equals(r.field("Password"))) a = e.getAsJsonObject();
            }
            if (a == null) return error(r.name, 401, "Wrong user name or password");
            String token = UUID.randomUUID().toString();
            long now = System.currentTimeMillis(), until = now + 24 * 3600000L;
            tokens.put(token, new Object[]{str(cust(a), "ReferenceID"), until});
            JsonObject t = new JsonObject();
            t.addProperty("IpAddressIssuedTo", "127.0.0.1");
            t.addProperty("Token", token);
            t.addProperty("ValidFrom", date(now));
            t.addProperty("ValidTo", date(until));
            return plain(r.name, t);
        });
        api.put("json/CheckCustomerConsents", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "No valid access token");
            JsonArray open = new JsonArray();
            for (JsonElement e : consents(a)) {
                if (!bool(e.getAsJsonObject(), "IsAccepted")) open.add(e);
            }
            return plain(r.name, open);
        });
        api.put("json/ConsentsGetAll", r -> plain(r.name, consents(who(r))));
        api.put("json/SetConsent", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "No valid access token");
            JsonArray accepted = arr(a, "AcceptedConsents");
            for (String c : r.list("Consents")) {
                JsonObject consent = JsonParser.parseString(c).getAsJsonObject();
                String id = consent.has("Id") ? consent.get("Id").getAsString() : str(consent, "id");
                boolean yes = consent.has("IsAccepted") ? bool(consent, "IsAccepted") : bool(consent, "isAccepted");
                remove(accepted, id);
                if (yes) accepted.add(id);
            }
            return plain(r.name, true);
        });
        api.put("json/UGCCategoriesGetAll", r -> who(r) == null ? error(r.name, 401, "No valid access token") : plain(r.name, arr(data, "ugcCategories")));
        api.put("json/UGCUpload", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "No valid access token");
            if (!uploads.containsKey(String.valueOf(r.field("FileName")))) return plain(r.name, false);
            JsonObject item = copy(r.body, "Title", "UGCCategoryId", "Description", "ExternalId", "FileName", "OriginalFileName");
            item.addProperty("Size", uploads.get(r.field("FileName")));
            arr(a, "Uploads").add(item);
            return plain(r.name, true);
        });
    }

    int register(Req r, String user, String pass, String email, String first, String last, String external) {
        if (user == null || user.isEmpty() || pass == null || pass.isEmpty() || email == null || !email.contains("@")) return 11;
        for (JsonElement e : arr(data, "accounts")) {
            JsonObject c = cust(e.getAsJsonObject());
            if (email.equalsIgnoreCase(str(c, "Email")) || user.equalsIgnoreCase(str(c, "Username"))) return 1;
        }
        JsonObject template = arr(data, "accounts").get(0).getAsJsonObject();
        JsonObject c = copy(cust(template), "DeviceInstanceLimit", "DeviceDeleteMonthlyLimit", "DeviceDeleteFreezePeriod", "CountryReferenceID", "CountryName", "NationReferenceID");
        c.addProperty("ReferenceID", newId("c-"));
        c.addProperty("Id", arr(data, "accounts").size() + 1);
        c.addProperty("Username", user);
        c.addProperty("Password", pass);
        c.addProperty("Email", email);
        c.addProperty("FirstName", first);
        c.addProperty("LastName", last);
        c.addProperty("DisplayName", (first == null ? "" : first + " ") + (last == null ? "" : last));
        c.addProperty("Active", true);
        JsonObject a = new JsonObject();
        a.add("Customer", c);
        a.add("LanguageReferenceID", template.get("LanguageReferenceID"));
        if (external != null) arr(a, "ExternalLogins").add(external);
        arr(data, "accounts").add(a);
        return 0;
    }

    JsonArray consents(JsonObject account) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "consents")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("IsAccepted", account != null && has(arr(account, "AcceptedConsents"), c.get("Id").getAsString()));
            out.add(c);
        }
        return out;
    }

    /** The multipart file upload of UGC: stored by its file name, so json/UGCUpload can find it. */
    JsonObject upload(String rawQuery, byte[] body) throws IOException {
        Map<String, String> q = query(rawQuery);
        JsonObject o = new JsonObject();
        if (q.get("filename") == null || body.length == 0) {
            o.addProperty("Result", false);
            return o;
        }
        uploads.merge(q.get("filename"), (long) body.length, Long::sum);
        o.addProperty("Result", true);
        return o;
    }

    static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        for (String p : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    /** Search suggestions (the "search url" setting + /autocomplete): titles that start a word with the query. */
    synchronized JsonObject autocomplete(Map<String, String> q) {
        String text = String.valueOf(q.get("q")).toLowerCase();
        List<String> titles = new ArrayList<>();
        for (JsonElement x : arr(data, "assets")) titles.add(str(x.getAsJsonObject(), "Title"));
        for (JsonElement x : arr(data, "series")) titles.add(str(x.getAsJsonObject(), "Name"));
        if (!"true".equals(q.get("vsonly"))) {
            for (JsonElement ch : arr(data, "channels")) {
                for (JsonElement slot : arr(ch.getAsJsonObject(), "Schedule")) titles.add(str(slot.getAsJsonObject(), "Title"));
            }
        }
        JsonArray out = new JsonArray();
        for (String t : titles) {
            if ((" " + t.toLowerCase()).contains(" " + text) && !out.contains(new JsonPrimitive(t)) && out.size() < 10) out.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("autocomplete", out);
        return o;
    }

    /** The player's session ping: OK while the device holds a playback session of that customer. */
    synchronized String ping(Map<String, String> q) {
        for (JsonObject s : sessions.values()) {
            if (String.valueOf(q.get("device")).equals(str(s, "Serial")) && String.valueOf(q.get("customer")).equals(str(s, "CustomerRef"))) {
                s.addProperty("LastSeen", System.currentTimeMillis());
                return "OK";
            }
        }
        return "NOK";
    }

    // ------------------------------------------------------------------ channels and EPG

    static final DateTimeFormatter ID_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    long when2(JsonObject e, String key) {
        return ((JsonPrimitive) e.get("_" + key)).getAsLong();
    }

    /** The programmes of a channel on one day, made from the channel's daily schedule in the data. */
    List<JsonObject> emissions(JsonObject channel, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray schedule = arr(channel, "Schedule");
        for (int i = 0; i < schedule.size(); i++) {
            JsonObject slot = schedule.get(i).getAsJsonObject();
            ZonedDateTime start = day.atTime(LocalTime.parse(str(slot, "Start"))).atZone(zone);
            ZonedDateTime end = i + 1 < schedule.size()
                    ? day.atTime(LocalTime.parse(str(schedule.get(i + 1).getAsJsonObject(), "Start"))).atZone(zone)
                    : day.plusDays(1).atStartOfDay(zone);
            String ref = str(channel, "ReferenceID");
            JsonObject e = copy(slot, "Title", "OriginalTitle", "DescriptionShort", "DescriptionLong", "Category",
                    "CategoryReferenceID", "ContentRating", "SeriesReferenceId", "SeasonNr", "EpisodeNr", "ProductionYear", "Credits");
            e.addProperty("ReferenceID", ref + "-" + start.format(ID_TIME));
            e.addProperty("ChannelReferenceID", ref);
            e.addProperty("TimeStart", date(start.toInstant().toEpochMilli()));
            e.addProperty("TimeEnd", date(end.toInstant().toEpochMilli()));
            e.addProperty("_TimeStart", start.toInstant().toEpochMilli());
            e.addProperty("_TimeEnd", end.toInstant().toEpochMilli());
            e.addProperty("Duration", (int) ((end.toEpochSecond() - start.toEpochSecond()) / 60));
            e.addProperty("ImagePath", "@base/OTTResources/images/epg/" + ref + ".png");
            e.add("HistoricEPG", channel.get("HistoricEPG"));
            e.add("HistoricEPGHours", channel.get("HistoricEPGHours"));
            e.add("StartOver", channel.get("RestartTV"));
            e.addProperty("EnabledStreaming", true);
            e.addProperty("FileName", "@base/OTTResources/catchup/" + ref + "/" + start.format(ID_TIME) + ".m3u8");
            out.add(e);
        }
        return out;
    }

    /** A programme by its reference id "<channel>-<yyyyMMddHHmm>", within the EPG days. */
    JsonObject emission(String id) {
        int dash = id == null ? -1 : id.lastIndexOf('-');
        if (dash < 0) return null;
        JsonObject channel = find("channels", "ReferenceID", id.substring(0, dash));
        if (channel == null || !id.substring(dash + 1).matches("\\d{12}")) return null;
        LocalDate day = LocalDate.parse(id.substring(dash + 1, dash + 9), DateTimeFormatter.BASIC_ISO_DATE);
        for (JsonObject e : emissions(channel, day)) {
            if (id.equals(str(e, "ReferenceID"))) return e;
        }
        return null;
    }

    List<JsonObject> emissionsBetween(JsonObject channel, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate today = LocalDate.now(zone);
        for (int d = -EPG_DAYS; d <= EPG_DAYS; d++) {
            for (JsonObject e : emissions(channel, today.plusDays(d))) {
                if (when2(e, "TimeEnd") > from && when2(e, "TimeStart") < to) out.add(e);
            }
        }
        return out;
    }

    JsonObject channelJson(JsonObject channel, JsonObject account) {
        JsonObject c = channel.deepCopy();
        c.remove("Schedule");
        c.remove("BlockedTitles");
        String ref = str(c, "ReferenceID");
        c.addProperty("EnabledStreaming", account != null && covers(account, "ChannelReferenceIDs", ref));
        boolean favourite = false;
        if (account != null) {
            for (JsonElement l : arr(account, "FavoriteLists")) {
                favourite |= bool(l.getAsJsonObject(), "Active") && has(arr(l.getAsJsonObject(), "ChannelReferenceID"), ref);
            }
        }
        c.addProperty("Favorite", favourite);
        return c;
    }

    /** The channels with their EPG between two times, in the form the EPG readers take. */
    JsonObject epgResult(List<String> channelIds, long from, long to) {
        JsonArray list = new JsonArray();
        for (JsonElement ch : arr(data, "channels")) {
            JsonObject channel = ch.getAsJsonObject();
            if (channelIds != null && !channelIds.isEmpty() && !channelIds.contains(str(channel, "ReferenceID"))) continue;
            JsonObject c = channelJson(channel, null);
            c.remove("EnabledStreaming");
            c.remove("Favorite");
            c.add("EpgList", array(emissionsBetween(channel, from, to)));
            list.add(c);
        }
        JsonObject w = new JsonObject();
        w.addProperty("ErrorCode", 0);
        w.add("ErrorDescription", JsonNull.INSTANCE);
        w.add("Result", list);
        return w;
    }

    static final byte[] EPG_KEY = Base64.getMimeDecoder().decode("YXJocV7pPxZDHmKDQuEFOz==");
    static final byte[] EPG_IV = Base64.getMimeDecoder().decode("YVZJaU9uRkVzVzJvbUc3bw==");

    /** The daily EPG file as EpgFileTask reads it: Base64 of AES/CBC of gzip of the result JSON. */
    byte[] epgFile(LocalDate day, String base) throws Exception {
        long from = day.atStartOfDay(zone).toInstant().toEpochMilli();
        long to = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        byte[] json = resolve(epgResult(null, from, to), base).toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(json);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EPG_KEY, "AES"), new IvParameterSpec(EPG_IV));
        return Base64.getEncoder().encode(cipher.doFinal(zipped.toByteArray()));
    }

    static long parseDate(String s) {
        Matcher m = Pattern.compile("\\((-?\\d+)").matcher(String.valueOf(s));
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    JsonObject recordingJson(String id) {
        JsonObject e = emission(id);
        if (e == null) return null;
        JsonObject channel = find("channels", "ReferenceID", str(e, "ChannelReferenceID"));
        e.addProperty("EPGReferenceID", id);
        e.add("ChannelName", channel.get("Name"));
        e.add("ChannelIcon", channel.get("Icon"));
        e.addProperty("NPVRIndicator", 2);
        return e;
    }

    /** Whether the channel allows nPVR and an active subscription with NPVR covers it. */
    boolean npvrChannel(JsonObject account, JsonObject channel) {
        boolean npvrSub = false;
        for (JsonObject s : subscriptions(account)) {
            npvrSub |= active(s) && bool(s, "Npvr") && has(arr(s, "ChannelReferenceIDs"), str(channel, "ReferenceID"));
        }
        return bool(channel, "NPVR") && npvrSub;
    }

    /** A programme offers nPVR when it is recorded, or still to end on a channel the account records by nPVR. */
    boolean npvr(JsonObject account, JsonObject e, String id) {
        if (account == null) return false;
        if (has(arr(account, "Recordings"), id)) return true;
        JsonObject channel = find("channels", "ReferenceID", str(e, "ChannelReferenceID"));
        return when2(e, "TimeEnd") > System.currentTimeMillis() && npvrChannel(account, channel);
    }

    /** Records a programme when the channel allows it, a subscription with NPVR covers it and hours are left. */
    boolean record(JsonObject account, String id) {
        JsonObject e = emission(id);
        if (account == null || e == null) return false;
        JsonObject channel = find("channels", "ReferenceID", str(e, "ChannelReferenceID"));
        double hours = (when2(e, "TimeEnd") - when2(e, "TimeStart")) / 3600000.0;
        if (!npvrChannel(account, channel) || recordedHours(account) + hours > npvrHours(account)) return false;
        if (!has(arr(account, "Recordings"), id)) arr(account, "Recordings").add(id);
        return true;
    }

    /** The programmes of the same series (or title) on the same channel within the EPG days. */
    List<String> seriesOf(JsonObject e) {
        List<String> out = new ArrayList<>();
        JsonObject channel = find("channels", "ReferenceID", str(e, "ChannelReferenceID"));
        String key = str(e, "SeriesReferenceId") != null ? "SeriesReferenceId" : "Title";
        for (JsonObject x : emissionsBetween(channel, 0, Long.MAX_VALUE)) {
            if (str(e, key).equals(str(x, key))) out.add(str(x, "ReferenceID"));
        }
        return out;
    }

    JsonObject emissionDetails(JsonObject e, JsonObject account) {
        JsonObject channel = find("channels", "ReferenceID", str(e, "ChannelReferenceID"));
        String id = str(e, "ReferenceID");
        e.add("ChannelName", channel.get("Name"));
        e.add("ChannelIcon", channel.get("Icon"));
        e.addProperty("Npvr", npvr(account, e, id));
        e.addProperty("NPVRIndicator", account != null && has(arr(account, "Recordings"), id) ? 2 : 0);
        e.addProperty("Reminder", account != null && has(arr(account, "Reminders"), id));
        e.addProperty("Bookmark", account == null ? 0 : num(map(account, "EpgBookmarks"), id));
        e.addProperty("EpgRatingCustomer", account == null ? 0 : num(map(account, "EpgRatings"), id));
        e.addProperty("EpgRatingAverage", average("EpgRatings", id));
        e.addProperty("LikeCounter", hits.getOrDefault("epg:" + id, 0));
        return e;
    }

    double average(String key, String id) {
        double sum = 0;
        int n = 0;
        for (JsonElement a : arr(data, "accounts")) {
            JsonObject ratings = map(a.getAsJsonObject(), key);
            if (ratings.has(id)) {
                sum += ratings.get(id).getAsDouble();
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private void registerChannelCalls() {
        api.put("ChannelListGetByDeviceInstance", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            List<JsonObject> list = new ArrayList<>();
            arr(data, "channels").forEach(c -> list.add(channelJson(c.getAsJsonObject(), a)));
            return wrapped(r.name, array(list));
        });
        api.put("ChannelEpgGetByDateIntervalReduced", r -> plain(r.name,
                epgResult(r.list("channelReferenceIds"), parseDate(r.field("dateStart")), parseDate(r.field("dateEnd")))));
        api.put("CustomerGeoblockedContentGet", r -> {
            long from = parseDate(r.field("dateStart")), to = parseDate(r.field("dateEnd"));
            List<String> ids = r.list("channelReferenceIds");
            JsonArray result = new JsonArray();
            for (JsonElement ch : arr(data, "channels")) {
                JsonObject channel = ch.getAsJsonObject();
                if (!ids.isEmpty() && !ids.contains(str(channel, "ReferenceID")) || arr(channel, "BlockedTitles").size() == 0) continue;
                JsonArray blocked = new JsonArray();
                for (JsonObject e : emissionsBetween(channel, from, to)) {
                    if (has(arr(channel, "BlockedTitles"), str(e, "Title"))) blocked.add(str(e, "ReferenceID"));
                }
                JsonObject item = new JsonObject();
                item.add("ChannelReferenceId", channel.get("ReferenceID"));
                item.add("BlockedEventReferenceIds", blocked);
                result.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("Result", result);
            return plain(r.name, o);
        });
        api.put("ChannelCategoriesGet", r -> wrapped(r.name, arr(data, "channelCategories")));
        api.put("EPGGetDetails", r -> {
            JsonObject e = emission(r.field("epgReferenceID"));
            return e == null ? error(r.name, 404, "No programme " + r.field("epgReferenceID")) : plain(r.name, emissionDetails(e, who(r)));
        });
        api.put("EpgHit", r -> {
            if (emission(r.field("epgReferenceID")) == null) return plain(r.name, false);
            hits.merge("epg:" + r.field("epgReferenceID"), 1, Integer::sum);
            return plain(r.name, true);
        });
        api.put("CustomerRateEPG", r -> {
            JsonObject a = who(r);
            if (a == null || emission(r.field("epgReferenceID")) == null) return plain(r.name, false);
            map(a, "EpgRatings").addProperty(r.field("epgReferenceID"), Double.parseDouble(r.field("rating")));
            return plain(r.name, true);
        });
        api.put("BookmarkEPGItemSet", r -> {
            JsonObject a = who(r);
            if (a == null || emission(r.field("epgReferenceID")) == null) return plain(r.name, false);
            map(a, "EpgBookmarks").addProperty(r.field("epgReferenceID"), Long.parseLong(r.field("position")));
            touchRecent(a, r.field("epgReferenceID"));
            return plain(r.name, true);
        });
        api.put("BookmarkEPGItemRemove", r -> {
            JsonObject a = who(r);
            return plain(r.name, a != null && map(a, "EpgBookmarks").remove(String.valueOf(r.field("epgReferenceID"))) != null);
        });
        api.put("ReminderAdd", r -> {
            JsonObject a = who(r);
            JsonObject e = emission(r.field("epgReferenceId"));
            if (a == null || e == null || when2(e, "TimeStart") < System.currentTimeMillis()) return error(r.name, 1, "Reminder not possible");
            if (!has(arr(a, "Reminders"), r.field("epgReferenceId"))) arr(a, "Reminders").add(r.field("epgReferenceId"));
            return wrapped(r.name, true);
        });
        api.put("ReminderRemove", r -> {
            JsonObject a = who(r);
            return a == null ? error(r.name, 401, "Customer not recognised") : wrapped(r.name, remove(arr(a, "Reminders"), String.valueOf(r.field("epgReferenceId"))));
        });
        api.put("RadioEventMetadataGet", r -> {
            JsonObject channel = find("channels", "ReferenceID", r.field("channelReferenceId"));
            if (channel == null || !bool(channel, "Radio")) return error(r.name, 404, "No radio channel " + r.field("channelReferenceId"));
            long now = System.currentTimeMillis();
            JsonObject meta = new JsonObject();
            meta.add("ChannelName", channel.get("Name"));
            for (JsonObject e : emissionsBetween(channel, now, now + 1)) {
                String[] song = str(e, "Title").split(" - ", 2);
                meta.addProperty("ArtistName", song.length > 1 ? song[0] : null);
                meta.addProperty("SongName", song[song.length - 1]);
                meta.add("AlbumName", e.get("DescriptionShort"));
            }
            return wrapped(r.name, meta);
        });
        api.put("NPVRGetByCustomerReferenceID", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            JsonArray list = new JsonArray();
            for (JsonElement id : arr(a, "Recordings")) {
                JsonObject e = recordingJson(id.getAsString());
                if (e != null) list.add(e);
            }
            return plain(r.name, list);
        });
        api.put("NPVRInsert", r -> plain(r.name, record(who(r), r.field("epgReferenceID"))));
        api.put("NPVRDelete", r -> {
            JsonObject a = who(r);
            return plain(r.name, a != null && remove(arr(a, "Recordings"), String.valueOf(r.field("epgReferenceID"))));
        });
        api.put("NPVRDeleteList", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            JsonArray done = new JsonArray();
            for (String id : r.list("epgReferenceIDs")) {
                if (remove(arr(a, "Recordings"), id)) done.add(id);
            }
            return wrapped(r.name, done);
        });
        api.put("NpvrInsertSeries", r -> {
            JsonObject a = who(r);
            JsonObject e = emission(r.field("epgReferenceId"));
            if (a == null || e == null) return error(r.name, 1, "Recording not possible");
            JsonArray done = new JsonArray();
            for (String id : seriesOf(e)) {
                JsonObject x = emission(id);
                if (when2(x, "TimeEnd") > System.currentTimeMillis() && record(a, id)) done.add(id);
            }
            return wrapped(r.name, done);
        });
        api.put("NpvrDeleteSeries", r -> {
            JsonObject a = who(r);
            JsonObject e = emission(r.field("epgReferenceId"));
            if (a == null || e == null) return error(r.name, 1, "No such recording");
            JsonArray done = new JsonArray();
            for (String id : seriesOf(e)) {
                if (remove(arr(a, "Recordings"), id)) done.add(id);
            }
            return wrapped(r.name, done);
        });
        api.put("FavoriteListGet", r -> {
            JsonObject a = who(r);
            return a == null ? error(r.name, 401, "Customer not recognised") : plain(r.name, arr(a, "FavoriteLists"));
        });
        api.put("ChannelToFavoritePlaylistV420", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            String id = r.field("favoriteListReferenceID");
            JsonObject list = null;
            for (JsonElement l : arr(a, "FavoriteLists")) {
                if (str(l.getAsJsonObject(), "ReferenceID").equals(id)) list = l.getAsJsonObject();
            }
            if (list == null) {
                list = new JsonObject();
                list.addProperty("ReferenceID", id = newId("fl-"));
                list.addProperty("DeleteEnabledByCustomer", true);
                list.addProperty("Active", arr(a, "FavoriteLists").size() == 0);
                arr(a, "FavoriteLists").add(list);
            }
            list.addProperty("Name", r.field("favoriteListName"));
            list.addProperty("VisibleOnAllDevices", Boolean.parseBoolean(r.field("favoriteListVisibleOnAllDevices")));
            JsonArray channels = new JsonArray();
            for (String c : r.list("channelsReferenceID")) {
                if (find("channels", "ReferenceID", c) != null) channels.add(c);
            }
            list.add("ChannelReferenceID", channels);
            return plain(r.name, id);
        });
        api.put("FavoriteListDelete", r -> {
            JsonObject a = who(r);
            if (a == null) return plain(r.name, false);
            for (JsonElement l : arr(a, "FavoriteLists")) {
                JsonObject list = l.getAsJsonObject();
                if (str(list, "ReferenceID").equals(r.field("favoriteListReferenceID")) && bool(list, "DeleteEnabledByCustomer")) {
                    return plain(r.name, arr(a, "FavoriteLists").remove(l));
                }
            }
            return plain(r.name, false);
        });
        api.put("FavoriteListSetActive", r -> {
            JsonObject a = who(r);
            boolean found = false;
            for (JsonElement l : a == null ? new JsonArray() : arr(a, "FavoriteLists")) {
                boolean hit = str(l.getAsJsonObject(), "ReferenceID").equals(r.field("favoriteListReferenceID"));
                found |= hit;
                l.getAsJsonObject().addProperty("Active", hit);
            }
            return plain(r.name, found);
        });
        api.put("AuthorizeSession", r -> {
            JsonObject a = who(r);
            String content = r.field("ContentReferenceId");
            JsonObject auth = new JsonObject();
            auth.addProperty("Authorized", false);
            JsonObject w = new JsonObject();
            w.add("Result", auth);
            JsonObject e = emission(content);
            JsonObject channel = find("channels", "ReferenceID", e != null ? str(e, "ChannelReferenceID") : content);
            JsonObject asset = find("assets", "ReferenceID", content);
            boolean allowed = a != null && (channel != null && covers(a, "ChannelReferenceIDs", str(channel, "ReferenceID"))
                    || asset != null && assetAccess(a, asset));
            int limit = a == null ? 0 : Math.max(1, num(cust(a), "_ConcurrentSessions"));
            long now = System.currentTimeMillis();
            int open = 0;
            for (JsonObject s : sessions.values()) {
                if (a != null && str(cust(a), "ReferenceID").equals(str(s, "CustomerRef")) && !String.valueOf(r.field("deviceSerial")).equals(str(s, "Serial"))
                        && s.get("LastSeen").getAsLong() > now - 5 * 60000L) open++;
            }
            if (!allowed) {
                w.addProperty("ErrorCode", a == null ? 401 : 403);
                w.addProperty("ErrorDescription", a == null ? "Customer not recognised" : "Content not covered by the customer's subscriptions");
            } else if (open >= limit) {
                w.addProperty("ErrorCode", 600);
                w.addProperty("ErrorDescription", "Too many concurrent sessions");
            } else {
                sessions.values().removeIf(s -> String.valueOf(r.field("deviceSerial")).equals(str(s, "Serial")));
                String id = newId("s-");
                JsonObject s = new JsonObject();
                s.add("CustomerRef", cust(a).get("ReferenceID"));
                s.addProperty("Serial", r.field("deviceSerial"));
                s.addProperty("Content", content);
                s.addProperty("LastSeen", now);
                sessions.put(id, s);
                auth.addProperty("Authorized", true);
                auth.addProperty("SessionId", id);
                auth.addProperty("DrmId", md5(content + id));
                w.addProperty("ErrorCode", 0);
                w.add("ErrorDescription", JsonNull.INSTANCE);
            }
            return plain(r.name, w);
        });
        api.put("ReportSessionEvent", r -> {
            JsonObject s = r.field("SessionId") == null ? null : sessions.get(r.field("SessionId"));
            JsonObject w = new JsonObject();
            w.addProperty("ErrorCode", s == null ? 404 : 0);
            w.addProperty("Result", s != null);
            if (s != null) {
                s.addProperty("LastSeen", System.currentTimeMillis());
                int event = Integer.parseInt(r.field("SessionEventId"));
                if (event == 2 || event == 5) sessions.remove(r.field("SessionId"));
            }
            return plain(r.name, w);
        });
    }

    // ------------------------------------------------------------------ video store

    boolean assetAccess(JsonObject account, JsonObject asset) {
        for (JsonElement v : arr(asset, "SVODVideostores")) {
            if (covers(account, "VideostoreReferenceIDs", v.getAsString())) return true;
        }
        return purchase(account, str(asset, "ReferenceID")) != null;
    }

    JsonObject purchase(JsonObject account, String assetId) {
        for (JsonElement p : arr(account, "Purchases")) {
            JsonObject o = p.getAsJsonObject();
            if (str(o, "AssetReferenceID").equals(assetId) && when(str(o, "AvailableTill")) > System.currentTimeMillis()) return o;
        }
        return null;
    }

    JsonObject seriesOfEpisode(String assetId) {
        for (JsonElement s : arr(data, "series")) {
            for (JsonElement season : arr(s.getAsJsonObject(), "Seasons")) {
                if (has(arr(season.getAsJsonObject(), "Episodes"), assetId)) return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** The VideoStoreItem of a movie, episode, series, season or catalogue id. */
    JsonObject item(String id, JsonObject account) {
        JsonObject asset = find("assets", "ReferenceID", id);
        if (asset != null) {
            JsonObject o = copy(asset, "ReferenceID", "Type", "ContentRating", "FileName", "Duration", "ProductionYear", "OriginalTitle",
                    "SeasonNr", "EpisodeNr", "PosterPortrait", "PosterLandscape", "AvailabilityStartDate", "AvailabilityEndDate",
                    "EditorsChoice", "EditorsChoiceOrder", "InsertDate", "ScrubbingDisabled");
            o.add("Name", asset.get("Title"));
            o.add("Icon", asset.get("PosterPortrait"));
            o.add("DescriptionShort", asset.get("Description"));
            o.addProperty("ParentReferenceID", parentOf(id));
            o.addProperty("Svod", arr(asset, "SVODVideostores").size() > 0);
            o.addProperty("VideostoreReferenceID", arr(asset, "SVODVideostores").size() > 0 ? arr(asset, "SVODVideostores").get(0).getAsString() : null);
            o.addProperty("Hits", hits.getOrDefault("asset:" + id, 0));
            JsonObject series = seriesOfEpisode(id);
            if (series != null) {
                o.add("SeriesReferenceID", series.get("ReferenceID"));
                o.add("SeriesName", series.get("Name"));
            }
            if (account != null) {
                o.addProperty("Bookmark", num(map(account, "AssetBookmarks"), id));
                o.addProperty("WatchLater", has(arr(account, "WatchLater"), id));
                o.addProperty("Watched", has(arr(account, "Watched"), id));
                o.addProperty("Rented", purchase(account, id) != null);
            }
            return o;
        }
        JsonObject series = find("series", "ReferenceID", id);
        if (series != null) {
            JsonObject o = copy(series, "ReferenceID", "Name", "ContentRating", "PosterPortrait", "PosterLandscape", "ProductionYear", "OriginalTitle");
            o.addProperty("Type", "Series");
            o.add("Icon", series.get("PosterPortrait"));
            o.add("DescriptionShort", series.get("Description"));
            o.add("SeriesReferenceID", series.get("ReferenceID"));
            o.add("SeriesName", series.get("Name"));
            o.addProperty("ParentReferenceID", parentOf(id));
            o.addProperty("ContainsSeries", true);
            JsonObject last = lastWatched(series, account);
            if (last != null) o.add("LastWatched", last);
            return o;
        }
        for (JsonElement s : arr(data, "series")) {
            for (JsonElement se : arr(s.getAsJsonObject(), "Seasons")) {
                JsonObject season = se.getAsJsonObject();
                if (id.equals(str(season, "ReferenceID"))) {
                    JsonObject o = copy(season, "ReferenceID", "Name", "SeasonNr");
                    o.addProperty("Type", "Season");
                    o.add("ParentReferenceID", s.getAsJsonObject().get("ReferenceID"));
                    o.add("SeriesReferenceID", s.getAsJsonObject().get("ReferenceID"));
                    o.add("SeriesName", s.getAsJsonObject().get("Name"));
                    o.add("Icon", s.getAsJsonObject().get("PosterPortrait"));
                    o.add("PosterPortrait", s.getAsJsonObject().get("PosterPortrait"));
                    o.add("ContentRating", s.getAsJsonObject().get("ContentRating"));
                    return o;
                }
            }
        }
        JsonObject cat = find("catalogues", "ReferenceID", id);
        if (cat != null) {
            JsonObject o = copy(cat, "ReferenceID", "Name", "ParentReferenceID", "Icon");
            o.addProperty("Type", "Catalogue");
            boolean movies = false, series2 = false;
            for (JsonElement x : arr(cat, "Items")) {
                movies |= find("assets", "ReferenceID", x.getAsString()) != null;
                series2 |= find("series", "ReferenceID", x.getAsString()) != null;
            }
            o.addProperty("ContainsMovies", movies);
            o.addProperty("ContainsSeries", series2);
            return o;
        }
        return null;
    }

    String parentOf(String id) {
        for (JsonElement c : arr(data, "catalogues")) {
            if (has(arr(c.getAsJsonObject(), "Items"), id)) return str(c.getAsJsonObject(), "ReferenceID");
        }
        return null;
    }

    /** The last episode the customer watched of a series (by bookmarks and watch history). */
    JsonObject lastWatched(JsonObject series, JsonObject account) {
        if (account == null) return null;
        for (JsonElement id : arr(account, "Recent")) {
            for (JsonElement se : arr(series, "Seasons")) {
                JsonObject season = se.getAsJsonObject();
                if (has(arr(season, "Episodes"), id.getAsString())) {
                    JsonObject o = new JsonObject();
                    o.add("LastWatchedSeasonNumber", season.get("SeasonNr"));
                    o.add("LastWatchedSeasonReferenceId", season.get("ReferenceID"));
                    o.add("LastWatchedEpisodeReferenceId", id);
                    return o;
                }
            }
        }
        return null;
    }

    /** The Asset of AssetGetAssetDetails, with the customer's bookmark, rating, watch-later and rental. */
    JsonObject asset(JsonObject asset, JsonObject account) {
        JsonObject o = asset.deepCopy();
        String id = str(o, "ReferenceID");
        o.addProperty("IsSVOD", arr(asset, "SVODVideostores").size() > 0);
        o.addProperty("AssetRatingAverage", average("AssetRatings", id));
        o.addProperty("Active", true);
        JsonObject series = seriesOfEpisode(id);
        if (series != null) {
            o.add("SeriesName", series.get("Name"));
            o.add("SeriesReferenceId", series.get("ReferenceID"));
            for (JsonElement se : arr(series, "Seasons")) {
                List<String> eps = strings(arr(se.getAsJsonObject(), "Episodes"));
                int i = eps.indexOf(id);
                if (i >= 0) {
                    o.add("SeasonReferenceId", se.getAsJsonObject().get("ReferenceID"));
                    o.addProperty("EpisodeReferenceID", id);
                    if (i + 1 < eps.size()) o.addProperty("NextEpisodeReferenceID", eps.get(i + 1));
                }
            }
        }
        if (account != null) {
            JsonObject p = purchase(account, id);
            o.addProperty("Bookmark", num(map(account, "AssetBookmarks"), id));
            o.addProperty("WatchLater", has(arr(account, "WatchLater"), id));
            o.addProperty("Watched", has(arr(account, "Watched"), id));
            o.addProperty("AssetRatingCustomer", map(account, "AssetRatings").has(id) ? map(account, "AssetRatings").get(id).getAsDouble() : 0);
            o.addProperty("Rented", p != null);
            o.addProperty("IsSVODRented", assetAccess(account, asset) && p == null);
            o.add("PurchaseDate", p == null ? JsonNull.INSTANCE : p.get("PurchaseDate"));
            o.add("AvailableTillDate", p == null ? JsonNull.INSTANCE : p.get("AvailableTill"));
        }
        return o;
    }

    /** The GenericItem of a movie, episode, series or programme id. */
    JsonObject generic(String id, JsonObject account) {
        JsonObject asset = find("assets", "ReferenceID", id);
        JsonObject series = find("series", "ReferenceID", id);
        JsonObject e = asset == null && series == null ? emission(id) : null;
        JsonObject g = new JsonObject();
        g.addProperty("ReferenceId", id);
        if (asset != null) {
            JsonObject sOf = seriesOfEpisode(id);
            g.addProperty("Type", sOf != null ? "5" : "2");
            g.add("Title", asset.get("Title"));
            g.add("PosterLandscape", asset.get("PosterLandscape"));
            g.add("PosterPortrait", asset.get("PosterPortrait"));
            g.add("DescriptionLong", asset.get("Description"));
            g.add("DescriptionShort", asset.get("Description"));
            g.add("InsertDate", asset.get("InsertDate"));
            g.addProperty("Promoted", bool(asset, "Promoted"));
            g.addProperty("ParentReferenceId", parentOf(id));
            g.addProperty("Watched", account != null && has(arr(account, "Watched"), id));
            JsonObject vod = copy(asset, "ContentRating", "Duration", "ProductionYear", "OriginalTitle", "AssetCategory");
            vod.add("Description", asset.get("Description"));
            vod.addProperty("Hits", hits.getOrDefault("asset:" + id, 0));
            vod.addProperty("EditorsChoice", String.valueOf(bool(asset, "EditorsChoice")));
            vod.addProperty("WatchLater", account != null && has(arr(account, "WatchLater"), id));
            g.add("VodData", vod);
            if (sOf != null) {
                JsonObject ep = copy(asset, "EpisodeNr", "SeasonNr", "ContentRating");
                ep.add("SeriesReferenceID", sOf.get("ReferenceID"));
                ep.add("SeriesName", sOf.get("Name"));
                g.add("EpisodeData", ep);
                g.add("ParentReferenceId", sOf.get("ReferenceID"));
            }
        } else if (series != null) {
            g.addProperty("Type", "3");
            g.add("Title", series.get("Name"));
            g.add("PosterLandscape", series.get("PosterLandscape"));
            g.add("PosterPortrait", series.get("PosterPortrait"));
            g.add("DescriptionLong", series.get("Description"));
            g.add("DescriptionShort", series.get("Description"));
            JsonObject sd = copy(series, "ContentRating");
            sd.add("SeriesName", series.get("Name"));
            sd.add("SeriesReferenceId", series.get("ReferenceID"));
            JsonArray seasons = arr(series, "Seasons");
            JsonObject lastSeason = seasons.get(seasons.size() - 1).getAsJsonObject();
            sd.addProperty("LastSeasonNumber", str(lastSeason, "SeasonNr"));
            sd.addProperty("LastEpisodeNumber", String.valueOf(arr(lastSeason, "Episodes").size()));
            g.add("SeriesData", sd);
        } else if (e != null) {
            JsonObject channel = find("channels", "ReferenceID", str(e, "ChannelReferenceID"));
            g.addProperty("Type", "1");
            g.add("Title", e.get("Title"));
            g.add("PosterLandscape", e.get("ImagePath"));
            g.add("DescriptionLong", e.get("DescriptionLong"));
            g.add("DescriptionShort", e.get("DescriptionShort"));
            JsonObject epg = copy(e, "ContentRating", "Duration", "TimeStart", "TimeEnd", "OriginalTitle", "StartOver", "HistoricEPG", "HistoricEPGHours", "ProductionYear");
            epg.add("ChannelIcon", channel.get("Icon"));
            epg.add("ChannelName", channel.get("Name"));
            epg.add("ChannelReferenceId", channel.get("ReferenceID"));
            epg.add("CategoryReferenceId", e.get("CategoryReferenceID"));
            epg.addProperty("Npvr", npvr(account, e, id));
            g.add("EpgData", epg);
        } else {
            return null;
        }
        return g;
    }

    void touchRecent(JsonObject account, String id) {
        JsonArray recent = arr(account, "Recent");
        remove(recent, id);
        JsonArray fresh = new JsonArray();
        fresh.add(id);
        fresh.addAll(recent);
        account.add("Recent", fresh);
    }

    /** VODCatalogueGetGeneral: a catalogue's sub-catalogues, or its movies and series, a page at a time (pages count from 1). */
    JsonObject catalogue(Req r, JsonObject account) {
        String id = r.field("catalogueReferenceID");
        JsonObject cat = id == null || id.isEmpty() ? null : find("catalogues", "ReferenceID", id);
        List<String> ids = new ArrayList<>();
        // the catalogue the home layout names for the recommendations tile holds the customer's recommended films
        boolean recommended = false;
        for (JsonElement t : arr(data, "homePageLayout")) {
            recommended |= "3".equals(str(t.getAsJsonObject(), "TileType")) && id != null && id.equals(str(t.getAsJsonObject(), "ContentIdentifier"));
        }
        if (recommended) {
            if (account != null) ids.addAll(recommendedVods(account));
        } else if (cat == null) {
            for (JsonElement c : arr(data, "catalogues")) {
                String parent = str(c.getAsJsonObject(), "ParentReferenceID");
                if ((id == null || id.isEmpty()) ? parent == null : id.equals(parent)) ids.add(str(c.getAsJsonObject(), "ReferenceID"));
            }
        } else {
            for (JsonElement c : arr(data, "catalogues")) {
                if (id.equals(str(c.getAsJsonObject(), "ParentReferenceID"))) ids.add(str(c.getAsJsonObject(), "ReferenceID"));
            }
            for (JsonElement x : arr(cat, "Items")) {
                boolean movie = find("assets", "ReferenceID", x.getAsString()) != null;
                if (movie ? !"false".equals(r.field("includeMovies")) : !"false".equals(r.field("includeSeries"))) ids.add(x.getAsString());
            }
        }
        return page(ids, r, account, cat == null ? null : str(cat, "Name"));
    }

    JsonObject page(List<String> ids, Req r, JsonObject account, String name) {
        int perPage = r.field("itemsPerPage") == null ? Math.max(1, ids.size()) : Math.max(1, Integer.parseInt(r.field("itemsPerPage")));
        int pageNr = r.field("pageNumber") == null ? 1 : Math.max(1, Integer.parseInt(r.field("pageNumber")));
        JsonArray list = new JsonArray();
        for (int i = (pageNr - 1) * perPage; i < ids.size() && i < pageNr * perPage; i++) {
            JsonObject it = item(ids.get(i), account);
            if (it != null) list.add(it);
        }
        JsonObject o = new JsonObject();
        o.addProperty("NumberOfItems", ids.size());
        if (name != null) o.addProperty("Name", name);
        o.add("VideostoreItemList", list);
        return o;
    }

    List<JsonObject> items(JsonArray ids, JsonObject account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject it = item(id.getAsString(), account);
            if (it != null) out.add(it);
        }
        return out;
    }

    /** The films recommended to the customer: those he may watch and hasn't watched. */
    List<String> recommendedVods(JsonObject a) {
        List<String> vod = new ArrayList<>();
        for (JsonElement x : arr(data, "assets")) {
            String id = str(x.getAsJsonObject(), "ReferenceID");
            if (!has(arr(a, "Watched"), id) && seriesOfEpisode(id) == null && assetAccess(a, x.getAsJsonObject())) vod.add(id);
        }
        return vod;
    }

    /** The films the editors chose, in the editors' order. */
    List<JsonObject> editorsPicks() {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement x : arr(data, "assets")) {
            if (bool(x.getAsJsonObject(), "EditorsChoice")) chosen.add(x.getAsJsonObject());
        }
        chosen.sort(Comparator.comparingInt(x -> num(x, "EditorsChoiceOrder")));
        return chosen;
    }

    List<JsonObject> generics(Iterable<String> ids, JsonObject account, int max) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject g = generic(id, account);
            if (g != null && out.size() < max) out.add(g);
        }
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private void registerVodCalls() {
        api.put("VODCatalogueGetGeneral", r -> plain(r.name, catalogue(r, who(r))));
        api.put("GetPromoContentWithoutOutputParams", r -> plain(r.name, page(strings(arr(data, "promo")), r, who(r), null)));
        api.put("AssetGetAssetDetails", r -> {
            JsonObject asset = find("assets", "ReferenceID", r.field("assetReferenceID"));
            return asset == null ? error(r.name, 404, "No asset " + r.field("assetReferenceID")) : plain(r.name, asset(asset, who(r)));
        });
        api.put("SeriesGetDetails", r -> {
            JsonObject series = find("series", "ReferenceID", r.field("seriesReferenceID"));
            if (series == null) return error(r.name, 404, "No series " + r.field("seriesReferenceID"));
            JsonObject account = who(r);
            List<String> ids = new ArrayList<>();
            for (JsonElement se : arr(series, "Seasons")) {
                String seasonId = str(se.getAsJsonObject(), "ReferenceID");
                if (r.field("seasonReferenceID") == null || r.field("seasonReferenceID").isEmpty()) ids.add(seasonId);
                else if (seasonId.equals(r.field("seasonReferenceID"))) ids.addAll(strings(arr(se.getAsJsonObject(), "Episodes")));
            }
            JsonObject result = page(ids, r, account, null);
            JsonObject last = lastWatched(series, account);
            if (last != null) {
                result.add("LastWatchedEpisodeReferenceId", last.get("LastWatchedEpisodeReferenceId"));
                result.add("LastWatchedSeasonReferenceId", last.get("LastWatchedSeasonReferenceId"));
            }
            JsonObject o = wrapped(r.name, result);
            o.addProperty("numberOfItems", ids.size());
            return o;
        });
        api.put("SimilarVODSGet", r -> {
            JsonObject asset = find("assets", "ReferenceID", r.field("assetReferenceID"));
            if (asset == null) return error(r.name, 404, "No asset " + r.field("assetReferenceID"));
            int max = r.field("maxNumberOfAssets") == null ? 20 : Integer.parseInt(r.field("maxNumberOfAssets"));
            JsonArray list = new JsonArray();
            for (JsonElement x : arr(data, "assets")) {
                JsonObject o = x.getAsJsonObject();
                if (o != asset && list.size() < max && str(o, "AssetGenre") != null && str(o, "AssetGenre").equals(str(asset, "AssetGenre"))
                        && seriesOfEpisode(str(o, "ReferenceID")) == null) list.add(item(str(o, "ReferenceID"), who(r)));
            }
            return plain(r.name, list);
        });
        api.put("AssetHit", r -> {
            if (find("assets", "ReferenceID", r.field("assetReferenceID")) == null) return plain(r.name, false);
            hits.merge("asset:" + r.field("assetReferenceID"), 1, Integer::sum);
            JsonObject a = who(r);
            if (a != null) touchRecent(a, r.field("assetReferenceID"));
            return plain(r.name, true);
        });
        api.put("BookmarkAssetSet", r -> {
            JsonObject a = who(r);
            JsonObject asset = find("assets", "ReferenceID", r.field("vodReferenceID"));
            if (a == null || asset == null) return plain(r.name, false);
            long position = Long.parseLong(r.field("position"));
            map(a, "AssetBookmarks").addProperty(r.field("vodReferenceID"), position);
            if (position >= num(asset, "Duration") * 60L * 9 / 10 && !has(arr(a, "Watched"), r.field("vodReferenceID"))) arr(a, "Watched").add(r.field("vodReferenceID"));
            touchRecent(a, r.field("vodReferenceID"));
            return plain(r.name, true);
        });
        api.put("BookmarkAssetRemove", r -> {
            JsonObject a = who(r);
            return plain(r.name, a != null && map(a, "AssetBookmarks").remove(String.valueOf(r.field("vodReferenceID"))) != null);
        });
        api.put("CustomerRateAsset", r -> {
            JsonObject a = who(r);
            if (a == null || find("assets", "ReferenceID", r.field("assetReferenceID")) == null) return plain(r.name, false);
            map(a, "AssetRatings").addProperty(r.field("assetReferenceID"), Double.parseDouble(r.field("rating")));
            return plain(r.name, true);
        });
        api.put("CustomerWatchLaterAsset", r -> {
            JsonObject a = who(r);
            String id = r.field("assetReferenceID");
            if (a == null || item(String.valueOf(id), a) == null) return plain(r.name, false);
            // A toggle: the screens flip their watch-later flag on every success.
            if (!remove(arr(a, "WatchLater"), id)) arr(a, "WatchLater").add(id);
            return plain(r.name, true);
        });
        api.put("CustomerWatchLaterAssetGet", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            JsonArray ids = new JsonArray();
            for (JsonElement id : arr(a, "WatchLater")) {
                JsonObject series = "false".equals(r.field("showEpisodes")) ? seriesOfEpisode(id.getAsString()) : null;
                JsonPrimitive shown = new JsonPrimitive(series != null ? str(series, "ReferenceID") : id.getAsString());
                if (!ids.contains(shown)) ids.add(shown);
            }
            return plain(r.name, array(items(ids, a)));
        });
        api.put("CustomerWatchLaterAssetDelete", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            JsonArray done = new JsonArray();
            for (String id : r.list("referenceIdList")) {
                if (remove(arr(a, "WatchLater"), id)) done.add(id);
            }
            return wrapped(r.name, done);
        });
        api.put("CustomerRecentlyWatchAssetGet", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            int max = r.field("numberOfItems") == null ? 20 : Integer.parseInt(r.field("numberOfItems"));
            JsonArray ids = new JsonArray();
            for (JsonElement id : arr(a, "Recent")) {
                if (find("assets", "ReferenceID", id.getAsString()) != null && ids.size() < max) ids.add(id);
            }
            return plain(r.name, array(items(ids, a)));
        });
        api.put("RecentlyWatchedGet", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            int max = r.field("numberOfItems") == null ? 20 : Integer.parseInt(r.field("numberOfItems"));
            return wrapped(r.name, array(generics(strings(arr(a, "Recent")), a, max)));
        });
        api.put("RecentlyWatchedDelete", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            a.add("Recent", new JsonArray());
            return wrapped(r.name, true);
        });
        api.put("FavoriteListAssetGet", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            JsonObject list = new JsonObject();
            list.addProperty("Name", "Favourites");
            list.addProperty("ReferenceID", str(cust(a), "ReferenceID") + "-favourites");
            list.addProperty("Active", true);
            list.add("AssetList", array(items(arr(a, "FavoriteAssets"), a)));
            JsonArray lists = new JsonArray();
            lists.add(list);
            return plain(r.name, lists);
        });
        api.put("VideostoreGetPurchasesForCustomer", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            long from = parseDate(r.field("startDateTime")), to = parseDate(r.field("endDateTime"));
            JsonArray list = new JsonArray();
            for (JsonElement p : arr(a, "Purchases")) {
                long at = when(str(p.getAsJsonObject(), "PurchaseDate"));
                if (at >= from && at <= to) {
                    JsonObject it = item(str(p.getAsJsonObject(), "AssetReferenceID"), a);
                    it.add("AvailabilityEndDate", p.getAsJsonObject().get("AvailableTill"));
                    list.add(it);
                }
            }
            return plain(r.name, list);
        });
        api.put("EditorsChoiceGet", r -> {
            JsonObject a = who(r);
            List<String> ids = new ArrayList<>();
            for (JsonObject x : editorsPicks()) {
                JsonObject series = "false".equals(r.field("showEpisodes")) ? seriesOfEpisode(str(x, "ReferenceID")) : null;
                String id = series != null ? str(series, "ReferenceID") : str(x, "ReferenceID");
                if (!ids.contains(id)) ids.add(id);
            }
            return wrapped(r.name, array(generics(ids, a, Integer.MAX_VALUE)));
        });
        api.put("CustomerRecommendationsGetV440", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            List<String> vod = recommendedVods(a), epg = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonElement ch : arr(data, "channels")) {
                JsonObject channel = ch.getAsJsonObject();
                if (bool(channel, "Radio") || !covers(a, "ChannelReferenceIDs", str(channel, "ReferenceID"))) continue;
                for (JsonObject e : emissionsBetween(channel, now, now + 6 * 3600000L)) {
                    if (when2(e, "TimeStart") > now) epg.add(str(e, "ReferenceID"));
                }
            }
            List<JsonObject> out = new ArrayList<>();
            if (!"false".equals(r.field("includeVODRecommendations"))) out.addAll(generics(vod, a, Integer.parseInt(r.field("maxNumberOfVODRecommendations"))));
            if (!"false".equals(r.field("includeEPGRecommendations"))) out.addAll(generics(epg, a, Integer.parseInt(r.field("maxNumberOfEPGRecommendations"))));
            return wrapped(r.name, array(out));
        });
        api.put("Search", r -> {
            String q = String.valueOf(r.field("searchCriteria")).toLowerCase();
            JsonObject a = who(r);
            List<String> ids = new ArrayList<>();
            for (JsonElement x : arr(data, "assets")) {
                if (str(x.getAsJsonObject(), "Title").toLowerCase().contains(q)) ids.add(str(x.getAsJsonObject(), "ReferenceID"));
            }
            for (JsonElement x : arr(data, "series")) {
                if (str(x.getAsJsonObject(), "Name").toLowerCase().contains(q)) ids.add(str(x.getAsJsonObject(), "ReferenceID"));
            }
            long today = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
            for (JsonElement ch : arr(data, "channels")) {
                for (JsonObject e : emissionsBetween(ch.getAsJsonObject(), today - 86400000L, today + 2 * 86400000L)) {
                    if (str(e, "Title").toLowerCase().contains(q)) ids.add(str(e, "ReferenceID"));
                }
            }
            return plain(r.name, array(generics(ids, a, 50)));
        });
    }

    // ------------------------------------------------------------------ operator data

    private void registerOtherCalls() {
        api.put("SettingsKeyValuesGet", r -> {
            JsonObject settings = map(data, "settings");
            String keys = r.field("listOfKeys");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
                if (keys == null || keys.isEmpty() || ("," + keys + ",").contains("," + e.getKey() + ",")) {
                    JsonObject kv = new JsonObject();
                    kv.addProperty("Key", e.getKey());
                    kv.add("Value", e.getValue());
                    list.add(kv);
                }
            }
            return plain(r.name, list);
        });
        api.put("OperatorGetSkin", r -> {
            JsonObject skin = map(data, "skin").deepCopy();
            // the skin reader cuts a five-character zone offset off ChangeTime
            skin.addProperty("ChangeTime", "/Date(" + when(str(skin, "ChangeTime")) + "+0000)/");
            // every image key the app asks for, served as skinImage draws it
            for (JsonElement key : arr(skin, "ImageKeys")) {
                JsonObject image = new JsonObject();
                image.addProperty("Key", key.getAsString());
                image.addProperty("Value", "@base/OTTResources/images/skin/" + key.getAsString() + ".png");
                arr(skin, "Images").add(image);
            }
            skin.remove("ImageKeys");
            return wrapped(r.name, skin);
        });
        api.put("OperatorGetLocalizationURL", r -> {
            JsonObject lang = find("languages", "LanguageReferenceID", r.field("languageReferenceID"));
            if (lang == null) lang = arr(data, "languages").get(0).getAsJsonObject();
            return plain(r.name, "@base/OTTResources/localization/" + str(lang, "File"));
        });
        api.put("LanguageGetByOperator", r -> {
            JsonArray list = new JsonArray();
            arr(data, "languages").forEach(l -> list.add(copy(l.getAsJsonObject(), "LanguageReferenceID", "LanguageCode", "LanguageName")));
            return plain(r.name, list);
        });
        api.put("NationsGet", r -> plain(r.name, arr(data, "nations")));
        api.put("ContentRatingsGet", r -> plain(r.name, arr(data, "contentRatings")));
        api.put("GetWeather", r -> plain(r.name, arr(data, "weather")));
        api.put("MarketingGetForZone", r -> {
            JsonElement zoneItems = map(data, "marketing").get(String.valueOf(r.field("zoneReferenceID")));
            return plain(r.name, zoneItems == null ? new JsonArray() : zoneItems);
        });
        api.put("GetHomePageLayout", r -> {
            List<JsonObject> tiles = new ArrayList<>();
            JsonObject a = who(r);
            for (JsonElement t : arr(data, "homePageLayout")) {
                JsonObject tile = t.getAsJsonObject().deepCopy();
                // a layout item named for some device types (the TV's side menu) goes to those devices only
                if (tile.has("_Devices") && !has(tile.getAsJsonArray("_Devices"), String.valueOf(r.field("deviceReferenceID")))) continue;
                // the recommendations tile holds the customer's recommended films
                if ("3".equals(str(tile, "TileType")) && a != null) {
                    JsonArray ids = new JsonArray();
                    recommendedVods(a).forEach(ids::add);
                    tile.add("_Contents", ids);
                }
                // the editors' choice tile holds the editors' picks
                if ("2".equals(str(tile, "TileType"))) {
                    JsonArray ids = new JsonArray();
                    editorsPicks().forEach(x -> ids.add(str(x, "ReferenceID")));
                    tile.add("_Contents", ids);
                }
                if (tile.has("_Contents")) {
                    tile.add("Contents", array(items(tile.getAsJsonArray("_Contents"), a)));
                }
                tiles.add(tile);
            }
            tiles.sort(Comparator.comparingInt(x -> num(x, "OrderNumber")));
            return wrapped(r.name, array(tiles));
        });
        api.put("GetOpenIdProviders", r -> wrapped(r.name, arr(data, "openIdProviders")));
        api.put("GetOpenIdPayload", r -> {
            JsonObject provider = find("openIdProviders", "OpenIdProviderReferenceId", r.field("openIdProviderReferenceId"));
            if (provider == null || r.field("code") == null || r.field("code").isEmpty()) return error(r.name, 1, "Unknown provider or empty code");
            // As the OTT server exchanges the authorization code with the provider: the claims (OpenID
            // Connect user info) of the user the provider issued the code to.
            for (JsonElement e : arr(provider, "_Users")) {
                JsonObject user = e.getAsJsonObject();
                if (!r.field("code").equals(str(user, "Code"))) continue;
                JsonObject payload = new JsonObject();
                for (String claim : new String[] {"sub", "given_name", "family_name", "email"}) payload.addProperty(claim, str(user, claim));
                payload.addProperty("iss", str(provider, "_Issuer"));
                return wrapped(r.name, payload.toString());
            }
            return error(r.name, 401, "Authorization code not recognised");
        });
        api.put("CustomerGetMessages", r -> {
            JsonObject a = who(r);
            return a == null ? error(r.name, 401, "Customer not recognised") : plain(r.name, arr(a, "Messages"));
        });
        api.put("CustomerGetNumberOfUnreadMessages", r -> {
            JsonObject a = who(r);
            if (a == null) return error(r.name, 401, "Customer not recognised");
            int unread = 0;
            for (JsonElement m : arr(a, "Messages")) {
                if (!bool(m.getAsJsonObject(), "Read")) unread++;
            }
            return plain(r.name, unread);
        });
        api.put("MarkMessageAsRead", r -> {
            JsonObject m = message(who(r), r.field("messageReferenceID"));
            if (m != null) m.addProperty("Read", true);
            return plain(r.name, m != null);
        });
        api.put("DeleteMessage", r -> {
            JsonObject a = who(r);
            JsonObject m = message(a, r.field("messageReferenceID"));
            if (m == null) return error(r.name, 404, "No message " + r.field("messageReferenceID"));
            arr(a, "Messages").remove(m);
            return wrapped(r.name, true);
        });
    }

    JsonObject message(JsonObject account, String id) {
        for (JsonElement m : account == null ? new JsonArray() : arr(account, "Messages")) {
            if (str(m.getAsJsonObject(), "ReferenceID").equals(id)) return m.getAsJsonObject();
        }
        return null;
    }
}
