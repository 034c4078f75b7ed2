/*
 * Holds one picker option with a stored value, display text, sequence number and selection flags;
 * isApplied defaults to false.
 */
package com.zoho.iot.models.commonModel

data class SelectablePicker(
    val actual_value: String,
    val display_value: String,
    val id: Long,
    val maps: List<Any>,
    val presence: Boolean,
    val sequence_number: Int,
    val isSelected:Boolean,
    val isChecked:Boolean,
    val isApplied: Boolean = false
)
