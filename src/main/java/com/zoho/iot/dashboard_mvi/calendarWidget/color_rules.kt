/*
 * Mutable holder for one color transition config: its conditions, an Int range defaulting to 0,
 * and nullable mode, color and measure-index settings.
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

data class color_rules
(
    var color_transition_config: ColorTransitionConfig
) {
    data class ColorTransitionConfig
    (
        var apply_mode: String? = null,
        var conditions: List<Condition>,
        var max_value: Int = 0,
        var measure_idx: Int? = null,
        var min_value: Int = 0,
        var palette_mode: String? = null,
        var static_color: String? = null,
        var transition_type: String? = null
    ) {
        // Pairs an optional color with a list of Double values.
        data class Condition
        (
            var color: String? = null,
            var value: List<Double>
        )
    }
}
