/*
 * Immutable data class holding one picklist option's values, id, maps, presence flag and sequence
 * number.
 */
package com.zoho.iot.models.commonModel

data class PickValues(val actual_value: String, val display_value: String, val id: Long, val maps: List<Any>, val presence: Boolean, val sequence_number: Int)
