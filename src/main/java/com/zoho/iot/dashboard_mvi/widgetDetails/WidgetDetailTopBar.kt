/*
 * Draws the widget detail top bar: a back-arrow icon button that forwards clicks to the caller's
 * callback, then the page title in the theme's large title style at 20 sp.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R

/**
 * The title takes a 0.8 weight share of the row's width left after the icon, and long titles are
 * cut to one line ending in an ellipsis.
 */
@Composable
internal fun WidgetDetailTopBar(
    title: String,
    onBackNavigationClick: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(end = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround
    ) {
        IconButton(onClick = onBackNavigationClick) {
            // Accessibility services read this content description aloud for the back icon.
            Icon(
                painter = painterResource(id = R.drawable.ic_left_arrow),
                contentDescription = "Left Arrow"
            )
        }

        // Widget Detail Page Title
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge.copy(fontSize = 20.sp),
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier
                .padding(0.dp)
                .weight(0.8f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
