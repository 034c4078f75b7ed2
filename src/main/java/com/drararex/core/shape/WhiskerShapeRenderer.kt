package com.drararex.core.shape

import android.graphics.Canvas
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlotUtils

/**
 * @className:  WhiskerShapeRenderer
 *
 * @description: Renderer class for WhiskerShapeRenderer
 */
open class WhiskerShapeRenderer : IShapeRenderer {

    override fun drawShape(shape: IShape) {
        val plotCanvas : Canvas = CanvasPresenter.plotCanvas ?: return
        val paint = CanvasPresenter.paint ?: return
        val whiskerShape = shape as WhiskerShape
        if(!whiskerShape.isEnabled) return
        paint.reset()
        //Base Paint Style - Stroke, FillColor, Elevation
        applyBasePaintStyles(paint,whiskerShape)

        //Dash PathEffect will be required for Dashes/Dotted lines in the charts
        paint.pathEffect = PlotUtils.applyPathEffect(whiskerShape.dashEffectValues)
        plotCanvas.drawLine(whiskerShape.startX, whiskerShape.startY, whiskerShape.endX, whiskerShape.endY, paint)
        // The second line runs from the midpoint of the whisker to (connectToX, connectToY): for a
        // whisker from (0,10) to (20,10), it starts at (10,10).
        plotCanvas.drawLine((whiskerShape.startX + whiskerShape.endX)/2, (whiskerShape.startY + whiskerShape.endY)/2, whiskerShape.connectToX, whiskerShape.connectToY, paint)

        shape.subShapes?.forEach {
            it.draw()
        }
    }
}
