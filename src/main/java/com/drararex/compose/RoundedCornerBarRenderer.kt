/*
 * Draws a bar shape in Compose as a rectangle with four separately set corner radii. Level markers
 * are drawn first, then the bar's fill and/or stroke according to its style, and the bar's
 * sub-shapes last, so they sit on top.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer

import kotlin.math.max

open class RoundedCornerBarRenderer : IShapeRenderer {

    /**
     * Holds two entries per corner in the order top-left, top-right, bottom-right, bottom-left;
     * the setters and the four-radius constructor keep it in step with the radius properties.
     */
    var radiusArray = FloatArray(8)

    constructor()

    constructor(
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomLeftRadius: Float,
        bottomRightRadius: Float
    ) {
        // These assignments go through the setters, which clamp the stored radii to zero or more;
        // the writes below then fill radiusArray with the arguments as passed.
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomRightRadius = bottomRightRadius
        this.bottomLeftRadius = bottomLeftRadius

        radiusArray[0] = topLeftRadius
        radiusArray[1] = topLeftRadius
        radiusArray[2] = topRightRadius
        radiusArray[3] = topRightRadius
        radiusArray[4] = bottomRightRadius
        radiusArray[5] = bottomRightRadius
        radiusArray[6] = bottomLeftRadius
        radiusArray[7] = bottomLeftRadius
    }

    var topLeftRadius = 0f
        set(value) {
            // The radius used for drawing is clamped, so -4 becomes 0, while slots 0 and 1 of
            // radiusArray get the value as passed.
            field = max(value, 0f)
            radiusArray[0] = value
            radiusArray[1] = value
        }

    var topRightRadius = 0f
        set(value) {
            field = max(value, 0f)
            radiusArray[2] = value
            radiusArray[3] = value
        }

    var bottomLeftRadius = 0f
        set(value) {
            field = max(value, 0f)
            radiusArray[6] = value
            radiusArray[7] = value
        }

    var bottomRightRadius = 0f
        set(value) {
            field = max(value, 0f)
            radiusArray[4] = value
            radiusArray[5] = value
        }

    override fun drawShape(shape: IShape) {
        val roundedCornerBarShape = shape as BarShape
        if (roundedCornerBarShape.isEnabled) {

            // Level markers are drawn before the bar body, so the bar covers any part of them that
            // it overlaps.
            val levelMarkers = roundedCornerBarShape.levelMarkerShapes
            if (!levelMarkers.isNullOrEmpty()) {
                for (levelMarkerShape in levelMarkers) {
                    levelMarkerShape.draw()
                }
            }

            // The shared PATH is reset and rebuilt on every call. Its corners use the clamped
            // radius properties, not radiusArray.
            PATH.apply {
                reset()
                addRoundRect(
                    RoundRect(
                        rect = Rect(
                            left = roundedCornerBarShape.x,
                            top = roundedCornerBarShape.y,
                            right = roundedCornerBarShape.x + roundedCornerBarShape.width,
                            bottom = roundedCornerBarShape.y + roundedCornerBarShape.height
                        ),
                        topLeft = CornerRadius(topLeftRadius),
                        topRight = CornerRadius(topRightRadius),
                        bottomRight = CornerRadius(bottomRightRadius),
                        bottomLeft = CornerRadius(bottomLeftRadius)
                    )
                )
            }

            if (roundedCornerBarShape.style == AbstractShape.Style.FILL || roundedCornerBarShape.style == AbstractShape.Style.FILL_AND_STROKE) {
                ComposeUtils.drawScope?.drawPath(
                    PATH,
                    getColor(roundedCornerBarShape as AbstractShape),
                    roundedCornerBarShape.alpha.toFloat()
                )
            }

            if (roundedCornerBarShape.style == AbstractShape.Style.FILL_AND_STROKE || roundedCornerBarShape.style == AbstractShape.Style.STROKE) {
                // This stroke has no path effect, so dash values on the shape are not applied
                // here.
                ComposeUtils.drawScope?.drawPath(
                    PATH,
                    getStrokeColor(roundedCornerBarShape as AbstractShape),
                    roundedCornerBarShape.strokeAlpha.toFloat(),
                    style = Stroke(
                        width = roundedCornerBarShape.strokeWidth,
                        cap = StrokeCap.Butt,
                        join = StrokeJoin.Miter
                    )
                )
            }

            // Sub-shapes are drawn last, on top of the bar, and only while the bar is enabled.
            val subShapes = roundedCornerBarShape.subShapes
            if (subShapes != null) {
                for (renderObject in subShapes) {
                    renderObject.draw()
                }
            }
        }
    }

    companion object {
        private val PATH = Path()
    }
}
