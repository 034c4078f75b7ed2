/*
 * Holds a map entity list in one of three states: nothing requested yet, nothing found, or a
 * loaded list of entities.
 */
package com.zoho.iot.screens.maps

sealed class MapEntitiesUiState {

    data object Idle : MapEntitiesUiState()
    data object Empty : MapEntitiesUiState()
    data class Entities(

        val data: List<MapCustomViewMeta.Entity>
    ) : MapEntitiesUiState()
}
