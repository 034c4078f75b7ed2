/*
 * Builds a chart tooltip: a closed outline path with an arrow whose tip sits near a given pixel
 * point, plus one text shape per label stacked inside the box. The companion build function
 * measures every label on the chart canvas to size the box. It then turns AUTO into a concrete
 * PopupPosition by testing the box against the content bound. Next it traces the outline into
 * boundShape and appends a TextShape per label to textShapes. draw renders boundShape first and
 * then the text shapes in list order. Here y grows toward contentBound.bottom, so TOP_* positions
 * hang the box below the point and BOTTOM_* positions stand it above.
 */
package com.drararex.core.shape

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getDP
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Point
import io.dorlelio.geom.Rect

import kotlin.math.max

/**
 * Holds what build produces; a fresh instance starts with an empty outline path and no labels, and
 * build fills both on the same instance it returns.
 */
open class PopupTooltipShape: AbstractShape() {

    /**
     * Names where the arrow sits on the box. TOP_* puts the arrow on the box's upper side, so the
     * box hangs below the point, and BOTTOM_* puts the box above it. LEFT_CENTER puts the box to
     * the right of the point and RIGHT_CENTER to its left. AUTO is never drawn as such; build
     * replaces it with one of the others.
     */
    enum class PopupPosition {
        TOP_LEFT,
        BOTTOM_LEFT,
        TOP_RIGHT,
        BOTTOM_RIGHT,
        TOP_CENTER,
        RIGHT_CENTER,
        BOTTOM_CENTER,
        LEFT_CENTER,
        AUTO
    }

