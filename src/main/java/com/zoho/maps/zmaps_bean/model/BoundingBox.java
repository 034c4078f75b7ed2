/*
 * Holds a rectangular latitude/longitude extent and exposes it in two forms: a JSON object with
 * min/max keys, and four corner Locations. The JSON is built once in the constructor, only when
 * all four bounds are non-null, so getAsJson returns null otherwise. No setter changes the bounds
 * after construction, so the JSON and the corners always agree.
 */
package com.zoho.maps.zmaps_bean.model;

import android.location.Location;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundingBox {
    private Double min_lon;
    private Double max_lon;
    private Double min_lat;
    private Double max_lat;
    /**
     * Snapshot made at construction; stays null if any bound was null.
     */
    private JSONObject result = null;

    public BoundingBox(Double min_lon, Double max_lon, Double min_lat, Double max_lat) {
        this.min_lon = min_lon;
        this.max_lon = max_lon;
        this.min_lat = min_lat;
        this.max_lat = max_lat;
        // A missing bound skips the JSON entirely rather than writing partial keys.
        if ((this.min_lon != null) && (this.max_lon != null) && (this.min_lat != null) && (this.max_lat != null)) {
            result = new JSONObject();
            try {
                result.put("min_lat", this.min_lat);//Min Latitude
                result.put("min_lon", this.min_lon);//Min Longitude
                result.put("max_lat", this.max_lat);//Max Latitude
                result.put("max_lon", this.max_lon);//Max Longitude
            } catch (JSONException e) {
                ZMapsLogger.e("exception", e.toString());
            }
        }
    }

    public Double getMax_lat() {
        return max_lat;
    }
    public Double getMax_lon() {
        return max_lon;
    }
    public Double getMin_lat() {
        return min_lat;
    }
    public Double getMin_lon() {
        return min_lon;

    }

    /**
     * Returns the corners counter-clockwise, starting at bottom-left. For longitudes 10..20 and
     * latitudes 50..60 it yields (lat, lon) pairs (50,10), (50,20), (60,20), (60,10). The Double
     * fields are unboxed here, so a null bound throws a NullPointerException.
     */
    public ArrayList<Location> getAsCoordinatesArray() {
        ArrayList<Location> points = new ArrayList<>();
        Location bottomLeft = new Location(""); //bottom left coordinate
        Location bottomRight = new Location(""); //bottom right coordinate
        Location topRight = new Location(""); //top right coordinate
        Location topLeft = new Location(""); //top left coordinate

        bottomLeft.setLatitude(this.min_lat);
        bottomLeft.setLongitude(this.min_lon);

        bottomRight.setLatitude(this.min_lat);
        bottomRight.setLongitude(this.max_lon);

        topRight.setLatitude(max_lat);
        topRight.setLongitude(max_lon);

        topLeft.setLatitude(max_lat);
        topLeft.setLongitude(min_lon);

        points.add(bottomLeft);
        points.add(bottomRight);
        points.add(topRight);
        points.add(topLeft);

        return points;
    }

    public JSONObject getAsJson() {
        return result;
    }

}
