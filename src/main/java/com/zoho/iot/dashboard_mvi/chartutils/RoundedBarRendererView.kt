/*
 * Rounds only the top-left and top-right corners of each bar. It writes this renderer's radius and
 * corner list onto the shape before the base renderer draws it, so a later change to
 * currentCornerRadius applies to later draws.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BarShape.RoundedCorners
import com.drararex.core.shape.BarShapeRenderer
import com.drararex.core.shape.IShape

class RoundedBarRendererView : BarShapeRenderer() {
    var currentCornerRadius: Float = 8f
    val currentRoundedCorners: ArrayList<RoundedCorners> = arrayListOf(
        RoundedCorners.TOPLEFT, RoundedCorners.TOPRIGHT
    )
    override fun drawShape(shape: IShape) {
        (shape as BarShape).apply {
            cornerRadius = currentCornerRadius
            roundedCorners = currentRoundedCorners
        }
        super.drawShape(shape)
    }
}
