/*
 * Draws a rounded, colored box behind each line of an event title. The box is padded by the given
 * amounts and is sized to the line's measured text rather than to the full line. Android calls
 * drawBackground once per line, and each call fills the box with a paint copied from the layout's
 * paint, recolored and adjusted by any metric-affecting spans. A color of 0 skips drawing.
 */
package com.zoho.creator.ui.report.calendarreport

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.LineBackgroundSpan
import android.text.style.MetricAffectingSpan

class CalendarEventTitleSpan(private var bgColor: Int, private var leftPadding: Int, private var topPadding: Int
                             , private var rightPadding: Int, private var bottomPadding: Int, private var cornerRadius: Int) : LineBackgroundSpan {
  /**
   * Color.parseColor throws on a string it cannot parse, so a bad color fails at construction.
   */
  constructor(bgColor: String, leftPadding: Int, topPadding: Int, rightPadding: Int, bottomPadding: Int, cornerRadius: Int) : this(Color.parseColor(bgColor), leftPadding, topPadding, rightPadding, bottomPadding, cornerRadius)

  private val rectF = RectF()
  /**
   * The paint is built on first use and reused for every later line, so only the spans found over
   * the first line's range shape the paint.
   */
  private var bgPaint: TextPaint? = null
  override fun drawBackground(c: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, lnum: Int) {
    if (bgColor != 0) {
      this.rectF.left = (left - this.leftPadding).toFloat()
      // The right edge comes from the measured width of this line's text, not from the right bound
      // passed in, so the box hugs the text instead of filling the line.
      this.rectF.right = left + p.measureText(text, start, end) + this.rightPadding
      this.rectF.top = (top - this.topPadding).toFloat()
      this.rectF.bottom = (bottom + this.bottomPadding).toFloat()
      val paint = getTextPaint(p, text, start, end)
      c.drawRoundRect(this.rectF, this.cornerRadius.toFloat(), this.cornerRadius.toFloat(), paint)
    }
  }

  private fun getTextPaint(p: Paint, text: CharSequence, startInText: Int, endInText: Int): TextPaint {
    if (bgPaint != null) {
      return bgPaint!!
    }
    val paint = TextPaint(p)

    paint.color = bgColor
    if(text is SpannedString){

      val spans: Array<MetricAffectingSpan> = text.getSpans(startInText, endInText, MetricAffectingSpan::class.java)
      if (spans.isNotEmpty()) {
        spans.forEach {
          it.updateMeasureState(paint)
        }
      }
    }

    return paint
  }
}
