/*
 * Holds altitude, latitude and longitude as strings, not numeric values.
 */
package com.zoho.iot.screens.maps

data class Geolocation(
    val alt: String, val lat: String, val long: String
)
