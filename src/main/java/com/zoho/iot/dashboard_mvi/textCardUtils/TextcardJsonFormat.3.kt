package com.zoho.iot.dashboard_mvi.textCardUtils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shows a text that can be expanded or collapsed, with an animated body and a
// View More / View Less toggle that appears only when the text overflows.
@Composable
fun ExpandableTextWithAnimationOne(
    text: String,
    minimizedMaxLines: Int = 3,
    isTextBlack: Boolean = true,
    textColor: Color = MaterialTheme.colorScheme.onSurface
) {
    // These states are remembered without a key on text, so expansion persists when a new text
    // arrives.
    var isExpanded by remember { mutableStateOf(false) }
    var isOverflowing by remember { mutableStateOf(false) }
    // Mirrors isOverflowing and is rewritten on every layout of the hidden text, so the toggle
    // follows changes in text or width.
    var showToggle by remember { mutableStateOf(false) }

    Column(modifier = Modifier.padding(16.dp)) {
        // This hidden copy is always laid out with minimizedMaxLines, so overflow is measured even
        // while the expanded body is showing and the collapsed text is animating away.
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = minimizedMaxLines,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { res: TextLayoutResult ->
                isOverflowing = res.hasVisualOverflow
                showToggle = isOverflowing
            },
            modifier = Modifier
                .alpha(0f)  // Invisible, but still measurable
                .height(0.dp) // Collapse the height
        )

        // The two AnimatedVisibility blocks use opposite flags, so during a toggle one body exits
        // while the other enters.
        AnimatedVisibility(visible = isExpanded) {
            AnimatedTextContent(text, isTextBlack, textColor, this@AnimatedVisibility)
        }

        // Square-off effect (ending with "...")
        AnimatedVisibility(visible = !isExpanded) {
            // The font size depends on character count: 21 characters give 12.sp, and 20 give
            // 16.sp.
            Text(
                text = text,
                style = MaterialTheme.typography.displayMedium.copy(
                    fontSize = if (text.length > 20) 12.sp else 16.sp,
                    color = if (isTextBlack) textColor else Color.White
                ),
                maxLines = minimizedMaxLines,
                overflow = TextOverflow.Ellipsis
            )
        }

        // Short texts that fit within minimizedMaxLines never show the toggle, so they cannot be
        // expanded.
        if (showToggle) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = if (isExpanded) "View Less" else "View More",
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.clickable { isExpanded = !isExpanded },
                style = MaterialTheme.typography.displayMedium.copy(
                    fontSize = if (text.length > 20) 12.sp else 16.sp,
                    color = if (isTextBlack) textColor else Color.White
                )
            )
        }
    }
}
