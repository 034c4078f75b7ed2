/*
 * An immutable field entry holding a label, id, checked flag and optional column count.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class FieldList(
    val label: String,
    val id: String,
    val isChecked: Boolean,
    val columnCount: Int?
)
