/*
 * Copy-code icon content: a 16 dp copy glyph tinted to sit on a secondary container, built once at
 * file level.
 */
package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The "Copy code" description names the action for screen readers.
 */
private val copyCodeIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.ContentCopy,
        contentDescription = "Copy code",
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSecondaryContainer,
    )
}
