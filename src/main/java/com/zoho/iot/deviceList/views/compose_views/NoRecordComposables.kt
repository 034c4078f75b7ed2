/*
 * Shows the "no records" message in two sizes of space. StatelessNoRecordComposable centres the
 * text in a padded, full-width box, and ShowEmptyScreen places that same composable in the middle
 * of all the space it is given.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

/**
 * The message shown in place of a list that has no records.
 */
@Composable
fun StatelessNoRecordComposable(message: String = stringResource(R.string.no_result_found)) {
    // The full width together with centred content keeps the message in the middle horizontally,
    // and the 24 dp padding keeps it away from the edges.
    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        // Centred text alignment matters when a long message wraps; the box's alignment only
        // positions the text block as a whole.
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * A whole page with nothing to show.
 */
@Composable
fun ShowEmptyScreen() {
    // Filling all the space centres the message vertically as well.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // No argument is passed, so the default no_result_found string is shown.
        StatelessNoRecordComposable()
    }
}
