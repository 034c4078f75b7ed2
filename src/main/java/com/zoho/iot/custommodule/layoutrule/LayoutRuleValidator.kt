/*
 * Decides whether one layout-rule condition holds for a form widget's current value.
 * validateConditionValue branches on the widget's concrete type. It turns the stored value into a
 * comparable string, such as an ISO date or an "HH:mm" time built from epoch milliseconds. It then
 * hands the comparator, that string and the condition values to one of five comparators: numbers,
 * plain text, dates and datetimes, comma-separated pick lists, or times. Comparators are string
 * keys like "equal" or "between". Condition values may be placeholder tokens such as ${EMPTY} and
 * ${NOTEMPTY}, and the relative date tokens read the system clock and default zone on every call.
 */
package com.zoho.iot.custommodule.layoutrule

import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.MultiLineText
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.NumberDecimalText
import com.zoho.iot.custommodule.custommodulemodel.NumberLongIntegerText
import com.zoho.iot.custommodule.custommodulemodel.NumberPercentageText
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PhoneText
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.utils.Log
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder

/**
 * Returns true when the widget satisfies the condition. Single-value comparisons use only the
 * first condition value, while pick lists, dates, numbers and times also get the full list of
 * display values so that multi-select matching and "between" ranges can read both bounds.
 */
