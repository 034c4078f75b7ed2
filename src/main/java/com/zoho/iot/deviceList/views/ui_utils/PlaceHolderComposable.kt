/*
 * Draws one line of placeholder text in the theme's small label style, and each call can change
 * its wording, font size and colour.
 */
package com.zoho.iot.deviceList.views.ui_utils

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun PlaceHolderComposable(
    text: String = "Search Views",
    fontSize: TextUnit = 14.sp,
    textColor: Color = MaterialTheme.colorScheme.onSurfaceVariant
) {
    Text(
        text = text,
        color = textColor,
        style = MaterialTheme.typography.labelSmall
            .copy(fontSize = fontSize),
    )

}
