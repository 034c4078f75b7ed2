/*
 * Handles a tap on a map entity by finding its geolocation in the supplied metadata, storing that
 * location and the focused marker in UI state, and then branching on the stored location. When the
 * location is not configured, the code goes straight to changeExpandState, and when it is idle or
 * loading, it stops. For a real map location it emits a zoom effect to level 15, then records the
 * selected position, expands the entity and marks it focused. A repeat tap on the focused entity
 * only zooms in while below zoom 15, and otherwise expands.
 */
package com.zoho.iot.screens.maps

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.zoho.iot.screens.maps.MapContract.Effect
import com.zoho.iot.utils.Log

suspend fun MapsViewModel.extracted(
    existingMapEntityMeta: MapEntityUIState.MapEntityUiMeta,
    mapEntityId: Long,
    modelId: String,
    clickType: EntityClickType,
    previousMarker: List<MyMarkerItem>,
    focusedMarker: MyMarkerItem?
) {


    // Get the position in the list
    val position = existingMapEntityMeta.entities.indexOfFirst { it.recordId.toLong() == mapEntityId }
    // The position comes from matching each entity's recordId, converted to Long, against
    // mapEntityId.
    val geoLocation = existingMapEntityMeta.entities[position].geoLocation

    // currentMarker is left as it was when focusedMarker is null, and otherwise becomes a one-item
    // list.
    setState {
        copy(
            currentMarker = if (focusedMarker == null) uiState.value.currentMarker else listOf(focusedMarker),
            showCollapseEntityPage = false,
            currentGeoLocation = geoLocation,
        )
    }

    when (val mapGeoUiState = uiState.value.currentGeoLocation) {
        is GeolocationUiState.DatapointNotConfigured -> changeExpandState(mapEntityId, modelId, clickType)
        is GeolocationUiState.FieldNotConfigured -> changeExpandState(mapEntityId, modelId, clickType)
        GeolocationUiState.Idle -> return
        GeolocationUiState.Loading -> return
        GeolocationUiState.Error -> TODO()
        is GeolocationUiState.MapGeoLocation -> {
            // A focusedEntity of 0L skips this block and falls through to the first-focus path
            // below.
            if (uiState.value.focusedEntity != 0L) {
                if (uiState.value.focusedEntity == mapEntityId) {
                    // For example, at currentZoom 12 a repeat tap only emits ZoomMapIn and
                    // returns, so expansion waits for a tap at zoom 15 or more.
                    if (uiState.value.currentZoom < 15f) {
                        setEffect {
                            Effect.ZoomMapIn(mapGeoUiState, 15)
                        }
                        return
                    }

                    changeExpandState(mapEntityId, modelId, clickType)
                    return
                } else {
                    val geoLocation = existingMapEntityMeta.entities[position].geoLocation
                    if(geoLocation is GeolocationUiState.MapGeoLocation) {
                        val destinationGeoLocation = geoLocation

                        // computeDistanceBetween returns metres, so dividing by 1000 gives
                        // kilometres; for example, 750000 m becomes 750 km, which exceeds 500 and
                        // selects ZoomOutAndIn.
                        val distanceInKm = SphericalUtil.computeDistanceBetween(
                            LatLng(
                                previousMarker[0].lat,
                                previousMarker[0].long
                            ),
                            LatLng(
                                destinationGeoLocation.lat.value!!.toDouble(),
                                destinationGeoLocation.long.value!!.toDouble()
                            )
                        ).div(1000)
                        Log.e("distanceInKm", "-- distanceInKm $distanceInKm")

                        if(distanceInKm > 500) {
                            setEffect {
                                // The previous marker is passed along so the effect can start its
                                // zoom-out from that point.
                                Effect.ZoomOutAndIn(
                                    mapGeoUiState,
                                    15,
                                    previousMarker[0]
                                )
                            }
                        } else {
                            setEffect {
                                Effect.ZoomMapIn(mapGeoUiState, 15)
                            }
                        }
                    }

                    setState {
                        copy(
                            selectedEntityPosition = position
                        )
                    }
                    changeExpandState(mapEntityId, modelId, clickType)
                    // Setting currentZoom to 15 and focusedEntity here means a later tap on the
                    // same entity takes the expand branch.
                    setState {
                        copy(
                            currentZoom = 15f,
                            focusedEntity = mapEntityId
                        )
                    }
                    return
                }
            }

            // On a first focus no distance is checked, so the map always zooms straight in.
            setEffect {
                Effect.ZoomMapIn(mapGeoUiState, 15)
            }
            setState {
                copy(
                    selectedEntityPosition = position
                )
            }
            changeExpandState(mapEntityId, modelId, clickType)
            setState {
                copy(
                    currentZoom = 15f,
                    focusedEntity = mapEntityId
                )
            }

        }
    }
}
