package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.drararex.core.color.Colors
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.ArcShapeRenderer
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.zoho.iot.dashboard_mvi.ColorRange

/**
 * Arc renderer of the dial widgets: the dial's arc is drawn in the colour of the first colour
 * band (the band the scale starts in), or in [circleColor] when the dial has no bands; the
 * drawing itself is the chart library's arc renderer. [backgroundColor] is the colour behind the
 * dial.
 */
class CustomArcShapeRender(
    private val colorRanges: List<ColorRange>,
    private val backgroundColor: Color,
    private val circleColor: Color
) : IShapeRenderer {

    private val arcRenderer = ArcShapeRenderer()

    override fun drawShape(shape: IShape) {
        val arcShape = shape as? ArcShape ?: return
        val bandColor = colorRanges.firstOrNull()?.color
        arcShape.color = if (bandColor.isNullOrEmpty()) Colors.rgb(circleColor.toArgb()) else Colors.rgb(bandColor)
        arcRenderer.drawShape(arcShape)
    }
}
