/*
 * Pins a composable to the parent's bottom edge and both sides and leaves its top unconstrained.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentBottomConstraints:(ConstrainScope)->Unit {
    override fun invoke(scope:ConstrainScope) = scope.run {
        bottom.linkTo(parent.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
