package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment

/*
 * Draws the image-with-text card that has no icon, choosing the body by the card colour.
 */
@Composable
fun ImageTextCardWidgetWithoutIconUi(widget: ZIotImageWithStringMetricCardWidget) {
    // Reading color through the delegate makes this composable recompose whenever the widget's
    // color state changes.
    val color by widget.color
    // The onClick is empty, so tapping the card does nothing.
    CommonCard(onClick = {}) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            when (color) {
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    ImageTextCardWithoutIconDefault(widget)
                }

                is ZIotCardColor.zIotCustomCardColor -> {
                    // The explicit casts are needed because color is a delegated property, so
                    // Kotlin cannot smart-cast it after the outer is-check.
                    when ((color as ZIotCardColor.zIotCustomCardColor).customCardColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
                            // The customCardColor's color is matched again by palette type; dark,
                            // gradient and light each pick their own body, and all three receive
                            // the palette's inner color value.
                            when ((color as ZIotCardColor.zIotCustomCardColor).customCardColor.color) {
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    ImageTextDarkCardDefault(widget, (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color)
                                }
                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    ImageTextGradientCardDefault(widget, (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color)
                                }

                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    ImageTextLightCardDefault(widget, (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color)
                                }
                            }
                        }

                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            // A header colour swaps the whole body for the header variant.
                            ImageTextHeaderCardDefault(widget, (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color)
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {

                        }
                    }
                }
            }
        }
    }
}
