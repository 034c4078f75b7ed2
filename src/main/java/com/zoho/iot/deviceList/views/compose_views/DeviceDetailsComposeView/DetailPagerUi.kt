package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Uses the surfaceContainer colour at 1dp, so the line stays faint against the surface.
 */
internal val fullWidthDivider: @Composable () -> Unit = {
    HorizontalDivider(
        modifier = Modifier.fillMaxWidth(),
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.surfaceContainer
    )
}
/**
 * Receives the item index from a lazy list and shows it as plain text, so the lambda only reads
 * the index.
 */
internal val firstIndexItemText: @Composable LazyItemScope.(Int) -> Unit = { index ->
    Text(
        text = index.toString()
    )
}
/**
 * Same output as firstIndexItemText, kept as a separate value for another list.
 */
internal val secondIndexItemText: @Composable LazyItemScope.(Int) -> Unit = { index ->
    Text(
        text = index.toString()
    )
}
