/*
 * Stand-in for the weather server's city search, which can't be had here: a small HTTP server on
 * this machine that answers GET locations/v1/cities/autocomplete?q=KEYWORD&language=LANG from a
 * city list file (stubs/weatherserver/cities.json: Key, Names per language, Country and
 * AdministrativeArea with ID and Names). A city matches when its name in the asked language (or
 * its base language, else English) starts with the keyword, case and spaces ignored. The answer is
 * a JSON array of at most 10 cities in the server's format (Key, LocalizedName, Country,
 * AdministrativeArea), names in that language.
 *
 * Start: java -cp target/classes:<gson jar> weatherserver.CitySearchServer [cityFile] [baseUrl]
 * (defaults stubs/weatherserver/cities.json and http://127.0.0.1:18111/, the app's default
 * weather.server.url), or from a test with start(baseUrl).
 */
package weatherserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CitySearchServer {
    private static final int MAX_RESULTS = 10;
    private final JsonArray cities;
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public CitySearchServer(File cityFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(cityFile.toPath(), StandardCharsets.UTF_8)) {
            cities = JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    /** Listens on the host and port of baseUrl. */
    public synchronized void start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath().replaceAll("/$", "") + "/locations/v1/cities/autocomplete", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The queries answered so far, each as "language:keyword". */
    public List<String> getQueries() {
        return new ArrayList<>(queries);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String keyword = fold(query.getOrDefault("q", ""));
        String language = query.getOrDefault("language", "en").toLowerCase(Locale.ROOT);
        int status = 200;
        JsonArray answer = new JsonArray();
        if (!"GET".equals(exchange.getRequestMethod()) || keyword.isEmpty()) {
            status = 400;
        } else {
            queries.add(language + ":" + query.get("q"));
            for (JsonElement element : cities) {
                JsonObject city = element.getAsJsonObject();
                String name = name(city, language);
                if (answer.size() < MAX_RESULTS && name != null && fold(name).startsWith(keyword)) {
                    answer.add(localize(city, language));
                }
            }
        }
        byte[] body = (status == 200 ? answer.toString() : "{\"Message\":\"q is required\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String fold(String text) {
        return text.replaceAll("\\s", "").toLowerCase(Locale.ROOT);
    }

    /** The name in language, its base language, or English. */
    private static String name(JsonObject named, String language) {
        JsonObject names = named.getAsJsonObject("Names");
        String base = language.contains("-") ? language.substring(0, language.indexOf('-')) : language;
        for (String tag : new String[] {language, base, "en"}) {
            if (names.has(tag)) {
                return names.get(tag).getAsString();
            }
        }
        return null;
    }

    private static JsonObject localize(JsonObject city, String language) {
        JsonObject out = new JsonObject();
        out.addProperty("Key", city.get("Key").getAsString());
        out.addProperty("LocalizedName", name(city, language));
        for (String part : new String[] {"Country", "AdministrativeArea"}) {
            JsonObject area = city.getAsJsonObject(part);
            JsonObject localized = new JsonObject();
            localized.addProperty("ID", area.get("ID").getAsString());
            localized.addProperty("LocalizedName", name(area, language));
            out.add(part, localized);
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        CitySearchServer server = new CitySearchServer(new File(args.length > 0 ? args[0] : "stubs/weatherserver/cities.json"));
        String url = args.length > 1 ? args[1] : "http://127.0.0.1:18111/";
        server.start(url);
        System.out.println("City search server on " + url);
    }
}
