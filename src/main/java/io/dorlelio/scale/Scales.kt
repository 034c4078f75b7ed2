/*
 * Builds configured scales: each factory creates the scale with the interpolators it needs, runs
 * the caller's init block on it with apply, and returns it. The private Double helpers cast their
 * Any arguments to Double, so the number factories give scales whose range values must be Doubles.
 */
package io.dorlelio.scale

import io.dorlelio.color.Color
import io.dorlelio.color.interpolateRgb
import io.dorlelio.interpolate.interpolateNumber
import io.dorlelio.interpolate.uninterpolateNumber
import io.dorlelio.math.Percent

/**
 * Casts both ends to Double; a range value of another type throws ClassCastException when the
 * scale maps a value.
 */
private val interpolateDouble: (Any, Any) -> Any = { a, b -> interpolateNumber(a as Double, b as Double) }
/**
 * Wraps the number uninterpolator so that invert can pass range values as Any; equal ends give 0%
 * for every value.
 */
private val uninterpolateDouble: (Any, Any) -> ((Any) -> Percent) = { a, b ->
    val u = uninterpolateNumber(a as Double, b as Double)
    ({ x: Any -> u(x as Double) })
}
/**
 * Unchecked cast: comparing anything other than Doubles with it fails at run time.
 */
@Suppress("UNCHECKED_CAST")
private val doubleComparator: Comparator<Any> = naturalOrder<Double>() as Comparator<Any>

/**
 * Factories of the scales.
 */
object Scales {

    object Continuous {
        /**
         * The domain starts as 0..1 from LinearScale's init, but the range starts empty, so init
         * must set a range before the scale can map a value.
         */
        fun linear(init: LinearScale<Double>.() -> Unit = {}): LinearScale<Double> =
            LinearScale<Double>(interpolateDouble, uninterpolateDouble, doubleComparator).apply(init)

        fun time(init: TimeScale<Double>.() -> Unit = {}): TimeScale<Double> =
            TimeScale<Double>(interpolateDouble, uninterpolateDouble, doubleComparator).apply(init)

        fun polarLinear(init: PolarLinearScale.() -> Unit = {}): PolarLinearScale =
            PolarLinearScale(interpolateDouble, uninterpolateDouble, doubleComparator).apply(init)
    }

    object Discrete {
        fun <D> point(init: PointScale<D>.() -> Unit = {}): PointScale<D> = PointScale<D>().apply(init)

        fun <D> band(init: BandScale<D>.() -> Unit = {}): BandScale<D> = BandScale<D>().apply(init)

        fun <D> polarPoint(init: PolarPointScale<D>.() -> Unit = {}): PolarPointScale<D> = PolarPointScale<D>().apply(init)

        /**
         * The range is empty until init sets one; mapping a value before that fails OrdinalScale's
         * check.
         */
        fun <D, R> ordinal(init: OrdinalScale<D, R>.() -> Unit = {}): OrdinalScale<D, R> = OrdinalScale<D, R>().apply(init)
    }
}

/**
 * Factories of the scales whose range is colors.
 */
object ScalesChromatic {

    object Continuous {
        /**
         * Only the RGB interpolator is given, so this scale has no range uninterpolator or
         * comparator, and invert fails its check.
         */
        fun linearRGB(init: LinearScale<Color>.() -> Unit = {}): LinearScale<Color> =
            LinearScale<Color>({ a, b -> interpolateRgb(a as Color, b as Color) }).apply(init)
    }
}
