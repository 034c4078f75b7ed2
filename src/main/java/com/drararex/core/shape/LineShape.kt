/*
 * A straight segment between two points, drawn as a stroke. The bound is worked out from the
 * current endpoints each time it is read. The dash settings are passed by the renderer to
 * PlotUtils.applyPathEffect.
 */
package com.drararex.core.shape

import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.RectBound

open class LineShape : AbstractShape(){
    @JvmName("setStartXFn") fun setStartX(value: Float) { startX = value }
    var startX = 0F
    @JvmName("setStartYFn") fun setStartY(value: Float) { startY = value }
    var startY = 0F
    @JvmName("setEndXFn") fun setEndX(value: Float) { endX = value }
    var endX = 0F
    @JvmName("setEndYFn") fun setEndY(value: Float) { endY = value }
    var endY = 0F
    @JvmName("setDashEffectValuesFn") fun setDashEffectValues(value: List<DashEffectValues>?) { dashEffectValues = value }
    var dashEffectValues: List<DashEffectValues>? = null
    override var shapeRenderer: IShapeRenderer? = null
    /**
     * A line has no fill, so the default style is replaced with STROKE.
     */
    init {
        style = Style.STROKE
    }

    /**
     * A new RectBound is built and sorted on every read, so it always matches the current
     * endpoints.
     */
    override val bound: RectBound
        get() {
            val rectBound = RectBound(left = startX, top= startY, right = endX, bottom = endY)
            rectBound.sort()
            return rectBound
        }
}
