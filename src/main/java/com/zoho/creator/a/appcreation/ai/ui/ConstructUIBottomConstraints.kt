/*
 * A reusable constraint block that pins an element to the parent's bottom, start and end, leaving
 * its top free so the element keeps its own height.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstructUIBottomConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
