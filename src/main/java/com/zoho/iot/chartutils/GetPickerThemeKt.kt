/*
 * Maps color keys, gradient keys and theme names to Compose colors, using the palette fields on
 * pickerTheme plus a few literal colors written inline. Each lookup is a plain `when` on exact,
 * case-sensitive strings, so any key not listed, including an empty string, goes to that
 * function's fallback. The fallback differs from function to function: transparent, white, the
 * default gradient, __color_3, __color_8 or md_theme_light_primary. Two families of keys sit side
 * by side: "gradient-1" to "gradient-8", and "--color-picker-N". Several lookups treat
 * "gradient-N" and "--color-picker-(N+8)" as the same swatch. The theme-aware functions near the
 * end pick one of the single-key lookups from a theme name ("light", "gradient" or "dark") and
 * forward the color key to it.
 */
package com.zoho.iot.chartutils

import androidx.compose.ui.graphics.Color
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.utils.Log

/**
 * Resolves "--color-picklist-1" to "--color-picklist-10" to the matching pickerTheme field; any
 * other key, such as "--color-picklist-11" or a "--color-picker-1" key, gives Color.Transparent.
 */
fun getPickerListTheme(color: String): Color {
    return when (color) {
        "--color-picklist-1" -> pickerTheme.__color_picklist_1
        "--color-picklist-2" -> pickerTheme.__color_picklist_2
        "--color-picklist-3" -> pickerTheme.__color_picklist_3
        "--color-picklist-4" -> pickerTheme.__color_picklist_4
        "--color-picklist-5" -> pickerTheme.__color_picklist_5
        "--color-picklist-6" -> pickerTheme.__color_picklist_6
        "--color-picklist-7" -> pickerTheme.__color_picklist_7
        "--color-picklist-8" -> pickerTheme.__color_picklist_8
        "--color-picklist-9" -> pickerTheme.__color_picklist_9
        "--color-picklist-10" -> pickerTheme.__color_picklist_10
        else -> Color.Transparent
    }
}


/**
 * Resolves "--color-picker-1" to "--color-picker-81" and the two "--color-db-50"/"--color-db-51"
 * keys to the pickerTheme field of the same number. The branches use distinct keys, so their order
 * does not change the result.
 */
