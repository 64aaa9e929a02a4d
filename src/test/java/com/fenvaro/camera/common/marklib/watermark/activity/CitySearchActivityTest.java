/*
 * Robolectric tests of the city search screen against a local stub weather server, which serves a
 * city list from a file and records each query. Each test points Api at the server through a
 * system property before opening the screen. It then types a keyword, taps search and reads the
 * visible rows. tearDown stops the server and clears the property so tests stay separate.
 */
package com.fenvaro.camera.common.marklib.watermark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import fenvaro.lib.weather.weather_data_api.Api;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import resource.ViewIds;
import weatherserver.CitySearchServer;

@RunWith(RobolectricTestRunner.class)
public class CitySearchActivityTest {
    private CitySearchServer server;

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed before the number is
     * returned for the server or, with no server, as an address nothing answers on.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private void startServer() throws Exception {
        String url = "http://127.0.0.1:" + freePort() + "/";
        // The path is relative to the working directory the tests run in.
        server = new CitySearchServer(new File("stubs/weatherserver/cities.json"));
        server.start(url);
        System.setProperty(Api.SERVER_URL_SETTING, url);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(Api.SERVER_URL_SETTING);
    }

    private static CitySearchActivity open(String localAddress) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CitySearchActivity.class);
        // The extra is set only when an address is given; it then shows as the first, pinned row.
        if (localAddress != null) {
            intent.putExtra("local_address", localAddress);
        }
        return Robolectric.buildActivity(CitySearchActivity.class, intent).setup().get();
    }

    private static List<String> search(CitySearchActivity activity, String keyword) throws InterruptedException {
        ((EditText) activity.findViewById(ViewIds.searchInput)).setText(keyword);
        // The adapter is replaced when results arrive, so the wait below watches its identity.
        RecyclerView.Adapter<?> before = list(activity).getAdapter();
        activity.findViewById(ViewIds.searchButton).performClick();
        // the tap returns at once; the list changes when both searches are back
        assertSame(before, list(activity).getAdapter());
        // Polls up to 500 times at 10 ms, about 5 seconds, running main-looper work each time; if
        // the adapter never changes, the old rows are returned.
        for (int i = 0; i < 500 && list(activity).getAdapter() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown(activity);
    }

    private static RecyclerView list(CitySearchActivity activity) {
        RecyclerView list = activity.findViewById(ViewIds.cityList);
        // A fixed 480x1600 measure and layout makes the RecyclerView create its child views
        // without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static List<String> shown(CitySearchActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // A visible location icon marks the local-address row, which is reported with a
            // leading @.
            boolean pin = item.findViewById(ViewIds.locationIcon).getVisibility() == View.VISIBLE;
            names.add((pin ? "@" : "") + ((TextView) item.findViewById(ViewIds.cityName)).getText());
        }
        return names;
    }

    @Test
    public void picksACityFoundOnline() throws Exception {
        startServer();
        CitySearchActivity activity = open("Elm Street 5");
        List<String> top = shown(activity);
        // the local address first, marked by the pin, then the default country's cities
        assertEquals(Arrays.asList("@Elm Street 5", "New York,United States,New York"), top.subList(0, 2));

        // London is listed once: the server's London has the top city's key
        assertEquals(Arrays.asList("London,United Kingdom,London", "Long Beach,United States,California",
                "Londonderry,United Kingdom,Northern Ireland"), search(activity, "lon"));

        // Adapter position 1 is Long Beach in the list just searched.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0x13002, shadowOf(activity).getResultCode());
        // The result carries the chosen city's name, region and country as separate extras.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Long Beach", result.getStringExtra("city_name"));
        assertEquals("California", result.getStringExtra("admin_name"));
        assertEquals("United States", result.getStringExtra("country_name"));
    }

    @Test
    @Config(qualifiers = "de")
    public void latinKeywordsFoundNowhereAreAskedAgainInEnglish() throws Exception {
        startServer();
        CitySearchActivity activity = open(null);
        assertEquals("New York,United States,New York", shown(activity).get(0));
        assertEquals(Arrays.asList("Munich,Germany,Bavaria"), search(activity, "Munich"));
        // The space inside the keyword is dropped: the server was asked for Münster.
        assertEquals(Arrays.asList("Münster,Deutschland,Nordrhein-Westfalen"), search(activity, "Mün ster"));
        assertEquals(Arrays.asList(), search(activity, "Rome_"));
        // Munich found nothing in German and was asked again in English; Münster was found in
        // German, and Rome_ was not asked again.
        assertEquals(Arrays.asList("de:Munich", "en:Munich", "de:Münster", "de:Rome_"), server.getQueries());
    }

    @Test
    public void withoutTheServerOnlyTopCitiesAreFound() throws Exception {
        // A free port with nothing listening, so every online search fails.
        System.setProperty(Api.SERVER_URL_SETTING, "http://127.0.0.1:" + freePort() + "/");
        CitySearchActivity activity = open(null);
        assertEquals(Arrays.asList("Paris,France,Ile-de-France"), search(activity, "par"));
    }
}
