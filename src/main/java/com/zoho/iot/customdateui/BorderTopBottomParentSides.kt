/*
 * Makes a composable span the parent's full width while matching another reference's vertical
 * extent.
 */
package com.zoho.iot.customdateui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class BorderTopBottomParentSides(private val borderBox: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    /**
     * Only the vertical edges follow borderBox; the horizontal edges always come from the parent.
     */
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        top.linkTo(borderBox.top)
        bottom.linkTo(borderBox.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
