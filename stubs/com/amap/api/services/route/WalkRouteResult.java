package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in (stubs/) for AMap's walking route result.
 */
public class WalkRouteResult extends RouteResult {

    private final List<WalkPath> paths;

    WalkRouteResult(List<WalkPath> paths) {
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
