/*
 * Constraint lambda that pins a composable to the parent's start and places it vertically between
 * two sibling references.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainBelowInput(
		private val inputText: ConstrainedLayoutReference,
		private val iconContainer: ConstrainedLayoutReference
	) : (ConstrainScope) -> Unit {
	override fun invoke(constrainAs: ConstrainScope) {
		constrainAs.start.linkTo(constrainAs.parent.start)
		// The top and bottom links sit between the input text's bottom edge and the icon
		// container's top edge.
		constrainAs.top.linkTo(inputText.bottom)
		constrainAs.bottom.linkTo(iconContainer.top)
	}
}
