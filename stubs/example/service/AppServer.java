// Stands in for the app's own server (service.example): a small working replacement on plain HTTP
// that answers /service_iface/service (TY_003 click logs, SY014 user labels), /api/checkVersion and
// /api/checkRnVersion from what it holds, and serves the app and bundle files under /files/.
// Point the app at it with the system property xsm.server=http://localhost:<port>.
package example.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replies are the envelope {result, code, message, data} that the client's BaseResult reads, with
 * data shaped for the response class of each request. A request it cannot read gets status 500.
 */
public class AppServer {

    private HttpServer server;
    private int appVersionCode;
    private String appVersionName;
    private File apkFile;
    private int rnVersionCode;
    private String rnVersionName;
    private File rnZipFile;
    private final List<String> clickLogs = new CopyOnWriteArrayList<>();
    private final Map<Long, List<String>> labels = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer();
        System.out.println("App server at " + appServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /**
     * Starts on port (0 picks a free one) and returns the address to set as xsm.server.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service_iface/service", exchange -> handle(exchange, this::service));
        server.createContext("/api/checkVersion", exchange -> handle(exchange, this::checkVersion));
        server.createContext("/api/checkRnVersion", exchange -> handle(exchange, this::checkRnVersion));
        server.createContext("/files/", this::file);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setLatestApp(int versionCode, String versionName, File apk) {
        appVersionCode = versionCode;
        appVersionName = versionName;
        apkFile = apk;
    }

    public void setLatestRn(int versionCode, String versionName, File zip) {
        rnVersionCode = versionCode;
        rnVersionName = versionName;
        rnZipFile = zip;
    }

    public void setLabels(long userId, List<String> userLabels) {
        labels.put(userId, new ArrayList<>(userLabels));
    }

    /** The click data of each TY_003 request received, in order. */
    public List<String> getClickLogs() {
        return new ArrayList<>(clickLogs);
    }

    private interface Answer {
        Object answer(Map<String, String> params, String base) throws Exception;
    }

    private void handle(HttpExchange exchange, Answer answer) throws IOException {
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            reply.put("data", answer.answer(readParams(exchange), "http://" + exchange.getRequestHeaders().getFirst("Host")));
            reply.put("result", true);
            reply.put("code", 0);
            reply.put("message", "success");
        } catch (Exception e) {
            status = 500;
            reply.put("result", false);
            reply.put("code", 500);
            reply.put("message", String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The service code and its data come as JSON in the "data" parameter. */
    private Object service(Map<String, String> params, String base) {
        JSONObject request = JSON.parseObject(params.get("data"));
        String code = request.getString("service");
        JSONObject answer = new JSONObject();
        if ("TY_003".equals(code)) {
            String clickData = request.getJSONObject("data").getString("clickData");
            if (clickData != null) clickLogs.add(clickData);
            answer.put("result", clickData != null);
            answer.put("message", clickData != null ? "saved " + clickLogs.size() + " click logs" : "no clickData");
        } else if ("SY014".equals(code)) {
            answer.put("data", labels.getOrDefault(request.getLongValue("userid"), Collections.<String>emptyList()));
        } else {
            throw new IllegalArgumentException("unknown service " + code);
        }
        return answer;
    }

    private Object checkVersion(Map<String, String> params, String base) {
        int current = Integer.parseInt(params.get("appVersionCode"));
        boolean update = apkFile != null && appVersionCode > current;
        JSONObject answer = new JSONObject();
        answer.put("update", String.valueOf(update));
        if (update) {
            answer.put("appVersionCode", appVersionCode);
            answer.put("appVersionName", appVersionName);
            answer.put("downloadUrl", base + "/files/" + apkFile.getName());
        }
        return answer;
    }

    /** An empty rnVersionCode means no bundle yet. */
    private Object checkRnVersion(Map<String, String> params, String base) {
        String current = params.get("rnVersionCode");
        boolean update = rnZipFile != null && rnVersionCode > (current == null || current.isEmpty() ? 0 : Integer.parseInt(current));
        JSONObject answer = new JSONObject();
        answer.put("update", String.valueOf(update));
        if (update) {
            answer.put("rnVersionCode", String.valueOf(rnVersionCode));
            answer.put("rnVersionName", rnVersionName);
            answer.put("rnType", params.get("rnType"));
            answer.put("resourcePackageUrl", base + "/files/" + rnZipFile.getName());
        }
        return answer;
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        for (File f : new File[]{apkFile, rnZipFile}) {
            if (f != null && f.getName().equals(name)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    /** Reads a url-encoded or multipart form body into a map of its fields. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
                if (m.find()) params.put(m.group(1), utf8(part.substring(split + 4, part.length() - 2)));
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
