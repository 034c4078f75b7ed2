/*
 * Constraint block that pins an element to the parent's start, end and bottom with no margins; its
 * top is left unlinked, so the element's height follows its content.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentEdges : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(anchor = constrainAs.parent.start, margin = 0.dp)
        constrainAs.end.linkTo(anchor = constrainAs.parent.end, margin = 0.dp)
        constrainAs.bottom.linkTo(anchor = constrainAs.parent.bottom, margin = 0.dp)
    }
}
