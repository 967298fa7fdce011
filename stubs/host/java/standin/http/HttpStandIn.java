/*
 * Stand-in for the servers the app calls, which can't be had here: the maker's device and data API (base URL
 * from JS), the device activate endpoint, image upload to a URL from JS, and Strava. One small JDK HTTP server
 * on 127.0.0.1: plain http on a free port for base URLs that come from JS, and https on port 443 of a
 * loopback address for the hosts fixed in the code. Those hosts reach it through the hosts file named by
 * -Djdk.net.hosts.file (pom.xml): start() writes the file, mapping every DNS name in the certificate's SAN
 * list to that address. The certificate and the trust store are made by the build (keytool, pom.xml) in
 * target/standin; start() points javax.net.ssl.trustStore at it unless already set.
 *
 * It keeps what is posted and answers from what it holds and from the request (VendorApi, StravaApi).
 * Tests: start() gives the base URL; put(kind, json) seeds data, held(kind) reads what it holds (kinds in
 * VendorApi/StravaApi; "request" = every request received); clear() forgets it all.
 *
 * Keys (the watch stand-in uses the same two functions):
 *  - K1 of a mac = the first 32 hex digits (an AES-128 key) of SHA-256("k1:" + MAC);
 *  - the signature of a random value for a mac (R1Sign handed out with R1, R2Sign the watch sends with R2)
 *    = hex HMAC-SHA256 of the random's text, keyed with SHA-256("device:" + MAC) (64 hex digits);
 *  MAC = the mac's hex digits in upper case, separators dropped.
 *
 * Robolectric loads this class once per sandbox: the server and its data live in JDK types under one system
 * property, so every copy shares one server.
 */
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpStandIn {
    private static final String STATE = "standin.http.state";
    private static final String PASS = "standin";
    private static final SecureRandom RANDOM = new SecureRandom();

    private HttpStandIn() {
    }

    /** Starts the server once per JVM; returns the http base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() {
        Map<String, Object> state = state();
        synchronized (state) {
            if (state.containsKey("base")) {
                return (String) state.get("base");
            }
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                http.createContext("/", HttpStandIn::handle);
                http.start();
                String base = "http://127.0.0.1:" + http.getAddress().getPort();
                startHttps();
                state.put("base", base);
                return base;
            } catch (Exception e) {
                throw new IllegalStateException("HTTP stand-in: " + e, e);
            }
        }
    }

    /** Https on 443 of a free loopback address, and the hosts file mapping the certificate's names to it. */
    private static void startHttps() throws Exception {
        String dir = System.getProperty("standin.dir", "target/standin");
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", dir + "/trust.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir + "/tls.p12")) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        StringBuilder names = new StringBuilder();
        X509Certificate cert = (X509Certificate) keys.getCertificate(keys.aliases().nextElement());
        for (List<?> san : cert.getSubjectAlternativeNames()) {
            if (((Integer) san.get(0)) == 2) {
                names.append(' ').append(san.get(1));
            }
        }
        // other helpers' test runs may hold 443 on some address: take a random one of 127.64.0.0/16
        for (int attempt = 0; ; attempt++) {
            String address = "127.64." + RANDOM.nextInt(256) + "." + (1 + RANDOM.nextInt(254));
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", HttpStandIn::handle);
                https.start();
                String hostsFile = System.getProperty("jdk.net.hosts.file");
                if (hostsFile != null) {
                    StringBuilder hosts = new StringBuilder();
                    for (String line : Files.readAllLines(Paths.get(hostsFile))) {
                        if (!line.endsWith(names.toString())) {
                            hosts.append(line).append('\n');
                        }
                    }
                    Files.write(Paths.get(hostsFile), hosts.append(address).append(names).append('\n').toString()
                            .getBytes(StandardCharsets.UTF_8));
                }
                return;
            } catch (BindException e) {
                if (attempt == 20) {
                    // port 443 needs root (or a low ip_unprivileged_port_start): the fixed hosts stay unknown
                    System.err.println("HTTP stand-in: no https for the fixed hosts: " + e.getMessage());
                    return;
                }
            }
        }
    }

    /** K1 the server issues for a mac (see the top of this file). */
    public static String k1For(String mac) {
        return hex(sha256("k1:" + macKey(mac))).substring(0, 32);
    }

    /** Signature of a random value for a mac: R1Sign, R2Sign (see the top of this file). */
    public static String signFor(String mac, String random) {
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(sha256("device:" + macKey(mac)), "HmacSHA256"));
            return hex(hmac.doFinal(random.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seeds data the server holds, e.g. put("sport", "{...}"). */
    public static void put(String kind, String json) {
        JSONObject o = JSON.parseObject(json);
        if (!o.containsKey("id")) {
            o.put("id", nextId());
        }
        add(kind, o);
    }

    /** What the server holds of a kind, oldest first. */
    public static List<JSONObject> held(String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (String s : list(kind)) {
            out.add(JSON.parseObject(s));
        }
        return out;
    }

    /** Forgets everything held and issued; the server keeps running. */
    public static void clear() {
        Map<String, Object> state = state();
        state.keySet().removeIf(k -> !k.equals("base"));
    }

    // ---- shared state (JDK types only) ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> state() {
        synchronized (System.getProperties()) {
            Object s = System.getProperties().get(STATE);
            if (s == null) {
                s = new ConcurrentHashMap<String, Object>();
                System.getProperties().put(STATE, s);
            }
            return (Map<String, Object>) s;
        }
    }

    @SuppressWarnings("unchecked")
    static List<String> list(String kind) {
        return (List<String>) state().computeIfAbsent("list." + kind, k -> new CopyOnWriteArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> map(String name) {
        return (Map<String, String>) state().computeIfAbsent("map." + name, k -> new ConcurrentHashMap<String, String>());
    }

    static void add(String kind, JSONObject o) {
        list(kind).add(o.toJSONString());
    }

    // ---- requests ----

    /** One request: method, path, query and form fields, headers, body. */
    static final class Call {
        String method;
        String host;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        byte[] body;
        HttpExchange exchange;

        String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        long longParam(String name, long def) {
            try {
                return Long.parseLong(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JSONObject json() {
            return body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Call c = new Call();
            c.exchange = ex;
            c.method = ex.getRequestMethod();
            c.host = ex.getRequestHeaders().getFirst("Host");
            c.path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            c.body = "gzip".equalsIgnoreCase(c.header("Content-Encoding"))
                    ? new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes() : raw;
            parseParams(ex.getRequestURI().getRawQuery(), c.params);
            if (c.header("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(c.body, StandardCharsets.UTF_8), c.params);
            }
            JSONObject log = new JSONObject(true);
            log.put("method", c.method);
            log.put("host", c.host);
            log.put("path", c.path);
            log.put("params", c.params);
            JSONObject headers = new JSONObject(true);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            log.put("headers", headers);
            log.put("bodySize", c.body.length);
            add("request", log);
            if (!StravaApi.serve(c) && !VendorApi.serve(c)) {
                reply(c, 404, "{\"message\":\"Record Not Found\"}");
            }
        } catch (Throwable t) {
            try {
                byte[] b = new JSONObject().fluentPut("message", String.valueOf(t)).toJSONString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private static void parseParams(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void reply(Call c, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        c.exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        c.exchange.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        c.exchange.getResponseBody().write(b);
    }

    /** The parts of a multipart/form-data body: field name to {filename, bytes}. */
    static Map<String, Object[]> multipart(Call c) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        String type = c.header("Content-Type");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String all = new String(c.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null,
                        content.getBytes(StandardCharsets.ISO_8859_1)});
            }
        }
        return parts;
    }

    // ---- helpers ----

    static String newToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static long nextId() {
        synchronized (state()) {
            long id = state().containsKey("nextId") ? (Long) state().get("nextId") : 10_000_000_001L;
            state().put("nextId", id + 1);
            return id;
        }
    }

    /** A mac's hex digits in upper case, separators dropped. */
    static String macKey(String mac) {
        return mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }

    static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
