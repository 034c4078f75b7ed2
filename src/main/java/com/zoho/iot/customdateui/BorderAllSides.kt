/*
 * Constrains a composable to cover exactly the area of another layout reference on all four edges.
 */
package com.zoho.iot.customdateui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Can be passed directly where a ConstrainScope block is expected.
 */
class BorderAllSides(private val borderBox:
                     ConstrainedLayoutReference):(ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        top.linkTo(borderBox.top)
        bottom.linkTo(borderBox.bottom)
        start.linkTo(borderBox.start)
        end.linkTo(borderBox.end)
    }
}
