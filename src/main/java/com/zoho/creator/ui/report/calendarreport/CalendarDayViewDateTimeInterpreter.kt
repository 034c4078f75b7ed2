/*
 * Builds the labels the week view asks for: each day column gets an upper-cased weekday followed
 * by month/day, and each hour gets a 12-hour clock label.
 */
package com.zoho.creator.ui.report.calendarreport

import com.alamkanak.weekview.DateTimeInterpreter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarDayViewDateTimeInterpreter(val shortDate : Boolean) : DateTimeInterpreter{
  override fun interpretDate(date: Calendar): String {
    val weekdayFormatter = SimpleDateFormat("EEE", Locale.getDefault())
    val dateFormat = SimpleDateFormat(" M/d", Locale.getDefault())
    var day = weekdayFormatter.format(date.time)
    if(shortDate){
      // With shortDate only the first character of the weekday is kept, so "Tue" becomes "T" and
      // the result reads like "T 3/5".
      day = day[0].toString()
    }
    return day.uppercase(Locale.ROOT)+dateFormat.format(date.time)
  }

  override fun interpretTime(hour: Int): String {
    // 13 gives "1 PM", 12 stays "12 PM" and 0 becomes "12 AM".
    return when {
      hour > 12 -> {
        "${hour - 12} PM"
      }
      hour == 12 -> {
        "12 PM"
      }
      hour == 0 -> {
        "12 AM"
      }
      else -> {
        "$hour AM"
      }
    }
  }
}
