/*
 * Holds reusable composable lambdas for a date-range filter's close icon and its clear, apply and
 * title labels. Each val is set once when the object is first used, so every read returns the same
 * lambda instance.
 */
package com.zoho.iot.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Shared composable lambdas for the icon and text content used in CalendarData.kt.
 */
internal object CalendarDataSingletons {
    /**
     * A null contentDescription marks the icon as decorative, so accessibility services do not
     * announce it.
     */
    val closeIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            Icons.Default.Close,
            contentDescription = null
        )
    }

    val clearFilterText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "Clear filter",
            color = Color(0xFF2979FF)
        )
    }

    val applyButtonText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Apply", color = Color.White)
    }

    val selectDateRangeText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Select Date Range")
    }
}
