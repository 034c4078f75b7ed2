package com.drararex.core.utils

/**
 * A point with Float coordinates. Instances come from a small pool: [getInstance] takes one (or
 * makes a new one when the pool is empty) and [recycleInstance] gives it back for reuse.
 */
class MPPointF(var x: Float = 0f, var y: Float = 0f) {
    @JvmName("getXFn") fun getX() = x
    @JvmName("getYFn") fun getY() = y
    @JvmName("setYFn") fun setY(value: Float) { y = value }

    constructor(x: Double, y: Double) : this(x.toFloat(), y.toFloat())

    override fun toString(): String = "MPPointF($x, $y)"

    companion object {
        private val pool = ArrayDeque<MPPointF>()

        fun getInstance(x: Float, y: Float): MPPointF {
            val point = synchronized(pool) { pool.removeLastOrNull() } ?: MPPointF()
            point.x = x
            point.y = y
            return point
        }

        fun getInstance(x: Double, y: Double): MPPointF = getInstance(x.toFloat(), y.toFloat())

        fun getInstance(): MPPointF = getInstance(0f, 0f)

        fun getInstance(copy: MPPointF): MPPointF = getInstance(copy.x, copy.y)

        val instance: MPPointF
            @JvmName("pooledInstance") get() = getInstance()

        fun recycleInstance(instance: MPPointF?) {
            if (instance != null) synchronized(pool) { if (pool.size < 64) pool.addLast(instance) }
        }
    }
}
