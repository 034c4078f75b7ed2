/*
 * Holds mutable, mostly nullable settings for two optional features, a description config and a
 * color transition config. Each config is paired with an enabled flag that defaults to false, and
 * every field has a default, so any of these classes can be built with no arguments.
 */
package com.zoho.iot.dashboard_mvi

data class Adavanced_options(
    var desc_config: DescConfig? = DescConfig(),
    var desc_config_enabled: Boolean? = false,

    var color_transition_config: ColorTransitionConfig? = ColorTransitionConfig(),
    var color_transition_enabled : Boolean? = false
) {
    /**
     * static_color is the only non-nullable property here and defaults to an empty string.
     */
    data class ColorTransitionConfig(
        var apply_mode: String? = "",
        var conditions: List<Condition>? = emptyList(),
        var max_value: Float? = 0f,
        var measure_idx: Int? = 0,
        var min_value: Float? = 0f,
        var palette_mode: String? = "",
        var static_color: String = "",
        var transition_type: String? = ""
    ) {
        /**
         * value is non-nullable, so an absent list becomes empty rather than null.
         */
        data class Condition(
            var color: String? = "",
            var value: List<Double> = emptyList()
        )
    }
    data class DescCondition(
        var value: List<Double>? = emptyList(),
        var desc: DescContent? = null
    ) {
        data class DescContent(
            var content: String? = ""
        )
    }
    data class DescConfig(
        var desc_type: String? = "",
        var apply_color_rule_ranges: Boolean? = false,
        var conditions: List<DescCondition>? = emptyList(),
        var hide_metric_values: Boolean? = false,
        var desc: DescContent? = null
    ) {
        /**
         * This is a separate type from DescCondition.DescContent despite the identical shape, so
         * instances of one cannot be assigned to the other.
         */
        data class DescContent(
            var content: String? = ""
        )
    }
}
