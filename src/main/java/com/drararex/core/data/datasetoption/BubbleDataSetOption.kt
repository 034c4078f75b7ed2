/*
 * Bubble dataset options; adds nothing to the axis-chart base options.
 */
package com.drararex.core.data.datasetoption

open class BubbleDataSetOption: AxisChartDataSetOption()
