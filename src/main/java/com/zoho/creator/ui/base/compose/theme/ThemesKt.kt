/*
 * Assembles the ZCComposeColorSystem used by the Compose UI. getColorSystem takes a Material 2
 * Colors from getM2Theme, a Material 3 ColorScheme from M3ThemeUtil and a ZCTheme from a
 * caller-supplied factory, then wraps them with the text and on-primary colours. Two static
 * composition locals expose the current colour system and the optional ZCNewTheme to composables.
 * The themeOne to themeTen light and dark constants are fixed colour systems built through the
 * same path when the file initialises.
 */
@file:JvmName("ThemesKt")

package com.zoho.creator.ui.base.compose.theme

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.theme.m3.M3ThemeUtil
import com.zoho.creator.ui.base.theme.ui.ZCTheme

/**
 * Composables with no provider above them get themeOneLight. Because the local is static, changing
 * the provided value recomposes the whole provided subtree.
 */
val LocalExtendedColors: ProvidableCompositionLocal<ZCComposeColorSystem> = staticCompositionLocalOf { themeOneLight }

/**
 * Defaults to null, so ZCComposeTheme.requireZCTheme fails unless a provider sets a theme.
 */
val LocalZCNewTheme: ProvidableCompositionLocal<ZCNewTheme?> = staticCompositionLocalOf { null }

    /**
     * Puts one primary colour into all four primary and secondary slots and colorOnPrimary into
     * both on-colours. Every other slot keeps the darkColors or lightColors default.
     */
    private fun getM2Theme(
        primaryColor: Color,
        colorOnPrimary: Color,
        isDarkTheme: Boolean
    ): Colors {
        return if (isDarkTheme) {
            darkColors(
                primary = primaryColor,
                primaryVariant = primaryColor,
                secondary = primaryColor,
                secondaryVariant = primaryColor,
                onPrimary = colorOnPrimary,
                onSecondary = colorOnPrimary
            )
        } else {
            lightColors(
                primary = primaryColor,
                primaryVariant = primaryColor,
                secondary = primaryColor,
                secondaryVariant = primaryColor,
                onPrimary = colorOnPrimary,
                onSecondary = colorOnPrimary
            )
        }
    }

    /**
     * zcThemeLambda is invoked exactly once per call. Its default only calls setTheme on a new
     * ZCTheme. primaryTextColor reaches only colorPrimaryForText and is never passed to the M2 or
     * M3 schemes.
     */
    internal fun getColorSystem(
        primaryColor: Color,
        primaryTextColor: Color,
        colorOnPrimary: Color,
        isDarkTheme: Boolean,
        newTempTheme: ZCNewTheme? = null,
        zcThemeLambda: () -> ZCTheme = {
            ZCTheme().setTheme(isDarkTheme)
        }
    ): ZCComposeColorSystem {
        return ZCComposeColorSystem(
            colorScheme = getM2Theme(
                primaryColor = primaryColor,
                colorOnPrimary = colorOnPrimary,
                isDarkTheme = isDarkTheme
            ),
            colorSchemeM3 = M3ThemeUtil.getTheme(
                primaryColor = primaryColor,
                colorOnPrimary = colorOnPrimary,
                isDarkTheme = isDarkTheme,
            ),
            zcTheme = zcThemeLambda.invoke(),
            newTheme = newTempTheme,
            colorPrimaryForText = primaryTextColor,
            colorOnPrimary = colorOnPrimary
        )
    }

/**
 * Each preset gives the primary colour first and the primary-text colour second, and in some
 * presets the two differ slightly. No preset passes a ZCNewTheme, so newTheme is null for all of
 * them.
 */
internal val themeOneLight = getColorSystem(Color(0xff3a54b2), Color(0xff3e59ac), Color.White, false)
internal val themeOneDark = getColorSystem(Color(0xff536dcb), Color(0xff536dcb), Color.White, true)

internal val themeTwoLight = getColorSystem(Color(0xff1f2024), Color(0xff1f2024), Color.White, false)
/**
 * This is the only preset that uses black, not white, for content on primary.
 */
internal val themeTwoDark = getColorSystem(Color(0xffdbdbdb), Color(0xffdbdbdb), Color.Black, true)

internal val themeThreeLight = getColorSystem(Color(0xffb45c5b), Color(0xffb45c5b), Color.White, false)
internal val themeThreeDark = getColorSystem(Color(0xffae6361), Color(0xffad6361), Color.White, true)

internal val themeFourLight = getColorSystem(Color(0xff1fb45a), Color(0xff1fb45a), Color.White, false)
internal val themeFourDark = getColorSystem(Color(0xff1fa257), Color(0xff26ad5d), Color.White, true)

internal val themeFiveLight = getColorSystem(Color(0xffeb912a), Color(0xffeb912a), Color.White, false)
internal val themeFiveDark = getColorSystem(Color(0xffe0871a), Color(0xffe69232), Color.White, true)

internal val themeSixLight = getColorSystem(Color(0xff48bbb4), Color(0xff48bbb4), Color.White, false)
internal val themeSixDark = getColorSystem(Color(0xff41aea9), Color(0xff50b5b0), Color.White, true)

internal val themeSevenLight = getColorSystem(Color(0xffb45b70), Color(0xffb45b70), Color.White, false)
internal val themeSevenDark = getColorSystem(Color(0xffae6175), Color(0xffad6174), Color.White, true)

internal val themeEightLight = getColorSystem(Color(0xfff0477b), Color(0xfff0477b), Color.White, false)
internal val themeEightDark = getColorSystem(Color(0xffdf4574), Color(0xffeb5280), Color.White, true)

internal val themeNineLight = getColorSystem(Color(0xffe64d4a), Color(0xffe64d4a), Color.White, false)
internal val themeNineDark = getColorSystem(Color(0xffda4743), Color(0xffe05753), Color.White, true)

internal val themeTenLight = getColorSystem(Color(0xff6155d7), Color(0xff6155d7), Color.White, false)
/**
 * Uses the same colours as themeTenLight and differs only in the isDarkTheme flag, which is passed
 * to getM2Theme, M3ThemeUtil and the default ZCTheme factory.
 */
internal val themeTenDark = getColorSystem(Color(0xff6155d7), Color(0xff6155d7), Color.White, true)
