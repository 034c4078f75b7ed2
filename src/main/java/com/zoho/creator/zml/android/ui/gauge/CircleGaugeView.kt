/*
 * Draws a ring-shaped gauge as an arc between a start and an end angle and maps taps back to
 * values. Angles are canvas degrees: 0 is the right edge and they grow clockwise, and gaugeType
 * picks the pair. onSizeChanged sizes the square contentRect and radius from the view height
 * (capped at 225dp), the text rows under the arc and the target label above it. onDraw then fills
 * a progress arc and a remainder arc, or for TYPE_THREE colored range slices plus a tinted
 * progress band, and draws the labels through drawValues. onSingleTapUpEvent turns a touch into an
 * angle on the same scale, snaps the highlight onto the band and passes the value string to the
 * highlighter.
 */
package com.zoho.creator.zml.android.ui.gauge

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.zoho.creator.zml.android.model.GaugeRange
import com.zoho.creator.zml.android.util.ZMLUtil
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt

class CircleGaugeView : AbstractGaugeView {
    /**
     * Band sizes for TYPE_THREE, walked in order from the start angle; each range.range is a
     * percentage of the total sweep. Null or empty means TYPE_THREE draws nothing.
     */
    private var ranges: List<GaugeRange>? = null
    /**
     * Gap in degrees left between the filled arc and the remainder in drawSimpleCircleGauge; at 0
     * the two arcs touch.
     */
    private var sliceSpaceInAngle = 0f

    /**
     * Canvas angles: 180 is the left edge, 270 the top and 360 the right edge, so these defaults
     * give the upper half circle of TYPE_ONE. End angles above 360 wrap past the right edge, which
     * is why taps add 360 to small angles.
     */
    private var gaugeStartAngle: Float = 180f
    private var gaugeEndAngle: Float = 360f
    /**
     * Preferred content height, before padding, that measureGaugeHeight reports; the gaugeType
     * setter lowers it to 160dp.
     */
    private var suggestedGaugeHeight: Int = ZMLUtil.dpToPx(200f)

    /**
     * Thickness of the outer range-color ring in TYPE_THREE, and the inset of the progress band
     * inside it.
     */
    private val rangeLineHeight: Int = ZMLUtil.dpToPx(5f)
    private val valueTopPadding = ZMLUtil.dpToPx(2f)
    private val minMaxValueTopPadding = ZMLUtil.dpToPx(5f)

    /**
     * Where the progress value text goes: centered in contentRect, under the min/max row, or not
     * drawn.
     */
    @ValueGravity
    var valueGravity: Int = VALUE_GRAVITY_BOTTOM
    /**
     * Setting the type rewrites the angles, value gravity, label flags, preferred height and
     * animation time together; other values change only the stored field. The new angles reach
     * radius and contentRect only when onSizeChanged next runs.
     */
    @CircleGaugeType
    var gaugeType: Int = TYPE_ONE
        set(value) {
            field = value
            when(value) {
                TYPE_ONE -> {
                    gaugeStartAngle = 180f
                    gaugeEndAngle = 360f
                    valueGravity = VALUE_GRAVITY_BOTTOM
                    isDrawMinMaxValues = true

                    // Set suggested height
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160f)

                    // Set animation time
                    setAnimationTime(500)
                }
                // 155 to 385 spans 230 degrees centered on the top (270), leaving a 130 degree gap
                // centered on the bottom.
                TYPE_TWO -> {
                    gaugeStartAngle = 155f
                    gaugeEndAngle = 385f
                    valueGravity = VALUE_GRAVITY_BOTTOM
                    isDrawMinMaxValues = true

                    // Set suggested height
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160f)

                    // Set animation time
                    setAnimationTime(525)
                }
                TYPE_THREE -> {
                    gaugeStartAngle = 155f
                    gaugeEndAngle = 385f
                    valueGravity = VALUE_GRAVITY_CENTER
                    isDrawMinMaxValues = true

                    // Set suggested height
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160f)

