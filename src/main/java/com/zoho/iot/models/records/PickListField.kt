/*
 * Holds the full filter state of one pick-list field: the shared FieldMeta data, the loaded
 * values, the search results, the current selection and the sort settings. Every property is a
 * val, so any change in state needs a new instance, for example one built with the data-class
 * copy.
 */
package com.zoho.iot.models.records

import com.zoho.iot.filter.FilterFieldActionState
import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType

/**
 * The last four parameters have defaults: an empty search text, an IDLE inner search state, no
 * request for more data and an empty resetValue list. fieldValue and searchingValues are separate
 * lists, so search results are kept apart from the full value list.
 */
data class PickListField(
        override val label: String,
        override val id: String,
        override val apiName: String,
        override val uiType: Int,
        override val isSelected: Boolean,
        override val module: String,
        override val errorText: String,
        override val comparator: List<ComparatorMeta>,
        override val isValueExpanded: Boolean,
        override val moduleApiName: String,
        override val isSortable: Boolean,
        override val valueEnableState: FieldValueEnableState,
        override val sortingType: SortingType,
        override val isSortingValueExpand:Boolean,
        val fieldValue : ListFieldValueState.SimplePickList,
        val searchingValues : ListFieldValueState.SimplePickList,
        val selectedValue : FilterSelectionValueState,
        val isSingleSelect: Boolean,
        val isValueSearchOn:Boolean,
        override val icon:String,
        override val fieldActionState : FilterFieldActionState,
        val searchingValue: String = "",
        val insideSearchText: FilterSelectionValueState = FilterSelectionValueState.IDLE,
        val requestMoreData: Boolean = false,
        val resetValue: ListFieldValueState.SimplePickList = ListFieldValueState.SimplePickList(emptyList()),
): FieldMeta
