/*
 * Draws a word cloud TextShape as one centered line on the shared plot canvas. It uses the
 * presenter's paint with the shape's base styles, gradient, px font size and typeface, then draws
 * its subShapes.
 */
package com.drararex.core.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.viz.getPx

open class WordCloudTextShapeRenderer : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        val textShape = shape as TextShape
        if (!textShape.isEnabled) return
        val plotCanvas : Canvas = CanvasPresenter.plotCanvas ?: return
        val paint = CanvasPresenter.paint ?: return
        paint.reset()

        //Basic PaintStyles - Stroke, FillColor, Elevation etc
        applyBasePaintStyles(paint,textShape)
        paint.shader =  PlatformUtils.getAndroidGradient(shape)

        //Text size
        paint.textSize = getPx(textShape.fontSizeInDp)
        //Font settings
        paint.typeface = if(textShape.font is Typeface) textShape.font as Typeface else null
        // Center alignment makes x the horizontal middle of the word, so no anchor offset is
        // applied here, unlike TextShapeRenderer.
        paint.textAlign = Paint.Align.CENTER
        // Rotation pivots on (x, y) and is saved and restored only when non-zero.
        if (textShape.rotationAngle != 0f) {
            plotCanvas.save()
            plotCanvas.rotate(textShape.rotationAngle, textShape.x, textShape.y)
        }
        plotCanvas.drawText(textShape.text, textShape.x, textShape.y + textShape.dy, paint)

        if (textShape.rotationAngle != 0f) {
            plotCanvas.restore()
        }
        shape.subShapes?.forEach {
            it.draw()
        }
    }
}
