/*
 * Linearly interpolates Double values for Android's TypeEvaluator; the untyped overload first
 * converts both Number inputs to Double.
 */
package com.drararex.core.animation

import android.animation.TypeEvaluator

class DoubleEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
        return evaluate(fraction, (startValue as Number).toDouble(), (endValue as Number).toDouble())
    }

    /**
     * Example: fraction 0.25 from 10.0 to 30.0 gives 10.0 + 20.0 * 0.25 = 15.0.
     */
    fun evaluate(fraction: Float, startValue: Double, endValue: Double): Double {
        return startValue + (endValue - startValue) * fraction
    }
}
