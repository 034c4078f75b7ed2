/*
 * A parcelable address made of display text and numeric coordinates, which default to "" and 0.0.
 */
package com.zoho.creator.framework.model.general

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class CompactAddress(
    val displayAddress: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
) : Parcelable {

    /**
     * Builds the label/lat/lon JSON string once, on first access. It is left out of the parcel.
     */
    @IgnoredOnParcel
    val jsonValue by lazy {
        JSONObject().apply {
            put("label", displayAddress)
            put("lat", latitude)
            put("lon", longitude)
        }.toString()
    }
}
