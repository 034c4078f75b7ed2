/*
 * Builds text shapes for chart data labels and pulls a label back inside the visible content area
 * when it would spill past an edge. The measuring generateDataLabel overload sizes the label with
 * PlatformUtils, shifts it off the point and hands off to the other overload. That overload clamps
 * the label through generateDataLabelsWithinViewPort and then applies the data set's font, size
 * and colour. The clamp reads zoom and pan from ViewPortHandler and writes the anchor it picks
 * back into the caller's Point.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.data.DataSet
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.FSize
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.ViewPortHandler
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Point

object TextShapeGenerator {

    /**
     * Shared scratch size: it is overwritten on each call of the measuring overload and only read
     * within that call.
     */
    private val LABEL_SIZE = FSize.getInstance(0f, 0f)

    /**
     * Only copies its arguments into a new TextShape; nothing is measured or clamped here.
     */
    fun generateShapeForTextAt(
        text: String,
        x: Float,
        y: Float, anchor: Point, rotationAngle: Float, maxWidth: Float
    ) =
        TextShape().also {
            it.text = text
            it.x = x
            it.y = y
            it.anchorPoint = anchor
            it.rotationAngle = rotationAngle
            it.maxWidth = maxWidth
        }

    /**
     * Styling comes after clamping and always comes from the data set, with the colour reduced to
     * RGB.
     */
    fun generateDataLabel(
        label: String,
        x: Float,
        y: Float,
        anchor: Point,
        rotationAngle: Int,
        labelSize: FSize,
        isRotated:Boolean,
        set: DataSet,
        viewPortHandler: ViewPortHandler
    ): TextShape {
        val textShape =
            generateDataLabelsWithinViewPort(label, x, y, anchor, rotationAngle, labelSize, viewPortHandler,isRotated)
        return textShape.apply {
            font = set.valueFont
            fontSizeInDp = set.valueTextSize
            color = set.valueTextColor.toRgb()
        }
    }

    fun generateDataLabel(
        label: String,
        x: Float,
        y: Float,
        shapeRadius: Float,
        valueOffset: Float,
        anchor: Point,
        isRotated:Boolean,
        set: DataSet,
        viewPortHandler: ViewPortHandler,
        canvas: Any?
    ): TextShape {
        // Measured at getPx of the data set's text size, with its value font, on the given canvas.
        LABEL_SIZE.width = PlatformUtils.getTextWidth(
            label,
            getPx(set.valueTextSize),
            set.valueFont,
            canvas
        )
        LABEL_SIZE.height =
            PlatformUtils.getTextHeight(label, getPx(set.valueTextSize), set.valueFont, canvas)


        // shapeRadius plus valueOffset is subtracted from y and the rotation is 0, so y 100 with
        // radius 5 and offset 3 gives 92.
        return generateDataLabel(
            label,x,y - shapeRadius - valueOffset, anchor, 0, LABEL_SIZE,isRotated,set, viewPortHandler
        )
    }

    fun generateDataLabelsWithinViewPort(
        label: String,
        x: Float,
        y: Float,
        anchor: Point,
        rotationAngle: Int,
        labelSize: FSize,
        viewPortHandler: ViewPortHandler,
        isRotated: Boolean
    ): TextShape {
        var mX = x
        var mY = y
        // Not a copy, so anchor changes below alter the caller's Point.
        val mAnchor = anchor

        // An axis is visible from its content start plus translation up to that plus scale times
        // the content size.
        val left = viewPortHandler.contentLeft().toFloat()
        val top = viewPortHandler.contentTop().toFloat()

        val width = viewPortHandler.contentWidth().toFloat()
        val height = viewPortHandler.contentHeight().toFloat()

        // Anchor 0 or 1 hangs the label off one side of x and is flipped at the edge it overflows.
        // With left 10, no pan, scale 1 and width 200, a 30-wide label at x 200 anchored 0 reaches
        // 230, past 210, so x becomes 210 and the anchor 1.
        if (mAnchor.x == 0.0 || mAnchor.x == 1.0) {
            // if Text still exceeding from right side
            if (mAnchor.x == 0.0 && mX + labelSize.width > left + (if (isRotated) viewPortHandler.transY else viewPortHandler.transX) + (if (isRotated) viewPortHandler.scaleY else viewPortHandler.scaleX) * width) {
                // move the text to starting position
                mX = left + (if (isRotated) viewPortHandler.transY else viewPortHandler.transX) + (if (isRotated) viewPortHandler.scaleY else viewPortHandler.scaleX) * width
                mAnchor.x = 1.0
            } else if (mAnchor.x == 1.0 && mX - labelSize.width < left + (if (isRotated) viewPortHandler.transY else viewPortHandler.transX)) {
                //  if text is from right
                // if text exceeds from  left side
                //  move to left
                mX = left + (if (isRotated) viewPortHandler.transY else viewPortHandler.transX)
                mAnchor.x = 0.0
            }
        } else if (isRotated) {
            // Any other anchor counts as centred. Rotated charts use transY and scaleY for this
            // axis, and x snaps to whichever edge half the width spills past, with the left edge
            // checked first.
            if (left + viewPortHandler.transY > mX - labelSize.width / 2 ||
                mX + labelSize.width / 2 > left + viewPortHandler.transY + viewPortHandler.scaleY * width
            ) {
                if (mX - labelSize.width / 2 < left + viewPortHandler.transY) {
                    mX = left + viewPortHandler.transY
                } else {
                    mX = left + viewPortHandler.transY + viewPortHandler.scaleY * width
                }

                // This test ignores the pan: a 20-wide label snapped to x 10 with left 10 gives 0,
                // which is below 10, so the anchor is 0.
                mAnchor.x = if (mX - labelSize.width / 2 < left) 0.0 else 1.0
            }
        } else {
            if (left + viewPortHandler.transX > mX - labelSize.width / 2 ||
                mX + labelSize.width / 2 > left + viewPortHandler.transX + viewPortHandler.scaleX * width
            ) {
                if (mX - labelSize.width / 2 < left + viewPortHandler.transX) {
                    mX = left + viewPortHandler.transX
                } else {
                    mX = left + viewPortHandler.transX + viewPortHandler.scaleX * width
                }

                mAnchor.x = if (mX - labelSize.width / 2 < left) 0.0 else 1.0
            }
        }


        // The vertical pass repeats these rules with top and height, so a label can move on both
        // axes.
        if (mAnchor.y == 0.0 || mAnchor.y == 1.0) {
            // if Text still exceeding from  bottom
            if (mAnchor.y == 0.0 && mY + labelSize.height > top + viewPortHandler.transY + viewPortHandler.scaleY * height) {
                // move the text to starting position
                mY = top + viewPortHandler.transY + (viewPortHandler.scaleY * height)
                mAnchor.y = 1.0
            } else if (mAnchor.y == 1.0 && mY - labelSize.height < top + viewPortHandler.transY) {
                //  if text is from bottom
                // if text exceeds from top
                //  move to top
                mY = top + viewPortHandler.transY
                mAnchor.y = 0.0
            }
        } else if (isRotated) {
            // Rotated charts take these vertical bounds from transX and scaleX.
            if (top + viewPortHandler.transX > mY - labelSize.height / 2 ||
                mY + labelSize.height / 2 > top + viewPortHandler.transX + viewPortHandler.scaleX * height
            ) {
                if (mY - labelSize.height / 2 < top + viewPortHandler.transX) {
                    mY = top + viewPortHandler.transX
                } else {
                    mY = top + viewPortHandler.transX + viewPortHandler.scaleX * height
                }

                mAnchor.y = if (mY - labelSize.height / 2 < top) 0.0 else 1.0
            }
        } else {
            if (top + viewPortHandler.transY > mY - labelSize.height / 2 ||
                mY + labelSize.height / 2 > top + viewPortHandler.transY + viewPortHandler.scaleY * height
            ) {
                if (mY - labelSize.height / 2 < top + viewPortHandler.transY) {
                    mY = top + viewPortHandler.transY
                } else {
                    mY = top + viewPortHandler.transY + viewPortHandler.scaleY * height
                }

                mAnchor.y = if (mY - labelSize.height / 2 < top) 0.0 else 1.0
            }
        }
        // Clamped labels always get a NaN maxWidth.
        return generateShapeForTextAt(label, mX, mY, mAnchor, rotationAngle.toFloat(), Float.NaN)
    }
}
