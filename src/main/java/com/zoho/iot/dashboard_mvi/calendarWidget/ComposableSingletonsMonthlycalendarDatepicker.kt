/*
 * Holds prebuilt composable lambdas for the month-year picker: a "Set" label for a button row, and
 * left and right arrow icons, tinted with the theme's primary colour, for stepping the year.
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver lets this be passed directly as a Material button's content slot.
 */
internal val setButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Set")
}

internal val previousYearIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
        contentDescription = "Previous year",
        tint = MaterialTheme.colorScheme.primary
    )
}

internal val nextYearIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = "Next year",
        tint = MaterialTheme.colorScheme.primary
    )
}
