/*
 * Builds Material 3 ColorScheme objects from a ZCColorM3 palette, choosing the light or dark
 * builder from a boolean flag. The two-color overload wraps a primary and an on-primary color into
 * a ZCColorM3 and passes it to the palette overload. The palette overload sends it to
 * getLightTheme or getDarkTheme, and those copy the same roles into lightColorScheme or
 * darkColorScheme. No state is kept between calls, so the methods can be called in any order.
 */
package com.zoho.creator.ui.base.compose.theme.m3

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

object M3ThemeUtil {

    /**
     * Only primary and onPrimary come from the caller. Every other role takes the default that
     * ZCColorM3 gives its omitted constructor parameters, so a scheme built here uses those
     * defaults for secondary, surface, error and the rest whatever primary is passed.
     */
    fun getTheme(
        primaryColor: Color,
        colorOnPrimary:Color,
        isDarkTheme: Boolean
    ):ColorScheme{
        val colorSystem = ZCColorM3(
            primary = primaryColor,
            onPrimary = colorOnPrimary
        )
        return getTheme(colorSystem,isDarkTheme)
    }

    /**
     * Acts as the single switch between modes, so both public entry points reach the same light
     * and dark builders and produce identical schemes for identical palettes.
     */
    fun getTheme(
        color: ZCColorM3,
        isDarkMode:Boolean
    ):ColorScheme{
        return if(isDarkMode){
            return getDarkTheme(color)
        }else{
            return getLightTheme(color)
        }
    }

    /**
     * Passes 35 roles from the palette one to one into lightColorScheme. Because they are all
     * explicit, changing a role in ZCColorM3 changes it here directly. surfaceTint is not among
     * them, so it keeps the library default.
     */
    fun getLightTheme(
        color: ZCColorM3
    ):ColorScheme{
        return lightColorScheme(
            primary = color.primary,
            onPrimary = color.onPrimary,
            primaryContainer = color.primaryContainer,
            onPrimaryContainer = color.onPrimaryContainer,
            inversePrimary = color.inversePrimary,
            secondary = color.secondary,
            onSecondary = color.onSecondary,
            secondaryContainer = color.secondaryContainer,
            onSecondaryContainer = color.onSecondaryContainer,
            tertiary = color.tertiary,
            onTertiary = color.onTertiary,
            tertiaryContainer = color.tertiaryContainer,
            onTertiaryContainer = color.onTertiaryContainer,
            background = color.background,
            onBackground = color.onBackground,
            surface = color.surface,
            onSurface = color.onSurface,
            surfaceVariant = color.surfaceVariant,
            onSurfaceVariant = color.onSurfaceVariant,
            inverseSurface = color.inverseSurface,
            inverseOnSurface = color.inverseOnSurface,
            error = color.error,
            onError = color.onError,
            errorContainer = color.errorContainer,
            onErrorContainer = color.onErrorContainer,
            outline = color.outline,
            outlineVariant = color.outlineVariant,
            scrim = color.scrim,
            surfaceBright = color.surfaceBright,
            surfaceContainer = color.surfaceContainer,
            surfaceContainerHigh = color.surfaceContainerHigh,
            surfaceContainerHighest = color.surfaceContainerHighest,
            surfaceContainerLow = color.surfaceContainerLow,
            surfaceContainerLowest = color.surfaceContainerLowest,
            surfaceDim = color.surfaceDim
        )
    }

    /**
     * Uses the same 35-role argument list as getLightTheme and differs only in calling
     * darkColorScheme. Keeping the two lists identical is what makes light and dark mode read the
     * same palette roles. Any parameter not passed, such as surfaceTint, falls back to the dark
     * builder's default.
     */
    fun getDarkTheme(
        color: ZCColorM3
    ):ColorScheme{
        return darkColorScheme(
            primary = color.primary,
            onPrimary = color.onPrimary,
            primaryContainer = color.primaryContainer,
            onPrimaryContainer = color.onPrimaryContainer,
            inversePrimary = color.inversePrimary,
            secondary = color.secondary,
            onSecondary = color.onSecondary,
            secondaryContainer = color.secondaryContainer,
            onSecondaryContainer = color.onSecondaryContainer,
            tertiary = color.tertiary,
            onTertiary = color.onTertiary,
            tertiaryContainer = color.tertiaryContainer,
            onTertiaryContainer = color.onTertiaryContainer,
            background = color.background,
            onBackground = color.onBackground,
            surface = color.surface,
            onSurface = color.onSurface,
            surfaceVariant = color.surfaceVariant,
            onSurfaceVariant = color.onSurfaceVariant,
            inverseSurface = color.inverseSurface,
            inverseOnSurface = color.inverseOnSurface,
            error = color.error,
            onError = color.onError,
            errorContainer = color.errorContainer,
            onErrorContainer = color.onErrorContainer,
            outline = color.outline,
            outlineVariant = color.outlineVariant,
            scrim = color.scrim,
            surfaceBright = color.surfaceBright,
            surfaceContainer = color.surfaceContainer,
            surfaceContainerHigh = color.surfaceContainerHigh,
            surfaceContainerHighest = color.surfaceContainerHighest,
            surfaceContainerLow = color.surfaceContainerLow,
            surfaceContainerLowest = color.surfaceContainerLowest,
            surfaceDim = color.surfaceDim
        )
    }
}
