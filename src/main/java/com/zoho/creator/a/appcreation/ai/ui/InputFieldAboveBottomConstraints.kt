/*
 * Aligns a composable with the input field's top, start and end edges and stretches it down to the
 * top edge of the bottom layout. Both dimensions fill their constraints, so its size is exactly
 * the span between those anchors.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class InputFieldAboveBottomConstraints(
    private val inputTextFieldLayout: ConstrainedLayoutReference,
    private val bottomLayout: ConstrainedLayoutReference
): (ConstrainScope)->Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        top.linkTo(inputTextFieldLayout.top)
        start.linkTo(inputTextFieldLayout.start)
        end.linkTo(inputTextFieldLayout.end)
        bottom.linkTo(bottomLayout.top)
        height = Dimension.fillToConstraints
        width = Dimension.fillToConstraints
    }
}
