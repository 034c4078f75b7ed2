/*
 * Describes a grouping as a single group-by entry, which is a field plus a grouping type.
 */
package com.zoho.iot.dashboard_mvi

data class Grouping(val group_by: GroupBy) {
    /**
     * Nested, so code outside Grouping must name it Grouping.FieldInfo.
     */
    data class FieldInfo(
        val entity_idx: Int,
        val id: String,
        val label: String,
        val parent_label: String,
        val type: String
    )

    data class GroupBy(
        val field_info: FieldInfo,
        val type: String
    )
}
