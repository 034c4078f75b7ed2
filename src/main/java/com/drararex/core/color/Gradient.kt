/*
 * Holds a gradient's settings as plain mutable state: colors, stops annotated to 0..1, an alpha
 * and a mode.
 */
package com.drararex.core.color

import com.drararex.core.utils.FloatRange

open class Gradient {
    @JvmName("setColorsFn") fun setColors(value: List<Color>) { colors = value }
    var colors:List<Color> = mutableListOf()
    var stops:List<@FloatRange(from = 0.0f, to = 1.0f) Float> =  mutableListOf()
    var alpha:Double = 1.0
    var gradientMode:GradientMode = GradientMode.CLAMP
}
