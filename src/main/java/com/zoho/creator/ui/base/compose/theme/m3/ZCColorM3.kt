/*
 * Holds one Material 3 colour scheme as Compose Color values, one read-only property per colour
 * role. Every role has a fixed default, so a caller passes named arguments only for the roles it
 * changes and the rest keep the built-in light palette. A second constructor builds a whole scheme
 * from a single primary and on-primary pair.
 */
package com.zoho.creator.ui.base.compose.theme.m3

import androidx.compose.ui.graphics.Color

/**
 * A plain class, not a data class, so it has no copy() and two instances compare by reference even
 * when every colour matches. A positional call with exactly two Colors resolves to the secondary
 * constructor, because Kotlin prefers the overload that needs no defaults. In that case
 * primaryContainer equals primary, so container surfaces look the same as primary ones.
 */
class ZCColorM3(
    val primary: Color = Color(0xFF4E5B92),
    val onPrimary: Color = Color(0xFFFFFFFF),
    val primaryContainer: Color = Color(0xFFDDE1FF),
    val onPrimaryContainer: Color = Color(0xFF05164B),
    val secondary: Color = Color(0xFF4E5B92),
    val onSecondary: Color = Color(0xFFFFFFFF),
    val secondaryContainer: Color = Color(0xFFDDE1FF),
    val onSecondaryContainer: Color = Color(0xFF05164B),
    val tertiary: Color = Color(0xFF4E5B92),
    val onTertiary: Color = Color(0xFFFFFFFF),
    val tertiaryContainer: Color = Color(0xFFDDE1FF),
    val onTertiaryContainer: Color = Color(0xFF05164B),
    val error: Color = Color(0xFFBA1A1A),
    val onError: Color = Color(0xFFFFFFFF),
    val errorContainer: Color = Color(0xFFFFDAD6),
    val onErrorContainer: Color = Color(0xFF410002),

    val background: Color = Color(0xFFFBF8FF),
    val onBackground: Color = Color(0xFF1A1B21),
    val surface: Color = Color(0xFFFBF8FF),
    val onSurface: Color = Color(0xFF1A1B21),
    val surfaceVariant: Color = Color(0xFFE2E1EC),
    val onSurfaceVariant: Color = Color(0xFF45464F),
    val outline: Color = Color(0xFF767680),
    val outlineVariant: Color = Color(0xFFC6C5D0),
    val scrim: Color = Color(0xFF000000),

    val inverseSurface: Color = Color(0xFF2F3036),
    val inverseOnSurface: Color = Color(0xFFF2F0F7),
    val inversePrimary: Color = Color(0xFFB7C4FF),

    val surfaceDim: Color = Color(0xFFDBD9E0),
    val surfaceBright: Color = Color(0xFFFBF8FF),
    val surfaceContainerLowest: Color = Color(0xFFFFFFFF),
    val surfaceContainerLow: Color = Color(0xFFF4F2FA),
    val surfaceContainer: Color = Color(0xFFEFEDF4),
    val surfaceContainerHigh: Color = Color(0xFFE9E7EF),
    val surfaceContainerHighest: Color = Color(0xFFE3E1E9)
) {

    // Uses the primary pair for the primary, secondary and tertiary roles; all other roles keep their defaults
    constructor(primaryColor: Color, onPrimaryColor: Color) : this(
        primary = primaryColor,
        onPrimary = onPrimaryColor,
        primaryContainer = primaryColor,
        onPrimaryContainer = onPrimaryColor,
        secondary = primaryColor,
        onSecondary = onPrimaryColor,
        secondaryContainer = primaryColor,
        onSecondaryContainer = onPrimaryColor,
        tertiary = primaryColor,
        onTertiary = onPrimaryColor,
        tertiaryContainer = primaryColor,
        onTertiaryContainer = onPrimaryColor,
        inversePrimary = primaryColor
    )


}
