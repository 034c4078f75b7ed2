/*
 * Collects the settings of one route request and turns them into query parameters. Either
 * constructor fixes the origin and destination coordinates, and the setters change optional
 * settings that otherwise keep the defaults below. params() builds the final string map from the
 * current field values. For waypoints it calls getWayPointsParam, which joins them into one
 * string, so every setter must run before params() for its value to be sent.
 */
package com.zoho.maps.zmaps_bean.routing;

import android.location.Location;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Holds the query parameters of a route request.</p>
 */
public class RouteParams {
    //Required
    private Double originLat;
    private Double originLon;
    private Double destinationLat;
    private Double destinationLon;

    /**
     * Each entry is one waypoint, with latitude as the key and longitude as the value.
     * LinkedHashMap keeps insertion order, which becomes the order in the joined parameter. Two
     * waypoints with the same latitude share a key, so the later one replaces the earlier instead
     * of adding a second stop.
     */
    private LinkedHashMap<Double, Double> waypoints = new LinkedHashMap<>(); // optional

    private DistanceUnit unitSystem = DistanceUnit.kilometer; //optional


    private Boolean optimizeRoutes=false; //optional

    private TravelMode travelMode = TravelMode.driving;//optional

    /**
     * Also decides whether params() adds departure_time and traffic_mode; while this is false,
     * those two fields are never sent.
     */
    private Boolean drivingOption = false; //optional
    private Boolean avoidTolls = false; // optional
    private Boolean avoidHighway = false; // optional
    private Boolean avoidFerries = false; // optional

    private Boolean precisePolyline = true; //optional

    private Location origin;
    private Location destination;

    private Integer deprtureTime=100;
    private TrafficMode trafficMode=TrafficMode.best_guess;

    /**
     * Copies the coordinates once, at construction. Later changes to either Location object do not
     * change the request, and a null Location throws here.
     */
    public RouteParams(Location origin, Location destination) {
        this.origin = origin;
        this.destination = destination;
        this.originLat = origin.getLatitude();
        this.originLon = origin.getLongitude();
        this.destinationLat = destination.getLatitude();
        this.destinationLon = destination.getLongitude();
    }

    /**
     * Leaves the origin and destination Location fields null. params() reads only the four Double
     * fields, so either constructor yields the same request. A null coordinate makes params()
     * throw when it calls toString.
     */
    public RouteParams(Double originLat, Double originLon, Double destinationLat, Double destinationLon) {
        this.originLat = originLat;
        this.originLon = originLon;
        this.destinationLat = destinationLat;
        this.destinationLon = destinationLon;
    }

    public void setOrigin() {
        this.origin = origin;
    }

    public void setDestination() {
        this.destination = destination;
    }

    public Double getOriginLat() {
        return this.originLat;
    }

    public Double getOriginLon() {
        return this.originLon;
    }


    public Double getDestinationLat() {
        return this.destinationLat;
    }

    public Double getDestinationLon() {
        return this.destinationLon;
    }

    public void setWayPoints(LinkedHashMap<Double, Double> waypoints) {
        this.waypoints = waypoints;
    }

    public LinkedHashMap<Double, Double> getWayPoints() {
        return this.waypoints;
    }

