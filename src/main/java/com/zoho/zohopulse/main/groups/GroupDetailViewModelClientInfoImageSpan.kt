package com.zoho.zohopulse.main.groups

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import android.widget.TextView

/**
 * The guest icon in front of a group's client-sharing message: the drawable is drawn centred on
 * the text line of the given text view instead of on the line's bottom.
 */
class GroupDetailViewModelClientInfoImageSpan(
    private val textView: TextView,
    context: Context,
    drawableRes: Int
) : ImageSpan(context, drawableRes) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        canvas.save()
        val fontMetrics = textView.paint.fontMetricsInt
        val transY = y + (fontMetrics.descent + fontMetrics.ascent) / 2 - drawable.bounds.bottom / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
