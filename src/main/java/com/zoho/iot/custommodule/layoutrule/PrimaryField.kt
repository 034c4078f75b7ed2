/*
 * Immutable record describing one field: API name, label, id and type info.
 */
package com.zoho.iot.custommodule.layoutrule

data class PrimaryField(
    val apiName: String,
    val dataTypeGroup: String,
    val fieldLabel: String,
    val id: String,
    val uiType: Int
)
