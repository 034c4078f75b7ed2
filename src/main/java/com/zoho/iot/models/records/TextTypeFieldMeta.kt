/*
 * Immutable data class holding the filter metadata for one text field. It overrides every
 * FieldMeta property and adds its own text value, keyboard option type, length and search string.
 */
package com.zoho.iot.models.records

import com.zoho.iot.filter.FilterFieldActionState
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType

/**
 * Being a data class, it is changed through copy(). searchingValue is the only parameter with a
 * default, so it is the only one a caller may leave out.
 */
data class TextTypeFieldMeta(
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
    override val valueEnableState: FieldValueEnableState,
    override val isSortingValueExpand: Boolean,
    override val sortingType: SortingType,
    val fieldValue: FieldValueState.TextFieldValue,
    val inputType: ZIotTextFieldKeyboardOptionType, val length: Int,
    override val fieldActionState: FilterFieldActionState,
    val searchingValue: String = ""
) : FieldMeta
