/*
 * Stores a latitude/longitude pair and ignores out-of-range values.
 */
package com.zoho.maps.zmaps_bean.model;

public class Point {
    double latitude;
    double longitude;
    static final double MIN_LAT = -90d;
    static final double MAX_LAT = 90d;
    static final double MIN_LON = -180d;
    static final double MAX_LON = 180d;

    public Point(double latitude, double longitude) {
        setLatitude(latitude);
        setLongitude(longitude);
    }

    /**
     * A value outside -90..90 is dropped silently and the old value kept; during construction that
     * old value is 0, so new Point(95, 10) has latitude 0.
     */
    public void setLatitude(double latitude) {
        if (latitude >= MIN_LAT && latitude <= MAX_LAT) {
            this.latitude = latitude;
        }
    }

    /**
     * Longitude follows the same rule for -180..180; NaN fails both comparisons and is ignored
     * too.
     */
    public void setLongitude(double longitude) {
        if (longitude >= MIN_LON && longitude <= MAX_LON)
            this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static Point fromLatLng(double lat, double lng){
        return new Point(lat,lng);
    }
}
