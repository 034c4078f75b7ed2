/*
 * Draws each bullet bar in two parts: the superclass fills the whole bar with all corners rounded,
 * then a second renderer overlays the unselected remainder in a color derived from onPrimary. The
 * split point comes from the bar's Entry, where values[2] is measured against values[1], both
 * counted from min. The overlay shape is shared and repositioned on every drawShape call.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import com.drararex.compose.RoundedCornerBarRenderer
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.Entry
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.zoho.iot.dashboard_mvi.ColorRange

/**
 * min is the value at the bar's starting edge and is subtracted from both entry values before the
 * ratio is taken.
 */
class BarRangeRenderer(val renderType: BulletChartRenderType, val colorsMap: List<ColorRange>, val onPrimary: androidx.compose.ui.graphics.Color, val min: Double) : RoundedCornerBarRenderer() {
    /**
     * Kept separate from this renderer so the overlay gets only its own corner radii, not all
     * four.
     */
    val unSelectedRangeRenderer = RoundedCornerBarRenderer()

    val unSelectedBarRange = BarShape()

    init {
        topLeftRadius = 25f
        topRightRadius = 25f
        bottomRightRadius = 25f
        bottomLeftRadius = 25f
        // Only the outer end of the unselected part is rounded
        if (renderType === BulletChartRenderType.HORIZONTAL) {
            unSelectedRangeRenderer.bottomRightRadius = 25f
            unSelectedRangeRenderer.topRightRadius = 25f
        } else {
            unSelectedRangeRenderer.topLeftRadius = 25f
            unSelectedRangeRenderer.topRightRadius = 25f
        }

        unSelectedBarRange.setColor(com.drararex.core.color.Colors.rgb(onPrimary.hashCode()) as Color)
    }

    override fun drawShape(shape: IShape) {
        super.drawShape(shape)
        // The shape must be a BarShape whose data is an Entry with at least three values, or the
        // casts and indexing fail.
        val barShape = shape as BarShape
        val entry = shape.getData() as Entry
        unSelectedBarRange.x = barShape.x
        unSelectedBarRange.y = barShape.y
        // Length of the selected part: (values[2] - min) / (values[1] - min) of the bar
        if (renderType === BulletChartRenderType.HORIZONTAL) {
            unSelectedBarRange.y = barShape.y
            // Example: width 200, min 0, values[1] 100 and values[2] 40 give rangeWidth 80, so the
            // overlay starts 80 in and is 120 wide.
            val rangeWidth: Float = barShape.width * (entry.values[2].toString()
                .toFloat() - min.toFloat()) / (entry.values[1].toString()
                .toFloat() - min.toFloat())
            unSelectedBarRange.x = barShape.x + rangeWidth
            unSelectedBarRange.setWidth(barShape.width - rangeWidth)
            unSelectedBarRange.setHeight(barShape.height)
        } else {
            val rangeWidth: Float = barShape.height * (entry.values[2].toString()
                .toFloat() - min.toFloat()) / (entry.values[1].toString()
                .toFloat() - min.toFloat())
            unSelectedBarRange.x = barShape.x
            unSelectedBarRange.setWidth(barShape.width)
            unSelectedBarRange.y = barShape.y
            // The overlay keeps the bar's top y and shrinks, so the selected part stays at the
            // bottom.
            unSelectedBarRange.setHeight(barShape.height - rangeWidth)
        }
        unSelectedRangeRenderer.drawShape(unSelectedBarRange)
    }
}
