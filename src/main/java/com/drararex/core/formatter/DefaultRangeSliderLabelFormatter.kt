/*
 * Labels range slider values with their plain toString text, ignoring the index and the slider
 * configuration.
 */
package com.drararex.core.formatter

import com.drararex.core.configs.RangeSliderConfig

class DefaultRangeSliderLabelFormatter : RangeSliderLabelFormatter {
    override fun format(
            value: Any,
            index: Int,
            rangeSliderConfig: RangeSliderConfig
    ): String {
        return value.toString()
    }
}
