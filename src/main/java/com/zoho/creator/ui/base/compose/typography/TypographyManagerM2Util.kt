/*
 * Builds a Material 2 Typography in which each of the thirteen text styles, h1 through overline,
 * has been passed through TypographyUtil.copyTextStyle with the given family name and FontFamily.
 * The result is a new Typography object, and the defaults it starts from already carry the family.
 */
package com.zoho.creator.ui.base.compose.typography

import androidx.compose.material.Typography
import androidx.compose.ui.text.font.FontFamily
import com.zoho.creator.ui.base.compose.util.TypographyUtil

object TypographyManagerM2Util {
    fun getTypography(
        fontFamilyName: String?,
        fontFamily: FontFamily,
    ): Typography {
        // Passing fontFamily to the constructor sets it on every default style before the
        // per-style copies below. A null fontFamilyName is forwarded unchanged to each copy.
        val typography = Typography(fontFamily)

        // copy replaces only the named styles. The base typography is never changed.
        return typography.copy(
            h1 = TypographyUtil.copyTextStyle(typography.h1, fontFamilyName, fontFamily),
            h2 = TypographyUtil.copyTextStyle(typography.h2, fontFamilyName, fontFamily),
            h3 = TypographyUtil.copyTextStyle(typography.h3, fontFamilyName, fontFamily),
            h4 = TypographyUtil.copyTextStyle(typography.h4, fontFamilyName, fontFamily),
            h5 = TypographyUtil.copyTextStyle(typography.h5, fontFamilyName, fontFamily),
            h6 = TypographyUtil.copyTextStyle(typography.h6, fontFamilyName, fontFamily),
            subtitle1 = TypographyUtil.copyTextStyle(typography.subtitle1, fontFamilyName, fontFamily),
            subtitle2 = TypographyUtil.copyTextStyle(typography.subtitle2, fontFamilyName, fontFamily),
            body1 = TypographyUtil.copyTextStyle(typography.body1, fontFamilyName, fontFamily),
            body2 = TypographyUtil.copyTextStyle(typography.body2, fontFamilyName, fontFamily),
            button = TypographyUtil.copyTextStyle(typography.button, fontFamilyName, fontFamily),
            caption = TypographyUtil.copyTextStyle(typography.caption, fontFamilyName, fontFamily),
            overline = TypographyUtil.copyTextStyle(typography.overline, fontFamilyName, fontFamily),
        )
    }
}
