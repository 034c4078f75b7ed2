/*
 * Draws a horizontal line gauge in one of three layouts chosen by lineGaugeType, and turns taps on
 * the line into a highlighted value label. onDraw calls one draw method per layout. Layouts one
 * and two share drawLineViewWithProgress, which paints the unfilled and filled parts of a rounded
 * line and records its bounds in gaugeLineBounds for onSingleTapUpEvent. measureGaugeHeight adds
 * up the text lines, gaps and line height for the active layout, and layout one reads the
 * resulting gaugeHeight to centre itself. The rect and path fields are scratch buffers, and
 * contentPaint and valuePaint are reconfigured before each use.
 */
package com.zoho.creator.zml.android.ui.gauge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.IntDef

import com.zoho.creator.zml.android.util.ZMLUtil

class LineGaugeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractGaugeView(context, attrs, defStyleAttr) {
    
    @IntDef(LineGaugeView.TYPE_ONE, LineGaugeView.TYPE_TWO, LineGaugeView.TYPE_THREE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class LineGaugeType
    /**
     * Content height without padding, set by measureGaugeHeight and read by drawTypeOneLineGauge
     * to centre its layout.
     */
    private var gaugeHeight: Int = 0
    @LineGaugeType
    var lineGaugeType = TYPE_ONE
        set(@LineGaugeType lineGaugeType) {
            // Choosing TYPE_ONE also hides the min/max values
            field = lineGaugeType
            // Other types keep the min/max and padding settings they already had.
            if (lineGaugeType == TYPE_ONE) {
                isDrawMinMaxValues = false
                setValueTopPadding(ZMLUtil.dpToPx(12))
            } 
        }
    private val spaceBWValueAndGauge = ZMLUtil.dpToPx(10)
    private val spaceBWMarkerLineAndGauge = ZMLUtil.dpToPx(8)
    /**
     * Stroke width in px; because it is an Int, halving it drops the fraction, e.g. 31 px gives a
     * 15 px cap inset.
     */
    private var lineGaugeHeight = ZMLUtil.dpToPx(12)
    private var progressHightlightLineWidth = ZMLUtil.dpToPx(2.5f)
    private var progressHightlightLineExcessHeight = ZMLUtil.dpToPx(2.5f)
    private val targetMarkerExcessHeight = ZMLUtil.dpToPx(2)
    private val targetValueBottomPadding = ZMLUtil.dpToPx(3)
    private var valueTopPadding = ZMLUtil.dpToPx(3)
    /**
     * Scratch rects that every draw and tap pass overwrites.
     */
    private val rect1: RectF = RectF()
    private val rect2: RectF = RectF()
    private val mPathBuffer = Path()
    /**
     * Line bounds last recorded by drawLineViewWithProgress and used for tap hit-testing;
     * drawScaleLineGauge never updates it.
     */
    private val gaugeLineBounds = RectF()
    private var dashPathEffect: DashPathEffect? = null
    private var totalValueSpanSize = 0.65f
    private var totalValueSpanColor = Color.parseColor("#a0a0a0")
    private var dashPathONValue = ZMLUtil.dpToPx(1f).toFloat()
    private var valueLineTextSize = ZMLUtil.dpToPx(14)
    private var valueLineHeight = ZMLUtil.dpToPx(25)
    private var isNeedUpdateValueString:Boolean = false
    
    init {
        init()
    }
    
    private fun init() {
        targetMarkerLineWidth = ZMLUtil.dpToPx(3)
    }
    
    private fun setTotalValueSpanSize(totalValueSpanSize: Float) {
        // Only values strictly between 0 and 1 are kept; any other value leaves the fraction
        // unchanged.
        if (totalValueSpanSize > 0 && totalValueSpanSize < 1) {
            this.totalValueSpanSize = totalValueSpanSize
        }
    }
    
    /**
     * Fraction of the line that is filled, e.g. progress 30, min 0, max 120 gives 0.25; it divides
     * by the range from minValue to maxValue.
     */
    private val valueProgressInCent:Float
    get() = ((progressValue - minValue) / (maxValue - minValue)).toFloat()
    
    override var progressValue: Double
        get() = super.progressValue
        set(progressValue) {
            isNeedUpdateValueString = progressValue != progressValue
            super.progressValue = progressValue
        }
    
    override var maxValue: Double
        get() = super.maxValue
        set(maxValue) {
            isNeedUpdateValueString = maxValue != maxValue
            super.maxValue = maxValue
        }
    
    private fun setValueTopPadding(topPadding: Int) {
        valueTopPadding = topPadding
    }
    
    /**
     * Hit-tests the tap against the last drawn line; a hit shows a highlight and returns true, a
     * miss dismisses it and returns false.
     */
    override fun onSingleTapUpEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        if (!isFocused) {
            requestFocus()
        }
        rect1.set(gaugeLineBounds)
        // The hit area extends 10 dp above and below the line, but not sideways.
        rect1.inset(0f, -ZMLUtil.dpToPx(10).toFloat())
        if (rect1.contains(x, y)) {
            // A tap left of the filled end shows the progress value, otherwise the maximum; e.g.
            // bounds from 10 to 210 at fraction 0.25 fill up to x 60, so a tap at x 40 compares
            // 200 × 0.25 = 50 > 30 and shows progress.
            val valueString = if(gaugeLineBounds.width() * valueProgressInCent > (x - gaugeLineBounds.left)) getValueString(progressValue, true) else getValueString(maxValue, false)
            highlightValueString = valueString
            setHighlightPoint(x, gaugeLineBounds.top + gaugeLineBounds.height() * 0.25f)
            invalidate()
            return true
        }
        dismissHighlighter()
        return false
    }
    
    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (lineGaugeType) {
            TYPE_ONE -> drawTypeOneLineGauge(canvas)
            TYPE_TWO -> drawTypeTwoLineGauge(canvas)
            TYPE_THREE -> drawScaleLineGauge(canvas)
            else -> {
            }
        }
    }
    
    /**
     * Layout two: the progress value at top left, a smaller span in totalValueSpanColor after it,
     * and the line below, without a progress mark.
     */
    private fun drawTypeTwoLineGauge(canvas: Canvas) {
        if(extraTextPaint == null) {
            extraTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        }
        valuePaint.color = valueTextStyle.textColor
        valuePaint.textSize = ZMLUtil.dpToPx(valueTextStyle.textSize).toFloat()
        extraTextPaint!!.color = totalValueSpanColor

        // E.g. a value size of 14 dp at fraction 0.65 gives a span size of about 9.1 dp.
        extraTextPaint!!.textSize = ZMLUtil.dpToPx(valueTextStyle.textSize) * totalValueSpanSize
        val formattedProgressValue = getFormattedProgressValue(progressValue)
        val valueString = " / "+getFormattedMaximumValue(maxValue)
        val valueStringWidth = ZMLUtil.getLineWidth(formattedProgressValue, valuePaint)
        
        var left = paddingLeft.toFloat()
        val textHeight = ZMLUtil.calcTextHeight(valuePaint, formattedProgressValue)
        val top = paddingTop.toFloat() + textHeight
        canvas.drawText(formattedProgressValue, left, top, valuePaint)
        left += valueStringWidth+ZMLUtil.dpToPx(3)
        canvas.drawText(valueString, left, top, extraTextPaint!!)
        rect1.left = paddingLeft.toFloat()
        rect1.right = (canvas.width - paddingRight).toFloat()
        rect1.top = paddingTop.toFloat() + spaceBWValueAndGauge + textHeight
        rect1.bottom = rect1.top + lineGaugeHeight
        drawLineViewWithProgress(canvas, rect1, false)
    }
    
    /**
     * Draws the unfilled and filled parts as round-capped strokes, each clipped to its own part of
     * rect so that neither part's caps paint over the other. The fill end follows
     * valueProgressInCent scaled by the animation phase. contentPaint is left in stroke style with
     * round caps.
     */
    private fun drawLineViewWithProgress(canvas: Canvas, rect: RectF, markProgressValue: Boolean) {
        gaugeLineBounds.set(rect)
        val progressAnimatorValue = animatorPhaseValue
        contentPaint.style = Paint.Style.STROKE
        contentPaint.strokeWidth = lineGaugeHeight.toFloat()
        contentPaint.strokeCap = Paint.Cap.ROUND
        contentPaint.strokeJoin = Paint.Join.BEVEL
        contentPaint.color = nonFilledColor
        canvas.save()
        val progress = valueProgressInCent * progressAnimatorValue
        rect2[rect.left + rect.width() * progress, rect.top, rect.right] = rect.bottom
        canvas.clipRect(rect2)
        // The unfilled stroke starts at least half a stroke from each end, so its round cap stays
        // inside rect; the clip, set before this clamp, still hides everything left of the fill
        // end.
        rect2.left = Math.max(rect.left + lineGaugeHeight / 2, rect2.left)
        rect2.left = Math.min(rect.right - 1 - lineGaugeHeight / 2, rect2.left)
        canvas.drawLine(rect2.left, rect2.centerY(), rect.right - lineGaugeHeight / 2, rect2.centerY(), contentPaint)
        canvas.restore()
        contentPaint.color = filledColor
        canvas.save()
        rect2[rect.left, rect.top, rect.left + rect.width() * progress] = rect.bottom
        // Unclamped fill end, restored afterwards for the progress mark.
        val r = rect2.right
        canvas.clipRect(rect2)
        // The filled stroke gets the same clamp. E.g. rect from 0 to 200 with a 12 px line at
        // fraction 0.02: the fill ends at 4, the stroke end moves to 7, and the clip to 0..4 shows
        // only part of the left cap.
        rect2.right = Math.max(rect.left + 1 + lineGaugeHeight / 2, rect2.right)
        rect2.right = Math.min(rect.right - lineGaugeHeight / 2, rect2.right)
        canvas.drawLine(rect.left + lineGaugeHeight / 2, rect2.centerY(), rect2.right, rect2.centerY(), contentPaint)
        canvas.restore()
        rect2.right = r
        if (markProgressValue) {
            contentPaint.strokeWidth = progressHightlightLineWidth.toFloat()
            canvas.drawLine(
                rect2.right, rect2.top - progressHightlightLineExcessHeight,
                rect2.right, rect2.bottom + progressHightlightLineExcessHeight, contentPaint
            )
        }
        rect2.setEmpty()
    }
    
    /**
     * Layout three: a dashed unfilled part, a solid filled block with a thin end mark, a tall tick
     * at the right end with the maximum above it, and the animated current value below.
     */
    private fun drawScaleLineGauge(canvas: Canvas) {
        if (dashPathEffect == null) {
            val pathPattern = floatArrayOf(
                dashPathONValue, ZMLUtil.dpToPx(3f)
                    .toFloat()
            )
            dashPathEffect = DashPathEffect(pathPattern, 0f)
        }
        val progressAnimatorValue = animatorPhaseValue
        rect1.left = paddingLeft.toFloat()
        rect1.right = (canvas.width - paddingRight).toFloat()
        rect1.top = (paddingTop + valueLineHeight).toFloat()
        rect1.bottom = rect1.top + lineGaugeHeight
        rect2.set(rect1)
        // The fill ends at the progress fraction of the range scaled by the animation phase, e.g.
        // 0.5 at phase 0.5 covers a quarter of the width.
        rect2.right = (rect2.left + rect2.width() * (valueProgressInCent * progressAnimatorValue)).toFloat()
        contentPaint.style = Paint.Style.STROKE
        contentPaint.strokeWidth = rect1.height()
        contentPaint.color = nonFilledColor
        mPathBuffer.reset()
        // The dashed path runs from the right end back to the fill end, so the dash pattern starts
        // at the right end.
        mPathBuffer.moveTo(rect1.right, rect1.centerY())
        mPathBuffer.lineTo(rect2.right, rect1.centerY())
        val path = contentPaint.pathEffect
        contentPaint.pathEffect = dashPathEffect
        canvas.drawPath(mPathBuffer, contentPaint)
        contentPaint.pathEffect = path
        // A stroke dashPathONValue long and pad thick, centred pad / 2 above the line's bottom,
        // spans from the line bottom up to the top padding and forms the right-end tick.
        val pad = valueLineHeight + lineGaugeHeight
        contentPaint.strokeWidth = pad.toFloat()
        canvas.drawLine(rect1.right, rect1.bottom - pad / 2, rect1.right - dashPathONValue, rect1.bottom - pad / 2, contentPaint)
        valuePaint.color = nonFilledColor
        valuePaint.textSize = valueLineTextSize.toFloat()
        ZMLUtil.drawValue(
            canvas, getFormattedMaximumValue(maxValue),
            rect1.right - ZMLUtil.dpToPx(10), rect1.bottom - pad, 1f, 0f, valuePaint, -1
        )
        valuePaint.color = valueTextStyle.textColor
        valuePaint.textSize = ZMLUtil.dpToPx(valueTextStyle.textSize).toFloat()
        // The value is multiplied by the animation phase and truncated to a whole number, e.g.
        // 37.8 at phase 1 shows as 37, so the label counts up with the fill.
        ZMLUtil.drawValue(
            canvas, formatValue((progressValue * progressAnimatorValue).toLong().toDouble()),
            rect1.centerX(), (rect1.bottom + spaceBWValueAndGauge).toInt().toFloat(), 0.5f, 0f, valuePaint, -1
        )
        contentPaint.style = Paint.Style.FILL
        contentPaint.color = filledColor
        canvas.drawRoundRect(rect2, 0f, 5f, contentPaint)
        val progressMarkWidth = ZMLUtil.dpToPx(1)
        contentPaint.style = Paint.Style.STROKE
        contentPaint.strokeWidth = progressMarkWidth.toFloat()
        val markExcessHeight = ZMLUtil.dpToPx(3f)
        canvas.drawLine(
            rect2.right - progressMarkWidth / 2,
            rect2.top - markExcessHeight, rect2.right - progressMarkWidth / 2, rect2.bottom + markExcessHeight, contentPaint
        )
    }
    
    /**
     * Layout one: the target label and marker above the line, optional min and max labels under
     * its ends, then the progress label, with the highlighter drawn last.
     */
    private fun drawTypeOneLineGauge(canvas: Canvas) {
        // Centres a block of height gaugeHeight in the padded height, e.g. measured 200, paddings
        // 10 and 10, gaugeHeight 100 gives 10 + (200 − 20 − 100) / 2 = 50.
        val top = paddingTop + (measuredHeight - paddingTop - paddingBottom - gaugeHeight) / 2
        valuePaint.typeface = getTextTypeface(targetValueTextStyle)
        valuePaint.color = targetValueTextStyle.textColor
        valuePaint.textSize = ZMLUtil.dpToPx(targetValueTextStyle.textSize).toFloat()
        rect1.left = paddingLeft.toFloat()
        rect1.right = (measuredWidth - paddingRight).toFloat()
        rect1.top = (ZMLUtil.getNumericLineHeight(valuePaint) + top.toFloat() + targetMarkerExcessHeight * 1.5f
                + targetValueBottomPadding)
        rect1.bottom = rect1.top + lineGaugeHeight
        contentPaint.reset()
        drawLineViewWithProgress(canvas, rect1, false)
        if (isDrawTargetValue) {
            // Target fraction of the range, clamped to 0..1, e.g. target 90 in range 0..120 gives
            // 0.75; a target outside the range sits at the nearer end.
            val gaugeProgressInCent = Math.max(0f, Math.min(((targetValue - minValue) / (maxValue - minValue)).toFloat(), 1f))
            contentPaint.reset()
            contentPaint.style = Paint.Style.STROKE
            contentPaint.color = targetMarkerColor
            contentPaint.strokeWidth = targetMarkerLineWidth.toFloat()
            contentPaint.strokeCap = Paint.Cap.ROUND
            val VALUE_MARKER_LINE = (rect1.left + rect1.width() * gaugeProgressInCent).toInt()
            val valueAnchor = Math.max(rect1.left, Math.min(rect1.right, VALUE_MARKER_LINE.toFloat())).toInt().toFloat()
            canvas.drawLine(
                valueAnchor, rect1.top - targetMarkerExcessHeight,
                valueAnchor, rect1.bottom + targetMarkerExcessHeight, contentPaint
            )
            val valueString = getFormattedTargetValue(targetValue)
            ZMLUtil.drawValue(canvas, valueString, valueAnchor, top.toFloat(), 0.5f, 0f, valuePaint, -1)
        }
        var top1: Float
        if (isDrawMinMaxValues) {
            valuePaint.typeface = getTextTypeface(minmaxValueTextStyle)
            valuePaint.color = minmaxValueTextStyle.textColor
            valuePaint.textSize = ZMLUtil.dpToPx(minmaxValueTextStyle.textSize).toFloat()
            top1 = ZMLUtil.getNumericLineHeight(valuePaint)
            ZMLUtil.drawValue(
                canvas, formatValue(minValue), rect1.left,
                rect1.bottom + targetMarkerExcessHeight + targetValueBottomPadding.toFloat(), 0f, 0f, valuePaint, -1
            )
            ZMLUtil.drawValue(
                canvas, getFormattedMaximumValue(maxValue), rect1.right, rect1.bottom + targetMarkerExcessHeight + targetValueBottomPadding.toFloat(), 1f, 0f,
                valuePaint, -1
            )
        } else {
            top1 = valueTopPadding.toFloat()
        }
        // Despite its name, this is the y position passed for the progress label, counted down
        // from the line bottom; it shadows the field of the same name.
        val spaceBWValueAndGauge = (rect1.bottom + targetValueBottomPadding + targetMarkerExcessHeight + top1)
        valuePaint.typeface = getTextTypeface(valueTextStyle)
        valuePaint.color = valueTextStyle.textColor
        valuePaint.textSize = ZMLUtil.dpToPx(valueTextStyle.textSize).toFloat()
        val valueString = getFormattedProgressValue(progressValue)
        ZMLUtil.drawValue(canvas, valueString, rect1.centerX(), spaceBWValueAndGauge, 0.5f, 0f, valuePaint, -1)
        drawHighlighter(canvas)
    }
    
    protected override fun measureGaugeHeight(heightMeasureSpec: Int): Int {
        // The height is always computed from content; the measure spec then bounds the returned
        // size.
        // Reset first because it is also read by drawTypeOneLineGauge for centring.
        gaugeHeight = 0
        // Measuring changes valuePaint's typeface and text size, and these stay in effect for
        // later draws unless a draw method sets them again.
        valuePaint.typeface = getTextTypeface(valueTextStyle)
        valuePaint.textSize = ZMLUtil.dpToPx(valueTextStyle.textSize).toFloat()
        gaugeHeight += (ZMLUtil.getNumericLineHeight(valuePaint) + lineGaugeHeight).toInt()
        when (lineGaugeType) {
            TYPE_ONE -> {
                gaugeHeight += targetMarkerExcessHeight * 3 + targetValueBottomPadding * 2
                valuePaint.typeface = getTextTypeface(targetValueTextStyle)
                valuePaint.textSize = ZMLUtil.dpToPx(targetValueTextStyle.textSize).toFloat()
                gaugeHeight += ZMLUtil.getNumericLineHeight(valuePaint).toInt()
                if (isDrawMinMaxValues) {
                    valuePaint.typeface = getTextTypeface(minmaxValueTextStyle)
                    valuePaint.textSize = ZMLUtil.dpToPx(minmaxValueTextStyle.textSize).toFloat()
                    gaugeHeight += ZMLUtil.getNumericLineHeight(valuePaint).toInt()
                }
                gaugeHeight += valueTopPadding
            }
            TYPE_TWO -> {
                // Layout two is measured with valueLineTextSize, not with the value style it uses
                // when drawing.
                valuePaint.textSize = valueLineTextSize.toFloat()
                gaugeHeight += (ZMLUtil.getNumericLineHeight(valuePaint)
                        + spaceBWMarkerLineAndGauge + targetMarkerExcessHeight * 2).toInt()
            }
            TYPE_THREE -> gaugeHeight += valueLineHeight
            else -> {
            }
        }
        // E.g. gaugeHeight 100 with paddings 10 and 10 asks for 120; resolveSize gives the exact
        // size under EXACTLY, at most the offered size under AT_MOST, and 120 when unspecified.
        val totalHeight = gaugeHeight + paddingTop + paddingBottom
        val minHeight = suggestedMinimumHeight
        // Never asks for less than the suggested minimum height.
        return View.resolveSize(if (minHeight > totalHeight) minHeight else totalHeight, heightMeasureSpec)
    }
    
    /**
     * Values for lineGaugeType; any other value draws nothing in onDraw, and measureGaugeHeight
     * then adds only the value line and line height.
     */
    companion object {
            const val TYPE_ONE = 1
            const val TYPE_TWO = 2
            const val TYPE_THREE = 3
    }
}
