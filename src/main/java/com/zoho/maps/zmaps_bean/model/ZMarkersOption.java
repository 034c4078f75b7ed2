/*
 * Holds the settings a map uses to draw a set of markers: the marker type, the icon with its color
 * and size, and separate groups of values for heat maps and for clusters. Each constructor fills
 * the type and some of the icon fields, and leaves the rest at their field defaults. The setters
 * then change single values afterwards. Only the heat map opacity setter checks its input. Arrays
 * and maps are stored and returned as the same references.
 */
package com.zoho.maps.zmaps_bean.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * ZMarkersOption help to customize marker icon, Dynamic map configuration
 */
public class ZMarkersOption {
    private ZMarkerType markerType;
    private ZClusterIconProperties zClusterIconProperties;
    private String iconColor;
    /**
     * These defaults, a zoom of 14 and a radius of 30, stay in place unless the six-argument
     * constructor or a setter replaces them.
     */
    private int zoom = 14, radius = 30;
    private Object icon;
    private float iconSize = 1;
    /**
     * Tells how icon should be read, because icon is an untyped Object; setIcon stores both in one
     * call, so the type matches the icon just stored.
     */
    private ZMarker.ZMarkerIconType markerIconType;
    private ZMarkerAnimation zMarkerAnimation = null;
    private float heatMapOpacity = 0.8f;
    /**
     * Null until set; a LinkedHashMap keeps its Float keys in insertion order.
     */
    private LinkedHashMap<Float, Integer> heatMapCustomColor = null;
    private HashMap<Integer, Integer> clusterColorRange = null;
    /**
     * Holds three default colors. getClusterColors returns this same array, so edits to the
     * returned array change this object.
     */
    private String[] clusterColors = {"#2384D5", "#005DB9", "#204866"};
    /**
     * Holds three default values in descending order; setClusterLayers replaces the whole array
     * with whatever length the caller gives.
     */
    private int[] layers = {50, 10, 0};
    private float clusterIconTextSize = 12F;
    private String clusterIconTextColor = "#FFFFFF";

    /**
     * Leaves icon, icon type, iconColor and the cluster icon properties null.
     */
    public ZMarkersOption(ZMarkerType markerType) {
        this.markerType = markerType;
    }

    public ZMarkersOption(ZMarkerType markerType, ZClusterIconProperties zClusterIconProperties) {
        this.markerType = markerType;
        this.zClusterIconProperties = zClusterIconProperties;
    }

    public ZMarkersOption(ZMarkerType markerType, Object icon, ZMarker.ZMarkerIconType markerIconType) {
        this.markerType = markerType;
        this.icon = icon;
        this.markerIconType = markerIconType;
    }

    public ZMarkersOption(ZMarkerType markerType, Object icon, ZMarker.ZMarkerIconType markerIconType, ZClusterIconProperties zClusterIconProperties) {
        this.markerType = markerType;
        this.icon = icon;
        this.markerIconType = markerIconType;
        this.zClusterIconProperties = zClusterIconProperties;
    }

    public ZMarkersOption(ZMarkerType markerType, Object icon, ZMarker.ZMarkerIconType markerIconType, String iconColor) {
        this.markerType = markerType;
        this.iconColor = iconColor;
        this.icon = icon;
        this.markerIconType = markerIconType;
    }

    public ZMarkersOption(ZMarkerType markerType, Object icon, ZMarker.ZMarkerIconType markerIconType, String iconColor, int zoom, int radius) {
        this.markerType = markerType;
        this.icon = icon;
        this.iconColor = iconColor;
        this.zoom = zoom;
        this.radius = radius;
        this.markerIconType = markerIconType;
    }

    public enum ZMarkerType {
        /**
         * Each constant carries a fixed numeric id, from 1 for INDIVIDUAL to 4 for CLUSTER.
         */
        INDIVIDUAL(1), GROUP(2), HEATMAP(3), CLUSTER(4);

        int id;

        ZMarkerType(int id) {
            this.id = id;
        }

