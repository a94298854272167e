package com.amap.api.services.geocoder;

/**
 * Stand-in (stubs/) for AMap's geocode query: a place name, in a city given by its name or code.
 */
public class GeocodeQuery {

    private final String locationName, city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
