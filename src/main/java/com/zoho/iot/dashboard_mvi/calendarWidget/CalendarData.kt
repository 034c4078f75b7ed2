/*
 * Holds mutable calendar widget data: a month-day string plus value, unit, colour and text lists.
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

import androidx.compose.ui.graphics.Color
import com.zoho.iot.IOTDelegate
import com.zoho.iot.composeui.commonui.getpickerTheme

/**
 * The default cardColor calls getpickerTheme on each construction that omits a colour list.
 */
data class CalendarData(
    var monthofday: String = "",
    var widgetValue: List<String> = emptyList(),
    var widgetUnit: List<String> = emptyList(),
    var cardColor: List<Color> = listOf(
        getpickerTheme(
            "calendar",
            IOTDelegate.applicationContext()
        )
    ),
    var textcard: List<String> = emptyList()
)
