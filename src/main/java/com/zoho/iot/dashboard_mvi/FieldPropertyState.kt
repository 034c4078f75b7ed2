/*
 * Models a field description that may be absent, so a when over FieldProperty and NoField needs no
 * else branch.
 */
package com.zoho.iot.dashboard_mvi

sealed class FieldPropertyState {
    data class FieldProperty(
        val ui_type: Int,
        val label: String,
        val api_name: String
    ): FieldPropertyState()

    data object NoField: FieldPropertyState()
}
