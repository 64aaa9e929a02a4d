/*
 * Stand-in for the editor's asset server, which can't be had here: a small HTTP server on this
 * machine that answers GET <base path>/<file> with that file from a folder on disk (the catalog
 * STICKER/sticker.json and the sticker files it names), 404 when there is no such file. The
 * sample folder is stubs/stickerserver/files.
 *
 * Start: java -cp target/classes stickerserver.StickerServer [folder] [baseUrl] (defaults
 * stubs/stickerserver/files and http://127.0.0.1:18112/photoeditorlib/, the app's setting
 * editor_asset_server_url), or from a test with start(baseUrl).
 */
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerServer {
    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public StickerServer(File root) {
        this.root = root;
    }

    /** Listens on the host and port of baseUrl and serves the folder under its path. */
    public synchronized void start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        final String base = uri.getPath().endsWith("/") ? uri.getPath() : uri.getPath() + "/";
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(base, exchange -> serve(exchange, exchange.getRequestURI().getPath().substring(base.length())));
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The paths asked for so far, relative to the base path. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void serve(HttpExchange exchange, String path) throws IOException {
        requests.add(path);
        File file = new File(root, path);
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        byte[] body = inside && file.isFile() && "GET".equals(exchange.getRequestMethod()) ? Files.readAllBytes(file.toPath()) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StickerServer server = new StickerServer(new File(args.length > 0 ? args[0] : "stubs/stickerserver/files"));
        String url = args.length > 1 ? args[1] : "http://127.0.0.1:18112/photoeditorlib/";
        server.start(url);
        System.out.println("Sticker server on " + url);
    }
}
