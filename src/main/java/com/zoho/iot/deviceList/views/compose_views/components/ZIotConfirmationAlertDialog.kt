package com.zoho.iot.deviceList.views.compose_views.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * A yes/no dialog whose message and button texts are string resources: [onConfirm] for the
 * positive button, [onDismiss] for the negative one and for a tap outside.
 */
@Composable
fun ZIotConfirmationAlertDialog(
    title: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    titleText: Int,
    positiveText: Int,
    negativeText: Int
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title, style = MaterialTheme.typography.titleLarge) },
        text = { Text(text = stringResource(titleText), style = MaterialTheme.typography.bodyMedium) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(text = stringResource(positiveText)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(text = stringResource(negativeText)) } }
    )
}
