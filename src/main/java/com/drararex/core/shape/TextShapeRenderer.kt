/*
 * Draws a TextShape on the shared plot canvas from CanvasPresenter, taking a multi-line
 * StaticLayout path when multiText is set and a single-line drawText path otherwise. Each path
 * styles a paint from the shape's base styles, px font size and Typeface. The single-line path can
 * rotate around its anchored point and ellipsize to maxWidth. Every canvas transform is wrapped in
 * save and restore, so later shapes start untransformed.
 */
package com.drararex.core.shape

import android.graphics.Canvas
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.PlotUtils
import com.drararex.core.viz.getPx

/**
 * @className:  TextShapeRenderer
 *
 * @description: Renderer class for TextShapeRenderer
 */
open class TextShapeRenderer : IShapeRenderer {

    /**
     * Shared by every renderer instance; its size, typeface and base styles are set again before
     * each use.
     */
    companion object{
        /** Paint used for multi-line and truncated text */
        private val mTextPaint = TextPaint()

    }

    override fun drawShape(shape: IShape) {
        val textShape = shape as TextShape
        if (!textShape.isEnabled) return
        val plotCanvas : Canvas = CanvasPresenter.plotCanvas ?: return
        val paint = CanvasPresenter.paint ?: return
        // The presenter's paint is shared, so it is reset to clear settings left by the previous
        // shape.
        paint.reset()

        //Basic PaintStyles - Stroke, FillColor, Elevation etc
        applyBasePaintStyles(paint,textShape)
        paint.shader =  PlatformUtils.getAndroidGradient(shape)

        //Text size
        paint.textSize = getPx(textShape.fontSizeInDp)
        //Font settings
        paint.typeface = if(textShape.font is Typeface) textShape.font as Typeface else null

        val text = textShape.multiText
        // This path returns early, so subShapes are drawn only for single-line text.
        if(text != null){
            mTextPaint.apply {
                applyBasePaintStyles(this,textShape)
                textSize = getPx(textShape.fontSizeInDp)
                typeface = if(textShape.font is Typeface) textShape.font as Typeface else null
            }

            var androidMaxWidth = if (!textShape.maxWidth.isNaN()) textShape.maxWidth else
                PlatformUtils.getTextWidth(textShape.text, getPx(textShape.fontSizeInDp), textShape.font, plotCanvas)

            // StaticLayout needs a width in whole pixels; maxWidth is used when set, otherwise
            // the measured text width.
            val builder = StaticLayout.Builder.obtain(textShape.multiText as CharSequence,0,textShape.multiText.toString().length,mTextPaint,androidMaxWidth.toInt())
            builder.setIncludePad(false)
            builder.setLineSpacing(0f, 1f)
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER)
            val staticLayout = builder.build()

            val lineCount = staticLayout.lineCount
            // Without maxWidth the layout width came from the unwrapped text, so anchoring uses
            // the widest laid-out line instead; lines of 80 and 120 px give 120.
            if(textShape.maxWidth.isNaN()){
                androidMaxWidth = Float.MIN_VALUE
                for(i in 0 until lineCount){
                    if(androidMaxWidth < staticLayout.getLineWidth(i)){
                        androidMaxWidth = staticLayout.getLineWidth(i)
                    }
                }
            }

            plotCanvas.save()
            // Moves the origin so the anchor lands on (x, y): anchor (0.5, 1), width 120 and
            // height 40 put the layout's top-left at (x - 60, y - 40).
            plotCanvas.translate(textShape.x.toFloat() - ((if (!androidMaxWidth.isNaN()) androidMaxWidth else 0f) * textShape.anchorPoint.x).toFloat(), textShape.y.toFloat()  - (staticLayout.height * textShape.anchorPoint.y).toFloat())
            staticLayout.draw(plotCanvas)

            plotCanvas.restore()
            return

        }else {

            // PlotUtils derives the origin from anchor, rotation and maxWidth; the rotation pivots
            // on this same point.
            val point = PlotUtils.getFinalPointForTextShape(textShape.text, textShape.x, textShape.y, textShape.anchorPoint, textShape.rotationAngle, textShape.maxWidth, textShape)
            if (textShape.rotationAngle != 0.0f) {
                //Rotation of the text shape
                plotCanvas.save()
                plotCanvas.rotate(textShape.rotationAngle, point.x, point.y)
            }
            // Ellipsizing needs a TextPaint, so the separate paint is configured to match and the
            // text is cut at its end to fit maxWidth.
            if (textShape.isTruncateText) {
                mTextPaint.apply {
                    applyBasePaintStyles(this, textShape)
                    textSize = getPx(textShape.fontSizeInDp)
                    typeface = if(textShape.font is Typeface) textShape.font as Typeface else null
                    style = getStyle(textShape.style)
                }
                val ellipsizedText = TextUtils.ellipsize(textShape.text, mTextPaint, textShape.maxWidth, TextUtils.TruncateAt.END)
                plotCanvas.drawText(ellipsizedText.toString(), point.x, point.y + textShape.dy, mTextPaint)
            } else {
                plotCanvas.drawText(textShape.text, point.x, point.y + textShape.dy, paint)
            }

            // Restores only when a save was made above, keeping the two calls paired.
            if (textShape.rotationAngle != 0.0f) {
                plotCanvas.restore()
            }
        }

        textShape.subShapes?.forEach {
            it.draw()
        }

    }


}
