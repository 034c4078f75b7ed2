/*
 * Android drawing helpers for a plotting layer. They place text labels relative to an anchor and
 * rotation, measure text, size rotated rectangles, map shape style and alignment enums to Paint
 * settings, build dash effects and Paths from path objects, normalise bar rectangles and parse hex
 * colors. The object keeps one set of Paint, Rect and FontMetrics buffers that every call reuses.
 * Any value read from those buffers is therefore overwritten by the next call that fills them.
 */
package com.drararex.core.utils

import android.graphics.Color
import android.graphics.ComposePathEffect
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils

import com.drararex.core.color.RgbColor
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.TextShape
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Point

import java.util.ArrayList

import kotlin.jvm.JvmStatic
import kotlin.math.cos
import kotlin.math.sin

object PlotUtils {
    /**
     * Scratch Paint that getFinalPointForTextShape resets to the label's text size and typeface on
     * every call.
     */
    private val paint = Paint()
    private val textPaint = TextPaint()
    private val textShapeBoundMatrix = Matrix()
    private val mCalcTextHeightRect = Rect()
    /**
     * Receives the ink bounds of the possibly truncated label in getFinalPointForTextShape.
     */
    private val mDrawTextRectBuffer = Rect()
    /**
     * Filled by getFinalPointForTextShape and by getFontMetricsHeight. The ascent read in
     * getFinalPointForTextShape comes from the fill made earlier in that same call.
     */
    private val mFontMetricsBuffer = Paint.FontMetrics()
    /**
     * Measuring paint for getTruncatedLabel(String, Paint, Float). It is reset before each use.
     */
    private val mTextPaint = TextPaint()

    /**
     * Receives glyph bounds in calcTextHeight.
     */
    private var textBound = Rect()
    /**
     * Returns the draw origin for a label so that its anchor point lands on (x, y). Without
     * rotation, the anchor shifts the origin by a fraction of the text width and font height. With
     * rotation, the offset from the box centre is rotated by the angle. Example at 0°: ink width
     * 40, left 2, anchor.x 0.5, x 100 gives -2 - 20 + 100 = 78. As a side effect, textShape is
     * marked truncated when truncation shortened the text.
     */
    fun getFinalPointForTextShape(
        text: String, x: Float, y: Float,
        anchor: Point, rotationAngle: Float, maxWidth: Float, textShape: TextShape,
        isCompose: Boolean = false,
    ): MPPointF {
        // If font is not a Typeface, the cast yields null and Paint falls back to its default
        // typeface.
        paint.textSize = getPx(textShape.fontSizeInDp)
        paint.typeface = textShape.font as? Typeface
        val output = MPPointF.getInstance()
        // Fills mFontMetricsBuffer and returns the recommended line spacing. That spacing serves
        // as the label height in both branches.
        val fontMetricsHeight = paint.getFontMetrics(mFontMetricsBuffer)
        // A NaN maxWidth means no truncation, so the label comes back unchanged.
        val truncatedLabel = getTruncatedLabel(text, paint, maxWidth)
        paint.getTextBounds(
            truncatedLabel,
            0,
            truncatedLabel.length,
            mDrawTextRectBuffer
        )
        // Subtracting the bounds' left edge makes the first glyph's ink start exactly at x.
        var xOffset = 0f + -mDrawTextRectBuffer.left
        // The ascent is negative, so this pushes the baseline down and puts the top of the font
        // box at y. Compose callers skip that shift.
        var yOffset = (0f + -mFontMetricsBuffer.ascent)
        if (isCompose){
            yOffset = 0F
        }
        // specific case for 0 rotation
        if (rotationAngle == 0f) {
            // Anchor 0 keeps the left edge at x and 1 puts the right edge there. Only ink width is
            // used here, not advance width.
            output.x = if (anchor.x != 0.0) xOffset - mDrawTextRectBuffer.width()
                .toFloat() * anchor.x.toFloat() else xOffset
            output.y = if (anchor.y != 0.0) yOffset - fontMetricsHeight * anchor.y.toFloat() else yOffset
            // move to the target position
            output.x += x
            output.y += y
        } else {
            // get the translation
            xOffset -= mDrawTextRectBuffer.width() * 0.5f
            yOffset -= fontMetricsHeight * 0.5f
            // For a non-centre anchor, the centre moves by the rotated bounding box. Example:
            // 40×10 text at 90° has a 10×40 box, so anchor (0, 0) gives output (x + 5, y + 20).
            if (anchor.x != 0.5 || anchor.y != 0.5) {
                // calculate the correct offset depending on the rotation angle
                val size =
                    getSizeOfRotatedRectangleByDegrees(
                        mDrawTextRectBuffer.width().toFloat(),
                        fontMetricsHeight,
                        rotationAngle
                    )
                output.x = x - size.width * (anchor.x.toFloat() - 0.5f)
                output.y = y - size.height * (anchor.y.toFloat() - 0.5f)
                FSize.recycleInstance(size)
            } else {
                output.x = x
                output.y = y
            }
            val translatedX: Double = xOffset.toDouble()
            val translatedY: Double = yOffset.toDouble()
            // rotate the offset by the given angle
            val angle = rotationAngle * Math.PI / 180
            val angleInRadians = (angle).toFloat()
            // Standard 2D rotation of the centre-relative offset (translatedX, translatedY) by the
            // label angle.
            output.x += (translatedX * cos(angleInRadians.toDouble()) - translatedY * sin(
                angleInRadians.toDouble()
            )).toFloat()
            output.y += (translatedX * sin(angleInRadians.toDouble()) + translatedY * cos(
                angleInRadians.toDouble()
            )).toFloat()
        }
        // The shape is only flagged when ellipsizing actually changed the text.
        if (!maxWidth.isNaN() && truncatedLabel != text) {
            textShape.maxWidth = maxWidth
            textShape.truncateText = true
        }
        return output
    }

