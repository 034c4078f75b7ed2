/*
 * Constrains a layout so its end sits 16.35 dp before the icon's start edge and its bottom lines
 * up with the icon's bottom, with no margin.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class IconRightBottomConstraints(
    private val iconLayout: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(target: ConstrainScope) {
        target.run {
            end.linkTo(iconLayout.start, 16.35f.dp)
            bottom.linkTo(iconLayout.bottom)
        }
    }
}