fun getpickerTheme(color: String): Color {
    return when (color) {
        "--color-picker-1" -> pickerTheme.__color_picker_1
        "--color-picker-2" -> pickerTheme.__color_picker_2
        "--color-picker-3" -> pickerTheme.__color_picker_3
        "--color-picker-4" -> pickerTheme.__color_picker_4
        "--color-picker-5" -> pickerTheme.__color_picker_5
        "--color-picker-6" -> pickerTheme.__color_picker_6
        "--color-picker-7" -> pickerTheme.__color_picker_7
        "--color-picker-8" -> pickerTheme.__color_picker_8
        "--color-picker-9" -> pickerTheme.__color_picker_9
        "default2" -> Color.Transparent
        "default" -> Color.Transparent
        "--color-picker-10" -> pickerTheme.__color_picker_10
        "--color-picker-11" -> pickerTheme.__color_picker_11
        "--color-picker-12" -> pickerTheme.__color_picker_12
        "--color-picker-13" -> pickerTheme.__color_picker_13
        "--color-picker-14" -> pickerTheme.__color_picker_14
        "--color-picker-15" -> pickerTheme.__color_picker_15
        "--color-picker-16" -> pickerTheme.__color_picker_16
        "--color-picker-17" -> pickerTheme.__color_picker_17
        "--color-picker-18" -> pickerTheme.__color_picker_18
        "--color-picker-19" -> pickerTheme.__color_picker_19
        "--color-db-50" -> pickerTheme.__color_db_50
        "--color-db-51" -> pickerTheme.__color_db_51
        "--color-picker-20" -> pickerTheme.__color_picker_20
        "--color-picker-21" -> pickerTheme.__color_picker_21
        "--color-picker-22" -> pickerTheme.__color_picker_22
        "--color-picker-23" -> pickerTheme.__color_picker_23
        "--color-picker-24" -> pickerTheme.__color_picker_24
        "--color-picker-25" -> pickerTheme.__color_picker_25
        "--color-picker-26" -> pickerTheme.__color_picker_26
        "--color-picker-27" -> pickerTheme.__color_picker_27
        "--color-picker-28" -> pickerTheme.__color_picker_28
        "--color-picker-29" -> pickerTheme.__color_picker_29
        "--color-picker-30" -> pickerTheme.__color_picker_30
        "--color-picker-31" -> pickerTheme.__color_picker_31
        "--color-picker-32" -> pickerTheme.__color_picker_32
        "--color-picker-33" -> pickerTheme.__color_picker_33
        "--color-picker-34" -> pickerTheme.__color_picker_34
        "--color-picker-35" -> pickerTheme.__color_picker_35
        "--color-picker-36" -> pickerTheme.__color_picker_36
        "--color-picker-37" -> pickerTheme.__color_picker_37
        "--color-picker-38" -> pickerTheme.__color_picker_38
        "--color-picker-39" -> pickerTheme.__color_picker_39
        "--color-picker-40" -> pickerTheme.__color_picker_40
        "--color-picker-41" -> pickerTheme.__color_picker_41
        "--color-picker-42" -> pickerTheme.__color_picker_42
        "--color-picker-43" -> pickerTheme.__color_picker_43
        "--color-picker-44" -> pickerTheme.__color_picker_44
        "--color-picker-45" -> pickerTheme.__color_picker_45
        "--color-picker-46" -> pickerTheme.__color_picker_46
        "--color-picker-47" -> pickerTheme.__color_picker_47
        "--color-picker-48" -> pickerTheme.__color_picker_48
        "--color-picker-49" -> pickerTheme.__color_picker_49
        "--color-picker-50" -> pickerTheme.__color_picker_50
        "--color-picker-51" -> pickerTheme.__color_picker_51
        "--color-picker-52" -> pickerTheme.__color_picker_52
        "--color-picker-53" -> pickerTheme.__color_picker_53
        "--color-picker-54" -> pickerTheme.__color_picker_54
        "--color-picker-55" -> pickerTheme.__color_picker_55
        "--color-picker-56" -> pickerTheme.__color_picker_56
        "--color-picker-57" -> pickerTheme.__color_picker_57
        "--color-picker-58" -> pickerTheme.__color_picker_58
        "--color-picker-59" -> pickerTheme.__color_picker_59
        "--color-picker-60" -> pickerTheme.__color_picker_60
        "--color-picker-61" -> pickerTheme.__color_picker_61
        "--color-picker-62" -> pickerTheme.__color_picker_62
        "--color-picker-63" -> pickerTheme.__color_picker_63
        "--color-picker-64" -> pickerTheme.__color_picker_64
        "--color-picker-65" -> pickerTheme.__color_picker_65
        "--color-picker-66" -> pickerTheme.__color_picker_66
        "--color-picker-67" -> pickerTheme.__color_picker_67
        "--color-picker-68" -> pickerTheme.__color_picker_68
        "--color-picker-69" -> pickerTheme.__color_picker_69
        "--color-picker-70" -> pickerTheme.__color_picker_70
        "--color-picker-71" -> pickerTheme.__color_picker_71
        "--color-picker-72" -> pickerTheme.__color_picker_72
        "--color-picker-73" -> pickerTheme.__color_picker_73
        "--color-picker-74" -> pickerTheme.__color_picker_74
        "--color-picker-75" -> pickerTheme.__color_picker_75
        "--color-picker-76" -> pickerTheme.__color_picker_76
        "--color-picker-77" -> pickerTheme.__color_picker_77
        "--color-picker-78" -> pickerTheme.__color_picker_78
        "--color-picker-79" -> pickerTheme.__color_picker_79
        "--color-picker-80" -> pickerTheme.__color_picker_80
        "--color-picker-81" -> pickerTheme.__color_picker_81
        else -> Color.Transparent
    }
}


