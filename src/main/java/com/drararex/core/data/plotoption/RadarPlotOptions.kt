/*
 * Radar options add a stack flag and reset the inner radius to 0 and rotation to 270.
 */
package com.drararex.core.data.plotoption

/**
 * 绘制对象对应的配置类
 */
class RadarPlotOptions : PolarPlotBase() {
    var stack: Boolean
        @JvmName("stackGet") get() = isStack
        @JvmName("stackSet") set(value) { isStack = value }
    var isStack = false

    init {
        innerRadiusPercent = 0f
        rotationAngle = 270f
    }
}
