/*
 * Supplies the fixed seven-color palette, led by black, that threshold color indices cycle
 * through.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.col

fun getThresholdColors(): List<Color> {
    return listOf(
        Colors.black,
        "#fb7f7f".col,
        "#009ce9".col,
        "#45b691".col,
        "#bd0009".col,
        "#0843aa".col,
        "#e78257".col,
    )
}