    /**
     * Cuts the text to fit maxWidth and ends it with an ellipsis.
     */
    fun getTruncatedLabel(label: String, textPaint: TextPaint, maxWidth: Float): String {
        return if (maxWidth.isNaN()) label else
            TextUtils.ellipsize(label, textPaint, maxWidth, TextUtils.TruncateAt.END)
                .toString()
    }

    fun getTruncatedLabel(label: String, paint: Paint, maxWidth: Float): String {
        // Resetting first drops settings left over from earlier calls. Only typeface and size are
        // copied, so other properties of the given paint do not affect the measurement.
        mTextPaint.reset()
        mTextPaint.typeface = paint.typeface
        mTextPaint.textSize = paint.textSize
        return getTruncatedLabel(label, mTextPaint, maxWidth)
    }

    /**
     * Returns the provided size (width/height) of the provided rectangle rotated about its center by
     * the given number of degrees.
     *
     * @param rectangleWidth   rectangle width
     * @param rectangleHeight  rectangle height
     * @param degrees Examples:
     * 0deg = 0rad
     * 45deg = 0.785398rad;
     * 90deg = 1.5708rad
     * 180deg = 3.14159rad;
     * 360deg = 6.28319rad
     */
    fun getSizeOfRotatedRectangleByDegrees(
        rectangleWidth: Float,
        rectangleHeight: Float,
        degrees: Float
    ): FSize {
        // Converts degrees to radians in Float precision before delegating, e.g. 90 becomes about
        // 1.5708.
        return getSizeOfRotatedRectangleByRadians(
            rectangleWidth,
            rectangleHeight, degrees * (Math.PI.toFloat() / 180.0f)
        )
    }

    /**
     * Returns the provided size (width/height) of the provided rectangle rotated about its center by
     * the given number of degrees.
     *
     * @param rectangleWidth   rectangle width
     * @param rectangleHeight  rectangle height
     * @param degrees Examples:
     * 0deg = 0rad
     * 45deg = 0.785398rad;
     * 90deg = 1.5708rad
     * 180deg = 3.14159rad;
     * 360deg = 6.28319rad
     * @param outputSize the calculated size will be saved in this container. Note Using the FSize
     * container allows for recycling.
     */
    fun getSizeOfRotatedRectangleByDegrees(
        rectangleWidth: Float,
        rectangleHeight: Float,
        degrees: Float,
        outputSize: FSize
    ) {
        getSizeOfRotatedRectangleByRadians(
            rectangleWidth,
            rectangleHeight,
            degrees * (Math.PI.toFloat() / 180.0f),
            outputSize
        )
    }

    /**
     * Returns the provided size (width/height) of the provided rectangle rotated about its center by
     * the given number of radians.
     *
     * @param rectangleWidth   rectangle width
     * @param rectangleHeight  rectangle height
     */
    fun getSizeOfRotatedRectangleByRadians(
        rectangleWidth: Float,
        rectangleHeight: Float,
        radians: Float
    ): FSize {
        // The axis-aligned box of a rotated rectangle is w' = |cos|·w + |sin|·h and h' = |sin|·w +
        // |cos|·h. Example: 30×10 at 45° gives about 28.28×28.28, and at 90° gives 10×30.
        return FSize.getInstance(
            Math.abs(cos(radians).toFloat() * rectangleWidth) + Math.abs(
                sin(radians).toFloat() * rectangleHeight
            ),
            Math.abs(sin(radians).toFloat() * rectangleWidth) + Math.abs(cos(radians).toFloat() * rectangleHeight)
        )
    }

    /**
     * Returns the provided size (width/height) of the provided rectangle rotated about its center by
     * the given number of radians.
     *
     * @param rectangleWidth   rectangle width
     * @param rectangleHeight  rectangle height
     * @param outputSize the calculated size will be saved in this container. Note Using the FSize
     * container allows for recycling.
     */
    fun getSizeOfRotatedRectangleByRadians(
        rectangleWidth: Float,
        rectangleHeight: Float,
        radians: Float,
        outputSize: FSize
    ) {
        // Same formula as the returning overload, but written into the caller's container instead
        // of obtaining a new FSize.
        outputSize.width = Math.abs(cos(radians).toFloat() * rectangleWidth) + Math.abs(
            sin(
                radians
            ).toFloat() * rectangleHeight
        )
        outputSize.height = Math.abs(sin(radians).toFloat() * rectangleWidth) + Math.abs(
            cos(
                radians
            ).toFloat() * rectangleHeight
        )
    }


