package localservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the CDK and conversion-report servers, on 127.0.0.1 for runs. A CDK redeems once;
 * a report is XOR-decoded (key: length % 127, or 127 when that is 0) and kept.
 */
public class LocalServer {
    public final List<String> reports = new ArrayList<>();
    private final Set<String> usedCdks = new HashSet<>();
    private final HttpServer server;

    public LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cdk/usecdkv8", this::cdk);
        server.createContext("/android/huaweiupload", this::report);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void cdk(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String cdk = query.getOrDefault("cdkStr", "");
        boolean ok;
        synchronized (usedCdks) {
            ok = !cdk.isEmpty() && usedCdks.add(cdk);
        }
        answer(exchange, 200, "{\"code\":" + (ok ? 1 : 0) + ",\"cdkStr\":\"" + cdk.replace("\"", "")
                + "\",\"msg\":\"" + (ok ? "redeemed" : "used or empty") + "\"}");
    }

    private void report(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        int key = body.length % 127 == 0 ? 127 : body.length % 127;
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (body[i] ^ key);
        }
        String report = new String(body, StandardCharsets.UTF_8);
        synchronized (reports) {
            reports.add(report);
        }
        System.out.println("report server got: " + report);
        answer(exchange, 200, "{\"code\":1}");
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
