package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Icons for copy and retry pass a null description, so screen readers use the paired Text label
 * instead.
 */
private val copyTextLambda: @Composable () -> Unit = { Text("Copy") }
private val copyIconLambda: @Composable () -> Unit = { Icon(Icons.Outlined.ContentCopy, null) }
private val retryTextLambda: @Composable () -> Unit = { Text("Retry") }
private val refreshIconLambda: @Composable () -> Unit = { Icon(Icons.Outlined.Refresh, null) }
/**
 * RowScope receiver places the icon, the 4dp gap and the text side by side, for use as button
 * content.
 */
private val retryButtonContentLambda: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Refresh, contentDescription = "Retry", modifier = Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Retry", style = MaterialTheme.typography.labelMedium)
}
