package com.drararex.core.color

/**
 * Base color class
 *
 */
interface Color {

    /**
     * [0..1.0]
     */
    val alpha: Double

    // for rgb color only

    /**
     * [0..255]
     */
    public val r: Int

    /**
     * [0..255]
     */
    public val g: Int

    /**
     * [0..255]
     */
    public val b: Int

    /**
     * rgb color integer value
     */
    public val rgb: Int

    /**
     * hex color string
     */
    public val rgbHex: String

    /**
     * Create a new Color with a modified opacity
     *
     * @param strength the opacity strength
     *
     * @return the created color
     */
    public fun opacify(strength: Double = 1.0): Color

    /**
     * Returns a color with the given alpha, expected in [0..1.0] like alpha.
     */
    public fun withAlpha(alpha: Double): Color

    /**
     * Converts to an RgbColor, the type whose r, g, b and rgb fields are meaningful.
     */
    public fun toRgb(): RgbColor
}
