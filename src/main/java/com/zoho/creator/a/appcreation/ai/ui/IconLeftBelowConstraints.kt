/*
 * Constrains a layout to sit 11 dp past the icon's end edge, with its top 3 dp below the icon's
 * bottom.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class IconLeftBelowConstraints(
    private val iconLayout: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(target: ConstrainScope) {
        target.run {
            start.linkTo(iconLayout.end, 11.dp)
            top.linkTo(iconLayout.bottom, 3.dp)
        }
    }
}
