/*
 * Immutable record implementing FieldMeta for one text-typed filter field, adding its current text
 * value, keyboard option and length to the shared field properties; as a data class, changes are
 * made by copying, and equality compares every constructor property.
 */
package com.zoho.iot.models.records

import com.zoho.iot.filter.FilterFieldActionState
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType

/**
 * Callers may omit searchingValue, the only property with a default.
 */
data class MultiTextTypeFieldMeta(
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
    override val sortingType: SortingType,
    override val valueEnableState: FieldValueEnableState,
    override val isSortingValueExpand: Boolean,
    val fieldValue: FieldValueState.TextFieldValue,
    val inputType: ZIotTextFieldKeyboardOptionType,
    val length: Int,
    override val icon: String,
    override val fieldActionState: FilterFieldActionState,
    val searchingValue: String = ""
) : FieldMeta
