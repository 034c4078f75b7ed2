package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Lays out the image card body and picks the variant from the widget's colour settings.
@Composable
fun ImageSimpleCardUi(
    aWidget: ZIotSimpleImageCardWidget,
    expandOnclick: (ZIotSimpleImageCardWidget, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotImageCardWidget) -> Unit
) {

    // The expand lambda only reads the period label's length and discards it, so the expandOnclick
    // and periodOnclick parameters are never invoked from this card.
    CommonCard(
        expandOnclick = {
            aWidget.period.label.length
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                // default card
                when (aWidget.color) {
                    is ZIotCardColor.ZIotDefaultCardColor -> {
                        // The default variant gets a fixed "default" string instead of a palette
                        // colour.
                        ImageSimpleCardDefault(aWidget,"default")
                    }

                    is ZIotCardColor.zIotCustomCardColor -> {

                        // The `val` binding lets each branch below use the smart-cast subtype of
                        // customCardColor without repeated casts.
                        when (val cusColor = aWidget.color.customCardColor) {
                            is ZIotCustomCardColor.ZIotCardContainerColor -> {
                                //image card with container color
                                when (val colorPallette = cusColor.color) {
                                    is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                        // The dark, gradient and light branches each pass the
                                        // matched palette's own colour to their matching variant.
                                        ImageSimpleCardDark(aWidget,colorPallette.color)
                                    }

                                    is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                        ImageSimpleCardGradient(aWidget,colorPallette.color)
                                    }

                                    is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                        ImageSimpleCardLight(aWidget,colorPallette.color)
                                    }
                                }
                            }

                            // image card header
                            is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                                // The header variant takes the colour one level deeper, as
                                // cusColor.color.color, unlike the container branch, which matches
                                // on the palette type first.
                                ImageSimpleCardHeader(aWidget,cusColor.color.color)
                            }

                            // image card with icon: nothing is drawn for this colour
                            is ZIotCustomCardColor.ZIotCardIconColor -> {
                            }
                        }

                    }

                }
            }
        })
}