                    // Set animation time
                    setAnimationTime(525)
                }
                // 90 to 450 is a full circle, so start and end meet at the bottom; the min/max row
                // and the target marker are turned off.
                TYPE_FOUR -> {
                    gaugeStartAngle = 90f
                    gaugeEndAngle = 450f
                    valueGravity = VALUE_GRAVITY_CENTER
                    isDrawMinMaxValues = false
                    isDrawTargetValue = false

                    // Set suggested height
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160f)

                    // Set animation time
                    setAnimationTime(550)
                }
            }
        }

    /**
     * Shared by drawArc and the target marker in drawValues; each resets it before use.
     */
    private val mPathBuffer = Path()
    /**
     * The constructor replaces this instance with the configured marker paint.
     */
    private var linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Scratch points reused by hit testing, sizing and drawing; no method relies on values left by
     * another call.
     */
    private val point1 = Point()
    private val point2 = Point()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.style = Paint.Style.STROKE
        // Dash and gap are both 5dp.
        linePaint.pathEffect = DashPathEffect(floatArrayOf(ZMLUtil.dpToPx(5f).toFloat(), ZMLUtil.dpToPx(5f).toFloat()), 0f)
        linePaint.strokeWidth = ZMLUtil.dpToPx(1.5f).toFloat()
    }

    /**
     * Returns how many pixels the target label would rise above half the top padding, or 0. It
     * places the label at the target angle on the outer circle with the same rule drawValues uses:
     * the text height is scaled by (1 - sin). At the top (270, sin -1) the label starts a full
     * line height plus 4dp above the point, and at the right edge (sin 0) half a line above. Needs
     * radius and contentRect already set, and changes valuePaint's font.
     */
    private fun getTopOffsetForTargetValue(): Int {
        if (!isDrawTargetValue) {
            return 0
        }

        // Target value mapped linearly onto the sweep without clamping; e.g. min 0, max 100 and
        // target 75 on TYPE_ONE give 180 + 180 * 0.75 = 315.
        val angle = gaugeStartAngle + (getAngleDiff() * ((targetValue - minValue) / (maxValue - minValue) )).toFloat()
        getPointsOnCircleInRect(point1, contentRect, angle, radius.toFloat())

        valuePaint.typeface = getTextTypeface(targetValueTextStyle)
        valuePaint.textSize = ZMLUtil.dpToPx(targetValueTextStyle.textSize).toFloat()

        val minOffset = ZMLUtil.dpToPx(4f)

        val defaultLineHeight = ZMLUtil.getLineHeight(valuePaint)
        val sinRatio = kotlin.math.sin(Math.toRadians(angle.toDouble())).toFloat()
        val lineHeight = defaultLineHeight * (1 - sinRatio)

        val offsetY = (point1.y - lineHeight / 2 + minOffset * sinRatio).toInt().toFloat()
        val contentTopPadding = 0.5f * paddingTop

        return if (offsetY < contentTopPadding) {
            (contentTopPadding - offsetY).toInt()
        } else {
            0
        }
    }

    /**
     * Taps up to 10dp outside the outer edge still count as on the gauge.
     */
    private fun getMaxRadiusToHandleTouch() : Float {
        return (radius + ZMLUtil.dpToPx(10f)).toFloat()
    }

    private fun getAngleDiff() : Float {
        return gaugeEndAngle - gaugeStartAngle
    }

    /**
     * Progress as a fraction of the value range, clamped to [0, 1]; e.g. min 0, max 200 and
     * progress 50 give 0.25, a 45 degree sweep on TYPE_ONE.
     */
    private fun getProgressValueFactor() : Float {
        return max(0f, min(1f, ((progressValue - minValue) / (maxValue - minValue) ).toFloat()))
    }


    /**
     * Computes radius and contentRect, the square that holds the arc's circle. For all four types
     * the arc passes the top of the circle and its lower end point lies radius * max(sinStart,
     * sinEnd) below the center, so the drawn height is radius * (1 + max sin). The block is
     * centered vertically in the view.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val measuredHeight = min(h, ZMLUtil.dpToPx(225f))
        val sinStart = sin(Math.toRadians(gaugeStartAngle.toDouble())).toFloat()
        val sinEnd = sin(Math.toRadians(gaugeEndAngle.toDouble())).toFloat()
        val contentLeft = paddingLeft
        val contentRight = paddingRight

        // Find value max offset without considering target value top offset
        var minValueOffsetForText = 0
        if (valueGravity == VALUE_GRAVITY_BOTTOM) {
            valuePaint.typeface = getTextTypeface(valueTextStyle)
            valuePaint.textSize = ZMLUtil.dpToPx(valueTextStyle.textSize).toFloat()
            minValueOffsetForText = (ZMLUtil.getNumericLineHeight(valuePaint).toInt() + valueTopPadding)
        }
        if (isDrawMinMaxValues) {
            valuePaint.typeface = getTextTypeface(minmaxValueTextStyle)
            valuePaint.textSize = ZMLUtil.dpToPx(minmaxValueTextStyle.textSize).toFloat()
            minValueOffsetForText = minValueOffsetForText + ZMLUtil.getNumericLineHeight(valuePaint).toInt() + minMaxValueTopPadding
        }

        // Find top padding in vertical middle to draw gauge within height of 225dp
        val measuredWidth = w - contentLeft - contentRight

        // Space the arc can use: the available height minus the text rows, or the content width if
        // that is smaller. Dividing it by (1 + max sin) gives the radius: 1 for TYPE_ONE, 2 for
        // the full circle of TYPE_FOUR.
        val minWidth = min(measuredHeight - paddingTop - paddingBottom - minValueOffsetForText.toFloat(), measuredWidth.toFloat())

        //  This is final radius for circle gauge with factoring the "sin(start)" and "sin (end)" angle
        radius = (minWidth / (1 + max(sinEnd, sinStart))).toInt()
        // Also keeps the diameter within the content width; e.g. TYPE_TWO has max sin = sin 25 ≈
        // 0.423, so 300px of space gives radius 210px.
        radius = min(radius.toFloat(), (measuredWidth)/2f).toInt() // For optimizing with width

        // Height left over after the text rows and the arc; half of it goes above contentRect so
        // the block is centered within measuredHeight.
        val extraHeight = ((measuredHeight - paddingTop - paddingBottom) - (minValueOffsetForText + ((max(sinEnd, sinStart) + 1)) * radius))

        // Creating center rect by Creating virtual square
        contentRect.top = (h - measuredHeight)/2 + paddingTop + extraHeight / 2
        contentRect.bottom = contentRect.top + radius*2

        // The square is centered horizontally in the padded width.
        contentRect.left = (contentLeft + measuredWidth/2 - radius).toFloat()
        contentRect.right = contentRect.left + radius*2

        // Check target value offset
        if (isDrawTargetValue) {
            // If target value text is going to cut then re-calculate radius
            val offsetYForTargetValue = getTopOffsetForTargetValue()

            // Calculate offset percent which will be applied to factor "sinSum"
            val offsetPercent = (offsetYForTargetValue / (1 + max(sinEnd, sinStart))).toInt()

            // Shrinks the circle about its center: the label overflow is divided by the same (1 +
            // max sin) factor, then taken off radius and inset from every side of contentRect.
            radius = radius - offsetPercent
            contentRect.inset(offsetPercent.toFloat(), offsetPercent.toFloat())
        }

    }

    /**
     * Accepts only taps in the ring between radius * (1 - arcWidthPercent) and 10dp beyond the
     * outer edge; taps elsewhere clear the highlight and return false.
     */
    override fun onSingleTapUpEvent(event: MotionEvent): Boolean {
        if (!hasFocus()) {
            requestFocus()
        }

        val x = event.x
        val y = event.y

        val centerX = contentRect.centerX()
        val centerY = contentRect.centerY()

        //Manage Tap here
        val tapRadius = findDistance(centerX.toFloat(), centerY.toFloat(), x, y)

        if (tapRadius > getMaxRadiusToHandleTouch() || tapRadius < radius * (1 - arcWidthPercent)) {
            dismissHighlighter()
            return false
        }

        // findAngleFromArcCenter returns 0 to 360; adding 360 below 90 moves the range to 90..450
        // to match end angles past 360, e.g. a tap at 20 degrees becomes 380, inside TYPE_TWO's
        // 155..385.
        var angleForHit = findAngleFromArcCenter(x, y)
        if (angleForHit >= 0.0 && angleForHit < 90.0) {
            angleForHit += 360.0
        }

        // Taps in the gap between the end and start angles return false but leave any shown
        // highlight in place.
        if (angleForHit < gaugeStartAngle || angleForHit > gaugeEndAngle) {
            return false
        }

        requestFocus()
        // point1 starts as the raw tap; the lookup below can move it onto the band before it
        // becomes the highlight point.
        point1.set(x.toInt(), y.toInt())
        highlightValueString = findHighlightPositionAndGetHighlightString(point1, angleForHit, tapRadius)
        setHighlightPoint(point1.x.toFloat(), point1.y.toFloat())
        invalidate()

        return true
    }

    /**
     * Converts a point to a canvas angle in [0, 360) about the circle's center. atan2(dx, up)
     * measures clockwise from the top, and subtracting 90 moves zero to the right edge; e.g. a
     * point straight above the center gives 0 - 90 + 360 = 270.
     */
    private fun findAngleFromArcCenter(x: Float, y: Float) : Double {
        val offsetX = x - contentRect.centerX() - radius + radius
        var resultantAngle = Math.toDegrees(atan2(offsetX.toDouble(), (contentRect.centerY() - y).toDouble())) - 90

        if (resultantAngle < 0) {
            resultantAngle += 360
        }

        return resultantAngle
    }

    /**
     * Works out the value string for a tap at angleToSet, already on the 90..450 scale, and moves
     * resultPoint onto the band. Returns null when the tap is outside the sweep or the type
     * reports nothing there.
     */
    private fun findHighlightPositionAndGetHighlightString(resultPoint: Point, angleToSet: Double, tapRadius: Double): String? {
        val startAngle = gaugeStartAngle
        val endAngle = gaugeEndAngle
        if (angleToSet > endAngle || angleToSet < startAngle) {
            return null
        }

        val angleForFinalPosition = startAngle + getProgressValueFactor() * getAngleDiff()

        var arcValue: Double
        var isProgressValueBasis = false
        when (gaugeType) {
            // Snaps to the middle of the band. Taps past the progress end report maxValue; taps on
            // the filled part report progressValue with the progress flag set.
            TYPE_ONE, TYPE_TWO -> {
                arcValue = progressValue
                getPointsOnCircleInRect(resultPoint, contentRect, findAngleFromArcCenter(resultPoint.x.toFloat(), resultPoint.y.toFloat()).toFloat(), radius - (arcWidthPercent * radius * 0.5f))
                if (angleToSet > angleForFinalPosition) {
                    arcValue = maxValue
                } else { // Tap is on started position
                    isProgressValueBasis = true
                }
            }

            TYPE_THREE -> {
                // Taps in the outer 40% of the band width are treated as range taps; deeper taps
                // fall through to the progress check below.
                if (tapRadius >= (radius - arcWidthPercent * radius * 0.4f)) { // Touched on arc
                    // Calculate range
                    var angleTillPrevRange = startAngle
                    var finalTappedRange: GaugeRange? = null
                    var gaugeValue = 0.0
                    // With no ranges set, no range matches and the tap reports nothing.
                    for (range in ranges.orEmpty()) {
                        // gaugeValue adds each range's share of maxValue up to and including the
                        // tapped one, so it reports that range's upper bound; e.g. ranges 30, 50,
                        // 20 with maxValue 200 and a tap in the second give 60 + 100 = 160.
                        val factor = range.range / 100f
                        val rangeAngleSize = factor * getAngleDiff()
                        gaugeValue += (factor * maxValue)
                        // The lower bound is exclusive, so a tap exactly on a range's start angle
                        // counts for the previous range, and one on the gauge start angle for
                        // none.
                        if (angleToSet > angleTillPrevRange && angleToSet <= angleTillPrevRange + rangeAngleSize) {
                            finalTappedRange = range
                            break
                        }

                        angleTillPrevRange += rangeAngleSize
                    }

                    if (finalTappedRange != null) {
                        // Snaps to the middle of the range-color ring.
                        getPointsOnCircleInRect(resultPoint, contentRect, findAngleFromArcCenter(resultPoint.x.toFloat(), resultPoint.y.toFloat()).toFloat(), (radius - rangeLineHeight / 2).toFloat())
                        return getValueString(gaugeValue, false)
                    }
                    return null
                }

                // Inner taps count only within the filled progress sweep; the point stays where
                // the user tapped.
                if (angleForFinalPosition >= angleToSet) {
                    arcValue = progressValue
                    isProgressValueBasis = true
                } else {
                    return null
                }
            }

            TYPE_FOUR -> {
                arcValue = progressValue
                getPointsOnCircleInRect(resultPoint, contentRect, findAngleFromArcCenter(resultPoint.x.toFloat(), resultPoint.y.toFloat()).toFloat(), radius - (arcWidthPercent * radius * 0.5f))

                if (angleToSet > angleForFinalPosition) {
                    arcValue = maxValue
                    isProgressValueBasis = false
                } else { // Tap is on started position
                    isProgressValueBasis = true
                }
            }

            else -> {
                return null
            }
        }


        return getValueString(arcValue, isProgressValueBasis)
    }

    private fun findDistance(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        // Calculating distance
        return sqrt((x2 - x1).toDouble().pow(2.0) + (y2 - y1).toDouble().pow(2.0))
    }

    /**
     * Types outside the four constants draw nothing.
     */
    override fun onDraw(canvas: Canvas) {
        when (gaugeType) {
            TYPE_ONE, TYPE_TWO -> {
                drawSimpleCircleGauge(canvas)
            }

            TYPE_THREE -> {
                if (ranges != null && ranges!!.isNotEmpty()) {
                    drawCircleGaugeWithRanges(canvas)
                }
            }

            TYPE_FOUR -> {
                drawSimpleCircleGauge(canvas)
            }
        }
    }

    private val rect1 = RectF()
    private val rect2 = RectF()

    /**
     * Draws each range as a slice of the outer ring between contentRect and rect1, rangeLineHeight
     * thick. The progress band goes inside it from rect1 to rect2, in the color of the range that
     * holds the progress end at alpha 100. The clip is restored before the labels and highlighter
     * are drawn.
     */
    private fun drawCircleGaugeWithRanges(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(contentRect)
        val phaseValue = animatorPhaseValue

        val totalAngle = gaugeEndAngle - gaugeStartAngle
        val lineHeight = rangeLineHeight

        rect1.set(
            contentRect.left + lineHeight,
            contentRect.top + lineHeight,
            contentRect.right - lineHeight,
            contentRect.bottom - lineHeight)

        var angleTillPrevRange = gaugeStartAngle
        val angleForFinalPosition = angleTillPrevRange + getProgressValueFactor() * totalAngle

        // Stays the first range's color when the progress end lies in no range, e.g. at progress
        // 0, where the end equals the start and the exclusive lower bound never matches.
        var gaugeRangeColor = ranges!![0].color
        for (range in ranges!!) {
            // Create separate color for progress value
            val factor: Float = range.range / 100f
            val rangeAngleSize = factor * totalAngle

            // Draw range colors
            drawArc(canvas, contentPaint, range.color, angleTillPrevRange, rangeAngleSize, contentRect, rect1)

            // Util calculation to find color of selected progress value
            if (angleForFinalPosition > angleTillPrevRange && angleForFinalPosition <= angleTillPrevRange + rangeAngleSize) {
                gaugeRangeColor = range.color
            }

            angleTillPrevRange += rangeAngleSize
        }

        // rect2 sits radius * arcWidthPercent in from contentRect in all: rangeLineHeight for the
        // ring plus arcWidth - rangeLineHeight here.
        val arcWidth = (radius * arcWidthPercent).toInt()- rangeLineHeight
        rect2.set(
            rect1.left + arcWidth,
            rect1.top + arcWidth,
            rect1.right - arcWidth,
            rect1.bottom - arcWidth)

        // animatorPhaseValue scales the sweep; the result is capped so the band never passes the
        // end angle.
        val sweepAngle = getProgressValueFactor() * totalAngle * phaseValue
        var finalSweepAngle = sweepAngle


        if (gaugeStartAngle + sweepAngle > gaugeEndAngle) {
            finalSweepAngle = gaugeEndAngle - gaugeStartAngle
        }


        drawArc(canvas, contentPaint, ZMLUtil.setAlphaToColor(gaugeRangeColor, 100), gaugeStartAngle, finalSweepAngle, rect1, rect2)
        canvas.restore()

        drawValues(canvas)

        drawHighlighter(canvas)
    }


    /**
     * Draws the filled arc from the start angle, then the remainder in nonFilledColor after a
     * sliceSpaceInAngle gap, then the labels, the optional indicator and the highlighter. Only the
     * arcs are clipped to contentRect.
     */
    private fun drawSimpleCircleGauge(canvas: Canvas) {
        val phaseValue = animatorPhaseValue

        val totalAngle = gaugeEndAngle - gaugeStartAngle

        val progressAngle = getProgressValueFactor() * totalAngle * phaseValue

        // Rect for inner circle
        val arcWidth = (radius * arcWidthPercent).toInt()
        rect1.set(
            contentRect.left + arcWidth,
            contentRect.top + arcWidth,
            contentRect.right - arcWidth,
            contentRect.bottom - arcWidth)

        canvas.save()
        canvas.clipRect(contentRect)

        // Clamped to [0, totalAngle]; e.g. TYPE_TWO at factor 0.5 and phase 1 sweeps 115 of its
        // 230 degrees.
        val finalProgressAngle = max(0f, min(progressAngle, totalAngle))

        drawArc(canvas, contentPaint, filledColor, gaugeStartAngle, finalProgressAngle, contentRect, rect1)

        // Draw empty circle from remaining progress and if in range
        val remainingProgressValue = finalProgressAngle + sliceSpaceInAngle
        // Skipped when nothing remains, e.g. at full progress.
        if (gaugeEndAngle - (gaugeStartAngle + remainingProgressValue) > 0) {
            drawArc(canvas, contentPaint, nonFilledColor, gaugeStartAngle + remainingProgressValue, gaugeEndAngle - (gaugeStartAngle + remainingProgressValue), contentRect, rect1)
        }

        canvas.restore()
        drawValues(canvas)

        // Manage indicator drawable here
        if (indicator != null) {
            // We need to recalculate angle and point
            val adjustedAngle = gaugeStartAngle + finalProgressAngle
            // The indicator points at the progress end, with a length of radius times
            // indicatorHeight.
            indicator!!.drawIndicator(canvas, adjustedAngle, contentRect.centerX(), contentRect.centerY(), radius.toFloat() * indicator!!.indicatorHeight)
        }

        drawHighlighter(canvas)
    }

    /**
     * Draws the target marker and its label, the min/max row and the progress value, in that
     * order; the bottom of the min/max row decides where a bottom-gravity value goes.
     */
    override fun drawValues(canvas: Canvas) {
        getPointsOnCircleInRect(point1, contentRect, gaugeStartAngle, radius.toFloat())

        // Draw target value if exist and valid
        if (isDrawTargetValue) {
            mPathBuffer.reset()
            var angle = gaugeStartAngle + ((gaugeEndAngle - gaugeStartAngle ) * ((targetValue - minValue) / (maxValue - minValue) )).toFloat()
            // TYPE_THREE draws the marker as a solid line.
            if (gaugeType == TYPE_THREE) {
                linePaint.pathEffect = null
            }

            // The marker runs across the band, from the outer circle (point2) to the inner edge
            // (point1).
            getPointsOnCircleInRect(point1, contentRect, angle, radius.toFloat() * (1 - arcWidthPercent))
            getPointsOnCircleInRect(point2, contentRect, angle, radius.toFloat())

            linePaint.color = targetMarkerColor

            mPathBuffer.moveTo(point2.x.toFloat(), point2.y.toFloat())
            mPathBuffer.lineTo(point1.x.toFloat(), point1.y.toFloat())
            canvas.drawPath(mPathBuffer, linePaint)

            valuePaint.typeface = getTextTypeface(targetValueTextStyle)
            valuePaint.textSize = ZMLUtil.dpToPx(targetValueTextStyle.textSize).toFloat()
            valuePaint.color = targetValueTextStyle.textColor

            val minHorizontalPadding = ZMLUtil.dpToPx(6f)
            val minVerticalPadding = ZMLUtil.dpToPx(4f)

            val formattedTargetValue = getFormattedTargetValue(targetValue)
            val lineWidth = ZMLUtil.getLineWidth(formattedTargetValue, valuePaint)
            val lineHeight = ZMLUtil.getLineHeight(valuePaint)


            val cosRatio = kotlin.math.cos(Math.toRadians(angle.toDouble())).toFloat()
            val sinRatio = kotlin.math.sin(Math.toRadians(angle.toDouble())).toFloat()

            // offsetY is passed to drawValue as the x coordinate and offsetX as the y. The x moves
            // left by (1 - cos) half widths, plus 6dp outward: at 0 degrees it is 6dp right of the
            // point, at 180 it is lineWidth + 6dp left, and at 270 the label is centered. The y
            // follows getTopOffsetForTargetValue.
            val offsetY = (point2.x - lineWidth / 2 * (1 - cosRatio) + minHorizontalPadding * sign(cosRatio)).toInt()
            val offsetX = (point2.y - lineHeight / 2 * (1 - sinRatio) + minVerticalPadding * sinRatio).toInt()
            ZMLUtil.drawValue(canvas, formattedTargetValue, offsetY.toFloat(), offsetX.toFloat(), 0f, 0f, valuePaint, -1)
        }

        // Draw min max value
        getPointsOnCircleInRect(point1, contentRect, gaugeStartAngle, radius.toFloat())
        getPointsOnCircleInRect(point2, contentRect, gaugeStartAngle, radius.toFloat() * (1 - arcWidthPercent))
        // The min and max labels both use this y, the start angle's outer point, so they share one
        // row.
        val lineYPos1 = max(point1.y, point1.y).toFloat()

        var maxY = lineYPos1
        if (isDrawMinMaxValues) {

            // Draw min value
            valuePaint.typeface = getTextTypeface(minmaxValueTextStyle)
            valuePaint.textSize = ZMLUtil.dpToPx(minmaxValueTextStyle.textSize).toFloat()
            valuePaint.color = minmaxValueTextStyle.textColor

            val minValueY = maxY + minMaxValueTopPadding
            // Each label is centered between the outer and inner edge of the band at its end of
            // the arc.
            ZMLUtil.drawValue(canvas, formatValue(minValue), ((point1.x + point2.x) / 2).toFloat(),
                minValueY, 0.5f, 0f, valuePaint, -1)

            getPointsOnCircleInRect(point1, contentRect, gaugeEndAngle, radius.toFloat())
            getPointsOnCircleInRect(point2, contentRect, gaugeEndAngle, radius * (1 - arcWidthPercent))
            ZMLUtil.drawValue(canvas, getFormattedMaximumValue(maxValue), ((point1.x + point2.x) / 2).toFloat(), minValueY, 0.5f, 0f, valuePaint, -1)

            // maxY now marks the bottom of the min/max row.
            maxY = minValueY + ZMLUtil.getNumericLineHeight(valuePaint)
        }

        // Draw Value
        if (valueGravity != VALUE_GRAVITY_NONE) {
            // Draw Value String
            valuePaint.typeface = getTextTypeface(valueTextStyle)
            valuePaint.textSize = ZMLUtil.dpToPx(valueTextStyle.textSize).toFloat()
            valuePaint.color = valueTextStyle.textColor

            point1.x = contentRect.centerX().toInt()
            point1.y = contentRect.centerY().toInt()

            var yAlignment = 0.5f
            // Bottom gravity puts the value valueTopPadding below the min/max row, or below the
            // start point's y when that row is hidden, with y alignment 0 instead of the centered
            // 0.5.
            if (valueGravity == VALUE_GRAVITY_BOTTOM) {
                point1.y = (maxY + valueTopPadding).toInt()
                yAlignment = 0f
            }

            ZMLUtil.drawValue(canvas, getFormattedProgressValue(progressValue), point1.x.toFloat(), point1.y.toFloat(), 0.5f, yAlignment, valuePaint, -1)
        }
    }

    /**
     * View.getDefaultSize returns the preferred height plus padding only for an UNSPECIFIED spec;
     * AT_MOST and EXACTLY both give the spec size.
     */
    override fun measureGaugeHeight(heightMeasureSpec: Int) : Int {
        return View.getDefaultSize(suggestedGaugeHeight + paddingTop + paddingBottom, heightMeasureSpec)
    }

    /**
     * angleInRad takes degrees on the canvas scale; e.g. 270 with radius 100 gives the point 100px
     * straight above the center.
     */
    private fun getPointsOnCircleInRect(outPoint: Point, rectF: RectF, angleInRad: Float, radius: Float) {
        outPoint.x = (rectF.centerX() + radius * cos(Math.toRadians(angleInRad.toDouble()))).toInt()
        outPoint.y = (rectF.centerY() + radius * sin(Math.toRadians(angleInRad.toDouble()))).toInt()
    }

    /**
     * Fills the band between outerRect and innerRect from startAngle over sweepAngle. A sweep of
     * 360 or more is drawn instead as a stroke on the middle circle, as wide as the band. For
     * that, outerRect is inset and then restored; callers pass contentRect itself, so the restore
     * is needed. Otherwise the path runs the outer arc forward and the inner arc backward,
     * enclosing the band.
     */
    private fun drawArc(canvas: Canvas, paint: Paint, color: Int, startAngle: Float, sweepAngle: Float, outerRect: RectF, innerRect: RectF) {
        if (sweepAngle >= 360) {
            paint.style = Paint.Style.STROKE
            paint.color = color

            val arcWidth = innerRect.left - outerRect.left
            val lineWidth = arcWidth / 2f
            outerRect.inset(lineWidth, lineWidth)
            paint.strokeWidth = arcWidth
            canvas.drawArc(outerRect, startAngle, sweepAngle, true, paint)
            outerRect.inset(-lineWidth, -lineWidth)// Reset back
        } else {
            paint.style = Paint.Style.FILL
            paint.color = color
            mPathBuffer.reset()
            mPathBuffer.arcTo(outerRect, startAngle, sweepAngle)
            if (arcWidthPercent != 1f) {
                mPathBuffer.arcTo(innerRect, startAngle + sweepAngle, -sweepAngle, false)
            }
            canvas.drawPath(mPathBuffer, paint)
        }
    }

    /**
     * Stores the list as given and requests no redraw; the next draw uses it.
     */
    fun setRanges(ranges: List<GaugeRange>?) {
        this.ranges = ranges
    }

    /**
     * Source-only marker for valueGravity with no runtime check, so any Int can be assigned.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ValueGravity

    /**
     * Source-only marker for gaugeType; the setter ignores values outside the four constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CircleGaugeType

    /**
     * Type and gravity constants use distinct values.
     */
    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val TYPE_FOUR = 4

        const val VALUE_GRAVITY_NONE = 11
        const val VALUE_GRAVITY_CENTER = 12
        const val VALUE_GRAVITY_BOTTOM = 13
    }
}
