package io.github.cynolia.circularseekbar

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import kotlin.math.min

/**
 * Lays the content out as a square whose side is the smaller of the largest width and height
 * allowed; an unbounded side gives way to the bounded one.
 */
fun Modifier.fillMinDimension(): Modifier = this.layout { measurable, constraints ->
    val side = when {
        constraints.hasBoundedWidth && constraints.hasBoundedHeight -> min(constraints.maxWidth, constraints.maxHeight)
        constraints.hasBoundedWidth -> constraints.maxWidth
        constraints.hasBoundedHeight -> constraints.maxHeight
        else -> min(constraints.minWidth, constraints.minHeight)
    }
    val placeable = measurable.measure(Constraints.fixed(side, side))
    layout(side, side) { placeable.place(0, 0) }
}
