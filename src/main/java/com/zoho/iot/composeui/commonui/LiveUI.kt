/*
 * Shows a small "Live" label with a coloured dot whose colour comes only from isLive. The text and
 * its styling stay the same in both states, so the dot alone shows whether the stream is running.
 */
package com.zoho.iot.composeui.commonui

import androidx.compose.foundation.background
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The "Live" tag of a widget that streams values: a green dot while the stream runs, a grey one
 * while it is paused.
 */
@Composable
fun LiveUI(isLive: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The 8 dp circle is green while isLive is true and grey otherwise.
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(if (isLive) Color(0xFF34A853) else Color(0xFF9AA0A6), CircleShape)
        )
        // The label is fixed English text at 12 sp bold, so it ignores both string resources and
        // the theme's type scale.
        Text(
            text = "Live",
            modifier = Modifier.padding(start = 4.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
