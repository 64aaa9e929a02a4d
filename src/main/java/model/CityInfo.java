package model;

/**
 * A city as the city search lists it. The local address entry has empty admin and country names.
 */
public class CityInfo {
    public String name;
    public String adminName;
    public String countryName;
    public String countryCode;
    /** The weather server's location key; null for the local address entry. */
    public String key;
}
