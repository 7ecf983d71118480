// Stand-in for the app's backend, in memory: the HTTP server (JDK httpserver) for tests and the start command.
package com.ixvivel.mobile_jchxq.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.DateTimeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the app's POSTs to api/JCHXQApp/... with {code, msg, data} and serves the static GETs:
 * DownLoad/Version/version.xml, DownLoad/db/jchxq.db, DownLoad/doc/&lt;name&gt; and files/&lt;name&gt; (photos).
 */
public class StubServer {

    static final String API = "/api/JCHXQApp/";
    static final String DB_FILE = "src/main/assets/db/jchxq.db";

    private Store store = new Store();
    private final Map<String, Call.Api> apis = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer() {
        SessionApi.register(apis);
        RecordApi.register(apis);
        CheckApi.register(apis);
        WorkApi.register(apis);
    }

    /** Starts on a free loopback port. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.store.base = s.baseUrl();
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:&lt;port&gt;/", for the system property jchxq.host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What the server holds (read it after the requests are answered). */
    public Store store() {
        return store;
    }

    /** Back to the seeded state, for the next test. */
    public void reset() {
        Store fresh = new Store();
        fresh.base = baseUrl();
        store = fresh;
    }

    /** "now" for createDate, today's lists and late uploads. */
    public void setClock(Clock clock) {
        synchronized (store) {
            store.clock = clock;
        }
    }

    /** The dbversion that version.xml announces. */
    public void setDbVersion(int version) {
        synchronized (store) {
            store.dbVersion = version;
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API) && "POST".equals(ex.getRequestMethod()) && apis.containsKey(path.substring(API.length()))) {
                Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
                String json;
                synchronized (store) {
                    json = gson.toJson(answer(path.substring(API.length()), form));
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> answer(String name, Map<String, String> form) {
        Call c = new Call(store, form);
        try {
            if (!"userLogin".equals(name)) {
                c.user = store.tokens.get(c.str("token"));
                if (c.user == null) throw new Call.Fail("登录失效，请重新登录");
                c.unit = store.unit(c.user.unitId);
            }
            return apis.get(name).handle(c);
        } catch (Call.Fail f) {
            return Call.map("code", 0, "msg", f.getMessage());
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException | DateTimeException e) {
            return Call.map("code", 0, "msg", "参数错误");
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        synchronized (store) {
            if (path.equals("/DownLoad/Version/version.xml")) {
                body = versionXml().getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=utf-8";
            } else if (path.equals("/DownLoad/db/jchxq.db")) {
                File db = new File(DB_FILE);
                if (db.isFile()) body = Files.readAllBytes(db.toPath());
            } else if (path.startsWith("/DownLoad/doc/")) {
                String name = path.substring("/DownLoad/doc/".length());
                Store.Doc d = Store.find(store.docs, x -> x.name.equals(name));
                if (d != null) {
                    body = d.text.getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                }
            } else if (path.startsWith("/files/")) {
                body = store.files.get(path.substring("/files/".length()));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            }
        }
        if (body == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, type, body);
    }

    private String versionXml() {
        File db = new File(DB_FILE);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + "  <version>1.0</version>\n"
                + "  <url>" + store.base + "DownLoad/Version/jchxq.apk</url>\n"
                + "  <description>隐患库数据更新</description>\n"
                + "  <dburl>" + store.base + "DownLoad/db/jchxq.db</dburl>\n"
                + "  <updateDetails>更新隐患类型及隐患内容</updateDetails>\n"
                + "  <appSize>0</appSize>\n"
                + "  <dbversion>" + store.dbVersion + "</dbversion>\n"
                + "  <dbsize>" + (db.isFile() ? db.length() : 0) + "</dbsize>\n"
                + "</update>\n";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
