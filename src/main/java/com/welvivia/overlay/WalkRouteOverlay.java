/*
 * Draws one walking route on an AMap: a coloured polyline from the start through every step's
 * points to the end, a marker at each end and, unless turned off, a marker at the first point of
 * each step. The overlay owns what it adds, keeps it in polyline and markers, and removes it all
 * again, so addToMap can be called repeatedly without stacking copies. zoomToSpan works from the
 * same point list and does not need addToMap first.
 */
package com.welvivia.overlay;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.welvivia.bikeclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层: 路线, 起点与终点, 每一步的节点
 */
public class WalkRouteOverlay {

    private final Context context;
    private final AMap aMap;
    private final WalkPath walkPath;
    private final LatLng start, end;
    private final List<Marker> markers = new ArrayList<Marker>();
    private Polyline polyline;
    /**
     * Read only inside addToMap, so a change takes effect at the next addToMap.
     */
    private boolean nodeIconVisible = true;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.walkPath = walkPath;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /**
     * 添加路线到地图
     */
    public void addToMap() {
        // Clears whatever an earlier call drew, so each call leaves exactly one polyline and its
        // own markers.
        removeFromMap();
        this.polyline = aMap.addPolyline(new PolylineOptions().addAll(getPoints()).width(12)
                .color(ContextCompat.getColor(context, R.color.colorMain)));
        this.markers.add(aMap.addMarker(new MarkerOptions().position(start)));
        this.markers.add(aMap.addMarker(new MarkerOptions().position(end)));
        if (nodeIconVisible) {
            for (WalkStep step : walkPath.getSteps()) {
                // Each step's node is its polyline's first point, so every step needs at least one
                // point here.
                this.markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0)))));
            }
        }
    }

    /**
     * 去掉地图上的路线
     */
    public void removeFromMap() {
        if (this.polyline != null) {
            this.polyline.remove();
            this.polyline = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        this.markers.clear();
    }

    /**
     * 移动镜头到整条路线
     */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : getPoints()) {
            bounds.include(point);
        }
        // The bounds cover start, end and all step points, with 50 pixels of padding on each side.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }

    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        // Order matters for the polyline: start, then each step's points in order, then end; two
        // steps of 3 and 2 points give 7 points.
        points.add(start);
        for (WalkStep step : walkPath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(end);
        return points;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
