package com.drararex.core.shape

import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.RectBound

open class LineShape : AbstractShape(){
    var startX = 0F
    var startY = 0F
    var endX = 0F
    var endY = 0F
    var dashEffectValues: List<DashEffectValues>? = null
    override var shapeRenderer: IShapeRenderer? = null
    init {
        // Lines default to stroke style, since a fill has no area to cover.
        style = Style.STROKE
    }

    override val bound: RectBound
        get() {
            val rectBound = RectBound(left = startX, top= startY, right = endX, bottom = endY)
            // Sorting makes left ≤ right and top ≤ bottom whichever way the line runs.
            rectBound.sort()
            return rectBound
        }
}
