/*
 * Holds a map marker's position and display settings (rotation, opacity, weight, icon and its
 * kind, title, snippet, info-window flags, text and label options) plus the native marker object
 * once one is attached. Constructors set the ID and coordinates, optionally with a rotation, a
 * title or a title and snippet; everything else goes through setters. Defaults are rotation 0,
 * opacity 1, weight 1 and icon size 1, with a null ID, title, snippet and icon color.
 */
package com.zoho.maps.zmaps_bean.model;

import org.json.JSONObject;

public class ZMarker {

    /**
     * Records what kind of object the untyped icon field holds; it is set together with the icon
     * in setIcon.
     */
    public enum ZMarkerIconType {Bitmap, Drawable}

    private Object zmarker;
    private String markerId = null;
    private double lat;
    private double lon;
    private float rotation = 0.0f;
    private float opacity = 1f;
    private double markerWeight = 1;
    private Object icon;
    private ZMarkerIconType iconType;
    private String title = null;
    private String snippet = null;
    private int customInfoWindow = 0;
    /**
     * Written by showInfoWindow and read by isInfoWindowShown; the field name is spelled as it
     * stands.
     */
    private boolean showInfowWindow = false;
    private boolean askDynamicInfoWindow = false;
    private int markerSize;
    private String markerText;
    private String markerTextColor;
    private float iconSize = 1.0f;
    private String iconColor = null;
    private JSONObject markerDetailsJSON;
    private int markerTextSize;
    private LabelOptions markerLabelOptions;


    /**
     * Leaves markerId null, so in a ZMarkerCollection all such markers share the single null key
     * and only the last one is kept.
     */
    public ZMarker(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public ZMarker(String markerId, double lat, double lon) {
        this.markerId = markerId;
        this.lat = lat;
        this.lon = lon;
    }

    public float getIconSize() {
        return iconSize;
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;

    }

    public ZMarker(String markerId, double lat, double lon, float rotation) {
        this.markerId = markerId;
        this.lat = lat;
        this.lon = lon;
        this.rotation = rotation;
    }

    public ZMarker(String markerId, double lat, double lon, String title) {
        this.markerId = markerId;
        this.lat = lat;
        this.lon = lon;
        this.title = title;
    }

    public ZMarker(String markerId, double lat, double lon, String title, String snippet) {
        this.markerId = markerId;
        this.lat = lat;
        this.lon = lon;
        this.title = title;
        this.snippet = snippet;
    }

    /**
     * Coordinates stay 0.0, 0.0 until setLat and setLon are called.
     */
    public ZMarker(String markerId) {
        this.markerId = markerId;
    }

    /**
     * Stored as a plain Object, so callers must cast it back to the map library's marker type
     * themselves.
     */
    public void setNativeMarker(Object zmarker) {
        this.zmarker = zmarker;
    }

    public Object getNativeMarker() {
        return zmarker;
    }


    public String getMarkerId() {
        return markerId;
    }

    public double getLat() {
        return lat;
    }

    public double getMarkerWeight() {
        return markerWeight;
    }

    public double getLon() {
        return lon;
    }

    public float getRotation() {
        return rotation;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getCustomInfoWindow() {
        return customInfoWindow;
    }

    public Object getIcon() {
        return icon;
    }

    public ZMarkerIconType getIconType() {
        return iconType;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public String getMarkerText() {
        return markerText;
    }

    public String getMarkerTextColor() {
        return markerTextColor;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setMarkerWeight(double markerWeight) {
        this.markerWeight = markerWeight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setCustomInfoWindow(int customInfoWindow) {
        this.customInfoWindow = customInfoWindow;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the primitive field.
     */
    public void showInfoWindow(Boolean showInfowWindow) {
        this.showInfowWindow = showInfowWindow;
    }

    public boolean isInfoWindowShown() {
        return showInfowWindow;
    }

    public void askDynamicInfoWindow(boolean askDynamicInfoWindow) {
        this.askDynamicInfoWindow = askDynamicInfoWindow;
    }

    /**
     * The icon and its kind are only set together, which keeps getIconType matching the object
     * that getIcon returns.
     */
    public void setIcon(Object icon, ZMarkerIconType iconType) {
        this.icon = icon;
        this.iconType = iconType;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    public void setMarkerText(String markerText) {
        this.markerText = markerText;
    }

    public void setMarkerTextColor(String markerTextColor) {
        this.markerTextColor = markerTextColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    /**
     * The parameter named id is stored as the icon color string.
     */
    public void setIconColor(String id) {
        this.iconColor = id;
    }


    public JSONObject getMarkerDetailsJSON() {
        return markerDetailsJSON;
    }

    public void setMarkerDetailsJSON(JSONObject markerDetailsJSON) {
        this.markerDetailsJSON = markerDetailsJSON;
    }


    public int getMarkerTextSize() {
        return markerTextSize;
    }

    public void setMarkerTextSize(int markerTextSize) {
        this.markerTextSize = markerTextSize;
    }

    public LabelOptions getMarkerLabelOptions() {
        return markerLabelOptions;
    }

    public void setMarkerLabelOptions(LabelOptions markerLabelOptions) {
        this.markerLabelOptions = markerLabelOptions;
    }
}
