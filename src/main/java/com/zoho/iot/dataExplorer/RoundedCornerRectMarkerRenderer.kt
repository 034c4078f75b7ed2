/*
 * Draws a marker shape as a rectangle with four separately rounded corners, centred on the
 * marker's position and sized by its bound size. Each drawShape call rebuilds one path held in the
 * companion object. It then fills and/or strokes that path through the shared compose draw scope,
 * depending on the marker's style. The four corner radius properties feed the path, and each
 * setter also copies its value into radiusArray as an x/y pair.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.drararex.compose.ComposeUtils
import com.drararex.compose.getComposeColor
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape
import kotlin.math.max

class RoundedCornerRectMarkerRenderer : IShapeRenderer {

    /**
     * Each corner radius defaults to 15; the setter clamps the stored field to zero or above.
     */
    var topLeftRadius = 15f
        set(value) {
            field = max(value, 0f)
            this.radiusArray[0] = value
            this.radiusArray[1] = value
        }

    var topRightRadius = 15f
        set(value) {
            field = max(value, 0f)
            this.radiusArray[2] = value
            this.radiusArray[3] = value
        }

    var bottomLeftRadius = 15f
        set(value) {
            field = max(value, 0f)
            radiusArray[6] = value
            radiusArray[7] = value
        }

    var bottomRightRadius = 15f
        set(value) {
            field = max(value, 0f)
            this.radiusArray[4] = value
            this.radiusArray[5] = value
        }

    /**
     * Holds two entries per corner in the order top-left, top-right, bottom-right, bottom-left, so
     * bottom-left uses slots 6 and 7 even though it is declared before bottom-right.
     */
    var radiusArray: FloatArray = FloatArray(8)

    override fun drawShape(shape: IShape) {
        // Passing any shape that is not a MarkerShape makes this cast throw ClassCastException.
        val markerShape = shape as MarkerShape
        if (markerShape.isEnabled) {
            // The marker's x and y are its centre: with x = 100 and width 40, startX is 80 and the
            // right edge is 120.
            val startX = markerShape.x - markerShape.boundSize.width / 2
            val startY = markerShape.y - markerShape.boundSize.height / 2
            // PATH is shared by every renderer instance, so it must be cleared before the new
            // rounded rectangle is added.
            PATH.reset()
            PATH.apply {
                val rect =
                    Rect(
                        left = startX,
                        top = startY,
                        right = startX + markerShape.boundSize.width,
                        bottom = startY + markerShape.boundSize.height
                    )
                addRoundRect(
                    roundRect = RoundRect(
                        rect = rect,
                        topLeft = CornerRadius(topLeftRadius),
                        topRight = CornerRadius(topRightRadius),
                        bottomRight = CornerRadius(bottomRightRadius),
                        bottomLeft = CornerRadius(bottomLeftRadius)
                    )
                )
            }
            // FILL_AND_STROKE passes both checks, so the fill is drawn first and the stroke on
            // top; nothing is drawn while drawScope is null.
            if (markerShape.style == AbstractShape.Style.FILL || markerShape.style == AbstractShape.Style.FILL_AND_STROKE) {
                ComposeUtils.drawScope?.drawPath(
                    path = PATH,
                    color = markerShape.color.getComposeColor(),
                    alpha = markerShape.alpha.toFloat()
                )
            }
            if (markerShape.style == AbstractShape.Style.FILL_AND_STROKE || markerShape.style == AbstractShape.Style.STROKE) {
                ComposeUtils.drawScope?.drawPath(
                    path = PATH,
                    color = markerShape.strokeColor.getComposeColor(),
                    alpha = markerShape.strokeAlpha.toFloat(),
                    style = Stroke(width = markerShape.strokeWidth)
                )
            }
        }
    }

    /**
     * Leaves every corner at the default radius of 15.
     */
    constructor()

    constructor(
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomLeftRadius: Float,
        bottomRightRadius: Float
    ) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomRightRadius = bottomRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        // Uses the same pair order as the setters.
        radiusArray[0] = topLeftRadius
        radiusArray[1] = topLeftRadius
        radiusArray[2] = topRightRadius
        radiusArray[3] = topRightRadius
        radiusArray[4] = bottomRightRadius
        radiusArray[5] = bottomRightRadius
        radiusArray[6] = bottomLeftRadius
        radiusArray[7] = bottomLeftRadius
    }

    companion object {
        private val PATH = Path()
    }
}
