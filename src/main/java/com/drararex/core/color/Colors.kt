package com.drararex.core.color

/**
 * Builds colors and holds the named ones the charts use.
 */
object Colors {

    /**
     * A color from its rgb value; the bits above the lowest 24 are ignored.
     */
    fun rgb(rgb: Int, alpha: Double = 1.0): RgbColor = RgbColor(rgb, alpha)

    /**
     * A color from its "#rrggbb" hex string.
     */
    fun rgb(hex: String): RgbColor = rgb(hex.removePrefix("#").toInt(16))

    /**
     * A color from its channels in [0..255] and an alpha in [0..1.0].
     */
    fun rgb(r: Int, g: Int, b: Int, alpha: Double = 1.0): RgbColor =
        RgbColor((r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255), alpha)

    val black: RgbColor get() = rgb(0x000000)
    val white: RgbColor get() = rgb(0xffffff)
    val transparent: RgbColor get() = rgb(0x000000, 0.0)
    val grey: RgbColor get() = rgb(0x808080)
    val gray: RgbColor get() = rgb(0x808080)
    val Gray: RgbColor @JvmName("grayColor") get() = rgb(0x808080)
    val lightgray: RgbColor get() = rgb(0xd3d3d3)
    val lightblue: RgbColor get() = rgb(0xadd8e6)
    val blue: RgbColor get() = rgb(0x0000ff)
    val red: RgbColor get() = rgb(0xff0000)
    val green: RgbColor get() = rgb(0x008000)
    val yellow: RgbColor get() = rgb(0xffff00)
    val orange: RgbColor get() = rgb(0xffa500)
    val coral: RgbColor get() = rgb(0xff7f50)
    val pink: RgbColor get() = rgb(0xffc0cb)
    val olive: RgbColor get() = rgb(0x808000)
    val beige: RgbColor get() = rgb(0xf5f5dc)

    @JvmName("blackColor") fun getBlack() = black
    @JvmName("whiteColor") fun getWhite() = white
    @JvmName("transparentColor") fun getTransparent() = transparent
    @JvmName("greyColor") fun getGrey() = grey
    @JvmName("greenColor") fun getGreen() = green
    @JvmName("yellowColor") fun getYellow() = yellow
    @JvmName("lightblueColor") fun getLightblue() = lightblue
}

@JvmName("colOfString")
fun getCol(hex: String): RgbColor = hex.col

@JvmName("colOfInt")
fun getCol(rgb: Int): RgbColor = rgb.col
