/*
 * Wraps ComposeMarkerRenderer's needle drawing as an IShapeRenderer, with no isEnabled check
 * before drawing.
 */
package com.drararex.compose

import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape

/** 指针式 */
open class NeedleMarkerForCompose : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        val markerShape = shape as MarkerShape
        ComposeMarkerRenderer.drawNeedleMarkerForCompose(markerShape)
    }
}
