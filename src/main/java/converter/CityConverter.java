package converter;

import java.util.ArrayList;

import fenvaro.lib.weather.weather_data_api.bean.accu_weather._JsonCityBean;
import model.CityInfo;

/**
 * Turns the weather server's city search answer into CityInfo entries; null when there was no
 * answer. Entries without a key or a name are skipped: nothing can be looked up for them.
 */
public class CityConverter {
    public static ArrayList<CityInfo> convert(ArrayList<_JsonCityBean> beans) {
        if (beans == null) {
            return null;
        }
        ArrayList<CityInfo> cities = new ArrayList<>();
        for (_JsonCityBean bean : beans) {
            if (bean.key == null || bean.localizedName == null) {
                continue;
            }
            CityInfo city = new CityInfo();
            city.key = bean.key;
            city.name = bean.localizedName;
            city.adminName = bean.administrativeArea == null ? null : bean.administrativeArea.localizedName;
            if (bean.country != null) {
                city.countryName = bean.country.localizedName;
                city.countryCode = bean.country.id;
            }
            cities.add(city);
        }
        return cities;
    }
}
