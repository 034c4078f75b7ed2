/*
 * Immutable pair of an api_name and an id, both non-null strings.
 */
package com.zoho.iot.models.commonModel

data class DisplayField(
    val api_name: String,
    val id: String
)
