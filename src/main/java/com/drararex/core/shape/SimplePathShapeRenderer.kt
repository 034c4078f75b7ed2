/*
 * Draws a SimplePathShape on the shared CanvasPresenter canvas. The paint is reset and given the
 * shape's base styles, gradient shader and path effect, then used for a fill pass, a stroke pass
 * or both, chosen by the shape's own style. Last, each sub-shape draws itself on top.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlatformUtils

open class SimplePathShapeRenderer : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        shape as SimplePathShape

        if (!shape.isEnabled) return

        val canvas = CanvasPresenter.plotCanvas ?: return
        val paint = CanvasPresenter.paint ?: return


        paint.reset()
        applyBasePaintStyles(paint, shape)

        paint.shader = PlatformUtils.getAndroidGradient(shape)
        paint.pathEffect = shape.pathEffect

        val style = getStyle(shape.style)
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            // A null path returns at once, so sub-shapes are not drawn either.
            canvas.drawPath(shape.path ?: return, paint)
        }

        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = shape.strokeWidth

            paint.color = Color.parseColor(shape.strokeColor.rgbHex)
            canvas.drawPath(shape.path ?: return, paint)
        }

        shape.subShapes?.forEach { it.draw() }

    }
}
