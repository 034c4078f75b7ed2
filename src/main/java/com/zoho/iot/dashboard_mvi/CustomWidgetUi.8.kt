package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.zoho.iot.chartutils.getpickerTheme

// Resolves the card colour: a custom colour of "default" falls back to the given colour string.
fun getCustomColorString(customColor: String, customColorData: ZIotCustomColor): Color {
    // The card-colour variant decides the source: the default variant always parses customColor,
    // while header, icon and container colours defer to the picker theme unless their value is
    // exactly "default".
    return when(customColorData) {
        is ZIotCustomColor.ZIotDefaultCardColor ->{
            // android.graphics.Color.parseColor throws IllegalArgumentException on an unparseable
            // string, so customColor must be a valid colour string such as "#RRGGBB".
            Color(android.graphics.Color.parseColor(customColor))

        }
        is ZIotCustomColor.zIotCustomCardColor ->
            when(customColorData.customCardColor){
                is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                    // The match is case-sensitive; "Default" goes to getpickerTheme instead of
                    // falling back.
                    if (customColorData.customCardColor.color.color == "default")
                        Color(android.graphics.Color.parseColor(customColor))
                    else getpickerTheme(customColorData.customCardColor.color.color)
                }
                is ZIotCustomCardColor.ZIotCardIconColor -> {
                    if (customColorData.customCardColor.color.color == "default")
                        Color(android.graphics.Color.parseColor(customColor))
                    else getpickerTheme(customColorData.customCardColor.color.color)
                }
                is ZIotCustomCardColor.ZIotCardContainerColor -> {
                    if (customColorData.customCardColor.color.color == "default")
                        Color(android.graphics.Color.parseColor(customColor))
                    else getpickerTheme(customColorData.customCardColor.color.color)
                }
            }
    }


}

private fun batteryFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun batteryShapeValue(state: MutableState<ZIotCustomShapeValueState>): ZIotCustomShapeValueState {
    return state.value
}

/**
 * Reading state.value inside a composable subscribes it to recomposition when the value changes.
 */
private fun twoWaveProgressFirst(state: State<Float>): Float {
    return state.value
}

private fun twoWaveProgressSecond(state: State<Float>): Float {
    return state.value
}

private fun exactWaterTankFirst(state: State<Float>): Float {
    return state.value
}

private fun exactWaterTankSecond(state: State<Float>): Float {
    return state.value
}
