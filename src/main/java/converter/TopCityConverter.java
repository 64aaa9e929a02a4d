package converter;

import java.util.ArrayList;

import fenvaro.lib.weather.weather_data_api.bean.top_city._JsonLocalTopCityBean;
import model.CityInfo;

/**
 * Turns the parsed top city file into CityInfo entries; null when the file could not be parsed.
 */
public class TopCityConverter {
    public static ArrayList<CityInfo> convert(ArrayList<_JsonLocalTopCityBean> beans) {
        if (beans == null) {
            return null;
        }
        ArrayList<CityInfo> cities = new ArrayList<>();
        for (_JsonLocalTopCityBean bean : beans) {
            CityInfo city = new CityInfo();
            city.key = bean.key;
            city.name = bean.name;
            city.adminName = bean.adminName;
            city.countryName = bean.countryName;
            city.countryCode = bean.countryCode;
            cities.add(city);
        }
        return cities;
    }
}
