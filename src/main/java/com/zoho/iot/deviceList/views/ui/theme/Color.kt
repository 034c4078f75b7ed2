/*
 * Defines the app's Compose colour palette as top-level Color constants: a light md_theme set, a
 * dark md_theme set, then standalone colours for particular widgets and banners. Each value is
 * built once from a hex literal read as 0xAARRGGBB, so the first byte after 0x is alpha and FF
 * means fully opaque. No constant is derived from another, so constants that share a hex code stay
 * independent and must be edited one by one.
 */
package com.zoho.iot.deviceList.views.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * This literal is above 0x7FFFFFFF, so Kotlin types it as Long and the Color(Long) constructor is
 * used. The alpha byte FF makes the colour fully opaque.
 */
val md_theme_light_primary: Color = Color(0xFF2865EF)
val md_theme_light_onPrimary: Color = Color(0xFFF2F1F1)
val md_theme_light_primaryContainer: Color = Color(0xFFFAFAFA)
val md_theme_light_onPrimaryContainer: Color = Color(0xFF367BEA)
val md_theme_light_secondary: Color = Color(0xFF5D5C72)
val md_theme_light_onSecondary: Color = Color(0xFF404040)
val md_theme_light_secondaryContainer: Color = Color(0xFFE2E0F9)
val md_theme_light_onSecondaryContainer: Color = Color(0xFF022150)
val md_theme_light_tertiary: Color = Color(0xFFEFEFEF)
val md_theme_light_onTertiary: Color = Color(0xFF6A6A6A)
val md_theme_light_tertiaryContainer: Color = Color(0xFFFFD8EC)
val md_theme_light_onTertiaryContainer: Color = Color(0xFF2E1124)
val md_theme_light_error: Color = Color(0xFFE25625)
val md_theme_light_errorContainer: Color = Color(0xFFFFDAD6)
/**
 * Lowercase hex digits read the same as uppercase ones, so this is opaque white.
 */
val md_theme_light_onError: Color = Color(0xffffffff)
val md_theme_light_onErrorContainer: Color = Color(0xFF410002)
val md_theme_light_background: Color = Color(0xFFffffff)
val md_theme_light_onBackground: Color = Color(0xFFF7F7F7)
val md_theme_light_surface: Color = Color(0xFFffffff)
val md_theme_light_surface_dim: Color = Color(0xFFF5F5F5)
val md_theme_light_onSurface: Color = Color(0xFF080808)
val md_theme_light_surfaceContainer: Color = Color(0xFFF5F5F5)

val md_theme_light_surfaceContainer_Highest: Color = Color(0xFFC3C7D3)
val md_theme_light_surfaceContainer_High: Color = Color(0xFFF5F5F5)
val md_theme_light_surfaceVariant: Color = Color(0xFFF5F5F5)
val md_theme_light_onSurfaceVariant: Color = Color(0xFF959595)
val md_theme_light_outline: Color = Color(0xFFEEF2F6)
val md_theme_light_inverseOnSurface: Color = Color(0xFFF5F5F5)
val md_theme_light_inverseSurface: Color = Color(0xFFffffff)
val md_theme_light_inversePrimary: Color = Color(0xFFC1C1FF)
val md_theme_light_shadow: Color = Color(0xFF5C5C5C)
val md_theme_light_surfaceTint: Color = Color(0xFF4643E9)
val md_theme_light_outlineVariant: Color = Color(0xFFEAEAEA)
val md_theme_light_scrim: Color = Color(0xFF666666)

/**
 * The dark set mostly mirrors the light names, but not one for one. It has scrim1 to scrim4 where
 * the light set has a single scrim, and the order of some entries differs.
 */
