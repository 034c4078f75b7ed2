/*
 * Serves as a placement callback: when it is invoked with a PlacementScope, it passes the stored
 * measurables and their placeables to the measurer's performLayout.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class AIAppCreationWelcomeScreenConstraintPlacement(var measurer:Measurer2,
    var measurables:List<Measurable>,
    var placeableMap:Map<Measurable,Placeable>
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables, placeableMap)
    }
}
