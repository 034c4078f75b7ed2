/*
 * Receives the PlacesMeta of a tapped place row, as PlacesAdapter reports it.
 */
package com.zoho.iot.screens.maps.location_selection

interface IotPlacesCallback {
    fun onItemClick(item: PlacesMeta)
}
