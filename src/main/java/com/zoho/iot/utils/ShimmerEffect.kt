/*
 * Draws grey placeholder skeletons for screens that are still loading. rememberShimmerBrush builds
 * a diagonal gradient whose position is moved by an endlessly repeating animation, and ShimmerBox
 * paints a box with that brush. The list, single-bar and table layouts arrange ShimmerBox
 * instances into rough copies of the real content. Every ShimmerBox asks for its own brush, so
 * each box runs its own animation.
 */
package com.zoho.iot.utils

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The colour defaults read MaterialTheme, so they resolve to the current theme's surface colours.
 * The default list begins and ends with the same colour, so only the middle stop shows as a moving
 * band.
 */
@Composable
fun rememberShimmerBrush(
    colors: List<Color> = listOf(
        MaterialTheme.colorScheme.surfaceContainerHighest,
        MaterialTheme.colorScheme.surfaceContainerHigh,
        MaterialTheme.colorScheme.surfaceContainerHighest
    ),
    durationMillis: Int = 1000
): Brush {
    // The transition is remembered, so recompositions keep the running animation rather than
    // starting a new one.
    val transition = rememberInfiniteTransition(label = "shimmer_transition")
    // translate rises linearly from 0 to 1000 pixels in each durationMillis period, then jumps
    // back to 0 because of Restart.
    val translate by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_anim"
    )
    // The gradient runs along the diagonal from (t, t) to (t+200, t+200) in the box's own pixel
    // space. For example, at t = 500 the band spans 500 to 700 on both axes. Outside the band the
    // edge colour is stretched out, and both edges share one colour.
    return Brush.linearGradient(
        colors = colors,
        start = Offset(translate, translate),
        end = Offset(translate + 200f, translate + 200f)
    )
}

@Composable
fun ShimmerBox(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(8.dp)) {
    // The brush is added after the caller's modifier, so it fills the area left after any caller
    // padding or clip.
    Box(
        modifier = modifier.background(rememberShimmerBrush(), shape = shape)
    )
}

@Composable
fun DashBoardShimmerList() {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Five placeholder rows are shown; SpaceBetween pushes the text bar to the start and the
        // square to the end.
        items(5) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                ShimmerBox(Modifier.width(120.dp).height(16.dp))
                ShimmerBox(
                    Modifier.width(24.dp).height(24.dp),
                    shape = RoundedCornerShape(4.dp)
                )
            }
        }
    }
}

@Composable
fun CustomViewShimmer() {
    Row(
        modifier = Modifier.width(200.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // With only one child, the bar fills the full 200dp width of the row.
        ShimmerBox(Modifier.fillMaxWidth().height(16.dp))
    }
}

@Composable
fun LocationShimmerList() {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // This layout matches the dashboard list but shows ten rows.
        items(10) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                ShimmerBox(Modifier.width(120.dp).height(16.dp))
                ShimmerBox(
                    Modifier.width(24.dp).height(24.dp),
                    shape = RoundedCornerShape(4.dp)
                )
            }
        }
    }
}

/**
 * With the defaults this gives 6 × 4 = 24 cells. Each row is 60dp tall (48 + 2 × 6), inside 30dp
 * of outer padding. If rows or cols is zero or less, repeat draws nothing.
 */
@Composable
fun ReportTableShimmer(
    rows: Int = 6,
    cols: Int = 4,
    cellHeight: Dp = 48.dp
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(30.dp)
    ) {
        repeat(rows) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
            ) {
                repeat(cols) {
                    // weight(1f) gives each cell an equal share of the row. The 4dp horizontal
                    // padding comes before the brush, so neighbouring cells end up 8dp apart.
                    ShimmerBox(
                        modifier = Modifier
                            .weight(1f)
                            .height(cellHeight)
                            .padding(horizontal = 4.dp)
                            .clip(RoundedCornerShape(4.dp))
                    )
                }
            }
        }
    }
}
