/*
 * Gson target for one nearby site; field names must equal the JSON keys, and absent keys leave 0
 * or null.
 */
package com.welvivia.entitys;

/**
 * 网点 (tzzbike/near-area)
 */
public class SitesEntity {

    private long homeid;
    private String name;
    private String icon;
    private int bikenum;
    private LngLat lnglat;

    public long getHomeid() {
        return homeid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getBikenum() {
        return bikenum;
    }

    public LngLat getLnglat() {
        return lnglat;
    }

    /**
     * Nested coordinate object of a site, read from the lnglat key.
     */
    public static class LngLat {

        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