    /**
     * Enum values are sent as their constant names and Booleans as "true" or "false". Coordinates
     * are joined with a comma, so origin 12.9, 80.2 gives "origin" = "12.9,80.2". With the
     * defaults, travel_mode is "driving" and unit_system is "kilometer".
     */
    public HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("origin", originLat.toString() + "," + originLon.toString());
        params.put("destination", destinationLat.toString() + "," + destinationLon.toString());
        params.put("travel_mode", getTravelMode().toString());
        params.put("unit_system", getUnitSystem().toString());
        params.put("optimize_route", getOptimizeRoutes().toString());
        params.put("driving_option", getDrivingOption().toString());
        params.put("avoid_tolls", getAvoidTolls().toString());
        params.put("avoid_highway", getAvoidHighway().toString());
        params.put("avoid_ferries", getAvoidFerries().toString());
        params.put("precise_polyline", getPrecisePolyline().toString());
        // getWayPointsParam returns null for an empty map, so the key is left out rather than sent
        // empty. The check and the put each rebuild the string and log once.
        if (getWayPointsParam() != null) {
            params.put("waypoints", getWayPointsParam());
        }
        // Only when drivingOption is true are both keys added, built from the current deprtureTime
        // and trafficMode values.
        if (getDrivingOption()) {
            params.put("departure_time", getDeprtureTime().toString());
            params.put("traffic_mode", getTrafficMode().toString());
        }
        return params;
    }

    public Boolean getOptimizeRoutes() {
        return optimizeRoutes;
    }

    public void setOptimizeRoutes(Boolean optimizeRoutes) {
        this.optimizeRoutes = optimizeRoutes;
    }

    /**
     * <p>This gets the TravelMode for the requested route. Possible values are as follows.</p>
     * <ul>
     *  <li>driving</li>
     *  <li>bike </li>
     *  <li>foot </li>
     * </ul>
     */
    public TravelMode getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    public DistanceUnit getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(DistanceUnit unitSystem) {
        this.unitSystem = unitSystem;
    }

    public Boolean getDrivingOption() {
        return drivingOption;
    }

    public void setDrivingOption(Boolean drivingOption) {
        this.drivingOption = drivingOption;
    }

    public Boolean getAvoidTolls() {
        return avoidTolls;
    }

    public void setAvoidTolls(Boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    public Boolean getAvoidHighway() {
        return avoidHighway;
    }

    public void setAvoidHighway(Boolean avoidHighway) {
        this.avoidHighway = avoidHighway;
    }

    public Boolean getAvoidFerries() {
        return avoidFerries;
    }

    public Boolean getPrecisePolyline() {
        return precisePolyline;
    }

    public void setAvoidFerries(Boolean avoidFerries) {
        this.avoidFerries = avoidFerries;
    }

    public void setPrecisePolyline(Boolean precisePolyline) {
        this.precisePolyline = precisePolyline;
    }

    /**
     * Returns the same map object as getWayPoints, typed as HashMap; changes made through it
     * affect the next params() call.
     */
    public HashMap<Double, Double> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(LinkedHashMap<Double, Double> waypoints) {
        this.waypoints = waypoints;
    }

    public Integer getDeprtureTime() {
        return deprtureTime;
    }

    public void setDeprtureTime(Integer deprtureTime) {
        this.deprtureTime = deprtureTime;
    }

    public TrafficMode getTrafficMode() {
        return trafficMode;
    }

    public void setTrafficMode(TrafficMode trafficMode) {
        this.trafficMode = trafficMode;
    }

    /**
     * Example: entries {12.9→80.2, 13.0→80.3} become "12.9,80.2;13.0,80.3". An empty map returns
     * null, and a map set to null throws at size().
     */
    public String getWayPointsParam() {
        ZMapsLogger.d("RouteParams", " -- getWayPointsParam called -- ");
        List<String> waypointList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        if (getWayPoints().size() != 0) {
            for (Map.Entry<Double, Double> mapElement : getWayPoints().entrySet()) {
                Double key = mapElement.getKey();
                Double value = mapElement.getValue();
                waypointList.add(key + "," + value);
            }

            for (String waypoint : waypointList) {
                sb.append(waypoint);
                sb.append(";");
            }
            sb = new StringBuilder(sb.toString());
            String waypoints_string = sb.toString();
            // Removes the final ";" that the loop appends. This is safe because this branch runs
            // only with at least one entry, so the string always ends in ";".
            waypoints_string = waypoints_string.substring(0, waypoints_string.length() - ";".length());
            return waypoints_string;
        }
        return null;
    }

    private String setApiKey() {

        return null;
    }

    /**
     * params() sends these constant names as they stand, so renaming a constant changes the value
     * in the request.
     */
    enum TravelMode {
        driving, bike, foot
    }

    enum DistanceUnit {
        kilometer, mile
    }

    enum TrafficMode {
        best_guess,
        pessimistic,
        optimistic
    }
}
