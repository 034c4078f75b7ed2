/*
 * Singleton constraint lambda that pins a composable to the parent's top-start corner, reusable
 * across layouts.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainStartToParent : (ConstrainScope) -> Unit {
	override fun invoke(constrainAs: ConstrainScope) {
		constrainAs.start.linkTo(constrainAs.parent.start)
		constrainAs.top.linkTo(constrainAs.parent.top)
	}
}
