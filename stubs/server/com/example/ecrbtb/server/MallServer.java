// Stand-in for the mall's server: answers the app's Route.axd methods from in-memory state seeded from
// stubs/server/seed.json. Tests and the start run it in the same JVM and point the app at it with the
// http.proxyHost/http.proxyPort settings, so the app's URLs stay as they are. https addresses reach it
// through https.proxyHost/https.proxyPort: a CONNECT tunnel to the same answers over TLS, with a
// certificate for the mall's hosts that keytool makes once per run and the JVM is told to trust.
package com.example.ecrbtb.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MallServer {
    /** One Route.axd method: the posted form in, the JSON body out. */
    public interface Handler {
        Object handle(Map<String, String> form) throws Exception;
    }

    public static final Gson GSON = new Gson();
    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    /** Every call as "method form", in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** The calls that came over plain HTTP, not TLS. */
    public final List<String> cleartextCalls = new CopyOnWriteArrayList<>();
    /** The whole state: arrays of records named like the server's tables. */
    public final JsonObject db;
    private HttpServer mServer;
    private HttpsServer mTls;
    private ServerSocket mTunnel;
    private static final String KEY_PASSWORD = "mallstub";
    private static File sKeyStore;

    public MallServer() throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        AccountApi.register(this);
        CatalogApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        RetreatApi.register(this);
        MarketApi.register(this);
        MerchantApi.register(this);
        SupplierApi.register(this);
    }

    /** Starts on a free loopback port and routes the app's plain-HTTP requests to it. */
    public static MallServer start() throws IOException {
        MallServer server = new MallServer();
        server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.mServer.createContext("/", server::serve);
        server.mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        server.mTls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.mTls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        server.mTls.createContext("/", server::serve);
        server.mTls.start();
        server.mTunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread tunnel = new Thread(server::tunnel, "mall-https-tunnel");
        tunnel.setDaemon(true);
        tunnel.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.mTunnel.getLocalPort()));
        return server;
    }

    /** The server's TLS keys; the first call has keytool make them and points the JVM's trust store at them. */
    private static synchronized SSLContext tlsContext() throws IOException {
        try {
            if (sKeyStore == null) {
                File keys = File.createTempFile("mall", ".p12");
                keys.delete();
                keys.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "mall",
                        "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=mall.example",
                        "-ext", "SAN=dns:www.mall.example,dns:m.mall.example", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                        "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD).inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                System.setProperty("javax.net.ssl.trustStore", keys.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASSWORD);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                sKeyStore = keys;
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(sKeyStore)) {
                store.load(in, KEY_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEY_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Takes each CONNECT of an https request and joins it to the TLS server. */
    private void tunnel() {
        while (!mTunnel.isClosed()) {
            try {
                Socket client = mTunnel.accept();
                new Thread(() -> connect(client), "mall-https-connect").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try (Socket app = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), mTls.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            for (int last = 0, b; (b = in.read()) >= 0 && !(b == '\n' && last == '\n'); ) { // the CONNECT header, up to its empty line
                last = b == '\r' ? last : b;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, tls), "mall-https-up");
            up.start();
            pipe(tls.getInputStream(), app);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the app or the server closed the connection
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                to.getOutputStream().write(b, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side is gone
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        mServer.stop(0);
        mTls.stop(0);
        try {
            mTunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public void on(String method, Handler handler) {
        mHandlers.put(method, handler);
    }

    /** A file served by GET at this path (e.g. a download). */
    public void putFile(String path, byte[] data) {
        mFiles.put(path, data);
    }

    public int callCount(String method) {
        int n = 0;
        for (String call : calls) {
            if (call.startsWith(method + " ")) {
                n++;
            }
        }
        return n;
    }

    private void serve(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> form = parse(query);
        String method = form.get("method");
        Object out;
        int status = 200;
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                form.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            Handler handler = method == null ? mHandlers.get(ex.getRequestURI().getPath()) : mHandlers.get(method);
            byte[] file = mFiles.get(ex.getRequestURI().getPath());
            if (file != null) {
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
                ex.close();
                return;
            }
            String call = (method == null ? ex.getRequestURI().getPath() : method) + " " + form;
            calls.add(call);
            if (!(ex instanceof HttpsExchange)) {
                cleartextCalls.add(call);
            }
            if (handler == null) {
                status = 404;
                out = fail("unknown method " + method);
            } else {
                out = handler.handle(form);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = fail(String.valueOf(e));
        }
        byte[] body = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static Map<String, String> parse(String encoded) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /******************** answers **********************/

    public static JsonObject ok(Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", true);
        o.addProperty("Message", "");
        o.add("Content", GSON.toJsonTree(content));
        return o;
    }

    /** A refusal: the message in Message and in Content, as the app reads either. */
    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", false);
        o.addProperty("Message", message);
        o.addProperty("Content", message);
        return o;
    }

    /******************** state **********************/

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The rows of a table whose fields equal the given key/value pairs. */
    public List<JsonObject> rows(String table, Object... keyValues) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                JsonElement v = row.get((String) keyValues[i]);
                if (v == null || !v.getAsString().equals(String.valueOf(keyValues[i + 1]))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                list.add(row);
            }
        }
        return list;
    }

    public JsonObject row(String table, Object... keyValues) {
        List<JsonObject> list = rows(table, keyValues);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The manager a token (or passport) belongs to, or null. */
    public JsonObject managerOf(String token) {
        JsonObject session = token == null ? null : row("Session", "Token", token);
        return session == null ? null : row("Manager", "ManagerId", session.get("ManagerId").getAsInt());
    }

    /** Adds a row with the next free Id. */
    public JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().has("Id")) {
                max = Math.max(max, e.getAsJsonObject().get("Id").getAsInt());
            }
        }
        row.addProperty("Id", max + 1);
        table(table).add(row);
        return row;
    }

    /** One page of rows, as {"PageIndex", "PageSize", "TotalCount", "Data"}. */
    public static JsonObject page(List<JsonObject> all, Map<String, String> form) {
        int index = Math.max(1, intOf(form, "PageIndex", 1));
        int size = Math.max(1, intOf(form, "PageSize", 10));
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            data.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("PageIndex", index);
        page.addProperty("PageSize", size);
        page.addProperty("TotalCount", all.size());
        page.add("Data", data);
        return page;
    }

    public static int intOf(Map<String, String> form, String key, int def) {
        try {
            return Integer.parseInt(form.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
