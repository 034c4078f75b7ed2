/*
 * Pairs a threshold label and value with a color index. The index comes from one shared counter
 * that cycles through the threshold palette, so each new instance takes the next color.
 */
package com.drararex.core.jsonparser.helper

class ThresholdData(var label: String, var value: Double) {
    @JvmName("setValueFn") fun setValue(value: Double) { this.value = value }
    object Indexer {
        @JvmName("setIndexFn") fun setIndex(value: Int) { index = value }
        var index = -1
        val colorIndex: Int
            get() {
                // With seven colors, an index of 6 wraps to 0; the first read after the start
                // value of -1 gives 0.
                this.index = (this.index + 1) % getThresholdColors().size
                return this.index
            }
    }

    var colorIndex: Int = Indexer.colorIndex
}
