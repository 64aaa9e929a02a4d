/*
 * Stand-in for the weather library's server API (the weather server can't be had here). Only the
 * city search is written. It asks the server named by the setting weather.server.url (a Java
 * system property), by default the city search server stand-in on this machine
 * (stubs/weatherserver/CitySearchServer on 127.0.0.1:18111).
 */
package fenvaro.lib.weather.weather_data_api;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Api {
    public static final String SERVER_URL_SETTING = "weather.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18111/";

    /**
     * Cities whose name starts with keyword, as a JSON array of _JsonCityBean in the given
     * language; null when the server can't be reached or refuses the query.
     */
    public static InputStream getAccuKeywordCity(String keyword, String language) {
        try {
            URL url = new URL(System.getProperty(SERVER_URL_SETTING, DEFAULT_SERVER_URL) + "locations/v1/cities/autocomplete?q="
                    + URLEncoder.encode(keyword, "UTF-8") + "&language=" + URLEncoder.encode(language, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }
}
