/*
 * Holds reusable composable lambdas for month navigation arrows, OK and Cancel labels, and a
 * month-and-year picker title. As object vals, each lambda is built once and shared by every
 * caller.
 */
package com.zoho.iot.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the icon and text content used in CustomCalendar.kt.
 */
internal object CustomCalendarSingletons {
    val keyboardArrowLeftIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(Icons.Default.KeyboardArrowLeft, contentDescription = null)
    }

    val keyboardArrowRightIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(Icons.Default.KeyboardArrowRight, contentDescription = null)
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this lambda can be
     * passed straight in as button content.
     */
    val okText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("OK")
    }

    val cancelText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Cancel")
    }

    val selectMonthYearText: @Composable () -> Unit = {
        androidx.compose.material3.Text("Select Month & Year")
    }
}