fun validateConditionValue(widget: ZIotCustom, conditionValueData: List<Value>, comparator:String): Boolean {
    // Empty condition data becomes the empty string here, so downstream comparators see "" instead
    // of null. For a "between" range of ["10", "20"], this holds "10".
    val dataValue = conditionValueData.map { it.displayValue }.firstOrNull() ?: ""
    // Only the DateCustom branch assigns this, so every other branch that reads it sees an empty
    // string.
    var dateTime = ""

    // There is no else branch, so the compiler requires these is-checks to cover every ZIotCustom
    // subtype, and a new subtype needs its own branch here.
    return when (widget) {
        is CheckBoxCustom -> {
            // Only a case-insensitive "true" counts as checked, so "TRUE" gives true, while "",
            // "false" or any other text gives false. This makes an empty checkbox equal to a
            // condition of "false".
            val widgetBool = widget.fieldValue.equals("true", ignoreCase = true)
            val dataBool = dataValue.equals("true", ignoreCase = true)

            // Any comparator other than not_equal, including unknown ones, falls back to plain
            // equality of the two booleans.
            return when (comparator) {
                "equal", "equal" -> widgetBool == dataBool
                "not_equal", "not_equal" -> widgetBool != dataBool
                else -> widgetBool == dataBool
            }
        }

        is DateCustom -> {

            // The epoch-millis date is used only when the display value is non-empty and the
            // millis are positive. It is rendered in the device's default zone as an ISO
            // "yyyy-MM-dd" string, so the date-only parsing path applies. Otherwise dateTime stays
            // empty and the empty-field rules decide the result.
            if (widget.fieldValue.isNotEmpty() && widget.dateInLong > 0) {
                dateTime = Instant.ofEpochMilli(widget.dateInLong)
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate()
                    .toString()
            }
            // The first condition value covers single-value comparators, and the full list
            // supplies the start and end for "between".
            return  dateAndTimeFormatValidate(comparator, dateTime, dataValue, conditionValueData.map{it.displayValue})
        }

        is ZIotImageUpload -> {
            // Only "equal" recognises the ${EMPTY} and ${NOTEMPTY} tokens. Under "not_equal", a
            // token is compared as literal text, so it gives true for any value that does not
            // spell out the token. Other comparators give false.
            return when (comparator) {
                "equal" -> when (dataValue) {
                    "\${EMPTY}" -> widget.fieldValue.isEmpty()
                    "\${NOTEMPTY}" -> widget.fieldValue.isNotEmpty()
                    else -> widget.fieldValue == dataValue
                }
                "not_equal" -> widget.fieldValue != dataValue
                else -> false
            }
        }

        is EmailText ->
            return stringFormatValidate(comparator,widget.fieldValue,dataValue)
        is LookUpCustom -> {
            // The whole list is passed so that a multi-value condition matches when any entry
            // matches.
            return pickListFormatValidate(comparator,widget.fieldValue,conditionValueData.map{it.displayValue})
        }
        is MultiLineText ->
            return stringFormatValidate(comparator,widget.fieldValue,dataValue)
        is MultiSelectCustom ->
            return pickListFormatValidate(comparator,widget.fieldValue,conditionValueData.map{it.displayValue})

        is NumberDecimalText ->
            return numberFormatValidate(comparator,widget.fieldValue,dataValue,conditionValueData.map{it.displayValue})
        is NumberLongIntegerText ->
            return numberFormatValidate(comparator,widget.fieldValue,dataValue,conditionValueData.map{it.displayValue})
        is NumberPercentageText ->
            return numberFormatValidate(comparator,widget.fieldValue,dataValue,conditionValueData.map{it.displayValue})
        is NumberText ->
            return numberFormatValidate(comparator,widget.fieldValue,dataValue,conditionValueData.map{it.displayValue})

        is PhoneText ->
            return stringFormatValidate(comparator,widget.fieldValue,dataValue)
        is PickListCustom -> {
            // Logs the condition's display values before matching. The result is unaffected.
            Log.e("dataValue", "-----conditionValueData---"+conditionValueData.map{it.displayValue})
            return pickListFormatValidate(comparator,widget.fieldValue,conditionValueData.map{it.displayValue})
        }
        is SingleLineText -> {
            // The result is computed first, so the log line that follows can report it together
            // with the compared values.
            val result = stringFormatValidate(comparator,widget.fieldValue,dataValue)
            Log.e("widgetValue", "-----SingleLineText---"+widget.fieldValue)
            Log.e("dataValue", "-----SingleLineText---"+widget.fieldValue+"--to---"+conditionValueData.map{it.displayValue}+"--yes--"+result)
            return  result
        }
        is TimeAndDateCustom ->
            return  dateAndTimeFormatValidate(comparator,if (widget.actualValue.isNotEmpty())widget.actualValue else dateTime, dataValue,conditionValueData.map{it.displayValue})

        is TimeCustom -> {
            var actualTime = ""
            // The time is taken from actualValue as epoch milliseconds, and only when the display
            // value is non-empty and the millis are positive. It is formatted as a zero-padded
            // 24-hour "HH:mm" in the default zone, which matches the strict pattern
            // timeFormateValidate parses.
            if (widget.fieldValue.isNotEmpty() && widget.actualValue > 0) {
                // Convert Long (milliseconds) to time string "HH:mm"
                actualTime = Instant.ofEpochMilli(widget.actualValue)
                    .atZone(ZoneId.systemDefault())
                    .toLocalTime()
                    .format(DateTimeFormatter.ofPattern("HH:mm"))
            }
            // If the time was not set, actualTime stays empty, and timeFormateValidate treats it
            // as an empty field.
            return timeFormateValidate(comparator,actualTime,dataValue,conditionValueData.map{it.displayValue})
        }
        is UrlText ->
            return stringFormatValidate(comparator,widget.fieldValue,dataValue)
    }
}

/**
 * Compares a numeric field as a Double, so "5" and "5.0" count as equal. A field that cannot be
 * parsed is treated as empty.
 */
