// Stand-in for com.zoho.quartz (not served): the recording screens' theme settings.
package com.zoho.quartz.ui.theme

enum class UiMode { LIGHT, DARK }

data class ColorScheme(
    val primary: Int = 0,
    val onPrimary: Int = 0,
    val background: Int = 0,
    val onBackground: Int = 0
)

data class QuartzTheme(
    val lightColorScheme: ColorScheme = ColorScheme(),
    val darkColorScheme: ColorScheme = ColorScheme(),
    val uiMode: UiMode = UiMode.LIGHT
)
