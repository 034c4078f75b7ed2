/*
 * Draws one calendar day cell on a canvas: the day-of-month number, an optional event count
 * beneath it, a pill-shaped highlight for the selected day or today, and a thin separator along
 * the bottom edge. Colors come from a CollapsibleCalendarDateCellProperties given to
 * setProperties. The day and count come from setDay, and the count's fade comes from
 * updateEventCountAlpha, which DateCellAnimator drives. Paint setup and text measuring wait until
 * the first onDraw. Because onDraw reads both lateinit fields, setProperties and setDay must both
 * run before the view is first drawn.
 */
package com.zoho.creator.ui.report.calendarreport.bookings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.View

import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.calendarreport.R
import com.zoho.creator.zml.android.util.ZMLUtil

import java.util.Calendar

class DateCellView(context: Context) : View(context) {

    private val mContext: Context = context
    private var dateTextHeight = 0f
    private var dateTextWidth = 0
    private var eventCountTextHeigth = 0f
    private var dateTextSize = dpToPx(18f)
    private var eventCountTextSize = dpToPx(12f)
    private var cellSeperatorHeight = context.resources.getDimension(R.dimen.collapsible_calendar_divider_height)
    private var eventCountTopMargin = dpToPx(10f)
    private var mEventCount = 0
    /**
     * Setting this writes the 0 to 1 value into the separator drawable on a 0 to 255 scale, so 0.5
     * becomes 127.
     */
    var seperatorAlpha:Float = 1f
        set(value) {
            field = value
            seperatorDrawable.alpha = (seperatorAlpha * 255).toInt()
        }
    var selectedDateBackgroundAlpha:Float = 1f
        set(value) {
            field = value
            selectedDateBackgroundDrawable.alpha = (selectedDateBackgroundAlpha * 255).toInt()
        }

    var isDateSelected = false
    var isToday = false
    var isHighlightSelected = true
    private var isInitialized = false
    private var eventCountAlpha = 1f

    private val dateTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val eventCountTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Created on first use; the alpha setters or setProperties may create these before the first
     * draw.
     */
    private val selectedDateBackgroundDrawable by lazy { getSelectedDateBackground() }
    private val seperatorDrawable by lazy { getSepratorDrawable() }
    private lateinit var properties: CollapsibleCalendarDateCellProperties
    private lateinit var mDay: Calendar

    /**
     * Only the background and separator colors are applied here; the text paints get their colors
     * at draw time.
     */
    fun setProperties(properties: CollapsibleCalendarDateCellProperties) {
        this.properties = properties
        requestInvalidate()
    }

    private fun requestInvalidate() {
        selectedDateBackgroundDrawable.setColor(properties.selectedDateBackgroundColor)
        seperatorDrawable.setColor(properties.cellSeperatorColor)
    }

    /**
     * Runs once from initialize; onDraw later overwrites both paint colors on every frame.
     */
    private fun applyTextProperties() {
        val typefaceManager = TypefaceManager.getInstance()
        dateTextPaint.color = properties.dateTextColor
        dateTextPaint.textSize = dateTextSize
        dateTextPaint.typeface =
            typefaceManager.getTypeface(mContext, ZCCustomTextStyle.SEMI_BOLD)
        dateTextPaint.textAlign = Paint.Align.CENTER

        eventCountTextPaint.color = properties.eventCountTextColor
        eventCountTextPaint.textSize = eventCountTextSize
        eventCountTextPaint.textAlign = Paint.Align.CENTER
        eventCountTextPaint.typeface =
            typefaceManager.getTypeface(mContext, ZCCustomTextStyle.NORMAL)
    }

    private fun initialize() {
        applyTextProperties()
        findTextWidthAndHeight()
        // Both branches use a fully transparent color.
        background = if (ZCBaseUtil.IS_ABOVE_LOLLIPOP) {
            RippleDrawable(
                ColorStateList.valueOf(Color.parseColor("#00000000")),
                null, null
            )
        } else {
            ZCViewUtil.getRoundedSelector(
                Color.parseColor("#00000000"),
                dpToPx(2f).toInt(), null)
        }
    }

    private fun findTextWidthAndHeight() {
        dateTextHeight = ZMLUtil.getLineHeight(dateTextPaint)
        // The sample "22" is measured so every cell gets the same highlight width whatever its
        // date.
        dateTextWidth = ZMLUtil.getLineWidth("22", dateTextPaint)
        eventCountTextHeigth = ZMLUtil.getLineHeight(eventCountTextPaint)
        // The highlight is the date text box padded by 23dp across and 15dp down. At density 2,
        // with text 40px wide and 24px high, that is 86 by 54 px.
        selectedDateBackgroundDrawable.setBounds(
            0,
            0,
            (dateTextWidth + dpToPx(23f)).toInt(),
            (dateTextHeight + (dpToPx(15f)).toInt()).toInt()
        )
    }