/**
 * Returns a faded form of a picker color. Compose's Color.copy takes alpha as its first argument,
 * so each branch keeps the palette color's channels and replaces its alpha. Only
 * "--color-picker-1" is forced fully opaque (1.0f); every other key gets alpha 0.1f. For example,
 * "--color-picker-5" gives __color_picker_5 at one-tenth opacity.
 */
fun getLightPickerTheme(color: String): Color {
    // Unlike getpickerTheme, this table stops at "--color-picker-80". So "--color-picker-81",
    // "--color-db-50" and "default2" all fall to the white fallback here instead of getting a
    // color.
    return when (color) {
        "--color-picker-1" -> pickerTheme.__color_picker_1.copy(1.0f)
        "--color-picker-2" -> pickerTheme.__color_picker_2.copy(0.1f)
        "--color-picker-3" -> pickerTheme.__color_picker_3.copy(0.1f)
        "--color-picker-4" -> pickerTheme.__color_picker_4.copy(0.1f)
        "--color-picker-5" -> pickerTheme.__color_picker_5.copy(0.1f)
        "--color-picker-6" -> pickerTheme.__color_picker_6.copy(0.1f)
        "--color-picker-7" -> pickerTheme.__color_picker_7.copy(0.1f)
        "--color-picker-8" -> pickerTheme.__color_picker_8.copy(0.1f)
        "--color-picker-9" -> pickerTheme.__color_picker_9.copy(0.1f)
        "--color-picker-10" -> pickerTheme.__color_picker_10.copy(0.1f)
        "--color-picker-11" -> pickerTheme.__color_picker_11.copy(0.1f)
        "--color-picker-12" -> pickerTheme.__color_picker_12.copy(0.1f)
        "--color-picker-13" -> pickerTheme.__color_picker_13.copy(0.1f)
        "--color-picker-14" -> pickerTheme.__color_picker_14.copy(0.1f)
        "--color-picker-15" -> pickerTheme.__color_picker_15.copy(0.1f)
        "--color-picker-16" -> pickerTheme.__color_picker_16.copy(0.1f)
        "--color-picker-17" -> pickerTheme.__color_picker_17.copy(0.1f)
        "--color-picker-18" -> pickerTheme.__color_picker_18.copy(0.1f)
        "--color-picker-19" -> pickerTheme.__color_picker_19.copy(0.1f)
        "--color-picker-20" -> pickerTheme.__color_picker_20.copy(0.1f)
        "--color-picker-21" -> pickerTheme.__color_picker_21.copy(0.1f)
        "--color-picker-22" -> pickerTheme.__color_picker_22.copy(0.1f)
        "--color-picker-23" -> pickerTheme.__color_picker_23.copy(0.1f)
        "--color-picker-24" -> pickerTheme.__color_picker_24.copy(0.1f)
        "--color-picker-25" -> pickerTheme.__color_picker_25.copy(0.1f)
        "--color-picker-26" -> pickerTheme.__color_picker_26.copy(0.1f)
        "--color-picker-27" -> pickerTheme.__color_picker_27.copy(0.1f)
        "--color-picker-28" -> pickerTheme.__color_picker_28.copy(0.1f)
        "--color-picker-29" -> pickerTheme.__color_picker_29.copy(0.1f)
        "--color-picker-30" -> pickerTheme.__color_picker_30.copy(0.1f)
        "--color-picker-31" -> pickerTheme.__color_picker_31.copy(0.1f)
        "--color-picker-32" -> pickerTheme.__color_picker_32.copy(0.1f)
        "--color-picker-33" -> pickerTheme.__color_picker_33.copy(0.1f)
        "--color-picker-34" -> pickerTheme.__color_picker_34.copy(0.1f)
        "--color-picker-35" -> pickerTheme.__color_picker_35.copy(0.1f)
        "--color-picker-36" -> pickerTheme.__color_picker_36.copy(0.1f)
        "--color-picker-37" -> pickerTheme.__color_picker_37.copy(0.1f)
        "--color-picker-38" -> pickerTheme.__color_picker_38.copy(0.1f)
        "--color-picker-39" -> pickerTheme.__color_picker_39.copy(0.1f)
        "--color-picker-40" -> pickerTheme.__color_picker_40.copy(0.1f)
        "--color-picker-41" -> pickerTheme.__color_picker_41.copy(0.1f)
        "--color-picker-42" -> pickerTheme.__color_picker_42.copy(0.1f)
        "--color-picker-43" -> pickerTheme.__color_picker_43.copy(0.1f)
        "--color-picker-44" -> pickerTheme.__color_picker_44.copy(0.1f)
        "--color-picker-45" -> pickerTheme.__color_picker_45.copy(0.1f)
        "--color-picker-46" -> pickerTheme.__color_picker_46.copy(0.1f)
        "--color-picker-47" -> pickerTheme.__color_picker_47.copy(0.1f)
        "--color-picker-48" -> pickerTheme.__color_picker_48.copy(0.1f)
        "--color-picker-49" -> pickerTheme.__color_picker_49.copy(0.1f)
        "--color-picker-50" -> pickerTheme.__color_picker_50.copy(0.1f)
        "--color-picker-51" -> pickerTheme.__color_picker_51.copy(0.1f)
        "--color-picker-52" -> pickerTheme.__color_picker_52.copy(0.1f)
        "--color-picker-53" -> pickerTheme.__color_picker_53.copy(0.1f)
        "--color-picker-54" -> pickerTheme.__color_picker_54.copy(0.1f)
        "--color-picker-55" -> pickerTheme.__color_picker_55.copy(0.1f)
        "--color-picker-56" -> pickerTheme.__color_picker_56.copy(0.1f)
        "--color-picker-57" -> pickerTheme.__color_picker_57.copy(0.1f)
        "--color-picker-58" -> pickerTheme.__color_picker_58.copy(0.1f)
        "--color-picker-59" -> pickerTheme.__color_picker_59.copy(0.1f)
        "--color-picker-60" -> pickerTheme.__color_picker_60.copy(0.1f)
        "--color-picker-61" -> pickerTheme.__color_picker_61.copy(0.1f)
        "--color-picker-62" -> pickerTheme.__color_picker_62.copy(0.1f)
        "--color-picker-63" -> pickerTheme.__color_picker_63.copy(0.1f)
        "--color-picker-64" -> pickerTheme.__color_picker_64.copy(0.1f)
        "--color-picker-65" -> pickerTheme.__color_picker_65.copy(0.1f)
        "--color-picker-66" -> pickerTheme.__color_picker_66.copy(0.1f)
        "--color-picker-67" -> pickerTheme.__color_picker_67.copy(0.1f)
        "--color-picker-68" -> pickerTheme.__color_picker_68.copy(0.1f)
        "--color-picker-69" -> pickerTheme.__color_picker_69.copy(0.1f)
        "--color-picker-70" -> pickerTheme.__color_picker_70.copy(0.1f)
        "--color-picker-71" -> pickerTheme.__color_picker_71.copy(0.1f)
        "--color-picker-72" -> pickerTheme.__color_picker_72.copy(0.1f)
        "--color-picker-73" -> pickerTheme.__color_picker_73.copy(0.1f)
        "--color-picker-74" -> pickerTheme.__color_picker_74.copy(0.1f)
        "--color-picker-75" -> pickerTheme.__color_picker_75.copy(0.1f)
        "--color-picker-76" -> pickerTheme.__color_picker_76.copy(0.1f)
        "--color-picker-77" -> pickerTheme.__color_picker_77.copy(0.1f)
        "--color-picker-78" -> pickerTheme.__color_picker_78.copy(0.1f)
        "--color-picker-79" -> pickerTheme.__color_picker_79.copy(0.1f)
        "--color-picker-80" -> pickerTheme.__color_picker_80.copy(0.1f)
        "default" -> pickerTheme.__color_picker_73.copy(0.1f)
        else -> pickerTheme.white
    }
}

