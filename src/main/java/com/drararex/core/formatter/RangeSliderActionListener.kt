package com.drararex.core.formatter

/**
 * Listener for range slider selection events.
 */
interface RangeSliderActionListener {

    /**
     * Called with the values currently selected on the range slider.
     *
     * @param values List of currently selected values.
     */
    fun rangeSelected(values: List<Any?>)
}
