package com.zoho.creator.framework.model.ar;

/**
 * A marker image of an AR model, named by its file key.
 */
public class ARMarker {

    private final String markerFileKey;

    public ARMarker(String markerFileKey) {
        this.markerFileKey = markerFileKey;
    }

    public String getMarkerFileKey() {
        return markerFileKey;
    }
}
