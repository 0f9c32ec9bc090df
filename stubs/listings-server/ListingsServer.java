// Stand-in for the listings server, which can't be had here: it serves the API that the app reads,
// on the JDK alone, from listings.tsv beside this file. The one-time code that the real server
// sends by SMS is printed instead. Start it from the project's root:
//   java stubs/listings-server/ListingsServer.java PORT
package listings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListingsServer {
    static final Path DIR = Path.of("stubs/listings-server");

    final Map<String, String> locations = new LinkedHashMap<>();
    final Map<String, String> types = new LinkedHashMap<>();
    final Map<String, String[]> listings = new LinkedHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    final SecureRandom random = new SecureRandom();
    public final HttpServer server;

    public static void main(String[] args) throws IOException {
        new ListingsServer(Integer.parseInt(args[0]));
    }

    public ListingsServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("listings.tsv"))) {
            String[] f = line.split("\t");
            switch (f[0]) {
                case "location": locations.put(f[1], f[2]); break;
                case "type": types.put(f[1], f[2]); break;
                case "listing": listings.put(f[1], f); break;
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String route = path[path.length > 1 && path[0].equals("api") ? 1 : 0] + "/" + path.length;
        String[] listing = listings.get(path[path.length - 1].replace(".png", ""));
        String phone = form.get("phone");
        switch (route) {
            case "register/2":
            case "addrequest/2":
                if (phone == null || !phone.matches("\\d+")) {
                    json(ex, 200, answer(false, "رقم الهاتف غير صحيح", ""));
                } else if (route.equals("addrequest/2")) {
                    requests.add(form);
                    json(ex, 200, answer(true, "تم إرسال طلبك", ""));
                } else {
                    String code = String.format("%04d", random.nextInt(10000));
                    codes.put(phone, code);
                    System.out.println("SMS to " + phone + ": code " + code);
                    json(ex, 200, answer(true, "تم إرسال كود التفعيل", ""));
                }
                return;
            case "otp/3":
                String otp = form.get("otp");
                if (otp == null || !otp.equals(codes.get(path[2]))) {
                    json(ex, 200, answer(false, "كود التفعيل غير صحيح", ""));
                } else {
                    codes.remove(path[2]);
                    json(ex, 200, answer(true, "تم تفعيل الحساب", ",\"token\":" + q(UUID.randomUUID().toString())));
                }
                return;
            case "v2/6":
                StringBuilder data = new StringBuilder();
                for (String[] f : listings.values()) {
                    if (matches(path[3], f[2]) && matches(path[4], f[3]) && matches(path[5], f[4])) {
                        data.append(data.length() == 0 ? "" : ",").append(fields(f, base)).append("}");
                    }
                }
                json(ex, 200, "{\"data\":[" + data + "],\"filter\":{\"locations\":{\"data\":[" + entries(locations, "id", "location_name")
                        + "]},\"type\":[" + entries(types, "key", "value") + "]}}");
                return;
            case "showaqar/3":
                if (listing != null) {
                    json(ex, 200, "{\"data\":" + fields(listing, base) + ",\"contact_number\":" + q(listing[8]) + ",\"share\":" + (listing[9].equals("-") ? "null" : q(listing[9])) + "}}");
                    return;
                }
                break;
            case "AqarForWeb/2":
                if (listing != null) {
                    send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html dir=\"rtl\"><meta charset=\"utf-8\"><body><img src=\"" + base + "/thumb/" + listing[1] + ".png\"><h1>" + locations.get(listing[2]) + "</h1><p>" + types.get(listing[4]) + " · " + listing[5] + " · " + listing[6] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                break;
            case "thumb/2":
                if (listing != null) {
                    send(ex, 200, "image/png", Files.readAllBytes(DIR.resolve("thumb.png")));
                    return;
                }
                break;
        }
        json(ex, 404, answer(false, "غير موجود", ""));
    }

    static boolean matches(String wanted, String value) {
        return wanted.equals("0") || wanted.equals(value);
    }

    // a listing's fields as the homepage gives them, in an object left open for more
    String fields(String[] f, String base) {
        return "{\"id\":" + q(f[1]) + ",\"location\":" + q(locations.get(f[2])) + ",\"thumbnail\":" + q(base + "/thumb/" + f[1] + ".png")
                + ",\"status\":" + q(f[7]) + ",\"price\":" + q(f[5]) + ",\"type\":" + q(f[4]) + ",\"rooms_number\":" + q(f[6]) + ",\"offer\":" + q(f[3]);
    }

    static String answer(boolean success, String message, String more) {
        return "{\"success\":" + success + ",\"message\":" + q(message) + more + "}";
    }

    static String entries(Map<String, String> map, String key, String value) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            out.append(out.length() == 0 ? "" : ",").append("{\"" + key + "\":").append(q(e.getKey()))
                    .append(",\"" + value + "\":").append(q(e.getValue())).append("}");
        }
        return out.toString();
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void json(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
