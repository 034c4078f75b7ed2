/*
 * Two sealed shapes of map marker data, so a when over MarkerMeta needs no else branch.
 */
package com.zoho.iot.screens.maps

sealed interface MarkerMeta {
    data class SimpleMarkers(
        val markersList: List<MyMarkerItem>,
        val myMarkers: List<MyMarkerItem>
    ) : MarkerMeta
    /**
     * Carries live config entries besides the two marker lists.
     */
    data class LiveMarkerMeta(
        val liveMarker: List<MapLiveConfigMetaData>,
        val markers: List<MyMarkerItem>,
        val myMarkers: List<MyMarkerItem>
    ) : MarkerMeta
}
