/*
 * Pairs one map LatLng position with a Float bearing.
 */
package com.zoho.iot.screens.maps

import com.google.android.gms.maps.model.LatLng

data class HistoryMarkerMeta(
    val position : LatLng,
    val bearing : Float
)
