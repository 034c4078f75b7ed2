/*
 * Draws a "LIVE" badge: a small red dot with a white outline, a 2dp gap, then the word LIVE in the
 * theme's onSurface colour, all in one row centred vertically. Callers may pass a modifier and
 * text style. The default modifier gives a 50dp by 50dp area with 8dp end padding, but passing any
 * modifier replaces that whole chain, so the caller must supply its own size.
 */
package com.zoho.iot.deviceList.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

@Composable
fun LiveIndicationComposableUi(
    modifier: Modifier = Modifier
        .width(50.dp)
        .height(50.dp)
        .padding(end = 8.dp),
    style: TextStyle = MaterialTheme.typography.titleSmall
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 20dp corner radius is more than half the 10dp size, so the dot is drawn as a circle.
        // The border comes after the background in the chain, so the white ring is drawn on top of
        // the red fill.
        Box(
            modifier = Modifier
                .size(10.dp)
                .background(Color.Red, RoundedCornerShape(20.dp))
                .border(1.dp, Color.White, RoundedCornerShape(20.dp))
        )
        Spacer(Modifier.width(2.dp))
        Text(
            text = "LIVE",
            color = MaterialTheme.colorScheme.onSurface,
            style = style,
        )
    }
}
