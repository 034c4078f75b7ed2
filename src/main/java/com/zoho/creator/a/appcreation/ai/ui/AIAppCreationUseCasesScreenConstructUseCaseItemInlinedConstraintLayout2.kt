/*
 * Measures and places a use-case row's children with a measurer and an inline constraint set. It
 * reads two states during measurement so that a change to either one triggers a new measure pass.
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

internal class AIAppCreationUseCasesScreenConstructUseCaseItemInlinedConstraintLayout2(private val contentTracker : MutableState<Unit>, private val measurer : Measurer2, private val constraintSet : ConstraintSetForInlineDsl, private val optimizationLevel : Int, private val remeasureRequesterState : MutableState<Boolean>) : MeasurePolicy {
	public override fun MeasureScope.measure(measurables : List<Measurable>, constraints : Constraints) : MeasureResult {
		// performMeasure fills this map, and performLayout reads it in the placement block. The
		// map is new on each pass, so measure must run before placement.
		val placeableMap = mutableMapOf<Measurable, Placeable?>()
		// Read only to make this measure pass observe the state
		contentTracker.value 
		val layoutInfo = measurer.performMeasure(constraints, layoutDirection, constraintSet, measurables, placeableMap, optimizationLevel)
		// Read only to make this measure pass observe the state
		remeasureRequesterState.value 
		// The row's size is the width and height reported by the measurer.
		return layout(layoutInfo.width, layoutInfo.height) {
				measurer.performLayout(this, measurables, placeableMap)
			}
	}
}