        /**
         * Returns the id of the argument, not of the constant it is called on, so
         * INDIVIDUAL.getTypeId(CLUSTER) gives 4.
         */
        public int getTypeId(ZMarkerType ztype) {
            return ztype.id;
        }

        /**
         * Scans every constant for a matching id, so getType(3) yields HEATMAP; an id outside 1 to
         * 4 yields null, which callers must check.
         */
        public ZMarkerType getType(int id) {
            ZMarkerType[] types = values();
            for (ZMarkerType type : types) {
                if (type.id == id)
                    return type;
            }
            return null;
        }
    }

    /**
     * Gets the ZMarkerType of this marker.
     *
     * @return MarkerType.
     */
    public ZMarkerType getMarkerType() {
        return markerType;
    }

    /**
     * Set the markerType of this marker.
     *
     * @param markerType the type of marker with which it need to be populated.
     */
    public void setMarkerType(ZMarkerType markerType) {
        this.markerType = markerType;
    }

    /**
     * Gets the icon color of this marker.
     *
     * @return the icon color of this marker.
     */
    public String getIconColor() {
        return iconColor;
    }

    /**
     * Set the marker icon color.
     *
     * @param iconColor Color with which the marker needs to be colored.
     */
    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon, ZMarker.ZMarkerIconType markerIconType) {
        this.icon = icon;
        this.markerIconType = markerIconType;
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    public float getIconSize() {
        return iconSize;
    }

    public ZMarker.ZMarkerIconType getMarkerIconType() {
        return markerIconType;
    }

    public LinkedHashMap<Float, Integer> getHeatMapCustomColor() {
        return heatMapCustomColor;
    }

    public void setHeatMapCustomColor(LinkedHashMap<Float, Integer> heatMapCustomColor) {
        this.heatMapCustomColor = heatMapCustomColor;
    }

    public float getHeatMapOpacity() {
        return heatMapOpacity;
    }

    public void setHeatMapOpacity(float heatMapOpacity) {
        // Accepts only values in the range (0, 1]; anything else resets opacity to the 0.8 default
        // rather than keeping the old value. For example, 0.5 is stored, while 0, -0.2 and 1.2
        // each become 0.8.
        if (heatMapOpacity > 0.0 && heatMapOpacity <= 1.0) {
            this.heatMapOpacity = heatMapOpacity;
        } else {
            this.heatMapOpacity = 0.8f;
        }
    }

    public void setClusterColorRange(HashMap<Integer, Integer> clusterColorRange) {
        this.clusterColorRange = clusterColorRange;
    }

    public HashMap<Integer, Integer> getClusterColorRange() {
        return clusterColorRange;
    }

    public void setClusterColors(String[] clusterColors) {
        this.clusterColors = clusterColors;
    }

    public String[] getClusterColors() {
        return clusterColors;
    }

    public void setClusterLayers(int[] layers) {
        this.layers = layers;
    }

    public int[] getClusterLayers() {
        return layers;
    }

    public void setClusterIconTextSize(float clusterIconTextSize) {
        this.clusterIconTextSize = clusterIconTextSize;
    }

    public float getClusterIconTextSize() {
        return clusterIconTextSize;
    }

    public void setClusterIconTextColor(String clusterIconTextColor) {
        this.clusterIconTextColor = clusterIconTextColor;
    }

    public String getClusterIconTextColor() {
        return clusterIconTextColor;
    }

    public void setZClusterIconProperties(ZClusterIconProperties zClusterIconProperties) {
        this.zClusterIconProperties = zClusterIconProperties;
    }

    public ZClusterIconProperties getzClusterIconProperties() {
        return zClusterIconProperties;
    }

    /**
     * The animation stays null until this is called.
     */
    public void setMarkerAnimation(ZMarkerAnimation zMarkerAnimation) {
        this.zMarkerAnimation = zMarkerAnimation;
    }

    public ZMarkerAnimation getMarkerAnimation() {
        return zMarkerAnimation;
    }
}
