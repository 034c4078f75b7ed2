package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Renders a text card, picking the text renderer from the card's colour setting.
 */
@Composable
fun TextCardWidgetUi(
    aWidget: ZIotTextCard,
) {

    // The click handler does nothing, so tapping a text card has no effect.
    CommonCard(onClick = {}) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            when (aWidget.color) {

                is ZIotCardColor.ZIotDefaultCardColor -> {
                    TextCustomCardDefault(customText = aWidget.customText)
                }

                is ZIotCardColor.zIotCustomCardColor -> {

                    val customColor = aWidget.color.customCardColor
                    // An icon colour draws nothing inside the card. Only container and header
                    // colours show the text.
                    when (customColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {

                            val colorTheme = customColor.color

                            // Each palette type goes to its own renderer, which gets that
                            // palette's colour.
                            when (colorTheme) {
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    TextCustomDarkCardDefault(
                                        aWidget.customText,
                                        colorTheme.color
                                    )
                                }

                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    TextCustomGradientCardDefault(
                                        aWidget.customText,
                                        colorTheme.color
                                    )
                                }


                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    TextCustomLightCardDefault(
                                        aWidget.customText,
                                        colorTheme.color
                                    )
                                }
                            }
                        }

                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            val colorList = customColor.color
                            // The header branch unwraps two levels of color before passing the
                            // value on.
                            val color = colorList.color
                            TextCustomHeaderCardDefault(customText = aWidget.customText, color = color)
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {}
                    }

                }
            }
        }
    }
}

/**
 * Default look: theme onSurface text, with the title and optional subtitle centred vertically.
 */
@Composable
fun TextCustomCardDefault(customText: TextCardCustomData) {
    // The height is fixed at 78dp, whatever the text length.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // This 8dp start padding adds to each Text's 12dp, so the text sits 20dp from the card's
        // edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = customText.customText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, bottom = 6.dp),
                style = MaterialTheme.typography.displayLarge.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                )
            )
            // With an empty subtitle, the title is centred alone in the box.
            if (customText.customSubText.isNotEmpty()) {
                Text(
                    text = customText.customSubText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                )
            }
        }
    }
}
