/*
 * Stand-in for the weather library's bean of one entry in the app's top city file
 * (res/raw/city_search_top_cities.json).
 */
package fenvaro.lib.weather.weather_data_api.bean.top_city;

public class _JsonLocalTopCityBean {
    public String key;
    public String name;
    public String adminName;
    public String countryName;
    public String countryCode;
}
