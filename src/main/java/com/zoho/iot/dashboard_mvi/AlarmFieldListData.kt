/*
 * Describes one field by api name, id, UI type, label, data-type group and allowed values.
 */
package com.zoho.iot.dashboard_mvi

data class AlarmFieldListData(
    val apiName: String,
    val id: String,
    val uiType: String,
    val fieldLabel: String,
    val dataTypeGroup: String,
    val allowedValue: List<AllowedValueData>
)
