/*
 * A rounded, surface-coloured card holding a spinner, drawn over the screen in a Dialog window.
 */
package com.zoho.iot.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** Blocking progress dialog shown while a sign-out runs; back and outside taps do not close it. */
@Composable
fun ShowLogoutProgress() {
    // onDismissRequest is empty and the properties block back and outside taps, so the dialog
    // leaves only when the caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            // Indeterminate, since no progress value is passed.
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        }
    }
}
