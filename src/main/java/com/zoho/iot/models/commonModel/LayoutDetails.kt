/*
 * Gathers one layout's settings in an immutable data class: sections, profiles, layout rules,
 * creator and modifier details, timestamps and display flags.
 */
package com.zoho.iot.models.commonModel

import com.zoho.iot.models.records.LayoutRules

/**
 * validation_rules is typed List<Any>, so its elements have no fixed type here, and data-class
 * equality compares all seventeen properties.
 */
data class LayoutDetails(
    val column_count: Int,
    val created_by: CreatedBy,
    val created_time: Time,
    val id: String,
    val modified_by: CreatedBy,
    val modified_info: ModifiedInfo,
    val modified_time: ModifiedTime,
    val name: String,
    val profiles: List<Profile>,
    val quick_create: Boolean,
    val sections: List<Section>,
    val status: String,
    val tab_traversal: Int,
    val type: Type,
    val validation_rules: List<Any>,
    val visible: Boolean,
    val layout_rules: List<LayoutRules>
)
