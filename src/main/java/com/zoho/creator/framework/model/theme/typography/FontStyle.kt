package com.zoho.creator.framework.model.theme.typography

/**
 * One text style of the new theme's typography: size and line height in sp, weight as a CSS
 * weight (300..900) and letter spacing in hundredths of an em.
 */
class FontStyle(
    val fontSize: Float,
    val fontWeight: Int,
    val lineHeight: Float,
    val letterSpacing: Float
)
