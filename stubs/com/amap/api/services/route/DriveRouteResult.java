package com.amap.api.services.route;

/**
 * Stand-in (stubs/) for AMap's drive route result, which the stand-in search never gives.
 */
public class DriveRouteResult extends RouteResult {
}
