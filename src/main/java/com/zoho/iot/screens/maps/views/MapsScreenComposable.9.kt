package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R

// Draws a circular surface with a centred label.
@Composable
fun CircleContent(
    color : Color,
    text:String,
    modifier: Modifier = Modifier,
) {
    // Zero tonal and shadow elevation keep the fill exactly the given colour with no shadow; the
    // one-pixel white border outlines the circle against the map.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = color,
        contentColor = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, Color.White)
    ) {
        // Surface passes its minimum size down, so this box fills the circle and centres the
        // label.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center,
        ) {
            // The explicit size and weight take precedence over the style; the label is white
            // either way.
            Text(
                text = text,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color.White,
                    fontFamily = FontFamily(Font(R.font.roboto_bold))
                )
            )
        }
    }
}
