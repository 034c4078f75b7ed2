/*
 * Associates one color string with a list of Range values.
 */
package com.zoho.iot.dashboard_mvi

data class ColorRange(
    val color: String,
    val value: List<Range>
)
