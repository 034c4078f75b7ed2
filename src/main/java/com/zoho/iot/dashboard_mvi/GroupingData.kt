/*
 * Holds one grouped value with its id, UI properties and list of field-grouping entities.
 */
package com.zoho.iot.dashboard_mvi

data class GroupingData(
    val id:String,
    val uiProperties: DynamicUiProperties,
    val value:String,
    val entities: List<FieldGroupingEntities>
)
