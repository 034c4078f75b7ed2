/*
 * Adapts one marker's coordinates, bitmap and identifiers to ClusterItem so that a clustering map
 * can position and group it.
 */
package com.zoho.iot.screens.maps

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class MyMarkerItem(val lat:Double, val long:Double, val markerBitmap: Bitmap, val markerIcon: Int, val dataPointId:String, val colorCode: String,val recordId:String, val modelId: String, val bearing: Float, val subscriptionState: SubscriptionState) :
    ClusterItem {

    /**
     * Builds a new LatLng from lat and long on each call.
     */
    override fun getPosition(): LatLng {
        return LatLng(lat,long)
    }

    /**
     * Title and snippet are always empty strings, never null.
     */
    override fun getTitle(): String? {
        return ""
    }

    override fun getSnippet(): String? {
        return ""
    }

    /**
     * Every item reports the same z-index, 0.
     */
    override fun getZIndex(): Float? {
        return 0f
    }
}
