/*
 * Bundles identifiers, names, a color code and an integer level immutably.
 */
package com.zoho.iot.models.commonModel

data class AllowedValue(
    val api_name: String,
    val color_code: String,
    val id: String,
    val level: Int,
    val name: String
)
