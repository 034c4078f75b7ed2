/*
 * Turns a colour-token string of the form "--color-picker-N", where N runs from 1 to 80, into a
 * Compose Color read from the matching field of pickerTheme. Two lookups share the same eighty
 * exact-match branches and differ only in what a key outside that set returns. The version that
 * takes a Context reads Android colour resources for "calendar" and for its default. The
 * Context-free version falls back to a fixed palette entry. Neither keeps state, so each call is
 * one string comparison chain followed by a field read or a resource lookup, and the two can be
 * called in any order.
 */
package com.zoho.iot.composeui.commonui

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import com.zoho.iot.R
import com.zoho.iot.chartutils.pickerTheme

/**
 * Returns the palette colour for a numbered token, and otherwise a resource colour resolved
 * through the given Context. Matching is exact and case-sensitive, so "--color-picker-81",
 * "--color-picker-0", "--Color-Picker-1", a key with trailing spaces and the empty string all miss
 * the numbered branches and land on the default. Example: "--color-picker-5" yields
 * pickerTheme.__color_picker_5 without using the context at all, while "calendar" and "abc" both
 * reach the resource branches at the end.
 */
fun getpickerTheme(color:String,context: Context): Color {
    // Branches are tested top to bottom and the first equal string wins. Every key is distinct, so
    // reordering the numbered branches would not change any result. Only the last two branches
    // call ContextCompat.getColor, which reads the colour int for the resource from this context,
    // using its theme where the platform supports that. The light or dark configuration of the
    // passed context therefore decides those two shades, and they are looked up again on every
    // call rather than cached. Color(Int) then wraps that packed ARGB int as a Compose Color.
    return when (color) {
        "--color-picker-1"-> pickerTheme.__color_picker_1
        "--color-picker-2"-> pickerTheme.__color_picker_2
        "--color-picker-3"-> pickerTheme.__color_picker_3
        "--color-picker-4"-> pickerTheme.__color_picker_4
        "--color-picker-5"-> pickerTheme.__color_picker_5
        "--color-picker-6"-> pickerTheme.__color_picker_6
        "--color-picker-7"-> pickerTheme.__color_picker_7
        "--color-picker-8"-> pickerTheme.__color_picker_8
        "--color-picker-9"-> pickerTheme.__color_picker_9
        "--color-picker-10"-> pickerTheme.__color_picker_10
        "--color-picker-11"-> pickerTheme.__color_picker_11
        "--color-picker-12"-> pickerTheme.__color_picker_12
        "--color-picker-13"-> pickerTheme.__color_picker_13
        "--color-picker-14"-> pickerTheme.__color_picker_14
        "--color-picker-15"-> pickerTheme.__color_picker_15
        "--color-picker-16"-> pickerTheme.__color_picker_16
        "--color-picker-17"-> pickerTheme.__color_picker_17
        "--color-picker-18"-> pickerTheme.__color_picker_18
        "--color-picker-19"-> pickerTheme.__color_picker_19
        "--color-picker-20"-> pickerTheme.__color_picker_20
        "--color-picker-21"-> pickerTheme.__color_picker_21
        "--color-picker-22"-> pickerTheme.__color_picker_22
        "--color-picker-23"-> pickerTheme.__color_picker_23
        "--color-picker-24"-> pickerTheme.__color_picker_24
        "--color-picker-25"-> pickerTheme.__color_picker_25
        "--color-picker-26"-> pickerTheme.__color_picker_26
        "--color-picker-27"-> pickerTheme.__color_picker_27
        "--color-picker-28"-> pickerTheme.__color_picker_28
        "--color-picker-29"-> pickerTheme.__color_picker_29
        "--color-picker-30"-> pickerTheme.__color_picker_30
        "--color-picker-31"-> pickerTheme.__color_picker_31
        "--color-picker-32"-> pickerTheme.__color_picker_32
        "--color-picker-33"-> pickerTheme.__color_picker_33
        "--color-picker-34"-> pickerTheme.__color_picker_34
        "--color-picker-35"-> pickerTheme.__color_picker_35
        "--color-picker-36"-> pickerTheme.__color_picker_36
        "--color-picker-37"-> pickerTheme.__color_picker_37
        "--color-picker-38"-> pickerTheme.__color_picker_38
        "--color-picker-39"-> pickerTheme.__color_picker_39
        "--color-picker-40"-> pickerTheme.__color_picker_40
        "--color-picker-41"-> pickerTheme.__color_picker_41
        "--color-picker-42"-> pickerTheme.__color_picker_42
        "--color-picker-43"-> pickerTheme.__color_picker_43
        "--color-picker-44"-> pickerTheme.__color_picker_44
        "--color-picker-45"-> pickerTheme.__color_picker_45
        "--color-picker-46"-> pickerTheme.__color_picker_46
        "--color-picker-47"-> pickerTheme.__color_picker_47
        "--color-picker-48"-> pickerTheme.__color_picker_48
        "--color-picker-49"-> pickerTheme.__color_picker_49
        "--color-picker-50"-> pickerTheme.__color_picker_50
        "--color-picker-51"-> pickerTheme.__color_picker_51
        "--color-picker-52"-> pickerTheme.__color_picker_52
        "--color-picker-53"-> pickerTheme.__color_picker_53
        "--color-picker-54"-> pickerTheme.__color_picker_54
        "--color-picker-55"-> pickerTheme.__color_picker_55
        "--color-picker-56"-> pickerTheme.__color_picker_56
        "--color-picker-57"-> pickerTheme.__color_picker_57
        "--color-picker-58"-> pickerTheme.__color_picker_58
        "--color-picker-59"-> pickerTheme.__color_picker_59
        "--color-picker-60"-> pickerTheme.__color_picker_60
        "--color-picker-61"-> pickerTheme.__color_picker_61
        "--color-picker-62"-> pickerTheme.__color_picker_62
        "--color-picker-63"-> pickerTheme.__color_picker_63
        "--color-picker-64"-> pickerTheme.__color_picker_64
        "--color-picker-65"-> pickerTheme.__color_picker_65
        "--color-picker-66"-> pickerTheme.__color_picker_66
        "--color-picker-67"-> pickerTheme.__color_picker_67
        "--color-picker-68"-> pickerTheme.__color_picker_68
        "--color-picker-69"-> pickerTheme.__color_picker_69
        "--color-picker-70"-> pickerTheme.__color_picker_70
        "--color-picker-71"-> pickerTheme.__color_picker_71
        "--color-picker-72"-> pickerTheme.__color_picker_72
        "--color-picker-73"-> pickerTheme.__color_picker_73
        "--color-picker-74"-> pickerTheme.__color_picker_74
        "--color-picker-75"-> pickerTheme.__color_picker_75
        "--color-picker-76"-> pickerTheme.__color_picker_76
        "--color-picker-77"-> pickerTheme.__color_picker_77
        "--color-picker-78"-> pickerTheme.__color_picker_78
        "--color-picker-79"-> pickerTheme.__color_picker_79
        "--color-picker-80"-> pickerTheme.__color_picker_80
        "calendar" -> Color(ContextCompat.getColor(context, R.color.surfaceContainerHigh))
        else-> Color(ContextCompat.getColor(context, R.color.onSurface))
    }
}

