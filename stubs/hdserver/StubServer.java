package hdserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the app's backend server (the real one cannot be had). A small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 only, with all state in memory. It serves the endpoints the
 * app calls (/hdcode/*) and does their work from what it receives:
 * <ul>
 * <li>GET  /hdcode/conf?terminal&amp;brand: scan configuration ({"default":[...]} plus a brand's own list if held)</li>
 * <li>POST /hdcode/storeCode (multipart): stores a code with its fields</li>
 * <li>POST /hdcode/verifyCode, /checkCode, /contractVerify, /contractVerify1 (multipart): stored code 200,
 *     unknown code 3004, no file part 4000</li>
 * <li>POST /hdcode/codeForge (multipart): records is_ok for the code</li>
 * <li>POST /hdcode/traceCode (multipart): 200 with the stored record, 500 for an unknown code</li>
 * <li>GET  /hdcode/adaptList?pageNo&amp;pageSize&amp;brand&amp;terminal: pages and filters the phone-model list</li>
 * <li>POST /hdcode/upload (multipart "file"): keeps the file; GET of the returned url gives the bytes back</li>
 * <li>POST /hdcode/delFile (id, file_name): removes an uploaded file</li>
 * <li>POST /hdcode/question: keeps a feedback report (question_describe and contact required)</li>
 * <li>GET  /apiv2/app/check?appKey (update service): the update offered by {@link #offerUpdate}, or code "1"</li>
 * <li>GET  /update/app-&lt;versionCode&gt;.apk: the offered APK</li>
 * </ul>
 * One handler per path: add more with {@link #route(String, HttpHandler)} (the update check is added that way).
 * Start by hand: {@code java -cp target/classes hdserver.StubServer [port]} (default port 8080).
 */
public class StubServer {

    /** Replies of the app's servers: code 200 is success, anything else carries msg. */
    public static final int OK = 200, FAKE = 3004, BAD_REQUEST = 4000, NOT_FOUND = 4004, TRACE_UNKNOWN = 500;

    private final HttpServer http;
    /** code -> stored record (text fields of storeCode, plus forge results). */
    public final Map<String, Map<String, Object>> codes = new ConcurrentHashMap<>();
    /** brand (device model) -> its own config list; "default" for every other device. */
    public final Map<String, List<Map<String, Object>>> configs = new ConcurrentHashMap<>();
    /** phone models the compatibility list pages through. */
    public final List<Map<String, Object>> models = new ArrayList<>();
    /** uploaded files by id. */
    public final Map<Integer, Upload> uploads = new ConcurrentHashMap<>();
    /** kept feedback reports. */
    public final List<Map<String, String>> questions = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static class Upload {
        public int id;
        public String name, originName, contentType;
        public byte[] bytes;
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        seed();
        route("/hdcode/conf", this::conf);
        route("/hdcode/storeCode", post(MULTIPART, this::storeCode));
        route("/hdcode/verifyCode", post(MULTIPART, this::verify));
        route("/hdcode/checkCode", post(MULTIPART, this::verify));
        route("/hdcode/contractVerify", post(MULTIPART, this::verify));
        route("/hdcode/contractVerify1", post(MULTIPART, this::verify));
        route("/hdcode/codeForge", post(MULTIPART, this::codeForge));
        route("/hdcode/traceCode", post(MULTIPART, this::traceCode));
        route("/hdcode/adaptList", this::adaptList);
        route("/hdcode/upload", post(MULTIPART, this::upload));
        route("/hdcode/file/", this::file);
        route("/hdcode/delFile", post(FORM, this::delFile));
        route("/hdcode/question", post(FORM, this::question));
        route("/apiv2/app/check", this::updateCheck);
        route("/update/", this::updateApk);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds one handler for a path (a path ending in "/" takes everything under it). */
    public void route(String path, HttpHandler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException e) {
                reply(ex, 500, result(500, "server error: " + e));
            } finally {
                ex.close();
            }
        });
    }

    static final String MULTIPART = "multipart/form-data", FORM = "application/x-www-form-urlencoded";

    /** A handler that takes only a POST of the given content type; anything else answers 4000. */
    static HttpHandler post(String type, HttpHandler handler) {
        return ex -> {
            String given = ex.getRequestHeaders().getFirst("Content-Type");
            if (!"POST".equals(ex.getRequestMethod()) || given == null || !given.startsWith(type)) {
                reply(ex, 200, result(BAD_REQUEST, "POST " + type + " required"));
            } else {
                handler.handle(ex);
            }
        };
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer (stand-in for the app's server) at " + s.url());
    }

    // ---------------------------------------------------------------- update service (stand-in for the app's update service)

    /** The update offered to the app: version code, release notes and APK bytes; null offers none. */
    public volatile Update update;

    public static class Update {
        public int versionCode;
        public String notes;
        public byte[] apk;
    }

    /** Offers an update: the check replies with it and its download gives the bytes. */
    public void offerUpdate(int versionCode, String notes, byte[] apk) {
        Update u = new Update();
        u.versionCode = versionCode;
        u.notes = notes;
        u.apk = apk;
        update = u;
    }

    public void noUpdate() {
        update = null;
    }

    /** GET /apiv2/app/check?appKey: {code:"0", data:{downloadURL, versionName, versionCode, releaseNote}}. */
    private void updateCheck(HttpExchange ex) throws IOException {
        Update u = update;
        Map<String, Object> r = new LinkedHashMap<>();
        if (isEmpty(query(ex).get("appKey"))) {
            r.put("code", "1");
            r.put("message", "appKey required");
        } else if (u == null) {
            r.put("code", "1");
            r.put("message", "no update");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("downloadURL", url() + "/update/app-" + u.versionCode + ".apk");
            data.put("versionName", "1." + u.versionCode);
            data.put("versionCode", String.valueOf(u.versionCode));
            data.put("releaseNote", u.notes);
            r.put("code", "0");
            r.put("data", data);
        }
        reply(ex, 200, r);
    }

    /** GET /update/app-<versionCode>.apk: the offered APK's bytes. */
    private void updateApk(HttpExchange ex) throws IOException {
        Update u = update;
        if (u == null || !ex.getRequestURI().getPath().equals("/update/app-" + u.versionCode + ".apk")) {
            reply(ex, 404, result(NOT_FOUND, "no such file"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, u.apk.length);
        ex.getResponseBody().write(u.apk);
    }

    // ---------------------------------------------------------------- state held at start

    private void seed() {
        Map<String, Object> c = new LinkedHashMap<>();
        List<Integer> brightness = new ArrayList<>();
        brightness.add(60);
        brightness.add(200);
        c.put("picBrightness", brightness);
        c.put("picVariance", 100);
        c.put("focalLen", 45);
        c.put("envLight", 50);
        c.put("codeSize", 2500);
        c.put("checkBlur", 1);
        c.put("checkQuiver", 1);
        c.put("checkReflectShadow", 1);
        c.put("checkContours", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(c);
        configs.put("default", list);
        String[][] phones = {
                {"HUAWEI", "Mate 40 Pro", "NOH-AN00"}, {"HUAWEI", "P40", "ANA-AN00"}, {"HUAWEI", "nova 7", "JEF-AN00"},
                {"Xiaomi", "Mi 11", "M2011K2C"}, {"Xiaomi", "Redmi K40", "M2012K11AC"}, {"OPPO", "Find X3", "PEDM00"},
                {"OPPO", "Reno 5", "PEGM00"}, {"vivo", "X60", "V2046A"}, {"vivo", "iQOO 7", "V2049A"},
                {"samsung", "Galaxy S21", "SM-G9910"}, {"OnePlus", "9 Pro", "LE2120"}, {"HONOR", "V40", "YOK-AN10"}};
        for (String[] p : phones) addModel(p[0], p[1], p[2]);
    }

    /** Adds a phone model to the compatibility list. */
    public synchronized Map<String, Object> addModel(String brand, String model, String modelNo) {
        Map<String, Object> m = new LinkedHashMap<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        m.put("id", String.valueOf(models.size() + 1));
        m.put("brand", brand);
        m.put("show", "1");
        m.put("model", model);
        m.put("model_no", modelNo);
        m.put("terminal", 1);
        m.put("create_time", now);
        m.put("update_time", now);
        models.add(m);
        return m;
    }

    // ---------------------------------------------------------------- handlers

    private void conf(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("default", configs.get("default"));
        String brand = q.get("brand");
        if (brand != null && configs.containsKey(brand)) data.put(brand, configs.get(brand));
        Map<String, Object> r = result(OK, "success");
        r.put("data", data);
        reply(ex, 200, r);
    }

    private void storeCode(HttpExchange ex) throws IOException {
        Form f = form(ex);
        String code = f.fields.get("code");
        if (code == null || code.isEmpty()) {
            reply(ex, 200, result(BAD_REQUEST, "code is required"));
            return;
        }
        Map<String, Object> record = new LinkedHashMap<>(f.fields);
        record.put("store_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        record.put("verify_count", 0);
        codes.put(code, record);
        Map<String, Object> r = result(OK, "stored");
        r.put("data", record);
        reply(ex, 200, r);
    }

    private void verify(HttpExchange ex) throws IOException {
        Form f = form(ex);
        if (!f.files.containsKey("file")) {
            reply(ex, 200, result(BAD_REQUEST, "file part is required"));
            return;
        }
        Map<String, Object> record = stored(f.fields.get("code"));
        boolean contract = ex.getRequestURI().getPath().startsWith("/hdcode/contractVerify");
        if (record == null || (contract && record.get("contract_id") != null
                && !record.get("contract_id").equals(f.fields.get("contract_id")))) {
            reply(ex, 200, result(FAKE, "code not genuine"));
            return;
        }
        synchronized (record) {
            record.put("verify_count", ((Integer) record.get("verify_count")) + 1);
        }
        Map<String, Object> data = new LinkedHashMap<>(record);
        data.put("verify_code", f.fields.get("verify_code"));
        Map<String, Object> r = result(OK, "genuine");
        r.put("data", data);
        reply(ex, 200, r);
    }

    private void codeForge(HttpExchange ex) throws IOException {
        Form f = form(ex);
        String code = f.fields.get("code");
        if (code == null || f.fields.get("is_ok") == null) {
            reply(ex, 200, result(BAD_REQUEST, "code and is_ok are required"));
            return;
        }
        Map<String, Object> record = codes.computeIfAbsent(code, k -> new LinkedHashMap<>());
        if (record.isEmpty()) record.put("verify_count", 0);
        record.put("is_ok", f.fields.get("is_ok"));
        reply(ex, 200, result(OK, "recorded"));
    }

    private void traceCode(HttpExchange ex) throws IOException {
        Form f = form(ex);
        Map<String, Object> record = stored(f.fields.get("code"));
        if (record == null) {
            reply(ex, 200, result(TRACE_UNKNOWN, "no trace for this code"));
            return;
        }
        Map<String, Object> r = result(OK, "success");
        r.put("data", new LinkedHashMap<>(record));
        reply(ex, 200, r);
    }

    private void adaptList(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        int pageNo = Math.max(1, intOf(q.get("pageNo"), 1));
        int pageSize = Math.max(1, intOf(q.get("pageSize"), 200));
        String text = q.get("brand") == null ? "" : q.get("brand").trim().toLowerCase(Locale.ROOT);
        String terminal = q.get("terminal");
        List<Map<String, Object>> hits = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> m : models) {
                if (terminal != null && !terminal.equals(String.valueOf(m.get("terminal")))) continue;
                if (!text.isEmpty() && !(m.get("brand") + " " + m.get("model")).toLowerCase(Locale.ROOT).contains(text)) continue;
                hits.add(m);
            }
        }
        int from = Math.min(hits.size(), (pageNo - 1) * pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", hits.size());
        data.put("list", new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + pageSize))));
        Map<String, Object> r = result(OK, "success");
        r.put("data", data);
        reply(ex, 200, r);
    }

    private void upload(HttpExchange ex) throws IOException {
        Form f = form(ex);
        Upload file = f.files.get("file");
        if (file == null || file.bytes.length == 0) {
            reply(ex, 200, result(BAD_REQUEST, "file part is required"));
            return;
        }
        file.id = nextId.getAndIncrement();
        String orig = file.originName == null ? "file" : file.originName;
        int dot = orig.lastIndexOf('.');
        String fix = dot >= 0 ? orig.substring(dot + 1) : "";
        file.name = file.id + (fix.isEmpty() ? "" : "." + fix);
        uploads.put(file.id, file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fix", fix);
        data.put("url", url() + "/hdcode/file/" + file.name);
        data.put("originName", orig);
        data.put("http_urls", url() + "/hdcode/file/" + file.name);
        data.put("id", file.id);
        data.put("name", file.name);
        data.put("size", file.bytes.length);
        Map<String, Object> r = result(OK, "uploaded");
        r.put("data", data);
        reply(ex, 200, r);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/hdcode/file/".length());
        for (Upload u : uploads.values()) {
            if (u.name.equals(name)) {
                ex.getResponseHeaders().set("Content-Type", u.contentType == null ? "application/octet-stream" : u.contentType);
                ex.sendResponseHeaders(200, u.bytes.length);
                ex.getResponseBody().write(u.bytes);
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
    }

    private void delFile(HttpExchange ex) throws IOException {
        Form f = form(ex);
        Upload u = uploads.get(intOf(f.fields.get("id"), -1));
        String fileName = f.fields.get("file_name");
        if (u == null || (fileName != null && !fileName.isEmpty() && !fileName.endsWith(u.name))) {
            reply(ex, 200, result(NOT_FOUND, "file not found"));
            return;
        }
        uploads.remove(u.id);
        Map<String, Object> r = result(OK, "deleted");
        r.put("data", u.name);
        reply(ex, 200, r);
    }

    private void question(HttpExchange ex) throws IOException {
        Form f = form(ex);
        if (isEmpty(f.fields.get("question_describe")) || isEmpty(f.fields.get("contact"))) {
            reply(ex, 200, result(BAD_REQUEST, "question_describe and contact are required"));
            return;
        }
        synchronized (questions) {
            questions.add(new LinkedHashMap<>(f.fields));
            Map<String, Object> r = result(OK, "received");
            r.put("data", String.valueOf(questions.size()));
            reply(ex, 200, r);
        }
    }

    /** The record of a code that storeCode stored, or null. */
    private Map<String, Object> stored(String code) {
        Map<String, Object> record = code == null ? null : codes.get(code);
        return record != null && record.containsKey("store_time") ? record : null;
    }

    // ---------------------------------------------------------------- request reading

    /** Text fields and file parts of a request: query string, form-urlencoded, JSON-less multipart. */
    public static class Form {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
    }

    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), m);
        return m;
    }

    public static Form form(HttpExchange ex) throws IOException {
        Form f = new Form();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), f.fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return f;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), f.fields);
        } else if (type.startsWith("multipart/")) {
            String boundary = param(type, "boundary");
            if (boundary != null) parseMultipart(body, boundary, f);
        }
        return f;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Form f) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4, contentEnd = next - 2; // CRLF before the boundary
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = null, filename = null, ctype = null;
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = param(h, "name");
                    filename = param(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    ctype = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.originName = filename;
                    u.contentType = ctype;
                    u.bytes = content;
                    f.files.put(name, u);
                } else {
                    f.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String param(String header, String key) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int intOf(String s, int dflt) {
        try {
            return s == null ? dflt : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---------------------------------------------------------------- replies

    public static Map<String, Object> result(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    public static void reply(HttpExchange ex, int status, Object json) throws IOException {
        byte[] bytes = toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }

    /** Minimal JSON writer for maps, lists, strings, numbers, booleans and null. */
    public static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object e : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(sb, e);
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
