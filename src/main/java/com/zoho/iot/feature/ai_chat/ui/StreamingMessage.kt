package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

/**
 * Renders a message while it's being streamed — shows a typing indicator
 * until tokens start arriving, then switches to a blinking-cursor style
 * during streaming, and full [MarkdownMessage] rendering once complete.
 */
@Composable
fun StreamingMessage(
    content: String,
    isStreaming: Boolean,
    onCopyCode: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Only a blank payload during streaming shows the indicator; a blank finished message falls
    // through to markdown rendering, so empty replies never spin forever.
    if (isStreaming && content.isBlank()) {
        // Waiting for the first token — animated dots.
        TypingIndicator(modifier = modifier)
        return
    }

    // Blinking cursor alpha for the streaming tail.
    val infiniteTransition = rememberInfiniteTransition(label = "cursor_blink")
    // The transition is created before the branch so it is remembered in the same slot whether
    // streaming or not, keeping composition order stable when isStreaming flips.
    val cursorAlpha by infiniteTransition.animateFloat(
        initialValue = 1.0f,
        targetValue = 0.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "cursor_alpha",
    )

    if (isStreaming) {
        // While streaming we append a blinking cursor character at the end,
        // using a plain Text (no markdown) so the cursor stays at the tail.
        val cursorColor = MaterialTheme.colorScheme.primary.copy(alpha = cursorAlpha)
        // Plain text is used mid-stream because partial markdown, such as an unclosed code fence,
        // would reflow and flicker on every token.
        Text(
            text = buildAnnotatedString {
                append(content)
                withStyle(
                    SpanStyle(
                        color = cursorColor,
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                ) {
                    // The space keeps the cursor off the last glyph; alpha cycles 1 to 0 over 500
                    // ms and back, so one full blink takes 1 second.
                    append(" ▌")
                }
            },
            modifier = modifier,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface
            ),
        )
    } else {
        // Streaming finished — render full markdown.
        MarkdownMessage(
            text = content,
            onCopyCode = onCopyCode,
            modifier = modifier,
        )
    }
}
