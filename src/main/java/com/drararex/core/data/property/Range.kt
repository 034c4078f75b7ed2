/*
 * Stores a numeric interval and tests values against it, excluding the lower end and including the
 * upper end.
 */
package com.drararex.core.data.property

class Range(from: Double, to: Double) {
    var from: Double = 0.0
    var to: Double = 0.0

    init {
        this.from = from
        this.to = to
    }

    /**
     * Example: for Range(0, 10), 0 gives false and 10 gives true.
     */
    fun contains(value: Double): Boolean {
        return this.from < value && this.to >= value
    }

    fun isLarger(value: Double): Boolean {
        return this.to < value
    }

    fun isSmaller(value: Double): Boolean {
        return this.from > value
    }
}
