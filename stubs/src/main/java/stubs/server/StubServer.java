/*
 * Stand-in for the shop's outside servers, which can't be had here: the signed API gateway
 * (".../rest/api3.do", see Gateway), the deals host ("/tejia/...", "/config/...", see Deals), the
 * push stream (see PushStream), the analytics server ("/rest/gc", "/rest/ur") and the image CDN
 * ("/img/...", see Png). One program on the JDK's com.sun.net.httpserver. Its answers are computed
 * from the data files in stubs/data and from what each request sends; state changes are kept while
 * it runs.
 *
 * Tests: StubServer s = StubServer.start(0); point AppConfig.apiUrl at s.base() + "/rest/api3.do?"
 * and AppConfig.tejiaHost at s.hostPort(); s.stop() at the end. Run by hand:
 * java -cp target/classes:$(cat target/cp.txt) stubs.server.StubServer [port] (default 8765).
 */
package stubs.server;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    final File dataDir;
    final long startedAt = System.currentTimeMillis();
    final Gateway gateway;
    final Deals deals;
    final PushStream push;
    private final Set<String> failOnce = Collections.synchronizedSet(new HashSet<String>());
    private final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());
    volatile boolean stopped;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        dataDir = findDataDir();
        gateway = new Gateway(this);
        deals = new Deals(this);
        push = new PushStream(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on the given loopback port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on " + s.base());
    }

    /** "http://127.0.0.1:PORT" */
    public String base() {
        return base;
    }

    /** "127.0.0.1:PORT", for host settings that take no scheme. */
    public String hostPort() {
        return base.substring("http://".length());
    }

    public void stop() {
        stopped = true;
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- seeding and reading, for tests ----

    /** Queues a push message ({"message_id","digest":{title,text,ticker,url},"task"}) for a device id, or "*" for all. */
    public void queueMessage(String deviceId, String json) {
        push.queue(deviceId, JsonParser.parseString(json).getAsJsonObject());
    }

    /** Raw bodies posted to the analytics upload /rest/ur. */
    public List<byte[]> uploads() {
        return new ArrayList<byte[]>(uploads);
    }

    /** Feedback forms posted to /config/upload_feed_back.do (part name to text). */
    public List<Map<String, String>> feedbacks() {
        return deals.feedbacks();
    }

    /** Trial applications made while running: {nick,tryItemId,addressId,time}. */
    public List<JsonObject> applications() {
        return deals.applications();
    }

    /** The next call of this api name (gateway, the push stream included) or path (deals host) fails once. */
    public void failOnce(String apiOrPath) {
        failOnce.add(apiOrPath);
    }

    /** The newest app version, and the oldest that needs no forced update (the data has 1.0.0, 0.9.0). */
    public void setVersion(String latest, String forceBelow) {
        deals.setVersion(latest, forceBelow);
    }

    /** Ends every login session, so the next call with an old sid gets ERR_SID_INVALID. */
    public void expireSessions() {
        gateway.sessions.clear();
    }

    /** The text of a captcha, by its checkCodeId. */
    public String checkCode(String checkCodeId) {
        return gateway.checkCodes.get(checkCodeId);
    }

    /** Push binding of each push token to the logged-in user's nick. */
    public Map<String, String> pushBindings() {
        return new LinkedHashMap<String, String>(push.bindings);
    }

    boolean takeFail(String key) {
        return failOnce.remove(key);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String path = r.path;
            if (path.startsWith("/img/") || path.startsWith("/checkcode")) {
                String code = path.startsWith("/checkcode") ? gateway.checkCodes.get(r.p("id")) : null;
                send(ex, 200, "image/png", Png.make(path, code));
            } else if (path.endsWith("/api3.do")) {
                if ("mtop.push.msg.new".equals(r.p("api")) && "long".equals(r.data.has("polling_mode")
                        ? r.data.get("polling_mode").getAsString() : r.p("polling_mode"))) {
                    push.stream(ex, r);
                } else {
                    sendJson(ex, gateway.handle(r));
                }
            } else if (path.equals("/rest/gc")) {
                JsonObject cfg = loadJson("analytics.json").getAsJsonObject();
                cfg.remove("_about");
                cfg.addProperty("t", String.valueOf(System.currentTimeMillis()));
                send(ex, 200, "text/plain", Base64.getEncoder().encode(cfg.toString().getBytes(StandardCharsets.UTF_8)));
            } else if (path.equals("/rest/ur")) {
                uploads.add(r.body);
                sendJson(ex, JsonParser.parseString("{\"success\":\"success\"}"));
            } else if (path.startsWith("/tejia/") || path.startsWith("/config/")) {
                sendJson(ex, deals.handle(r));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- data files ----

    private static File findDataDir() {
        String prop = System.getProperty("stubs.data");
        if (prop != null)
            return new File(prop);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/data");
            if (f.isDirectory())
                return f;
        }
        return new File("stubs/data");
    }

    /** Reads a data file; "${base}" in it becomes this server's base URL. */
    JsonElement loadJson(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("${base}", base));
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + name, e);
        }
    }

    /** One request: path, query and form parameters, the JSON "data" parameter and the raw body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final String contentType;
        final byte[] body;
        final JsonObject data;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.ISO_8859_1));
            JsonObject d = parseData(p("data"));
            d = d != null ? d : parseData(escapeStray(p("data")));
            data = d != null ? d : new JsonObject();
        }

        private static JsonObject parseData(String text) {
            try {
                JsonElement e = JsonParser.parseString(text);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The app pastes raw values into its JSON (e.g. the hidden app key): escape stray backslashes and control characters. */
        private static String escapeStray(String text) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\\' && (i + 1 == text.length() || "\"\\/bfnrtu".indexOf(text.charAt(i + 1)) < 0))
                    b.append("\\\\");
                else if (c == '\\')
                    b.append(c).append(text.charAt(++i));
                else if (c < 0x20)
                    b.append(String.format("\\u%04x", (int) c));
                else
                    b.append(c);
            }
            return b.toString();
        }

        private void parse(String query) {
            if (query == null || query.isEmpty())
                return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    params.put(k, v);
                }
            }
        }

        /** A parameter, "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** A field of the JSON "data" parameter, "" when absent. */
        String d(String name) {
            JsonElement e = data.get(name);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int pInt(String name, int dflt) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
