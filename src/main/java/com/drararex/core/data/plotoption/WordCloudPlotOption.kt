/*
 * Holds mutable word cloud settings, defaulting to size percentages from 2 to 20, paddings of 2
 * and a rotation list of only 0.
 */
package com.drararex.core.data.plotoption

class WordCloudPlotOption :
        IPlotOptions() {
    var minSizePercentage:Double = 2.0
    var maxSizePercentage:Double = 20.0
    var interPaddingInDp:Int = 2
    var outerPaddingInDp:Int = 2
    var rotation: MutableList<Int> = mutableListOf(0)
    var isCustomFontUsed:Boolean = false
}
