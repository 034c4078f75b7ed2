package com.zoho.iot.filter

import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField.DateAndTimeSelectionFieldMeta
import com.zoho.iot.models.records.TimeZoneField.DateSelectionFieldMeta
import com.zoho.iot.models.records.TimeZoneField.TimeSelectionFieldMeta
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import records.filter.FieldValueEnableState

class FilterStateManager() {

    private var onFilterCleared: (() -> Unit)? = null
    private val _isFilterApplied = MutableStateFlow(false)
    val isFilterApplied = _isFilterApplied.asStateFlow()
    private val _isFilterOn = MutableStateFlow(false)
    val isFilterOn = _isFilterOn.asStateFlow()
    private val _filtersAppliedCount = MutableStateFlow(0)
    val filterAppliedCount = _filtersAppliedCount.asStateFlow()
    private val _enableClearFilter = MutableStateFlow(false)
    val enableClearFilter = _enableClearFilter.asStateFlow()
    private val _enableFilterApplyButton = MutableStateFlow(false)
    val enableFilterApplyButton = _enableFilterApplyButton.asStateFlow()
    private val filterStringState = mutableStateOf("")


    fun clearFilters(index: Int, fieldIds: List<String>? = null) {
        // A state that is not Data, such as one still loading, makes the whole call a no-op,
        // including the flag resets and the cleared callback.
        val fieldState = getFieldsState(index) as? FilterFieldState.Data
        fieldState?.let { state ->
            val clearedFields = state.fields.fields.map { fieldWrapperMeta ->
                if (fieldIds?.contains(fieldWrapperMeta.id) == false)
                    return@map fieldWrapperMeta
                // Each comparator goes back to its isDefaultSelected flag, so a field with no
                // default ends with no comparator selected.
                val resetComparators = fieldWrapperMeta.comparator.resetComparatorToDefault()
                when (fieldWrapperMeta) {
                    is PickListField -> {
                        // Both isSelected and isApplied are cleared, so the pick is neither
                        // pending in the sheet nor counted as an active filter.
                        val resetPicks = ListFieldValueState.SimplePickList(fieldWrapperMeta.fieldValue.picks.map {
                            it.copy(isSelected = false, isApplied = false)
                        })
                        // resetValue is set to the same cleared list so a later revert restores
                        // this empty selection instead of the previous one.
                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            comparator = resetComparators,
                            fieldValue = resetPicks,
                            resetValue = resetPicks,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is AllowedValuesFieldType -> {
                        val resetAllowed =
                            ListFieldValueState.AllowedValueList(fieldWrapperMeta.fieldValue.allowedValues.map {
                                it.copy(isSelected = false, isApplied = false)
                            })

                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            fieldValue = resetAllowed,
                            resetValue = resetAllowed,
                            comparator = resetComparators,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is TextTypeFieldMeta -> {
                        // Text fields carry no resetValue here, so only the visible value and
                        // comparator are cleared.
                        val resetValue = FieldValueState.TextFieldValue("")
                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            comparator = resetComparators,
                            fieldValue = resetValue,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is MultiTextTypeFieldMeta -> {
                        val resetValue = FieldValueState.TextFieldValue("")
                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            comparator = resetComparators,
                            fieldValue = resetValue,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is DynamicAllowedValueList -> {
                        // In a full clear dynamic values are dropped back to Idle rather than
                        // deselected, so they are fetched again the next time the field is opened.
                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            comparator = resetComparators,
                            fieldValue = FieldValueResponseState.Idle,
                            searchingValues = FieldValueResponseState.Idle,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is DynamicPickList -> {
                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            comparator = resetComparators,
                            fieldValue = FieldValueResponseState.Idle,
                            searchingValues = FieldValueResponseState.Idle,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is TimeSelectionFieldMeta -> {
                        // The hour and minute go to 0 alongside the empty text so the picker does
                        // not reopen on the old time.
                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            comparator = resetComparators,
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            selectedHour = 0,
                            selectedMinute = 0,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is DateSelectionFieldMeta -> {
                        // Start and end of 0L, with an empty value and searchText, mark the date
                        // range as unset.
                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            comparator = resetComparators,
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            selectedStartDate = 0L,
                            selectedEndDate = 0L,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED,
                            searchText = ""
                        )
                    }

                    is DateAndTimeSelectionFieldMeta -> {
                        fieldWrapperMeta.copy(
                            isExpanded = false,
                            comparator = resetComparators,
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            selectedDate = "",
                            selectedTime = "",
                            selectedHour = 0,
                            selectedMinute = 0,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            fieldSelectableValueState = FilterFieldActionState.UN_SELECTED,
                            searchText = ""
                        )
                    }
                }
            }
            // Building the apply button as disabled here means a cleared filter cannot be
            // re-applied until a new selection enables it.
            val resetState =
                FilterFieldState.Data(
                    fields = FieldWrapperMeta(
                        fields = clearedFields,
                        enableApplyButton = false
                    )
                )
            // The search state is overwritten with the same reset list so a search view cannot
            // keep showing selections that were just cleared.
            setFieldsState(index, resetState)
            setSearchFieldsState(index, resetState)
            // A non-null fieldIds means a partial clear: the remaining fields' selections are
            // re-applied through applyFilter and the global flags below are left for it to
            // recompute. Only a null fieldIds falls through to zero the count and switch every
            // flag off.
            if (fieldIds != null) {
                applyFilter(index)
                return
            }
            _filtersAppliedCount.value = 0
            _isFilterApplied.value = false
            _isFilterOn.value = false
            _enableClearFilter.value = false
            _enableFilterApplyButton.value = false
            filterStringState.value = ""
            // Runs last, after every flag has been reset, so a listener reading the flows sees the
            // cleared values.
            onFilterCleared?.invoke()
        }
    }
    /**
     * Maps every comparator to a copy whose selection equals its default; for defaults [false,
     * true] the result selects only the second, whatever was selected before.
     */
    private fun List<ComparatorMeta>.resetComparatorToDefault(): List<ComparatorMeta> {
        return this.map { comparatorMeta ->
            comparatorMeta.copy(isSelected = comparatorMeta.isDefaultSelected)
        }
    }
    fun clearFieldValue(fieldId: String, index: Int = -1) {
        // Unlike clearFilters this is a hard cast, so calling it while the fields state is not
        // Data throws a ClassCastException. The default index of -1 is passed straight to
        // getFieldsState.
        val fields = getFieldsState(index) as FilterFieldState.Data
        val clearedFields = fields.fields.fields.map { fieldWrapperMeta ->
            if (fieldWrapperMeta.id == fieldId) {
                val resetComparators = fieldWrapperMeta.comparator.resetComparatorToDefault()
                // A field matching fieldId is reset but keeps its isExpanded and selectable state,
                // so clearing one value does not collapse the field being edited.
                return@map when (fieldWrapperMeta) {
                    is PickListField -> {
                        val resetPicks =
                            ListFieldValueState.SimplePickList(fieldWrapperMeta.fieldValue.picks.map {
                                it.copy(isSelected = false, isApplied = false)
                            })
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = resetPicks,
                            resetValue = resetPicks,
                            fieldValueEnableState = FieldValueEnableState.ENABLE
                        )
                    }

                    is AllowedValuesFieldType -> {
                        val resetAllowed = ListFieldValueState.AllowedValueList(fieldWrapperMeta.fieldValue.allowedValues.map {
                            it.copy(isSelected = false, isApplied = false)
                        })
                        fieldWrapperMeta.copy(
                            fieldValue =resetAllowed,
                            resetValue = resetAllowed,
                            comparator = resetComparators,
                            fieldValueEnableState = FieldValueEnableState.ENABLE
                        )
                    }

                    is TextTypeFieldMeta -> {
                        val resetValue = FieldValueState.TextFieldValue("")
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = resetValue,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                        )
                    }

                    is MultiTextTypeFieldMeta -> {
                        val resetValue = FieldValueState.TextFieldValue("")
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = resetValue,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                        )
                    }

                    is DynamicAllowedValueList -> {
                        // Dynamic lists are reset in place only when their values have loaded; an
                        // Idle or other non-Data value is kept as is and just the comparator and
                        // enable state are reset, so a later load is not thrown away.
                        val currentValue = fieldWrapperMeta.fieldValue
                        if (currentValue is FieldValueResponseState.Data) {
                            val resetAllowed =
                                ListFieldValueState.AllowedValueList(currentValue.value.allowedValues.map { allowedValue ->
                                    allowedValue.copy(isSelected = false, isApplied = false)
                                })
                            fieldWrapperMeta.copy(
                                comparator = resetComparators,
                                fieldValue = FieldValueResponseState.Data(resetAllowed),
                                // loaded search results are replaced by the reset field values
                                searchingValues = if (fieldWrapperMeta.searchingValues is FieldValueResponseState.Data)
                                    FieldValueResponseState.Data(resetAllowed)
                                else fieldWrapperMeta.searchingValues,
                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                            )
                        } else {
                            fieldWrapperMeta.copy(
                                comparator = resetComparators,
                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                            )
                        }
                    }

                    is DynamicPickList -> {
                        // Same rule as the dynamic allowed-value case: loaded values are
                        // deselected in place, anything not yet loaded is left untouched.
                        val currentValue = fieldWrapperMeta.fieldValue
                        if (currentValue is FieldValueResponseState.Data) {
                            val resetAllowed =
                                ListFieldValueState.AllowedValueList(currentValue.value.allowedValues.map { allowedValue ->
                                    allowedValue.copy(isSelected = false, isApplied = false)
                                })
                            fieldWrapperMeta.copy(
                                comparator = resetComparators,
                                fieldValue = FieldValueResponseState.Data(resetAllowed),
                                // loaded search results are replaced by the reset field values
                                searchingValues = if (fieldWrapperMeta.searchingValues is FieldValueResponseState.Data)
                                    FieldValueResponseState.Data(resetAllowed)
                                else fieldWrapperMeta.searchingValues,
                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                            )
                        } else {
                            fieldWrapperMeta.copy(
                                comparator = resetComparators,
                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                            )
                        }
                    }

                    is TimeSelectionFieldMeta -> {
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            selectedHour = 0,
                            selectedMinute = 0,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                        )
                    }

                    is DateSelectionFieldMeta -> {
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            selectedStartDate = 0L,
                            selectedEndDate = 0L,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            searchText = ""
                        )
                    }

                    is DateAndTimeSelectionFieldMeta -> {
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            selectedDate = "",
                            selectedTime = "",
                            selectedHour = 0,
                            selectedMinute = 0,
                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                            searchText = ""
                        )
                    }


                }
            }
            return@map fieldWrapperMeta
        }
        // Only the field values change here; the apply button keeps whatever enabled state it had,
        // and nothing is re-applied, so the applied count and flags stay as they were until the
        // filter is applied again.
        setFieldsState(
            index,
            FilterFieldState.Data(
                FieldWrapperMeta(
                    enableApplyButton = (getFieldsState(index) as FilterFieldState.Data).fields.enableApplyButton,
                    fields = clearedFields
                )
            )
        )
    }

}
