package io.dorlelio.scale

import io.dorlelio.math.Percent
import io.dorlelio.math.pct
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.round

/**
 * A scale that splits a continuous range into evenly spaced bands, one for each value of a
 * discrete domain. [step] is the distance between band starts, [bandwidth] the width of a band.
 */
abstract class BandedScale<D> : Scale<D, Double> {

    protected var _paddingInner: Double = 0.0
    protected var _paddingOuter: Double = 0.0

    private val index = HashMap<D, Int>()
    private val _domain = mutableListOf<D>()
    protected val ordinalRange = mutableListOf<Double>()

    abstract var padding: Percent

    var domain: List<D>
        get() = _domain.toList()
        set(value) {
            _domain.clear()
            index.clear()
            value.forEach { if (!index.containsKey(it)) { index[it] = _domain.size; _domain.add(it) } }
            rescale()
        }

    var range: Interval = intervalOf(0.0, 1.0)
        set(value) {
            field = value
            rescale()
        }

    var round: Boolean = false
        set(value) {
            field = value
            rescale()
        }

    /**
     * Where the bands sit in the space left by the padding: 0% at the start, 50% centred.
     */
    var align: Percent = 50.pct
        set(value) {
            field = Percent(value.value.coerceIn(0.0, 1.0))
            rescale()
        }

    var step: Double = 1.0
        protected set

    var bandwidth: Double = 1.0
        protected set

    /**
     * The start of the band of the value, or NaN for a value outside the domain.
     */
    override operator fun invoke(domainValue: D): Double {
        val i = index[domainValue] ?: return Double.NaN
        return if (i < ordinalRange.size) ordinalRange[i] else Double.NaN
    }

    open fun rescale() {
        val n = _domain.size
        val reverse = range.end < range.start
        var start = if (reverse) range.end else range.start
        val stop = if (reverse) range.start else range.end
        step = (stop - start) / max(1.0, n - _paddingInner + _paddingOuter * 2)
        if (round) step = floor(step)
        start += (stop - start - step * (n - _paddingInner)) * align.value
        bandwidth = step * (1 - _paddingInner)
        if (round) {
            start = round(start)
            bandwidth = round(bandwidth)
        }
        val values = (0 until n).map { start + step * it }
        ordinalRange.clear()
        ordinalRange.addAll(if (reverse) values.reversed() else values)
    }

    abstract override fun copy(): BandedScale<D>
}

/**
 * The banded scale that polar scales (angles around a centre) build on.
 */
abstract class BandedScaleForPolar<D> : BandedScale<D>()

/**
 * Band scale: each domain value gets a band of width [bandwidth].
 */
class BandScale<D> : BandedScale<D>(), FirstLastDomain<D, Double> {

    var paddingInner: Percent
        get() = Percent(_paddingInner)
        set(value) {
            _paddingInner = Percent.coerceToDefault(value)
            rescale()
        }

    var paddingOuter: Percent
        get() = Percent(_paddingOuter)
        set(value) {
            _paddingOuter = Percent.coerceToDefault(value)
            rescale()
        }

    /**
     * Sets the inner and the outer padding together.
     */
    override var padding: Percent
        get() = Percent(_paddingInner)
        set(value) {
            _paddingInner = Percent.coerceToDefault(value)
            _paddingOuter = _paddingInner
            rescale()
        }

    override fun startDomain(): D = domain.first()
    override fun endDomain(): D = domain.last()

    /**
     * The middle of the band of the value.
     */
    fun getBandCenter(domainValue: D): Double = this(domainValue) + bandwidth / 2

    /**
     * The domain value whose band holds the position; positions before the first band or after
     * the last one give the first or the last value.
     */
    fun invert(value: Double): D {
        val n = domain.size
        val start = if (range.end < range.start) range.end else range.start
        val first = ordinalRange.minOrNull() ?: start
        val i = floor((value - first) / step).toInt().coerceIn(0, n - 1)
        val ordered = if (range.end < range.start) domain.reversed() else domain
        return ordered[i]
    }

    override fun copy() = BandScale<D>().also {
        it.domain = domain
        it.range = range
        it.round = round
        it.paddingInner = paddingInner
        it.paddingOuter = paddingOuter
        it.align = align
    }
}
