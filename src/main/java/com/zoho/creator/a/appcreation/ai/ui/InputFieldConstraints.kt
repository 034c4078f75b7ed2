/*
 * Aligns a composable with the input field's top, start and end edges and stretches it to the
 * bottom layout's bottom edge. Unlike InputFieldAboveBottomConstraints, it therefore also covers
 * the bottom layout's height.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class InputFieldConstraints(
    private val inputTextFieldLayout: ConstrainedLayoutReference,
    private val bottomLayout: ConstrainedLayoutReference
): (ConstrainScope)->Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        top.linkTo(inputTextFieldLayout.top)
        start.linkTo(inputTextFieldLayout.start)
        end.linkTo(inputTextFieldLayout.end)
        bottom.linkTo(bottomLayout.bottom)
        height = Dimension.fillToConstraints
        width = Dimension.fillToConstraints
    }
}
