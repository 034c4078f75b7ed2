/*
 * Base settings inherited by the plot option classes: stroke alpha, color and width, a base-color
 * index and an optional gradient.
 */
package com.drararex.core.data.plotoption

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.Gradient
import com.drararex.core.utils.DoubleRange

/**
 * 绘制对象对应的配置类
 */
abstract class IPlotOptions {
    /**
     * Defaults to 0.0, fully transparent; PiePlotOptions raises it to 1.0 in its init.
     */
    @DoubleRange(from = 0.0, to = 1.0)
    var strokeAlpha: Double = 0.0
    /**
     * The JVM name keeps this setter from clashing with the property's generated setStrokeColor.
     */
    @JvmName("setStrokeColorFn") fun setStrokeColor(value: Color) { strokeColor = value }
    var strokeColor: Color = Colors.white
    @JvmName("setStrokeWidthFn") fun setStrokeWidth(value: Float) { strokeWidth = value }
    var strokeWidth: Float = 0.0f

    // 如果不等于 -1, 则从基础颜色序列中取出 colorIndex 对应的颜色, 作为 plot 的基础色(区别于从自己的data中取出的颜色值)
    var colourIndex: Int = -1

    @JvmName("setGradientFn") fun setGradient(value: Gradient?) { gradient = value }
    var gradient: Gradient? = null
}
