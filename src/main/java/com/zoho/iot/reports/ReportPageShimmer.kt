/*
 * Draws a placeholder report table made of rounded gray cells that share one animated gradient
 * brush. The table composable creates the brush once and passes it to every cell, so all cells
 * shimmer in step. The header, body and footer rows each draw one cell per entry in headerTitles,
 * and the title text itself is never shown.
 */
package com.zoho.iot.reports

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun rememberFacebookShimmer(): Brush {
    val transition = rememberInfiniteTransition(label = "fbShimmer")
    // The value rises linearly from 0 to 1000 over 12 seconds, then jumps back to 0 because of
    // RepeatMode.Restart. For example, at 6000 ms it reads 500.
    val xShift = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 12000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "fbAnim"
    )

    // The start stays at the origin while the end slides down the diagonal to (xShift, xShift), so
    // the gradient band stretches over time. Reading xShift.value here makes every caller
    // recompose on each animation frame.
    return Brush.linearGradient(
        colors = listOf(
            Color.LightGray.copy(alpha = 0.6f),
            Color.Gray.copy(alpha = 0.3f),
            Color.LightGray.copy(alpha = 0.6f)
        ),
        start = Offset.Zero,
        end = Offset(xShift.value, xShift.value)
    )
}

@Composable
fun ReportTableFacebookShimmer(
    headerTitles: List<String> = listOf("Time", "Water", "Water Flow DP", "Energy 1", "Energy 2"),
    rows: Int = 12,
    footerRows: Int = 8,
    cellHeight: Dp = 44.dp
) {
    // One brush for the whole table keeps all cells on the same animation phase.
    val brush = rememberFacebookShimmer()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF6F8FB)) // light background
    ) {
        // Header Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        ) {
            headerTitles.forEach {
                // Padding comes before clip and background, so the painted area is 172dp wide,
                // leaving an 8dp gap between neighbouring cells.
                Box(
                    modifier = Modifier
                        .width(180.dp)
                        .height(36.dp)
                        .padding(horizontal = 4.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(brush)
                )
            }
        }

        // Body Rows
        repeat(rows) {
            // With rows set to 0 or less, repeat runs no iterations and no body rows are drawn.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
            ) {
                headerTitles.forEach {
                    Box(
                        modifier = Modifier
                            .width(180.dp)
                            .height(cellHeight)
                            .padding(horizontal = 4.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(brush)
                    )
                }
            }
        }

        // Footer Rows
        repeat(footerRows) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
            ) {
                headerTitles.forEach {
                    // The extra 6dp of vertical padding makes footer bars 12dp shorter than body
                    // cells. With the default 44dp cellHeight, 32dp is painted.
                    Box(
                        modifier = Modifier
                            .width(180.dp)
                            .height(cellHeight)
                            .padding(horizontal = 4.dp, vertical = 6.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(brush)
                    )
                }
            }
        }
    }
}
