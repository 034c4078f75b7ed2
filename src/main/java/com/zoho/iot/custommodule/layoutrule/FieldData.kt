/*
 * Like Field, but with a permissionType; ConditionModel uses it for its field.
 */
package com.zoho.iot.custommodule.layoutrule

data class FieldData(
    val apiName: String,
    val dataTypeGroup: String,
    val fieldLabel: String,
    val id: String,
    val permissionType: String,
    val uiType: Int
)
