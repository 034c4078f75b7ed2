/*
 * Immutable status record with a name, numeric level, color code and string id.
 */
package com.zoho.iot.models.commonModel

data class Status(
    val color_code: String,
    val id: String,
    val level: Int,
    val name: String
)
