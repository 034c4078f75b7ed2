// Stand-in for filament-utils (com.google.android.filament:filament-utils-android, not served):
// the 2 and 3 component float vectors and the vector functions the AR viewer uses.
package com.google.android.filament.utils

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Only component-wise arithmetic and scaling by a Float; filament-utils also offers adding or
 * subtracting a scalar, component aliases such as r and g, and swizzles such as xy.
 */
data class Float2(var x: Float = 0.0f, var y: Float = 0.0f) {
    constructor(v: Float) : this(v, v)
    constructor(v: Float2) : this(v.x, v.y)

    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        else -> throw IllegalArgumentException("index must be in 0..1")
    }

    operator fun plus(v: Float2) = Float2(x + v.x, y + v.y)
    operator fun minus(v: Float2) = Float2(x - v.x, y - v.y)
    operator fun times(v: Float2) = Float2(x * v.x, y * v.y)
    operator fun times(v: Float) = Float2(x * v, y * v)
    operator fun div(v: Float) = Float2(x / v, y / v)
}

data class Float3(var x: Float = 0.0f, var y: Float = 0.0f, var z: Float = 0.0f) {
    constructor(v: Float) : this(v, v, v)
    constructor(v: Float3) : this(v.x, v.y, v.z)

    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        2 -> z
        else -> throw IllegalArgumentException("index must be in 0..2")
    }

    operator fun set(index: Int, v: Float) {
        when (index) {
            0 -> x = v
            1 -> y = v
            2 -> z = v
            else -> throw IllegalArgumentException("index must be in 0..2")
        }
    }

    operator fun set(index1: Int, index2: Int, index3: Int, v: Float) {
        set(index1, v)
        set(index2, v)
        set(index3, v)
    }

    operator fun unaryMinus() = Float3(-x, -y, -z)
    operator fun plus(v: Float3) = Float3(x + v.x, y + v.y, z + v.z)
    operator fun minus(v: Float3) = Float3(x - v.x, y - v.y, z - v.z)
    operator fun times(v: Float3) = Float3(x * v.x, y * v.y, z * v.z)
    operator fun times(v: Float) = Float3(x * v, y * v, z * v)
    operator fun div(v: Float) = Float3(x / v, y / v, z / v)
}

fun dot(a: Float3, b: Float3) = a.x * b.x + a.y * b.y + a.z * b.z

fun length(v: Float3) = sqrt(dot(v, v))

fun normalize(v: Float3): Float3 {
    val l = 1.0f / length(v)
    return Float3(v.x * l, v.y * l, v.z * l)
}

fun cross(a: Float3, b: Float3) =
    Float3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x)

fun clamp(x: Float, min: Float, max: Float) = min(max(x, min), max)
