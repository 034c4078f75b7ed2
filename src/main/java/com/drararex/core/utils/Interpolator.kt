package com.drararex.core.utils

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import kotlin.math.roundToInt

/**
 * Gives the value at a fraction of the way between two values: 0 gives the start, 1 the end.
 */
interface Interpolator<T> {
    fun interpolate(fraction: Double): T

    fun interpolate(fraction: Float): T = interpolate(fraction.toDouble())

    /**
     * The fraction at which [value] lies between the two ends, the inverse of [interpolate]. Only
     * the numeric interpolators have one.
     */
    fun getPercentage(value: Double): Double =
        throw UnsupportedOperationException("This interpolator has no inverse")
}

/**
 * Makes the interpolators that the animations use.
 */
object InterpolatorInstanciator {

    fun getInterpolator(from: Float, to: Float): Interpolator<Float> = object : Interpolator<Float> {
        override fun interpolate(fraction: Double): Float = (from + (to - from) * fraction).toFloat()

        override fun getPercentage(value: Double): Double = (value - from) / (to - from)
    }

    fun getInterpolator(from: Double, to: Double): Interpolator<Double> = object : Interpolator<Double> {
        override fun interpolate(fraction: Double): Double = from + (to - from) * fraction

        override fun getPercentage(value: Double): Double = (value - from) / (to - from)
    }

    /**
     * Interpolates each channel and the alpha in RGB space.
     */
    fun getColorInterpolator(from: Color, to: Color): Interpolator<Color> = object : Interpolator<Color> {
        override fun interpolate(fraction: Double): Color = Colors.rgb(
            (from.r + (to.r - from.r) * fraction).roundToInt(),
            (from.g + (to.g - from.g) * fraction).roundToInt(),
            (from.b + (to.b - from.b) * fraction).roundToInt(),
            from.alpha + (to.alpha - from.alpha) * fraction
        )
    }
}
