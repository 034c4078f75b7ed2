package io.dorlelio.color

import io.dorlelio.math.Percent
import io.dorlelio.math.pct
import kotlin.math.roundToInt

/**
 * An RGB color with an alpha in [0, 1].
 */
data class Color(val rgb: Int = 0, val alpha: Double = 1.0) {
    val r: Int get() = (rgb shr 16) and 0xff
    val g: Int get() = (rgb shr 8) and 0xff
    val b: Int get() = rgb and 0xff
}

object Colors {
    fun rgb(r: Int, g: Int, b: Int, alpha: Percent = 100.pct): Color =
        Color(((r.coerceIn(0, 255)) shl 16) or ((g.coerceIn(0, 255)) shl 8) or b.coerceIn(0, 255),
            alpha.value.coerceIn(0.0, 1.0))
}

/**
 * Interpolates each channel and the alpha of two colors in RGB space.
 */
fun interpolateRgb(start: Color, end: Color): (Percent) -> Color = { percent ->
    val t = percent.value
    Colors.rgb(
        (start.r + (end.r - start.r) * t).roundToInt(),
        (start.g + (end.g - start.g) * t).roundToInt(),
        (start.b + (end.b - start.b) * t).roundToInt(),
        Percent(start.alpha + (end.alpha - start.alpha) * t)
    )
}
