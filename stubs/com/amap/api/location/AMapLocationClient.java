package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in (stubs/) for AMap's location client, a device: it reads the last GPS fix of Android's own
 * LocationManager and names its city from the table in Cities. Each start answers once, on the main thread.
 */
public class AMapLocationClient {

    /** No location permission. */
    public static final int ERROR_NO_PERMISSION = 12;
    /** The GPS provider has no fix. */
    public static final int ERROR_NO_FIX = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    /**
     * Ignores the option. AMap's client takes its mode from it, and whether to locate once or keep
     * locating.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        this.listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.setErrorCode(ERROR_NO_PERMISSION);
            return location;
        }
        Location fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            location.setErrorCode(ERROR_NO_FIX);
            return location;
        }
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        int city = Cities.nearest(fix.getLatitude(), fix.getLongitude());
        location.setCity(Cities.NAMES[city]);
        location.setCityCode(Cities.CODES[city]);
        return location;
    }
}
