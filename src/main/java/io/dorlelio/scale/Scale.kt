package io.dorlelio.scale

/**
 * A scale maps a value of its domain to a value of its range.
 */
interface Scale<D, R> {
    operator fun invoke(domainValue: D): R
    fun copy(): Scale<D, R>
}

/**
 * A scale whose domain has a first and a last value.
 */
interface FirstLastDomain<D, R> {
    fun startDomain(): D
    fun endDomain(): D
}

/**
 * A continuous output range given by its two ends.
 */
data class Interval(var start: Double, var end: Double)

fun intervalOf(start: Double, end: Double) = Interval(start, end)
