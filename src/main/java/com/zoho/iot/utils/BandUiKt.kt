/*
 * Draws coloured message bands in Jetpack Compose. Band is the single renderer: it takes
 * background, foreground and accent colours and an optional default icon from a BandType. It lays
 * out an icon, title and message row, an optional close button and a right-aligned row of action
 * buttons. The Info, Success, Warning and Error functions only fix the type and forward every
 * other argument, and bandPreview stacks one of each plus a custom-coloured band.
 */
package com.zoho.iot.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Renders five sample bands in a full-width column, 12 dp apart; only the last passes onDismiss,
 * so only it shows a close button.
 */
internal val bandPreview: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        InfoBand(
            title = "Heads up!",
            message = "Your trial ends in 3 days. Upgrade now to keep your data.",
            actions = listOf(
                BandAction("Upgrade") {},
                BandAction("Remind me later") {}
            )
        )
        SuccessBand(
            title = "Payment received",
            message = "₹2,499 has been added to your wallet.",
            actions = listOf(BandAction("View receipt") {})
        )
        WarningBand(
            title = "Storage nearing limit",
            message = "You're at 92% of your plan. Clean up large files.",
            actions = listOf(BandAction("Manage storage") {})
        )
        ErrorBand(
            title = "Sync failed",
            message = "Could not reach the server. Check your connection and retry.",
            actions = listOf(BandAction("Retry") {})
        )
        // Custom supplies the colours and icon directly instead of taking them from a predefined
        // type.
        Band(
            type = BandType.Custom(
                bg = Color(0xFF1E1B4B), // Dark indigo background
                fg = Color(0xFFEDE9FE), // Light violet border
                ac = Color(0xFFA78BFA), // Violet accent
                icon = Icons.Outlined.Info
            ),
            title = "Launch promo",
            message = "Get 30% off Pro — limited time only.",
            actions = listOf(BandAction("Grab deal") {}),
            onDismiss = {}
        )
    }
}

/**
 * A message band: an icon, a title, a message, its action buttons and, when onDismiss is given, a
 * close button; the type gives its colours.
 */
@Composable
fun Band(
    type: BandType,
    title: String,
    message: String,
    actions: List<BandAction> = emptyList(),
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null
) {
    // One shape is shared by background and border so the fill and the 1 dp outline follow the
    // same 8 dp corners.
    val shape = RoundedCornerShape(8.dp)
    // Background and border come before padding, so the 12 dp padding sits inside the coloured,
    // outlined area rather than outside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(type.background, shape)
            .border(1.dp, type.accent, shape)
            .padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // When the type has no default icon, both the icon and its 8 dp spacer are skipped, so
            // the text starts at the left edge.
            type.defaultIcon?.let {
                Icon(it, contentDescription = null, tint = type.accent, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
            }
            // Weight 1 gives the text column all width left after the icon and close button,
            // keeping the close button pinned to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                // An empty title drops the title line entirely, while the message is always drawn,
                // even when empty.
                if (title.isNotEmpty()) {
                    Text(title, color = type.foreground, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                }
                Text(message, color = type.foreground, fontSize = 13.sp)
            }
            // A null onDismiss means no close button is drawn.
            if (onDismiss != null) {
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Outlined.Close, contentDescription = "Dismiss", tint = type.foreground)
                }
            }
        }
        // With no actions the second row is not composed at all, so no empty gap appears below the
        // text.
        if (actions.isNotEmpty()) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Buttons appear right-aligned in list order, each with its label and optional
                // leading icon tinted in the accent colour.
                actions.forEach { action ->
                    TextButton(onClick = action.onClick) {
                        action.leadingIcon?.let {
                            Icon(it, contentDescription = null, tint = type.accent, modifier = Modifier.size(16.dp))
                            Spacer(Modifier.width(4.dp))
                        }
                        Text(action.label, color = type.accent)
                    }
                }
            }
        }
    }
}

@Composable
fun InfoBand(title: String, message: String, actions: List<BandAction> = emptyList(), modifier: Modifier = Modifier, onDismiss: (() -> Unit)? = null) =
    Band(BandType.Info, title, message, actions, modifier, onDismiss)

@Composable
fun SuccessBand(title: String, message: String, actions: List<BandAction> = emptyList(), modifier: Modifier = Modifier, onDismiss: (() -> Unit)? = null) =
    Band(BandType.Success, title, message, actions, modifier, onDismiss)

@Composable
fun WarningBand(title: String, message: String, actions: List<BandAction> = emptyList(), modifier: Modifier = Modifier, onDismiss: (() -> Unit)? = null) =
    Band(BandType.Warning, title, message, actions, modifier, onDismiss)

@Composable
fun ErrorBand(title: String, message: String, actions: List<BandAction> = emptyList(), modifier: Modifier = Modifier, onDismiss: (() -> Unit)? = null) =
    Band(BandType.Error, title, message, actions, modifier, onDismiss)
