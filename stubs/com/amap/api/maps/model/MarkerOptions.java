package com.amap.api.maps.model;

/**
 * Stand-in (stubs/) for AMap's marker options.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title, snippet;

    public final MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public final MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Drops the anchor, which AMap uses to place the icon relative to the position.
     */
    public final MarkerOptions anchor(float u, float v) {
        return this;
    }

    public final MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public final MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public final MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
