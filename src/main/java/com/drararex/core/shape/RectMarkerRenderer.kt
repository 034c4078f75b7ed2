/*
 * Draws an enabled MarkerShape as an unrotated rectangle. It resets the shared paint first so no
 * earlier draw's settings carry over, then applies the shape's base styles and gradient shader.
 */
package com.drararex.core.shape

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlatformUtils

open class RectMarkerRenderer : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        shape as MarkerShape
        if (shape.isEnabled) {
            val canvas = CanvasPresenter.plotCanvas ?: return
            val paint = CanvasPresenter.paint ?: return
            paint.reset()

            applyBasePaintStyles(paint, shape as AbstractShape)
            paint.shader = PlatformUtils.getAndroidGradient(shape)
            canvas.drawRect(
                shape.left, shape.top, shape.right, shape.bottom, paint
            )
        }
    }
}
