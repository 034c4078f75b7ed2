/*
 * Describes one filter field whose values come from an allowed-value list, as an immutable data
 * class implementing FieldMeta. Besides the shared FieldMeta properties it carries the full value
 * list, the list matching the current search, the selection state and a reset list. Changing any
 * of these needs a new instance, for example through copy().
 */
package com.zoho.iot.models.records

import com.zoho.iot.filter.FilterFieldActionState
import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType

/**
 * The last four parameters have defaults, so callers may leave them out: requestMoreData starts
 * false, insideSearchText starts IDLE and resetValue starts as an AllowedValueList wrapping an
 * empty list.
 */
data class AllowedValuesFieldType(
    override val icon: String,
    override val isSortable: Boolean,
    override val label: String,
    override val id: String,
    override val apiName: String,
    override val uiType: Int,
    override val isSelected: Boolean,
    override val module: String,
    override val comparator: List<ComparatorMeta>,
    override val errorText: String,
    override val moduleApiName: String,
    override val isValueExpanded: Boolean,
    override val isSortingValueExpand: Boolean,
    override val valueEnableState: FieldValueEnableState,
    override val sortingType: SortingType,
    val fieldValue: ListFieldValueState.AllowedValueList,
    val searchingValues: ListFieldValueState.AllowedValueList,
    val selectedValue: FilterSelectionValueState,
    val isSingleSelect: Boolean,
    val isValueSearchOn: Boolean,
    override val fieldActionState: FilterFieldActionState,
    val searchingValue: String = "",
    val insideSearchText: FilterSelectionValueState = FilterSelectionValueState.IDLE,
    val requestMoreData: Boolean = false,
    val resetValue: ListFieldValueState.AllowedValueList = ListFieldValueState.AllowedValueList(emptyList())
): FieldMeta
