/*
 * Measures a constraint layout by passing the constraints, layout direction, constraint set and
 * optimization level to the measurer, then reports the returned size and places children through a
 * placement block. Reading the two states makes this measurement run again whenever either state
 * changes.
 */
package com.zoho.iot.customdateui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Any>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // performMeasure fills this map with each measurable's placeable. The same map goes to the
        // placement block, so placement reuses these results instead of measuring again.
        val usedSize = LinkedHashMap<Measurable, Placeable>()

        // Reading these states makes this measurement observe their changes.
        contentTracker.value

        val size =
            measurer.performMeasure(
                constraints,
                layoutDirection,
                constraintSet,
                measurables,
                usedSize,
                optimizationLevel,
            )

        // Read after measuring. When the remeasure action flips this flag, the measurement is
        // invalidated and this policy runs again.
        remeasureRequesterState.value

        return layout(
            size.width,
            size.height,
            placementBlock = ConstraintLayoutPlacementBlock(measurer, measurables, usedSize),
        )
    }
}
