/*
 * Turns a millisecond timestamp into a "YEAR MON DAY" label in the default time zone; tick and
 * limit labels both parse the value's string form.
 */
package com.drararex.view.formatter

import com.drararex.core.components.ZAxis
import java.util.Calendar
import java.util.GregorianCalendar

class TimeScaleFormatter {

    var month = arrayOf("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC")

    fun getFormattedValue(value : Double):String{

        var timeStamp = value.toLong()

        var cal = GregorianCalendar()

        cal.timeInMillis = timeStamp


        // Calendar.MONTH is zero-based, so 0 maps to "JAN".
        return "${cal.get(Calendar.YEAR)} ${month[cal.get(Calendar.MONTH)]} ${cal.get(Calendar.DAY_OF_MONTH)}"
    }

    fun formatTick(axis: ZAxis, value: Any): String {
        return getFormattedValue(value.toString().toDouble())
    }

    fun formatLimitLabel(axis: ZAxis, value: Any): String {
        return getFormattedValue(value.toString().toDouble());
    }
}