/**
 * Returns a whole list of colors for a gradient key, rather than a single Color. Only "gradient-1"
 * to "gradient-8" are known, and anything else, "--color-picker-N" keys included, gets
 * pickerTheme.defaultGradient.
 */
fun getGradientTheme(color: String): List<Color> {
    return when (color) {
        "gradient-1" -> pickerTheme.gradient_1
        "gradient-2" -> pickerTheme.gradient_2
        "gradient-3" -> pickerTheme.gradient_3
        "gradient-4" -> pickerTheme.gradient_4
        "gradient-5" -> pickerTheme.gradient_5
        "gradient-6" -> pickerTheme.gradient_6
        "gradient-7" -> pickerTheme.gradient_7
        "gradient-8" -> pickerTheme.gradient_8
        else -> pickerTheme.defaultGradient
    }
}

/**
 * Maps a gradient and its paired picker key to the same pickerTheme swatch, numbered 51 + N. For
 * example, "gradient-3" and "--color-picker-11" both give __color_picker_54. Keys outside these
 * sixteen give __color_3.
 */
fun getLightoption(color: String): Color {
    return when (color) {
        "gradient-1" -> pickerTheme.__color_picker_52
        "gradient-2" -> pickerTheme.__color_picker_53
        "gradient-3" -> pickerTheme.__color_picker_54
        "gradient-4" -> pickerTheme.__color_picker_55
        "gradient-5" -> pickerTheme.__color_picker_56
        "gradient-6" -> pickerTheme.__color_picker_57
        "gradient-7" -> pickerTheme.__color_picker_58
        "gradient-8" -> pickerTheme.__color_picker_59
        "--color-picker-9" -> pickerTheme.__color_picker_52
        "--color-picker-10" -> pickerTheme.__color_picker_53
        "--color-picker-11" -> pickerTheme.__color_picker_54
        "--color-picker-12" -> pickerTheme.__color_picker_55
        "--color-picker-13" -> pickerTheme.__color_picker_56
        "--color-picker-14" -> pickerTheme.__color_picker_57
        "--color-picker-15" -> pickerTheme.__color_picker_58
        "--color-picker-16" -> pickerTheme.__color_picker_59
        else -> pickerTheme.__color_3
    }

}

