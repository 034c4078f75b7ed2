/*
 * Polar plot settings: rotation start, inner radius fraction, corner radius (NaN by default) and
 * total sweep angle.
 */
package com.drararex.core.data.plotoption

/**
 * 绘制对象对应的配置类
 */
open class PolarPlotBase : IPlotOptions() {
    var rotationAngle: Float = 0f
    var innerRadiusPercent = 0.7f
    var cornerRadiusInDp = Double.NaN

    // 容器有多大角度, 一个圆是360度(2 *PI 弧度)
    @JvmName("setMaxAngleFn") fun setMaxAngle(value: Float) { maxAngle = value }
    var maxAngle: Float = 360f
}
