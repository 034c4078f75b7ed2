/*
 * Renders a one-line status pill. It shows only the second value of statusOfDevice, drawn on
 * backgroundColor in the given shape, which is a circle by default. Text is centered and cut with
 * an ellipsis when it does not fit.
 */
package com.zoho.iot.composeui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R

@Composable
fun TextWithBackground(
    modifier: Modifier = Modifier,
    paddingModifier: Modifier = Modifier.padding(horizontal = 5.dp, vertical = 3.dp),
    statusOfDevice: Pair<String, String>,
    fontSize: Float = 14f,
    textColor: Color = Color.White,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
    shape: Shape = CircleShape,
    backgroundColor: Color
) {

    // The fontSize Float is turned into sp here, so the default 14f becomes 14.sp. The font family
    // defaults to the bundled roboto_regular resource.
    val textStyle = TextStyle(
        color = textColor,
        fontSize = fontSize.sp,
        fontFamily = fontFamily,
        lineHeight = 0f.sp
    )

    // The background is applied before paddingModifier, so the padding (5dp by 3dp by default)
    // lies inside the colored shape. The first value of the pair is never shown.
    Text(
        text = statusOfDevice.second,
        modifier = modifier
            .background(backgroundColor, shape)
            .then(paddingModifier),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = textStyle
    )
}
