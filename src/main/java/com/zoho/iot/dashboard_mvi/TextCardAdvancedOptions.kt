/*
 * Mutable holder for color-transition settings, defaulting to an empty config and disabled.
 */
package com.zoho.iot.dashboard_mvi

data class TextCardAdvancedOptions(
    var color_transition_config: ColorTransitionConfig? = ColorTransitionConfig(),
    var color_transition_enabled: Boolean? = false
)
