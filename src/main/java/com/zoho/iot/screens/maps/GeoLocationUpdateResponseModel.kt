/*
 * Wraps the list of Asset values held under the assets property.
 */
package com.zoho.iot.screens.maps

data class GeoLocationUpdateResponseModel(
    val assets: List<Asset>
)
