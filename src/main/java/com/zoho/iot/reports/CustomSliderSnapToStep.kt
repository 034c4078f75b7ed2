package com.zoho.iot.reports

import kotlin.math.roundToInt

/**
 * Snap of the custom sliders' pointer handlers: the value moved to the nearest whole step counted
 * from range.start and kept inside the range (the same rule as snapToStep in CustomSlider).
 */
internal fun customSliderSnapToStep(value: Float, step: Float, range: ClosedFloatingPointRange<Float>): Float {
    val steps = ((value - range.start) / step).roundToInt()
    return (range.start + steps * step).coerceIn(range.start, range.endInclusive)
}

/** CustomSlider1's snap; the same rule as customSliderSnapToStep. */
internal fun customSlider1SnapToStep(value: Float, step: Float, range: ClosedFloatingPointRange<Float>): Float =
    customSliderSnapToStep(value, step, range)
