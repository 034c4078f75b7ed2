/*
 * Draws a text shape with the Compose text measurer. Multi-line annotated text is laid out with no
 * line limit and positioned by its anchor point. Plain text gets a start point from PlotUtils, is
 * rotated around that point when it has an angle, and is then drawn on one line with an ellipsis.
 * Both ComposeUtils.textMeasurer and ComposeUtils.drawScope must be set before drawShape runs: a
 * missing measurer throws, and a missing draw scope only skips the drawing.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints

import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.PlotUtils

class TextComposeRenderer : IShapeRenderer {

    companion object {
        /**
         * Reused by drawSimpleText when the shape has no maxWidth (NaN), so no new Constraints is
         * built for that case.
         */
        private val infinity =
            Constraints(maxWidth = Int.MAX_VALUE, maxHeight = Int.MAX_VALUE)
    }

    override fun drawShape(shape: IShape) {
        val textShape = shape as TextShape
        if (textShape.isEnabled) {

            // The cast below requires multiText to be an AnnotatedString. A NaN maxWidth means the
            // width is not limited.
            if (textShape.multiText != null) {
                // Multiline text is measured as an annotated string
                val measureConstraints = Constraints(
                    maxWidth = if (!textShape.maxWidth.isNaN()) {
                        textShape.maxWidth.toInt()
                    } else {
                        Int.MAX_VALUE
                    }
                )

                val measureResult: TextLayoutResult = ComposeUtils.textMeasurer!!.measure(
                    text = textShape.multiText as AnnotatedString,
                    style = textShape.getTextStyleForFill(
                        textAlign = textShape.align
                    ),
                    maxLines = Int.MAX_VALUE,
                    overflow = TextOverflow.Clip,
                    constraints = measureConstraints
                )

                ComposeUtils.drawScope?.drawText(
                    textLayoutResult = measureResult,
                    topLeft = Offset(
                        (textShape.x - measureResult.size.width * textShape.anchorPoint.x).toFloat(),
                        (textShape.y - measureResult.size.height * textShape.anchorPoint.y).toFloat()
                    ),
                    color = Color.Unspecified
                )
            } else {
                // Sub-shapes below are only drawn in this plain-text branch, not after multi-line
                // text.
                val finalPoint = PlotUtils.getFinalPointForTextShape(
                    text = textShape.text,
                    x = textShape.x,
                    y = textShape.y,
                    anchor = textShape.anchorPoint,
                    rotationAngle = textShape.rotationAngle,
                    maxWidth = textShape.maxWidth,
                    textShape = textShape,
                    isCompose = true
                )

                if (textShape.rotationAngle == 0f) {
                    drawSimpleText(textShape, finalPoint)
                } else {
                    ComposeUtils.drawScope?.let { drawScope ->
                        with(drawScope) {
                            // The whole draw scope is rotated around finalPoint, so the text turns
                            // around its own start point.
                            rotate(degrees = textShape.rotationAngle, pivot = Offset(finalPoint.x, finalPoint.y)) {
                                drawSimpleText(textShape, finalPoint)
                            }
                        }
                    }
                }

                val subShapes = textShape.subShapes
                if (subShapes != null) {
                    for (renderObject in subShapes) {
                        renderObject.draw()
                    }
                }
            }

        }
    }


    private fun drawSimpleText(shape: TextShape, finalPoint: MPPointF) {
        // Without a maxWidth the text can run to any length; with one, text that is too wide is
        // cut to fit and ends in an ellipsis.
        val measureConstraints: Constraints = if (shape.maxWidth.isNaN()) {
            infinity
        } else {
            Constraints(maxWidth = shape.maxWidth.toInt(), maxHeight = Int.MAX_VALUE)
        }

        val measureResult: TextLayoutResult = ComposeUtils.textMeasurer!!.measure(
            text = shape.text,
            style = shape.getTextStyleForFill(
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            constraints = measureConstraints
        )
        ComposeUtils.drawScope?.drawText(
            textLayoutResult = measureResult,
            topLeft = Offset(finalPoint.x, finalPoint.y),
            color = Color.Unspecified
        )

    }
}
