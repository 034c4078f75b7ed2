/*
 * Cluster item for the maps-utils clustering library that is also a ZMarker. It passes its id and
 * coordinates to the superclass, keeps its own copies, and builds a LatLng once for the
 * ClusterManager to position it. Title, snippet, z-index and icon are plain mutable fields that
 * the renderer reads back when it draws markers. The icon is typed Object, but ZClusterRenderer
 * casts it to BitmapDescriptor.
 */
package com.zoho.maps.gmaps_sdk.modal;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.zoho.maps.zmaps_bean.model.ZMarker;

public class ZClusterModal extends ZMarker implements ClusterItem {

    private LatLng position;
    private String title;
    private String snippet;
    private ZMarkerIconType type;
    /**
     * The z-index is boxed so it stays null until setzIndex is called; getZIndex returns that
     * null.
     */
    private Float zIndex;
    private String markerId;
    private double lat;
    private double lon;
    private Object icon;

    public ZClusterModal(String markerId, double lat , double lon) {
        super(markerId,lat,lon);
        this.markerId = markerId;
        this.lat = lat;
        this.lon = lon;
        // The position is built from the constructor arguments only, so it always matches the lat
        // and lon stored here.
        this.position = new LatLng(lat, lon);
    }

    public ZClusterModal(String markerId, double lat , double lon, String title, String snippet) {
        super(markerId,lat,lon,title,snippet);
        this.markerId = markerId;
        this.lat = lat;
        this.lon = lon;
        this.position = new LatLng(lat, lon);
        this.title = title;
        this.snippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public Float getZIndex() {
        return zIndex;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }
    @Override
    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * The value must be a BitmapDescriptor or null, because the renderer casts it to
     * BitmapDescriptor when drawing the item.
     */
    public void setIcon(Object icon) {
        this.icon = icon;
    }

    @Override
    public Object getIcon() {
        return icon;
    }

    @Override
    public String getMarkerId() {
        return markerId;
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLon() {
        return lon;
    }

}
