/*
 * Base for a custom gauge view that holds a value range, progress, target, colours and text
 * styles, and gives subclasses measuring, an entry animation, tap handling with a tooltip and
 * value formatting. Subclasses supply the gauge height and the tap reaction, and do their drawing
 * with the shared paints, contentRect and animatorPhaseValue. Touches go from onTouchEvent through
 * the gesture detector to onTouchActionDown and onSingleTapUpEvent. A subclass sets
 * highlightValueString and the highlight point, then calls drawHighlighter. Losing focus clears
 * the tooltip. Typefaces come from typefaceProvider when it returns one, and from TypefaceManager
 * otherwise.
 */
package com.zoho.creator.zml.android.ui.gauge

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateInterpolator

import androidx.core.view.GestureDetectorCompat

import com.github.mikephil.charting.components.TooltipMarker
import com.zoho.creator.zml.android.interfaces.TypefaceProvider
import com.zoho.creator.zml.android.model.FontFamily
import com.zoho.creator.zml.android.model.FontInfo
import com.zoho.creator.zml.android.model.FontStyle
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.util.TypefaceManager
import com.zoho.creator.zml.android.util.ZMLUtil

import java.text.DecimalFormat

import kotlin.annotation.AnnotationRetention
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * The view registers itself as its own focus listener in init, so focus loss reaches
 * onFocusChange.
 */
abstract class AbstractGaugeView : View, View.OnFocusChangeListener {
    var isDrawMinMaxValues = false
    var isDrawTargetValue = false

    protected var radius = 0
    private var animationTime = 550

    var nonFilledColor = Color.parseColor("#f0f0f0")
    var filledColor = Color.parseColor("#db3236")
    var minValue = 0.0
    open var maxValue = 100.0
    /**
     * These initializers run once at construction, so both start at 0.0. Changing minValue later
     * does not move targetValue or progressValue.
     */
    var targetValue = minValue
    open var progressValue = targetValue
    var valueTextStyle: TextStyle = TextStyle()
    var minmaxValueTextStyle = TextStyle()
    var targetValueTextStyle = TextStyle()
    var targetMarkerColor = Color.parseColor("#dfdfdf")
    var targetMarkerLineWidth = ZMLUtil.dpToPx(1f)
    var formattedMaxValue = ""
    var formattedTargetValue = ""

    private val stringBuilder = StringBuilder()

    protected lateinit var mContext: Context
    protected val contentRect = RectF(0f, 0f, 0f, 0f)
    protected var contentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected var valuePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Values outside (0, 1] are silently ignored. For example, 0 or 1.5 leaves the previous width
     * fraction in place.
     */
    protected var arcWidthPercent = DEFAULT_ARC_WIDTH
        set(value) {
            if (value > 0 && value <= 1)
                field = value
        }

    /**
     * ObjectAnimator writes this by the property name "animatorPhaseValue" through its generated
     * setter, so renaming it breaks the animation. It starts at 1, so a gauge that is never
     * animated draws fully.
     */
    var animatorPhaseValue = 1f
    private val highlightPoint = PointF()
    private lateinit var highlighter: TooltipMarker
    protected var highlightValueString: String? = null
    var indicator: BaseIndicator? = null
    protected var extraTextPaint: TextPaint? = null
    var displayName = ""
    var formattedProgressValue = ""
    private val decimalFormat = DecimalFormat("0.#")
    @GaugeValueFormatType
    var valueFormatType: Int =
        DEFAULT_FORMAT
    private var mGestureDetector: GestureDetectorCompat? = null

