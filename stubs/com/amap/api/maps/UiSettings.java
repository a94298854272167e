package com.amap.api.maps;

/**
 * Stand-in (stubs/) for AMap's map controls, which the stand-in map doesn't draw.
 */
public final class UiSettings {

    public final void setZoomControlsEnabled(boolean enabled) {
    }

    public final void setMyLocationButtonEnabled(boolean enabled) {
    }
}
