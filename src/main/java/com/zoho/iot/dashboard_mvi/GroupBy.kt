/*
 * Pairs a FieldInfo with a key and type string; equality compares all three.
 */
package com.zoho.iot.dashboard_mvi

data class GroupBy(
    val field_info: FieldInfo,
    val key: String,
    val type: String
)
