/*
 * Shows two Compose dialogs that block the current screen: a loader with a spinner centred in a
 * small rounded box, and an alert with a title, an error message and one OK button. The caller
 * decides when each is composed and supplies onDismiss. The loader ignores back presses and
 * outside taps, so it stays up until the caller stops composing it. The alert sends its button and
 * every dismiss request to onDismiss.
 */
package com.zoho.iot.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The colour defaults read MaterialTheme at the call site. With the default sizes, a 36 dp spinner
 * sits in a 100 dp box, leaving (100 - 36) / 2 = 32 dp on each side.
 */
@Composable
fun LoaderUponScreenComposable(
    onDismiss: () -> Unit,
    loaderBoxSizeInDp: Dp = 100.dp,
    loaderSizeInDp: Dp = 36.dp,
    trackColor: Color = MaterialTheme.colorScheme.primaryContainer,
    loaderColor: Color = MaterialTheme.colorScheme.primary
) {
    // With both flags false, neither back presses nor outside taps call onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false, // no back behaviour
            dismissOnClickOutside = false // no side click cancel
        )
    ) {
        Box(
            modifier = Modifier
                .size(loaderBoxSizeInDp)
                .background(
                    MaterialTheme.colorScheme.surfaceContainer,
                    RoundedCornerShape(8.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // No progress value is passed, so the spinner is indeterminate and keeps turning while
            // it is shown.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(loaderSizeInDp),
                color = loaderColor,
                strokeWidth = 2.dp,
                trackColor = trackColor
            )
        }
    }
}

@Composable
fun ErrorUponScreenComposable(
    onDismiss: () -> Unit,
    error: String,
    title: String,
) {
    // The OK button and any dismiss request both call onDismiss, and the title is limited to one
    // line.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                content = {
                    Text(
                        TranslateText("ok"), /* localized */
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            )
        },
        title = {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge
            )
        },
        text = {
            Text(
                text = error,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        },
        containerColor = MaterialTheme.colorScheme.surfaceContainer
    )
}
