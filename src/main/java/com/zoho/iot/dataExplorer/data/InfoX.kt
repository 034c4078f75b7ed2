/*
 * Describes a field's display metadata; every property is nullable, so callers must handle absent
 * values.
 */
package com.zoho.iot.dataExplorer.data

data class InfoX(
    val data_type_group: String?,
    val decimal_places: Int?,
    val icon: String?,
    val id: String?,
    val is_sortable: Boolean?,
    val label: String?,
    val unit: String?
)
