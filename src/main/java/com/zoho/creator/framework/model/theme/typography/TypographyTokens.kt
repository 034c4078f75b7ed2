package com.zoho.creator.framework.model.theme.typography

/**
 * The text styles of the new theme, from the smallest body size up to the small sub heading.
 * The no-argument form holds the default sizes (sp) and line heights used when a theme sends none.
 */
class TypographyTokens(
    val bodyTwoExtraSmall: FontStyleGroup = FontStyleGroup(10f, 14f),
    val bodyExtraSmall: FontStyleGroup = FontStyleGroup(11f, 16f),
    val bodySmall: FontStyleGroup = FontStyleGroup(12f, 18f),
    val bodyMedium: FontStyleGroup = FontStyleGroup(14f, 20f),
    val bodyLarge: FontStyleGroup = FontStyleGroup(16f, 24f),
    val subHeadingSmall: FontStyleGroup = FontStyleGroup(18f, 26f)
)
