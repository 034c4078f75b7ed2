/*
 * Carries one measure's identifiers, unit, display fields and value; the value accepts any type
 * and defaults to an empty string when omitted.
 */
package com.zoho.iot.dashboard_mvi

data class ImageLayoutMeasures(
    val entity_idx: Int,
    val measure_data_id: String,
    val unit: String,
    val name: String,
    val icon: Int,
    val aggregation: String,
    val id: String,
    val type: String,
    val data_type_group: String,
    val dataPointId: String,
    val field_properties: FieldPropertyState,
    val value: Any = "",
    val is_live: Boolean,
    val dynamic_instances_dp_ids: List<String>
) {
    /**
     * Holds a label, its previous-period label and a key.
     */
    data class MeasurePeriod(
        val previous_period_label: String,
        val label: String,
        val key: String

    )
}
