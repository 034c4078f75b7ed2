/*
 * Builds a Compose shape of evenly spaced, full-height rectangles across the width, so filling it
 * draws a dotted line. Each dot is half of one step wide, and the step is stretched so the dots
 * end exactly at the right edge.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

data class DottedShape(
    val step: Dp
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ) = Outline.Generic(
        path = Path().apply {
            val stepPx = with(density) { step.toPx() }
            // Rounding the count and then dividing the width by it makes the dots fill the width
            // exactly. For example, width 100px with step 30px gives 3.33, which rounds to 3, so
            // each step is 33.33px and each dot is 16.67px. If the width is under half a step, the
            // count is 0 and the loop adds nothing.
            val stepCount = (size.width / stepPx).roundToInt()
            val actualStep = size.width / stepCount
            val actualDotWidth = actualStep / 2
            val dotSize = size.copy(width = actualDotWidth)

            for (i in 0 until stepCount) {
                addRect(
                    Rect(
                        offset = Offset(x = i * actualStep, y = 0f),
                        size = dotSize,
                    ),
                )
            }
            close()
        }
    )
}
