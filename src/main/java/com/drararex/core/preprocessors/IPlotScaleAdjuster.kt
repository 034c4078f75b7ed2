/*
 * Holds the scale factors and data-unit pads that a subclass computes in
 * prepareViewportAdjustmentProperties and that callers then read back. Both scale setters raise
 * NaN or values under 1 to 1, and both pad setters turn NaN into 0. Y pads are stored per axis
 * index. resetValues brings all of them back to their defaults.
 */
package com.drararex.core.preprocessors

import com.drararex.core.viz.ZChart

abstract class IPlotScaleAdjuster {

    private val yPadVal = HashMap<Int, Double>()
    /**
     * Renamed for the JVM so it does not clash with the property's generated setter; it goes
     * through the clamping setter below.
     */
    @JvmName("setScaleXFn") fun setScaleX(value: Float) { scaleX = value }
    var scaleX: Float = 1f
        set(value) {
            // The stored value is never below 1: 0.5 or NaN stores 1, while 2.5 stores 2.5.
            if (value.isNaN() || value < 1f) field = 1f else field = value
        }
    @JvmName("setScaleYFn") fun setScaleY(value: Float) { scaleY = value }
    open var scaleY: Float = 1f
        set(value) {
            if (value.isNaN() || value < 1f) field = 1f else field = value
        }
    @get:JvmName("getxPadVal")
    @set:JvmName("setxPadVal")
    var xPadVal: Double = 0.0
        set(value) {
            if (value.isNaN()) field = 0.0 else field = value
        }
        get() = field

    /**
     * An axis index that has never been given a pad reads 0.
     */
    open fun getYPadVal(axisIndex: Int): Double {
        return if (yPadVal.containsKey(axisIndex).not()) 0.0 else yPadVal[axisIndex]!!
    }

    fun setYPadVal(axisIndex: Int, value: Double) {
        if (value.isNaN()) yPadVal[axisIndex] = 0.0 else yPadVal[axisIndex] = value
    }

    /**
     * The assignments go through the same clamping setters, and clearing the map makes every axis
     * read 0 again.
     */
    fun resetValues() {
        scaleX = 1f
        scaleY = 1f
        xPadVal = 0.0
        yPadVal.clear()
    }

    abstract fun prepareViewportAdjustmentProperties(chart: ZChart, scaleX: Float)
}
