/*
 * Models card color themes as a sealed set of three variants sharing a color string, so a when can
 * be exhaustive.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.ui.graphics.Color

sealed interface ZIotColorTheme {
    val color: String
    /**
     * Only this variant also carries Color values for a gradient.
     */
    data class ZIotGradientCardColorPalette(
        override val color: String, val gradient: List<Color>
    ) : ZIotColorTheme

    data class ZIotDarkCardColorPalette(
        override val color: String
    ) : ZIotColorTheme

    data class ZIotLightCardColorPalette(
        override val color: String
    ) : ZIotColorTheme

}
