package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in (stubs/) for AMap's marker: its position, texts, icon and info window, on the map that holds it.
 */
public final class Marker {

    private final AMap map;
    private final LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private Animation animation;
    private View infoWindow;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public final void remove() {
        map.removeMarker(this, false);
    }

    public final LatLng getPosition() {
        return position;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public final String getSnippet() {
        return snippet;
    }

    public final void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public final ArrayList<BitmapDescriptor> getIcons() {
        return new ArrayList<BitmapDescriptor>(Collections.singletonList(icon));
    }

    public final void showInfoWindow() {
        this.infoWindow = map.getInfoWindow(this);
    }

    public final void hideInfoWindow() {
        this.infoWindow = null;
    }

    public final boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    /**
     * Does nothing here, so the marker stays in getMapScreenMarkers. AMap hides a marker that is
     * set invisible.
     */
    public final void setVisible(boolean visible) {
    }

    public final void setToTop() {
        map.removeMarker(this, true);
    }

    /**
     * Ignored. AMap fixes the marker at that screen pixel.
     */
    public final void setPositionByPixels(int x, int y) {
    }

    public final void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public final boolean startAnimation() {
        return animation != null;
    }
}
