/*
 * Enumerates three distance units: miles, kilometers and meters.
 */
package com.zoho.iot.screens.maps

enum class GeofenceUnit {
    Miles, Kilometers, Meters
}
