/*
 * Copies time-format settings from a loosely typed map onto date settings objects: week start day,
 * fiscal start month, UTC flag, fiscal year prefix and format, and week mode. The ZDBDate overload
 * applies each present key to one ZDBDate and returns it. The DateTimeFormatter overload applies
 * the map to the ZDBDate of the main format, then of the axis, data-label and threshold formats,
 * and finally to the formatter's own fields. A missing or unparseable key leaves its field as it
 * was.
 */
package com.drararex.core.jsonparser.formatter

import com.drararex.core.formatter.DateTimeFormatter
import com.drararex.core.formatter.TimeFormats
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.utils.ZDBDate
import com.drararex.core.utils.ZDBFiscalYearFormat
import com.drararex.core.utils.ZDBWeekMode
import com.drararex.core.utils.ZDBWeekdays

object FormatterHelperFunction {
    fun constructTimeFormatObject(timeFormat: Map<*, *>, dateTimeFormatter: DateTimeFormatter) {
        // The main format must be a TimeFormats, because the as-cast throws ClassCastException for
        // any other type; the same holds for the three secondary formats below.
        constructTimeFormatObject(timeFormat, (dateTimeFormatter.format as TimeFormats).zdbDate)
        // A secondary format is updated only when it compares unequal to the main one, so a format
        // equal to it is not written a second time.
        if (dateTimeFormatter.axisFormat != dateTimeFormatter.format) {
            constructTimeFormatObject(timeFormat, (dateTimeFormatter.axisFormat as TimeFormats).zdbDate)
        }
        if (dateTimeFormatter.dataLabelsFormat != dateTimeFormatter.format) {
            constructTimeFormatObject(timeFormat, (dateTimeFormatter.dataLabelsFormat as TimeFormats).zdbDate)
        }
        if (dateTimeFormatter.thresholdformat != dateTimeFormatter.format) {
            constructTimeFormatObject(timeFormat, (dateTimeFormatter.thresholdformat as TimeFormats).zdbDate)
        }
        // The value goes through toString, so Int 3 and String "3" both give Wednesday. A value of
        // 3.0 gives "3.0", fails to parse and leaves the day unchanged, while a parsed integer
        // outside 0..6, such as 9, falls back to Sunday.
        timeFormat["startWeekDay"].toString().toIntOrNull()?.let {
            when (it) {
                0 -> dateTimeFormatter.startWeekDay = ZDBWeekdays.Sunday
                1 -> dateTimeFormatter.startWeekDay = ZDBWeekdays.Monday
                2 -> dateTimeFormatter.startWeekDay = ZDBWeekdays.Tuesday
                3 -> dateTimeFormatter.startWeekDay = ZDBWeekdays.Wednesday
                4 -> dateTimeFormatter.startWeekDay = ZDBWeekdays.Thursday
                5 -> dateTimeFormatter.startWeekDay = ZDBWeekdays.Friday
                6 -> dateTimeFormatter.startWeekDay = ZDBWeekdays.Saturday
                else -> dateTimeFormatter.startWeekDay = ZDBWeekdays.Sunday
            }
        }
        // Copied with no range check.
        timeFormat["startMonth"].toString().toIntOrNull()?.let { dateTimeFormatter.startMonth = it }
        (timeFormat["useUTC"] as? Boolean)?.let {
            dateTimeFormatter.useUTC(it)
        }
        (timeFormat["fypreFix"] as? String)?.let {
            dateTimeFormatter.fiscalYearPrefix = it
        }
        // Integers other than 0, 1 and 2 leave the fiscal year format unchanged; likewise weekMode
        // below accepts only 1 and 2.
        timeFormat["fyFormat"].toString().toIntOrNull()?.let {
            when (it) {
                0 -> dateTimeFormatter.fiscalYearFormat = ZDBFiscalYearFormat.StartYear
                1 -> dateTimeFormatter.fiscalYearFormat = ZDBFiscalYearFormat.EndYear
                2 -> dateTimeFormatter.fiscalYearFormat = ZDBFiscalYearFormat.Range
            }
        }
        timeFormat["weekMode"].toString().toIntOrNull()?.let {
            when (it) {
                1 -> dateTimeFormatter.weekMode = ZDBWeekMode.ISO8601
                2 -> dateTimeFormatter.weekMode = ZDBWeekMode.StartOnFirstDay
            }
        }

    }

    /**
     * With no ZDBDate given, a new one is created; either way the same instance is changed in
     * place and returned.
     */
    fun constructTimeFormatObject(timeFormat: Map<*, *>, zdbDate: ZDBDate = ZDBDate()): ZDBDate{
        timeFormat["startWeekDay"].toString().toIntOrNull()?.let {
            when (it) {
                0 -> zdbDate.weekStartDay = ZDBWeekdays.Sunday
                1 -> zdbDate.weekStartDay = ZDBWeekdays.Monday
                2 -> zdbDate.weekStartDay = ZDBWeekdays.Tuesday
                3 -> zdbDate.weekStartDay = ZDBWeekdays.Wednesday
                4 -> zdbDate.weekStartDay = ZDBWeekdays.Thursday
                5 -> zdbDate.weekStartDay = ZDBWeekdays.Friday
                6 -> zdbDate.weekStartDay = ZDBWeekdays.Saturday
                else -> zdbDate.weekStartDay = ZDBWeekdays.Sunday
            }
        }
        timeFormat["startMonth"].toString().toIntOrNull()?.let { zdbDate.fiscalMonth = it }
        (timeFormat["useUTC"] as? Boolean)?.let {
            zdbDate.useUTC = it
        }
        (timeFormat["fypreFix"] as? String)?.let {
            zdbDate.fiscalYearPrefix = it
        }
        timeFormat["fyFormat"].toString().toIntOrNull()?.let {
            when (it) {
                0 -> zdbDate.fiscalYearFormat = ZDBFiscalYearFormat.StartYear
                1 -> zdbDate.fiscalYearFormat = ZDBFiscalYearFormat.EndYear
                2 -> zdbDate.fiscalYearFormat = ZDBFiscalYearFormat.Range
            }
        }
        timeFormat["weekMode"].toString().toIntOrNull()?.let {
            when (it) {
                1 -> zdbDate.weekMode = ZDBWeekMode.ISO8601
                2 -> zdbDate.weekMode = ZDBWeekMode.StartOnFirstDay
            }
        }
        return zdbDate
    }
}
