/*
 * Mutable settings defaulting to empty strings, an empty list and index zero; only static_color is
 * non-nullable.
 */
package com.zoho.iot.dashboard_mvi

data class ColorTransitionConfig(
    var apply_mode: String? = "",
    var conditions: List<Condition>? = listOf(),
    var measure_idx: Int? = 0,
    var palette_mode: String? = "",
    var static_color: String = "",
    var transition_type: String? = ""
)
