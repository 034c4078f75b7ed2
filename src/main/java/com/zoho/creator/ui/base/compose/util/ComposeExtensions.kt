/*
 * Converts app model values into Compose types: a packed color int to a Color, a FontStyle to a
 * TextStyle merged over Material 2's LocalTextStyle, and a numeric weight to a FontWeight. It also
 * provides a modifier that is applied only under a condition.
 */
package com.zoho.creator.ui.base.compose.util

import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.theme.typography.FontStyle

fun Int.toComposeColor(): Color {
    // The int is read as packed ARGB, for example 0xFF0000FF for opaque blue.
    return Color(this)
}

@Composable
fun FontStyle.toComposeFontStyle(fontStyle: FontStyle): TextStyle {
    return LocalTextStyle.current.merge(
        fontSize = fontStyle.fontSize.sp,
        fontWeight = getFontWeightFromInt(this.fontWeight),
        letterSpacing = (this.letterSpacing/100f).em,
        lineHeight = fontStyle.lineHeight.sp
    )
}

fun getFontWeightFromInt(weight: Int): FontWeight {
    // Only exact hundreds from 300 to 900 map to a weight. Values such as 100, 200 or 450 all
    // become Normal.
    return when (weight) {
        300 -> FontWeight.Light
        400 -> FontWeight.Normal
        500 -> FontWeight.Medium
        600 -> FontWeight.SemiBold
        700 -> FontWeight.Bold
        800 -> FontWeight.ExtraBold
        900 -> FontWeight.Black
        else -> FontWeight.Normal
    }
}

/**
 * The modifier block runs on a fresh Modifier and is appended to this chain only when the
 * condition holds; otherwise the chain is returned unchanged.
 */
fun Modifier.thenIf(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier {
    return if (condition) this.then(Modifier.modifier()) else this
}
