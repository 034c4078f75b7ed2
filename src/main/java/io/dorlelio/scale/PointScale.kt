package io.dorlelio.scale

import io.dorlelio.math.Percent
import kotlin.math.floor

/**
 * A point scale is a special case of a [BandedScale] for which the bandwidth is fixed at 0.
 *
 *
 * Point scales are typically used for scatter to not need to define such a variable inside.
 * Like the other scales, it is stateful: if the domain or range change, the scale will be reconfigured automatically.
 *
 */
class PointScale<D>: BandedScale<D>(), FirstLastDomain<D, Double> {


    /**
     * An inner padding of one step leaves the band width at zero, so every domain value maps to a
     * single point.
     */
    init {
        _paddingInner = 1.0

        // Recomputes step and offsets once the inner padding is set; without it the first mapping
        // would use the base class values.
        rescale()
    }

    /**
     * The distribution of the range band space between leading & trailing empty space around the bands.
     *
     * Padding is typically in the range [0,1] and corresponds to the fraction of the step that should be reserved for that purpose.
     *
     */
    override var padding: Percent
        get() = Percent(_paddingOuter)
        set(value) {
            // Out-of-range percentages fall back to the default rather than being stored as given.
            _paddingOuter = Percent.coerceToDefault(value)
            rescale()
        }

    /**
     * Defines the start of the domain extent covered by the scale’s domain.
     *
     */
    override fun startDomain(): D = domain.first()

    /**
     * Defines the end of the domain extent covered by the scale’s domain.
     *
     */
    override fun endDomain(): D = domain.last()


    /**
     * Given a value in the output range (often a pixel value),
     * [invert] returns the corresponding value in the input domain, using the inverse of this scale’s logic.
     *
     * Values outside the scale range map to the first or the last domain value.
     *
     * @param value A position in pixels: a Double
     */
    fun invert(value: Double): D {

        val n = domain.size

        // A reversed range is handled by taking the smaller end as start, so the bounds below are
        // ordered.
        val start = if (range.end < range.start) range.end else range.start
        val end   = if (range.end > range.start) range.end else range.start

        val index = when {
            // Positions inside the leading outer padding snap to the first domain value.
            value < start + _paddingOuter * step -> 0
            value > end - _paddingOuter * step -> n - 1
            else -> floor((value - start - _paddingOuter * step) / step).toInt()
        }


        // With an empty domain n is 0 and this lookup fails.
        return domain[if (range.end < range.start) n - 1 - index else index]

    }


    override fun copy() = PointScale<D>().also {
        it.align = align
        it.domain = domain
        it.range  = range
        it.round  = round
        it.padding = padding
        // Rescale runs again after every property is copied, so step and offsets match the copied
        // state.
        it.rescale()
    }
}
