/*
 * Constrains a layout to sit 10 dp past the icon's end edge, with its bottom 7.37 dp above the
 * icon's top.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class IconLeftTopConstraints(
    private val iconLayout: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(target: ConstrainScope) {
        target.run {
            start.linkTo(iconLayout.end, 10f.dp)
            bottom.linkTo(iconLayout.top, 7.37f.dp)
        }
    }
}
