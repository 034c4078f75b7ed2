/*
 * Produces a Material 3 Typography for a font family name, trying the explicit name first and then
 * ZCTheme's default name. If neither name resolves through TypographyManager.getFontFamily, it
 * falls back to TypographyManager.DEFAULT_FONT_FAMILY with no name. Either way, each listed style
 * is rebuilt through TypographyUtil.copyTextStyle.
 */
package com.zoho.creator.ui.base.compose.typography

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.ui.base.compose.util.TypographyUtil

object TypographyManagerM3 {

    /**
     * Equivalent to getTypography(null), so the font comes only from the theme default name or
     * DEFAULT_FONT_FAMILY.
     */
    @Composable
    fun getDefaultTypography(): Typography {
        return getTypography(null)
    }

    @Composable
    fun getTypography(zcaFontFamilyName: String?): Typography {
        // Unlike the Material 2 builder, the family is not given to the constructor. The default
        // styles get the family only through the copies in cloneTypographyWithFontFamily.
        val typography = Typography()
        // A non-null argument wins even if it fails to resolve. In that case the theme default
        // name is not tried.
        val fontNameToCheck = zcaFontFamilyName ?: ZCTheme.getDefaultFontFamilyName()
        if (fontNameToCheck != null) {
            // A null lookup result, meaning the name is unknown, drops through to the
            // default-family branch below.
            val fontFamily = TypographyManager.getFontFamily(fontNameToCheck)
            if (fontFamily != null) {
                return cloneTypographyWithFontFamily(typography, fontNameToCheck, fontFamily)
            }
        }
        // The name is passed as null here, so copyTextStyle receives DEFAULT_FONT_FAMILY without
        // the name that failed to resolve.
        return cloneTypographyWithFontFamily(
            typography,
            null,
            TypographyManager.DEFAULT_FONT_FAMILY
        )
    }

    /**
     * Rebuilds the fifteen display, headline, title, body and label styles, three sizes each,
     * through copyTextStyle. Every style receives the same name and family.
     */
    private fun cloneTypographyWithFontFamily(
        typography: Typography,
        fontFamilyName: String?,
        fontFamily: FontFamily
    ): Typography {
        return typography.copy(
            displayLarge = TypographyUtil.copyTextStyle(typography.displayLarge, fontFamilyName, fontFamily),
            displayMedium = TypographyUtil.copyTextStyle(typography.displayMedium, fontFamilyName, fontFamily),
            displaySmall = TypographyUtil.copyTextStyle(typography.displaySmall, fontFamilyName, fontFamily),
            headlineLarge = TypographyUtil.copyTextStyle(typography.headlineLarge, fontFamilyName, fontFamily),
            headlineMedium = TypographyUtil.copyTextStyle(typography.headlineMedium, fontFamilyName, fontFamily),
            headlineSmall = TypographyUtil.copyTextStyle(typography.headlineSmall, fontFamilyName, fontFamily),
            titleLarge = TypographyUtil.copyTextStyle(typography.titleLarge, fontFamilyName, fontFamily),
            titleMedium = TypographyUtil.copyTextStyle(typography.titleMedium, fontFamilyName, fontFamily),
            titleSmall = TypographyUtil.copyTextStyle(typography.titleSmall, fontFamilyName, fontFamily),
            bodyLarge = TypographyUtil.copyTextStyle(typography.bodyLarge, fontFamilyName, fontFamily),
            bodyMedium = TypographyUtil.copyTextStyle(typography.bodyMedium, fontFamilyName, fontFamily),
            bodySmall = TypographyUtil.copyTextStyle(typography.bodySmall, fontFamilyName, fontFamily),
            labelLarge = TypographyUtil.copyTextStyle(typography.labelLarge, fontFamilyName, fontFamily),
            labelMedium = TypographyUtil.copyTextStyle(typography.labelMedium, fontFamilyName, fontFamily),
            labelSmall = TypographyUtil.copyTextStyle(typography.labelSmall, fontFamilyName, fontFamily),
        )
    }
}
