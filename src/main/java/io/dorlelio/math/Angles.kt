/*
 * Converts between radians and degrees with fixed factors; toDegrees(PI) gives 180.0.
 */
package io.dorlelio.math

import kotlin.math.PI

const val DEG_TO_RAD = PI / 180.0
const val RAD_TO_DEG = 180.0 / PI

fun toDegrees(radians: Double): Double = radians * RAD_TO_DEG
fun toRadians(degrees: Double): Double = degrees * DEG_TO_RAD
