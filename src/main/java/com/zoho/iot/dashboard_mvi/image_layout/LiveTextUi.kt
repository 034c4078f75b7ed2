/*
 * Draws a live-status marker: a filled, outlined circle, followed by a text label when showText is
 * true. The two sit side by side in a Row and are centred vertically. The caller's modifier and
 * circle parameters style only the circle, and the label takes its own colour, style and font
 * size.
 */
package com.zoho.iot.dashboard_mvi.image_layout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LiveTextUi(
    modifier: Modifier = Modifier,
    showText: Boolean = true,
    text: String = "Live",
    fontSize: TextUnit = 10.sp,
    fontColor: androidx.compose.ui.graphics.Color= MaterialTheme.colorScheme.onSurfaceVariant,
    style: TextStyle = MaterialTheme.typography.displayMedium,
    circleSize: Dp = 12.dp,
    circleColor: androidx.compose.ui.graphics.Color = Color.Red,
) {

    Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {

        // The caller's modifier is applied to this Box, not to the Row, so any modifier passed in
        // acts on the circle alone.
        Box(
            modifier = modifier
                .size(circleSize)
                .background(
                    color = circleColor,
                    shape = CircleShape
                )
                .border(
                    width = 0.2.dp,
                    color = MaterialTheme.colorScheme.outline,
                    shape = CircleShape
                )
                .padding(horizontal = 5.dp, vertical = 0.dp)
        )

        // When showText is false only the circle is drawn, so the Row is just the circle's size.
        if (showText) {
            // fontSize replaces the size carried by style through copy, so the 10.sp default wins
            // over the displayMedium size; the 5.dp vertical padding adds height above and below
            // the label.
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 5.dp),
                color = fontColor,
                style = style.copy(fontSize = fontSize)
            )
        }
    }

}
