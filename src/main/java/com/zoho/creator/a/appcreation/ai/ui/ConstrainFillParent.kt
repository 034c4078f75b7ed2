/*
 * Constraint lambda that links a composable to the parent's start, end and bottom; no top link is
 * set.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainFillParent : (ConstrainScope) -> Unit {
	override fun invoke(constrainAs: ConstrainScope) {
		constrainAs.start.linkTo(constrainAs.parent.start)
		constrainAs.end.linkTo(constrainAs.parent.end)
		constrainAs.bottom.linkTo(constrainAs.parent.bottom)
	}
}
