/*
 * Adds a sweep angle, annotated to 0..360, to Gradient's state.
 */
package com.drararex.core.color

import com.drararex.core.utils.IntRange

class SweepGradient( @IntRange(from = 0, to = 360) var sweepAngle:Int) : Gradient() {
}
