package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Holds a single shared lambda so the empty actions slot is one stable instance and not rebuilt on
 * each recomposition.
 */
object ComposableSingletonsSankeyComposeUIKt {
    // Empty actions slot for the top app bar
    internal val emptyTopAppBarActions: @Composable (RowScope.() -> Unit) = { }
}
