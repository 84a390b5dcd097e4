/*
 * Stand-in for the app's API server (host api.service.example, path apps/api/), which can't be
 * had here. It listens on this machine only and works out each answer from what it holds:
 * the like counts posted to it since it started, and the versions it was started with.
 *
 *   java stubs/server/JokeServer.java PORT LATEST MINIMUM
 *
 * GET apps/api/ answers 200. A POST to apps/api/ or apps/api/update/ carries one form field BF
 * holding {"cmd": N, "data": {...}} and is answered {"data": {...}}:
 *   257 {id}             one more like for that joke: {id, cnt}
 *   258 {id}             the counts held from that joke id on, a page at a time: {jks: [{id, cnt}], next}
 *   259 {packName, ver}  res 1 when ver is current, 2 when older than LATEST, 3 when older than MINIMUM
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JokeServer {
    static final int PAGE = 10;

    final TreeMap<Integer, Integer> likes = new TreeMap<>();
    final String latest;
    final String minimum;

    JokeServer(String latest, String minimum) {
        this.latest = latest;
        this.minimum = minimum;
    }

    public static void main(String[] args) throws IOException {
        JokeServer server = new JokeServer(args[1], args[2]);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        http.createContext("/apps/api/", server::handle);
        http.start();
        System.out.println("JokeServer listening on localhost:" + args[0] + ", latest " + args[1] + ", minimum " + args[2]);
    }

    void handle(HttpExchange exchange) throws IOException {
        String answer = "ok";
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String body = null;
            for (String field : form.split("&")) {
                if (field.startsWith("BF=")) {
                    body = URLDecoder.decode(field.substring(3), StandardCharsets.UTF_8);
                }
            }
            answer = body == null ? null : answer(body);
            if (answer == null) {
                status = 400;
                answer = "bad request";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer to one request body, or null when the body is not one the server knows. */
    synchronized String answer(String body) {
        String cmd = field(body, "cmd");
        if ("257".equals(cmd) && field(body, "id") != null) {
            int id = Integer.parseInt(field(body, "id"));
            int cnt = likes.merge(id, 1, Integer::sum);
            return "{\"data\":{\"id\":" + id + ",\"cnt\":" + cnt + "}}";
        }
        if ("258".equals(cmd) && field(body, "id") != null) {
            StringBuilder jks = new StringBuilder();
            int count = 0;
            int next = 0;
            for (Map.Entry<Integer, Integer> like : likes.tailMap(Integer.parseInt(field(body, "id"))).entrySet()) {
                if (count == PAGE) {
                    next = like.getKey();
                    break;
                }
                jks.append(count++ == 0 ? "" : ",").append("{\"id\":").append(like.getKey()).append(",\"cnt\":").append(like.getValue()).append('}');
            }
            return "{\"data\":{\"jks\":[" + jks + "],\"next\":" + next + "}}";
        }
        if ("259".equals(cmd) && field(body, "ver") != null) {
            String ver = field(body, "ver");
            int res = older(ver, minimum) ? 3 : older(ver, latest) ? 2 : 1;
            if (res == 1) {
                return "{\"data\":{\"res\":1}}";
            }
            return "{\"data\":{\"res\":" + res + ",\"title\":\"WhatsJoke " + latest + "\",\"msg\":\"Version " + latest
                    + " is out" + (res == 3 ? "; " + ver + " is no longer served" : "") + ".\",\"url\":\"https://play.google.com/store/apps/details?id="
                    + field(body, "packName") + "\"}}";
        }
        return null;
    }

    /** The value of a number or string field of the body, or null. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))").matcher(body);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    /** Whether version a is older than version b, comparing their dotted numbers. */
    static boolean older(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }
}
