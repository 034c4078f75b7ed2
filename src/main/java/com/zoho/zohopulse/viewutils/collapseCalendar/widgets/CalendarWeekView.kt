package com.zoho.zohopulse.viewutils.collapseCalendar.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * One row of the collapsible calendar: the seven day cells of a week, side by side with equal
 * widths.
 */
class CalendarWeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        weightSum = 7f
    }
}
