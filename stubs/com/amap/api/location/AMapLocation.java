package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in (stubs/) for AMap's location: a fix with an error code (0 when it succeeded) and its city.
 */
public class AMapLocation extends Location {

    private int errorCode;
    private String city, cityCode, district;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
