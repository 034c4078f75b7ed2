/*
 * Draws one client portal as a tappable outlined card with a round badge and the portal name below
 * it. The badge loads recordImage from its URL when there is one, and otherwise shows the name's
 * first letters. The caller decides which card is selected and what a tap does; the card only
 * changes its border to show isSelected.
 */
package com.zoho.iot.clientlist

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zoho.iot.utils.IOTUtils

/**
 * One client portal cell of the client list grid: its image (or its initials) and its name; the
 * selected cell gets the primary colour border.
 */
@Composable
internal fun ClientGridItem(
    client: ClientPortalItem,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The whole card, padding included, takes the click. Selection changes both the border width
    // (2 dp against 1 dp) and its colour.
    OutlinedCard(
        modifier = Modifier
            .padding(6.dp)
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(
            if (isSelected) 2.dp else 1.dp,
            if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(MaterialTheme.colorScheme.secondaryContainer, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Both a null and an empty recordImage fall back to the initials, so a blank image
                // field never starts a load.
                if (client.recordImage.isNullOrEmpty()) {
                    Text(
                        text = IOTUtils.getFirstLetters(client.name),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        style = MaterialTheme.typography.titleMedium
                    )
                } else {
                    // The image gets the same 48 dp as the circle, but only the background is
                    // drawn circular; the image itself is not clipped.
                    AsyncImage(
                        model = client.recordImage,
                        contentDescription = client.name,
                        modifier = Modifier.size(48.dp)
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // Long names wrap to at most two lines and end in an ellipsis, so cards in a row keep
            // a similar height.
            Text(
                text = client.name,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
