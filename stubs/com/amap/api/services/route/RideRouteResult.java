package com.amap.api.services.route;

/**
 * Stand-in (stubs/) for AMap's ride route result, which the stand-in search never gives.
 */
public class RideRouteResult extends RouteResult {
}
