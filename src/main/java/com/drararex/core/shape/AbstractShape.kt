/*
 * Holds the drawing style shared by shapes on top of DataAbstractShape: fill colour and alpha,
 * fill style, stroke width, colour and alpha, and an optional gradient. The color setter also
 * overwrites alpha with the colour's own alpha, so an alpha meant to differ from the colour must
 * be set after the colour. copy pushes these values onto another shape after the base class has
 * copied its own data.
 */
package com.drararex.core.shape

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.Gradient
import com.drararex.core.utils.DoubleRange

abstract class AbstractShape : DataAbstractShape() {

    /**
     * JvmName gives this explicit setter a JVM name that does not clash with the setColor setter
     * generated for the color property.
     */
    @JvmName("setColorFn") fun setColor(value: Color) { color = value }
    var color: Color = Colors.red
        set(value) {
            field = value
            // Any alpha set earlier is replaced by the new colour's alpha.
            alpha = value.alpha
        }

    /**
     * Different styles of shapes.
     */
    enum class Style {
        FILL,
        STROKE,
        FILL_AND_STROKE,
    }

    @JvmName("getStyleFn") fun getStyle() = style
    var style: Style = Style.FILL

    /**
     * Defines the global alpha (transparency) of the shape.
     */
    @DoubleRange(from = 0.0, to = 1.0)
    var alpha: Double = 1.0

    @JvmName("setStrokeWidthFn") fun setStrokeWidth(value: Float) { strokeWidth = value }
    var strokeWidth: Float = 1F

    /**
     * The color of the "brush" stroking the shape.
     */
    @JvmName("setStrokeColorFn") fun setStrokeColor(value: Color) { strokeColor = value }
    var strokeColor: Color = Colors.black

    /**
     * Alpha (transparency) used when drawing the stroke.
     */
    @DoubleRange(from = 0.0, to = 1.0)
    var strokeAlpha: Double = 1.0

    @JvmName("setGradientFn") fun setGradient(value: Gradient?) { gradient = value }
    var gradient: Gradient? = null

    /**
     * color is assigned before alpha on purpose: the color setter resets alpha, and the later
     * alpha assignment restores this shape's own value on the target.
     */
    protected open fun copy(abstractShape: AbstractShape) {
        super.copy(abstractShape)
        abstractShape.isEnabled=isEnabled
        abstractShape.color = color
        abstractShape.style = style
        abstractShape.alpha = alpha
        abstractShape.strokeWidth = strokeWidth
        abstractShape.strokeColor = strokeColor
        abstractShape.strokeAlpha = strokeAlpha
    }
}
