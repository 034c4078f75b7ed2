/*
 * Spans a composable across the parent's width and matches another reference's top and bottom
 * edges.
 */
package com.zoho.iot.customdateui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ParentSidesBorderTopBottom(private val borderBox: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    /**
     * Makes the same links as BorderTopBottomParentSides, only in a different order.
     */
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(borderBox.top)
        bottom.linkTo(borderBox.bottom)
    }
}
