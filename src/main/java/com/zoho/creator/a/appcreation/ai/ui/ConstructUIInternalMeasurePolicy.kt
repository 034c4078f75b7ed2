/*
 * Measure policy that hands both measuring and placing of the children to a Measurer2 with an
 * inline-DSL constraint set and an optimization level. It reads contentTracker and
 * remeasureRequesterState during measure, so a write to either can trigger a new measure pass.
 * ConstructUIInternalRemeasure toggles the second of these.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2
import java.util.LinkedHashMap

class ConstructUIInternalMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // A new map is built on every pass. The same map is passed to performMeasure and then to
        // performLayout, so placement works on this pass's placeables.
        val placeables = LinkedHashMap<Measurable, Placeable>()
        // The value itself is unused. Only the read matters, because it registers this state as a
        // measure dependency.
        contentTracker.value
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )
        remeasureRequesterState.value // observe state for remeasure request
        // The layout size comes from performMeasure, and placement is delegated back to the same
        // measurer.
        return layout(layoutSize.width, layoutSize.height) {
            measurer.performLayout(this@layout, measurables, placeables)
        }
    }
}
