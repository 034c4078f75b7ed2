package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.getCol

/**
 * Threshold palette; its size sets the wrap point of ThresholdData.Indexer, so seven entries cycle
 * indices 0..6.
 */
fun getThresholdColors(): List<Color> {
    return listOf(
        Colors.black,
        "#fb7f7f".getCol,
        "#009ce9".getCol,
        "#45b691".getCol,
        "#bd0009".getCol,
        "#0843aa".getCol,
        "#e78257".getCol,
    )
}
