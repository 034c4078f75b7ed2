/*
 * Custom value interpolation, called through CustomObjectInterpolator with the animation fraction
 * and both endpoint values.
 */
package com.drararex.core.animation

abstract class ObjectInterpolator<T> {
    abstract fun evaluate(animationPhase: Float, startValue: T, endValue: T):T
}
