/*
 * Draws word-cloud text through the native Android canvas behind the Compose draw scope, using a
 * shared Paint set up from the shape's styles, gradient, font size and typeface. Text with an
 * angle is drawn inside a draw-scope rotation around its (x, y). Sub-shapes are drawn after the
 * text.
 */
package com.drararex.compose

import android.graphics.Paint
import android.graphics.Typeface

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.nativeCanvas

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.applyBasePaintStyles
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.viz.getPx

class WordCloudTextComposeRenderer : IShapeRenderer {

    override fun drawShape(shape: IShape) {
        val textShape = shape as TextShape
        if (textShape.isEnabled) {
            if (textShape.rotationAngle == 0f) {
                drawSimpleText(textShape)
            } else {
                // Nothing is drawn for a rotated word when drawScope is null, but the sub-shapes
                // below are still drawn.
                ComposeUtils.drawScope?.rotate(degrees = textShape.rotationAngle, pivot = Offset(textShape.x, textShape.y)) {
                    drawSimpleText(textShape)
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

    private fun drawSimpleText(shape: TextShape) {
        // The paint is shared through ComposeRenderers and is reset here, so no setting from an
        // earlier shape carries over.
        val paint: Paint = ComposeRenderers.paint
        paint.reset()
        applyBasePaintStyles(paint, shape as AbstractShape)
        paint.shader = PlatformUtils.getAndroidGradient(shape)
        paint.textSize = getPx(shape.fontSizeInDp)
        paint.typeface = shape.font as? Typeface
        // With CENTER alignment, x is the horizontal centre of the word, not its left edge.
        paint.textAlign = Paint.Align.CENTER
        
        // Throws if no draw scope is set. The rotation set up in drawShape also applies to this
        // native canvas.
        val drawScope = ComposeUtils.drawScope!!
        drawScope.drawIntoCanvas {
            it.nativeCanvas.drawText(
                shape.text,
                shape.x,
                shape.y + shape.dy,
                paint
            )
        }
    }
}
