/*
 * Stand-in for the remote TV API server (ApiConfig.apiUrl), which can't be reached here. It listens
 * on 127.0.0.1, checks each request's sign, decodes its token, answers the acts "activate" and
 * "handleupgrade" from its own store (the newest app package in app/, the firmware files in
 * firmware/), encodes its answers with the protocol's encoding (SecurityUtil), and serves the files it
 * names under /files/.
 */
package com.galbenex.zuoyoutv.stubs;

import com.galbenex.zuoyoutv.utils.SecurityUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StubApiServer implements AutoCloseable {

    /** The app's credentials, as OkHttpUtils signs with them. */
    static final String APPID = "YOUR_APP_ID";
    static final String SECRET = "YOUR_APP_SECRET";

    /** Where a firmware image carries its version byte, as the stand-in controller reads it. */
    public static final int FIRMWARE_VERSION_OFFSET = 0x1610;

    private final File store;
    private final HttpServer server;
    private final Set<String> deviceIds = new HashSet<>();

    public StubApiServer(File store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tv.php", this::api);
        server.createContext("/files/", this::file);
        server.start();
    }

    /** The address to put in ApiConfig.apiUrl. */
    public String apiUrl() {
        return base() + "/tv.php";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(decodeUrl(pair.substring(0, eq)), decodeUrl(pair.substring(eq + 1)));
        }
        Map<String, Object> answer;
        String[] token = checkedToken(query);
        if (token == null) {
            answer = result("0", "sign error", null);
        } else if ("activate".equals(query.get("act"))) {
            answer = activate(token);
        } else if ("handleupgrade".equals(query.get("act"))) {
            answer = handleUpgrade(token);
        } else {
            answer = result("0", "unknown act", null);
        }
        send(exchange, 200, SecurityUtil.encode(new Gson().toJson(answer)).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * The token's fields when the sign is MD5(act + appid + ts + nettype + token + secret) over the
     * URL-encoded token, else null.
     */
    public static String[] checkedToken(Map<String, String> query) {
        String token = query.get("token");
        String sign = SecurityUtil.getMd5(query.get("act") + APPID + query.get("ts") + query.get("nettype") + token + SECRET);
        if (token == null || !sign.equals(query.get("sign")) || !APPID.equals(query.get("appid"))) {
            return null;
        }
        String text = SecurityUtil.decode(decodeUrl(token));
        return text == null ? null : text.split("\\|\\|", -1);
    }

    /** Token: system version, app version, ip, width, height, brand, model, android id, mac, ... */
    private Map<String, Object> activate(String[] token) {
        if (token.length < 11) {
            return result("0", "bad device info", null);
        }
        String deviceId = SecurityUtil.getMd5(token[5] + token[6] + token[7] + token[8]).substring(0, 16);
        deviceIds.add(deviceId);
        int appver = 0;
        File[] apks = new File(store, "app").listFiles((dir, name) -> name.matches("\\d+\\.apk"));
        for (File apk : apks == null ? new File[0] : apks) {
            appver = Math.max(appver, Integer.parseInt(apk.getName().replace(".apk", "")));
        }
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("appver", appver);
        update.put("updateurl", base() + "/files/app/" + appver + ".apk");
        update.put("msg", "Version " + appver + " is ready to install.");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("deviceid", deviceId);
        data.put("update", update);
        return result("1", "ok", data);
    }

    /** Token: device id, firmware version, chip name, then the app's other values. */
    private Map<String, Object> handleUpgrade(String[] token) throws IOException {
        if (token.length < 3 || !deviceIds.contains(token[0])) {
            return result("0", "device not activated", null);
        }
        Map<String, Object> rows = new LinkedHashMap<>();
        File firmware = new File(store, "firmware/" + token[2] + ".bin");
        if (firmware.isFile()) {
            int version;
            try (RandomAccessFile in = new RandomAccessFile(firmware, "r")) {
                in.seek(FIRMWARE_VERSION_OFFSET);
                version = in.read();
            }
            if (version > Integer.parseInt(token[1])) {
                Map<String, Object> normal = new LinkedHashMap<>();
                normal.put("productName", token[2]);
                normal.put("chipProgram", token[2]);
                normal.put("firmwareNum", version);
                normal.put("downPath", base() + "/files/firmware/" + firmware.getName());
                rows.put("normal", normal);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        return result("1", "ok", data);
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(store, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decodeUrl(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
