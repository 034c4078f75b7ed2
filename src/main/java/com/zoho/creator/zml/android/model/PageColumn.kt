/*
 * Column container that adds separate border colors for each side and a background image value to
 * the child handling it inherits.
 */
package com.zoho.creator.zml.android.model

class PageColumn(compType: Int) : PageElementContainer(compType) {
    var leftBorderColor = 0
    var topBorderColor = 0
    var rightBorderColor = 0
    var bottomBorderColor = 0
    var bgImageValue: String = ""
}
