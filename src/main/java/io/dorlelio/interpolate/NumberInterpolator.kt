package io.dorlelio.interpolate

import io.dorlelio.math.Percent

/**
 * Maps a fraction to the number between [start] and [end]: 0% gives start, 100% gives end.
 */
fun interpolateNumber(start: Double, end: Double): (Percent) -> Double {
    val diff = end - start
    return { percent -> start + percent.value * diff }
}

/**
 * The inverse of [interpolateNumber]: maps a number to its fraction of the way from [start] to
 * [end]. Equal ends give 0% for every value.
 */
fun uninterpolateNumber(start: Double, end: Double): (Double) -> Percent {
    val diff = end - start
    return if (diff != 0.0) { value -> Percent((value - start) / diff) }
    else { _ -> Percent(0.0) }
}
