/*
 * Declares the platform hooks the charts need: measuring text width, height and line height from a
 * string with size and font or from a TextShape, hit-testing a point on a TextShape, reading a
 * file as text and building a font object. Fonts and canvases are typed Any? so each platform
 * supplies its own types.
 */
package com.drararex.core.utils

import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ZChart

interface CustomPlatformUtils {
    fun getTextWidth(
        text: String,
        textSize: Float,
        font: Any?,
        canvas: Any?
    ): Float

    fun getTextHeight(
        text: String,
        textSize: Float,
        font: Any?,
        canvas: Any?
    ): Float

    fun getTextWidth(
        textShape: TextShape?,
        canvas: Any?
    ): Float

    fun getTextHeight(
        textShape: TextShape?,
        canvas: Any?
    ): Float

    fun getLineHeight(
        text: String,
        textSize: Float,
        font: Any?,
        canvas: Any?
    ): Float

    fun getAttributeTextHeight(
        text: Any?,
        maxWid: Float,
        textSizeInDp: Float,
        font: Any?,
        canvas: Any?
    ): Float

    fun readFileAsString(fileName:String , ext:String, zChart:ZChart):String?

    fun isPointOnTextShape(textShape:TextShape , x:Float, y:Float,canvas: Any?) : Boolean
    fun getFont(fontFamily:String? = null, fontStyle: String? = null, weight: String? = null, fontSize: Float? = null):Any?

}
