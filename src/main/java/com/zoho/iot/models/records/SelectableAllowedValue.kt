/*
 * Pairs a filter allowed value with separate selected, checked and applied flags, where applied
 * defaults to false.
 */
package com.zoho.iot.models.records

import com.zoho.iot.models.commonModel.AllowedValueForFilter

data class SelectableAllowedValue(
    val isSelected: Boolean,
    val allowedValue: AllowedValueForFilter,
    val isChecked:Boolean,
    val isApplied: Boolean = false
)
