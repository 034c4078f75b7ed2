/*
 * Groups five required strings, and @Serializable generates a serializer for them; decoding fails
 * when any field is absent, since none has a default.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class ModelSpecificRequestParam(
    val modelId: String,
    val modelTitle: String,
    val moduleType: String,
    val moduleApiName: String,
    val menuName: String
)
