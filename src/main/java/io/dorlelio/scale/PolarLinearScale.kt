package io.dorlelio.scale

import com.drararex.core.utils.CommonUtils
import io.dorlelio.interpolate.interpolateNumber
import io.dorlelio.interpolate.uninterpolateNumber
import io.dorlelio.math.Percent
import java.util.Comparator
import kotlin.math.acos
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * A [PolarLinearScale] is a polar scale with a continuous, quantitative input domain.
 *
 * If the output range is also numeric, the mapping may be inverted by [invert].
 * This is useful for interaction, say to determine the value in the domain that corresponds to the pixel location under the mouse.
 */

open class PolarLinearScale(
        interpolateRange: (a: Any, b: Any) -> Any,
        uninterpolateRange: ((a: Any, b: Any) -> ((x: Any) -> Percent))? = null,
        rangeComparator: Comparator<Any>? = null) :
        ContinuousScale<Double, Double>(interpolateRange, uninterpolateRange, rangeComparator) {

    val comparator = naturalOrder<Double>()

    var startAngle : Double = 0.0



    init {
        // Starts from the unit domain [0, 1] so the scale maps values before any domain is
        // assigned.
        _domain.also {
            it.clear()
            it.addAll(listOf(0.0,1.0))
        }
    }





    override fun interpolateDomain(from: Double, to: Double):  (a: Percent) -> Double = interpolateNumber(from,to)


    override fun uninterpolateDomain(from: Double, to: Double): ((x: Double) -> Percent) = uninterpolateNumber(from,to)


    override fun domainComparator(): Comparator<Double> {
        return comparator
    }

    /**
     * The last element of the range defines the direction of the chart:
     * clockwise when it is not negative (or the range is empty), counterclockwise otherwise.
     *
     */
    val isClockWiseDirection: Boolean
        get() = if(range.isEmpty()) true else range.last() >= 0

    @JvmName("clockWiseDirection")
    fun isClockWiseDirection(): Boolean = isClockWiseDirection


    /**
     * In this method we replace invoke from [ContinuousScale] in order to apply proper startAngle
     */
    //  The start of a pie is offset from the vertical in the clockwise direction, and the default start angle is 0.
    override operator fun invoke(domainValue: Double): Double = getNormalizedAngle(super.invoke(domainValue) as Double)


    /**
     * Adds the offset after the base mapping, so a value of 0 lands at startAngle, not at 0.
     */
    fun getNormalizedAngle(angle: Double) = startAngle + angle

    override fun rescale() {
        super.rescale()


        // Only the first and last domain values are kept; both branches store them in their given
        // order, so a descending domain stays descending.
        if (domain.isNotEmpty()) {
            var start = domain.first().toDouble()
            var end = domain.last().toDouble()

            _domain.clear()
            if (start < end) {
                _domain.add(start)
                _domain.add(end)
            } else {
                _domain.add(start)
                _domain.add(end)
            }
        }
    }

    /**
     * The touch point is turned into an angle first, then inverted through the base linear
     * mapping.
     */
    open fun invert(centerX: Double, centerY: Double, x: Float, y: Float): Double  =super.invert(getAngleForTouchPoint(centerX , centerY , x , y)) as Double

    open fun getAngleForTouchPoint(centerX: Double, centerY: Double, x: Float, y: Float): Double {
        val dx = x - centerX
        val dy = y - centerY
        val hipotenuze = sqrt(dx * dx + dy * dy)
        // acos of dy over the distance gives 0 to 180 degrees, measured from the positive y axis;
        // a touch at the centre divides by zero.
        var angle = CommonUtils.radToDegrees(acos(dy / hipotenuze).toFloat())
        // Points right of centre take the other half of the circle, extending the result to 0 to
        // 360.
        if (x > centerX) {
            angle = 360f - angle
        }

        // Adding 90 moves the zero so it matches the drawing start; the wrap keeps the value
        // within 360.
        angle += 90f
        if (angle > 360f) angle -= 360f

        // Angle measured relative to startAngle, kept within [0, 360)
        return (ceil(startAngle / 360.0) * 360.0 - startAngle + angle) % 360

    }

    override fun copy(): ContinuousScale<Double, Double> = PolarLinearScale(interpolateRange, uninterpolateRange, rangeComparator).also {
        it.domain = domain
        it.range = range
        it.clamp  = clamp
        it.startAngle = startAngle
    }
}
