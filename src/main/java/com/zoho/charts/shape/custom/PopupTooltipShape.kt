/*
 * Builds a tooltip popup for one chart point: a closed outline made of a box plus a triangular
 * arrow whose tip sits on the point, and one text shape per label stacked inside the box. The
 * companion's build measures every label with a shared Paint to size the box, turns AUTO into a
 * concrete placement, draws the outline for that placement into a Path and lays out the text lines
 * from top to bottom. The resulting shape keeps the path and the text shapes; draw paints the
 * outline, when present, and then the text over it. The companion's Path, Paint and FSize are
 * shared by every call, so each call overwrites what the previous one left in them.
 */
package com.zoho.charts.shape.custom

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.zoho.charts.plot.utils.FSize
import com.zoho.charts.plot.utils.Utils
import com.zoho.charts.plot.utils.Utils.calcTextSize
import com.zoho.charts.shape.AbstractShape
import com.zoho.charts.shape.TextShape
import kotlin.math.max

/**
 * Path Builder for Popup Tool Tip.
 */
class PopupTooltipShape : AbstractShape() {

    /**
     * The outline that build drew, stored by reference; when null, draw skips both the outline and
     * super.draw and paints only the text.
     */
    var popupBoxPath: Path? = null
    /**
     * One TextShape per label, in label order, filled by build with positions already worked out
     * for the chosen placement.
     */
    val textShapes: MutableList<TextShape> = mutableListOf()