/**
 * Uses the same sixteen-key pairing as getLightoption, but returns colors written inline instead
 * of pickerTheme fields. "gradient-N" and "--color-picker-(N+8)" always share a value. Unknown
 * keys give __color_3.
 */
fun getDarkThemeIconBackground(color: String): Color {
    return when (color) {
        "gradient-1" -> Color(0xFF90EDA0)
        "gradient-2" -> Color(0xFFFFCC69)
        "gradient-3" -> Color(0xFFFCED9A)
        "gradient-4" -> Color(0xFFF09491)
        "gradient-5" -> Color(0xFFA0DAFB)
        "gradient-6" -> Color(0xFFF094D9)
        "gradient-7" -> Color(0xFF8E8EF7)
        "gradient-8" -> Color(0xFFF3AE93)
        "--color-picker-9" -> Color(0xFF90EDA0)
        "--color-picker-10" -> Color(0xFFFFCC69)
        "--color-picker-11" -> Color(0xFFFCED9A)
        "--color-picker-12" -> Color(0xFFF09491)
        "--color-picker-13" -> Color(0xFFA0DAFB)
        "--color-picker-14" -> Color(0xFFF094D9)
        "--color-picker-15" -> Color(0xFF8E8EF7)
        "--color-picker-16" -> Color(0xFFF3AE93)
        else -> pickerTheme.__color_3
    }

}

/**
 * Holds the same inline color for each key as getDarkIconTheme; the only difference is the
 * fallback. Here an unknown key gives pickerTheme.white, while getDarkIconTheme gives
 * md_theme_light_primary.
 */
