package com.zoho.iot.screens.maps

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ResponseState
import com.zoho.iot.settings.FieldsViewModeType
import kotlinx.coroutines.launch

/**
 * Holds the map screen state, reloads map entities, and loads the filter fields for the first
 * sub-entity filter.
 */
class MapsViewModel : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {
    val mapsRepository: MapsRepository = MapsRepository()
    private val mapsHelper: MapsHelper = MapsHelper()

    companion object {
        val subscribeTimer: Long = 3000L
    }

    /**
     * Resets every sub-entity filter to an unselected state and then reloads the map entities for
     * the selected custom view.
     */
    private fun clearFilters() {
        val clearedFilters = uiState.value.subEntityFilter.map { entityFilter ->
            val clearedFilterUiState = if (entityFilter.filterUiState is FilterFieldState.Data) {
                // Only a loaded filter is rebuilt. Loading or error states pass through unchanged
                // (see the else branch).
                FilterFieldState.Data(
                    fields = FieldWrapperMeta(
                        isPaginationEnd = false,
                        fields = (entityFilter.filterUiState as FilterFieldState.Data).fields.fields.map { field ->
                            when (field) {
                                is AllowedValuesFieldType -> {
                                    field.copy(
                                        isError = false,
                                        isCollapsed = false,
                                        fieldValue = ListFieldValueState.AllowedValueList(
                                            field.fieldValue.allowedValues.map {
                                                it.copy(selectionState = false)
                                            }
                                        ),
                                        filterFieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is TextTypeFieldMeta -> {
                                    field.copy(
                                        isError = false,
                                        isCollapsed = false,
                                        fieldValue = FieldValueState.TextFieldValue(""),
                                        filterFieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is DynamicAllowedValueList -> {
                                    // A loaded option list is put back to Idle, so its options are
                                    // not kept as selected. Any other response state is kept as it
                                    // is.
                                    field.copy(
                                        fieldValue = if (field.fieldValue is FieldValueResponseState.Data) {
                                            (field.fieldValue as FieldValueResponseState.Data).value.allowedValues.map {
                                                it.copy(selectionState = false)
                                            }
                                            FieldValueResponseState.Idle
                                        } else {
                                            field.fieldValue
                                        },
                                        isError = false,
                                        isCollapsed = false,
                                        filterFieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is PickListField -> {
                                    field.copy(
                                        isError = false,
                                        isCollapsed = false,
                                        fieldValue = ListFieldValueState.SimplePickList(
                                            field.fieldValue.picks.map {
                                                it.copy(isSelected = false)
                                            }
                                        ),
                                        filterFieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is DynamicPickList -> {
                                    // Same rule as DynamicAllowedValueList: a loaded option list
                                    // goes back to Idle, and any other state is kept.
                                    field.copy(
                                        fieldValue = if (field.fieldValue is FieldValueResponseState.Data) {
                                            (field.fieldValue as FieldValueResponseState.Data).value.allowedValues.map {
                                                it.copy(selectionState = false)
                                            }
                                            FieldValueResponseState.Idle
                                        } else {
                                            field.fieldValue
                                        },
                                        isError = false,
                                        isCollapsed = false,
                                        filterFieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is MultiTextTypeFieldMeta -> {
                                    field.copy(
                                        isError = false,
                                        isCollapsed = false,
                                        fieldValue = FieldValueState.TextFieldValue(""),
                                        filterFieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is TimeZoneField.TimeSelectionFieldMeta -> {
                                    field.copy(
                                        isError = false,
                                        isCollapsed = false,
                                        timeValue = TextValueState.SimpleTextValue(""),
                                        filterFieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is TimeZoneField.DateSelectionFieldMeta -> {
                                    field.copy(
                                        isError = false,
                                        isCollapsed = false,
                                        dateValue = TextValueState.SimpleTextValue(""),
                                        filterFieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                    field.copy(
                                        isError = false,
                                        dateAndTimeValue = TextValueState.SimpleTextValue("")
                                    )
                                }
                            }
                        }
                    )
                )
            } else {
                entityFilter.filterUiState
            }
            // The entity itself is kept. Only its filter state is replaced.
            entityFilter.copy(filterUiState = clearedFilterUiState)
        }
        // The state is reset before the reload, so the fetch that follows starts at page 0 with no
        // filter marked as applied.
        setState {
            copy(
                isEntityListLoading = false,
                isFilteredApplied = false,
                pageIndex = 0,
                subEntityFilter = clearedFilters,
                isFetchAllData = false,
                isFilteredIdsReq = true
            )
        }
        getMapEntities(
            uiState.value.customViewTextUiState.selectedCVId,
            uiState.value.customViewTextUiState.isLiveMap,
        )
    }

    /**
     * Defaults to list mode. Criteria-builder mode takes a different path when the fields come
     * back.
     */
    private fun fetchFieldCriteria(viewMode: String = FieldsViewModeType.list.toString()) {
        // This is a snapshot taken before the request. The criteria-builder branch writes back a
        // list derived from it, so sub-entity filter changes made while the request is in flight
        // are replaced.
        val subEntityFilter = uiState.value.subEntityFilter

        // Nothing is requested when there are no sub-entity filters. Otherwise, the module of the
        // first entry decides which fields are fetched.
        if (subEntityFilter.isNotEmpty()) {
            viewModelScope.launch {
                val fieldResponse = mapsRepository.fetchFieldFilterCriteria(
                    fieldURL = IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS,
                    customViewId = uiState.value.customViewTextUiState.selectedCVId,
                    moduleApiName = subEntityFilter[0].entities.moduleApiName,
                    viewMode = viewMode
                )
                when (fieldResponse) {
                    is ResponseState.Success -> {
                        if (viewMode == FieldsViewModeType.criteria_builder.toString()) {
                            // Only the first sub-entity filter gets the fetched fields and is
                            // marked applied. The other entries are returned unchanged.
                            val updatedSubEntityFilter = subEntityFilter.mapIndexed { index, entityFilter ->
                                if (index == 0) {
                                    entityFilter.copy(
                                        filterUiState = FilterFieldState.Data(
                                            fields = FieldWrapperMeta(
                                                isPaginationEnd = false,
                                                fields = fieldResponse.meta.filterFields
                                            )
                                        ),
                                        isApplied = true
                                    )
                                } else {
                                    entityFilter
                                }
                            }
                            val filterFields = FilterFieldState.Data(
                                fields = FieldWrapperMeta(
                                    isPaginationEnd = false,
                                    fields = fieldResponse.meta.filterFields
                                )
                            )

                            //Sync filter state manager
                            filterStateManager.setFilterFields(filterFields)
                            // The manager's key map is replaced, not added to. It ends up holding
                            // only the merged result below.
                            filterStateManager.allowedValuesFilterKey.clear()
                            // The merge uses the key map in the state before this update, so this
                            // call and the one inside setState get the same inputs.
                            filterStateManager.allowedValuesFilterKey.putAll(mapsHelper.getAllowedValueKeyMap(fieldResponse.meta.allowedValueKeyMap,
                                uiState.value.allowedValuesFilterKey
                            ))


                            // Here the fields go to entityFilterUiState. List mode writes
                            // filterUiState instead.
                            setState {
                                copy(
                                    entityFilterUiState = filterFields,
                                    allowedValuesFilterKey = mapsHelper.getAllowedValueKeyMap(fieldResponse.meta.allowedValueKeyMap,
                                        uiState.value.allowedValuesFilterKey),
                                    subEntityFilter = updatedSubEntityFilter
                                )
                            }
                            // This runs after setState, so the manager gets the same list that was
                            // just stored in the state.
                            syncSubEntityFilterToManager(updatedSubEntityFilter)
                        } else {
                            // In list mode, the response key map is stored as it comes, without
                            // merging it with the existing keys, and the filter state manager is
                            // not updated.
                            setState {
                                copy(
                                    filterUiState = FilterFieldState.Data(
                                        fields = FieldWrapperMeta(
                                            isPaginationEnd = false,
                                            fields = fieldResponse.meta.filterFields
                                        )
                                    ),
                                    allowedValuesFilterKey = fieldResponse.meta.allowedValueKeyMap
                                )
                            }
                        }
                    }

                    is ResponseState.Error -> {
                        // A failure only sets filterUiState, whatever the view mode. The entity
                        // filter state and the sub-entity filters keep their earlier values.
                        setState {
                            copy(
                                filterUiState = FilterFieldState.Error(
                                    errorCode = fieldResponse.error.code(),
                                    errorMsg = fieldResponse.error.message()
                                )
                            )
                        }
                    }
                }
            }
        }
    }

}
