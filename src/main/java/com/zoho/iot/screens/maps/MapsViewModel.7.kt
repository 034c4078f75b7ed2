package com.zoho.iot.screens.maps

import androidx.lifecycle.viewModelScope
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.launch

class MapsViewModel(
    val mapsRepository: MapsRepository,
    private val mapsHelper: MapsHelper
) : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    // Marks the selected entity's location history as loading, clears the overlap flag on the
    // others, then requests the route history of the selected entity.
    private fun grouping(mapEntityId: String, modelId: String) {
        val mapUiState = uiState.value.mapEntityListUiState
        // The cast throws if the list state is not MapEntityUiMeta, so this runs only once
        // entities are loaded.
        val mapEntityMetaUiState = mapUiState as MapEntityUIState.MapEntityUiMeta
        val mapEntityWrappers = mapEntityMetaUiState.entities.map {
            // Ids are compared as numbers, so "07" matches "7"; a non-numeric id throws here.
            if (it.recordId.toLong() == mapEntityId.toLong()) it.copy(
                locationHistoryUiState = LocationHistoryUiState.Loading,
            ) else it.copy(
                isOverlap = false,
            )
        }
        setState {
            copy(mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(entities = mapEntityWrappers))
        }
        // The loading state is published before the history request starts.
        callRouteLocationHistory(mapEntityId, modelId)
    }

    private fun fetchFilterValueMeta(
        fieldId: String,
        url: String,
        uiType: Int,
        moduleApi: String,
        modelId: String,
    ) {
        // The search flag is read at call time, so a toggle during the fetch does not change which
        // lists get updated.
        val isSearchOn = uiState.value.isFilterSearchOn
        viewModelScope.launch {
            val completedList = mutableListOf<Any>()
            val cacheState = uiState.value.allowedValuesFilterKey[fieldId]
            mapsRepository.fetchFieldValue(
                url,
                uiType,
                moduleApi,
                cacheState
            ).also { state ->
                if (isSearchOn) {
                    val filterList = mutableListOf<Any>()
                    mapsHelper.processSuccessFieldValue(
                        uiState.value.searchSubEntityFilter,
                        filterList,
                        state,
                        modelId,
                        moduleApi,
                        fieldId
                    )
                    setState {
                        copy(
                            searchSubEntityFilter = filterList
                        )
                    }
                }
                // The full filter list is always refreshed from the same result, whether or not
                // search is on.
                mapsHelper.processSuccessFieldValue(
                    uiState.value.subEntityFilter,
                    completedList,
                    state,
                    modelId,
                    moduleApi,
                    fieldId
                )
                setState {
                    copy(
                        subEntityFilter = completedList
                    )
                }
            }
        }
    }

}
