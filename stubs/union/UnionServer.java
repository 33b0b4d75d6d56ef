/*
 * Stand-in for the union server: a loopback HTTP server, started in-process, that keeps the forms
 * each endpoint received and answers {"status":..,"info":..}, status false when a field is missing.
 */
package union;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class UnionServer {
    /** Endpoint ("Login" for .../ApiMobileLoginUnion.php) to the forms it received. */
    public static final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> NEEDS = Map.of("Login", List.of("uid", "session"),
            "Pay", List.of("uid", "money"), "CloseAccount", List.of("uid"), "Report", List.of("scene"), "Stats", List.of("error"));
    private static HttpServer server;

    /** Starts the server unless it runs, and points union.host at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", UnionServer::handle);
            server.start();
        }
        System.setProperty("union.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/ApiMobile|Union\\.php$", "");
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[kv.length - 1], "UTF-8"));
        }
        received.computeIfAbsent(name, k -> new Vector<>()).add(form);
        Map<String, Object> info = new HashMap<>();
        boolean ok = NEEDS.getOrDefault(name, List.of("?")).stream().allMatch(f -> !form.getOrDefault(f, "").isEmpty());
        if (name.equals("Login")) {
            info.put("uid", "union_" + form.get("uid"));
            info.put("token", id(form.get("uid") + ":" + form.get("session")));
            info.put("certified", true);
        } else if (name.equals("Pay")) {
            info.put("order", id(form.toString()));
        }
        byte[] answer = new JSONObject(Map.of("status", ok, "info", ok ? info : Map.of())).toString().getBytes("UTF-8");
        System.out.println("union " + name + " " + form + " -> " + ok);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
