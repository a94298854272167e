package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in (stubs/) for AMap's marker image: its bitmap, or none for one made from a resource (the location dot,
 * which the stand-in map doesn't draw).
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
