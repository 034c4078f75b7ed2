/*
 * Holds a geofence unit's display text, which is empty when the source JSON has none.
 */
package com.zoho.iot.screens.maps

data class GUnit(
    val display_value: String
)
