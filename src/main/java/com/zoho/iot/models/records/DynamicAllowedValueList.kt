/*
 * An immutable value describing one filter field. Its overridden members satisfy FieldMeta and
 * DynamicValueField, while fieldValue and searchingValues hold two separate
 * FieldValueResponseState values next to the search flags.
 */
package com.zoho.iot.models.records

import com.zoho.iot.filter.FilterFieldActionState
import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType

/**
 * As a data class, changes are made through copy(). The last three parameters default to an empty
 * searchingValue, IDLE and false, so code building a new field can leave them out.
 */
data class DynamicAllowedValueList(
    override val isSortable: Boolean,
    override val label: String,
    override val id: String,
    override val apiName: String,
    override val uiType: Int,
    override val isSelected: Boolean,
    override val module: String,
    override val comparator: List<ComparatorMeta>,
    override val errorText: String,
    val fieldValue: FieldValueResponseState,
    val searchingValues: FieldValueResponseState,
    override val moduleApiName: String,
    override val valueEnableState: FieldValueEnableState,
    override val sortingType: SortingType,
    override val url: String,
    val selectedValue: FilterSelectionValueState,
    override val isValueExpanded: Boolean,
    override val isSortingValueExpand: Boolean,
    val isValueSearchOn: Boolean,
    override val icon: String,
    override val fieldActionState: FilterFieldActionState,
    val searchingValue: String = "",
    val insideSearchText: FilterSelectionValueState = FilterSelectionValueState.IDLE,
    val requestMoreData: Boolean = false
) : FieldMeta, DynamicValueField
