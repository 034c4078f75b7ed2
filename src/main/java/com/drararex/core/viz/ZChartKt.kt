/*
 * Holds the global density and the pixel conversions built on it, plus accessors that read a data
 * set's axis and column indices.
 */
@file:JvmName("ZChartKt")

package com.drararex.core.viz

import com.drararex.core.data.DataSet

var density = 1f
var defaultFont = Any()

/**
 * Int results truncate: at density 1.5, 5.px is 7.
 */
val Int.px: Int
    get() = (this * density).toInt()

val Double.px: Float
    get() = (this * density).toFloat()

val Float.px: Float
    get() = (this * density)

val Double.DP: Float
    get() = (this / density).toFloat()

val Float.DP: Float
    get() = this / density

/**
 * Element 0 of yAxisColumnIndex is the axis index and element 1 is the column index; each must be
 * a Number, or the cast throws.
 */
val DataSet.axisIndex
    get() = ((yAxisColumnIndex)[0] as Number).toInt()

val DataSet.columnIndex
    get() = ((yAxisColumnIndex)[1] as Number).toInt()
