/*
 * Builds the layout's measure policy: each pass measures the children through Measurer2 with the
 * inline-DSL constraint set, sizes the layout to the result and hands the collected placeables to
 * ConstraintLayoutPlacement.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

fun ConstraintLayoutMeasurePolicy(
        contentTracker: MutableState<Unit>,
        measurer: Measurer2,
        constraintSet: ConstraintSetForInlineDsl,
        optimizationLevel: Int,
        remeasureRequesterState: MutableState<Boolean>,
): MeasurePolicy {
    // A new LinkedHashMap per pass, so placeables from an earlier pass never reach placement.
    return MeasurePolicy { measurables, constraints ->
        val placeableMap: MutableMap<Measurable, Placeable> = LinkedHashMap()

        // Read only to subscribe this measure to contentTracker, which ConstraintLayoutContent
        // writes on each composition.
        contentTracker.value

        val size =
                measurer.performMeasure(
                        constraints = constraints,
                        layoutDirection = layoutDirection,
                        constraintSet = constraintSet,
                        measurables = measurables,
                        placeableMap = placeableMap,
                        optimizationLevel = optimizationLevel,
                )

        // Read only so that a flip by ConstraintLayoutRemeasure makes this measure run again.
        remeasureRequesterState.value

        layout(
                width = size.width,
                height = size.height,
                placementBlock =
                        ConstraintLayoutPlacement(
                                measurer = measurer,
                                measurables = measurables,
                                placeableMap = placeableMap, 
                        ),
        )
    }
}
