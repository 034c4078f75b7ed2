/*
 * Turns one range-slider value at a given index into its label text.
 */
package com.drararex.core.formatter

import com.drararex.core.configs.RangeSliderConfig

interface RangeSliderLabelFormatter {
    fun format(value: Any, index: Int, rangeSliderConfig: RangeSliderConfig): String
}
