/*
 * Holds one entity together with its measures and a two-level string-keyed map whose inner values
 * may be null.
 */
package com.zoho.iot.dashboard_mvi

data class FieldGroupingEntities(
    val entity_data_id: String,
    val entity: ImageLayoutEntityItem.ImageLayoutEntityMeta,
    val measures: List<ImageLayoutMeasures>,
    val valueMap:Map<String, Map<String, Any?>>
)
