/*
 * Builds a banded linear gradient for filling a line or area series, where each configured axis
 * value marks where the fill switches to the next overlay color. applyColorOverLayForLineArea
 * picks the gradient direction and converts the values to 0..1 positions between the bounds. It
 * then orders stops and colors by overlay range, axis, rotation and the reverse flag, and
 * createOverlayGradient turns them into hard-edged bands. The color and value lists must be filled
 * to the same length before the call, or the plain gradient comes back without stops.
 */
package com.drararex.core.components

import com.drararex.core.color.Color
import com.drararex.core.color.LinearGradient

class ColorOverLay {
    enum class OverlayRange { ABOVE, BELOW, EQUAL_AND_ABOVE, EQUAL_AND_BELOW, EQUAL }

    var show: Boolean = false
    /**
     * Named setColorFn on the JVM so it does not clash with the setter the color property already
     * generates.
     */
    @JvmName("setColorFn") fun setColor(value: MutableList<Color>) { color = value }
    var color: MutableList<Color> = mutableListOf()
    /**
     * Axis values that mark band edges, paired index by index with color.
     */
    var value: MutableList<Float> = mutableListOf()
    var overlayRange: OverlayRange = OverlayRange.ABOVE

    fun applyColorOverLayForLineArea(minBound: Float, maxBound: Float, currentColor: Color, axis: ZAxis, isXAxis: Boolean, isRotated: Boolean): LinearGradient {
        var gradient = LinearGradient(0F, 0F, 0F, 1F)
        val reversed = axis.configs.reverse

        // A horizontal gradient is used for an unrotated x axis or a rotated axis that is not the
        // x axis; every other case keeps the vertical one.
        if ((isXAxis && !isRotated) || (isRotated && !isXAxis))
            gradient = LinearGradient(0F, 0F, 1F, 0F)

        if (value.isEmpty() || color.isEmpty() || value.size != color.size) return gradient

        // Example: bounds 0..200 and a value scaled to 50 give a stop of 0.25 below; values
        // outside the bounds clamp to 0 or 1.
        val totalDistance = maxBound - minBound
        // A zero span would divide by zero below, so the gradient is returned without stops.
        if (totalDistance == 0F) return gradient

        // Normalise each overlay value to a 0..1 position along the bounds
        val stops = value.map { (axis.zScale.getRange(it).toFloat() - minBound).div(totalDistance).coerceIn(0F, 1F) }

        return when(overlayRange) {
            OverlayRange.ABOVE, OverlayRange.EQUAL_AND_ABOVE, OverlayRange.EQUAL -> {
                val sortedStops = stops.sorted()
                var stopColors = color.toMutableList()

                // In these orientation and reverse combinations currentColor fills the first band;
                // otherwise the overlay colors are reversed and currentColor fills the last band.
                if ((!isXAxis && !isRotated && reversed) || (!isXAxis && isRotated && !reversed) || (isXAxis && !reversed))
                    stopColors.add(0, currentColor)
                else {
                    stopColors = stopColors.reversed().toMutableList()
                    stopColors.add(currentColor)
                }

                createOverlayGradient(sortedStops, stopColors, gradient)
            }
            OverlayRange.BELOW, OverlayRange.EQUAL_AND_BELOW -> {
                // Stops keep the order of value here, unlike the sorted branch above.
                var sortedStops = stops
                var stopColors = color.toMutableList()

                if ((!isXAxis && !isRotated && reversed) || (!isXAxis && isRotated && !reversed) || (isXAxis && !reversed)) {
                    sortedStops = stops.reversed()
                    stopColors = stopColors.reversed().toMutableList()
                    stopColors.add(currentColor)
                } else
                    stopColors.add(0, currentColor)

                createOverlayGradient(sortedStops, stopColors, gradient)
            }
        }
    }

    /**
     * Expects stops to be non-empty and stopColors to hold one more entry. Example: stops [0.25,
     * 0.6] with colors [c, a, b] give stops [0, 0.25, 0.25, 0.6, 0.6, 1] and colors [c, c, a, a,
     * b, b].
     */
    private fun createOverlayGradient(stops: List<Float>, stopColors: MutableList<Color>, gradient: LinearGradient): LinearGradient {
        val finalStops = mutableListOf<Float>()
        val finalColors = mutableListOf<Color>()

        // Every color is given a start and end stop so the bands have hard edges
        finalStops.add(0F)
        finalStops.add(stops[0])
        finalColors.add(stopColors[0])
        finalColors.add(stopColors[0])

        // Each middle color spans the gap between two consecutive stops; with a single stop this
        // loop does not run.
        for (i in 1 until stopColors.size - 1) {
            finalStops.add(stops[i - 1])
            finalStops.add(stops[i])
            finalColors.add(stopColors[i])
            finalColors.add(stopColors[i])
        }

        finalStops.add(stops.last())
        finalStops.add(1F)
        finalColors.add(stopColors.last())
        finalColors.add(stopColors.last())

        if (finalStops.size != finalColors.size)
            return gradient

        gradient.stops = finalStops
        gradient.colors = finalColors

        return gradient
    }
}
