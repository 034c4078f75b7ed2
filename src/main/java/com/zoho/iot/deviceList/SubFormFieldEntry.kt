package com.zoho.iot.deviceList

/**
 * Represents a single field within a subform row.
 */
data class SubFormFieldEntry(
    val fieldLabel: String,
    val apiName: String,
    val fieldValue: FieldValueMeta,
    val uiType: Int
)