    fun setDay(day: Calendar, eventsCount: Int) {
        mDay = day
        // Passes false so the count change and the day change share the single invalidate below.
        setEventsCount(eventsCount, false)
        invalidate()
    }

    fun setEventsCount(eventsCount: Int, invalidate: Boolean) {
        mEventCount = eventsCount
        if (invalidate) {
            invalidate()
        }
    }

    fun updateEventCountAlpha(eventCountAlpha: Float) {
        this.eventCountAlpha = eventCountAlpha
        // While the view is fully transparent the redraw is skipped, but the stored alpha still
        // applies on the next draw.
        if (alpha == 0f) {
            return
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!isInitialized) {
            isInitialized = true
            initialize()
        }
        // Date text and event count are stacked and centered vertically in the cell
        val contentHeight = dateTextHeight + eventCountTextHeigth + eventCountTopMargin
        val xPosition = width * 0.5f
        val yPosition = (height - contentHeight) * 0.5f
        val dateTextYPos = yPosition + dateTextHeight + eventCountTopMargin * 0.5f
        val eventTextYPos = dateTextYPos - eventCountTopMargin * 0.5f
        // The highlight shows for the selected day or for today, but only while
        // isHighlightSelected is true.
        if ((isDateSelected || isToday) && isHighlightSelected) {
            if(properties.seletedDateCustomBackgroundDrawable != null) {
                // A custom drawable is drawn with whatever bounds it already has, without the
                // centering translation below.
                properties.seletedDateCustomBackgroundDrawable?.draw(canvas)
            } else {
                canvas.save()
                // Centers the pill 1dp right of the cell middle, and vertically on the middle of
                // the date line, which is eventTextYPos minus half the date height.
                canvas.translate(xPosition + dpToPx(1f) - (selectedDateBackgroundDrawable.bounds.width() / 2),
                    eventTextYPos
                        - dateTextHeight / 2
                        - (selectedDateBackgroundDrawable.bounds.height() / 2))
                selectedDateBackgroundDrawable.draw(canvas)
                canvas.restore()
            }
        }
        val dateText = mDay.get(Calendar.DATE).toString()
        // The selected-and-highlighted color wins over today's color; today's color applies even
        // when highlighting is off.
        val dateTextColor: Int = if (isDateSelected && isHighlightSelected) {
            properties.selectedDateTextColor
        } else if (isToday) {
            properties.todayDateTextColor
        } else {
            properties.dateTextColor
        }
        dateTextPaint.color = dateTextColor
        ZMLUtil.drawValue(
            canvas, dateText, xPosition, eventTextYPos, 0.5f, 1f,
            dateTextPaint, -1
        )

        if (mEventCount > 0) {
            // The color is reset first so changed properties take effect, then alpha overwrites
            // its alpha channel with the fade value scaled to 0 to 255.
            eventCountTextPaint.color = properties.eventCountTextColor
            eventCountTextPaint.alpha = (eventCountAlpha * 255).toInt()
            ZMLUtil.drawValue(
                canvas, mEventCount.toString(), xPosition + dpToPx(1f), dateTextYPos + eventCountTopMargin*0.5f, 0.5f,
                0f, eventCountTextPaint, -1
            )
        }
        // Bounds are recomputed on each draw so the separator follows size changes, spanning the
        // full width at the bottom.
        seperatorDrawable.setBounds(0, (height - cellSeperatorHeight).toInt(), width, height)
        seperatorDrawable.draw(canvas)
    }

    private fun getSelectedDateBackground(): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.alpha = (selectedDateBackgroundAlpha * 255).toInt()
        // A radius larger than the shape fully rounds its ends, giving a pill.
        gradientDrawable.cornerRadius = Float.MAX_VALUE
        // mutate keeps alpha and color changes on this instance from reaching other drawables that
        // share its state.
        gradientDrawable.mutate()
        return gradientDrawable
    }

    private fun getSepratorDrawable(): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.alpha = (seperatorAlpha * 255).toInt()
        gradientDrawable.mutate()
        return gradientDrawable
    }

    /**
     * Converts dp to pixels using the display density; for example, 10dp at density 2 is 20px.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            mContext.resources.displayMetrics
        )
    }
}