val md_theme_dark_primary: Color = Color(0xFF2E7FEF)
val md_theme_dark_onPrimary: Color = Color(0xFF1D2022)
val md_theme_dark_primaryContainer: Color = Color(0xFF20202E)
val md_theme_dark_onPrimaryContainer: Color = Color(0xFF498BFF)
val md_theme_dark_secondary: Color = Color(0xFFC6C4DD)
val md_theme_dark_onSecondary: Color = Color(0xFFEFEFEF)
val md_theme_dark_secondaryContainer: Color = Color(0xFF343437)
val md_theme_dark_onSecondaryContainer: Color = Color(0xFFFAFAFF)
val md_theme_dark_tertiary: Color = Color(0xFF404040)
val md_theme_dark_onTertiary: Color = Color(0xFF6A6A6A)
val md_theme_dark_tertiaryContainer: Color = Color(0xFF5F3C51)
val md_theme_dark_onTertiaryContainer: Color = Color(0xFFFFD8EC)
val md_theme_dark_error: Color = Color(0xFFE25625)
val md_theme_dark_errorContainer: Color = Color(0xFF93000A)
val md_theme_dark_onError: Color = Color(0xFF690005)
val md_theme_dark_onErrorContainer: Color = Color(0xFFFFDAD6)
val md_theme_dark_background: Color = Color(0xFF1C1B1F)
val md_theme_dark_onBackground: Color = Color(0xFFA8B3C1)
val md_theme_dark_surface: Color = Color(0xFF000000)
val md_theme_dark_surfaceContainer: Color = Color(0xFF303030)
val md_theme_dark_surfaceContainer_Highest: Color = Color(0xFF404040)
val md_theme_dark_surfaceContainer_High: Color = Color(0xFF1C1C1E)
val md_theme_dark_onSurface: Color = Color(0xFFffffff)
val md_theme_dark_surface_dim: Color = Color(0xFF1C1C1E)
val md_theme_dark_surfaceVariant: Color = Color(0xFF1C1C1E)
val md_theme_dark_onSurfaceVariant: Color = Color(0xFFF5F5F5)
val md_theme_dark_outline: Color = Color(0xFF2F2F31)
val md_theme_dark_inverseOnSurface: Color = Color(0xFF080808)
val md_theme_dark_inverseSurface: Color = Color(0xFF1C1C1E)
val md_theme_dark_inversePrimary: Color = Color(0xFF4643E9)
val md_theme_dark_shadow: Color = Color(0xFF000000)
val md_theme_dark_surfaceTint: Color = Color(0xFFC1C1FF)
val md_theme_dark_outlineVariant: Color = Color(0xFF8C8C8E)
val md_theme_dark_scrim1: Color = Color(0xFF656565)
val md_theme_dark_scrim2: Color = Color(0xFFE8F6F3)
val md_theme_dark_scrim3: Color = Color(0xFFFEF3F9)
val md_theme_dark_scrim4: Color = Color(0xFFFFF8EB)

/**
 * 0x0F000000 fits in an Int, so this call goes through the Color(Int) overload, which also reads
 * ARGB. Alpha 0x0F is 15 of 255, which gives black at about 6% opacity.
 */
val spotColor: Color = Color(0x0F000000)
/**
 * Alpha 0x66 is 102 of 255, so RGB 001833 is drawn at 40% opacity.
 */
val gray1: Color = Color(0x66001833)
val darkGray: Color = Color(0xFFD1CFCF)
val gray2: Color = Color(0xFFFBFBFF)
/**
 * Holds the same value as gray4. Editing one leaves the other unchanged.
 */