fun numberFormatValidate(comparator: String, fieldValue:String, conditionValueData:String, displayValues:List<String> = listOf()):Boolean {
    val value = fieldValue.toDoubleOrNull()

    // A non-numeric or blank field can only satisfy "equal ${EMPTY}" or "not_equal ${NOTEMPTY}".
    // Every other combination gives false, including a literal numeric condition.
    if (value == null) {
        return when (comparator) {
            "equal" -> conditionValueData == "\${EMPTY}"
            "not_equal" -> conditionValueData == "\${NOTEMPTY}"
            else -> false
        }
    }

    // From here on the field holds a number. "not_equal ${EMPTY}" and "equal ${NOTEMPTY}" are
    // therefore true, and the other placeholder combinations are false.
    if (conditionValueData == "\${EMPTY}") return comparator == "not_equal"
    if (conditionValueData == "\${NOTEMPTY}")  return comparator == "equal"


    // The elvis operator binds tighter than the comparison, so a non-numeric condition value exits
    // with false before the compare. For example, field "12.5" with "greater_than" and "10" gives
    // 12.5 > 10.0, which is true. For equal and not_equal, a non-numeric condition becomes null,
    // so equal is false and not_equal is true.
    when (comparator) {
        "equal" -> return value == conditionValueData.toDoubleOrNull()
        "not_equal" -> return value != conditionValueData.toDoubleOrNull()
        "greater_equal" -> return value >= conditionValueData.toDoubleOrNull() ?: return false
        "greater_than" -> return value > conditionValueData.toDoubleOrNull() ?: return false
        "less_equal" -> return value <= conditionValueData.toDoubleOrNull() ?: return false
        "less_than" -> return value < conditionValueData.toDoubleOrNull() ?: return false
        "between" -> {
            // Both bounds are inclusive. Field 5 with ["1", "5"] gives true. An unparseable bound,
            // or fewer than two values, gives false. A reversed range such as ["5", "1"] forms an
            // empty Double range, so nothing matches.
            if (displayValues.size < 2) return false
            return try {
                val minValue = displayValues[0].toDoubleOrNull() ?: return false
                val maxValue = displayValues[1].toDoubleOrNull() ?: return false
                value in minValue..maxValue
            } catch (e: Exception) {
                false
            }
        }
        "not_between" -> {
            // This is the strict complement of "between" with the same bounds. Field 5 with ["1",
            // "5"] gives false, and field 6 gives true.
            if (displayValues.size < 2) return false
            return try {
                val minValue = displayValues[0].toDoubleOrNull() ?: return false
                val maxValue = displayValues[1].toDoubleOrNull() ?: return false
                value < minValue || value > maxValue
            } catch (e: Exception) {
                false
            }
        }
        else -> return false
    }
}

/**
 * Equality is case-sensitive, but contains, not_contains, starts_with and ends_with ignore case.
 * Kotlin treats an empty condition as contained in, and as a prefix and suffix of, every string,
 * so those comparators return true for it.
 */
fun stringFormatValidate(comparator: String, fieldValue: String, conditionValueData: String): Boolean {
    when (comparator) {
        "equal" -> {
            return when(conditionValueData) {
                "\${EMPTY}" -> fieldValue.isEmpty()
                "\${NOTEMPTY}" -> fieldValue.isNotEmpty()
                else -> fieldValue == conditionValueData
            }
        }
        "not_equal" -> {
            // With a literal condition, an empty field never satisfies not_equal. So "" versus
            // "abc" gives false, while "xyz" versus "abc" gives true.
            return when(conditionValueData) {
                "\${EMPTY}" -> fieldValue.isNotEmpty()
                "\${NOTEMPTY}" -> fieldValue.isEmpty()
                else -> if (fieldValue.isEmpty()) false else fieldValue != conditionValueData
            }
        }
        "contains" -> return fieldValue.contains(conditionValueData, ignoreCase = true)
        "not_contains" -> return !fieldValue.contains(conditionValueData, ignoreCase = true)
        "starts_with" -> return fieldValue.startsWith(conditionValueData, ignoreCase = true)
        "ends_with" -> return fieldValue.endsWith(conditionValueData, ignoreCase = true)
        else -> return false
    }
}

/**
 * Compares a date or datetime string. Values containing 'T' are read as local datetimes, and other
 * values as ISO dates. All "today"-relative tokens use LocalDate.now() in the system default zone,
 * and any parse failure gives false.
 */
