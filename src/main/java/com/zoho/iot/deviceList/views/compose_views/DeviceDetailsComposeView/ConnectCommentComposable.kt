package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shown inside an empty comment field; the 0.7 alpha dims the onSurface colour so the hint reads
 * as secondary to typed text.
 */
internal val commentPlaceholderText: @Composable () -> Unit = {
    Text(
        text = "Your thoughts on this...",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    )
}
/**
 * The auto-mirrored icon flips in right-to-left layouts, and the content description gives screen
 * readers a label.
 */
internal val sendCommentIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "Send comment"
    )
}
