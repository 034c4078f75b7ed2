/*
 * Builds a ConstraintLayout constraint block that spans the parent's width and runs from the
 * parent's top down to a given bottom reference. All links use zero margins.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainAboveBottomLayout(
    private val bottomLayout: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(anchor = constrainAs.parent.top, margin = 0.dp)
        constrainAs.start.linkTo(anchor = constrainAs.parent.start, margin = 0.dp)
        constrainAs.end.linkTo(anchor = constrainAs.parent.end, margin = 0.dp)
        // Anchoring to bottomLayout's top keeps this element from overlapping it.
        constrainAs.bottom.linkTo(anchor = bottomLayout.top, margin = 0.dp)
    }
}
