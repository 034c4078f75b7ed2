/*
 * Renders the text for a dashboard measure in Compose. One composable builds a two-span annotated
 * string: a bold, formatted value followed by a smaller, dimmer unit. The other shows a name
 * clipped with an ellipsis. Both draw their secondary text at 70% alpha of the theme's onSurface
 * color, so they follow the active color scheme.
 */
package com.zoho.iot.dashboard_mvi.image_layout.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.getValueFormatDataString

@Composable
fun MeasureValueTextUi(
    value: String,
    unit: String,
    valueFontSize: TextUnit = 14.sp,
    unitFontSize: TextUnit = 10.sp,
    dataType: String
) {
    val formattedText = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = valueFontSize,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.roboto_bold))
            )
        ) {
            // The raw value is passed through getValueFormatDataString with dataType before it is
            // appended, so callers pass the unformatted value string.
            append(getValueFormatDataString(value, dataType))
        }

        // With value "25" and unit "kg", the result is the formatted value, a space, "kg", then
        // one more trailing space.
        append(" ")

        withStyle(
            SpanStyle(
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                fontSize = unitFontSize,
                fontWeight = FontWeight.Medium
            )
        ) {
            append(unit)
        }
        append(" ")
    }

    // Each span sets its own color, size and weight on top of labelSmall, so the base style
    // supplies only the remaining attributes.
    Text(
        text = formattedText,
        style = MaterialTheme.typography.labelSmall
    )
}

@Composable
fun MeasureNameTextUi(
    name: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 12.sp,
    maxLines: Int = 1,
    style: TextStyle = MaterialTheme.typography.titleSmall
) {
    // The first positional argument of TextStyle.copy is color, so the dimmed onSurface color
    // replaces the style's color and fontSize overrides its size. With the default maxLines of 1,
    // a long name is cut with an ellipsis.
    Text(
        text = name, modifier = modifier, overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style = style.copy(
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
            fontSize = fontSize
        )
    )
}
