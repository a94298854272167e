package com.google.android.gms.common.api;

/**
 * Stand-in (stubs/) for a Google Play services API, which can't be had here.
 */
public final class Api {
}
