/*
 * Constrains a composable to the parent's full width, from the parent's top down to the top edge
 * of the given bottom layout reference.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BottomLayoutConstraints(private val bottomLayout: ConstrainedLayoutReference): (ConstrainScope)->Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(bottomLayout.top)
    }
}
