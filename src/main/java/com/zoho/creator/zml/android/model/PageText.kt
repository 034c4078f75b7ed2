/*
 * Models a text element: the main value, optional prefix and suffix with their own optional
 * styles, an HTML rendering flag, an alignment code from 800 to 803, and a line limit. The main
 * style starts at the mapped size for FontSizeMap.THREE.
 */
package com.zoho.creator.zml.android.model

import androidx.annotation.IntDef
import com.zoho.creator.zml.android.model.FontSizeMap.FontSizeMapping
import kotlin.annotation.AnnotationRetention

class PageText : PageElement(8) {

    @IntDef(TEXT_ALIGN_UNKNOWN, TEXT_ALIGN_LEFT, TEXT_ALIGN_CENTER, TEXT_ALIGN_RIGHT)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class TextAlign

    var value: String = ""
    /**
     * A val, so callers change this style in place instead of replacing it.
     */
    val textStyle: TextStyle = TextStyle(FontSizeMapping.getTextSize(DEFAULT_TEXT_SIZE))
    var prefixValue: String = ""
    var suffixValue: String = ""
    var prefixTextStyle: TextStyle? = null
    var suffixTextStyle: TextStyle? = null
    var renderAsHtml: Boolean = false

    @TextAlign
    var textAlignment: Int = TEXT_ALIGN_UNKNOWN

    /**
     * Starts at -1, before any line count is set.
     */
    var numOfLines: Int = -1

    companion object {
        val DEFAULT_TEXT_SIZE = FontSizeMap.THREE
        const val TEXT_ALIGN_UNKNOWN = 800
        const val TEXT_ALIGN_LEFT = 801
        const val TEXT_ALIGN_CENTER = 802
        const val TEXT_ALIGN_RIGHT = 803
    }

}
