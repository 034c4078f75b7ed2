package com.zoho.iot.composeui.commonui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zoho.iot.R

// Composable function for a row containing text and an icon
@Composable
fun ComposeRowTextAndIcon(text: String, iconRes: Int) {
    // Row containing the text and icon with a weight and spacing between them
    Row(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround
    ) {
        /* Text composable with a weight modifier to push the icon to the end, wrapping
        onto at most two lines if the text is too long */
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 2,
            modifier = Modifier
                .weight(1f)
        )

        // Icon composable
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier
                .size(18.dp)
        )
    }
}

/**
 * Preview only; it needs the acknowledge drawable to exist in resources, or the preview fails to
 * render.
 */
@Preview
@Composable
fun ComposeRowTextAndIconPreview() {
    ComposeRowTextAndIcon("Acknowledge", R.drawable.acknowledge)
}
