package com.zoho.iot.dashboard_mvi.textCardUtils

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * The whole text of an expanded text card, shown inside the card's AnimatedVisibility: the same
 * style as the collapsed text (12 sp past 20 characters, else 16 sp; textColor on a light card,
 * white otherwise) without a line limit.
 */
@Composable
fun AnimatedTextContent(
    text: String,
    isTextBlack: Boolean,
    textColor: Color,
    scope: AnimatedVisibilityScope
) {
    Text(
        text = text,
        style = MaterialTheme.typography.displayMedium.copy(
            fontSize = if (text.length > 20) 12.sp else 16.sp,
            color = if (isTextBlack) textColor else Color.White
        )
    )
}
