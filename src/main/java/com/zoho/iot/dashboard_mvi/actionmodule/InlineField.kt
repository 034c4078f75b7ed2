/*
 * Immutable pair of an id and its field label, compared by value.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class InlineField(
    val id: String,
    val fieldLabel: String
)
