package resource;

import hd.camera.sticker.filter.R;

/**
 * Layouts of the city search.
 */
public class Layouts {
    public static final int activityCitySearch = R.layout.city_search_activity;
    public static final int itemCity = R.layout.city_search_item;
}
