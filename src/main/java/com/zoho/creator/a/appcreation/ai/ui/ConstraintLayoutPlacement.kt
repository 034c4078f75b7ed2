/*
 * Placement block for one measure pass: it keeps that pass's measurables and placeables and has
 * the measurer place them.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class ConstraintLayoutPlacement(
        private val measurer: Measurer2,
        private val measurables: List<Measurable>,
        private val placeableMap: MutableMap<Measurable, Placeable>,
) : Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(scope: Placeable.PlacementScope) {
        // performLayout is called on the placement scope inside with(measurer), so it resolves as
        // a member extension of Measurer2.
        with(measurer) { scope.performLayout(measurables, placeableMap) }
    }

}
