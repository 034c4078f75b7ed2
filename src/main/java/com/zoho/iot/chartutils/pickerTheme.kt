/*
 * Holds a fixed palette of Compose colors and color lists for pickers, picklists and sliders as
 * read-only properties of one object. Every color literal is a 0xAARRGGBB long, so the top byte is
 * alpha and the rest are red, green and blue. The gradient and slider lists near the end are built
 * from colors declared above them. Object properties initialize top to bottom, so those color
 * declarations must stay above the lists that read them.
 */
package com.zoho.iot.chartutils

import androidx.compose.ui.graphics.Color
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary

/**
 * Kotlin creates this single instance on first access, and all values are fixed from then on.
 */
object pickerTheme {
    val __color_3 = Color(0xff4a4acc)
    /**
     * Takes whatever md_theme_light_primary holds when this object initializes and keeps that
     * value afterwards.
     */
    val primaryColor = md_theme_light_primary
    val __color_8 = Color(0Xfff5f5fa)
    val white = Color(0xFFFFFFFF)
    val black = Color(0xFF000000)
    /**
     * Grey has the same ARGB value as __color_8 (0xfff5f5fa), but the two are separate vals, so
     * editing one does not change the other.
     */
    val Grey = Color(0xfff5f5fa)
    /**
     * The alpha byte 0x66 is 102 of 255, about 40% opacity, so this gray tints what lies beneath
     * it rather than covering it.
     */
    val gray1 = Color(0x66001833)
    val darkGray = Color(0Xffd1cfcf)
    val gray2 = Color(0xfff5f5f5)
    val __color_picklist_1 = Color(0xff2c66dd)
    val __color_picklist_2 = Color(0xffcc3929)
    val __color_picklist_3 = Color(0xff0c8844)
    val __color_picklist_4 = Color(0xffebb625)
    val __color_picklist_5 = Color(0xff821f1f)
    val __color_picklist_6 = Color(0xFFE65100)
    val __color_picklist_7 = Color(0xFF999900)
    val __color_picklist_8 = Color(0xFF993399)
    val __color_picklist_9 = Color(0xFF6200EA)
    val __color_picklist_10 = Color(0xFF00AED0)
    val __color_picker_1 = Color(0Xff52cc8f)
    val __color_picker_2 = Color(0Xffff885b)
    val __color_picker_3 = Color(0Xffffb85c)
    val __color_picker_4 = Color(0Xfff24f4f)
    val __color_picker_5 = Color(0Xff0079ff)
    val __color_picker_6 = Color(0Xff00C3CA)
    val __color_picker_7 = Color(0XFF7F53E6)
    val __color_picker_8 = Color(0XffD3AC72)
    val __color_db_50 = Color(0xfffafafa)
    val __color_db_51 = Color(0Xffd3d3d3)
    /**
     * __color_picker_9 to _16 repeat values declared again further down, for example _9 and _25
     * are both 0xff21a34c and _12 and _27 are both 0xffb84242.
     */
    val __color_picker_9 = Color(0xff21a34c)
    val __color_picker_10 = Color(0Xffe0812d)
    val __color_picker_11 = Color(0Xffb8a042)
    val __color_picker_12 = Color(0Xffb84242)
    val __color_picker_13 = Color(0Xff4290b8)
    val __color_picker_14 = Color(0Xffb84290)
    val __color_picker_15 = Color(0Xff4242b8)
    val __color_picker_16 = Color(0Xffb85e42)
    val __color_picker_17 = Color(0Xffd6ffe4)
    val __color_picker_18 = Color(0Xffffe9d6)
    val __color_picker_19 = Color(0Xfffff7d6)
    val __color_picker_20 = Color(0Xffffd6d6)
    val __color_picker_21 = Color(0Xffd6f1ff)
    val __color_picker_22 = Color(0Xffffd6f1)
    val __color_picker_23 = Color(0Xffd6d6ff)
    val __color_picker_24 = Color(0Xffffe0d6)
    val __color_picker_41 = Color(0xff42b856)
    val __color_picker_42 = Color(0xffddffd6)
    val __color_picker_43 = Color(0xffe09451)
    val __color_picker_44 = Color(0xffccb249)
    val __color_picker_45 = Color(0xffcc4949)
    val __color_picker_46 = Color(0xff49a0cc)
    val __color_picker_47 = Color(0xffcc49a0)
    val __color_picker_48 = Color(0xff5151e0)
    val __color_picker_49 = Color(0xffcc6849)
    val __color_picker_50 = Color(0xffffc2eb)
    val __color_picker_51 = Color(0xffd6eaff)
    val __color_picker_52 = Color(0xffbaf5ce)
    val __color_picker_53 = Color(0Xfff5d5ba)
    val __color_picker_54 = Color(0xfff5e9ba)
    val __color_picker_55 = Color(0xfff5baba)
    val __color_picker_56 = Color(0xffbae1f5)
    val __color_picker_57 = Color(0xfff5bae1)
    val __color_picker_58 = Color(0xffbabaf5)
    val __color_picker_59 = Color(0xfff5c8ba)
    val __color_picker_60 = Color(0xff55a362)
    val __color_picker_61 = Color(0xffcc7529)
    val __color_picker_62 = Color(0xffa38955)
    val __color_picker_63 = Color(0xff3b80a3)
    val __color_picker_64 = Color(0xffa33b6f)
    val __color_picker_65 = Color(0xffa3533b)
    val __color_picker_66 = Color(0xff1cbc9d)
    val __color_picker_67 = Color(0xfff07353)
    val __color_picker_68 = Color(0xfff2545b)
    val __color_picker_69 = Color(0xffff9200)
    val __color_picker_70 = Color(0xff396ce3)
    val __color_picker_71 = Color(0xff5d30a1)
    val __color_picker_72 = Color(0xff49c3cc)
    val __color_picker_73 = Color(0xff33475b)
    val __color_picker_74 = Color(0xffc870e0)
    val __color_picker_75 = Color(0xff6e5fd3)
    val __color_picker_76 = Color(0xff5079f9)
    val __color_picker_77 = Color(0xff7be276)
    val __color_picker_78 = Color(0xffebed68)
    val __color_picker_79 = Color(0Xffebba54)
    val __color_picker_80 = Color(0xfff06976)
    val __color_picker_81 = Color(0xffc0cad5)
    /**
     * From _25 to _40 the colors come in pairs: the odd number is the first stop and the next even
     * number is a darker second stop. For example, 0x21a34c drops to 0x187a39.
     */
    val __color_picker_25 = Color(0Xff21a34c)
    val __color_picker_26 = Color(0xff187a39)
    val __color_picker_27 = Color(0Xffb84242)
    val __color_picker_28 = Color(0xFFA32121)
    val __color_picker_29 = Color(0Xff4949cc)
    val __color_picker_30 = Color(0xff18187a)
    val __color_picker_31 = Color(0Xffb8a042)
    val __color_picker_32 = Color(0Xff7a6718)
    val __color_picker_33 = Color(0Xffe0812d)
    val __color_picker_34 = Color(0Xffa34821)
    val __color_picker_35 = Color(0Xff4290b8)
    val __color_picker_36 = Color(0xff185a7a)
    val __color_picker_37 = Color(0Xffb84290)
    val __color_picker_38 = Color(0Xff7a185a)
    val __color_picker_39 = Color(0Xffb85e42)
    val __color_picker_40 = Color(0Xff7a2f18)
    /**
     * The alpha bytes climb 0x84 (about 52%), 0xED, 0xF0, then 0xFF on the last two, so
     * defaultSliderGradient runs from translucent to opaque in list order.
     */
    val color_slider_0 = Color(0x847B7BFA)
    val color_slider_1 = Color(0xED8383FD)
    val color_slider_2 = Color(0Xf07b7bfe)
    val color_slider_3 = Color(0Xff5d5dff)
    val color_slider_4 = Color(0xff5c5cff)
    /**
     * Both stops are transparent, so a brush built from this list paints a uniform, invisible
     * fill.
     */
    val defaultGradient: List<Color> = listOf(Color.Transparent, Color.Transparent)
    val whiteGradient: List<Color> = listOf(Color.White, Color.White)
    /**
     * The gradient numbers do not follow declaration order. gradient_2 uses _33/_34 and gradient_3
     * uses _31/_32, so refer to each list by its name, not by where it sits.
     */
    val gradient_1: List<Color> = listOf(
        __color_picker_25,
        __color_picker_26,
    )
    val gradient_4 = listOf(
        __color_picker_27,
        __color_picker_28,
    )
    val gradient_7 = listOf(
        __color_picker_29,
        __color_picker_30,
    )
    val gradient_3 = listOf(
        __color_picker_31,
        __color_picker_32,
    )
    val gradient_2 = listOf(
        __color_picker_33,
        __color_picker_34,
    )
    val gradient_5 = listOf(
        __color_picker_35,
        __color_picker_36,
    )
    val gradient_6 = listOf(
        __color_picker_37,
        __color_picker_38,
    )
    val gradient_8 = listOf(
        __color_picker_39,
        __color_picker_40,
    )
    /**
     * The list holds the five slider colors in order 0 to 4, read through this object's own
     * properties.
     */
    val defaultSliderGradient = listOf(this.color_slider_0, this.color_slider_1, this.color_slider_2, this.color_slider_3, this.color_slider_4)
    /**
     * Holds a single entry, the primary color value captured when the object initialized.
     */
    val sliderGradient = listOf(this.primaryColor)
}
