/*
 * Serializable model holding a default index, a selected index and a period map.
 */
package com.zoho.iot.models

import kotlinx.serialization.Serializable

@Serializable
data class AggregationPeriod(
    val defaultIndex: String,
    val selectedIndex: String,
    val period: Map<String, String>
)
