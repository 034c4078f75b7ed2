package com.zoho.iot.models.records

import com.zoho.iot.filter.FilterFieldActionState
import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType

/**
 * Class for Dynamic Picklist values
 *
 * fieldValue                : Parsed Allowed Value Model
 * searchingValues           : For Search value
 * selectedValue             : Final selected values list
 * isValueExpanded           : for expand button
 * isValueSearchOn           : for value search or not
 *
 */

data class DynamicPickList(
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
    val isValueSearchOn: Boolean,
    override val isSortingValueExpand: Boolean,
    override val icon: String,
    override val fieldActionState: FilterFieldActionState,
    val searchingValue: String = "",
    val insideSearchText: FilterSelectionValueState = FilterSelectionValueState.IDLE

): FieldMeta, DynamicValueField
