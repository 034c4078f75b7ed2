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

/**
 * Preview content showing one band of each kind stacked with 12dp gaps; every action handler is
 * empty, so tapping a button does nothing here.
 */
internal val bandPreview: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Two actions here show how a band lays out more than one button.
        InfoBand(
            title = "Heads up!",
            description = "Your trial ends in 3 days. Upgrade now to keep your data.",
            actions = listOf(
                BandAction("Upgrade") {},
                BandAction("Remind me later") {}
            )
        )
        SuccessBand(
            title = "Payment received",
            description = "₹2,499 has been added to your wallet.",
            actions = listOf(BandAction("View receipt") {})
        )
        WarningBand(
            title = "Storage nearing limit",
            description = "You're at 92% of your plan. Clean up large files.",
            actions = listOf(BandAction("Manage storage") {})
        )
        ErrorBand(
            title = "Sync failed",
            description = "Could not reach the server. Check your connection and retry.",
            actions = listOf(BandAction("Retry") {})
        )
        // Custom bands pass their own background, border, accent and icon, with colors as
        // 0xAARRGGBB (0xFF prefix means fully opaque); only this band gets onDismiss, so it alone
        // is expected to offer dismissal.
        Band(
            type = BandType.Custom(
                background = Color(0xFF1E1B4B), // Dark indigo background
                border = Color(0xFFEDE9FE), // Light violet border
                accent = Color(0xFFA78BFA), // Violet accent
                icon = Icons.Outlined.Info
            ),
            title = "Launch promo",
            description = "Get 30% off Pro — limited time only.",
            actions = listOf(BandAction("Grab deal") {}),
            onDismiss = {}
        )
    }
}
