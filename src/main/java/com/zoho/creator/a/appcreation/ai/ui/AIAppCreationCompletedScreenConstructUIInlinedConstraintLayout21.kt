/*
 * Placement block for the completed-screen constraint layout. It asks Measurer2 to position each
 * measurable from the placeables collected during measure, so it only works after that map is
 * filled.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout21(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables, placeableMap)
    }
}
