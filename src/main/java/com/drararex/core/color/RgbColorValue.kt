/*
 * Stores a color as a masked 24-bit rgb value and a clamped alpha; the channels and hex string are
 * derived from them, and opacify and withAlpha build new instances.
 */
package com.drararex.core.color

import java.util.Locale

/**
 * A color given by its 24-bit rgb value and an alpha in [0..1.0].
 */
class RgbColor(rgb: Int, alpha: Double = 1.0) : Color {

    /**
     * Bits above the lowest 24 are dropped, so 0x1ff0000 becomes 0xff0000.
     */
    override val rgb: Int = rgb and 0xffffff
    /**
     * Clamping here also covers opacify, where alpha 0.8 times strength 2.0 gives 1.0.
     */
    override val alpha: Double = alpha.coerceIn(0.0, 1.0)

    override val r: Int get() = (rgb shr 16) and 0xff
    override val g: Int get() = (rgb shr 8) and 0xff
    override val b: Int get() = rgb and 0xff

    override val rgbHex: String
        get() = String.format(Locale.ROOT, "#%06x", rgb)

    /**
     * Multiplies the alpha by the strength.
     */
    override fun opacify(strength: Double): Color = RgbColor(rgb, alpha * strength)

    override fun withAlpha(alpha: Double): Color = RgbColor(rgb, alpha)

    override fun toRgb(): RgbColor = this

    override fun equals(other: Any?): Boolean =
        other is RgbColor && other.rgb == rgb && other.alpha == alpha

    override fun hashCode(): Int = 31 * rgb + alpha.hashCode()

    override fun toString(): String = "RgbColor(rgb=$rgbHex, alpha=$alpha)"
}
