/*
 * Axis-chart options plus minimum and maximum shape sizes, in pixels.
 */
package com.drararex.core.data.plotoption

/**
 * Scatter 绘制对象对应的配置类
 */
open class ScatterPlotOption : AxisChartPlotOption() {
    var minimumShapeSizeInPixel: Float = 0f
    var maximumShapeSizeInPixel: Float = 0f
}
