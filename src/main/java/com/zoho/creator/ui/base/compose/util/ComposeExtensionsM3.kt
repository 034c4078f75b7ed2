/*
 * Converts a FontStyle to a TextStyle merged over Material 3's LocalTextStyle, taking all four
 * values from the receiver. Letter spacing is in hundredths of an em, so 25 becomes 0.25em.
 */
package com.zoho.creator.ui.base.compose.util

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.theme.typography.FontStyle

@Composable
fun FontStyle.toComposeM3FontStyle(): TextStyle {
    return LocalTextStyle.current.merge(
        fontSize = this.fontSize.sp,
        fontWeight = getFontWeightFromInt(this.fontWeight),
        letterSpacing = (this.letterSpacing/100f).em,
        lineHeight = this.lineHeight.sp
    )
}
