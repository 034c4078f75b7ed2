package com.zoho.creator.framework.model.theme.typography

/**
 * One size of the new theme's typography in its four weights.
 */
class FontStyleGroup(
    val regular: FontStyle,
    val medium: FontStyle,
    val semiBold: FontStyle,
    val bold: FontStyle
) {
    /** The four weights (400, 500, 600, 700) of one size, line height and letter spacing. */
    constructor(fontSize: Float, lineHeight: Float, letterSpacing: Float = 0f) : this(
        FontStyle(fontSize, 400, lineHeight, letterSpacing),
        FontStyle(fontSize, 500, lineHeight, letterSpacing),
        FontStyle(fontSize, 600, lineHeight, letterSpacing),
        FontStyle(fontSize, 700, lineHeight, letterSpacing)
    )
}
