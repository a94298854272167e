package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in data (stubs/): the cities that the location and search stand-ins know, with their codes and centres.
 */
public final class Cities {

    public static final String[] NAMES = {"北京市", "上海市", "广州市", "深圳市", "杭州市"};
    public static final String[] CODES = {"010", "021", "020", "0755", "0571"};
    public static final double[][] CENTRES = {{39.9042, 116.4074}, {31.2304, 121.4737}, {23.1291, 113.2644},
            {22.5431, 114.0579}, {30.2741, 120.1551}};

    /** The index of the city of that name, or -1. */
    public static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the city whose centre is nearest to that point. */
    public static int nearest(double latitude, double longitude) {
        int nearest = 0;
        float[] distance = new float[1];
        float best = Float.MAX_VALUE;
        for (int i = 0; i < NAMES.length; i++) {
            Location.distanceBetween(latitude, longitude, CENTRES[i][0], CENTRES[i][1], distance);
            if (distance[0] < best) {
                best = distance[0];
                nearest = i;
            }
        }
        return nearest;
    }
}