    /**
     * The members below are shared by every build call rather than held per shape.
     */
    companion object {
        // Default target for build's outline; each default call resets it, so every shape built
        // with the default holds this same Path and shows the outline of the latest call.
        val popUpPath = Path()
        // Used only for measuring; build sets its text size before measuring so calcTextSize
        // reports sizes in the label font.
        val paint = Paint()
        // Scratch size that calcTextSize writes into for each label and that is read right after
        // each call.
        val size = FSize()




        // Measures the labels, sizes the box, resolves AUTO and returns a new shape; a position
        // given explicitly is used as is, with no check against contentBound. xPx and yPx become
        // the arrow tip, and since canvas y grows downward, TOP_* placements put the box below the
        // point and BOTTOM_* placements put it above.
        fun build(
                xPx: Float, yPx: Float, labels: List<String>, contentBound: RectF,
                popupConfigs: PopupConfigs? = null,
                popupPosition: PopupPosition = PopupPosition.AUTO,
                popupBoxPath: Path = popUpPath,
        ): PopupTooltipShape {

            val popupTooltipShape = PopupTooltipShape()
            var xPos = xPx
            var yPos = yPx
            var position = popupPosition

            // Variable for text properties
            var textSizeFloat = popupConfigs?.textProperties?.textSize?.toFloat() ?: Utils.convertDpToPixel(10f)
            // Padding, line gap and arrow sizes come from the configs when given, otherwise from
            // dp defaults equal to those of a fresh PopupConfigs.
            var padding = popupConfigs?.padding ?: Utils.convertDpToPixel(5F).toInt()
            var spaceBetweenText = popupConfigs?.spaceBetweenText ?: Utils.convertDpToPixel(5F).toInt()

            // Variable for calculation
            padding = popupConfigs?.padding ?: Utils.convertDpToPixel(5F).toInt()
            var arrowLength = popupConfigs?.arrowLength ?: Utils.convertDpToPixel(10F).toInt()
            var arrowWidth = popupConfigs?.arrowWidth ?: Utils.convertDpToPixel(5F).toInt()
            var sXPx: Float
            var eXPx: Float

            // Must be set before the measuring loop; with null configs this is 10 dp, while a
            // default PopupConfigs gives 20 dp, and the same size is later copied to each
            // TextShape.
            paint.textSize = textSizeFloat
            // Starts below any real width so the first label's width always replaces it in max.
            var rectWidth = -Int.MAX_VALUE
            // Height starts with the top padding; each label then adds its height plus
            // spaceBetweenText, so the gap after the last line stays in the total, and the bottom
            // padding is added after the loop.
            var rectHeight = padding

            labels.forEach {
                calcTextSize(paint, it, size)
                rectWidth = max(rectWidth, size.width.toInt())
                rectHeight = rectHeight + size.height.toInt() + spaceBetweenText
            }

            // Example: label widths 30 and 50, heights 20, padding 5 and gap 5 give rectWidth 50 +
            // 10 = 60 and rectHeight 5 + 25 + 25 + 5 = 60.
            rectWidth += 2 * padding
            rectHeight += padding

            // Horizontal extent if the box were centred on the point, used only by the AUTO
            // choice; rectWidth / 2 is integer division, so an odd width of 61 gives 30 on each
            // side.
            sXPx = xPos - (rectWidth / 2)
            eXPx = xPos + (rectWidth / 2)


            // AUTO tests in order: no room above puts the box below (TOP_*); otherwise, if a box
            // centred vertically on the point fits between top and bottom but spills past the left
            // or right edge, it goes beside the point on the free side; failing both, the box goes
            // above (BOTTOM_*). Example: yPos 50, rectHeight 60, arrowLength 10 and top 0 give 50
            // - 70 < 0, so TOP_CENTER.
            if(popupPosition == PopupPosition.AUTO) {
                // Finalizing popup position using tooltip width and height
                if ((yPos - rectHeight - arrowLength) < contentBound.top) {
                    // Checking for top space
                    position = PopupPosition.TOP_CENTER
                    // A left spill moves the box to the right of the point and a right spill moves
                    // it to the left; the left check wins when both spill.
                    if (sXPx < contentBound.left) {
                        position = PopupPosition.TOP_LEFT
                    } else if (eXPx> contentBound.right) {
                        position = PopupPosition.TOP_RIGHT
                    }
                } else if ((yPos - (rectHeight / 2) > contentBound.top) && ((yPos + (rectHeight / 2) < contentBound.bottom)) && (sXPx < contentBound.left)) {
                    // Checking for left space
                    position = PopupPosition.LEFT_CENTER
                } else if ((yPos - (rectHeight / 2) > contentBound.top) && ((yPos + (rectHeight / 2) < contentBound.bottom)) && (eXPx > contentBound.right)) {
                    // Checking for right space
                    position = PopupPosition.RIGHT_CENTER
                } else {
                    // If nothing follows
                    position = PopupPosition.BOTTOM_CENTER
                    if(sXPx < contentBound.left) {
                        position = PopupPosition.BOTTOM_LEFT
                    } else if (eXPx > contentBound.right) {
                        position = PopupPosition.BOTTOM_RIGHT
                    }
                }
            }

            // Clears whatever an earlier call drew, which matters because the default path is the
            // shared companion one.
            popupBoxPath.reset()
            when (position) {
                PopupPosition.TOP_CENTER -> {
                    // Tip at the point; the arrow base spans arrowWidth on each side at yPos +
                    // arrowLength, the box spans xPos ± rectWidth / 2 from there down by
                    // rectHeight, and close draws the arrow's last side back to the tip.
                    popupBoxPath.moveTo(xPos, yPos)
                    popupBoxPath.lineTo((xPos - arrowWidth), (yPos + arrowLength))
                    popupBoxPath.lineTo((xPos - (rectWidth / 2)), (yPos + arrowLength))
                    popupBoxPath.lineTo((xPos - (rectWidth / 2)), (yPos + rectHeight + arrowLength))
                    popupBoxPath.lineTo((xPos + (rectWidth / 2)), (yPos + rectHeight + arrowLength))
                    popupBoxPath.lineTo((xPos + (rectWidth / 2)), (yPos + arrowLength))
                    popupBoxPath.lineTo((xPos + arrowWidth), (yPos + arrowLength))
                    popupBoxPath.close()

                    // Text starts one padding below the box's top edge. Example: yPos 100,
                    // arrowLength 10, padding 5 and two labels of height 20 with gap 5 give y
                    // values 135 and 160.
                    var currentY = yPos + arrowLength + padding

                    // Calculating text position
                    labels.forEach {
                        calcTextSize(paint, it, size)
                        popupTooltipShape.textShapes.add(TextShape().apply {
                            text = it
                            x = xPos
                            align = Paint.Align.CENTER
                            // y is currentY plus the label's measured height truncated to whole
                            // pixels; the next line starts spaceBetweenText below it.
                            y = currentY + size.height.toInt()
                            textSize = textSizeFloat
                        })
                        // last() is the shape just added, so currentY always follows the previous
                        // line.
                        currentY = popupTooltipShape.textShapes.last().y + spaceBetweenText
                    }
                }
                // Box sits right of and below the point, starting arrowWidth right of the tip; the
                // arrow meets the box's top-left corner at points a fixed 20 along the top edge
                // and 20 down the left edge.
                PopupPosition.TOP_LEFT -> {
                    popupBoxPath.moveTo(xPos, yPos)
                    popupBoxPath.lineTo((xPos + arrowWidth + 20), (yPos + arrowLength))
                    popupBoxPath.lineTo((xPos + arrowWidth + rectWidth), (yPos + arrowLength))
                    popupBoxPath.lineTo((xPos + arrowWidth + rectWidth), (yPos + arrowLength + rectHeight))
                    popupBoxPath.lineTo((xPos + arrowWidth), (yPos + arrowLength + rectHeight))
                    popupBoxPath.lineTo((xPos + arrowWidth), (yPos + arrowLength + 20))
                    popupBoxPath.close()

                    var currentY = (yPos + arrowLength) + padding

                    // Calculating text position
                    labels.forEach {
                        calcTextSize(paint, it, size)
                        popupTooltipShape.textShapes.add(TextShape().apply {
                            text = it
                            // Left-aligned at the box's left edge plus padding.
                            x = xPos + padding + arrowWidth
                            align = Paint.Align.LEFT
                            y = currentY + size.height.toInt()
                            textSize = textSizeFloat
                        })
                        currentY = popupTooltipShape.textShapes.last().y + spaceBetweenText
                    }
                }
                // Mirror of TOP_LEFT: box left of and below the point, with text right-aligned
                // padding in from its right edge.
                PopupPosition.TOP_RIGHT -> {
                    popupBoxPath.moveTo(xPos, yPos)
                    popupBoxPath.lineTo((xPos - arrowWidth - 20), (yPos + arrowLength))
                    popupBoxPath.lineTo((xPos - arrowWidth - rectWidth), (yPos + arrowLength))
                    popupBoxPath.lineTo((xPos - arrowWidth - rectWidth), (yPos + arrowLength + rectHeight))
                    popupBoxPath.lineTo((xPos - arrowWidth), (yPos + arrowLength + rectHeight))
                    popupBoxPath.lineTo((xPos - arrowWidth), (yPos + arrowLength + 20))
                    popupBoxPath.close()

                    var currentY = (yPos + arrowLength) + padding

                    // Calculating text position
                    labels.forEach {
                        calcTextSize(paint, it, size)
                        popupTooltipShape.textShapes.add(TextShape().apply {
                            text = it
                            x = (xPos - padding) - arrowWidth
                            align = Paint.Align.RIGHT
                            y = currentY + size.height.toInt()
                            textSize = textSizeFloat
                        })
                        currentY = popupTooltipShape.textShapes.last().y + spaceBetweenText
                    }
                }
                // Box sits above and right of the point with its bottom at yPos - arrowLength; the
                // arrow joins the bottom-left corner at a fixed 20 up the left edge and 20 along
                // the bottom.
                PopupPosition.BOTTOM_LEFT -> {
                    popupBoxPath.moveTo(xPos, yPos)
                    popupBoxPath.lineTo((xPos + arrowWidth), (yPos - arrowLength - 20))
                    popupBoxPath.lineTo((xPos + arrowWidth), (yPos - arrowLength - rectHeight))
                    popupBoxPath.lineTo((xPos + (arrowWidth + rectWidth)), (yPos - arrowLength - rectHeight))
                    popupBoxPath.lineTo((xPos + (arrowWidth + rectWidth)), (yPos - arrowLength))
                    popupBoxPath.lineTo((xPos + arrowWidth + 20), (yPos - arrowLength))
                    popupBoxPath.close()

                    // Top of the box plus padding; example: yPos 200, rectHeight 60, arrowLength
                    // 10 and padding 5 give 135, and the lines fill the box downward from there.
                    var currentY = yPos - (rectHeight + arrowLength - padding)

                    // Calculating text position
                    labels.forEach {
                        calcTextSize(paint, it, size)
                        popupTooltipShape.textShapes.add(TextShape().apply {
                            text = it
                            x = xPos + (padding + arrowWidth)
                            align = Paint.Align.LEFT
                            y = currentY + size.height.toInt()
                            textSize = textSizeFloat
                        })
                        currentY = popupTooltipShape.textShapes.last().y + spaceBetweenText
                    }
                }
                // Mirror of BOTTOM_LEFT: box above and left of the point, with text right-aligned.
                PopupPosition.BOTTOM_RIGHT -> {
                    popupBoxPath.moveTo(xPos, yPos)
                    popupBoxPath.lineTo((xPos - arrowWidth), (yPos - arrowLength - 20))
                    popupBoxPath.lineTo((xPos - arrowWidth), (yPos - arrowLength - rectHeight))
                    popupBoxPath.lineTo((xPos - (arrowWidth + rectWidth)), (yPos - arrowLength - rectHeight))
                    popupBoxPath.lineTo((xPos - (arrowWidth + rectWidth)), (yPos - arrowLength))
                    popupBoxPath.lineTo((xPos - (arrowWidth + 20)), (yPos - arrowLength))
                    popupBoxPath.close()

                    var currentY = yPos - (rectHeight + arrowLength - padding)

                    // Calculating text position
                    labels.forEach {
                        calcTextSize(paint, it, size)
                        popupTooltipShape.textShapes.add(TextShape().apply {
                            text = it
                            x = (xPos - padding) - arrowWidth
                            align = Paint.Align.RIGHT
                            y = currentY + size.height.toInt()
                            textSize = textSizeFloat
                        })
                        currentY = popupTooltipShape.textShapes.last().y + spaceBetweenText
                    }
                }
                // TOP_CENTER flipped: the arrow base is at yPos - arrowLength and the box rises
                // above it.
                PopupPosition.BOTTOM_CENTER -> {
                    popupBoxPath.moveTo(xPos, yPos)
                    popupBoxPath.lineTo(xPos - arrowWidth, (yPos - arrowLength))
                    popupBoxPath.lineTo(xPos - (rectWidth / 2), (yPos - arrowLength))
                    popupBoxPath.lineTo((xPos - (rectWidth / 2)), (yPos - arrowLength - rectHeight))
                    popupBoxPath.lineTo((xPos + (rectWidth / 2)), (yPos - arrowLength - rectHeight))
                    popupBoxPath.lineTo((xPos + (rectWidth / 2)), (yPos - arrowLength))
                    popupBoxPath.lineTo((xPos + arrowWidth), (yPos - arrowLength))
                    popupBoxPath.close()

                    // Same vertical layout as BOTTOM_LEFT, with each line centred on xPos.
                    var currentY = yPos - (rectHeight + arrowLength - padding)

                    // Calculating text position
                    labels.forEach {
                        calcTextSize(paint, it, size)
                        popupTooltipShape.textShapes.add(TextShape().apply {
                            text = it
                            x = xPos
                            align = Paint.Align.CENTER
                            y = currentY + size.height.toInt()
                            textSize = textSizeFloat
                        })
                        currentY = popupTooltipShape.textShapes.last().y + spaceBetweenText
                    }
                }
                // Box to the right of the point, centred on yPos; here arrowLength runs along x
                // and arrowWidth along y.
                PopupPosition.LEFT_CENTER -> {
                    popupBoxPath.moveTo(xPos, yPos)
                    popupBoxPath.lineTo((xPos + arrowLength), (yPos - arrowWidth))
                    popupBoxPath.lineTo((xPos + arrowLength), (yPos - (rectHeight / 2)))
                    popupBoxPath.lineTo((xPos + arrowLength + rectWidth), (yPos - (rectHeight / 2)))
                    popupBoxPath.lineTo((xPos + arrowLength + rectWidth), (yPos + (rectHeight / 2)))
                    popupBoxPath.lineTo((xPos + arrowLength), (yPos + (rectHeight / 2)))
                    popupBoxPath.lineTo((xPos + arrowLength), (yPos + arrowWidth))
                    popupBoxPath.close()

                    // Top of the vertically centred box plus padding.
                    var currentY = (yPos - (rectHeight / 2)) + padding

                    // Calculating text position
                    labels.forEach {
                        calcTextSize(paint, it, size)
                        popupTooltipShape.textShapes.add(TextShape().apply {
                            text = it
                            x = (xPos + arrowLength) + padding
                            align = Paint.Align.LEFT
                            y = currentY + size.height.toInt()
                            textSize = textSizeFloat
                        })
                        currentY = popupTooltipShape.textShapes.last().y + spaceBetweenText
                    }
                }
                // Mirror of LEFT_CENTER: box left of the point, with text right-aligned padding in
                // from its right edge.
                PopupPosition.RIGHT_CENTER -> {
                    popupBoxPath.moveTo(xPos, yPos)
                    popupBoxPath.lineTo((xPos - arrowLength), (yPos - arrowWidth))
                    popupBoxPath.lineTo((xPos - arrowLength), (yPos - (rectHeight / 2)))
                    popupBoxPath.lineTo((xPos - (arrowLength + rectWidth)), (yPos - (rectHeight / 2)))
                    popupBoxPath.lineTo((xPos - (arrowLength + rectWidth)), (yPos + (rectHeight / 2)))
                    popupBoxPath.lineTo((xPos - (arrowLength)), (yPos + (rectHeight / 2)))
                    popupBoxPath.lineTo((xPos - (arrowLength)), (yPos + arrowWidth))
                    popupBoxPath.close()

                    var currentY = (yPos - (rectHeight / 2)) + padding

                    // Calculating text position
                    labels.forEach {
                        calcTextSize(paint, it, size)
                        popupTooltipShape.textShapes.add(TextShape().apply {
                            text = it
                            x = (xPos - arrowLength) - padding
                            align = Paint.Align.RIGHT
                            y = currentY + size.height.toInt()
                            textSize = textSizeFloat
                        })
                        currentY = popupTooltipShape.textShapes.last().y + spaceBetweenText
                    }
                }
                else -> {}
            }
            // Stores a reference to the path, so draw keeps reading the caller's path, or the
            // shared default, after build returns.
            popupTooltipShape.popupBoxPath = popupBoxPath
            return popupTooltipShape

        }

    }

