/*
 * Describes a field by an integer ui_type, a label and an api_name.
 */
package com.zoho.iot.dashboard_mvi

data class FieldProperty(
    val ui_type: Int,
    val label: String,
    val api_name: String
)
