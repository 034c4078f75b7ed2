package com.zoho.iot.reports

import androidx.compose.ui.graphics.Color

/**
 * Four colors repeat in the same order three times, giving twelve entries.
 */
val customColors = listOf(
    Color(0xFFF0F5FA),
    Color(0xFFF1F1FE),
    Color(0xFFFFFAE6),
    Color(0xFFFFE6E7),
    Color(0xFFF0F5FA),
    Color(0xFFF1F1FE),
    Color(0xFFFFFAE6),
    Color(0xFFFFE6E7),
    Color(0xFFF0F5FA),
    Color(0xFFF1F1FE),
    Color(0xFFFFFAE6),
    Color(0xFFFFE6E7)
)

val HeaderBlue: Color = Color(color = 0xFFF6F8FA)
val headerWhite: Color = Color(color = 0xFFFAFAFA)
