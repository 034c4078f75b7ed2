/*
 * Pairs a fixed title string with its own changeable TextStyle.
 */
package com.zoho.creator.zml.android.model

class Title(val title: String) {

    val textStyle: TextStyle = TextStyle()

    companion object {
        val DEFAULT_TITLE_TEXT_SIZE = FontSizeMap.THREE
    }
}
