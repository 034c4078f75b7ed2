/*
 * Turns the font and weight names stored in the appearance settings into a Material Typography.
 * appTypography matches the names to one of three bundled families, or the default, and to one
 * weight. It then copies every style of Material's default type scale into that family: titles
 * become semi-bold, body and label styles take the chosen weight, and display and headline styles
 * keep their own weights. The two top-level values hold the result for the default Roboto and
 * medium settings.
 */
package com.zoho.iot.deviceList.views.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.zoho.iot.R
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight

/**
 * Only regular, medium and bold files are bundled. Other requested weights, such as the semi-bold
 * titles, are matched by Compose to one of these files.
 */
private val robotoFamily = FontFamily(
    Font(R.font.roboto_regular, FontWeight.Normal),
    Font(R.font.roboto_medium, FontWeight.Medium),
    Font(R.font.roboto_bold, FontWeight.Bold),
)

/**
 * This family has no normal-weight file, so the REGULAR setting's FontWeight.Normal is matched to
 * one of the three heavier files.
 */
private val puviFamily = FontFamily(
    Font(R.font.zoho_puvi_medium, FontWeight.Medium),
    Font(R.font.zoho_puvi_semibold, FontWeight.SemiBold),
    Font(R.font.zoho_puvi_bold, FontWeight.Bold),
)

/**
 * Lato carries the same three weights as Roboto.
 */
private val latoFamily = FontFamily(
    Font(R.font.lato_regular, FontWeight.Normal),
    Font(R.font.lato_medium, FontWeight.Medium),
    Font(R.font.lato_bold, FontWeight.Bold),
)

/** The default typography (Roboto, medium weight). */
val Typography: Typography = appTypography(AppFont.ROBOTO.toString(), AppFontWeight.MEDIUM.toString())

/** The same default typography under the name some screens use. */
@get:JvmName("getTypographyAlias")
val typography: Typography = Typography

/**
 * Material's type scale in the chosen font family, with the body and label styles in the chosen
 * weight (REGULAR normal, MEDIUM medium, LARGE semi-bold). Montserrat, which the build carries no
 * file for, uses the default family.
 */
fun appTypography(fontName: String, fontWeight: String): Typography {
    // The names are compared with each enum entry's toString text, so the match must be exact. An
    // unknown or empty name falls through to Roboto.
    val family = when (fontName) {
        AppFont.PUVI.toString() -> puviFamily
        AppFont.LATO.toString() -> latoFamily
        // This is the platform's default family.
        AppFont.MONTSERRAT.toString() -> FontFamily.Default
        else -> robotoFamily
    }
    // REGULAR maps to Normal and LARGE to SemiBold. MEDIUM, and any name that does not match, maps
    // to Medium.
    val weight = when (fontWeight) {
        AppFontWeight.REGULAR.toString() -> FontWeight.Normal
        AppFontWeight.LARGE.toString() -> FontWeight.SemiBold
        else -> FontWeight.Medium
    }
    // Sizes, line heights and letter spacing all come unchanged from Material's default scale;
    // only the family and weight change.
    val base = Typography()
    // A null weight keeps the style's own weight. For example, with the LARGE setting displayLarge
    // keeps its default weight, while bodyMedium becomes SemiBold.
    fun TextStyle.inFamily(w: FontWeight? = null) = copy(fontFamily = family, fontWeight = w ?: this.fontWeight)
    return Typography(
        displayLarge = base.displayLarge.inFamily(),
        displayMedium = base.displayMedium.inFamily(),
        displaySmall = base.displaySmall.inFamily(),
        headlineLarge = base.headlineLarge.inFamily(),
        headlineMedium = base.headlineMedium.inFamily(),
        headlineSmall = base.headlineSmall.inFamily(),
        titleLarge = base.titleLarge.inFamily(FontWeight.SemiBold),
        titleMedium = base.titleMedium.inFamily(FontWeight.SemiBold),
        titleSmall = base.titleSmall.inFamily(FontWeight.SemiBold),
        bodyLarge = base.bodyLarge.inFamily(weight),
        bodyMedium = base.bodyMedium.inFamily(weight),
        bodySmall = base.bodySmall.inFamily(weight),
        labelLarge = base.labelLarge.inFamily(weight),
        labelMedium = base.labelMedium.inFamily(weight),
        labelSmall = base.labelSmall.inFamily(weight),
    )
}
