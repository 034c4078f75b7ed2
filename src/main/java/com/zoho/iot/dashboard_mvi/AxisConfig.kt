/*
 * Immutable axis settings; kotlinx.serialization uses property names, such as plot_type, as keys.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class AxisConfig(
    val enabled: Boolean,
    val interval: Int,
    val max: Int,
    val min: Int,
    val plot_type: String
)
