/*
 * Shows a possibly null string clamped to a line limit, with a tap-to-toggle link below it that
 * expands or collapses the text. Two remembered flags drive it: the text layout callback records
 * whether the collapsed text was cut off, and that decides whether the link appears. Tapping the
 * link flips the expanded flag, which lifts the line limit, and the column animates the height
 * change over 300 ms.
 */
package com.zoho.iot.composeui.commonui

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.tooltip.noRippleClickable

@Composable
fun ExpandableText(
    text: String?,
    style: TextStyle,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    textColor: Color = MaterialTheme.colorScheme.onSurface
) {
    // Both flags are kept across recompositions by remember, but go back to false if this
    // composable leaves the composition and returns.
    var isExpanded by remember { mutableStateOf(false) }
    // Starts false, so no link is drawn until the first layout pass reports overflow.
    var hasOverflow by remember { mutableStateOf(false) }
    // Null, empty and the literal string "null" all show the "---" placeholder instead.
    val displayText = if (!text.isNullOrEmpty() && text != "null") text else "---"
    Column(
        modifier = modifier.animateContentSize(animationSpec = tween(300)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = displayText,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
            onTextLayout = {
                // Only track overflow while collapsed, so the toggle stays visible once expanded
                if (!isExpanded) {
                    hasOverflow = it.hasVisualOverflow
                }
            },
            style = style
        )
        // The link shows while expanded so the text can be collapsed again; with maxLines 1 and
        // text that fits on one line, hasOverflow stays false and no link is drawn.
        if (hasOverflow || isExpanded) {
            val toggleText = if (isExpanded) "Show less" else "Read more"
            Text(
                text = toggleText,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .noRippleClickable { isExpanded = !isExpanded },
                color =  MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.displaySmall.copy(fontSize = 12.sp)
            )
        }
    }
}
