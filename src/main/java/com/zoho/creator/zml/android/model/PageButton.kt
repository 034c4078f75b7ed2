/*
 * A button page element that passes 10 to PageElement and keeps its text plus a TextStyle built
 * from THREE's text size, 16.
 */
package com.zoho.creator.zml.android.model

class PageButton : PageElement(10) {
    var buttonText: String = ""
    val buttonTextStyle: TextStyle = TextStyle(DEFAULT_BUTTON_TEXT_SIZE.textSize)

    companion object {
        const val TYPE_SQUARE = 1000
        const val TYPE_ROUNDED = 1001
        val DEFAULT_BUTTON_TEXT_SIZE = FontSizeMap.THREE
    }
}
