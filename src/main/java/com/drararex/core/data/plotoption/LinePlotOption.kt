/*
 * Axis-chart options plus a stacking flag; stack and isStack share one value.
 */
package com.drararex.core.data.plotoption

/**
 * Line 绘制对象对应的配置类
 */
open class LinePlotOption : AxisChartPlotOption() {
    var stack: Boolean
        @JvmName("stackGet") get() = isStack
        @JvmName("stackSet") set(value) { isStack = value }
    var isStack = false
}
