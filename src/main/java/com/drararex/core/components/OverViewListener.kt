/*
 * Declares callbacks for range updates, redraws, and access to the range slider and overview
 * chart.
 */
package com.drararex.core.components

import com.drararex.core.viz.ZChart

interface OverViewListener {
    fun rangeUpdatedOnPrimaryChart(min: Double, max: Double)
    fun callRedraw()
    fun getRangeSliderObject(): RangeSliderObject
    fun getOverviewChartRef(): ZChart?
}
