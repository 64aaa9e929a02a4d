/*
 * Lets the user pick a city: on resume it shows a bundled list of top cities, and on search it
 * merges a local substring match over that list with an online keyword lookup. Top cities are
 * parsed from a raw JSON resource once and kept with online results in a static map shared by all
 * instances. A search runs on searchExecutor, which also runs the online and local lookups as two
 * tasks, and the merged list is handed to a new adapter on the UI thread. Tapping a row returns
 * its city, admin and country names as result extras and finishes the activity.
 */
package com.fenvaro.camera.common.marklib.watermark.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import fenvaro.lib.weather.weather_data_api.Api;
import fenvaro.lib.weather.weather_data_api.bean.accu_weather._JsonCityBean;
import fenvaro.lib.weather.weather_data_api.bean.top_city._JsonLocalTopCityBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import citydata.RawFiles;
import converter.CityConverter;
import converter.TopCityConverter;
import executor.TaskExecutor;
import json.JsonStreamParser;
import model.CityInfo;
import resource.Layouts;
import resource.ViewIds;

public class CitySearchActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatImageView searchButton;
    private AppCompatImageView backButton;
    private AppCompatImageView clearButton;
    private AppCompatEditText searchInput;
    private RecyclerView resultList;
    private InputMethodManager inputMethodManager;

    /**
     * The list bound in onResume; search results go straight to a new adapter and do not update
     * this field.
     */
    private List cities;

    /**
     * Process-wide cache holding the sorted top-city list under "TopCityList" and online results
     * under "search:" plus the keyword. Every read and write is synchronized on the map itself
     * because tasks on searchExecutor use it from other threads.
     */
    private static final HashMap cache = new HashMap();
    /**
     * Static, so one executor is shared by every instance of the activity; it runs both the outer
     * search and the two lookup tasks it submits.
     */
    public static final TaskExecutor searchExecutor = new TaskExecutor(0, "SearchCities");


    /**
     * Walks the locales in priority order and returns a code for the first one it recognises. A
     * listed language-country pair is returned lowercased, for example pt_BR gives "pt-br".
     * Otherwise a listed bare language is returned, with "in" and "iw" mapped to "id" and "he".
     * Null entries and unknown locales fall through to the next entry, and "en" is the result when
     * nothing matches. For the list [xx_YY, de_AT], "de-AT" is not a listed pair, so the second
     * switch returns "de".
     */
    private String getSearchLanguage(ArrayList locales) {
        for (Locale locale : (ArrayList<Locale>) locales) {
            if (locale == null) {
                continue;
            }

            // A locale with no country gives a string such as "fr-", which no pair matches, so it
            // falls through to the language switch.
            String localeString = locale.getLanguage() + "-" + locale.getCountry();
            switch (localeString) {
                case "en-IN":
                case "en-PK":
                case "en-NG":
                case "en-PH":
                case "es-AR":
                case "es-MX":
                case "ur-PK":
                case "ur-IN":
                case "pt-BR":
                case "sr-ME":
                case "zh-TW":
                case "zh-HK":
                case "ru-UA":
                    return localeString.toLowerCase();
            }

            localeString = locale.getLanguage();
            switch (localeString) {
                case "zh":
                case "es":
                case "pt":
                case "ar":
                case "ca":
                case "cs":
                case "da":
                case "nl":
                case "fi":
                case "de":
                case "el":
                case "he":
                case "hi":
                case "mr":
                case "mk":
                case "hu":
                case "is":
                case "id":
                case "it":
                case "ja":
                case "kn":
                case "ko":
                case "ms":
                case "bn":
                case "ta":
                case "te":
                case "nb":
                case "fa":
                case "pl":
                case "pa":
                case "ro":
                case "ru":
                case "sr":
                case "sv":
                case "gu":
                case "th":
                case "tr":
                case "uk":
                case "ur":
                case "fr":
                case "et":
                case "vi":
                case "tl":
                case "fil":
                case "en":
                case "kk":
                case "sw":
                case "sk":
                case "sl":
                case "az":
                case "bs":
                case "bg":
                case "hr":
                case "lt":
                case "uz":
                case "lv":
                    return localeString;
                // legacy language codes
                case "in":
                    return "id";
                case "iw":
                    return "he";
            }
        }
        return "en";
    }

    /**
     * Returns the cached list if there is one; otherwise it parses the raw resource, converts and
     * sorts it, and caches it. The lock is not held while parsing, so two threads can both miss
     * and parse, and the later put wins. The cached instance itself is returned to callers. A null
     * conversion caches nothing and yields a fresh empty list, so the next call reads the resource
     * again.
     */
    private ArrayList getTopCities() {
        ArrayList topCities;
        synchronized (cache) {
            topCities = (ArrayList) cache.get("TopCityList");
            if (topCities != null) {
                return topCities;
            }
        }
        InputStream inputStream = getResources().openRawResource(RawFiles.topCityList);
        ArrayList cityList = (ArrayList) new JsonStreamParser(new TypeToken<ArrayList<_JsonLocalTopCityBean>>() {
        }).parse(inputStream);
        topCities = TopCityConverter.convert(cityList);
        if (topCities != null) {
            // cities of the default country come first
            Collections.sort(topCities, new Comparator<CityInfo>() {
                // Read once when the comparator is created, so every comparison in one sort uses
                // the same country.
                private final String defaultCountry = Locale.getDefault().getCountry();

                public int compareCountry(CityInfo l, CityInfo f) {
                    // Maps each city to 0 for the default country and 1 otherwise and subtracts
                    // the two. Collections.sort is stable, so resource order is kept within each
                    // group. With default country DE, [Paris FR, Berlin DE, Munich DE] becomes
                    // [Berlin, Munich, Paris].
                    return ((defaultCountry.equals(l.countryCode) ? 0 : 1) - (defaultCountry.equals(f.countryCode) ? 0 : 1));
                }

                @Override
                public int compare(CityInfo first, CityInfo second) {
                    return compareCountry(first, second);
                }
            });
            synchronized (cache) {
                cache.put("TopCityList", topCities);
            }
        }
        return topCities == null ? new ArrayList() : topCities;
    }

    /**
     * Blocks the calling thread until both lookups finish, so it must not run on the UI thread.
     * Local matches come first, and each online city is appended unless a city with the same name
     * and key is already in the list. An ExecutionException from either task is rethrown as
     * IllegalStateException. The returned list is never null.
     */
    private ArrayList searchCities(String keyword) {
        final String finalKeyword = keyword;
        final Callable geoTask = new Callable() {
            @Override
            public ArrayList call() {
                // The cache key uses the keyword as typed, including whitespace, while the request
                // uses the stripped keyword.
                String geoKey = "search:" + finalKeyword;
                synchronized (cache) {
                    ArrayList cities = (ArrayList) cache.get(geoKey);
                    if (cities != null) {
                        return cities;
                    }
                }
                // Whitespace is removed before the request, so "New York" is sent as "NewYork".
                String keyword = finalKeyword.replaceAll("\\s", "");
                String language = getPreferredLanguage();
                InputStream inputStream = Api.getAccuKeywordCity(keyword, language);
                ArrayList cityList = (ArrayList) new JsonStreamParser(new TypeToken<ArrayList<_JsonCityBean>>() {
                }).parse(inputStream);
                ArrayList cities = CityConverter.convert(cityList);
                // retry in English when a latin-letter query found nothing
                if ((cities == null || cities.isEmpty()) && keyword.matches("[a-zA-Z]+")) {
                    language = "en";
                    InputStream inputStreamTest = Api.getAccuKeywordCity(keyword, language);
                    ArrayList cityListTest = (ArrayList) new JsonStreamParser(new TypeToken<ArrayList<_JsonCityBean>>() {
                    }).parse(inputStreamTest);
                    cities = CityConverter.convert(cityListTest);
                }
                // A null result is not cached and will be fetched again, while an empty list is
                // cached and reused.
                if (cities != null) {
                    synchronized (cache) {
                        cache.put(geoKey, cities);
                    }
                }
                return cities;
            }
        };

        final Callable localTask = new Callable() {
            @Override
            public ArrayList call() {
                ArrayList<CityInfo> localCities = new ArrayList();
                // The length is checked before whitespace is stripped, so a one-character keyword
                // gives no local matches, but " a" still searches for "a".
                if (finalKeyword.length() <= 1) {
                    return localCities;
                }
                List<CityInfo> topCities = getTopCities();
                String keyword = finalKeyword.replaceAll("\\s", "");
                keyword = keyword.toLowerCase();
                // Both sides are stripped of whitespace and lowercased, so "new y" matches "New
                // York" because "newyork" contains "newy".
                for (int i = 0; i < topCities.size(); ++i) {
                    CityInfo city = topCities.get(i);
                    String cityName = city.name.replaceAll("\\s", "");
                    cityName = cityName.toLowerCase();
                    if (cityName.contains(keyword)) {
                        localCities.add(city);
                    }
                }
                return localCities;
            }
        };

        Future geoFuture = searchExecutor.submit(geoTask);
        // Both tasks are submitted before either is awaited, so the local scan and the network
        // request can overlap.
        Future localFuture = searchExecutor.submit(localTask);

        ArrayList cityList = new ArrayList();
        ArrayList localCityList;
        ArrayList geoCityList;
        try {
            localCityList = (ArrayList) localFuture.get();
            if (localCityList != null) {
                cityList.addAll(localCityList);
            }
        } catch (InterruptedException e) {
            // go on with the online results
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
        try {
            geoCityList = (ArrayList) geoFuture.get();
            if (geoCityList != null) {
                for (int i = 0; i < geoCityList.size(); ++i) {
                    CityInfo city1 = (CityInfo) geoCityList.get(i);
                    boolean isExisted = false;
                    // The scan covers online cities already appended, so duplicates within the
                    // online list are dropped too, not only those matching local results.
                    for (int j = 0; j < cityList.size(); ++j) {
                        CityInfo city2 = (CityInfo) cityList.get(j);
                        if (city1.name.equals(city2.name)&& city1.key.equals(city2.key)) {
                            isExisted = true;
                            break;
                        }
                    }
                    if (!isExisted) {
                        cityList.add(city1);
                    }
                }
            }
        } catch (InterruptedException e) {
            // keep what was found so far
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
        return cityList;
    }

    /**
     * From API 24 the whole configured locale list is passed in priority order; before that, only
     * the single configuration locale is passed.
     */
    public String getPreferredLanguage() {
        ArrayList<Locale> locales = new ArrayList();
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = getResources().getConfiguration().getLocales();
            for (int i = 0; i < localeList.size(); i++) {
                locales.add(localeList.get(i));
            }
        } else {
            locales.add(getResources().getConfiguration().locale);
        }
        return getSearchLanguage(locales);
    }

    @Override
    public void onClick(View v) {
        // Holds the clicked view's id and is compared with the known button ids.
        int cacheKey = v.getId();
        if (cacheKey == ViewIds.searchButton) {
            String keyword = searchInput.getText().toString();
            // The search waits for the network, so it runs off the UI thread; the list is shown
            // once both searches return.
            searchExecutor.execute(() -> {
                // The keyword is captured at click time. Each click starts its own search, and
                // whichever search finishes last sets the adapter.
                List cities = searchCities(keyword);
                runOnUiThread(() -> {
                    CityListAdapter adapter = new CityListAdapter(cities);
                    resultList.setAdapter(adapter);
                });
            });
            // The keyboard is hidden right away rather than after results arrive.
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        } else if (cacheKey == ViewIds.clearButton) {
            // Clearing empties only the text; the list on screen stays as it is.
            searchInput.setText("");
        } else if (cacheKey == ViewIds.backButton) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            this.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Every view used by onClick and onResume is looked up here, so those methods rely on
        // onCreate having run first.
        setContentView(Layouts.activityCitySearch);
        window.setNavigationBarColor(Color.TRANSPARENT);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchButton = findViewById(ViewIds.searchButton);
        searchButton.setOnClickListener(this);
        backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(this);
        clearButton = findViewById(ViewIds.clearButton);
        clearButton.setOnClickListener(this);
        searchInput = findViewById(ViewIds.searchInput);
        resultList = findViewById(ViewIds.cityList);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The input is reset on every resume: emptied, cursor placed at the end (offset 0), length
        // capped at 999 characters, and focus requested.
        searchInput.setText("");
        searchInput.setSelection(searchInput.getText().length());
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(999)};
        searchInput.setFilters(filters);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // On the first call this parses the raw resource on the UI thread; later calls reuse the
        // cached list.
        List cityList = getTopCities();
        String oldCity = getIntent().getStringExtra("local_address");
        // the local address entry is marked by empty admin and country names
        if (oldCity != null && !oldCity.isEmpty() && !oldCity.equals("")) {
            CityInfo oldCityBean = new CityInfo();
            oldCityBean.name = oldCity;
            oldCityBean.adminName = "";
            oldCityBean.countryName = "";
            if (!cityList.isEmpty() && (("" == ((CityInfo)(cityList.get(0))).countryName) && ( "" == ((CityInfo)(cityList.get(0))).adminName)))
                cityList.remove(0);
            // The caller's local address is inserted as the first row.
            cityList.add(0, oldCityBean);

        }else {
            // With no local address passed in, only the check and removal on the first row are
            // done.
            if (!cityList.isEmpty() && (("" == ((CityInfo)(cityList.get(0))).countryName) && ( "" == ((CityInfo)(cityList.get(0))).adminName)))
                cityList.remove(0);
        }
        cities = cityList;
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(manager);
        // A new adapter is built on each resume from the current cities list.
        CityListAdapter adapter = new CityListAdapter(cities);
        resultList.setAdapter(adapter);
    }

    /**
     * Renders a list of CityInfo rows, and each holder it creates keeps a reference to the same
     * list.
     */
    private class CityListAdapter extends RecyclerView.Adapter {
        private List cities;

        public CityListAdapter(List cities) {
            this.cities = cities;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((CityViewHolder) holder, position);
        }

        public void bindHolder(CityViewHolder cityViewHolder, int index) {
            cityViewHolder.bindCity(index);
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.itemCity, parent, false);
            // The holder gets the adapter's list so its click handler can look up the bound city
            // by index.
            return new CityViewHolder(view, cities);
        }

        @Override
        public int getItemCount() {
            return this.cities.size();
        }
    }

    private class CityViewHolder extends RecyclerView.ViewHolder {
        private List cities;
        private View itemView;
        private AppCompatTextView nameText;
        private ImageView pinIcon;

        public CityViewHolder(View v, List cities) {
            super(v);
            this.cities = cities;
            itemView = v;
            nameText = v.findViewById(ViewIds.cityName);
            pinIcon = v.findViewById(ViewIds.locationIcon);
        }

        /**
         * Rows whose country and admin names match the empty marker show the bare name with the
         * pin icon. Other rows show "name,country,admin", for example "Berlin,Germany,Berlin",
         * with the pin hidden.
         */
        public void bindCity(final int index) {
            CityInfo location = (CityInfo) cities.get(index);
            if ( (("" == location.countryName) && ( "" == location.adminName)) )  {
                nameText.setText(location.name);
                pinIcon.setVisibility(View.VISIBLE);
            }
            else {
                nameText.setText(location.name + "," + location.countryName + ","+ location.adminName);
                pinIcon.setVisibility(View.GONE);
            }
            // A new listener is set on each bind because holders are recycled; it captures the
            // index of the current binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // For the local-address row, admin_name and country_name are empty strings, so
                    // the caller receives only a city name.
                    intent.putExtra("city_name", (((CityInfo) cities.get(index)).name));
                    intent.putExtra("admin_name", (((CityInfo) cities.get(index)).adminName));
                    intent.putExtra("country_name", (((CityInfo) cities.get(index)).countryName));
                    CitySearchActivity.this.setResult(0x13002, intent);
                    // The keyboard is hidden before finishing, as the back button also does.
                    CitySearchActivity.this.inputMethodManager.hideSoftInputFromWindow(
                            searchInput.getWindowToken(), 0);
                    CitySearchActivity.this.finish();
                }
            });
        }

    }
}
