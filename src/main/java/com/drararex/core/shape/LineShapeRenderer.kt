/*
 * Draws a LineShape on the shared canvas with a freshly reset paint, then draws any child shapes
 * on top.
 */
package com.drararex.core.shape

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.PlotUtils

open class LineShapeRenderer : IShapeRenderer {
    override fun drawShape(shape: IShape){
        val canvas =  CanvasPresenter.plotCanvas
        val paint = CanvasPresenter.paint
        // Does nothing until the presenter has set both the canvas and the paint.
        if(canvas!=null && paint!=null){
            shape as LineShape
            if(!shape.isEnabled)
                return
            // The paint is shared, so a reset clears settings left behind by earlier shapes.
            paint.reset()
            applyBasePaintStyles(paint, shape)
            paint.shader = PlatformUtils.getAndroidGradient((shape as AbstractShape))
            paint.pathEffect = PlotUtils.applyPathEffect(shape.dashEffectValues)
            canvas.drawLine(shape.startX, shape.startY, shape.endX, shape.endY, paint)

            // Child shapes are drawn after the line so they appear on top of it.
            shape.subShapes?.forEach {
                it.draw()
            }
        }

    }

}
