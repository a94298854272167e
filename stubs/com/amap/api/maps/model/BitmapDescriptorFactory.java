package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in (stubs/) for AMap's marker images.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        // Gives a descriptor with no bitmap. AMap decodes the resource into the marker's image.
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
