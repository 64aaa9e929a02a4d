package citydata;

import hd.camera.sticker.filter.R;

/**
 * Raw files of the city search.
 */
public class RawFiles {
    /** JSON array of the top cities, read as _JsonLocalTopCityBean. */
    public static final int topCityList = R.raw.city_search_top_cities;
}
