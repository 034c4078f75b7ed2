/*
 * Converts an Int or a hex string to an RgbColor via Colors.rgb, through col extension properties.
 */
package com.drararex.core.color

val Int.col: RgbColor
    get() = Colors.rgb(this)

private val regex: Regex by lazy { Regex("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})\$") }

// expands the shorthand form "rgb" to "rrggbb"
private fun expandHex(hex: String): String =
    if (hex.length == 3) hex.map { "$it$it" }.joinToString("") else hex

/**
 * "#abc" expands to "aabbcc" and is then parsed as base 16; any string not matching the pattern
 * throws IllegalArgumentException.
 */
val String.col: RgbColor
    get() =
        if (this.matches(regex)) Colors.rgb(expandHex(this.substring(1)).toInt(16))
        else throw IllegalArgumentException("Conversion of string to io.dorlelio.col.RgbColor works for encoded colors like #12abCD")
