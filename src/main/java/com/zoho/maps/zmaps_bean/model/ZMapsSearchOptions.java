/*
 * Holds the parameters of a place search: area filters (bounding box, a center point with a circle
 * radius, a priority point), text and result filters, an address, and two Places rectangular
 * bounds built from southwest and northeast corners. The constructor seeds a JSON array of wanted
 * response fields with lat, lon and label, and each setNeededParam method appends one more name to
 * that same array. Fields left unset stay null, or 0 for circleRadius and size, so readers must
 * handle those as "not given".
 */
package com.zoho.maps.zmaps_bean.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ZMapsSearchOptions {
    /**
     * Within this class the array is only appended to, never cleared or deduplicated.
     */
    private JSONArray neededSearchParamsJsonArray;
    private BoundingBox boundingBox = null;
    private Point centerPoint = null;
    private int circleRadius = 0;
    private Point priorityPoint = null;
    private String type;
    private ArrayList<Layers> layers = null;
    String name;
    int size;
    private List<String> countryFilter;
    String language;
    private List<String> resultType = null;
    ZMapsAddress address;
    private RectangularBounds locationBias = null;
    private RectangularBounds locationRestriction = null;

    public ZMapsSearchOptions() {
        neededSearchParamsJsonArray = new JSONArray();
        // Must run after the array is created, or the put calls would hit null; a fresh object
        // therefore asks for ["lat","lon","label"].
        setDefaultNeededParamsSearch();
    }


    public ZMapsAddress getAddress() {
        return address;
    }

    public void setAddress(ZMapsAddress address) {
        this.address = address;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public Point getPriorityPoint() {
        return priorityPoint;
    }

    public void setPriorityPoint(Point priorityPoint) {
        this.priorityPoint = priorityPoint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Layers> getLayers() {
        return layers;
    }

    public void setLayers(ArrayList<Layers> layers) {
        this.layers = layers;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    private void setDefaultNeededParamsSearch() {
        neededSearchParamsJsonArray.put("lat");
        neededSearchParamsJsonArray.put("lon");
        neededSearchParamsJsonArray.put("label");
    }

    /**
     * Each call appends again, so calling it twice gives
     * ["lat","lon","label","address","address"].
     */
    public void setNeededParamAddress() {
        neededSearchParamsJsonArray.put("address");
    }

    public void setNeededParamGeometry() {
        neededSearchParamsJsonArray.put("geometry");
    }

    public void setNeededParamBoundingBox() {
        neededSearchParamsJsonArray.put("boundingbox");
    }

    public void setNeededParamTimezone() {
        neededSearchParamsJsonArray.put("timezone");
    }

    /**
     * Returns the internal array itself, so anything a caller puts into it becomes part of this
     * object's requested fields.
     */
    public JSONArray getNeededSearchParamsJsonArray() {
        return neededSearchParamsJsonArray;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSize(int size) {this.size = size;}

    public int getSize() {
        return size;
    }

    /**
     * Accepts only an ArrayList but stores it by reference, so later changes to the caller's list
     * show through getCountryFilter.
     */
    public void setCountryFilter(ArrayList<String> countryFilter) {
        this.countryFilter = countryFilter;
    }

    public List<String> getCountryFilter() {
        return countryFilter;
    }

    public void setResultType(List<String> resultType) {
        this.resultType = resultType;
    }

    public List<String> getResultType() {
        return resultType;
    }

    public RectangularBounds getLocationBias() {
        return locationBias;
    }

    /**
     * Builds the bounds at call time and replaces any earlier bias; there is no setter here that
     * clears it back to null.
     */
    public void setLocationBias(LatLng southwest, LatLng northeast) {
        this.locationBias = RectangularBounds.newInstance(southwest, northeast);
    }

    public RectangularBounds getLocationRestriction() {
        return locationRestriction;
    }

    /**
     * Kept apart from locationBias, so a bias and a restriction can both be set on one object.
     */
    public void setLocationRestriction(LatLng southwest, LatLng northeast) {
        this.locationRestriction = RectangularBounds.newInstance(southwest, northeast);
    }
}
