/*
 * Sealed marker variants all expose myMarkers; the live variant additionally carries live config
 * metadata and a separate markers list.
 */
package com.zoho.iot.screens.maps

sealed interface IMarkerMeta {
    val myMarkers : List<MyMarkerItem>
    data class LiveMarkerMeta(val liveMarker : List<MapLiveConfigMetaData>, val markers: List<MyMarkerItem>, override val myMarkers: List<MyMarkerItem>) : IMarkerMeta
    data class SimpleMarkers(val markersList: List<MyMarkerItem>, override val myMarkers: List<MyMarkerItem>) : IMarkerMeta

}
