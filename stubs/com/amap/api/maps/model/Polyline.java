package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in (stubs/) for AMap's polyline: on the map's list of polylines until removed; nothing draws it.
 */
public class Polyline {

    private final List<Polyline> map;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public void setVisible(boolean visible) {
    }
}
