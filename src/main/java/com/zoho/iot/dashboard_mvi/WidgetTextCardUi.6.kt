package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun TextCardWidgetWithoutIconUi(aWidget: ZIotTextCardWithoutIcon) {
    // the card has no click action of its own
    val onWidgetClick = remember { {} }
    CommonCard(
        onClick = onWidgetClick
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // At most one renderer fills the column, and the default colour passes no palette
            // colour.
            when (val color = aWidget.color.value) {
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    TextCardWithoutIconDefault(aWidget)
                }

                is ZIotCardColor.zIotCustomCardColor -> {
                    when (val cardColor = color.customCardColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
                            // Only a container colour branches on theme, handing that palette's
                            // colour to the dark, light or gradient renderer.
                            when (val criteria = cardColor.color) {
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    TextDarkCardDefault(aWidget, criteria.color)
                                }

                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    TextLightCardDefault(aWidget, criteria.color)
                                }

                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    TextGradientCardDefault(aWidget, criteria.color)
                                }
                            }
                        }

                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            // A header colour skips the theme split and passes its nested colour
                            // directly.
                            TextHeaderCardDefault(aWidget, cardColor.color.color)
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {
                            // nothing is shown for an icon colour
                        }
                    }
                }
            }
        }
    }
}
