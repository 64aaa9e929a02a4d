/*
 * Stand-in plumbing for the servers the app talks to and that can't be had here: a small HTTP
 * server on this machine (the address comes from the app's URL setting) that reads
 * application/x-www-form-urlencoded posts and answers JSON. Subclasses decide the answer from
 * what was posted.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FormServer {

    /** An answer: HTTP status and JSON body. */
    protected static final class Reply {
        final int status;
        final String json;

        protected Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private HttpServer server;

    /**
     * Starts listening on the host and port of baseUrl (e.g. the app's setting; port 0 takes a
     * free one) and returns the base URL it answers on.
     */
    public synchronized String start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::serve);
        server.start();
        return "http://" + uri.getHost() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Answers a post to path with the given form fields. */
    protected abstract Reply answer(String path, Map<String, String> form);

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply = new Reply(405, "{\"message\":\"POST only\"}");
        } else {
            reply = answer(exchange.getRequestURI().getPath(), parseForm(readAll(exchange.getRequestBody())));
        }
        byte[] body = reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    protected static String quote(String s) {
        return org.json.JSONObject.quote(s);
    }
}
