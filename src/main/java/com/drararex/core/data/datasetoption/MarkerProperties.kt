/*
 * Holds the styling for one marker shape: its type, stroke and fill colors with their alphas, dash
 * pattern, draw style, size and an optional custom renderer. By default a marker is a black
 * circle, both filled and stroked, with 0.4 fill alpha and zero size. copy writes every field into
 * a target instance. Dash values are rebuilt and the size is requested again from
 * FSize.getInstance, while colors and the custom renderer are assigned as they are.
 */
package com.drararex.core.data.datasetoption

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.DoubleRange
import com.drararex.core.utils.FSize
import com.drararex.core.viz.getPx

class MarkerProperties {
    var type: MarkerShape.MarkerType = MarkerShape.MarkerType.CIRCLE
    @JvmName("setStrokeWidthFn") fun setStrokeWidth(value: Int) { strokeWidth = value }
    /**
     * The default is getPx(1.0) truncated to Int.
     */
    var strokeWidth: Int = getPx(1.0).toInt()
    @JvmName("setStrokeColorFn") fun setStrokeColor(value: Color) { strokeColor = value }
    var strokeColor: Color = Colors.black
    @JvmName("setFillColorFn") fun setFillColor(value: Color) { fillColor = value }
    var fillColor: Color = Colors.black
    @JvmName("setFillAlphaFn") fun setFillAlpha(value: Double) { fillAlpha = value }
    @DoubleRange(from = 0.0, to = 1.0)
    var fillAlpha: Double = 0.4
    @DoubleRange(from = 0.0, to = 1.0)
    var strokeAlpha = 1.0
    @JvmName("setDashEffectValuesFn") fun setDashEffectValues(value: MutableList<DashEffectValues>?) { dashEffectValues = value }
    var dashEffectValues: MutableList<DashEffectValues>? = null
    @JvmName("getStyleFn") fun getStyle() = style
    var style: AbstractShape.Style = AbstractShape.Style.FILL_AND_STROKE
    var size: FSize = FSize.getInstance(0f, 0f)

    var customMarkerRenderer: IShapeRenderer? = null

    /**
     * The target defaults to a new instance; if an existing one is passed, its fields are
     * overwritten in place and that same object is returned.
     */
    fun copy(properties: MarkerProperties = MarkerProperties()): MarkerProperties {
        properties.type = type
        properties.strokeWidth = strokeWidth
        properties.strokeColor = strokeColor
        properties.fillColor = fillColor
        properties.fillAlpha = fillAlpha
        properties.strokeAlpha = strokeAlpha
        // A null dash list stays null; otherwise each entry becomes a new DashEffectValues with
        // its own copied interval list, so editing the copy's intervals does not change this
        // instance.
        properties.dashEffectValues = dashEffectValues?.map { DashEffectValues(it.intervals.toMutableList(), it.phase) }?.toMutableList()
        properties.style = style
        properties.size = FSize.getInstance(size.width, size.height)
        properties.customMarkerRenderer = customMarkerRenderer
        return properties
    }
}
