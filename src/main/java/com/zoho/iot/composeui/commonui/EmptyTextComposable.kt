/*
 * Shows one centred line of text, in the muted onSurfaceVariant colour, where a list has no
 * entries. It defaults to the no_result_found string.
 */
package com.zoho.iot.composeui.commonui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

/** The line shown in place of a list that loaded without entries. */
@Composable
fun EmptyTextComposable(text: String = stringResource(R.string.no_result_found)) {
    // The Box fills only the width, with 24 dp above and below, so it sits inline in a list
    // instead of filling the screen.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
