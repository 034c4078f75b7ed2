/*
 * Holds the colors and optional highlight drawable for a date cell; DateCellView applies the
 * background and separator colors when these are set, and reads the text colors on each draw.
 */
package com.zoho.creator.ui.report.calendarreport.bookings

import android.graphics.Color
import android.graphics.drawable.Drawable

class CollapsibleCalendarDateCellProperties {
    var dateTextColor = Color.BLACK
    var selectedDateTextColor = Color.WHITE
    var todayDateTextColor = Color.BLACK
    var selectedDateBackgroundColor = Color.BLACK
    var eventCountTextColor = Color.parseColor("#888888")
    var cellSeperatorColor = Color.parseColor("#f5f5f7")
    var seletedDateCustomBackgroundDrawable:Drawable? = null
}