/**
 * Uses the same token table as getpickerTheme but takes no Context, so it never reads resources
 * and can be called where no Android context is at hand. Any key outside the eighty tokens returns
 * pickerTheme.__color_picker_73, including "calendar", the empty string and numbers such as 0 or
 * 81. Example: "--color-picker-73" and "unknown" give the same Color, so a caller cannot tell a
 * miss from that token by the result alone.
 */
fun getPickerTheme(color:String): Color {
    // The fallback here always comes from the palette rather than from app resources, so an
    // unmatched key stays inside the picker colours instead of taking the onSurface value the
    // Context-based lookup returns. A new token has to be added as a branch both here and in
    // getpickerTheme to keep the two in step. A key present in only one of them would give a
    // palette colour from that one and the default from the other.
    return when (color) {
        "--color-picker-1"-> pickerTheme.__color_picker_1
        "--color-picker-2"-> pickerTheme.__color_picker_2
        "--color-picker-3"-> pickerTheme.__color_picker_3
        "--color-picker-4"-> pickerTheme.__color_picker_4
        "--color-picker-5"-> pickerTheme.__color_picker_5
        "--color-picker-6"-> pickerTheme.__color_picker_6
        "--color-picker-7"-> pickerTheme.__color_picker_7
        "--color-picker-8"-> pickerTheme.__color_picker_8
        "--color-picker-9"-> pickerTheme.__color_picker_9
        "--color-picker-10"-> pickerTheme.__color_picker_10
        "--color-picker-11"-> pickerTheme.__color_picker_11
        "--color-picker-12"-> pickerTheme.__color_picker_12
        "--color-picker-13"-> pickerTheme.__color_picker_13
        "--color-picker-14"-> pickerTheme.__color_picker_14
        "--color-picker-15"-> pickerTheme.__color_picker_15
        "--color-picker-16"-> pickerTheme.__color_picker_16
        "--color-picker-17"-> pickerTheme.__color_picker_17
        "--color-picker-18"-> pickerTheme.__color_picker_18
        "--color-picker-19"-> pickerTheme.__color_picker_19
        "--color-picker-20"-> pickerTheme.__color_picker_20
        "--color-picker-21"-> pickerTheme.__color_picker_21
        "--color-picker-22"-> pickerTheme.__color_picker_22
        "--color-picker-23"-> pickerTheme.__color_picker_23
        "--color-picker-24"-> pickerTheme.__color_picker_24
        "--color-picker-25"-> pickerTheme.__color_picker_25
        "--color-picker-26"-> pickerTheme.__color_picker_26
        "--color-picker-27"-> pickerTheme.__color_picker_27
        "--color-picker-28"-> pickerTheme.__color_picker_28
        "--color-picker-29"-> pickerTheme.__color_picker_29
        "--color-picker-30"-> pickerTheme.__color_picker_30
        "--color-picker-31"-> pickerTheme.__color_picker_31
        "--color-picker-32"-> pickerTheme.__color_picker_32
        "--color-picker-33"-> pickerTheme.__color_picker_33
        "--color-picker-34"-> pickerTheme.__color_picker_34
        "--color-picker-35"-> pickerTheme.__color_picker_35
        "--color-picker-36"-> pickerTheme.__color_picker_36
        "--color-picker-37"-> pickerTheme.__color_picker_37
        "--color-picker-38"-> pickerTheme.__color_picker_38
        "--color-picker-39"-> pickerTheme.__color_picker_39
        "--color-picker-40"-> pickerTheme.__color_picker_40
        "--color-picker-41"-> pickerTheme.__color_picker_41
        "--color-picker-42"-> pickerTheme.__color_picker_42
        "--color-picker-43"-> pickerTheme.__color_picker_43
        "--color-picker-44"-> pickerTheme.__color_picker_44
        "--color-picker-45"-> pickerTheme.__color_picker_45
        "--color-picker-46"-> pickerTheme.__color_picker_46
        "--color-picker-47"-> pickerTheme.__color_picker_47
        "--color-picker-48"-> pickerTheme.__color_picker_48
        "--color-picker-49"-> pickerTheme.__color_picker_49
        "--color-picker-50"-> pickerTheme.__color_picker_50
        "--color-picker-51"-> pickerTheme.__color_picker_51
        "--color-picker-52"-> pickerTheme.__color_picker_52
        "--color-picker-53"-> pickerTheme.__color_picker_53
        "--color-picker-54"-> pickerTheme.__color_picker_54
        "--color-picker-55"-> pickerTheme.__color_picker_55
        "--color-picker-56"-> pickerTheme.__color_picker_56
        "--color-picker-57"-> pickerTheme.__color_picker_57
        "--color-picker-58"-> pickerTheme.__color_picker_58
        "--color-picker-59"-> pickerTheme.__color_picker_59
        "--color-picker-60"-> pickerTheme.__color_picker_60
        "--color-picker-61"-> pickerTheme.__color_picker_61
        "--color-picker-62"-> pickerTheme.__color_picker_62
        "--color-picker-63"-> pickerTheme.__color_picker_63
        "--color-picker-64"-> pickerTheme.__color_picker_64
        "--color-picker-65"-> pickerTheme.__color_picker_65
        "--color-picker-66"-> pickerTheme.__color_picker_66
        "--color-picker-67"-> pickerTheme.__color_picker_67
        "--color-picker-68"-> pickerTheme.__color_picker_68
        "--color-picker-69"-> pickerTheme.__color_picker_69
        "--color-picker-70"-> pickerTheme.__color_picker_70
        "--color-picker-71"-> pickerTheme.__color_picker_71
        "--color-picker-72"-> pickerTheme.__color_picker_72
        "--color-picker-73"-> pickerTheme.__color_picker_73
        "--color-picker-74"-> pickerTheme.__color_picker_74
        "--color-picker-75"-> pickerTheme.__color_picker_75
        "--color-picker-76"-> pickerTheme.__color_picker_76
        "--color-picker-77"-> pickerTheme.__color_picker_77
        "--color-picker-78"-> pickerTheme.__color_picker_78
        "--color-picker-79"-> pickerTheme.__color_picker_79
        "--color-picker-80"-> pickerTheme.__color_picker_80
        else-> pickerTheme.__color_picker_73
    }
}
