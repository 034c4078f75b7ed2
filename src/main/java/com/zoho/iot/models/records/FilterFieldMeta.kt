/*
 * Bundles one field's metadata for filtering: its label, identifiers, UI type, comparators,
 * current value, numeric limits and selectable choices.
 */
package com.zoho.iot.models.records

import com.zoho.iot.models.commonModel.AllowedValueForFilter
import com.zoho.iot.models.commonModel.SelectablePicker

data class FilterFieldMeta(
    val label: String,
    val id: String,
    val apiName: String,
    val uiType: Int,
    val isSelected: Boolean,
    val module: String,
    val comparator: List<String>,
    val fieldValue: FieldValueState,
    val decimal: Float,
    val maxLength: Int,
    val lookUpFieldName: String,
    val moduleApiName: String,
    val pickables: List<SelectablePicker>,
    val allowedValue: List<AllowedValueForFilter>
)
