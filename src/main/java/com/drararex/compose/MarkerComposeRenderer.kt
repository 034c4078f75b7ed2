/*
 * Chooses a ComposeMarkerRenderer drawing routine by marker type, then draws the marker's
 * sub-shapes. SQUARE and DIAMOND share the circle routine, and ARROW uses the needle routine.
 * CUSTOM hands the marker to its own renderer, and when that renderer is null nothing is drawn for
 * the marker, though its sub-shapes still are.
 */
package com.drararex.compose

import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape

/**
 * 使用Compose Canvas API绘制标记
 */
open class MarkerComposeRenderer : IShapeRenderer {
    /**
     * 绘制标记
     * 使用Compose Canvas API
     * 支持星型、圆形、线型、箭头等多种标记样式
     */
    override fun drawShape(shape: IShape) {
        // Unchecked cast: only MarkerShape is accepted.
        val markerShape = shape as MarkerShape

        // A disabled marker also skips its sub-shapes.
        if (!markerShape.isEnabled) {
            return
        }

        when (markerShape.type) {
            MarkerShape.MarkerType.STAR -> {
                ComposeMarkerRenderer.drawStarMarkerForCompose(markerShape)
            }
            MarkerShape.MarkerType.CIRCLE -> {
                ComposeMarkerRenderer.drawCircleMarkerForCompose(markerShape)
            }
            MarkerShape.MarkerType.LINE -> {
                ComposeMarkerRenderer.drawLineMarkerForCompose(markerShape)
            }
            MarkerShape.MarkerType.ARROW -> {
                ComposeMarkerRenderer.drawNeedleMarkerForCompose(markerShape)
            }
            // SQUARE and DIAMOND are drawn by the same routine as CIRCLE.
            MarkerShape.MarkerType.SQUARE -> {
                ComposeMarkerRenderer.drawCircleMarkerForCompose(markerShape)
            }
            MarkerShape.MarkerType.DIAMOND -> {
                ComposeMarkerRenderer.drawCircleMarkerForCompose(markerShape)
            }
            MarkerShape.MarkerType.CUSTOM -> {
                // The custom renderer receives this same marker, and a null renderer draws
                // nothing.
                markerShape.customRenderer?.drawShape(markerShape)
            }
        }

        // Runs for every type, after the marker itself has been drawn.
        markerShape.subShapes?.forEach { subShape ->
            subShape.draw()
        }
    }
}
