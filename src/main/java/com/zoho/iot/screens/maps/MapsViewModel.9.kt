package com.zoho.iot.screens.maps

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.gson.Gson
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.screens.maps.views.EntitySearchUiState
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

class MapsViewModel(
    private val filterStateManager: FilterStateManager,
) : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    private val filterStringState: MutableState<String> = mutableStateOf("")

    private fun checkSameFilterFields(
        previousFilterIds: List<FieldMeta>,
        selectedFields: List<FieldMeta>
    ): Boolean {
        // Order is ignored and duplicates are not counted: [a, b] against [a, a] passes, [a, a]
        // against [a, b] fails.
        if (previousFilterIds.size != selectedFields.size) {
            return false
        } else if (!previousFilterIds.containsAll(selectedFields)) {
            return false
        }
        return true
    }

    private fun filterSearch(isSearchOn: Boolean, searchText: String) {
        val existingFilters = uiState.value.subEntityFilter
        val modifiedSubEntityFilters = mutableListOf<SubEntityFilterMetaWrapper>()

        // Decided by the state flag, not by isSearchOn.
        if (uiState.value.isFilterSearchOn) {
            existingFilters.forEach { wrapper ->
                val updatedFilterUiState = when (val filterUiState = wrapper.filterUiState) {
                    is FilterFieldState.Data -> {
                        // An empty searchText matches every label.
                        val filtered = filterUiState.fields.fields.filter {
                            it.label.contains(searchText, ignoreCase = true)
                        }
                        wrapper.copy(
                            filterUiState = FilterFieldState.Data(
                                FieldWrapperMeta(
                                    refresh = true,
                                    fields = filtered
                                )
                            )
                        )
                    }

                    else -> wrapper
                }
                // Non-Data wrappers are kept as they are so positions stay aligned with
                // subEntityFilter.
                modifiedSubEntityFilters.add(updatedFilterUiState)
            }

            setState {
                copy(
                    filteredSubEntityFilter = modifiedSubEntityFilters,
                    showMapView = true
                )
            }
        } else {
            // Search is off: show the full, unfiltered sub-entity filter list again
            setState {
                copy(
                    showMapView = false,
                    subEntityFilter = existingFilters,
                    filteredSubEntityFilter = existingFilters
                )
            }
        }
    }

    private fun syncSubEntityFilterToManager(
        subEntities: List<SubEntityFilterMetaWrapper> = uiState.value.subEntityFilter
    ) {
        // The list index is the manager key that syncMapToSubEntityFilter reads back; non-Data
        // entries leave that key's stored state as it was.
        subEntities.forEachIndexed { index, wrapper ->
            if (wrapper.filterUiState is FilterFieldState.Data) {
                filterStateManager.setMapFilterFields(index, wrapper.filterUiState)
            }
        }
    }

    // Copies the filter states kept by the manager back into the matching sub-entity filters
    fun syncMapToSubEntityFilter() {
        val mapFilterFields: Map<Int, FilterFieldState> = filterStateManager.mapFilterFields.value
        val subEntityFilter = uiState.value.subEntityFilter
        // If either side is empty, the current filters are left unchanged.
        if (subEntityFilter.isNotEmpty() && mapFilterFields.isNotEmpty()) {
            val updatedFilters = subEntityFilter.mapIndexed { index, wrapper ->
                val state = mapFilterFields[index]
                if (state != null) {
                    wrapper.copy(filterUiState = state)
                } else {
                    wrapper
                }
            }
            setState {
                copy(subEntityFilter = updatedFilters)
            }
        }
    }

    private fun applyFilters() {
        // Cleared first so a run that fails validation never leaves the previous payload in place.
        filterStringState.value = ""
        var hasValidationError = false
        val existingFilters: List<SubEntityFilterMetaWrapper> = uiState.value.subEntityFilter
        // Throws ClassCastException unless entities is already the Entities state, so this runs
        // only after entities have loaded.
        val location = uiState.value.entities as MapEntitiesUiState.Entities
        val getMapMetaDataList: List<MapCustomViewMeta.Entity> =
            location.data
        val modifiedSubEntityFilters = mutableListOf<SubEntityFilterMetaWrapper>()
        val jsonArray = JSONArray()

        existingFilters.forEachIndexed { index: Int, wrapper: SubEntityFilterMetaWrapper ->
            var modifiedFilterWrapper: SubEntityFilterMetaWrapper = wrapper
            when (val result = processFilter(wrapper.filterUiState, index)) {
                is FilterPayloadType.Payload -> {
                    val outputJson = JSONObject()
                    outputJson.put("filter", JSONObject(result.filter))
                    // Assumes the sub-entity filters and the entity list share order and length; a
                    // shorter entity list throws IndexOutOfBounds.
                    outputJson.put(
                        "parent_entity",
                        JSONObject(Gson().toJson(getMapMetaDataList[index])).optJSONObject("entity")
                    )
                    // Put at the filter's own index; JSONArray pads skipped slots with null, so a
                    // validation error at index 1 between valid 0 and 2 gives [obj, null, obj].
                    jsonArray.put(index, outputJson)
                    Log.e("outJsonArr", "---outputJsonArray $jsonArray")
                    modifiedFilterWrapper = wrapper.copy(
                        filterUiState = FilterFieldState.Data(
                            FieldWrapperMeta(
                                refresh = false,
                                fields = result.appliedFields
                            )
                        )

                    )
                }

                FilterPayloadType.NoFilter -> {
                    val outputJson = JSONObject()
                    // With org.json, putting null removes the key, so this object carries only
                    // parent_entity.
                    outputJson.put("filter", null)
                    outputJson.put(
                        "parent_entity",
                        JSONObject(Gson().toJson(getMapMetaDataList[index])).optJSONObject("entity")
                    )
                    jsonArray.put(index, outputJson)
                }

                is FilterPayloadType.ValidationError -> {
                    modifiedFilterWrapper = wrapper.copy(
                        filterUiState = FilterFieldState.Data(
                            FieldWrapperMeta(
                                refresh = false,
                                fields = result.fields
                            )
                        )
                    )
                    hasValidationError = true
                }
            }

            modifiedSubEntityFilters.add(modifiedFilterWrapper)
        }

        // Stored even on validation error so the failing fields are shown to the user.
        setState {
            copy(subEntityFilter = modifiedSubEntityFilters)
        }

        // Any single invalid filter blocks the whole fetch.
        if (!hasValidationError) {

            setState {
                copy(
                    entityListFlow = EntitySearchUiState.Idle,
                    filterText = "",
                    isClearModal = true,
                )
            }

            filterStringState.value = jsonArray.toString()
            getMapEntities(
                uiState.value.customViewTextUiState.selectedCVId,
                uiState.value.customViewTextUiState.isLiveMap
            )
        }
    }

}
