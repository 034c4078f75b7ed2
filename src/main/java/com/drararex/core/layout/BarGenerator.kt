/*
 * Turns each datum into a bar shape by running configurable per-datum accessor functions. render
 * builds one BarShape per element, in input order. The left edge comes from x0 and the top from y.
 * Width and height are the absolute distances from x to x0 and from y0 to y. Fill, stroke color
 * and stroke width each come from their own accessor.
 */
package com.drararex.core.layout

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.shape.BarShape
import kotlin.math.abs

open class BarGenerator<D> {

    var x0: (D) -> Double = const(0.0)
    /**
     * The JvmName is needed because this function and the property's own setter would otherwise
     * have the same JVM signature; the same holds for the other Fn setters.
     */
    @JvmName("setXFn") fun setX(value: (D) -> Double) { x = value }
    var x: (D) -> Double = const(0.0)
    var y0: (D) -> Double = const(0.0)
    @JvmName("setYFn") fun setY(value: (D) -> Double) { y = value }
    var y: (D) -> Double = const(0.0)
    @JvmName("setStrokeWidthFn") fun setStrokeWidth(value: (D) -> Double) { strokeWidth = value }
    var strokeWidth: (D) -> Double = const(0.0)
    var fill: (D) -> RgbColor = const(Colors.white)
    @JvmName("setStrokeColorFn") fun setStrokeColor(value: (D) -> RgbColor) { strokeColor = value }
    var strokeColor: (D) -> RgbColor = const(Colors.black)

    fun render(data: Array<D>): Array<BarShape> {
        val sz = data.size
        // The placeholder shapes are all replaced inside the loop, so an empty array gives an
        // empty result.
        val shapes = Array(sz) { BarShape() }
        for (i in data.indices) {
            shapes[i] = BarShape().apply {
                this.x = this@BarGenerator.getX(data[i])
                this.y = this@BarGenerator.getY(data[i])
                this.width = this@BarGenerator.getWidth(data[i])
                this.height = this@BarGenerator.getHeight(data[i])
                this.color = this@BarGenerator.fill(data[i])
                this.strokeColor = this@BarGenerator.strokeColor(data[i])
                // Stroke width is narrowed to Float, like the geometry getters.
                this.strokeWidth = this@BarGenerator.strokeWidth(data[i]).toFloat()
                this.data = data[i]
            }
        }
        return shapes
    }

    private fun getX(data: D): Float {
        return this.x0(data).toFloat()
    }

    private fun getY(data: D): Float {
        return this.y(data).toFloat()
    }

    /**
     * abs keeps the width non-negative whichever side x lies on, e.g. x0=7 and x=2 give a width of
     * 5.
     */
    private fun getWidth(data: D): Float {
        return abs(this.x(data) - this.x0(data)).toFloat()
    }

    private fun getHeight(data: D): Float {
        return abs(this.y0(data) - this.y(data)).toFloat()
    }
}
