/*
 * Holds reusable composable lambdas for a back arrow and the Cancel and SET button labels, each
 * built once and shared on every read.
 */
package com.zoho.iot.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the icon and text content used in NewCustomCalendar.kt.
 */
internal object NewCustomCalendarSingletons {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts, and the onSurface tint is read from
     * the current theme at composition.
     */
    val backIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    val outlinedCancelText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Cancel")
    }

    val setText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("SET")
    }
}
