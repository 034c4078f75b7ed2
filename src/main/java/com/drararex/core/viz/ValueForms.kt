@file:JvmName("ValueForms")

package com.drararex.core.viz

/*
 * The call forms that the chart code uses for the conversions of IntermediateData.kt and
 * ZChartKt.kt: as plain functions, as extension functions and as properties. Each form gives the
 * same result as the declaration it forwards to.
 */

@JvmName("asDoubleOrNanOf")
fun getAsDoubleOrNan(value: Any?): Double = value.asDoubleOrNan

@JvmName("toDoubleOrNan")
fun Any?.getAsDoubleOrNan(): Double = this.asDoubleOrNan

@JvmName("isNullOrNanOf")
fun isNullOrNan(value: Any?): Boolean = value.isNullOrNan()

val Any?.isNullOrNan: Boolean
    @JvmName("nullOrNan") get() = this.isNullOrNan()

@JvmName("pxOfInt")
fun getPx(value: Int): Int = value.px

@JvmName("pxOfFloat")
fun getPx(value: Float): Float = value.px

@JvmName("pxOfDouble")
fun getPx(value: Double): Float = value.px

@JvmName("toPxInt")
fun Int.getPx(): Int = this.px

@JvmName("toPxFloat")
fun Float.getPx(): Float = this.px

@JvmName("toPxDouble")
fun Double.getPx(): Float = this.px

@JvmName("dpOfFloat")
fun getDP(value: Float): Float = value.DP

@JvmName("dpOfDouble")
fun getDP(value: Double): Float = value.DP

/**
 * Sets the scale factor of every px and DP conversion.
 */
fun setDensity(value: Float) {
    density = value
}

fun setDefaultFont(font: Any) {
    defaultFont = font
}
