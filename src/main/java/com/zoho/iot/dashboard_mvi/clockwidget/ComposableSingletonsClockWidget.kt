/*
 * Keeps one reusable composable lambda that renders FixedAnalogClockUnified.
 */
package com.zoho.iot.dashboard_mvi.clockwidget

import androidx.compose.runtime.Composable

internal object ComposableSingletonsClockWidget {
    val lambda: @Composable () -> Unit = { FixedAnalogClockUnified() }
}
