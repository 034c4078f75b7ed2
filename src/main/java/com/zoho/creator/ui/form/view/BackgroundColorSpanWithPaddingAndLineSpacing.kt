/*
 * Draws a rounded background in one color behind each line of styled text. The box spans only the
 * measured width of that line's text, grown by half the padding on every side.
 */
package com.zoho.creator.ui.form.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.LineBackgroundSpan

class BackgroundColorSpanWithPaddingAndLineSpacing(
    private val backgroundColor: Int,
    private val paddingSize: Int,
    private val roundedCornerSize: Float
) :
    LineBackgroundSpan {

    private val rect: RectF

    init {
        this.rect = RectF()
    }

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseLine: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int
    ) {
        val textWidth = Math.round(paint.measureText(text, start, end))

        val originalColor = paint.color
        // For a 100 px line at left 0 with padding 8, the box runs from -4 to 104 across and from
        // top-4 to bottom+4.
        rect.set(
            left - paddingSize / 2.0f,
            top - paddingSize / 2.0f,
            (left + textWidth).toFloat() + paddingSize / 2.0f,
            bottom + paddingSize / 2.0f
        )

        paint.color = backgroundColor
        canvas.drawRoundRect(rect, roundedCornerSize, roundedCornerSize, paint)
        // The paint is the one used for the text, so its color is restored.
        paint.color = originalColor
    }

}
