/*
 * Options shared by axis charts; the zoom width limit starts unbounded.
 */
package com.drararex.core.data.plotoption

open class AxisChartPlotOption : IPlotOptions() {
    var maxWidthZoomRestrictionPixel = Float.MAX_VALUE
    var multiColorEnabled = false
}
