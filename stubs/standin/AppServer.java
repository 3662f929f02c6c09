package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the app's own server (api.ApiService under filesearch.baseUrl), its feedback
 * service (filesearch.feedbackUrl) and the ad SDK's router and ad server (filesearch.routerUrl),
 * which can't be reached from here. A small HTTP server on
 * 127.0.0.1 that does the endpoints' work from its own state: the safe-box records, thumbnails,
 * the newest version and its APK, a search URL per country, the ads of the data file a run gives
 * it (none by default) with their files, and every request it received (the click, search and
 * device logs, the feedback, the ad statistics). Runs and tests point the app at it through the
 * system properties; see the README.
 */
public class AppServer {
    public static final String BASE_PATH = "/multiple_tools/";
    public static final String FEEDBACK_PATH = "/router";
    public static final String AD_ROUTER_PATH = "/adrouter";
    public static final String AD_PATH = "/adv/";

    private static AppServer instance;

    private final HttpServer server;
    private final String base;
    private final String adBase;
    private final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());
    private final List<Map<String, String>> fields = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, JsonObject> safeBox = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    private final Map<String, byte[]> thumbnails = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private volatile String latestVersion;
    private volatile File latestApk;
    private volatile int searchType = -1;
    private volatile File ads;

    /** Each engine type's result-page path under the base, ending where the keyword goes. */
    private static final Map<Integer, String> RESULT_PAGES = new LinkedHashMap<>();

    static {
        RESULT_PAGES.put(1, "websearch.example/result?x=1&q=");
        RESULT_PAGES.put(2, "search.yahoo.com/yhs/mobile/search?p=");
        RESULT_PAGES.put(3, "bing.com/search?q=");
        RESULT_PAGES.put(4, "m.baidu.com/s?word=");
        RESULT_PAGES.put(5, "wap.sogou.com/web/sl?keyword=");
        RESULT_PAGES.put(6, "so.com/s?q=");
        RESULT_PAGES.put(9, "websearch.example/result?x=9&q=");
    }

    /** Starts the server on the port of the filesearch.baseUrl property, once per process. */
    public static synchronized AppServer ensureStarted() throws IOException {
        if (instance == null) {
            URI uri = URI.create(System.getProperty("filesearch.baseUrl", "http://127.0.0.1:18473" + BASE_PATH));
            instance = new AppServer(uri.getPort());
        }
        return instance;
    }

    /** Takes the server down, as an unreachable server would be; ensureStarted brings up a new one. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    private AppServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + BASE_PATH;
        adBase = "http://127.0.0.1:" + port + AD_PATH;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.createContext(FEEDBACK_PATH, this::handle);
        server.createContext(AD_ROUTER_PATH, this::handle);
        server.createContext(AD_PATH, this::handle);
        server.start();
    }

    /** Makes the update check offer this version, served from this APK file. */
    public void setLatestVersion(String version, File apk) {
        latestVersion = version;
        latestApk = apk;
    }

    /**
     * Makes the search URL request answer this engine type for every country (0: answer without
     * a URL, as when the server has none; -1: the type for the country).
     */
    public void setSearchType(int type) {
        searchType = type;
    }

    /**
     * Serves the ads of this JSON file ({"sys":{...},"ad":[{...}]}, the ad server's answer). An
     * imgUrl, htmlUrl, videourl, noticeUrl, clickUrl or closeUrl without "://" names a file
     * beside it, served under /adv/file/. Null: no ads.
     */
    public void setAds(File json) {
        ads = json;
    }

    /** Forgets everything received and held. */
    public void clear() {
        received.clear();
        fields.clear();
        safeBox.clear();
        thumbnails.clear();
        latestVersion = null;
        latestApk = null;
        searchType = -1;
        ads = null;
    }

    /** The form fields of each request received on this endpoint (the last path segment), oldest first. */
    public List<Map<String, String>> requests(String endpoint) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (received) {
            for (int i = 0; i < received.size(); i++) {
                if (received.get(i)[0].equals(endpoint)) {
                    out.add(fields.get(i));
                }
            }
        }
        return out;
    }

    /** The MD5s of the safe-box records held. */
    public List<String> safeBoxMd5s() {
        synchronized (safeBox) {
            return new ArrayList<>(safeBox.keySet());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        synchronized (received) {
            received.add(new String[]{path.startsWith(FEEDBACK_PATH) ? FEEDBACK_PATH.substring(1) : endpoint});
            fields.add(form);
        }
        try {
            if (path.startsWith(BASE_PATH + "apk/")) {
                File apk = latestApk;
                if (apk == null || !apk.getName().equals(endpoint)) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                }
            } else if (path.startsWith(BASE_PATH + "thumb/")) {
                byte[] image = thumbnails.get(endpoint);
                send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            } else if (path.startsWith(BASE_PATH) && path.substring(BASE_PATH.length()).contains("/")) {
                // A result page of the web search: the query it was asked for, as a page.
                String query = exchange.getRequestURI().getQuery();
                String page = "<html><body><h1>Results</h1><p>" + String.valueOf(query).replace("<", "&lt;") + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(AD_ROUTER_PATH)) {
                sendJson(exchange, new JsonParser().parse("{\"code\":0,\"apiServers\":{\"advs.app.ads\":[\"" + adBase
                        + "ads\"],\"advs.upgrade\":[\"" + adBase + "upgrade\"]},\"defaultServers\":[\"" + adBase + "\"]}").getAsJsonObject());
            } else if (path.startsWith(AD_PATH + "file/")) {
                File file = ads == null ? null : new File(ads.getParentFile(), endpoint);
                boolean found = file != null && file.isFile();
                send(exchange, found ? 200 : 404, "application/octet-stream", found ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.startsWith(AD_PATH + "ads")) {
                sendJson(exchange, adList());
            } else if (path.startsWith(AD_PATH)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 1);
                reply.addProperty("msg", "nothing for " + endpoint);
                sendJson(exchange, reply);
            } else if (path.startsWith(FEEDBACK_PATH)) {
                JsonObject reply = new JsonObject();
                boolean ok = "jz.filesearch.user.advice".equals(form.get("method")) && !isEmpty(form.get("content"));
                reply.addProperty("code", ok ? 0 : 1);
                reply.addProperty("msg", ok ? "ok" : "no content");
                sendJson(exchange, reply);
            } else {
                sendJson(exchange, answer(endpoint, form, type, body));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> form, String type, byte[] body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        switch (endpoint) {
            case "lyuploadSafeBoxInterface":
                for (JsonElement e : new JsonParser().parse(form.get("safeBoxList")).getAsJsonArray()) {
                    JsonObject record = e.getAsJsonObject();
                    record.remove("id");
                    safeBox.put(record.get("fileMd5").getAsString(), record);
                }
                break;
            case "lygetSafeBoxListInterface": {
                List<String> sent = md5s(form);
                JsonArray lack = new JsonArray();
                JsonArray many = new JsonArray();
                synchronized (safeBox) {
                    for (String md5 : sent) {
                        if (!safeBox.containsKey(md5)) lack.add(md5);
                    }
                    for (Map.Entry<String, JsonObject> held : safeBox.entrySet()) {
                        if (!sent.contains(held.getKey())) many.add(held.getValue());
                    }
                }
                JsonObject obj = new JsonObject();
                obj.add("lackFile", lack);
                obj.add("manyFile", many);
                reply.add("obj", obj);
                break;
            }
            case "lydelSafeBoxListInterface":
                for (String md5 : md5s(form)) {
                    safeBox.remove(md5);
                }
                break;
            case "lyuploadImg": {
                JsonArray urls = new JsonArray();
                for (byte[] image : fileParts(type, body)) {
                    String name = "thumb" + thumbnails.size() + ".jpg";
                    thumbnails.put(name, image);
                    urls.add(base + "thumb/" + name);
                }
                reply.addProperty("obj", urls.size() == 0 ? "" : urls.get(0).getAsString());
                break;
            }
            case "lygetUpdatesInterface":
                if (latestVersion != null && compareVersions(latestVersion, form.get("appVersions")) > 0) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("updateUrl", base + "apk/" + latestApk.getName());
                    obj.addProperty("version", latestVersion);
                    reply.add("obj", obj);
                } else {
                    reply.addProperty("code", 1);
                    reply.addProperty("msg", "up to date");
                }
                break;
            case "lygetUrlSerachInterface": {
                // stype: the type set, else 4 = Baidu for China, 2 = Yahoo for Japan, 1 = Google elsewhere.
                String country = String.valueOf(form.get("c")).toUpperCase();
                int stype = searchType >= 0 ? searchType : "CN".equals(country) ? 4 : "JP".equals(country) ? 2 : 1;
                if (stype == 0) {
                    reply.addProperty("code", 1);
                    reply.addProperty("msg", "no search URL");
                    break;
                }
                JsonObject obj = new JsonObject();
                String page = RESULT_PAGES.get(stype);
                obj.addProperty("surl", base + (page != null ? page : "s/" + stype + "?q="));
                obj.addProperty("stype", stype);
                reply.add("obj", obj);
                break;
            }
            case "lyuploadClickDataInterface":
            case "lyuploadSearchLogInterface":
            case "lyuploadDeviceLogInterface":
            case "lyuploadDeviceInterface":
                break;
            default:
                reply.addProperty("code", 404);
                reply.addProperty("msg", "no such interface: " + endpoint);
        }
        return reply;
    }

    /** The data file's ads, with the files they name pointed at this server. */
    private JsonObject adList() throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("ad", new JsonArray());
        File file = ads;
        if (file != null) {
            JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("ad")) {
                JsonObject ad = e.getAsJsonObject();
                for (String key : new String[]{"imgUrl", "htmlUrl", "videourl", "noticeUrl", "clickUrl", "closeUrl"}) {
                    if (ad.has(key) && !ad.get(key).getAsString().isEmpty() && !ad.get(key).getAsString().contains("://")) {
                        ad.addProperty(key, adBase + "file/" + ad.get(key).getAsString());
                    }
                }
            }
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                reply.add(entry.getKey(), entry.getValue());
            }
        }
        return reply;
    }

    private static List<String> md5s(Map<String, String> form) {
        List<String> out = new ArrayList<>();
        String json = form.get("md5s");
        if (!isEmpty(json)) {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** The contents of the multipart body's parts that carry a file name. */
    private static List<byte[]> fileParts(String type, byte[] body) {
        List<byte[]> out = new ArrayList<>();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return out;
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(mark);
        while (start >= 0) {
            int next = text.indexOf(mark, start + mark.length());
            if (next < 0) break;
            String part = text.substring(start + mark.length(), next);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("filename=")) {
                String content = part.substring(headersEnd + 4, part.length() - 2);
                out.add(content.getBytes(StandardCharsets.ISO_8859_1));
            }
            start = next;
        }
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (isEmpty(raw)) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
