/*
 * Holds mutable space on each side of a text; set replaces all four edges in one call.
 */
package com.drararex.core.components

/**
 * Space around a text, in pixels.
 */
class TextOffset(
    var left: Float = 0f,
    var top: Float = 0f,
    var right: Float = 0f,
    var bottom: Float = 0f
) {
    fun set(left: Float, top: Float, right: Float, bottom: Float) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    /**
     * These read and write the same properties under separate JVM names, so a change made through
     * either form is seen by both.
     */
    @JvmName("getLeftFn") fun getLeft() = left
    @JvmName("setLeftFn") fun setLeft(value: Float) { left = value }
    @JvmName("getTopFn") fun getTop() = top
    @JvmName("setTopFn") fun setTop(value: Float) { top = value }
    @JvmName("getRightFn") fun getRight() = right
    @JvmName("setRightFn") fun setRight(value: Float) { right = value }
    @JvmName("getBottomFn") fun getBottom() = bottom
    @JvmName("setBottomFn") fun setBottom(value: Float) { bottom = value }
}