    @JvmStatic
    fun calcTextWidth(paint: Paint, demoText: String): Float {
        // Advance width, which can differ from the ink width that getTextBounds reports.
        return paint.measureText(demoText)
    }

    @JvmStatic
    fun getFontMetricsHeight(paint: Paint): Float {
        // Returns line spacing and overwrites the shared metrics buffer as a side effect.
        return paint.getFontMetrics(mFontMetricsBuffer)
    }

    @JvmStatic
    fun calcTextHeight(paint: Paint, text: String): Float {
        // Ink height depends on the glyphs present, e.g. "ace" is shorter than "Ag". Empty text
        // gives 0.
        paint.getTextBounds(text, 0, text.length, textBound)
        return textBound.height().toFloat()
    }

    /**
     * Every style other than the two fill styles maps to STROKE.
     */
    fun getStyle(style: AbstractShape.Style): Paint.Style {
        return when (style) {
            AbstractShape.Style.FILL -> Paint.Style.FILL
            AbstractShape.Style.FILL_AND_STROKE -> Paint.Style.FILL_AND_STROKE
            else -> Paint.Style.STROKE
        }
    }

    /**
     * Every alignment other than LEFT and CENTER maps to RIGHT.
     */
    fun getAlign(align: TextShape.Align): Paint.Align {
        return when (align) {
            TextShape.Align.LEFT -> Paint.Align.LEFT
            TextShape.Align.CENTER -> Paint.Align.CENTER
            else -> Paint.Align.RIGHT
        }
    }

    @JvmStatic
    fun applyPathEffect(dashEffectValues: List<DashEffectValues>?): PathEffect? {
        var pathEffect: PathEffect? = null
        if (dashEffectValues != null) {
            for (dashEffectValue in dashEffectValues) {
                if (dashEffectValue.intervals.isNotEmpty() && dashEffectValue.intervals.size % 2 == 0) {
                    if (pathEffect == null) {
                        pathEffect = DashPathEffect(
                            dashEffectValue.intervals,
                            dashEffectValue.phase
                        )
                    } else {
                        val dashEffect = DashPathEffect(
                            dashEffectValue.intervals,
                            dashEffectValue.phase
                        )
                        // ComposePathEffect applies the inner (new) dash first and the accumulated
                        // effect second, so later entries run before earlier ones.
                        pathEffect = ComposePathEffect(pathEffect, dashEffect)
                    }
                }
            }
        }
        return pathEffect
    }

    @JvmStatic
    fun getConstructedPathForPathObjects(pathObjectList: List<DataPathShape.PathObject>): Path {
        val pathResult = Path()
        for (pathObject in pathObjectList) {
            when (pathObject) {
                is DataPathShape.MovePathObject -> {
                    pathResult.moveTo(pathObject.x, pathObject.y)
                }
                is DataPathShape.LinePathObject -> {
                    pathResult.lineTo(pathObject.x, pathObject.y)
                }
                is DataPathShape.CubicPathObject -> {
                    val cubicPathObject = pathObject as DataPathShape.CubicPathObject
                    pathResult.cubicTo(
                        cubicPathObject.controlX1,
                        cubicPathObject.controlY1,
                        cubicPathObject.controlX2,
                        cubicPathObject.controlY2,
                        pathObject.x,
                        pathObject.y
                    )
                }
                is DataPathShape.ClosePathObject -> {
                    pathResult.close()
                }
            }
        }
        return pathResult
    }

    @JvmStatic
    fun getBounds(barShape: BarShape): RectF {
        return getBounds(barShape.x, barShape.y, barShape.width, barShape.height)
    }

    /**
     * Normalises a rectangle given by an origin and signed extents so that left ≤ right and top ≤
     * bottom. Example: x 10, y 20, width -4, height 6 gives (6, 20, 10, 26). The final branch is
     * reached only when NaN makes every comparison false, and it yields a zero-size rect at (x,
     * y).
     */
    @JvmStatic
    fun getBounds(
        x: Float,
        y: Float,
        width: Float,
        height: Float
    ): RectF {
        var rect: RectF
        rect = if (height < 0 && width < 0) {
            RectF(width + x, height + y, x, y)
        } else if (height >= 0 && width >= 0) {
            RectF(x, y, width + x, height + y)
        } else if (width < 0) {
            RectF(width + x, y, x, height + y)
        } else if (height < 0) {
            RectF(x, height + y, width + x, y)
        } else {
            RectF(x, y, x, y)
        }
        return rect
    }

    @JvmStatic
    fun getColorInt(rgbColor: RgbColor): Int {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        return Color.parseColor(rgbColor.rgbHex)
    }

    @JvmStatic
    fun getColorsInt(rgbColor: Array<RgbColor>): IntArray {
        // Colors keep the input order. The first unparsable entry throws, so no array is returned.
        val colors: MutableList<Int> = ArrayList()
        for (dorlelioColor in rgbColor) {
            colors.add(Color.parseColor(dorlelioColor.rgbHex))
        }
        return colors.toIntArray()
    }
}
