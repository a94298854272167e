package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Stand-in (stubs/) for AMap's camera move: a target and zoom, or bounds to fit with a padding in pixels.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move on a view of that size: bounds get the largest zoom (3 to 19) that shows them. */
    CameraPosition toPosition(int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double spanX = Projection.x(ne.longitude) - Projection.x(sw.longitude);
        double spanY = Projection.y(sw.latitude) - Projection.y(ne.latitude);
        double fit = Math.min(Math.max(width - 2 * padding, 1) / spanX, Math.max(height - 2 * padding, 1) / spanY);
        float fitZoom = (float) Math.max(3, Math.min(19, Math.log(fit / 256) / Math.log(2)));
        return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), fitZoom);
    }
}
