package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment

@Composable
fun TextCardWidgetWithIconUi(aWidget: ZIotTextCardWithIcon) {
    // Tapping the card performs no action here.
    CommonCard(onClick = {}){
        Column(verticalArrangement = Arrangement.Top , horizontalAlignment = Alignment.Start) {
            // Reading through the delegate subscribes this composable, so a color change
            // recomposes the card with the matching variant.
            val color by aWidget.color
            // Binding the delegated color to a local val lets the branches smart-cast it, which a
            // delegated property cannot be directly.
            when ( val value = color ){
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    TextCardWithIconDefault( aWidget , "default" )
                }
                is ZIotCardColor.zIotCustomCardColor -> {
                    when ( val colorTheme = value.customCardColor ){
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
                            // Container colors choose a layout by palette kind: dark, gradient or
                            // light.
                            when ( val colorPalette = colorTheme.color ){
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    TextDarkCardWithIconDefault( aWidget , colorPalette.color )
                                }
                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    TextGradientCardWithIconDefault( aWidget , colorPalette.color )
                                }
                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    TextLightCardWithIconDefault( aWidget , colorPalette.color )
                                }
                            }
                        }
                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            TextHeaderCardWithIconDefault( aWidget , colorTheme.color.color )
                        }
                        is ZIotCustomCardColor.ZIotCardIconColor -> {
                            // Icon-only coloring reuses the default layout, passing the chosen
                            // color instead of "default".
                            TextCardWithIconDefault( aWidget , colorTheme.color.color )
                        }
                    }
                }
            }
        }
    }
}
