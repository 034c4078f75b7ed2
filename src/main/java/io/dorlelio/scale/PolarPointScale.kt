package io.dorlelio.scale

import com.drararex.core.utils.CommonUtils
import io.dorlelio.math.Percent
import kotlin.math.acos
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt

open class PolarPointScale<D>: BandedScaleForPolar<D>(), FirstLastDomain<D, Double>  {

    init {
        // With no inner padding the step is spread over the range instead of giving zero bands.
        _paddingInner = 0.0

        rescale()
    }

    var startAngle : Double = 0.0


    /**
     * The distribution of the range band space between leading & trailing empty space around the bands.
     *
     * For this scale the padding is always 0.
     *
     */
    override var padding: Percent
        get() = Percent(0.0)
        set(value) {
            // Whatever value is given, outer padding stays at zero, so the getter's 0 always
            // matches.
            _paddingOuter = 0.0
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

        val start = range.start
        val end   = range.end

        val index = when {
            // With zero outer padding this just compares with range.start; the range is not
            // reordered, so a reversed range gives wrong indices.
            value < start + _paddingOuter * step -> 0
            value > end - _paddingOuter * step -> n - 1
            else -> floor((value - start - _paddingOuter * step) / step).toInt()
        }


        return domain[index]

    }


    /**
     * The start of a pie is offset from the vertical in the clockwise direction, and the default start angle is 0.
     */
    override operator fun invoke(domainValue: D): Double = getNormalizedAngle(super.invoke(domainValue))


    fun getNormalizedAngle(angle: Double) = startAngle + angle


    open fun invert(centerX: Double, centerY: Double, x: Float, y: Float): D  =invert(getAngleForTouchPoint(centerX , centerY , x , y))
    /**
     * Same touch-angle rule as PolarLinearScale: 0 to 360 degrees, shifted by 90, then taken
     * relative to startAngle.
     */
    open fun getAngleForTouchPoint(centerX: Double, centerY: Double, x: Float, y: Float): Double {
        val dx = x - centerX
        val dy = y - centerY
        val hipotenuze = sqrt(dx * dx + dy * dy)
        var angle = CommonUtils.radToDegrees(acos(dy / hipotenuze).toFloat())
        if (x > centerX) {
            angle = 360f - angle
        }
        angle += 90f
        if (angle > 360f) angle -= 360f

        // Angle measured relative to startAngle, kept within [0, 360)
        return (ceil(startAngle / 360.0) * 360.0 - startAngle + angle) % 360

    }


    /**
     * Fixed at true; unlike the linear polar scale, the range sign is not checked.
     */
    val isClockWiseDirection: Boolean = true

    @JvmName("clockWiseDirection")
    fun isClockWiseDirection(): Boolean = isClockWiseDirection


    override fun copy() = PolarPointScale<D>().also {
        it.align = align
        it.domain = domain
        it.range  = range
        it.round  = round
        it.padding = padding
        it.startAngle = startAngle
        // Rescale after copying keeps the copy's step consistent with its domain and range.
        it.rescale()
    }
}