fun getDarkThemeDateBackground(color: String): Color {
    return when (color) {
        "gradient-1" -> Color(0xFF005412)
        "gradient-2" -> Color(0xFF9E2C00)
        "gradient-3" -> Color(0xFF675411)
        "gradient-4" -> Color(0xFF610600)
        "gradient-5" -> Color(0xFF154268)
        "gradient-6" -> Color(0xFF610641)
        "gradient-7" -> Color(0xFF000066)
        "gradient-8" -> Color(0xFF621A00)
        "--color-picker-9" -> Color(0xFF005412)
        "--color-picker-10" -> Color(0xFF9E2C00)
        "--color-picker-11" -> Color(0xFF675411)
        "--color-picker-12" -> Color(0xFF610600)
        "--color-picker-13" -> Color(0xFF154268)
        "--color-picker-14" -> Color(0xFF610641)
        "--color-picker-15" -> Color(0xFF000066)
        "--color-picker-16" -> Color(0xFF621A00)
        else -> pickerTheme.white
    }

}

/**
 * Moves the keys "--color-picker-17" to "--color-picker-24" down by eight. For example,
 * "--color-picker-20" gives __color_picker_12. This function reads no gradient keys, so
 * "gradient-1" gives white.
 */
fun getLightIconTheme(color: String):Color{
    return when (color) {
        "--color-picker-17" -> pickerTheme.__color_picker_9
        "--color-picker-18" -> pickerTheme.__color_picker_10
        "--color-picker-19" -> pickerTheme.__color_picker_11
        "--color-picker-20" -> pickerTheme.__color_picker_12
        "--color-picker-21" -> pickerTheme.__color_picker_13
        "--color-picker-22" -> pickerTheme.__color_picker_14
        "--color-picker-23" -> pickerTheme.__color_picker_15
        "--color-picker-24" -> pickerTheme.__color_picker_16
        else -> pickerTheme.white
    }
}

/**
 * Follows two offset rules: "gradient-N" gives __color_picker_(8+N), and "--color-picker-(16+N)"
 * gives __color_picker_(51+N). For example, "gradient-2" gives __color_picker_10 and
 * "--color-picker-19" gives __color_picker_54. Keys 9 to 16 are not listed here, unlike in
 * getLightoption, so "--color-picker-12" falls to __color_3.
 */
fun getDarkPickerTheme(color: String): Color {
    return when (color) {
        "gradient-1" -> pickerTheme.__color_picker_9
        "gradient-2" -> pickerTheme.__color_picker_10
        "gradient-3" -> pickerTheme.__color_picker_11
        "gradient-4" -> pickerTheme.__color_picker_12
        "gradient-5" -> pickerTheme.__color_picker_13
        "gradient-6" -> pickerTheme.__color_picker_14
        "gradient-7" -> pickerTheme.__color_picker_15
        "gradient-8" -> pickerTheme.__color_picker_16
        "--color-picker-17" -> pickerTheme.__color_picker_52
        "--color-picker-18" -> pickerTheme.__color_picker_53
        "--color-picker-19" -> pickerTheme.__color_picker_54
        "--color-picker-20" -> pickerTheme.__color_picker_55
        "--color-picker-21" -> pickerTheme.__color_picker_56
        "--color-picker-22" -> pickerTheme.__color_picker_57
        "--color-picker-23" -> pickerTheme.__color_picker_58
        "--color-picker-24" -> pickerTheme.__color_picker_59
        else -> pickerTheme.__color_3
    }

}

/**
 * Picks the icon background from the theme first and then, for "light" only, from applyMode. For
 * example, ("light", "gradient-2", "icon") gives __color_picker_10 through getDarkPickerTheme.
 * ("dark", "gradient-2", anything) gives the inline color for gradient-2, because applyMode is
 * ignored. An unknown theme gives __color_8 without reading either key.
 */
fun getIconBackgroundTheme(theme: String, color: String, applyMode: String): Color {
    return when (theme) {
        "light" -> {
            // Only "header" and "icon" use the color key. "full" and any other mode return white
            // whatever the color is.
            when (applyMode) {
                "header" -> getDarkPickerTheme(color)
                "icon" -> getDarkPickerTheme(color)
                "full" -> pickerTheme.white
                else -> pickerTheme.white
            }
        }

        "gradient" -> getDarkThemeIconBackground(color)
        "dark" -> getDarkThemeIconBackground(color)
        else -> pickerTheme.__color_8
    }
}

