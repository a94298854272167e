package com.amap.api.services.route;

/**
 * Stand-in (stubs/) for AMap's bus route result, which the stand-in search never gives.
 */
public class BusRouteResult extends RouteResult {
}
