/*
 * Shared metadata that each filterable field type in this package exposes.
 */
package com.zoho.iot.models.records

import com.zoho.iot.filter.FilterFieldActionState
import records.filter.FieldValueEnableState
import records.filter.SortingType

/**
 * Sealed, so every implementation, such as DynamicPickList, must sit in this module and package,
 * and a when over FieldMeta can be exhaustive.
 */
sealed interface FieldMeta {
    val isSortable: Boolean
    val label: String
    val id: String

    val moduleApiName: String
    val apiName: String
    val uiType: Int
    val module: String
    val isSelected: Boolean
    val comparator: List<ComparatorMeta>
    val errorText: String
    val valueEnableState : FieldValueEnableState
    val sortingType: SortingType
    val isValueExpanded: Boolean
    val isSortingValueExpand: Boolean
    val icon: String
    val fieldActionState: FilterFieldActionState
}
