/*
 * Each update clamps the amplitude into a list, drops the oldest entries once there are more bars
 * than fit the width, and asks for a redraw. onDraw walks the list from newest to oldest, drawing
 * each entry as a vertical line centred on the view, from the right edge leftward. recreate
 * empties the list.
 */
package com.zoho.zohopulse.audioRecord.equalizer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Scrolling level bars: each [update] adds one bar for the given amplitude (0 to 32767, the range
 * of MediaRecorder.getMaxAmplitude) at the right end.
 */
class AudioRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val amplitudes = ArrayList<Int>()
    private val barWidth = 3 * resources.displayMetrics.density
    private val barGap = 2 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeCap = Paint.Cap.ROUND
        strokeWidth = barWidth
    }

    fun update(amplitude: Int) {
        amplitudes.add(amplitude.coerceIn(0, MAX_AMPLITUDE))
        // This is the number of bars that fit across the width, plus one partly visible. For
        // example, width 300 px at density 2 gives a bar of 6 and a gap of 4, so 300 / 10 = 30 and
        // maxBars is 31. Before layout the width is 0, so nothing is trimmed.
        val maxBars = if (width > 0) (width / (barWidth + barGap)).toInt() + 1 else amplitudes.size
        while (amplitudes.size > maxBars) amplitudes.removeAt(0)
        invalidate()
    }

    fun recreate() {
        amplitudes.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        var x = width - barWidth / 2
        for (i in amplitudes.indices.reversed()) {
            val half = (amplitudes[i].toFloat() / MAX_AMPLITUDE) * (height / 2f)
            canvas.drawLine(x, centerY - half - 1, x, centerY + half + 1, paint)
            x -= barWidth + barGap
            if (x < 0) break
        }
    }

    companion object {
        const val MAX_AMPLITUDE = 32767
    }
}
