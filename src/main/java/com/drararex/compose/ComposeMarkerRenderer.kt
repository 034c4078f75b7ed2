/*
 * Draws star, circle, line and needle markers into the draw scope from
 * ComposeUtils.getDrawScope(), and nothing is drawn when that scope is null. For star, circle and
 * needle, marker.style picks a fill pass, a stroke pass or both. Fills use getColor, which gives a
 * gradient or solid brush, and strokes use getStrokeColor with an optional dash effect. Star and
 * needle reuse the one shared path, reset at the start of each call, so each call replaces the
 * geometry built by the one before it.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import com.drararex.core.shape.AbstractShape.Style
import com.drararex.core.shape.MarkerShape
import kotlin.math.cos
import kotlin.math.sin

object ComposeMarkerRenderer {
    /**
     * Shared by the star and needle routines and rebuilt on every call, so drawing must finish
     * before the next marker call.
     */
    val path = Path()

    //画星形
    fun drawStarMarkerForCompose(marker: MarkerShape) {
        // Builds 12 vertices at 30° steps starting at 30°, alternating full and half radius, which
        // gives a six-pointed star. For width 20, the outer radius is 10, vertex 1 sits at
        // (centerX+8.66, centerY+5) and vertex 2 sits at radius 5 and 60°.
        path.reset()
        //旋转角度π/6
        val rot: Float = (Math.PI * 2 / 12).toFloat()
        //外圈半径
        val outerRadius: Float = marker.boundSize.width / 2.0f
        path.reset()
        val firstAngle: Double = (rot * 1).toDouble()
        val firstX = (cos(firstAngle) * outerRadius + marker.centerX).toFloat()
        val firstY = (outerRadius * sin(firstAngle) + marker.centerY).toFloat()
        path.moveTo(firstX, firstY)
        path.lineTo(firstX, firstY)
        // 奇数点在外圈，偶数点在内圈（外圈半径的一半）
        for (i in 2..12) {
            // (i % 2 + 1) is 2 for odd i and 1 for even i, so the radius is outerRadius or
            // outerRadius/2. The last vertex, i = 12, lands at 360° on the inner ring before
            // close().
            val radius = (i % 2 + 1) * outerRadius / 2
            val angle: Double = (rot * i).toDouble()
            val x = (cos(angle) * radius + marker.centerX).toFloat()
            val y = (radius * sin(angle) + marker.centerY).toFloat()
            path.lineTo(x, y)
        }
        path.close()
        // Fill is painted before stroke so the outline lies on top. FILL_AND_STROKE runs both
        // passes on the same path, each with its own alpha.
        if (marker.style == Style.FILL || marker.style == Style.FILL_AND_STROKE) {
            ComposeUtils.getDrawScope()?.drawPath(
                path = path,
                brush = getColor(marker),
                alpha = marker.alpha.toFloat()
            )
        }

        if (marker.style == Style.STROKE || marker.style == Style.FILL_AND_STROKE) {
            ComposeUtils.getDrawScope()?.drawPath(
                path = path,
                color = getStrokeColor(marker),
                alpha = marker.strokeAlpha.toFloat(),
                style = Stroke(
                    width = marker.strokeWidth,
                    pathEffect = ComposeUtils.applyComposePathEffect(marker.dashEffectValues)
                )
            )
        }
    }

    //画圆形
    fun drawCircleMarkerForCompose(marker: MarkerShape) {
        // The radius comes from the bound width only, so a non-square bound still draws a true
        // circle centred on the marker.
        if (marker.style == Style.FILL || marker.style == Style.FILL_AND_STROKE) {
            ComposeUtils.getDrawScope()?.drawCircle(
                brush = getColor(marker),
                radius = marker.boundSize.width / 2,
                center = Offset(marker.centerX, marker.centerY),
                alpha = marker.alpha.toFloat()
            )
        }
        if (marker.style == Style.STROKE || marker.style == Style.FILL_AND_STROKE) {
            ComposeUtils.getDrawScope()?.drawCircle(
                color = getStrokeColor(marker),
                radius = marker.boundSize.width / 2,
                center = Offset(marker.centerX, marker.centerY),
                alpha = marker.strokeAlpha.toFloat(),
                style = Stroke(
                    width = marker.strokeWidth,
                    pathEffect = ComposeUtils.applyComposePathEffect(marker.dashEffectValues)
                )
            )
        }
    }

    //画横线
    fun drawLineMarkerForCompose(markerShape: MarkerShape) {
        val drawScope = ComposeUtils.getDrawScope()
        // The segment is drawn in a frame rotated by rotationAngle about the marker centre. It
        // runs along the top edge from left to right with the fill brush, and marker.style is not
        // consulted.
        drawScope?.withTransform(
            {
                rotate(markerShape.rotationAngle, Offset(markerShape.centerX, markerShape.centerY))
            }
        ) {
            if (markerShape.dashEffectValues != null) {
                ComposeUtils.getDrawScope()?.drawLine(
                    brush = getColor(markerShape),
                    start = Offset(markerShape.left, markerShape.top),
                    end = Offset(markerShape.right, markerShape.top),
                    strokeWidth = markerShape.strokeWidth,
                    pathEffect = ComposeUtils.applyComposePathEffect(markerShape.dashEffectValues),
                    alpha = markerShape.alpha.toFloat()
                )
            } else {
                ComposeUtils.getDrawScope()?.drawLine(
                    brush = getColor(markerShape),
                    start = Offset(markerShape.left, markerShape.top),
                    end = Offset(markerShape.right, markerShape.top),
                    strokeWidth = markerShape.strokeWidth,
                    pathEffect = ComposeUtils.applyComposePathEffect(markerShape.dashEffectValues),
                    alpha = markerShape.alpha.toFloat()
                )
            }
        }
    }

    //画指针
    fun drawNeedleMarkerForCompose(markerShape: MarkerShape) {
        path.reset()
        // The needle is a four-point kite: a short tip at (x, centerY), shoulders 10% of the width
        // in at top and bottom, and a long tip at the right edge. With x=0, width 100, top 0 and
        // bottom 20 the points are (0,10), (10,0), (100,10) and (10,20).
        val arrowWidth = markerShape.boundSize.width * 0.1f
        val startX = markerShape.x
        val startY = markerShape.centerY
        val x1 = startX + arrowWidth
        val y1 = markerShape.top
        val x2 = markerShape.right
        val y2 = startY
        val x3 = startX + arrowWidth
        val y3 = markerShape.bottom

        path.moveTo(startX, startY)
        path.lineTo(x1, y1)
        path.lineTo(x2, y2)
        path.lineTo(x3, y3)
        path.close()

        // The path is built in unrotated coordinates and then turned about (left, centerY), so the
        // needle swings around its short end like a gauge hand.
        ComposeUtils.getDrawScope()?.withTransform(
            {
                rotate(
                    markerShape.rotationAngle,
                    Offset(
                        markerShape.left,
                        markerShape.centerY
                    )
                )
            }
        ) {
            if (markerShape.style == Style.FILL || markerShape.style == Style.FILL_AND_STROKE) {
                ComposeUtils.getDrawScope()?.drawPath(
                    path = path,
                    brush = getColor(markerShape),
                    alpha = markerShape.alpha.toFloat()
                )
            }

            if (markerShape.style == Style.STROKE || markerShape.style == Style.FILL_AND_STROKE) {
                ComposeUtils.getDrawScope()?.drawPath(
                    path = path,
                    color = getStrokeColor(markerShape),
                    alpha = markerShape.strokeAlpha.toFloat(),
                    style = Stroke(
                        width = markerShape.strokeWidth,
                        pathEffect = ComposeUtils.applyComposePathEffect(markerShape.dashEffectValues)
                    )
                )
            }
        }
    }
}
