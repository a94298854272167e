package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.Cities;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

/**
 * Stand-in (stubs/) for AMap's geocoding, which asks AMap's server: it knows the cities of the table in Cities and
 * answers on the main thread, with 1000 and the city's centre, or NOT_FOUND for a name it doesn't know.
 */
public final class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public static final int NOT_FOUND = 1800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int city = Cities.indexOf(query.getLocationName());
                if (city < 0) {
                    listener.onGeocodeSearched(new GeocodeResult(query, Collections.<GeocodeAddress>emptyList()), NOT_FOUND);
                } else {
                    GeocodeAddress address = new GeocodeAddress(
                            new LatLonPoint(Cities.CENTRES[city][0], Cities.CENTRES[city][1]));
                    listener.onGeocodeSearched(new GeocodeResult(query, Collections.singletonList(address)), 1000);
                }
            }
        });
    }
}
