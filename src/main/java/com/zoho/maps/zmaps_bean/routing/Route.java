/*
 * Carries the result of a routing request: totals as numbers and as display text, encoded
 * polylines, waypoints with their order, and start and end points with addresses. A Route can hold
 * a list of further Route objects as its segments, so the same fields describe both the whole trip
 * and each leg. Most fields are public and also have accessors, while the start and end locations
 * and addresses are private and reachable only through them. No method computes or checks
 * anything.
 */
package com.zoho.maps.zmaps_bean.routing;

import android.location.Location;

import java.util.ArrayList;

public class Route {
    /**
     * These totals are boxed Longs, so a total that was never set reads as null rather than 0, and
     * unboxing it without a check throws NullPointerException.
     */
    public Long total_duration,total_distance;
    public String total_duration_text,total_distance_text;
    public String overview_polyline;
    public String precise_polyline;
    public ArrayList<Location> waypointsArrayList;
    /**
     * Stored independently of waypointsArrayList; nothing here reorders the list by it.
     */
    public ArrayList<Integer> waypoints_order;
    /**
     * Unlike distance, which is a Long, duration is kept as a String.
     */
    public String duration;
    public Long distance;
    public String distance_text;
    public String duration_text;
    private Location startLocation;
    private Location endLocation;
    private String startAddress;
    private String endAddress;
    /**
     * Each element is itself a Route, so a segment uses the same fields as the whole route.
     */
    public ArrayList<Route> routeSegment;

    public ArrayList<Route> getRouteSegments() {
        return routeSegment;
    }

    public void setRouteSegments(ArrayList<Route> routeSegment) {
        this.routeSegment = routeSegment;
    }

    public Long getTotal_distance() {
        return total_distance;
    }

    public Long getTotal_duration() {
        return total_duration;
    }

    public String getOverview_polyline() {
        return overview_polyline;
    }

    public String getPrecise_polyline() {
        return precise_polyline;
    }

    public String getTotal_duration_text() {
        return total_duration_text;
    }

    public String getTotal_distance_text() {
        return total_distance_text;
    }

    /**
     * Named for the list, but it returns the public waypointsArrayList field, the same reference
     * that setWaypointsList stores.
     */
    public ArrayList<Location> getWaypointsList() {
        return waypointsArrayList;
    }

    public ArrayList<Integer> getWaypoints_order() {
        return waypoints_order;
    }

    public String getDuration() {
        return duration;
    }

    public Long getDistance() {
        return distance;
    }

    public String getDistance_text() {
        return distance_text;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setTotal_distance(Long total_distance) {
        this.total_distance = total_distance;
    }

    public void setTotal_duration(Long total_duration) {
        this.total_duration = total_duration;
    }

    public void setOverview_polyline(String overview_polyline) {
        this.overview_polyline = overview_polyline;
    }

    public void setPrecise_polyline(String precise_polyline) {
        this.precise_polyline = precise_polyline;
    }

    public void setTotal_distance_text(String total_distance_text) {
        this.total_distance_text = total_distance_text;
    }

    public void setTotal_duration_text(String total_duration_text) {
        this.total_duration_text = total_duration_text;
    }

    public void setWaypointsList(ArrayList<Location> waypointsArrayList) {
        this.waypointsArrayList = waypointsArrayList;
    }

    public void setWaypoints_order(ArrayList<Integer> waypoints_order) {
        this.waypoints_order = waypoints_order;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDistance_text(String distance_text) {
        this.distance_text = distance_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }
}
