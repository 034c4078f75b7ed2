/*
 * Holds a mutable axis-aligned rectangle by its four edges; size and center are computed on each
 * read, so they follow any later set, offset or sort. The containment tests treat a rectangle with
 * left >= right or top >= bottom as empty, and point containment includes the left and top edges
 * but excludes the right and bottom ones.
 */
package com.drararex.core.utils

/**
 * The bounds of a shape: left, top, right and bottom edges in pixels, with y growing downwards.
 */
class RectBound(
    var left: Float = 0f,
    var top: Float = 0f,
    var right: Float = 0f,
    var bottom: Float = 0f
) {
    @JvmName("getLeftFn") fun getLeft() = left
    @JvmName("setLeftFn") fun setLeft(value: Float) { left = value }
    @JvmName("getTopFn") fun getTop() = top
    @JvmName("setTopFn") fun setTop(value: Float) { top = value }
    @JvmName("getRightFn") fun getRight() = right
    @JvmName("setRightFn") fun setRight(value: Float) { right = value }
    @JvmName("getBottomFn") fun getBottom() = bottom
    @JvmName("setBottomFn") fun setBottom(value: Float) { bottom = value }

    /**
     * Copies the four edges, so later changes to either rectangle do not affect the other.
     */
    constructor(other: RectBound) : this(other.left, other.top, other.right, other.bottom)

    constructor(left: Number, top: Number, right: Number, bottom: Number) :
            this(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

    fun width(): Float = right - left
    fun height(): Float = bottom - top
    fun centerX(): Float = (left + right) / 2f
    fun centerY(): Float = (top + bottom) / 2f

    val width: Float get() = width()
    val height: Float get() = height()
    @JvmName("getCenterXFn") fun getCenterX() = centerX
    val centerX: Float get() = centerX()
    @JvmName("getCenterYFn") fun getCenterY() = centerY
    val centerY: Float get() = centerY()

    /**
     * A zero-width or inverted rectangle, such as left 10 and right 10, counts as empty.
     */
    fun isEmpty(): Boolean = left >= right || top >= bottom

    fun set(left: Float, top: Float, right: Float, bottom: Float) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    fun set(other: RectBound) = set(other.left, other.top, other.right, other.bottom)

    fun offset(dx: Float, dy: Float) {
        left += dx; right += dx
        top += dy; bottom += dy
    }

    /** Moves the rectangle so its top-left corner is at ([newLeft], [newTop]), keeping its size. */
    fun offsetTo(newLeft: Float, newTop: Float) = offset(newLeft - left, newTop - top)

    /** Swaps the edges where needed so that left <= right and top <= bottom. */
    fun sort() {
        // After sort, a rectangle built as (10, 0, 2, 5) becomes (2, 0, 10, 5), so isEmpty no
        // longer reports it.
        if (left > right) { val l = left; left = right; right = l }
        if (top > bottom) { val t = top; top = bottom; bottom = t }
    }

    /**
     * Half-open test: for (0, 0, 10, 10) the point (0, 0) is inside but (10, 5) is not.
     */
    fun contains(x: Float, y: Float): Boolean = !isEmpty() && x >= left && x < right && y >= top && y < bottom

    fun contains(other: RectBound): Boolean =
        !isEmpty() && left <= other.left && top <= other.top && right >= other.right && bottom >= other.bottom

    /**
     * Strict comparisons mean rectangles that only share an edge, such as right 10 and left 10, do
     * not intersect; unlike contains, this does not check isEmpty first.
     */
    fun intersects(other: RectBound): Boolean =
        left < other.right && other.left < right && top < other.bottom && other.top < bottom

    fun intersects(left: Float, top: Float, right: Float, bottom: Float): Boolean =
        this.left < right && left < this.right && this.top < bottom && top < this.bottom

    override fun equals(other: Any?): Boolean =
        other is RectBound && other.left == left && other.top == top && other.right == right && other.bottom == bottom

    override fun hashCode(): Int = ((left.hashCode() * 31 + top.hashCode()) * 31 + right.hashCode()) * 31 + bottom.hashCode()

    override fun toString(): String = "RectBound($left, $top, $right, $bottom)"
}
