/*
 * Describes an axis-aligned rectangle by a mutable top-left corner and size. Every edge, centre
 * and size value is derived from x, y, width and height on each read, so changing any of them
 * moves the derived values with it.
 */
package io.dorlelio.geom

/**
 * An axis-aligned rectangle given by its top-left corner and its size.
 */
interface Rect {
    var x: Double
    var y: Double
    var width: Double
    var height: Double

    val left: Double get() = x
    val top: Double get() = y
    /**
     * With a negative width, right lies left of left, and contains then gives false for every
     * point.
     */
    val right: Double get() = x + width
    val bottom: Double get() = y + height
    val centerX: Double get() = x + width / 2
    val centerY: Double get() = y + height / 2
    val center: Point get() = Point(x + width / 2, y + height / 2)
    val size: Size get() = Size(width, height)

    /**
     * Both bounds are inclusive, so points on the edges count as inside, and a zero-size rect
     * contains its own corner.
     */
    fun contains(point: Point): Boolean =
        point.x >= left && point.x <= right && point.y >= top && point.y <= bottom
}

/**
 * The plain implementation of [Rect].
 */
data class RectGeom(
    override var x: Double = 0.0,
    override var y: Double = 0.0,
    override var width: Double = 0.0,
    override var height: Double = 0.0
) : Rect {
    constructor(x: Number, y: Number, width: Number, height: Number) :
            this(x.toDouble(), y.toDouble(), width.toDouble(), height.toDouble())
}
