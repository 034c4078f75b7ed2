/*
 * Builds a list with one CalendarDateModel for each day of the month of the given calendar, from
 * day 1 to the last day, and logs every entry.
 */
package com.zoho.iot.customdateui

import com.zoho.iot.customdateui.model.CalendarDateModel
import com.zoho.iot.utils.Log
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun getDateList(cal: Calendar): ArrayList<CalendarDateModel> {

    val locale = Locale.ENGLISH


    val dateFormat = SimpleDateFormat("MMMM yyyy", locale)
    val calendar = Calendar.getInstance(Locale.ENGLISH)

    val calendarArraylist = ArrayList<Date>()

    val arrayList = ArrayList<CalendarDateModel>()
    val arrCalendarData = ArrayList<CalendarDateModel>()
    val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)

    calendarArraylist.clear()

    // Works on a clone so that moving the day forward never changes the caller's calendar.
    val nextCal = cal.clone() as Calendar
    nextCal[Calendar.DAY_OF_MONTH] = 1

    // Stops once one date per day has been added. For April, the 30 entries run from April 1 to
    // April 30, each keeping cal's time of day.
    while (calendarArraylist.size < daysInMonth) {

        calendarArraylist.add(nextCal.time)

        var date: Date
        date = nextCal.time
        arrCalendarData.add(CalendarDateModel(date))
        nextCal.add(Calendar.DAY_OF_MONTH, 1)


    }

    arrayList.clear()
    arrayList.addAll(arrCalendarData)


    for (dateValue in arrayList){
        Log.e("test date", "${dateValue.calendarDate}  ${dateValue.calendarDay}")
    }


    return arrayList
}
