package io.dorlelio.math

/**
 * A fraction held as a Double: 100.pct is 1.0, 50.pct is 0.5.
 */
data class Percent(var value: Double) : Comparable<Percent> {

    operator fun plus(other: Percent) = Percent(value + other.value)
    operator fun minus(other: Percent) = Percent(value - other.value)
    operator fun unaryMinus() = Percent(-value)

    /**
     * A share of a number: the result is a plain Double, e.g. 50.pct * 4 is 2.0.
     */
    operator fun times(d: Number): Double = value * d.toDouble()
    operator fun div(d: Number) = Percent(value / d.toDouble())

    override fun compareTo(other: Percent): Int = value.compareTo(other.value)

    override fun toString() = "${value * 100}%"

    companion object {
        /**
         * The value of a percent in [0, 1]; anything outside (or NaN) gives the default.
         */
        fun coerceToDefault(percent: Percent, default: Double = 0.0): Double =
            if (percent.value in 0.0..1.0) percent.value else default
    }
}

val Number.pct: Percent
    get() = Percent(this.toDouble() / 100.0)
