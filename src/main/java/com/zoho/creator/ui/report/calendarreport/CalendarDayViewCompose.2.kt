package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle

// Composables that draw event text, the day timeline and the current-time label.
object CalendarDayViewCompose {
    @Composable
    fun ConstructTextForEvents(name: String, textColor: Int, modifier: Modifier, textStyle: TextStyle) {
        var hasVisualOverflow by remember { mutableStateOf(false) }
        // Stays 0 until the first layout reports a width, so the gradient only gets real bounds
        // after measuring.
        var overflowTextWidth by remember { mutableFloatStateOf(0.0f) }
        // Fades the text out towards its end once it no longer fits on one line
        val overflowTextBrush = Brush.horizontalGradient(
                colors = listOf(textColor.toComposeColor(), textColor.toComposeColor().copy(alpha = 0.3f)),
                startX = overflowTextWidth * 0.5f,
                endX = overflowTextWidth
            )
        // Writing state in onTextLayout triggers a second composition: the first pass uses the
        // plain style, and the brush is applied only once overflow has been measured.
        Text(
                text = name,
                modifier = modifier,
                color = Color(textColor),
                onTextLayout = {textLayoutResult: TextLayoutResult ->
                    hasVisualOverflow = textLayoutResult.hasVisualOverflow
                    overflowTextWidth = textLayoutResult.size.width.toFloat()
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = if (hasVisualOverflow) textStyle.copy(
                    brush = overflowTextBrush
                ) else textStyle
            )
    }

    @Composable
    fun ShowTimeLine(zcNewTheme: ZCNewTheme, index: Int, isLastIndex: Boolean) {
        // Every timeline row is a fixed 60 dp tall, with its label centred vertically at the end
        // edge.
        Box(modifier = Modifier.height(60.dp)) {
            val text = interpretTime(index, isLastIndex)
            val textStyle = zcNewTheme.typography.bodySmall.medium.toComposeM3FontStyle()
            Text(
                text = text,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterEnd),
                color = zcNewTheme.neutralColor.text.bold.toComposeColor(),
                style = textStyle,
            )
        }
    }

    @Composable
    fun ShowCurrentTimeText(hour24: Int, minute: Int, offset: Float) {
        Text(
            text = convert24into12Format(hour24, minute),
            modifier = Modifier
                .offset(x = 5.1f.dp, y = (offset - 4f).dp),
            color = Color.Red,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    @Composable
    fun ShowCurrentTimeText(newTheme: ZCNewTheme, hour24: Int, minute: Int, offsetxy: IntOffset) {

        val textStyle = newTheme.typography.bodyExtraSmall.semiBold.toComposeM3FontStyle()

        // offsetxy is in pixels and is read at placement, so a moving offset doesn't recompose the
        // text.
        Text(
            text = convert24into12Format(hour24, minute),
            modifier = Modifier
                .padding(start = 16.dp)
                .offset { offsetxy },
            color = newTheme.primaryColor.border.default.toComposeColor(),
            style = textStyle
        )
    }
}
