/*
 * Wraps one mutable instant and derives calendar, week and fiscal labels from it for tick text.
 * setTimestamp or the day, month, year and week setters move the instant. Every getter then reads
 * it through one shared formatter, whose pattern each call overwrites, in the time zone chosen by
 * useUTC. Fiscal values anchor on the first day of month fiscalMonth + 1, found by
 * setStartMonthDateVal, and weeks are counted from the week holding that day, starting on
 * weekStartDay. getTimeString sets the instant and then picks one label by tick type.
 */
package com.drararex.core.utils

import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.atTime
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class ZDBDate()
{
    /**
     * The instant every getter reads; it starts at the current time and changes only through
     * setTimestamp or the day, month, year and week setters.
     */
    private var dateRef: Instant = Clock.System.now()
    /**
     * Shared by most getters; each call applies its own pattern before formatting, so the pattern
     * left by an earlier call does not affect the result, and the useUTC setter keeps its time
     * zone equal to timeZone.
     */
    private var formatter: CustomSimpleDateFormat = CustomSimpleDateFormat("dd-MM-yyyy")
    /**
     * Raw millisecond value as text, returned unchanged by toolfullDateformat.
     */
    private var originaltimestamp = ""
    private var unixTime: Double = 0.0
    /**
     * Zone used for all calendar arithmetic and local date conversions; useUTC switches it between
     * UTC and the system zone.
     */
    private var timeZone: TimeZone = TimeZone.currentSystemDefault()

    private var weekStartDayInt: Int = 0

    var weekStartDay: ZDBWeekdays = ZDBWeekdays.Sunday
        set(value) {
            field = value
            weekStartDayInt = value.day
        }

    var weekMode: ZDBWeekMode = ZDBWeekMode.ISO8601

    var fiscalYearPrefix: String = "FY"
    /**
     * Zero-based index of the month that starts the fiscal year: 0 means January, 3 means April.
     */
    var fiscalMonth: Int = 0

    var useUTC: Boolean = false
        set(value) {
            // Acts only on a real change, replacing the zone and pushing it into the shared
            // formatter so arithmetic and formatting use the same zone.
            if (field != value) {
                field = value
                timeZone = if (value) TimeZone.UTC else TimeZone.currentSystemDefault()
                formatter.setTimeZone(timeZone)
            }
        }

    init {
        weekStartDay = ZDBWeekdays.Sunday
        weekMode = ZDBWeekMode.ISO8601
        fiscalYearPrefix = "FY"
        useUTC = false
    }

    /**
     * Takes epoch milliseconds; all getters work from dateRef, so this sets what every later label
     * shows.
     */
    fun setTimestamp(unixTimestamp: Long) {
        dateRef = Instant.fromEpochMilliseconds(unixTimestamp)
        originaltimestamp = unixTimestamp.toString()
        unixTime = unixTimestamp.toDouble()
    }

    // Day of month (1-31)

    var day: Int
        get() {
            formatter.applyPattern("dd")
            return formatter.format(dateRef)?.toIntOrNull() ?: 0
        }
        set(value) {
            // Moves by the difference in calendar days within timeZone, e.g. day 10 set to 25 adds
            // 15 days; a value past the month end rolls into the next month.
            if (day == value) return
            val diff = value - day
            dateRef = dateRef.plus(diff, DateTimeUnit.DAY, timeZone)
        }

    // Month (1-12)

    var month: Int
        get() {
            formatter.applyPattern("MM")
            return formatter.format(dateRef)?.toIntOrNull() ?: 0
        }
        set(value) {
            if (month == value) return
            // Shifts by whole months, e.g. from November (11) to 2 moves back 9 months within the
            // same year.
            val diff = value - month
            dateRef = dateRef.plus(diff, DateTimeUnit.MONTH, timeZone)
        }

    // Full year (e.g., 2023)

    var year: Int
        get() {
            if (weekMode == ZDBWeekMode.ISO8601) {
                // The calendar year is used here. Week labels take the week-based year from
                // getWeekYear.
                formatter.applyPattern("yyyy")
            } else {
                formatter.applyPattern("yyyy")
            }
            return formatter.format(dateRef)?.toIntOrNull() ?: 0
        }
        set(value) {
            if (year == value) return
            // Shifts by whole years in timeZone, keeping month and day where the calendar allows.
            val diff = value - year
            dateRef = dateRef.plus(diff, DateTimeUnit.YEAR, timeZone)
        }

    /**
     * Gives the year shown beside a week label: in ISO8601 mode week "01" is formatted with the
     * YYYY pattern and every other case with yyyy; 0 if the text is not a number.
     */
    fun getWeekYear(week: String): Int {
        if (weekMode == ZDBWeekMode.ISO8601) {
            if (week == "01") {
                formatter.applyPattern("YYYY")
            } else {
                formatter.applyPattern("yyyy")
            }
        } else {
            formatter.applyPattern("yyyy")
        }
        return formatter.format(dateRef)?.toIntOrNull() ?: 0
    }

    // Week of year

    var week: Int
        get() {
            // Week number from the ww pattern; 0 if formatting gives null or non-numeric text.
            formatter.applyPattern("ww")
            return formatter.format(dateRef)?.toIntOrNull() ?: 0
        }
        set(value) {
            // Adds the week difference, e.g. week 5 set to 8 moves forward 21 days.
            if (week == value) return
            val diff = value - week
            dateRef = dateRef.plus(diff, DateTimeUnit.WEEK, timeZone)
        }

    // Day of week as a number
    val weekday: Int
        get() {
            // Converted to a local date in timeZone first, so the weekday matches the zone used
            // for formatting.
            val dateValue = dateRef.toLocalDateTime(timeZone).date
            return with(ReportHelperFunctions) { dateValue.dayOfWeek.toInt }
        }

    // Formats the current date with the given pattern
    fun formater(format: String): String {
        formatter.applyPattern(format)
        return formatter.format(dateRef)
    }

    // Custom function to get month name (full or short)
    fun monthName(format: ZDBMonthFormat = ZDBMonthFormat.Full): String {
        formatter.applyPattern(format.value)
        return formatter.format(dateRef)
    }

    /**
     * Hour, minute and second are returned as formatter text, with a fixed placeholder when
     * formatting gives null.
     */
    val hour: String
        get() {
            formatter.applyPattern("HH")
            return formatter.format(dateRef) ?: "UNKNOWN HOUR"
        }
    val minute: String
        get() {
            formatter.applyPattern("mm")
            return formatter.format(dateRef) ?: "UNKNOWN MINUTE"
        }
    val second: String
        get() {
            formatter.applyPattern("ss")
            return formatter.format(dateRef) ?: "UNKNOWN SECOND"
        }

    var fiscalYearFormat: ZDBFiscalYearFormat = ZDBFiscalYearFormat.StartYear

    /**
     * Builds the label with no space between prefix and years, e.g. prefix FY and start 2024 give
     * FY2024, FY2025 or FY2024-2025.
     */
    fun fiscalYear(yearFormat: ZDBFiscalYearFormat): String {
        val startYear = fiscalStartYear()
        val endYear = fiscalEndYear()
        return when (yearFormat) {
            ZDBFiscalYearFormat.StartYear -> this.fiscalYearPrefix + startYear
            ZDBFiscalYearFormat.EndYear -> this.fiscalYearPrefix + endYear
            ZDBFiscalYearFormat.Range -> "$fiscalYearPrefix$startYear-$endYear"
        }
    }

    val quarter: Int
        get() {
            // month is 1-based and fiscalMonth is zero-based, so month - 1 is compared with it.
            // With fiscalMonth 0 every month counts from January.
            val fiscalMonthIndex = if (month - 1 >= fiscalMonth) {
                month - 1 - fiscalMonth
            } else {
                // Wraps months before the fiscal start month into 0..11. Example: fiscalMonth 4,
                // month 2 gives index 9, so quarter 4.
                month - 1 - fiscalMonth + 12
            }
            // Three fiscal months make a quarter: indexes 0-2 are Q1 and 9-11 are Q4, e.g.
            // fiscalMonth 3 with July (index 3) gives quarter 2.
            val quarter = (fiscalMonthIndex / 3) + 1
            return quarter
        }

    // Day name (full or short)
    fun weekdayName(format: ZDBWeekdayFormat = ZDBWeekdayFormat.Full): String {
        formatter.applyPattern(format.value)
        return formatter.format(dateRef) ?: "UNKNOWN DAY"
    }

    // Getter for quarter name (QN where N is the quarter number)
    fun quarterName(): String {
        return "Q${quarter}"
    }

    /**
     * Both fiscal years come from fiscalYear(), so the end year is always the start year plus one.
     */
    fun fiscalStartYear(): Int {
        return fiscalYear()
    }

    fun fiscalEndYear(): Int {
        return fiscalYear() + 1
    }

    // Year in which the fiscal year of the current date starts
    fun fiscalYear(): Int {
        // Anchors on the first day of the fiscal month at or before dateRef, then formats that
        // day's year with YYYY; 0 if the text is not a number.
        val startdate = setStartMonthDateVal(dateRef)
        formatter.applyPattern("YYYY")
        return formatter.format(startdate)?.toIntOrNull() ?: 0
    }

    fun absMonth(): String {
        // Format the Instant to "yyyyMM" for absolute month
        formatter.applyPattern("yyyyMM")
        return formatter.format(dateRef)
    }

    fun absWeek(): Int {
        // Week of the calendar year, or of the fiscal year when a fiscal month is set
        if (fiscalMonth == 0) return this.weekOfYear
        else return this.weekOfFiscalYear
    }

    /**
     * The year part is the calendar year when fiscalMonth is 0, else the fiscal label from
     * fiscalYearFormat; the week part is always weekOfFiscalYear, e.g. "2024 W7".
     */
    fun absWeekShort(): String {
        val year = year.toString()
        val fiscalYear = if (fiscalMonth != 0) fiscalYear(fiscalYearFormat) else year
        return "$fiscalYear W${this.weekOfFiscalYear}"
    }

    fun absWeekLong(): String {
        val year = year.toString()
        val fiscalYear = if (fiscalMonth != 0) fiscalYear(fiscalYearFormat) else year
        return "$fiscalYear Week${this.weekOfFiscalYear}"
    }

    /**
     * In StartOnFirstDay mode the formatter's week is raised by one when isFirstDayInFirstWeek
     * reports that the fiscal start day lies outside the first week.
     */
    val weekOfYear: Int
        get() {
            return when (weekMode) {
                ZDBWeekMode.ISO8601 -> week
                ZDBWeekMode.StartOnFirstDay -> if (isFirstDayInFirstWeek()) week else week + 1
            }
        }

    /**
     * Parses the fiscal start date from text and reports whether that day lies at most three days
     * after weekStartDay; returns false if parsing fails.
     */
    fun isFirstDayInFirstWeek(): Boolean {
        // Get the day of the week of the first day of the fiscal year
        val firstDayOfYear = "${fiscalStartYear()}/${fiscalMonth + 1}/01"
        val simpleDateFormat = CustomSimpleDateFormat("YYYY/M/dd")
        simpleDateFormat.setTimeZone(timeZone)
        val date = simpleDateFormat.parse(firstDayOfYear) ?: return false
        val dayOfWeek = with(ReportHelperFunctions) { date.toLocalDateTime(timeZone).dayOfWeek.toInt }

        if (dayOfWeek == weekStartDay.day) {
            return true
        }

        // Wraps the weekday gap into 0..6: a first day numbered 2 with a start day numbered 6
        // gives -4, then 3, which still counts as the first week.
        val diff = dayOfWeek - weekStartDay.day
        val daysDifference = if (diff < 0) diff + 7 else diff

        return daysDifference <= 3
    }

    val weekOfFiscalYear: Int
        get() {
            val firstWeek = firstWeekOfFiscalYear
            val currentWeek = weekOfYear
            // Counts weeks from the fiscal year's first week: first 14 and current 20 give 7; a
            // smaller current week wraps past the year end, e.g. 52 weeks, first 14 and current 3
            // give 52 + 3 - 14 + 1 = 42; equal weeks give 1.
            return if (currentWeek > firstWeek) {
                currentWeek - firstWeek + 1
            } else if (firstWeek > currentWeek) {
                val simpleDateFormat = CustomSimpleDateFormat("YYYY/M/dd")
                val yearOfCurrentDate = fiscalStartYear()
                val startOfYear = LocalDate(yearOfCurrentDate, 1, 1)
                val endOfYear = LocalDate(yearOfCurrentDate, 12, 31)
                weeksInYear(endOfYear) + currentWeek - firstWeek + 1
            } else {
                1
            }
        }

    /**
     * Counts weekly steps from startDate while it is still on or before endDate: equal dates give
     * 1, and a start after the end gives 0.
     */
    private fun calculateWeeksInYear(startDate: LocalDate, endDate: LocalDate): Int {
        var startDate = startDate
        var weekCount = 0
        while (startDate <= endDate) {
            weekCount++
            startDate = startDate.plus(1, DateTimeUnit.WEEK)
        }
        return weekCount
    }

    // Week number of the last week that belongs to the calendar year ending on endDate
    private fun weeksInYear(endDate: LocalDate): Int {
        val weekFormat = CustomSimpleDateFormat("w")
        weekFormat.setTimeZone(timeZone)
        var lastWeek = weekFormat.format(endDate.atStartOfDayIn(timeZone))?.toIntOrNull() ?: 0
        // If the formatter places December 31 in week 1, the week of the date seven days earlier
        // is used as the last week instead.
        if (lastWeek == 1) {
            lastWeek = weekFormat.format(endDate.minus(1, DateTimeUnit.WEEK).atStartOfDayIn(timeZone))?.toIntOrNull() ?: 0
        }
        return lastWeek
    }

    val firstWeekOfFiscalYear: Int
        get() {
            val year = fiscalStartYear()
            return getFirstWeekOfFiscalYearFor(year)
        }

    /**
     * Parses the first day of month fiscalMonth + 1 in the given year and reads its week number;
     * returns 0 if parsing fails, and in StartOnFirstDay mode adds one when that day is outside
     * the first week, matching weekOfYear.
     */
    fun getFirstWeekOfFiscalYearFor(year: Int): Int {
            // The first day of the fiscal start month in the given year
            val firstWeekDate = "$year/${fiscalMonth + 1}/01"
            val simpleDateFormat = CustomSimpleDateFormat("YYYY/M/dd")
            simpleDateFormat.setTimeZone(timeZone)
            val date = simpleDateFormat.parse(firstWeekDate) ?: return 0

            simpleDateFormat.applyPattern("w") // Getting the week number
            var startWeek = simpleDateFormat.format(date)?.toIntOrNull() ?: 0

            return if(weekMode == ZDBWeekMode.ISO8601 || isFirstDayInFirstWeek()) {
                startWeek
            } else {
                ++startWeek
            }
    }

    fun absYearformat(): String {
        // The plain calendar year is used only with a January fiscal start and Sunday weeks; any
        // other setup gets the prefixed fiscal label.
        if (!(fiscalMonth == 0 && weekStartDay == ZDBWeekdays.Sunday)) {
            when {
                fiscalYearFormat == ZDBFiscalYearFormat.StartYear -> {
                    val startYear = fiscalStartYear()
                    return "$fiscalYearPrefix $startYear"
                }

                fiscalYearFormat == ZDBFiscalYearFormat.EndYear -> {
                    val endYear = fiscalEndYear()
                    return "$fiscalYearPrefix $endYear"
                }

                fiscalYearFormat == ZDBFiscalYearFormat.Range -> {
                    val endYear = fiscalEndYear()
                    val endYearString = endYear.toString()
                    // Keeps the end year from its third character on, e.g. 2025 becomes 25, giving
                    // FY 2024 - 25.
                    val request = endYearString.subSequence(2, endYearString.length)
                    val startYear = fiscalStartYear()
                    return "$fiscalYearPrefix $startYear - $request"
                }

                else -> return ""
            }
        } else {
            return year.toString()
        }
    }

    /**
     * Same fiscal labels as absYearformat, but with January start and Sunday weeks the year comes
     * from getWeekYear for the given week text.
     */
    fun weekYearformat(week: String): String {
        if (!(fiscalMonth == 0 && weekStartDay == ZDBWeekdays.Sunday)) {
            when {
                fiscalYearFormat == ZDBFiscalYearFormat.StartYear -> {
                    val startYear = fiscalStartYear()
                    return "$fiscalYearPrefix $startYear"
                }

                fiscalYearFormat == ZDBFiscalYearFormat.EndYear -> {
                    val endYear = fiscalEndYear()
                    return "$fiscalYearPrefix $endYear"
                }

                fiscalYearFormat == ZDBFiscalYearFormat.Range -> {
                    val endYear = fiscalEndYear()
                    val endYearString = endYear.toString()
                    val request = endYearString.subSequence(2, endYearString.length)
                    val startYear = fiscalStartYear()
                    return "$fiscalYearPrefix $startYear - $request"
                }

                else -> return ""
            }
        } else {
            return getWeekYear(week).toString()
        }
    }

    fun absQuarterformat(): String {
        // E.g. quarter 2 and start year 2024 give Q2 FY 2024.
        return "Q$quarter ${absYearformat()}"
    }

    fun absMonthsformat(): String {
        return "${monthName(ZDBMonthFormat.ThreeCharacters)} $year"
    }

    fun absWeekformat(): String {
        // The week number is zero-padded, e.g. 5 becomes W05, before weekYearformat adds the year
        // label.
        var week = adjustNumberLessThanTen(this.getweek())
        return "W$week ${weekYearformat(week)}"
    }

    fun fullDateformat(): String {
        return formater("dd MMM yyyy")
    }

    fun fullDateTimeformat(): String {
        return formater("dd MMM yyyy HH:mm:ss")
    }

    fun customFormater(formatString: String): String {
        return formater(formatString)
    }

    fun toolYearformat(): String {
        // With January start and Sunday weeks this is the calendar year, otherwise the fiscal end
        // year, e.g. a fiscal year starting April 2024 gives 2025.
        return if (fiscalMonth == 0 && weekStartDay == ZDBWeekdays.Sunday) "${year}" else "${fiscalEndYear()}"
    }

    fun toolQuarterformat(): String {
        // Year and quarter digits are joined without a separator, e.g. 20242.
        return "${toolYearformat()}${quarter}"
    }

    fun toolMonthsformat(): String {
        // E.g. March 2024 gives 202403.
        return "${year}${adjustNumberLessThanTen(month)}"
    }

    fun toolWeekformat(): String {
        var week = adjustNumberLessThanTen(this.getweek())
        if (week == "01") {
            // Week 1 takes the week-based year, as the week label does in weekYearformat.
            return if (fiscalMonth == 0 && weekStartDay == ZDBWeekdays.Sunday) "${getWeekYear(week)}$week" else "${toolYearformat()}$week"
        } else {
            // Sets weekMode to StartOnFirstDay for the year lookup and restores the caller's mode
            // afterwards, so the property is unchanged once the call returns.
            val weekMode = weekMode
            this.weekMode = ZDBWeekMode.StartOnFirstDay
            var finalValue = "${toolYearformat()}$week"
            this.weekMode = weekMode
            return finalValue
        }
    }

    fun toolfullDateformat(): String {
        return originaltimestamp
    }

    // Week number counted in whole weeks from the week holding the start of the fiscal year
    fun getweek(): Int {
        val fiscalValue = fiscalMonth
        val weekmode = weekMode
        // Offset in days from the week start to the reference day: 3 in ISO8601 mode, 0 in
        // StartOnFirstDay mode.
        var pvtDay = 3
        if (weekmode == ZDBWeekMode.StartOnFirstDay) {
            pvtDay = 0
        }

        // Reference day of the week holding dateRef; the fiscal year is looked up from this day
        // rather than dateRef, so a week crossing the fiscal start counts toward the year of its
        // reference day.
        val tempValue = getMidDay(dateRef.toLocalDateTime(timeZone), pvtDay)
        val curDate = tempValue.toLocalDateTime(timeZone).date

        var fYear = setStartMonthDateVal(tempValue)

        var startYearTime = fYear.toLocalDateTime(timeZone).date.atStartOfDayIn(timeZone).toEpochMilliseconds()
        // Reference day of the week holding the fiscal start date; week 1 is measured from its
        // midnight.
        var oShortMid = getMidDay(fYear.toLocalDateTime(timeZone), pvtDay).toLocalDateTime(timeZone).date

        if (oShortMid.atStartOfDayIn(timeZone).toEpochMilliseconds() < startYearTime) {
            var start = ZDBWeekMode.StartOnFirstDay
        }

        val curSeconds = curDate.atStartOfDayIn(timeZone).toEpochMilliseconds() / 1000
        val startMillis = oShortMid.atStartOfDayIn(timeZone).toEpochMilliseconds()
        // Start of the first week in seconds, rounded to the nearest second
        val startSeconds = if (startMillis % 1000 > 500L) {
            startMillis / 1000 + 1L
        } else if (startMillis % 1000 < -500L) {
            startMillis / 1000 - 1L
        } else {
            startMillis / 1000
        }
        // Whole weeks between the two midnights plus one, at 604800 seconds per week: reference
        // days 15 days apart give 15 * 86400 / 604800 = 2, so week 3.
        val weekNumber = (curSeconds - startSeconds) / 604800 + 1L

        // Week 53, or 54 in StartOnFirstDay mode, is returned as week 1 when the date is in the
        // fiscal start month.
        return if ((weekNumber == 53L || (weekNumber == 54L && weekmode == ZDBWeekMode.StartOnFirstDay)) && month - 1 == fiscalValue) {
            1
        } else {
            weekNumber.toInt()
        }
    }


    fun getTimeString(value: Long, tickType: String): String {
        // Moves this object to the given milliseconds first, so later getters see the new instant;
        // the tick type picks the label, and any unmatched type gives UNKNOWN.
        setTimestamp(value)
        when (tickType) {
            "YEAR" -> {
                return absYearformat()
            }
            "ABSQUARTER" -> {
                return absQuarterformat()
            }
            "ABSMONTH" -> {
                return absMonthsformat()
            }
            "ABSWEEK" -> {
                return absWeekformat()
            }
            "ABSDAY" -> {
                return weekdayName()
            }
            "ABSHOUR" -> {
                return hour
            }
            "ABSMINUTE" -> {
                return minute
            }
            "ABSSECOND" -> {
                return second
            }
            "DATE" -> {
                return fullDateformat()
            }
            "DATETIME" -> {
                return fullDateTimeformat()
            }
            "TIMESTAMP" -> {
                // TIMESTAMP uses the same format as DATETIME.
                return fullDateTimeformat()
            }
        }
        return "UNKNOWN"
    }

    fun getValueOfWeek(value: String): Int {
        // Maps uppercase weekday names to 1 for Sunday through 7 for Saturday; unknown names also
        // give 1.
        return when (value) {
            "MONDAY" -> 2
            "TUESDAY" -> 3
            "WEDNESDAY" -> 4
            "THURSDAY" -> 5
            "FRIDAY" -> 6
            "SATURDAY" -> 7
            "SUNDAY" -> 1
            else -> {
                1
            }
        }
    }

    val startday: Int
        get() {
            // Numbers the configured start day from 0 for Sunday to 6 for Saturday, the same scale
            // as getValueOfWeek minus one.
            return when (weekStartDay) {
                ZDBWeekdays.Sunday -> 0
                ZDBWeekdays.Monday -> 1
                ZDBWeekdays.Tuesday -> 2
                ZDBWeekdays.Wednesday -> 3
                ZDBWeekdays.Thursday -> 4
                ZDBWeekdays.Friday -> 5
                ZDBWeekdays.Saturday -> 6
            }
        }

    // Moves the date back to the start of its week, then forward by pvtDay days
    fun getMidDay(date: LocalDateTime, pvtDay: Int): Instant {
        var startday = this.startday
        var startWeekDay = getValueOfWeek(date.dayOfWeek.toString()) - 1

        // Days since the last start day: Wednesday (3) with a Sunday start (0) gives 3, while
        // Sunday (0) with a Monday start (1) gives -1 % 7 = -1, which the next line turns into 6.
        var dayDifference = if (startWeekDay == startday) 0 else (startWeekDay - startday) % 7
        dayDifference = if (dayDifference < 0) dayDifference + 7 else dayDifference
        var time = date.time

        // Keeps the time of day while moving the date, then converts back to an instant in
        // timeZone.
        return date.date.minus(dayDifference, DateTimeUnit.DAY).plus(pvtDay, DateTimeUnit.DAY).atTime(time).toInstant(timeZone)
    }

    fun setStartMonthDateVal(curDate: Instant): Instant {
        val simpleDateFormat = CustomSimpleDateFormat("MM")
        simpleDateFormat.setTimeZone(timeZone)
        var month = simpleDateFormat.format(curDate)?.toIntOrNull() ?: 0
        simpleDateFormat.applyPattern("yyyy")
        var year = simpleDateFormat.format(curDate)?.toIntOrNull() ?: 0
        // A month before the fiscal start month belongs to the fiscal year that began in the
        // previous calendar year, e.g. fiscalMonth 3 and February 2024 give 1 April 2023.
        if (month < fiscalMonth + 1) {
            year--
        }
        val stringed_date = "1-${fiscalMonth + 1}-${year}" // data format 1 - Month - Year
        simpleDateFormat.applyPattern("dd-MM-yyyy")
        // Falls back to the input instant if parsing gives null.
        return simpleDateFormat.parse(stringed_date) ?: curDate
    }

    fun adjustNumberLessThanTen(number: Int): String {
        // Pads only 1..9 to two digits; 0, negatives and numbers from 10 up are returned as they
        // are.
        if (number in 1..9) {
            return "0$number"
        }
        return "$number"
    }
}
