package com.amap.api.services.geocoder;

/**
 * Stand-in (stubs/) for AMap's reverse geocode result, which the stand-in search never gives.
 */
public class RegeocodeResult {
}
