/*
 * Shows a full-screen loading state: a message stacked above a spinner, both centred in a column
 * that fills the available space.
 */
package com.zoho.iot.deviceList.views.compose_views.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingView() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    )
    {
        // The message appears above the spinner because Column lays out its children top to bottom
        // in call order.
        Text(text = "Hold on...")
        // With no progress value this spinner animates indefinitely, and its colours come from the
        // current MaterialTheme's primary and primaryContainer roles.
        CircularProgressIndicator(
            color = MaterialTheme.colorScheme.primaryContainer,
            trackColor = MaterialTheme.colorScheme.primary
        )
    }
}