val disable: Color = Color(0xFFE9ECF2)
val dividerColor: Color = Color(0xFFEEF0F1)
val whiteMapCardColor: Color = Color(0xFFFFFFFF)
val topBarColor: Color = Color(0xFFFAFAFF)
val gray3: Color = Color(0xFF777777)
val gray4: Color = Color(0xFFE9ECF2)
val grayTick: Color = Color(0xFFD1D0D0)
val gray6: Color = Color(0xFF5C5C5C)
val gray7: Color = Color(0xFFCED7E2)
val gray8: Color = Color(0xFF090909)
val gray9: Color = Color(0xFFD5D5D5)
val subtitle: Color = Color(0xFF242424)
val shadowColor: Color = Color(0xFFE5E5E5)
val gray10: Color = Color(0xFF959595)
val gradient1: Color = Color(0xFFF5F5F5)
val gradient2: Color = Color(0xFFFFFFFF)
val gray11: Color = Color(0xFFF2F2F2)
val success: Color = Color(0xFF008745)
val theme1: Color = Color(0xFF226DB4)
val theme2: Color = Color(0xFF8C8C8C)
val gray12: Color = Color(0xFFDAE1DD)
val cv_search: Color = Color(0xFF808D9E)
val border: Color = Color(0xFFFBFBFF)
val swipeBG: Color = Color(0xFFE5E5FF)
/**
 * Same ARGB value as spotColor, only written with a lowercase f. It is a separate constant.
 */
val shadow: Color = Color(0x0f000000)
val nw_bg: Color = Color(0xFFF6F6F6)
/**
 * Same opaque blue as md_theme_light_primary but declared separately, so changing the theme
 * primary does not reach it.
 */
val imageBg: Color = Color(0xFF2865EF)

val unreadBG: Color = Color(0xFFF6FAFF)
val timeColor: Color = Color(0xFF626262)
val errorColor: Color = Color(0xFFD7443A)
val divider: Color = Color(0xFFE8EAF2)
val icon_tint: Color = Color(0xFF5A5ACC)

val detail_bg: Color = Color(0xFFF6F6F6)
val details_bg_1: Color = Color(0xFFF5F5F5)

val tab_color: Color = Color(0xFFE2E2E2)
val filter_chip_br: Color = Color(0xFFE2E2E2)
val filter_text: Color = Color(0xFF1A1D1E)

/**
 * Alpha 0x80 is 128 of 255, about 50%. It is applied to RGB 2865EF, the value
 * md_theme_light_primary uses. The literal exceeds the Int range, so it is a Long.
 */
val border_app: Color = Color(0x802865EF)

val highlight_header: Color = Color(0xFFF7F9FF)
val un_highlighted_text: Color = Color(0xFFC4C0E8)
val app_outlined: Color = Color(0xFFE8E8E8)





val tab_unselected_bg: Color = Color(0xFFEAEFF4)
val tab_unselected_text: Color = Color(0xFF556575)
val green_tick: Color = Color(0xFF00DF80)


val command_loading: Color = Color(0xFFF7CB4F)
val command_error: Color = Color(0xFFFF3740)
val reset: Color = Color(0xFFF44336)
val reseta: Color = Color(0xFF4385F7)
val setting_bg: Color = Color(0xFFF5F5F5)
val settings_text: Color = Color(0xFF8E8E8E)
val settings_div: Color = Color(0xFFEFEFEF)
val setting_radio: Color = Color(0xFFC5C5C5)
val checkBox: Color = Color(0xFFD1D1D6)
/**
 * From here on, the type is inferred from the Color(...) call instead of being written out. The
 * result is still Color.
 */
val noImage = Color(0xFFF3F3F3)
val color = Color(0xFFD3D3D3)
val formBorderColor = Color(0xFFD0D5DD)

// global banner colors
val globalBanner = Color(0xFF48C1B5)
/**
 * The banner colours come in pairs of a base value and a matching Bg value. The pairs that follow
 * use the same naming.
 */
val globalBannerBg = Color(0xFFF6FFF9)

val globalBannerDarkBg = Color(0xFF263029)
val globalBannerDark = Color(0xFF19534D)


val globalBannerDarkMode2 = Color(0xFF3D3425)
val globalBannerDarkMode2Bg = Color(0xFF262422)


val globalBannerMode = Color(0xFFF7D9A4)
val globalBannerModeBg = Color(0xFFFFF8EC)


/**
 * Same opaque gray as md_theme_light_onSurfaceVariant and gray10, but held as its own constant.
 */
val light_unit_color = Color(0xFF959595)
