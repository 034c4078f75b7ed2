package com.zoho.iot.deviceList.views.compose_views.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

/**
 * The confirmation dialog of the program's screens: a title, a message and a confirm and a
 * dismiss button. Without a confirm action it is an information dialog with one OK button.
 * The screens name the actions and texts in several ways; each name below is one of them.
 */
@Composable
fun ShowConfirmation(
    title: String,
    message: String? = null,
    description: String? = null,
    icon: Int? = null,
    onDismiss: (() -> Unit)? = null,
    onBackPress: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    onContinue: (() -> Unit)? = null,
    onConfirmClick: (() -> Unit)? = null,
    confirmButtonText: String? = null,
    continueMsg: String? = null,
    confirmTxt: String? = null,
    dismissButtonText: String? = null,
    cancelMsg: String? = null,
    dismissTxt: String? = null
) {
    val dismiss = onDismiss ?: onBackPress ?: {}
    val confirm = onConfirm ?: onContinue ?: onConfirmClick
    AlertDialog(
        onDismissRequest = dismiss,
        icon = icon?.let { { Icon(painter = painterResource(id = it), contentDescription = null) } },
        title = { Text(text = title, style = MaterialTheme.typography.titleLarge) },
        text = (message ?: description)?.let { { Text(text = it, style = MaterialTheme.typography.bodyMedium) } },
        confirmButton = {
            if (confirm != null) {
                TextButton(onClick = confirm) {
                    Text(text = confirmButtonText ?: continueMsg ?: confirmTxt ?: "Confirm")
                }
            } else {
                TextButton(onClick = dismiss) { Text(text = "OK") }
            }
        },
        dismissButton = if (confirm != null) {
            {
                TextButton(onClick = dismiss) {
                    Text(text = dismissButtonText ?: cancelMsg ?: dismissTxt ?: "Cancel")
                }
            }
        } else null
    )
}
