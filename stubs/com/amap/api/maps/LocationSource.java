package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in (stubs/) for AMap's location source: the map activates it when its location layer is enabled.
 */
public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
