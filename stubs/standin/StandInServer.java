// Stand-in for the maker's servers (ad rules, review status, gift codes, tracking, promotion data):
// one HTTP (port 80) + HTTPS (port 443) server on this machine, answering every host name the app calls
// (the hosts file maps them to 127.0.0.1). Real logic over the data files in stubs/standin/data/.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final File DATA = new File("stubs/standin/data");
    private static final String KEYSTORE = "target/stand-in/server.jks";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static boolean started;
    private static JsonNode adRules;
    private static JsonNode reviewStatus;
    private static final Map<String, String> giftCodes = new ConcurrentHashMap<>();
    private static final Properties trackKeys = new Properties();
    private static final Map<String, List<String>> received = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        try {
            adRules = MAPPER.readTree(new File(DATA, "ad_rules.json"));
            reviewStatus = MAPPER.readTree(new File(DATA, "review_status.json"));
            Properties codes = load("gift_codes.properties");
            for (String code : codes.stringPropertyNames()) giftCodes.put(code, codes.getProperty(code));
            trackKeys.putAll(load("track_keys.properties"));

            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS classes read their key groups once, through the first security provider; Robolectric
            // puts Conscrypt first later on, which refuses some of them: let them read them now.
            ssl.createSSLEngine();

            HttpServer http = bind(false);
            HttpsServer https = (HttpsServer) bind(true);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            started = true;
            System.out.println("[stand-in] serving on :80 and :443 from " + DATA.getAbsolutePath());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    /** Bodies recorded for a path (accepted tracking events, POST /promote/**), oldest first. */
    public static List<String> received(String path) {
        List<String> list = received.get(path);
        if (list == null) return new ArrayList<>();
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // Another test JVM on this machine may hold the ports for a while: wait for them.
    private static HttpServer bind(boolean secure) throws Exception {
        InetSocketAddress address = new InetSocketAddress(secure ? 443 : 80);
        for (int i = 0; ; i++) {
            try {
                return secure ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
            } catch (BindException e) {
                if (i == 180) throw e;
                Thread.sleep(1000);
            }
        }
    }

    private static Properties load(String name) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(DATA, name))) {
            properties.load(in);
        }
        return properties;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (path.equals("/ad_management/app/ad_manage_info/v0806")) {
                adRules(exchange, query);
            } else if (path.equals("/review_app/app/review/status/v1")) {
                reviewStatus(exchange, query);
            } else if (post && path.equals("/api/codes")) {
                giftCode(exchange, query.get("code"));
            } else if (post && path.matches("/v2/(event_pre|event_custom|promo)")) {
                track(exchange, path, body);
            } else if (path.startsWith("/promote/")) {
                if (post) {
                    record(path, body);
                    send(exchange, 200, "{\"code\":0}");
                } else {
                    promoteFile(exchange, path.substring("/promote/".length()));
                }
            } else {
                send(exchange, 404, "{\"msg\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"msg\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    private static void adRules(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonNode app = adRules.get(String.valueOf(query.get("appId")));
        ObjectNode answer = MAPPER.createObjectNode();
        if (app == null) {
            answer.put("act", 0).put("msg", "unknown app " + query.get("appId"));
        } else if (!app.has(String.valueOf(query.get("channel")))) {
            answer.put("act", 0).put("msg", "no ad rules for channel " + query.get("channel"));
        } else {
            answer.put("act", 1).set("data", app.get(query.get("channel")));
        }
        send(exchange, 200, MAPPER.writeValueAsString(answer));
    }

    // act 0: this app version is under review on the channel (features shielded); act 1: released.
    private static void reviewStatus(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonNode versions = reviewStatus.path(String.valueOf(query.get("appId"))).path(String.valueOf(query.get("channel")));
        boolean inReview = false;
        for (JsonNode version : versions) {
            inReview |= version.asText().equals(query.get("appVersion"));
        }
        send(exchange, 200, inReview ? "{\"act\":0,\"msg\":\"in review\"}" : "{\"act\":1,\"msg\":\"released\"}");
    }

    // status 1: redeemed now (the code becomes used), 2: already used, 0: unknown code.
    private static void giftCode(HttpExchange exchange, String code) throws IOException {
        int status = 0;
        if (code != null && giftCodes.containsKey(code)) {
            status = giftCodes.replace(code, "unused", "used") ? 1 : 2;
        }
        send(exchange, 200, "{\"status\":" + status + "}");
    }

    // The sign header must be md5(body + app key) of the app named in the body.
    private static void track(HttpExchange exchange, String path, String body) throws IOException {
        String key = null;
        try {
            key = trackKeys.getProperty(MAPPER.readTree(body).path("appId").asText());
        } catch (IOException ignored) {
        }
        String sign = exchange.getRequestHeaders().getFirst("sign");
        if (key == null || sign == null || !sign.equals(md5(body + key))) {
            send(exchange, 401, "{\"code\":401,\"msg\":\"bad sign\"}");
            return;
        }
        record(path, body);
        send(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
    }

    private static void promoteFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(DATA, "promote"), name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "{\"msg\":\"not found\"}");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void record(String path, String body) {
        List<String> list = received.computeIfAbsent(path, p -> new ArrayList<>());
        synchronized (list) {
            list.add(body);
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
