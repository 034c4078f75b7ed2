/*
 * A mutable width and height; the Float and Int constructors convert to Double.
 */
package io.dorlelio.geom

/**
 * A width and a height.
 */
data class Size(var width: Double = 0.0, var height: Double = 0.0) {
    constructor(width: Float, height: Float) : this(width.toDouble(), height.toDouble())
    constructor(width: Int, height: Int) : this(width.toDouble(), height.toDouble())

    /**
     * Scales both sides, e.g. Size(3, 4) * 2.0 gives Size(6.0, 8.0).
     */
    operator fun times(factor: Double) = Size(width * factor, height * factor)
}