    private val mGestureListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return onSingleTapUpEvent(e)
            }

            override fun onDown(e: MotionEvent): Boolean {
                return onTouchActionDown(e)
            }
        }

    var typefaceProvider: TypefaceProvider? = null
        set(value) {
            field = value
            highlighter.setTextTypeface(getTextTypeface(FontInfo(FontFamily.DEFAULT, FontStyle.REGULAR)))
        }

    protected abstract fun measureGaugeHeight(heightMeasureSpec: Int): Int

    protected abstract fun onSingleTapUpEvent(e: MotionEvent): Boolean

    open fun onTouchActionDown(e: MotionEvent): Boolean {
        return false
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class GaugeValueFormatType;

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        highlighter = TooltipMarker(this)
        highlighter.setTextOffsets(10, 10, 10, 6)
        highlighter.setTextSize(13f)
        highlighter.setArrowHeight(ZMLUtil.dpToPx(8f))
        highlighter.setTooltipColor(Color.parseColor("#D0000000"))
        // Focusable in touch mode lets a tap give the view focus, so focusing another view later
        // dismisses the tooltip.
        isFocusable = true
        isFocusableInTouchMode = true
        onFocusChangeListener = this
        mGestureDetector = GestureDetectorCompat(context, mGestureListener)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the standard default sizing, while height is left entirely to the
        // subclass.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), measureGaugeHeight(heightMeasureSpec))
    }

    protected open fun drawValues(canvas: Canvas) {}

    fun animateValue() {
        startDrawAnimation()
    }

    private fun startDrawAnimation() {
        // The ratio is clamped to [0, 1]. If maxValue is 0, the ratio is NaN or infinite; NaN
        // fails every comparison below and lands in the last branch.
        val factor = Math.max(0f, Math.min(1f, (progressValue / maxValue).toFloat()))
        // Smaller progress values get a shorter animation
        val startTime: Double
        // With animationTime 550, a factor of 0.8 gives 440 ms, 0.5 gives 330 ms and 0.1 gives
        // 247.5, which becomes 247 ms after toLong.
        startTime = if (factor > 0.6f) {
            (factor * animationTime).toDouble()
        } else if (factor > 0.45f) {
            animationTime * 0.6
        } else if (factor > 0.3f) {
            animationTime * 0.55
        } else if (factor > 0.15f) {
            animationTime * 0.5
        } else {
            animationTime * 0.45
        }

        // Each frame sets animatorPhaseValue from 0 to 1 and invalidates, so subclass drawing can
        // scale its fill by the phase.
        val animator = ObjectAnimator.ofFloat(this, "animatorPhaseValue", 0f, 1f)
        animator.interpolator = AccelerateInterpolator(1.5f)
        animator.duration = startTime.toLong()
        animator.addUpdateListener { invalidate() }
        animator.start()
    }

    fun setCornerRadius(cornerRadius: Int) {
        if (cornerRadius > 0) {
            val viewOutlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // An oval outline is used only for a square view whose radius is exactly half
                    // its width. Any other positive radius gives a rounded rectangle.
                    if (cornerRadius == width / 2 && width == height) {
                        outline.setOval(0, 0, view.width, view.height)
                        return
                    } else if (cornerRadius > 0) {
                        outline.setRoundRect(
                            0,
                            0,
                            view.width,
                            view.height,
                            cornerRadius.toFloat()
                        )
                        return
                    }
                    outline.setRect(0, 0, view.width, view.height)
                }
            }
            clipToOutline = true
            outlineProvider = viewOutlineProvider
        } else {
            // A zero or negative radius restores the plain bounds outline.
            outlineProvider = ViewOutlineProvider.BOUNDS
        }
    }

    fun formatValue(value: Double): String {
        val longVal = value.toLong()
        // Whole numbers print without decimals. For example, 42.0 in percentage format gives "42%"
        // and 1500.0 in thousands format gives "1.50k". String.format follows the default locale,
        // so the decimal separator can differ.
        return if (value == longVal.toDouble()) {
            when (valueFormatType) {
                PERCENTAGE_FORMAT -> String.format("%d", longVal) + "%"
                THOUSANDS_FORMAT -> String.format("%.2f", value / 1000) + "k"
                else -> String.format("%d", longVal)
            }
        } else {
            when (valueFormatType) {
                PERCENTAGE_FORMAT -> String.format("%.2f", value) + "%"
                THOUSANDS_FORMAT -> String.format("%.2f", value / 1000) + "k"
                else -> String.format("%.2f", value)
            }
        }
    }

    protected fun setHighlightPoint(x: Float, y: Float) {
        highlightPoint.x = x
        highlightPoint.y = y
    }

    protected fun drawHighlighter(canvas: Canvas) {
        // With no tooltip text, nothing is drawn.
        if (highlightValueString == null || highlightValueString!!.isEmpty()) {
            return
        }

        highlighter.setTooltipText(highlightValueString)
        // The marker is refreshed with no entry or highlight before drawing at the stored point.
        highlighter.refreshContent(null, null)
        highlighter.draw(canvas, highlightPoint.x, highlightPoint.y)
    }

    /**
     * value must not be null, since both branches force-unwrap it. For example, displayName
     * "Sales" with progress 72.456 and no preformatted text gives "Sales : 72.5". The shared
     * builder is cleared first, because it is reused across calls.
     */
    protected fun getValueString(value: Double?, isProgressValue: Boolean): String {
        stringBuilder.setLength(0)
        if (isProgressValue) {
            stringBuilder.append(displayName)
            stringBuilder.append(" : ")
            stringBuilder.append(getFormattedProgressValue(value!!))
        } else {
            stringBuilder.append("Range : ")
            stringBuilder.append(getTrimmedDoubleValue(value!!))
        }
        return stringBuilder.toString()
    }

    private fun getTrimmedDoubleValue(value: Double): String {
        // The value is rounded to two decimals first, and then the "0.#" pattern keeps at most
        // one.
        return decimalFormat.format(getRoundedDoubleValue(value, 2))
    }

    private fun getRoundedDoubleValue(value: Double, precision: Int): Double {
        // For precision 2 the factor is 100, so 3.14159 rounds to 3.14 and the "0.#" format then
        // shows "3.1"; roundToLong limits the product to the Long range.
        val multiplicationFactor = 10.0.pow(precision.toDouble()).toInt().toDouble()
        return (value * multiplicationFactor).roundToLong() / multiplicationFactor
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mGestureDetector != null) {
            mGestureDetector!!.onTouchEvent(event)
        }
        // The view always claims the event, so it receives the whole gesture even when
        // onTouchActionDown returns false.
        return true
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            dismissHighlighter()
        }
    }

    protected fun dismissHighlighter() {
        // Redraw happens only when a tooltip was actually showing.
        if (highlightValueString == null || highlightValueString!!.isEmpty()) {
            return
        }
        highlightValueString = null
        invalidate()
    }

    protected fun getFormattedMaximumValue(maxVal: Double): String {
        // A non-empty preformatted string wins over the trimmed number, and the same rule applies
        // to target and progress below.
        return if (formattedMaxValue.isEmpty()) getTrimmedDoubleValue(maxVal) else formattedMaxValue
    }

    protected fun getFormattedTargetValue(targetVal: Double): String {
        return if (formattedTargetValue.isEmpty()) getTrimmedDoubleValue(targetVal) else formattedTargetValue
    }

    protected fun getFormattedProgressValue(progVal: Double): String {
        return if (formattedProgressValue.isEmpty()) getTrimmedDoubleValue(progVal) else formattedProgressValue
    }

    /**
     * This only affects animations started afterwards; a running animator keeps its duration.
     */
    protected fun setAnimationTime(animationTime: Int) {
        this.animationTime = animationTime
    }

    protected fun getTextTypeface(textStyle: TextStyle): Typeface {
        return getTextTypeface(textStyle.fontInfo)
    }

    private fun getTextTypeface(fontInfo: FontInfo): Typeface {
        var tf: Typeface? = null
        // A provider returning null falls through to TypefaceManager, as does having no provider
        // at all.
        if (typefaceProvider != null) {
            tf = typefaceProvider!!.getTextTypeface(mContext, fontInfo)
        }
        return tf ?: TypefaceManager.getTypeface(mContext, fontInfo)
    }

    companion object {
        /**
         * formatValue compares valueFormatType against these. Any other number, including
         * DEFAULT_FORMAT, gets the plain format.
         */
        const val DEFAULT_FORMAT = 0
        const val DEFAULT_ARC_WIDTH = 0.3f
        const val PERCENTAGE_FORMAT = 100
        const val THOUSANDS_FORMAT = 1000
    }
}
