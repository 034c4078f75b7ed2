/*
 * Gives five load states for map entities: idle, loading, empty, an error with a numeric code and
 * message, or loaded wrappers. Because the interface is sealed, a when over these five needs no
 * else branch.
 */
package com.zoho.iot.screens.maps

sealed interface MapEntityUIState {

    data object Idle : MapEntityUIState

    data object Loading : MapEntityUIState

    data class Error(val code: Int , val error : String) : MapEntityUIState

    data object Empty: MapEntityUIState

    data class MapEntityUiMeta(

        val entities: List<MapEntityWrapper>
    ): MapEntityUIState

}
