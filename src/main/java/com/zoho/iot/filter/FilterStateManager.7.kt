package com.zoho.iot.filter

import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import kotlinx.coroutines.flow.MutableStateFlow
import records.FilterSelectionValueState

/**
 * Holds per-index filter field state and, while search is on, a second per-index search state;
 * both must be kept in step when a field changes.
 */
class FilterStateManager {

    /**
     * While true, field updates are applied to the search list as well as the main list.
     */
    private val _isFilterSearchOn = MutableStateFlow(false)

    /**
     * Marks the field with fieldId as Loading in the search list (when search is on) and in the
     * main list at the given index, then fetches its values.
     */
    fun fetchFilterValue(
        fieldId: String,
        url: String,
        uiType: Int,
        moduleApiName: String,
        index: Int
    ) {
        // Mark the requested field as loading before its values are fetched
        if (_isFilterSearchOn.value) {
            // The search list for this index must already be FilterFieldState.Data; any other
            // state makes this cast throw ClassCastException before the main list is touched.
            val searchState = getSearchFieldsState(index) as FilterFieldState.Data
            // Matching is by id, so every field sharing fieldId is marked Loading; no match leaves
            // the list as it was but still writes it back.
            val newSearchFields: List<FieldMeta> = searchState.fields.fields.map {
                if (it.id == fieldId) {
                    when (it) {
                        is TextTypeFieldMeta -> TODO()
                        is PickListField -> TODO()
                        is DynamicAllowedValueList -> it.copy(
                            fieldValue = FieldValueResponseState.Loading
                        )

                        is AllowedValuesFieldType -> TODO()
                        is DynamicPickList -> it.copy(fieldValue = FieldValueResponseState.Loading)
                        is MultiTextTypeFieldMeta -> TODO()
                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
                        is TimeZoneField.DateSelectionFieldMeta -> TODO()
                        is TimeZoneField.TimeSelectionFieldMeta -> TODO()
                    }
                } else it
            }
            // The rebuilt wrapper is always expanded and holds the same fields in the same order;
            // only the field with the matching id is changed.
            val state = FilterFieldState.Data(
                fields = FieldWrapperMeta(
                    isExpanded = true,
                    fields = newSearchFields
                )
            )

            setSearchFieldsState(
                index = index,
                state = state
            )
        }
        // The main list for this index must also be FilterFieldState.Data, whether or not search
        // is on; otherwise this cast throws.
        val fieldsState = getFieldsState(index) as FilterFieldState.Data
        val newFields = fieldsState.fields.fields.map {
            if (it.id == fieldId) {
                when (it) {
                    is TextTypeFieldMeta -> TODO()
                    is PickListField -> TODO()
                    is DynamicAllowedValueList -> it.copy(
                        fieldValue = FieldValueResponseState.Loading
                    )

                    is AllowedValuesFieldType -> TODO()
                    is DynamicPickList -> it.copy(
                        fieldValue = FieldValueResponseState.Loading
                    )

                    is MultiTextTypeFieldMeta -> TODO()
                    is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
                    is TimeZoneField.DateSelectionFieldMeta -> TODO()
                    is TimeZoneField.TimeSelectionFieldMeta -> TODO()
                }
            } else it
        }

        val newState = FilterFieldState.Data(
            fields = FieldWrapperMeta(
                isExpanded = true,
                fields = newFields
            )
        )

        // This write replaces the whole state for this index, and isExpanded is always set to
        // true, whatever the earlier wrapper held.
        setFieldsState(
            index = index,
            state = newState
        )

        // The fetch starts only after both lists have been written as Loading, so a result
        // arriving later lands on a field that already shows Loading.
        fetchFilterValueMeta(
            fieldId = fieldId,
            url = url,
            uiType = uiType,
            moduleApi = moduleApiName,
            index = index
        )
    }

