/*
 * Names the two ways of selecting a location: GEOCODE and PLACE.
 */
package com.zoho.iot.screens.maps.location_selection

enum class LocationSelectionType {
    GEOCODE, PLACE
}
