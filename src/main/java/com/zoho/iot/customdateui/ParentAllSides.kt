/*
 * Stretches a composable to match its ConstraintLayout parent on all four edges.
 */
package com.zoho.iot.customdateui

import androidx.constraintlayout.compose.ConstrainScope

/**
 * A singleton, since it holds no state.
 */
object ParentAllSides : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