/**
 * Chooses the date background by theme, with different key sets per branch. In "light",
 * getDarkPickerTheme reads gradients and picker keys 17 to 24. In "gradient" and "dark",
 * getLightoption reads gradients and picker keys 9 to 16. For example, "--color-picker-12" gives
 * __color_picker_55 under "dark" but __color_3 under "light".
 */
fun getDateBackgroundTheme(theme: String, color: String): Color {
    // Passes both arguments to Log.e under the tag "test color" on every call, before any branch
    // is taken.
    Log.e("test color", "$theme $color")
    // Any theme other than the three names, including a different case such as "Dark", gives
    // md_theme_light_primary.
    return when (theme) {
        "light" -> getDarkPickerTheme(color)
        "gradient" -> getLightoption(color)
        "dark" -> getLightoption(color)
        else -> md_theme_light_primary
    }
}

/**
 * Uses the same pairing and inline colors as getDarkThemeDateBackground. The only difference is
 * the fallback, md_theme_light_primary, which unknown keys get here.
 */
fun getDarkIconTheme(color: String): Color {
    return when (color) {
        "gradient-1" -> Color(0xFF005412)
        "gradient-2" -> Color(0xFF9E2C00)
        "gradient-3" -> Color(0xFF675411)
        "gradient-4" -> Color(0xFF610600)
        "gradient-5" -> Color(0xFF154268)
        "gradient-6" -> Color(0xFF610641)
        "gradient-7" -> Color(0xFF000066)
        "gradient-8" -> Color(0xFF621A00)
        "--color-picker-9" -> Color(0xFF005412)
        "--color-picker-10" -> Color(0xFF9E2C00)
        "--color-picker-11" -> Color(0xFF675411)
        "--color-picker-12" -> Color(0xFF610600)
        "--color-picker-13" -> Color(0xFF154268)
        "--color-picker-14" -> Color(0xFF610641)
        "--color-picker-15" -> Color(0xFF000066)
        "--color-picker-16" -> Color(0xFF621A00)
        else -> md_theme_light_primary
    }
}

/**
 * Chooses the icon color per theme. "light" reads only picker keys 17 to 24 through
 * getLightIconTheme, while "gradient" and "dark" read gradients and picker keys 9 to 16. So
 * ("light", "gradient-1") gives white, and ("dark", "gradient-1") gives the inline color for
 * gradient-1. An unknown theme gives __color_3.
 */
fun getInnerIconTheme(theme: String, color: String): Color {
    return when (theme) {
        "light" -> getLightIconTheme(color)
        "gradient" -> getDarkIconTheme(color)
        "dark" -> getDarkIconTheme(color)
        else -> pickerTheme.__color_3
    }
}


/**
 * Returns black or white text. Only whether staticColor is null matters; its contents are never
 * read, so an empty string counts as set.
 */
fun getPickerFont(theme: String, staticColor: String?): Color {
    // With a staticColor, "gradient" and "dark" give white text, while "light" and unknown themes
    // give black.
    if (staticColor != null) {
        return when (theme) {
            "light" -> pickerTheme.black
            "gradient" -> pickerTheme.white
            "dark" -> pickerTheme.white
            else -> pickerTheme.black
        }
    }
    // Without a staticColor the theme is ignored and the text is always black.
    return pickerTheme.black
}

/**
 * Gives the opposite choice of getPickerFont in every case. With a staticColor, "gradient" and
 * "dark" give black and other themes give white. For example, under "dark" the main text is white
 * and the date text is black.
 */
fun getPickerDateFont(theme: String, staticColor: String?): Color {
    // As in getPickerFont, only the nullity of staticColor decides this branch, never its value.
    if (staticColor != null) {
        return when (theme) {
            "light" -> pickerTheme.white
            "gradient" -> pickerTheme.black
            "dark" -> pickerTheme.black
            else -> pickerTheme.white
        }
    }
    // A null staticColor always gives white date text, whatever the theme, while getPickerFont
    // gives black in the same case.
    return pickerTheme.white
}
