package com.zoho.iot.dashboard_mvi.zohocommand

/**
 * A labelled boolean choice for binary command inputs.
 */
data class ToggleOption(
    val label: String, val option: Boolean
)
