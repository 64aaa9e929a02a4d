/*
 * Re-exports the city search view ids from R: first the controls of the search screen, then the
 * name and pin views of one list item.
 */
package resource;

import hd.camera.sticker.filter.R;

/**
 * View ids of the city search layouts.
 */
public class ViewIds {
    public static final int searchButton = R.id.city_search_button;
    public static final int backButton = R.id.city_search_back;
    public static final int clearButton = R.id.city_search_clear;
    public static final int searchInput = R.id.city_search_input;
    public static final int cityList = R.id.city_search_list;
    public static final int cityName = R.id.city_search_item_name;
    public static final int locationIcon = R.id.city_search_item_pin;
}
