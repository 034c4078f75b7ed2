/*
 * A mutable condition whose color, comparator and apply flag may be null, while value is never
 * null and defaults to empty.
 */
package com.zoho.iot.dashboard_mvi

data class Condition(
    var color: String? = "",
    var comparator: String? = "",
    var apply_color: Boolean? = true,
    var value: String = "",
)
