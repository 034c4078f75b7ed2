/*
 * Holds four non-null, immutable strings matching ColorTransitionConfig's mode and color fields,
 * without conditions or measure index.
 */
package com.zoho.iot.dashboard_mvi

data class ColorTransitionConfigDataClass(
    val applyMode: String,
    val transitionType: String,
    val paletteMode: String,
    val staticColor: String
)
