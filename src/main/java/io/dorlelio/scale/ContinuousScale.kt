package io.dorlelio.scale

import io.dorlelio.math.Percent
import java.util.Comparator

/**
 * A scale with a continuous domain. The range is interpolated with [interpolateRange], which for
 * two range values returns a function from a [Percent] to a range value. With more than two
 * domain values the scale is piecewise (polylinear).
 */
abstract class ContinuousScale<D, R>(
    val interpolateRange: (a: Any, b: Any) -> Any,
    val uninterpolateRange: ((a: Any, b: Any) -> ((x: Any) -> Percent))? = null,
    val rangeComparator: Comparator<Any>? = null
) : Scale<D, R> {

    protected val _domain: MutableList<D> = mutableListOf()
    protected val _range: MutableList<R> = mutableListOf()

    var domain: List<D>
        get() = _domain.toList()
        set(value) {
            _domain.clear()
            _domain.addAll(value)
            rescale()
        }

    var range: List<R>
        get() = _range.toList()
        set(value) {
            _range.clear()
            _range.addAll(value)
            rescale()
        }

    @JvmName("domainOf")
    fun setDomain(value: List<D>) {
        domain = value
    }

    @JvmName("rangeOf")
    fun setRange(value: List<R>) {
        range = value
    }

    /**
     * Keeps results inside the range (and inverted values inside the domain).
     */
    var clamp: Boolean = false

    abstract fun interpolateDomain(from: D, to: D): (Percent) -> D
    abstract fun uninterpolateDomain(from: D, to: D): (D) -> Percent
    abstract fun domainComparator(): Comparator<D>

    open fun rescale() {}

    private fun clampPercent(p: Percent) = if (clamp) Percent(p.value.coerceIn(0.0, 1.0)) else p

    /**
     * Index of the piece that holds the value: the last i with stops[i] <= value, kept within
     * 0..size-2.
     */
    private fun <T> pieceIndex(stops: List<T>, value: T, comparator: Comparator<T>): Int {
        val ascending = comparator.compare(stops.first(), stops.last()) <= 0
        var i = 0
        while (i < stops.size - 2) {
            val c = comparator.compare(stops[i + 1], value)
            if (if (ascending) c > 0 else c < 0) break
            i++
        }
        return i
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(domainValue: D): R {
        val n = minOf(_domain.size, _range.size)
        check(n >= 2) { "A continuous scale needs at least two domain and range values" }
        val i = if (n == 2) 0 else pieceIndex(_domain.subList(0, n), domainValue, domainComparator())
        val p = uninterpolateDomain(_domain[i], _domain[i + 1])(domainValue)
        val interpolator = interpolateRange(_range[i] as Any, _range[i + 1] as Any) as (Percent) -> R
        return interpolator(clampPercent(p))
    }

    /**
     * The domain value that maps to the range value; needs a range that can be uninterpolated.
     */
    open fun invert(rangeValue: R): D {
        val uninterpolate = checkNotNull(uninterpolateRange) { "No range uninterpolator given: this scale cannot invert" }
        val n = minOf(_domain.size, _range.size)
        check(n >= 2) { "A continuous scale needs at least two domain and range values" }
        val comparator = checkNotNull(rangeComparator) { "No range comparator given: this scale cannot invert" }
        @Suppress("UNCHECKED_CAST")
        val i = if (n == 2) 0 else pieceIndex(_range.subList(0, n) as List<Any>, rangeValue as Any, comparator)
        val p = uninterpolate(_range[i] as Any, _range[i + 1] as Any)(rangeValue as Any)
        return interpolateDomain(_domain[i], _domain[i + 1])(clampPercent(p))
    }

    abstract override fun copy(): ContinuousScale<D, R>
}

/**
 * A continuous scale over numbers: value = a * domain + b, piece by piece.
 */
open class LinearScale<R>(
    interpolateRange: (a: Any, b: Any) -> Any,
    uninterpolateRange: ((a: Any, b: Any) -> ((x: Any) -> Percent))? = null,
    rangeComparator: Comparator<Any>? = null
) : ContinuousScale<Double, R>(interpolateRange, uninterpolateRange, rangeComparator) {

    init {
        _domain.addAll(listOf(0.0, 1.0))
    }

    override fun interpolateDomain(from: Double, to: Double): (Percent) -> Double =
        io.dorlelio.interpolate.interpolateNumber(from, to)

    override fun uninterpolateDomain(from: Double, to: Double): (Double) -> Percent =
        io.dorlelio.interpolate.uninterpolateNumber(from, to)

    override fun domainComparator(): Comparator<Double> = naturalOrder()

    override fun copy(): ContinuousScale<Double, R> = LinearScale<R>(interpolateRange, uninterpolateRange, rangeComparator).also {
        it.domain = domain
        it.range = range
        it.clamp = clamp
    }
}

/**
 * A linear scale over timestamps held as numbers.
 */
class TimeScale<R>(
    interpolateRange: (a: Any, b: Any) -> Any,
    uninterpolateRange: ((a: Any, b: Any) -> ((x: Any) -> Percent))? = null,
    rangeComparator: Comparator<Any>? = null
) : LinearScale<R>(interpolateRange, uninterpolateRange, rangeComparator)
