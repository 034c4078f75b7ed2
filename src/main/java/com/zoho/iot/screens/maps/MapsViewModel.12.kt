package com.zoho.iot.screens.maps

import androidx.lifecycle.viewModelScope
import com.zoho.iot.BuildConfig
import com.zoho.iot.IOTDelegate
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ResponseState
import com.zoho.iot.settings.FieldsViewModeType
import kotlinx.coroutines.launch

class MapsViewModel(
    // Repository
    val mapsRepository: MapsRepository,

    private val mapsHelper: MapsHelper
) : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {
    companion object {
        /**
         * Long arithmetic: a value of 5 gives 5000L.
         */
        val subscribeTimer = BuildConfig.IOT_REALTIME_INTERVAL_MSEC * 1000L
    }

    /**
     * Fetches filter fields for sub-entities and updates the UI state.
     *
     * - Fetches criteria builder fields for the specified model and view mode.
     * - In criteria builder mode, updates sub-entity filters with the new fields.
     * - Updates filter field state in the UI, and in criteria builder mode also in FilterStateManager.
     */
    private fun fetchSubEntityFilterField(moduleApi: String, moduleId: String, viewMode: String) {
        // Snapshot taken before the request; the list mapped after the response is built from it.
        val existingSubEntitiesFilterMeta = uiState.value.subEntityFilter

        // Without existing sub-entities there is nothing to update, so no request is made in
        // either mode.
        if (existingSubEntitiesFilterMeta.isEmpty()) return

        viewModelScope.launch {
            // The fields are always fetched in criteria builder mode; viewMode only decides
            // whether the result goes to the sub-entity filters or to the plain filter fields.
            when (val fieldResp = mapsRepository.fetchFieldFilterCriteriaModule("${IOTDelegate.appRoute?.SETTINGS}${IOTDelegate.appRoute?.FIELDS}", moduleApi, FieldsViewModeType.criteria_builder.toString(), moduleId)) {
                is ResponseState.Success -> {
                    if (viewMode == FieldsViewModeType.criteria_builder.toString()) {
                        // Every entity whose modelId matches gets the new fields and is expanded;
                        // all others are collapsed.
                        val updatedEntitiesFilter = existingSubEntitiesFilterMeta.map { entity ->
                            if (moduleId == entity.entities.modelId) {
                                entity.copy(filterFields = FilterFieldState.Data(FieldWrapperMeta(false, fieldResp.meta.filterFields)), isExpanded = true)
                            } else {
                                entity.copy(isExpanded = false)
                            }
                        }
                        val dataState = FilterFieldState.Data(FieldWrapperMeta(false, fieldResp.meta.filterFields))
                        filterStateManager.setFilterFields(dataState)
                        // Cleared before refilling so keys from an earlier module do not remain.
                        filterStateManager.allowedValuesFilterKey.clear()
                        filterStateManager.allowedValuesFilterKey.putAll(mapsHelper.getAllowedValueKeyMap(fieldResp.meta.allowedValueKeyMap, uiState.value.allowedValuesFilterKey))
                        setState {
                            copy(subEntityFilter = updatedEntitiesFilter,
                                allowedValuesFilterKey = mapsHelper.getAllowedValueKeyMap(fieldResp.meta.allowedValueKeyMap, uiState.value.allowedValuesFilterKey), subEntityFilterFields = dataState
                            )
                        }
                        syncSubEntityFilterToManager(updatedEntitiesFilter)
                    } else {
                        setState {
                            copy(filterFields =  FilterFieldState.Data(FieldWrapperMeta(false, fieldResp.meta.filterFields)), allowedValuesFilterKey = fieldResp.meta.allowedValueKeyMap)
                        }
                    }
                }
                is ResponseState.Error -> {
                    // Errors go to filterFields in both modes; subEntityFilter is left as it was.
                    setState {
                        copy(filterFields =  FilterFieldState.Error(fieldResp.error.code(),fieldResp.error.message()))
                    }
                }
            }
        }
    }

}
