/*
 * Holds text drawing settings that default to size 15, black and truncated overflow, with
 * constructors that preset the size and optionally the color.
 */
package com.drararex.core.data.property

import com.drararex.core.color.Color
import com.drararex.core.color.Colors

class TextProperty {
    var textSize: Float = 15f
    var maxLength: Float = 999f
    /**
     * The JVM name keeps this from clashing with the setter generated for the color property.
     */
    @JvmName("setColorFn") fun setColor(value: Color) { color = value }
    var color: Color = Colors.getBlack()
    var fontFamily: Any =
        Any()

    var textOverflow: TextOverflow = TextOverflow.TRUNCATE

    constructor() {}

    constructor(textSize: Float) {
        this.textSize = textSize
    }

    constructor(textSize: Float, color: Color) {
        this.textSize = textSize
        this.color = color
    }

    enum class TextOverflow {
        WRAP,
        TRUNCATE
    }
}
