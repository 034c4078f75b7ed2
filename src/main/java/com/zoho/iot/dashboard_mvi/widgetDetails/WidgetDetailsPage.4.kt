package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LiveUI

/**
 * Shows the live status; liveDataReceived is passed unchanged to LiveUI.
 */
@Composable
fun LiveIndicator(modifier: Modifier = Modifier, liveDataReceived: Boolean) {

    // Only top and end padding are applied, keeping the indicator flush with the start edge of its
    // parent.
    Box(
        modifier = modifier
            .padding(start = 0.dp, top = 16.dp, end = 24.dp, bottom = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        LiveUI(liveDataReceived)
    }
}

@Composable
fun TimePeriodButton(title: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    OutlinedCard(
        onClick = onClick,
        modifier = modifier,
        // Corner size in percent, giving a pill shape
        shape = RoundedCornerShape(60),
        colors = CardDefaults.outlinedCardColors(
            containerColor = MaterialTheme.colorScheme.inverseSurface
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    ) {
        // The row fills the card height and centres content vertically, so the caller's modifier
        // decides the button height.
        Row(
            Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .padding(start = 14.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title stays on one line and is cut with an ellipsis instead of wrapping, so a long
            // label never grows the pill taller.
            Text(
                title,
                Modifier.wrapContentWidth(),
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Spacer(Modifier.width(6.dp))
            // The chevron sits after the title with a 6 dp gap; its content description is a fixed
            // English string read by accessibility services.
            Icon(
                painterResource(id = R.drawable.cheveron_down),
                contentDescription = "Select Time Period",
                tint = MaterialTheme.colorScheme.onSurface

            )
        }
    }
}
