/*
 * Defines a fixed palette of Compose Color constants and two-stop color lists as properties of one
 * singleton object, so callers read them by name and never create instances. The object holds no
 * mutable state: every property is a val set once, in declaration order, when the object is first
 * accessed. The lists at the end are built from picker colors declared above them, so the two
 * groups are linked, and changing one of those colors also changes its list.
 */
package com.zoho.iot.composeui.ui.theme

import androidx.compose.ui.graphics.Color

object pickerTheme {
    val __color_3 = Color(0xFF4A4ACC)
    val __color_8 = Color(0xFFF5F5FA)
    val white = Color(0xFFFFFFFF)
    val black = Color(0xFF000000)
    /**
     * Grey holds the same value as __color_8, but the two are separate constants, so editing one
     * leaves the other unchanged.
     */
    val Grey = Color(0xFFF5F5FA)
    /**
     * Unlike the other colors here, its alpha byte is 0x66 rather than 0xFF, so it is partly
     * transparent and blends with whatever is drawn beneath it.
     */
    val gray1 = Color(0x66001833)
    val darkGray = Color(0xFFD1CFCF)
    val gray2 = Color(0xFFF5F5F5)
    /**
     * Picker colors run from 1 to 73 but are declared out of order, with 41 to 73 placed before 25
     * to 40. Several values repeat: 9 and 25 both hold 0xFF21A34C, and 12 and 27 both hold
     * 0xFFB84242.
     */
    val __color_picker_1 = Color(0xFF52CC8F)
    val __color_picker_2 = Color(0xFFFF885B)
    val __color_picker_3 = Color(0xFFFFB85C)
    val __color_picker_4 = Color(0xFFF24F4F)
    val __color_picker_5 = Color(0xFF0079FF)
    val __color_picker_6 = Color(0xFF00C3CA)
    val __color_picker_7 = Color(0xFF7F53E6)
    val __color_picker_8 = Color(0xFFD3AC72)
    val __color_picker_9 = Color(0xFF21A34C)
    val __color_picker_10 = Color(0xFFE0812D)
    val __color_picker_11 = Color(0xFFB8A042)
    val __color_picker_12 = Color(0xFFB84242)
    val __color_picker_13 = Color(0xFF4290B8)
    val __color_picker_14 = Color(0xFFB84290)
    val __color_picker_15 = Color(0xFF4242B8)
    val __color_picker_16 = Color(0xFFB85E42)
    val __color_picker_17 = Color(0xFFD6FFE4)
    val __color_picker_18 = Color(0xFFFFE9D6)
    val __color_picker_19 = Color(0xFFFFF7D6)
    val __color_picker_20 = Color(0xFFFFD6D6)
    val __color_picker_21 = Color(0xFFD6F1FF)
    val __color_picker_22 = Color(0xFFFFD6F1)
    val __color_picker_23 = Color(0xFFD6D6FF)
    val __color_picker_24 = Color(0xFFFFE0D6)
    val __color_picker_41 = Color(0xFF42B856)
    val __color_picker_42 = Color(0xFFDDFFD6)
    val __color_picker_43 = Color(0xFFE09451)
    val __color_picker_44 = Color(0xFFCCB249)
    val __color_picker_45 = Color(0xFFCC4949)
    val __color_picker_46 = Color(0xFF49A0CC)
    val __color_picker_47 = Color(0xFFCC49A0)
    val __color_picker_48 = Color(0xFF5151E0)
    val __color_picker_49 = Color(0xFFCC6849)
    val __color_picker_50 = Color(0xFFFFC2EB)
    val __color_picker_51 = Color(0xFFD6EAFF)
    val __color_picker_52 = Color(0xFFBAF5CE)
    val __color_picker_53 = Color(0xFFF5D5BA)
    val __color_picker_54 = Color(0xFFF5E9BA)
    val __color_picker_55 = Color(0xFFF5BABA)
    val __color_picker_56 = Color(0xFFBAE1F5)
    val __color_picker_57 = Color(0xFFF5BAE1)
    val __color_picker_58 = Color(0xFFBABAF5)
    val __color_picker_59 = Color(0xFFF5C8BA)
    val __color_picker_60 = Color(0xFF55A362)
    val __color_picker_61 = Color(0xFFCC7529)
    val __color_picker_62 = Color(0xFFA38955)
    val __color_picker_63 = Color(0xFF3B80A3)
    val __color_picker_64 = Color(0xFFA33B6F)
    val __color_picker_65 = Color(0xFFA3533B)
    val __color_picker_66 = Color(0xFF1CBC9D)
    val __color_picker_67 = Color(0xFFF07353)
    val __color_picker_68 = Color(0xFFF2545B)
    val __color_picker_69 = Color(0xFFFF9200)
    val __color_picker_70 = Color(0xFF396CE3)
    val __color_picker_71 = Color(0xFF5D30A1)
    val __color_picker_72 = Color(0xFF49C3CC)
    val __color_picker_73 = Color(0xFF33475B)
    /**
     * Colors 25 to 40 form eight consecutive pairs that the gradient lists below read. Editing one
     * of them changes its gradient, but not the equal-valued color among 9 to 16.
     */
    val __color_picker_25 = Color(0xFF21A34C)
    val __color_picker_26 = Color(0xFF187A39)
    val __color_picker_27 = Color(0xFFB84242)
    val __color_picker_28 = Color(0xFFA32121)
    val __color_picker_29 = Color(0xFF4949CC)
    val __color_picker_30 = Color(0xFF18187A)
    val __color_picker_31 = Color(0xFFB8A042)
    val __color_picker_32 = Color(0xFF7A6718)
    val __color_picker_33 = Color(0xFFE0812D)
    val __color_picker_34 = Color(0xFFA34821)
    val __color_picker_35 = Color(0xFF4290B8)
    val __color_picker_36 = Color(0xFF185A7A)
    val __color_picker_37 = Color(0xFFB84290)
    val __color_picker_38 = Color(0xFF7A185A)
    val __color_picker_39 = Color(0xFFB85E42)
    val __color_picker_40 = Color(0xFF7A2F18)

    /**
     * Each list has exactly two stops. These two repeat a single color, so a gradient built from
     * either one gives a flat fill, transparent or white.
     */
    val defaultGradient = listOf(Color.Transparent, Color.Transparent)
    val whiteGradient = listOf(Color.White, Color.White)
    /**
     * Gradient numbers do not follow pair order: gradient_1 takes 25 and 26, gradient_4 takes 27
     * and 28, and gradient_2 takes 33 and 34. Each list is declared after the colors it reads, so
     * those colors are already set when it is built.
     */
    val gradient_1 = listOf(__color_picker_25, __color_picker_26)
    val gradient_4 = listOf(__color_picker_27, __color_picker_28)
    val gradient_7 = listOf(__color_picker_29, __color_picker_30)
    val gradient_3 = listOf(__color_picker_31, __color_picker_32)
    val gradient_2 = listOf(__color_picker_33, __color_picker_34)
    val gradient_5 = listOf(__color_picker_35, __color_picker_36)
    val gradient_6 = listOf(__color_picker_37, __color_picker_38)
    val gradient_8 = listOf(__color_picker_39, __color_picker_40)
}
