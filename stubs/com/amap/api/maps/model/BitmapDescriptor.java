package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in (stubs/) for AMap's marker image: a bitmap, or the id of a resource.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
