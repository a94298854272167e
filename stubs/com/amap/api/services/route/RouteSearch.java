package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in (stubs/) for AMap's route search, which asks AMap's server: a walk goes straight from start to end, at
 * WALKING_SPEED, answered on the main thread with 1000, or TOO_FAR when the two are more than MAX_WALK apart.
 */
public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {

        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {

        private final FromAndTo fromAndTo;

        /**
         * The mode argument is ignored in this stub, unlike AMap's query, which keeps it for the
         * search to use.
         */
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /** Metres a second. */
    public static final double WALKING_SPEED = 1.2;
    /** Metres. */
    public static final double MAX_WALK = 100000;
    public static final int TOO_FAR = 3003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float[] distance = new float[1];
                Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), distance);
                if (distance[0] > MAX_WALK) {
                    listener.onWalkRouteSearched(null, TOO_FAR);
                    return;
                }
                WalkStep step = new WalkStep(Arrays.asList(from, to));
                // Unlike AMap's road-following answer, the path is a single step straight between
                // the two points, timed at the fixed speed, so 120 m gives 120 / 1.2 = 100 s.
                WalkPath path = new WalkPath(distance[0], Math.round(distance[0] / WALKING_SPEED), Collections.singletonList(step));
                WalkRouteResult result = new WalkRouteResult(Collections.singletonList(path));
                result.setPoints(from, to);
                listener.onWalkRouteSearched(result, 1000);
            }
        });
    }
}
