/*
 * Holds two fixed color palettes as arrays of RgbColor, for charts to pick series colors from.
 */
package com.drararex.core.jsonparser.newparser

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.color.getCol

object ColorScheme {

    /**
     * Fifteen entries, each built from a hex string through getCol.
     */
    val greenColorPallet: Array<RgbColor> =  arrayOf(
        getCol("#11A8AB"),
        getCol("#80BE8A"),
        getCol("#AAC469"),
        getCol("#EBCB65"),
        getCol("#FFAC5D"),
        getCol("#E97F5D"),
        getCol("#CD5A54"),
        getCol("#DF7A9C"),
        getCol("#F5A0C8"),
        getCol("#C97DC1"),
        getCol("#9B6CD4"),
        getCol("#6656CF"),
        getCol("#3C89D3"), getCol("#1EB7F0"), getCol("#65DFE2")
    )

    /**
     * Five entries, all with the same fourth argument 1.0; red, green and blue each fall from one
     * entry to the next, so the list runs from lighter to darker.
     */
    val monoChromaticLightBlue: Array<RgbColor> =  arrayOf(
        Colors.rgb(212, 241, 247, 1.0),
        Colors.rgb(191, 230, 244, 1.0),
        Colors.rgb(171, 220, 241, 1.0),
        Colors.rgb(150, 209, 238, 1.0),
        Colors.rgb(129, 198, 235, 1.0)
    )
}
