/*
 * One subform row: its id plus the field entries shown in it.
 */
package com.zoho.iot.deviceList

data class SubFormRow(
    val rowId: String,
    val fields: List<SubFormFieldEntry>
)
