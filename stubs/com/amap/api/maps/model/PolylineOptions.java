package com.amap.api.maps.model;

/**
 * Stand-in (stubs/) for AMap's polyline options, which the stand-in map doesn't draw.
 */
public final class PolylineOptions {

    public final PolylineOptions add(LatLng point) {
        return this;
    }

    public final PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public final PolylineOptions width(float width) {
        return this;
    }

    public final PolylineOptions color(int color) {
        return this;
    }
}
