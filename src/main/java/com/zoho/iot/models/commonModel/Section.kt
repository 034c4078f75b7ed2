/*
 * Immutable data class describing one layout section, its display settings and fields.
 */
package com.zoho.iot.models.commonModel

data class Section(val advanced_props: AdvancedProps, val api_name: String, val column_count: Int, val display_label: String, val fields: List<Field>, val id: String, val presence: Int, val sequence_number: Int)
