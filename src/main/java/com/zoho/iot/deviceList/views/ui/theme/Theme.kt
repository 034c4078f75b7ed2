/*
 * Builds the program's Material 3 theme from two fixed colour schemes and a typography made from
 * font settings. ZohoIOTTheme picks the dark or light scheme from darkTheme, which defaults to the
 * system setting. It then calls appTypography with the font and weight names and wraps content in
 * MaterialTheme. Everything inside reads colours and text styles through MaterialTheme, for
 * example getSpotColor's background luminance check. The two schemes are built once, when the file
 * is loaded, and shared by every call. The typography is rebuilt each time ZohoIOTTheme composes.
 */
package com.zoho.iot.deviceList.views.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight

/**
 * Maps each md_theme_light_* value to its Material role. Any role not listed here keeps the value
 * lightColorScheme gives it by default.
 */
private val LightColors = lightColorScheme(
    primary = md_theme_light_primary,
    onPrimary = md_theme_light_onPrimary,
    primaryContainer = md_theme_light_primaryContainer,
    onPrimaryContainer = md_theme_light_onPrimaryContainer,
    secondary = md_theme_light_secondary,
    onSecondary = md_theme_light_onSecondary,
    secondaryContainer = md_theme_light_secondaryContainer,
    onSecondaryContainer = md_theme_light_onSecondaryContainer,
    tertiary = md_theme_light_tertiary,
    onTertiary = md_theme_light_onTertiary,
    tertiaryContainer = md_theme_light_tertiaryContainer,
    onTertiaryContainer = md_theme_light_onTertiaryContainer,
    error = md_theme_light_error,
    errorContainer = md_theme_light_errorContainer,
    onError = md_theme_light_onError,
    onErrorContainer = md_theme_light_onErrorContainer,
    background = md_theme_light_background,
    onBackground = md_theme_light_onBackground,
    surface = md_theme_light_surface,
    surfaceDim = md_theme_light_surface_dim,
    onSurface = md_theme_light_onSurface,
    surfaceContainer = md_theme_light_surfaceContainer,
    surfaceContainerHigh = md_theme_light_surfaceContainer_High,
    surfaceContainerHighest = md_theme_light_surfaceContainer_Highest,
    surfaceVariant = md_theme_light_surfaceVariant,
    onSurfaceVariant = md_theme_light_onSurfaceVariant,
    outline = md_theme_light_outline,
    inverseOnSurface = md_theme_light_inverseOnSurface,
    inverseSurface = md_theme_light_inverseSurface,
    inversePrimary = md_theme_light_inversePrimary,
    surfaceTint = md_theme_light_surfaceTint,
    outlineVariant = md_theme_light_outlineVariant,
    scrim = md_theme_light_scrim,
)

/**
 * Mirrors the light scheme role by role with the md_theme_dark_* values. No scrim is passed, so
 * the dark scheme uses darkColorScheme's own default scrim.
 */
private val DarkColors = darkColorScheme(
    primary = md_theme_dark_primary,
    onPrimary = md_theme_dark_onPrimary,
    primaryContainer = md_theme_dark_primaryContainer,
    onPrimaryContainer = md_theme_dark_onPrimaryContainer,
    secondary = md_theme_dark_secondary,
    onSecondary = md_theme_dark_onSecondary,
    secondaryContainer = md_theme_dark_secondaryContainer,
    onSecondaryContainer = md_theme_dark_onSecondaryContainer,
    tertiary = md_theme_dark_tertiary,
    onTertiary = md_theme_dark_onTertiary,
    tertiaryContainer = md_theme_dark_tertiaryContainer,
    onTertiaryContainer = md_theme_dark_onTertiaryContainer,
    error = md_theme_dark_error,
    errorContainer = md_theme_dark_errorContainer,
    onError = md_theme_dark_onError,
    onErrorContainer = md_theme_dark_onErrorContainer,
    background = md_theme_dark_background,
    onBackground = md_theme_dark_onBackground,
    surface = md_theme_dark_surface,
    surfaceDim = md_theme_dark_surface_dim,
    onSurface = md_theme_dark_onSurface,
    surfaceContainer = md_theme_dark_surfaceContainer,
    surfaceContainerHigh = md_theme_dark_surfaceContainer_High,
    surfaceContainerHighest = md_theme_dark_surfaceContainer_Highest,
    surfaceVariant = md_theme_dark_surfaceVariant,
    onSurfaceVariant = md_theme_dark_onSurfaceVariant,
    outline = md_theme_dark_outline,
    inverseOnSurface = md_theme_dark_inverseOnSurface,
    inverseSurface = md_theme_dark_inverseSurface,
    inversePrimary = md_theme_dark_inversePrimary,
    surfaceTint = md_theme_dark_surfaceTint,
    outlineVariant = md_theme_dark_outlineVariant,
)

/**
 * The program's Material theme: the light or dark colour scheme, and the typography of the font
 * and weight chosen in the appearance settings ([AppFont] and [AppFontWeight] names; unknown names
 * fall back to Roboto and medium).
 */
@Composable
fun ZohoIOTTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
    fontName: String = AppFont.ROBOTO.toString(),
    fontWeight: String = AppFontWeight.MEDIUM.toString(),
) {
    // For example, darkTheme true with the default font arguments gives DarkColors with Roboto
    // text, with body and label styles in medium weight. Because content is not the last
    // parameter, it must be passed by name or by position rather than as a trailing lambda.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = appTypography(fontName, fontWeight),
        content = content
    )
}
