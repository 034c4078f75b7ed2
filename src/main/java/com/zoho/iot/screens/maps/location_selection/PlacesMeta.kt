/*
 * A place result: label, latitude and longitude as strings, and source.
 */
package com.zoho.iot.screens.maps.location_selection

data class PlacesMeta(
    val label: String,
    val lat: String,
    val lon: String,
    val source: String
)