    companion object {
        /**
         * Returns a new tooltip. The arrow tip is exactly at (xPx, yPx) for an explicit
         * popupPosition, and moved by arrowOffset when AUTO is resolved. Each null popupConfigs
         * field falls back to a getPx default. An empty labels list still yields an outline, 2 *
         * padding tall.
         */
        fun build(
            xPx: Float, yPx: Float,
            labels: List<String>,
            contentBound: Rect,
            popupConfigs: PopupConfigs? = null,
            popupPosition: PopupPosition = PopupPosition.AUTO,
            zChart: ZChart
        ): PopupTooltipShape {
            // The position actually drawn; it differs from popupPosition only after the AUTO block
            // has replaced it.
            var popupLocation = popupPosition
            // Working copy of the tip point; only the AUTO block nudges x and y by arrowOffset,
            // while explicit positions keep them unchanged.
            var x = xPx
            var y = yPx
            val popupShape = PopupTooltipShape()
            val boundShape = popupShape.boundShape
            // Size in pixels, used both to measure every label and, converted back through getDP,
            // as each label's font size, so the box is sized for the text that is actually drawn.
            val textSize = popupConfigs?.textProperties?.textSize ?: getPx(10f)
            // Starts at zero, the narrowest a label can be; with no labels the box width is just
            // the padding.
            var maxWidth = 0
            val color = popupConfigs?.textProperties?.color ?: Colors.black
            // Starts with the top inset; each label then adds its height plus spaceBetweenText, so
            // the gap is also counted after the last line.
            var totalHeight = popupConfigs?.padding ?: getPx(5f).toInt()
            val spaceBetweenText = popupConfigs?.spaceBetweenText ?: getPx(5f).toInt()
            val padding = popupConfigs?.padding ?: getPx(5f).toInt()
            val arrowLength = popupConfigs?.arrowLength ?: getPx(20f).toInt()
            // Read from arrowWidth. In the centered variants the arrow's base spans x ±
            // strokeWidth; in the corner variants it is the gap between the tip's x and the box's
            // near edge.
            val strokeWidth = popupConfigs?.arrowWidth ?: getPx(5f).toInt()
            // Applied only while resolving AUTO, to move the tip away from the point toward the
            // side where the box goes.
            val arrowOffset = popupConfigs?.arrowOffset ?: getPx(10f).toInt()
            labels.forEach { labelText ->
                val textWidth = PlatformUtils.getTextWidth(labelText, textSize, null, zChart.canvas).toInt()
                val textHeight = PlatformUtils.getTextHeight(labelText, textSize, null, zChart.canvas).toInt()
                maxWidth = max(maxWidth, textWidth)
                totalHeight += textHeight + spaceBetweenText
            }

            // Worked example: two labels 40 and 32 wide, each 12 high, with padding 5 and spacing
            // 5. Then rectWidth = 40 + 10 = 50, totalHeight = 5 + 17 + 17 = 39, and rectHeight =
            // 44.
            val rectWidth = maxWidth + padding * 2
            val rectHeight = totalHeight + padding
            // Horizontal extent the box would have if centered on x; rectWidth / 2 is integer
            // division, so with x = 100 and width 50 the box spans 75 to 125.
            val totalWidthPos = x + rectWidth / 2
            val totalWidthNeg = x - rectWidth / 2



            // AUTO is tested in order: room above the point, then a side placement (only when a
            // vertically centered box fits), and otherwise the box goes above the point.
            if (popupPosition == PopupPosition.AUTO) {
                // Tests whether box, arrow and offset stacked above the point would cross the top.
                // Example: y = 60, rectHeight 44, arrowLength 20, arrowOffset 10 gives 60 - 74 =
                // -14, which is above a top of 0. So the box hangs below, and y becomes 70. There
                // is no matching check for room below.
                if (y - rectHeight - arrowLength - arrowOffset < contentBound.top) {
                    // Top of point lies on upper of plot, recalculate from Middle Position
                    popupLocation = PopupPosition.TOP_CENTER
                    y += arrowOffset
                    if (totalWidthNeg < contentBound.left) {
                        // Negative X of popup lies on left outside
                        popupLocation = PopupPosition.TOP_LEFT
                        // The left-corner variant draws its box to the right of the tip, so the
                        // tip is moved right, away from the point.
                        x += arrowOffset
                    } else if (totalWidthPos > contentBound.right) {
                        popupLocation = PopupPosition.TOP_RIGHT
                        x -= arrowOffset
                    }
                } else if (y - rectHeight / 2 > contentBound.top && y + rectHeight / 2 < contentBound.bottom && totalWidthNeg < contentBound.left) {
                    popupLocation = PopupPosition.LEFT_CENTER
                    x += arrowOffset
                } else if (y - rectHeight / 2 > contentBound.top && y + rectHeight / 2 < contentBound.bottom && totalWidthPos > contentBound.right) {
                    popupLocation = PopupPosition.RIGHT_CENTER
                    x -= arrowOffset
                } else {
                    // Otherwise place the popup above the point, recalculate from Middle Position
                    popupLocation = PopupPosition.BOTTOM_CENTER
                    // Lifts the tip above the point, since this box is drawn above it.
                    y -= arrowOffset
                    if (totalWidthNeg < contentBound.left) {
                        // Negative X of popup lies on left outside
                        popupLocation = PopupPosition.BOTTOM_LEFT
                        x += arrowOffset
                    } else if (totalWidthPos > contentBound.right) {
                        popupLocation = PopupPosition.BOTTOM_RIGHT
                        x -= arrowOffset
                    }
                }
            }

            // The else branch handles BOTTOM_CENTER; AUTO never reaches this when, because the
            // block above always assigns a concrete position.
            when (popupLocation) {
                // Box hangs below the tip, centered on x: the arrow's base spans x ± strokeWidth
                // at y + arrowLength, and the box runs rectHeight further down.
                PopupPosition.TOP_CENTER -> {
                    boundShape.let { shape ->

                        shape.moveTo(x, y) // Move to start point
                        shape.lineTo(x - strokeWidth, y + arrowLength) // Left Arrow
                        shape.lineTo(x - rectWidth / 2, y + arrowLength) // Left top
                        shape.lineTo(x - rectWidth / 2, y + arrowLength + rectHeight) // Left bottom
                        shape.lineTo(x + rectWidth / 2, y + arrowLength + rectHeight) // Right bottom
                        shape.lineTo(x + rectWidth / 2, y + arrowLength) // Right top
                        shape.lineTo(x + strokeWidth, y + arrowLength) // Right arrow
                        shape.close()

                        // Draw Text
                        var labelText: String
                        // Text starts padding below the box's top edge.
                        var yy = y + arrowLength + padding

                        for (index in labels.indices) {
                            labelText = labels[index]
                            val height = PlatformUtils.getTextHeight(
                                labelText,
                                textSize,
                                null,
                                zChart.canvas
                            ).toInt()
                            // Holds the bottom edge of this line (yy plus its height), paired with
                            // anchor y 1.0. The next line starts spaceBetweenText lower, which is
                            // the same step the sizing loop summed. In the 44-high example the
                            // lines end at 17 and 34 below the box top, leaving padding +
                            // spaceBetweenText = 10 under the last one.
                            val textTop = yy + height
                            val textShape = TextShape()
                            textShape.apply {
                                text = labelText
                                this.x = x
                                // Anchor x 0.5 matches CENTER_ALIGN, so every line is centered on
                                // the tip's x, as the box is.
                                anchorPoint = Point(0.5, 1.0)
                                this.y = textTop
                                this.fontSizeInDp = getDP(textSize)
                                // The cast throws ClassCastException if the configured or default
                                // color is not an RgbColor.
                                this.color = color as RgbColor
                            }
                            popupShape.textShapes.add(textShape)
                            yy = textTop + spaceBetweenText
                        }

                    }

                }
                // Box lies below and to the right of the tip, with its left edge at x +
                // strokeWidth. The outline goes from the tip to a point 20 along the top edge,
                // around three corners, and up to a point 20 down the left edge. Closing back to
                // the tip replaces the box's top-left corner with the arrow.
                PopupPosition.TOP_LEFT -> {
                    val rectEdgeX = x + strokeWidth
                    boundShape.let { shape ->
                        shape.moveTo(x, y)
                        shape.lineTo(rectEdgeX + 20, y + arrowLength) // Arrow point on top edge
                        shape.lineTo(rectEdgeX + rectWidth, y + arrowLength) // Right Top
                        shape.lineTo(rectEdgeX + rectWidth, y + arrowLength + rectHeight) // Right Bottom
                        shape.lineTo(rectEdgeX, y + arrowLength + rectHeight) // Left Bottom
                        shape.lineTo(rectEdgeX, y + arrowLength + 20) // Left Arrow Point
                        shape.close()
                        // Draw Text
                        var labelText: String
                        var xx: Float
                        var yy = y + arrowLength + padding

                        for (index in labels.indices) {
                            labelText = labels[index]
                            val height = PlatformUtils.getTextHeight(
                                labelText,
                                textSize,
                                null,
                                zChart.canvas
                            ).toInt()
                            // Each line is left-aligned (anchor x 0.0, as LEFT_ALIGN) padding
                            // inside the box's left edge.
                            xx = x + padding + strokeWidth
                            val textTop = yy + height
                            val textShape = TextShape()
                            textShape.apply {
                                text = labelText
                                this.x = xx
                                this.anchorPoint = Point(0.0, 1.0)
                                this.y = textTop
                                this.fontSizeInDp = getDP(textSize)
                                this.color = color as RgbColor
                            }
                            popupShape.textShapes.add(textShape)
                            yy = textTop + spaceBetweenText
                        }
                    }


                }
                // Mirror of TOP_LEFT: the box lies to the left of the tip, with its right edge at
                // x - strokeWidth. The arrow replaces the top-right corner, and the lines are
                // right-aligned (anchor x 1.0) padding inside that edge.
                PopupPosition.TOP_RIGHT -> {
                    val rectEdgeX = x - strokeWidth
                    boundShape.let { shape ->
                        shape.moveTo(x, y)
                        shape.lineTo(rectEdgeX - 20, y + arrowLength) // Arrow point on top edge
                        shape.lineTo(rectEdgeX - rectWidth, y + arrowLength) // Left Top
                        shape.lineTo(rectEdgeX - rectWidth, y + arrowLength + rectHeight) // Left Bottom
                        shape.lineTo(rectEdgeX, y + arrowLength + rectHeight) // Right Bottom
                        shape.lineTo(rectEdgeX, y + arrowLength + 20) // Right Arrow Point
                        shape.close()
                        // Draw Text
                        var labelText: String
                        var xx: Float
                        var yy = y + arrowLength + padding

                        for (index in labels.indices) {
                            labelText = labels[index]
                            val height = PlatformUtils.getTextHeight(
                                labelText,
                                textSize,
                                null,
                                zChart.canvas
                            ).toInt()
                            xx = x - padding - strokeWidth
                            val textTop = yy + height
                            val textShape = TextShape()
                            textShape.apply {
                                text = labelText
                                this.x = xx
                                this.anchorPoint = Point(1.0, 1.0)
                                this.y = textTop
                                this.fontSizeInDp = getDP(textSize)
                                this.color = color as RgbColor
                            }
                            popupShape.textShapes.add(textShape)
                            yy = textTop + spaceBetweenText
                        }
                    }

                }
                // Box stands above and to the right of the tip: its bottom edge is at y -
                // arrowLength and its top rectHeight higher. The arrow replaces the bottom-left
                // corner, 20 along each edge from it.
                PopupPosition.BOTTOM_LEFT -> {
                    val rectEdgeX = x + strokeWidth
                    boundShape.let { shape ->
                        shape.moveTo(x, y)
                        shape.lineTo(rectEdgeX, y - arrowLength - 20) // Left Arrow Point
                        shape.lineTo(rectEdgeX, y - arrowLength - rectHeight) // Left Top
                        shape.lineTo(rectEdgeX + rectWidth, y - arrowLength - rectHeight) // Right Top
                        shape.lineTo(rectEdgeX + rectWidth, y - arrowLength) // Right Bottom
                        shape.lineTo(rectEdgeX + 20, y - arrowLength) // Arrow point on bottom edge
                        shape.close()
                        // Draw Text
                        var labelText: String
                        var xx: Float
                        // Text still stacks downward, starting padding below the box's top edge,
                        // which is arrowLength + rectHeight above the tip.
                        var yy = y - (arrowLength + rectHeight) + padding

                        for (index in labels.indices) {
                            labelText = labels[index]
                            val height = PlatformUtils.getTextHeight(
                                labelText,
                                textSize,
                                null,
                                zChart.canvas
                            ).toInt()
                            xx = x + padding + strokeWidth
                            val textBottom = yy + height
                            val textShape = TextShape()
                            textShape.apply {
                                text = labelText
                                this.x = xx
                                anchorPoint = Point(0.0, 1.0)
                                this.y = textBottom
                                this.fontSizeInDp = getDP(textSize)
                                this.color = color as RgbColor
                            }
                            popupShape.textShapes.add(textShape)
                            yy = textBottom + spaceBetweenText
                        }
                    }
                }
                // Mirror of BOTTOM_LEFT: the box stands above and to the left of the tip, and the
                // arrow replaces its bottom-right corner. Lines are right-aligned padding inside x
                // - strokeWidth.
                PopupPosition.BOTTOM_RIGHT -> {
                    val rectEdgeX = x - strokeWidth
                    boundShape.let { shape ->
                        shape.moveTo(x, y)
                        shape.lineTo(rectEdgeX, y - arrowLength - 20) // Right Arrow Point
                        shape.lineTo(rectEdgeX, y - arrowLength - rectHeight) // Right Top
                        shape.lineTo(rectEdgeX - rectWidth, y - arrowLength - rectHeight) // Left Top
                        shape.lineTo(rectEdgeX - rectWidth, y - arrowLength) // Left Bottom
                        shape.lineTo(rectEdgeX - 20, y - arrowLength) // Arrow point on bottom edge
                        shape.close()
                        // Draw Text
                        var labelText: String
                        var xx: Float
                        var yy = y - (arrowLength + rectHeight) + padding

                        for (index in labels.indices) {
                            labelText = labels[index]
                            val height = PlatformUtils.getTextHeight(
                                labelText,
                                textSize,
                                null,
                                zChart.canvas
                            ).toInt()
                            xx = x - padding - strokeWidth
                            val textBottom = yy + height
                            val textShape = TextShape()
                            textShape.apply {
                                text = labelText
                                this.x = xx
                                anchorPoint = Point(1.0, 1.0)
                                this.y = textBottom
                                this.fontSizeInDp = getDP(textSize)
                                this.color = color as RgbColor
                            }
                            popupShape.textShapes.add(textShape)
                            yy = textBottom + spaceBetweenText
                        }
                    }
                }
                // Box sits to the right of the tip, vertically centered on y. The arrow's base
                // spans y ± strokeWidth at x + arrowLength, and the box continues rectWidth
                // further right.
                PopupPosition.LEFT_CENTER -> {
                    val rectCenterY = y
                    boundShape.let { shape ->
                        shape.moveTo(x, y)
                        shape.lineTo(x + arrowLength, y - strokeWidth)
                        shape.lineTo(x + arrowLength, rectCenterY - rectHeight / 2)
                        shape.lineTo(x + (arrowLength + rectWidth), rectCenterY - rectHeight / 2)
                        shape.lineTo(x + (arrowLength + rectWidth), rectCenterY + rectHeight / 2)
                        shape.lineTo(x + arrowLength, rectCenterY + rectHeight / 2)
                        shape.lineTo(x + arrowLength, y + strokeWidth)
                        shape.close()
                        // Draw Text
                        var labelText: String
                        var xx: Float
                        // With y = 200 and rectHeight 44, the box spans 178 to 222 (rectHeight / 2
                        // is integer division) and the first line starts at 183.
                        var yy = rectCenterY - rectHeight / 2 + padding

                        for (index in labels.indices) {
                            labelText = labels[index]
                            val height = PlatformUtils.getTextHeight(
                                labelText,
                                textSize,
                                null,
                                zChart.canvas
                            ).toInt()
                            // Lines are left-aligned padding inside the box's left edge, which is
                            // arrowLength right of the tip.
                            xx = x + arrowLength + padding
                            val textBottom = yy + height
                            val textShape = TextShape()
                            textShape.apply {
                                text = labelText
                                this.x = xx
                                anchorPoint = Point(0.0, 1.0)
                                this.y = textBottom
                                this.fontSizeInDp = getDP(textSize)
                                this.color = color as RgbColor
                            }
                            popupShape.textShapes.add(textShape)
                            yy = textBottom + spaceBetweenText
                        }
                    }

                }
                // Mirror of LEFT_CENTER: the box sits to the left of the tip, and lines are
                // right-aligned padding inside its right edge at x - arrowLength.
                PopupPosition.RIGHT_CENTER -> {
                    val rectCenterY = y
                    boundShape.let { shape ->
                        shape.moveTo(x, y)
                        shape.lineTo(x - arrowLength, y - strokeWidth)
                        shape.lineTo(x - arrowLength, rectCenterY - rectHeight / 2)
                        shape.lineTo(x - (arrowLength + rectWidth), rectCenterY - rectHeight / 2)
                        shape.lineTo(x - (arrowLength + rectWidth), rectCenterY + rectHeight / 2)
                        shape.lineTo(x - arrowLength, rectCenterY + rectHeight / 2)
                        shape.lineTo(x - arrowLength, y + strokeWidth)
                        shape.close()
                        // Draw Text
                        var labelText: String
                        var xx: Float
                        var yy = rectCenterY - rectHeight / 2 + padding

                        for (index in labels.indices) {
                            labelText = labels[index]
                            val height = PlatformUtils.getTextHeight(
                                labelText,
                                textSize,
                                null,
                                zChart.canvas
                            ).toInt()
                            xx = x - arrowLength - padding
                            val textBottom = yy + height
                            val textShape = TextShape()
                            textShape.apply {
                                text = labelText
                                this.x = xx
                                anchorPoint = Point(1.0, 1.0)
                                this.y = textBottom
                                this.fontSizeInDp = getDP(textSize)
                                this.color = color as RgbColor
                            }
                            popupShape.textShapes.add(textShape)
                            yy = textBottom + spaceBetweenText
                        }
                    }
                }
                else -> {
                    // Mirror of TOP_CENTER: the box stands above the tip, centered on x, with its
                    // bottom edge at y - arrowLength.
                    boundShape.let { shape ->
                        shape.moveTo(x, y) // Move to start point
                        shape.lineTo(x - strokeWidth, y - arrowLength) // Left Arrow
                        shape.lineTo(x - rectWidth / 2, y - arrowLength) // Left Bottom
                        shape.lineTo(x - rectWidth / 2, y - arrowLength - rectHeight) // Left top
                        shape.lineTo(x + rectWidth / 2, y - arrowLength - rectHeight) // Right top
                        shape.lineTo(x + rectWidth / 2, y - arrowLength) // Right bottom
                        shape.lineTo(x + strokeWidth, y - arrowLength) // Right arrow
                        shape.close()

                        // Draw Text
                        var labelText: String
                        // Text starts padding below the box's top edge and stacks downward toward
                        // the arrow.
                        var yy = y - (arrowLength + rectHeight) + padding

                        for (index in labels.indices) {
                            labelText = labels[index]
                            val height = PlatformUtils.getTextHeight(
                                labelText,
                                textSize,
                                null,
                                zChart.canvas
                            ).toInt()
                            val textBottom = yy + height
                            val textShape = TextShape()
                            textShape.apply {
                                text = labelText
                                this.x = x
                                anchorPoint = Point(0.5, 1.0)
                                this.y = textBottom
                                this.fontSizeInDp = getDP(textSize)
                                this.color = color as RgbColor
                            }
                            popupShape.textShapes.add(textShape)
                            yy = textBottom + spaceBetweenText
                        }

                    }
                }
            }

            return popupShape
        }


        /**
         * These values match the anchor x fractions build uses as literals: 0.0 for left-aligned
         * lines, 1.0 for right-aligned and 0.5 for centered.
         */
        const val LEFT_ALIGN = 0.0
        const val RIGHT_ALIGN = 1.0
        const val CENTER_ALIGN = 0.5
    }


    /**
     * Filled by build in label order; draw renders the entries in that order.
     */
    val textShapes = mutableListOf<TextShape>()

    /**
     * build traces the outline into the path held here, so assigning a new path after build drops
     * that outline.
     */
    var boundShape: DataPathShape = DataPathShape()

    override val bound: RectBound get() {
        val bound = RectBound()
        textShapes.forEach { text ->

        }
        return bound
    }

    /**
     * Outline first, then the labels, so each label is drawn after the box it sits in.
     */
    override fun draw() {
        boundShape.draw()
        textShapes.forEach {
            it.draw()
        }
    }

    override var shapeRenderer: IShapeRenderer? = null
}
