/*
 * Holds mutable text settings (font family, size, color, bold, italic, underline, uppercase),
 * which start as black text at the mapped size for FontSizeMap.THREE. The copy constructor clones
 * them all, and fontInfo folds family plus the bold and italic flags into a FontInfo.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color
import com.zoho.creator.zml.android.model.FontSizeMap.FontSizeMapping

open class TextStyle {

    var fontFamily: FontFamily = FontFamily.DEFAULT

    var textSize: Int = FontSizeMapping.getTextSize(FontSizeMap.THREE)
    var textColor: Int = Color.BLACK
    var isBold: Boolean = false
    var isItalic: Boolean = false
    var isUnderlineEnabled: Boolean = false
    var isUppercase: Boolean = false

    constructor()
    constructor(textSize: Int) {
        this.textSize = textSize
    }

    /**
     * Copies each field, so changing the copy leaves the source as it was.
     */
    constructor(textStyle: TextStyle) {
        fontFamily = textStyle.fontFamily

        isBold = textStyle.isBold
        isItalic = textStyle.isItalic
        isUnderlineEnabled = textStyle.isUnderlineEnabled
        isUppercase = textStyle.isUppercase

        textSize = textStyle.textSize
        textColor = textStyle.textColor
    }

    /**
     * Both flags give BOLD_ITALIC; bold alone gives BOLD, italic alone gives ITALIC, and neither
     * gives REGULAR.
     */
    private fun getFontStyle(): FontStyle {
        return if (isBold && isItalic) {
            FontStyle.BOLD_ITALIC
        } else if (isBold) {
            FontStyle.BOLD
        } else if (isItalic) {
            FontStyle.ITALIC
        } else {
            FontStyle.REGULAR
        }
    }

    /**
     * Made fresh on each read, so it always tracks the current flags.
     */
    val fontInfo: FontInfo get() {
        return FontInfo(fontFamily, getFontStyle())
    }

}
