/*
 * Immutable value pairing a field's API name and id with its integer UI type.
 */
package com.zoho.iot.deviceList.requestors

data class RecordModuleFieldConfig(
    val apiName : String,
    val id: String,
    val uiType: Int
)
