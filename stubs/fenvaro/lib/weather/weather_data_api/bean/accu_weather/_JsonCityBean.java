/*
 * Stand-in for the weather library's bean of one city in the server's city search answer.
 */
package fenvaro.lib.weather.weather_data_api.bean.accu_weather;

import com.google.gson.annotations.SerializedName;

public class _JsonCityBean {
    @SerializedName("Key")
    public String key;
    @SerializedName("LocalizedName")
    public String localizedName;
    @SerializedName("Country")
    public Area country;
    @SerializedName("AdministrativeArea")
    public Area administrativeArea;

    public static class Area {
        @SerializedName("ID")
        public String id;
        @SerializedName("LocalizedName")
        public String localizedName;
    }
}
