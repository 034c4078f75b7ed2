/*
 * Holds one shared composable lambda that renders muted, body-medium text with 16dp padding for a
 * sub form with an empty row list.
 */
package com.zoho.iot.deviceList.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A val in an object is created once, so every caller reuses the same lambda instance.
 */
object ComposableSingletonsSubFormComposableKt {

    // Empty-state text shown when a sub form has no rows
    internal val emptyEntriesText: @Composable () -> Unit = {
        Text(
            text = "No entries",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
