/*
 * Holds one measure's display and data metadata with its current value, which is a non-null Any;
 * field_properties is either a FieldProperty or NoField.
 */
package com.zoho.iot.dashboard_mvi

data class FieldMeasuresMetaImageLayout(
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
    val value: Any
){
    /**
     * MeasurePeriod is a nested class, not an inner one, so it holds no reference to an enclosing
     * measure instance.
     */
    data class MeasurePeriod(
        val previous_period_label: String,
        val label: String,
        val key: String
    )


}
