/*
 * Measures and places the children of the completed-screen constraint layout. measure hands sizing
 * to Measurer2 with the current constraint set and reports the resulting size. It leaves
 * positioning to AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout21, which gets the
 * same measurables and the placeables gathered here.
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

class AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout2(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // performMeasure fills this map and the placement block reads it later, so the map has to
        // stay alive after measure returns.
        val placeableMap = LinkedHashMap<Measurable, Placeable>()
        // Reading the states makes measurement depend on content and remeasure requests
        contentTracker.value
        val size = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeableMap,
            optimizationLevel
        )
        // Read after measuring, so a flip made by
        // AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout3 invalidates this
        // measure.
        remeasureRequesterState.value
        return layout(
            size.width,
            size.height,
            placementBlock = AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout21(
                measurer,
                measurables,
                placeableMap
            )
        )
    }
}