    /**
     * Unions the text shapes' bounds only, so the box outline, padding and arrow fall outside the
     * result; with no labels the zero rect is returned.
     */
    override fun getBound(): RectF {
        val rect = RectF()
        textShapes.forEach {
            rect.union(it.bound)
        }
        return rect
    }

    /**
     * Outline first, then every text shape with the same paint, so the text is painted over the
     * box; super.draw runs only when an outline exists.
     */
    override fun draw(canvas: Canvas, paint: Paint) {
        popupBoxPath?.let {
            super.draw(canvas, paint)
            canvas.drawPath(it, paint)
        }

        textShapes.forEach {
            it.draw(canvas, paint)
        }
    }

    /**
     * Position of the popup; AUTO picks one from the available space.
     */
    enum class PopupPosition {
        /**
         * Box below and to the right of the point.
         */
        TOP_LEFT,
        /**
         * Box above and to the right of the point.
         */
        BOTTOM_LEFT,
        /**
         * Box below and to the left of the point.
         */
        TOP_RIGHT,
        /**
         * Box above and to the left of the point.
         */
        BOTTOM_RIGHT,
        /**
         * Box centred below the point.
         */
        TOP_CENTER,
        /**
         * Box left of the point, centred vertically.
         */
        RIGHT_CENTER,
        /**
         * Box centred above the point.
         */
        BOTTOM_CENTER,
        /**
         * Box right of the point, centred vertically.
         */
        LEFT_CENTER,
        /**
         * Resolved by build from contentBound into one of the values above and never drawn itself.
         */
        AUTO,
    }
}
