/*
 * Shared angle constants, plus acos and asin that clamp out-of-range input to the boundary results
 * instead of NaN.
 */
package com.drararex.core.layout

/**
 * 返回一个总是返回给定常量值的函数
 */
fun <T, D> const(constantValue: T) = { _:D -> constantValue }

val epsilon = 1e-12
val pi = Math.PI

val tau = 360.0

val halfPi = pi / 2

fun acos(x: Double): Double {
  return if (x > 1) 0.0 else if (x < -1) pi else Math.acos(x)
}

fun asin(x: Double): Double {
  return if (x >= 1) halfPi else if (x <= -1) -halfPi else Math.asin(x)
}
