/*
 * Adapts an ObjectInterpolator to Android's TypeEvaluator by passing each evaluate call, with its
 * fraction and both endpoints, straight to the wrapped interpolator.
 */
package com.drararex.core.animation

import android.animation.TypeEvaluator

class CustomObjectInterpolator<T>(val objectInterpolator: ObjectInterpolator<T>) : TypeEvaluator<T> {
    override fun evaluate(fraction: Float, startValue: T, endValue: T): T {
        return objectInterpolator.evaluate(fraction, startValue, endValue)
    }

}
