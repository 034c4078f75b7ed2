/*
 * Immutable record for one header field: string identifiers and type names, two integer display
 * codes, a required flag and allowed values.
 */
package com.zoho.iot.dashboard_mvi

data class BusinessCardHeader(
    val name: String,
    val icon: String,
    val id: String,
    val apiName: String,
    val dataTypeGroup: String,
    val dataType: String,
    val jsonType: String,
    val uiType: Int,
    val showType: Int,
    val required: Boolean,
    val allowedValue: List<AllowedValueInBusinessCard>
)
