/*
 * A plane point whose arithmetic operators and distance build new values without changing either
 * operand.
 */
package io.dorlelio.geom

import kotlin.math.sqrt

/**
 * A point in the plane.
 */
data class Point(var x: Double = 0.0, var y: Double = 0.0) {

    constructor(x: Number, y: Number) : this(x.toDouble(), y.toDouble())

    operator fun plus(other: Point) = Point(x + other.x, y + other.y)
    operator fun minus(other: Point) = Point(x - other.x, y - other.y)
    operator fun times(factor: Double) = Point(x * factor, y * factor)
    operator fun div(factor: Double) = Point(x / factor, y / factor)
    operator fun unaryMinus() = Point(-x, -y)

    fun distance(other: Point): Double {
        val dx = x - other.x
        val dy = y - other.y
        return sqrt(dx * dx + dy * dy)
    }

    companion object {
        /**
         * A new point on every read, so changing one origin's x or y never affects the next.
         */
        val origin: Point
            get() = Point(0.0, 0.0)
    }
}
