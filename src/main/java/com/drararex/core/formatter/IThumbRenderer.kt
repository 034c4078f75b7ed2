/*
 * Declares a single draw callback that receives the range slider configuration.
 */
package com.drararex.core.formatter

import com.drararex.core.configs.RangeSliderConfig

interface IThumbRenderer {
    fun draw(rangeSliderConfig: RangeSliderConfig)
}