fun dateAndTimeFormatValidate(
    comparator: String,
    fieldValue: String,
    conditionValueData: String,
    displayValues: List<String> = listOf()
): Boolean {

    // A datetime must be exactly "yyyy-MM-dd'T'HH:mm" with an optional ":ss", and a plain date
    // becomes midnight. For greater_than, a field at 10:00 on some day is therefore later than a
    // condition holding just that day's date.
    fun parseDateOrDateTime(value: String): LocalDateTime {
        return if ("T" in value) {
            // Parse datetime with optional seconds
            val formatter = DateTimeFormatterBuilder()
                .appendPattern("yyyy-MM-dd'T'HH:mm")
                .optionalStart()
                .appendPattern(":ss")
                .optionalEnd()
                .toFormatter()
            LocalDateTime.parse(value, formatter)

        } else {
            LocalDate.parse(value).atStartOfDay()
        }
    }

    // Accepts the same formats as parseDateOrDateTime but drops the time, so the relative tokens
    // compare whole calendar days.
    fun parseToLocalDate(value: String): LocalDate {
        return if ("T" in value) {
            val formatter = DateTimeFormatterBuilder()
                .appendPattern("yyyy-MM-dd'T'HH:mm")
                .optionalStart()
                .appendPattern(":ss")
                .optionalEnd()
                .toFormatter()
            LocalDateTime.parse(value, formatter).toLocalDate()
        } else {
            LocalDate.parse(value)
        }
    }
    // Only "equal" understands the placeholder and relative-date tokens. greater_than, less_than
    // and between pass tokens to the parser, which throws, so they give false. Any other
    // comparator also gives false.
    return when (comparator) {
        "equal" -> {
            when (conditionValueData) {
                "\${EMPTY}" -> {
                    fieldValue.isEmpty()
                }

                "\${NOTEMPTY}" -> {
                    fieldValue.isNotEmpty()
                }

                "\${TODAY}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            fieldDate == LocalDate.now()
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                "\${YESTERDAY}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            fieldDate == LocalDate.now().minusDays(1)
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                "\${TOMORROW}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            fieldDate == LocalDate.now().plusDays(1)
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                "\${THISWEEK}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            val currentDate = LocalDate.now()

                            // with(DayOfWeek) stays inside the ISO week that begins on Monday. On
                            // a Wednesday, the range runs from the Monday two days earlier to the
                            // Sunday four days later, both inclusive.
                            val monday = currentDate.with(DayOfWeek.MONDAY)
                            val sunday = currentDate.with(DayOfWeek.SUNDAY)

                            fieldDate >= monday &&  fieldDate <= sunday
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                "\${LASTWEEK}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            val currentDate = LocalDate.now()

                            // Last week runs from the Monday seven days before this week's Monday
                            // through the day before this week's Monday, which is the previous
                            // Sunday.
                            val thisWeekMonday = currentDate.with(DayOfWeek.MONDAY)
                            val lastWeekMonday = thisWeekMonday.minusWeeks(1)
                            val lastWeekSunday = thisWeekMonday.minusDays(1)

                            fieldDate >= lastWeekMonday && fieldDate <= lastWeekSunday
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                "\${THISMONTH}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            val currentDate = LocalDate.now()
                            // The year is checked too, so the same month in a different year does
                            // not match.
                            val sameMonth = fieldDate.month == currentDate.month &&
                                    fieldDate.year == currentDate.year
                            sameMonth
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                "\${LASTMONTH}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            val currentDate = LocalDate.now()

                            // minusMonths rolls over the year, so in January this covers the
                            // previous December. Ending the range one day before this month's
                            // first day handles months of any length.
                            val lastMonthStart = currentDate.minusMonths(1).withDayOfMonth(1)
                            val thisMonthStart = currentDate.withDayOfMonth(1)
                            val lastMonthEnd = thisMonthStart.minusDays(1)

                            fieldDate >= lastMonthStart && fieldDate <= lastMonthEnd
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                "\${TOMORROWPLUS}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            // Tomorrow and every later day match, but today does not.
                            val tomorrow = LocalDate.now().plusDays(1)
                            fieldDate >= tomorrow
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                "\${YESTERDAYMINUS}" -> {
                    if (fieldValue.isNotEmpty()) {
                        try {
                            val fieldDate = parseToLocalDate(fieldValue)
                            val today = LocalDate.now()
                            // Only days strictly before today match, meaning yesterday and
                            // earlier.
                            fieldDate < today
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }

                else -> {
                    // A literal condition compares only the first ten characters of each side,
                    // which is the ISO date part. A datetime field therefore equals a plain date
                    // condition whenever the calendar day is the same.
                    if (fieldValue.isNotEmpty() && conditionValueData.isNotEmpty()) {
                        try {
                            val fieldDate =
                                LocalDate.parse(fieldValue.substring(0, minOf(10, fieldValue.length)))
                            val conditionDate = LocalDate.parse(
                                conditionValueData.substring(
                                    0,
                                    minOf(10, conditionValueData.length)
                                )
                            )
                            fieldDate == conditionDate
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }
            }
        }

        "greater_than" -> {
            if (fieldValue.isNotEmpty() && conditionValueData.isNotEmpty()) {
                try {
                    // Comparison is strict, and an empty side gives false. Mixing a date with a
                    // datetime works through the midnight conversion.
                    val fieldDate = parseDateOrDateTime(fieldValue)
                    val conditionDate = parseDateOrDateTime(conditionValueData)
                    fieldDate > conditionDate
                } catch (e: Exception) {
                    false
                }
            } else {
                false
            }
        }

        "less_than" -> {
            if (fieldValue.isNotEmpty()  && conditionValueData.isNotEmpty()) {
                try {
                    val fieldDate = parseDateOrDateTime(fieldValue)
                    val conditionDate = parseDateOrDateTime(conditionValueData)
                    fieldDate < conditionDate
                } catch (e: Exception) {
                    false
                }
            } else {
                false
            }
        }

        "between" -> {
            // Both ends are inclusive and come from the first two display values. A plain-date end
            // bound means midnight, so a datetime later on the end day falls outside the range.
            if (fieldValue.isNotEmpty() && displayValues.size >= 2) {
                try {
                    val startDate = displayValues[0]
                    val endDate = displayValues[1]

                    val startDateTime = parseDateOrDateTime(startDate)
                    val endDateTime = parseDateOrDateTime(endDate)
                    val fieldDateTime = parseDateOrDateTime(fieldValue)

                    (fieldDateTime >= startDateTime) && (fieldDateTime <= endDateTime)
                } catch (e: Exception) {
                    false
                }
            } else {
                false
            }
        }

        else -> false
    }
}


/**
 * Matches a possibly comma-separated field against a list of allowed values, trimming both sides
 * and ignoring case.
 */
fun pickListFormatValidate(comparator: String, fieldValue: String, displayValues : List<String> ):Boolean{
    // A field of "Red, Blue" splits into ["Red", "Blue"], and an empty field becomes [""], so this
    // list always holds at least one entry.
    val fieldValues = if (fieldValue.contains(",")) {
        fieldValue.split(",").map { it.trim() }
    } else {
        listOf(fieldValue.trim())
    }

    // Check comparator equal
    return when (comparator) {
        "equal" -> {
            // With no condition values, "equal" is false. A placeholder counts only when it is the
            // sole entry, and otherwise it is matched as ordinary text.
            if (displayValues.isEmpty()) {
                return false
            }else
            if (displayValues.size == 1 && displayValues[0] == "\${EMPTY}") {
                return fieldValue.isEmpty()
            }else if(displayValues.size == 1 && displayValues[0] == "\${NOTEMPTY}"){
                return fieldValue.isNotEmpty()
            }else {
                val conditionValues = displayValues.map { it.trim() }

               if (fieldValues.isEmpty()) return false

                // Any overlap is enough. For example, field "Red, Blue" against ["blue"] is true.
                return fieldValues.any { field ->
                    conditionValues.any { condition ->
                        field.equals(condition, ignoreCase = true)
                    }
                }
            }
        }
        "not_equal" -> {
            // This mirrors "equal": an empty condition list gives true, and otherwise the result
            // is true only when no field entry matches any condition value.
            if (displayValues.isEmpty()) {
                return true
            }else if (displayValues.size == 1 && displayValues[0] == "\${EMPTY}") {
                return fieldValue.isNotEmpty()
            }else if (displayValues.size == 1 && displayValues[0] == "\${NOTEMPTY}") {
                return fieldValue.isEmpty()
            }else {
                val conditionValues = displayValues.map { it.trim() }
                if (fieldValues.isEmpty()) return true

                return !fieldValues.any { field ->
                    conditionValues.any { condition ->
                        field.equals(condition, ignoreCase = true)
                    }
                }
            }
        }
        else -> return false
    }

}

// Function to check if two time strings represent the same time
fun isTimeEqual(t1: String, t2: String): Boolean {
    // Both strings must match the strict "HH:mm" pattern. "9:00" fails to parse, so comparing it
    // with "09:00" gives false instead of throwing.
    return try {
        val formatter = DateTimeFormatter.ofPattern("HH:mm")

        // Parse both inputs as HH:mm
        val time1 = LocalTime.parse(t1, formatter)
        val time2 = LocalTime.parse(t2, formatter)

        // Compare parsed values
        time1 == time2
    } catch (e: Exception) {
        false
    }
}

// Inverse of isTimeEqual
fun isTimeNotEqual(t1: String, t2: String): Boolean {
    // Because parse failures count as unequal, an unparseable time or token on either side makes
    // this true.
    return !isTimeEqual(t1, t2)
}

/**
 * Compares 24-hour "HH:mm" strings. Only "equal" recognises ${EMPTY} and ${NOTEMPTY}, an empty
 * field fails every other check, and parse errors give false.
 */
fun timeFormateValidate(
    comparator: String,
    fieldValue: String,  // e.g. "09:00" or "15:30"
    conditionValueData: String,  // dynamic keys or time strings
    displayValues: List<String> = listOf()
): Boolean {
    return when (comparator) {
        "greater_than" -> {
            if (fieldValue.isEmpty())
            {
                false
            }else{
                try {
                    val formatter = DateTimeFormatter.ofPattern("HH:mm")
                    val fieldTime = LocalTime.parse(fieldValue, formatter)
                    // A placeholder condition cannot be parsed, so greater_than and less_than give
                    // false for it.
                    val conditionTime = LocalTime.parse(conditionValueData, formatter)

                    fieldTime.isAfter(conditionTime)
                } catch (e: Exception) {
                    false
                }
            }
        }

        "less_than" -> {
            if (fieldValue.isEmpty()) {
                false
            }else{
                try {
                    val formatter = DateTimeFormatter.ofPattern("HH:mm")
                    val fieldTime = LocalTime.parse(fieldValue, formatter)
                    val conditionTime = LocalTime.parse(conditionValueData, formatter)
                    fieldTime.isBefore(conditionTime)
                } catch (e: Exception) {
                    false
                }
            }
        }

        "isn\'t", "not_equal" -> {
            if (fieldValue.isEmpty()) {
                false
            }else{
                // A non-empty field compared with a token such as ${EMPTY} is always "not equal",
                // since the token cannot be parsed as a time.
                if (isTimeNotEqual(fieldValue, conditionValueData)) true else false
            }
        }

        "equal" -> {
            // The placeholders are checked before the empty-field test, so "equal ${EMPTY}"
            // succeeds exactly when no time is set.
            if (conditionValueData == "\${EMPTY}") {
                fieldValue.isEmpty()
            } else if(conditionValueData == "\${NOTEMPTY}"){
                fieldValue.isNotEmpty()
            }else{
                if (fieldValue.isEmpty())
                {
                    false
                }else{
                    if (isTimeEqual(fieldValue, conditionValueData)) true else false
                }
            }

        }

        "between" -> {
            // Both bounds are inclusive and there is no wrap past midnight. For the range "22:00"
            // to "02:00", no time is both at or after 22:00 and at or before 02:00, so the result
            // is false.
            if (fieldValue.isEmpty() || displayValues.size < 2) {
                false
            }else{
                try {
                    val formatter = DateTimeFormatter.ofPattern("HH:mm")
                    val fieldTime = LocalTime.parse(fieldValue, formatter)
                    val startTime = LocalTime.parse(displayValues[0], formatter)
                    val endTime = LocalTime.parse(displayValues[1], formatter)

                    (fieldTime == startTime || fieldTime.isAfter(startTime)) &&
                            (fieldTime == endTime || fieldTime.isBefore(endTime))
                } catch (e: Exception) {
                    false
                }
            }
        }

        else -> false
    }
}
