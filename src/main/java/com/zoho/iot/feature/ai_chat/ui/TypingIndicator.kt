/*
 * Draws three dots in a row that bounce upward one after another, endlessly. One shared infinite
 * transition drives a 0-to-1 float per dot, and each float lifts its dot by up to 6 dp.
 */
package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun TypingIndicator(
    dotColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    dotSize: Dp = 8.dp,
    modifier: Modifier = Modifier
) {
    val transition = rememberInfiniteTransition(label = "typing_indicator")

    val dots = List(3) { i ->
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = keyframes {
                    durationMillis = 1000

                    0f at 0
                    // Dot 0 peaks at 200 ms and settles by 400 ms; dot 1 peaks at 360, dot 2 at
                    // 520, giving the staggered wave.
                    1f at 200 + i * 160
                    0f at 400 + i * 160
                    // Keeps every dot at rest until 1000 ms, so all three pause together before
                    // Restart begins the next wave.
                    0f at 1000
                },
                repeatMode = RepeatMode.Restart
            ),
            label = "dot_$i"
        )
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        dots.forEach { animatedScale ->
            Box(
                modifier = Modifier
                    .size(dotSize)
                    .graphicsLayer {
                        // Negative Y moves up, so a value of 1 lifts the dot 6 dp; the layer
                        // shifts it at draw time without changing the row's layout.
                        translationY = -animatedScale.value * 6.dp.toPx()
                    }
                    .background(dotColor, CircleShape)
            )
        }
    }
}
