/*
 * Immutable latitude and longitude pair, compared by value.
 */
package com.zoho.iot.screens.maps

data class Coordinate(
    val lat: Double,
    val long: Double
)