    /**
     * Clears the typed search text on any field and, for list fields, rebuilds the value and
     * search lists as new lists and sets insideSearchText to DATA. isChecked and isValueExpanded
     * are carried over as they were.
     */
    private fun processCheckedPickListField(aField: FieldMeta): FieldMeta {
        return when (aField) {
            is TextTypeFieldMeta -> {
                aField.copy(
                    searchingValue = ""
                )
            }

            is PickListField -> {
                // Items in the loaded pick list; each is copied so the result does not share item
                // objects with the input field.
                val fieldValues = aField.fieldValue.picks
                val value = aField.searchingValues.picks
                val isValues = value.isNotEmpty()
                // Filled only when search results exist; stays empty otherwise.
                val newValue = arrayListOf<SelectablePicker>()
                if (isValues) {
                    value.forEach {
                        val new = it.copy(
                            isChecked = it.isChecked
                        )
                        newValue.add(new)
                    }
                }
                val newVal = fieldValues.map {
                    it.copy(
                        isChecked = it.isChecked
                    )
                }
                // An empty search list is kept as the same object, not replaced by a new empty
                // SimplePickList.
                val state = if (isValues) ListFieldValueState.SimplePickList(
                    newValue
                ) else aField.searchingValues
                val finalState = aField.copy(
                    fieldValue = ListFieldValueState.SimplePickList(
                        newVal
                    ),
                    searchingValues = state,
                    isValueExpanded = aField.isValueExpanded,
                    insideSearchText = FilterSelectionValueState.DATA,
                    searchingValue = ""
                )

                finalState
            }

            is DynamicAllowedValueList -> {
                // Until values have loaded (fieldValue is not Data), the field is returned as it
                // is, so searchingValue and insideSearchText stay as they were.
                if (aField.fieldValue is FieldValueResponseState.Data) {
                    val value = (aField.fieldValue
                            as FieldValueResponseState.Data).value.allowedValues
                    val newVal = arrayListOf<SelectableAllowedValue>()
                    var newValue = arrayListOf<SelectableAllowedValue>()
                    var isValues = false
                    if (aField.searchingValues is FieldValueResponseState.Data) {
                        val values = (aField.fieldValue
                                as FieldValueResponseState.Data).value.allowedValues
                        isValues = values.isNotEmpty()
                        if (isValues) {
                            values.forEach {
                                val new = it.copy(
                                    isChecked = it.isChecked
                                )
                                newValue.add(new)
                            }
                        }
                    }
                    value.forEach {
                        val new = it.copy(
                            isChecked = it.isChecked
                        )
                        newVal.add(new)
                    }

                    // The search list is replaced only when a non-empty list was built; otherwise
                    // searchingValues keeps its previous value, including a non-Data state.
                    val searchingVal = if (isValues) {
                        FieldValueResponseState.Data(
                            ListFieldValueState.AllowedValueList(
                                newValue
                            )
                        )
                    } else aField.searchingValues

                    // fieldValue is rebuilt as Data around fresh copies, so the field leaves this
                    // branch still in the Data state.
                    val finalState = aField.copy(
                        fieldValue = FieldValueResponseState.Data(
                            ListFieldValueState.AllowedValueList(
                                newVal
                            )
                        ),
                        searchingValues = searchingVal,
                        searchingValue = "",
                        insideSearchText = FilterSelectionValueState.DATA,
                        isValueExpanded = aField.isValueExpanded
                    )
                    finalState
                } else aField
            }

            is AllowedValuesFieldType -> {
                // For this type, fieldValue and searchingValues are plain lists, with no loading
                // state to check.
                val value = aField.fieldValue.allowedValues
                val newValue = aField.searchingValues.allowedValues
                val isValues = newValue.isNotEmpty()
                val newVal = arrayListOf<SelectableAllowedValue>()
                if (isValues) {
                    newValue.forEach {
                        val new = it.copy(
                            isChecked = it.isChecked
                        )
                        newVal.add(new)
                    }
                }
                val finalVal = value.map {
                    it.copy(
                        isChecked = it.isChecked
                    )
                }
                // Unlike the pick list branches, searchingValues is always replaced here, with an
                // empty AllowedValueList when there were no search values.
                val state = ListFieldValueState.AllowedValueList(
                    newVal
                )
                val finalState = aField.copy(
                    searchingValue = "",
                    fieldValue = ListFieldValueState.AllowedValueList(
                        finalVal
                    ),
                    searchingValues = state,
                    insideSearchText = FilterSelectionValueState.DATA,
                    isValueExpanded = aField.isValueExpanded
                )
                finalState
            }

            is DynamicPickList -> {
                // Handled the same way as DynamicAllowedValueList: nothing changes until
                // fieldValue is Data.
                if (aField.fieldValue is FieldValueResponseState.Data) {
                    val value = (aField.fieldValue
                            as FieldValueResponseState.Data).value.allowedValues
                    val newVal = arrayListOf<SelectableAllowedValue>()
                    var newValue = arrayListOf<SelectableAllowedValue>()
                    var isValues = false
                    if (aField.searchingValues is FieldValueResponseState.Data) {
                        val values = (aField.fieldValue
                                as FieldValueResponseState.Data).value.allowedValues
                        isValues = values.isNotEmpty()
                        if (isValues) {
                            values.forEach {
                                val new = it.copy(
                                    isChecked = it.isChecked
                                )
                                newValue.add(new)
                            }
                        }
                    }
                    value.forEach {
                        val new = it.copy(
                            isChecked = it.isChecked
                        )
                        newVal.add(new)
                    }

                    // Falls back to the existing searchingValues when no values were collected.
                    val searchingVal = if (isValues) {
                        FieldValueResponseState.Data(
                            ListFieldValueState.AllowedValueList(
                                newValue
                            )
                        )
                    } else aField.searchingValues

                    val finalState = aField.copy(
                        fieldValue = FieldValueResponseState.Data(
                            ListFieldValueState.AllowedValueList(
                                newVal
                            )
                        ),
                        searchingValues = searchingVal,
                        searchingValue = "",
                        insideSearchText = FilterSelectionValueState.DATA,
                        isValueExpanded = aField.isValueExpanded
                    )
                    finalState
                } else aField
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                // Date, time and text fields keep no selectable list, so only the search text is
                // reset.
                aField.copy(
                    searchingValue = ""
                )
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField.copy(
                    searchingValue = ""
                )
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField.copy(
                    searchingValue = ""
                )
            }

            is MultiTextTypeFieldMeta -> {
                aField.copy(
                    searchingValue = ""
                )
            }
        }
    }
}
