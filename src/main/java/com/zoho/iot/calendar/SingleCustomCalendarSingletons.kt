/*
 * Holds reusable composable lambdas for a bottom-sheet label, back and month arrows, and Cancel
 * and SET button labels. The RowScope-receiver lambdas fit button content slots, while the icon
 * lambdas take no receiver and fit any plain composable slot.
 */
package com.zoho.iot.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the icon and text content used in SingleCustomCalendar.kt.
 */
internal object SingleCustomCalendarSingletons {
    val onBottomSheetText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("On Bottom Sheet")
    }

    /**
     * The tint comes from MaterialTheme.colorScheme.onSurface at composition time, so it follows
     * light or dark themes.
     */
    val arrowBackIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            Icons.Default.ArrowBack,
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

    /**
     * The left and right arrows differ only in the icon vector, and their null descriptions make
     * screen readers skip them.
     */
    val keyboardArrowLeftIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            Icons.Default.KeyboardArrowLeft,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    val keyboardArrowRightIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            Icons.Default.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
