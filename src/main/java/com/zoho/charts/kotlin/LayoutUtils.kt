/*
 * Degree-based angle constants (tau is 360), a constant-function builder, and acos/asin that
 * return boundary results outside [-1, 1].
 */
package com.zoho.charts.kotlin

val epsilon = 1e-12
val pi = 3.141592653589793
val tau = 360.0
val halfPi = pi / 2

fun <T, D> const (constantValue: T) = { d: D -> constantValue }

fun acos(x: Double) =
        if (x > 1) 0.0
        else if (x < -1) pi
        else Math.acos(x)

fun asin(x: Double) =
        if (x >= 1) halfPi
        else if (x <= -1) -halfPi
        else Math.asin(x)
