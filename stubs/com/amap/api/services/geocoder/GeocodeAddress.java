package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in (stubs/) for AMap's geocoded address.
 */
public final class GeocodeAddress {

    private final LatLonPoint point;

    GeocodeAddress(LatLonPoint point) {
        this.point = point;
    }

    public final LatLonPoint getLatLonPoint() {
        return point;
    }
}
