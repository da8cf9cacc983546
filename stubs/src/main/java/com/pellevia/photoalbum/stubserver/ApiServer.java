// Stand-in for the app's HTTP API server (ApiUrls.baseUrl). Serves the endpoints the app calls
// from memory and from the JSON files in the data dir. Not a real back end: no SMS, no storage.
package com.pellevia.photoalbum.stubserver;

import com.google.gson.Gson;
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
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiServer {
    static final class User {
        String phone_number;
        String name = "";
        int completed_albums;
        int pre_designed_albums;
        transient String randomId;
        transient String otp;
    }

    private static final class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    // The server's default executor handles one exchange at a time, so a plain map is enough.
    private final Map<String, User> users = new HashMap<>();
    private final int latestVersionCode;
    private final File dataDir;
    private final HttpServer server;

    private ApiServer(int port, int latestVersionCode, File dataDir) throws IOException {
        this.latestVersionCode = latestVersionCode;
        this.dataDir = dataDir;
        for (User u : gson.fromJson(read("users.json"), User[].class)) {
            u.randomId = token(8);
            users.put(u.phone_number, u);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static ApiServer start(int port, int latestVersionCode, File dataDir) throws IOException {
        return new ApiServer(port, latestVersionCode, dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to put in ApiUrls.baseUrl, ending in "/api/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Args: [port] [latestVersionCode] [dataDir]; else properties stub.port, stub.latestVersionCode, stub.dataDir. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8085"));
        int latest = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("stub.latestVersionCode", "2"));
        File dir = new File(args.length > 2 ? args[2] : System.getProperty("stub.dataDir", "stubs/data"));
        System.out.println("API stand-in listening at " + start(port, latest, dir).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        int status = 200;
        String type = "application/json";
        String body;
        try {
            Map<String, String> form = form(ex.getRequestBody());
            switch (name) {
                case "app-update-status":
                    int version = Integer.parseInt(form.getOrDefault("version_code", "0").trim());
                    body = json("app_update_status", version < latestVersionCode ? 1 : 0);
                    break;
                case "login-with-otp":
                    body = loginWithOtp(form.getOrDefault("phone_number", "").trim());
                    break;
                case "otp":
                    body = otp(form);
                    break;
                case "countries":
                    body = read("countries.json");
                    break;
                case "demo-event":
                    body = read("demo_event.json");
                    break;
                case "about-us":
                    type = "text/html";
                    body = "<html><body><h1>About Us</h1><p>Pellevia keeps your photo albums on your phone.</p></body></html>";
                    break;
                default:
                    throw new Fail(404, "Not found.");
            }
        } catch (Fail f) {
            status = f.status;
            body = json("message", f.getMessage());
        } catch (NumberFormatException e) {
            status = 422;
            body = json("message", "The version code must be a number.");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String loginWithOtp(String phone) throws Fail {
        if (phone.isEmpty()) throw new Fail(422, "The phone number field is required.");
        User user = users.computeIfAbsent(phone, p -> {
            User u = new User();
            u.phone_number = p;
            u.randomId = token(8);
            return u;
        });
        user.otp = String.format("%06d", random.nextInt(1_000_000));
        System.out.println("OTP for " + phone + ": " + user.otp);
        return json("message", "OTP sent.", "user_random_id", user.randomId);
    }

    private String otp(Map<String, String> form) throws Fail {
        User user = users.get(form.getOrDefault("phone_number", "").trim());
        String password = form.getOrDefault("password", "");
        boolean ok = user != null && ("1".equals(form.get("truecaller_login"))
                ? password.equals(user.randomId) : user.otp != null && password.equals(user.otp));
        if (!ok) throw new Fail(401, "The OTP is invalid.");
        user.otp = null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("completed_albums", user.completed_albums);
        data.put("pre_designed_albums", user.pre_designed_albums);
        data.put("user_name", user.name);
        data.put("access_token", token(32));
        data.put("refresh_token", token(32));
        return json("data", data);
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return gson.toJson(map);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        Map<String, String> map = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
