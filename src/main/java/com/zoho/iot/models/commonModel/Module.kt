/*
 * Marked for kotlinx.serialization; id defaults to empty when absent from input, while other
 * fields are required.
 */
package com.zoho.iot.models.commonModel

import kotlinx.serialization.Serializable

@Serializable
data class Module(
    val api_name: String,
    val icon: String,
    val id: String="",
    val name: String
)
