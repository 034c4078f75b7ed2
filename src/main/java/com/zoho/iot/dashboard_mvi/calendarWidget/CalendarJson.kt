/*
 * Turns a widget's JSON config and per-day measure values into the 42 cells of a six-week month
 * grid. daysInMonthArray reads each measure's id and unit from widgetConfig, pulls that measure's
 * daily values out of calendarValue through jsonArrayToArrayList, and pads them to the month
 * length. It then places day 1 after the weekday offset of the month's first day. Cells inside the
 * month are coloured by getColorResponse when grouped colour rules are enabled, otherwise with the
 * default calendar theme colour; the remaining cells are blank.
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

import android.util.Log
import androidx.compose.ui.graphics.Color
import com.zoho.iot.IOTDelegate
import com.zoho.iot.composeui.commonui.getpickerTheme
import com.zoho.iot.networkutils.getGson
import java.time.LocalDate
import java.time.YearMonth
import org.json.JSONArray
import org.json.JSONObject

/**
 * The returned list always has exactly 42 entries; date fixes the month length, while selectedDate
 * fixes the weekday offset.
 */
fun daysInMonthArray(
    date: LocalDate,
    selectedDate: LocalDate,
    calendarValue: JSONArray?,
    widgetConfig: JSONObject?
): ArrayList<CalendarData> {
    val advancedOptions = widgetConfig?.optJSONObject("advanced_options")
    var grouped_color_rule_enabled = advancedOptions?.optBoolean("grouped_color_rule_enabled") ?: false
    val measuresArray = widgetConfig?.optJSONArray("measures")

    val scrollableList = ArrayList<CalendarData>()
    val yearMonth = YearMonth.from(date)
    val daysInMonth = yearMonth.lengthOfMonth()
    // Day-of-week offset, Sunday=0, Monday=1..Saturday=6, taken from selectedDate rather than date, so both
    // should fall in the same month for the grid to line up.
    val firstDayOfMonth = selectedDate.withDayOfMonth(1).dayOfWeek.value % 7

    // Extract measureDataIds and units from widgetConfig
    val measureList = mutableListOf<Pair<String, String>>()  // Pair of (measureDataId, unit)
    if (measuresArray != null) {
        for (i in 0 until measuresArray.length()) {
            val measure = measuresArray.optJSONObject(i)
            if (measure != null) {
                val measureDataId = measure.optString("measure_data_id") ?: ""
                val unit = measure.optString("unit") // Default to empty if null
                // Measures without an id are skipped, so each cell's value and unit lists follow
                // the order of the remaining entries in measures.
                if (measureDataId.isNotEmpty()) {
                    measureList.add(Pair(measureDataId, unit))
                }
            }
        }
    }
    val valuesByMeasureId: MutableMap<String, MutableList<String>> = mutableMapOf()

    measureList.forEach { (measureDataId, _) ->
        val measureValues = if (calendarValue != null) jsonArrayToArrayList(calendarValue, measureDataId) else null
        val modifiableList = measureValues?.toMutableList() ?: mutableListOf()
        // Pads with the string "null" so that get(index) below stays in range: a 31-day month with
        // 28 values gains 3 entries. Longer lists are left as they are, and their extra values are
        // never read.
        val sizeDiff = daysInMonth - modifiableList.size

        if (sizeDiff > 0) {
            repeat(sizeDiff) {
                modifiableList.add("null")
            }
        }

        valuesByMeasureId[measureDataId] = modifiableList
    }

    Log.e("measureValue", "---data2--"+valuesByMeasureId)

    // Iterate over 42 block values (6 weeks x 7 days = 42)
    for (i in 1..42) {
        // Example: a month starting on Wednesday gives an offset of 3, so cells 1 to 3 are blank
        // and cell 4 is day 1; a 30-day month then ends at cell 33.
        val dayNumber = i - firstDayOfMonth
        if (dayNumber < 1 || dayNumber > daysInMonth) {
            scrollableList.add(CalendarData("", emptyList(), emptyList(), emptyList(), emptyList()))
        } else {
            // Create measureValues and unitList based on available data
            val index = dayNumber - 1

            val measureValues = mutableListOf<String>()
            val unitList = mutableListOf<String>()

            for ((measureDataId, unit) in measureList) {

                val measureValue = valuesByMeasureId[measureDataId]?.get(index) ?: ""
                measureValues.add(measureValue)
                unitList.add(unit)
            }
            if (grouped_color_rule_enabled && advancedOptions != null){
                scrollableList.add(getColorResponse(advancedOptions,measureValues,unitList,firstDayOfMonth,i))
            } else {
                // Padding entries read "null" and are shown as "--"; every value gets the calendar
                // theme colour and an empty palette mode.
                val calendarData = CalendarData(
                    dayNumber.toString(),
                    measureValues.map { if (it == "null") "--" else it },
                    unitList,
                    List(measureValues.size) { index -> getpickerTheme("calendar", IOTDelegate.applicationContext()) },
                    List(measureValues.size) { "" }
                )
                scrollableList.add(calendarData)
            }
        }
    }

    Log.e("measureValue", "---data--"+scrollableList)
    return scrollableList
}

/**
 * Builds one day cell for the grouped-rule path; dayOfWeek receives the month's weekday offset, so
 * the label equals the caller's day number.
 */
fun getColorResponse(
    advancedOptions: JSONObject,
    valuesAtPosition: MutableList<String>,
    units: MutableList<String>,
    dayOfWeek: Int,
    i: Int
): CalendarData {
    val dayNumberStr = (i - dayOfWeek).toString()

    val defaultColor = getpickerTheme("calendar", IOTDelegate.applicationContext())
    var groupedColorRule = advancedOptions?.optJSONArray("grouped_color_rule")
    var displayedValues = mutableListOf<String>()
    var colorList = mutableListOf<Color>()
    var colorMode = mutableListOf<String>()
    // Rules are paired with values by their position in grouped_color_rule, not by measure_idx; a
    // value with no rule at its position keeps the default colour and an empty mode.
    valuesAtPosition.forEachIndexed { index, measur ->
        val rule = groupedColorRule?.optJSONObject(index)

        if (rule != null) {
            var color = defaultColor
            var palatemode = ""
            val gson = getGson()
            val group_color_Rule = gson.fromJson(rule.toString(), GroupedColorRule::class.java)
            var measure = measur
            if (measure.isEmpty() || measure == "null") {
                measure = "--"
            }
            val measureNumber = measure.toDoubleOrNull()
            if (measureNumber != null) {
                // Only the first rule's conditions are checked, and the first inclusive range that
                // holds wins: with ranges [0,20] and [20,50], a value of 20 takes the first
                // colour. Non-numeric values such as "--" skip this check.
                val firstRuleCondition = group_color_Rule.rules[0].conditions
                for (condition in firstRuleCondition) {
                    val lowerValue = condition.value[0]
                    val upperValue = condition.value[1]

                    if (measureNumber >= lowerValue && measureNumber <= upperValue) {
                        // If the measureNumber falls within the range, get the color and break out of the loop
                        val colorString = condition.color
                        color = getpickerTheme(colorString, IOTDelegate.applicationContext())
                        palatemode = group_color_Rule.rules[0].palette_mode
                        break
                    }
                }
            }
            displayedValues.add(measure)
            colorList.add(color)
            colorMode.add(palatemode)
        } else {
            var measure = measur
            if (measure.isEmpty() || measure == "null") {
                measure = "--"
            }
            displayedValues.add(measure)
            colorList.add(defaultColor)
            colorMode.add("")
        }
    }


    return CalendarData(
        dayNumberStr,
        displayedValues,
        units,
        colorList,
        colorMode
    )
}

/**
 * Same extraction over the first inner array, but a missing key gives "" and a null entry becomes
 * "Default".
 */
fun jsonArrayToArrayList11(
    jsonArray: JSONArray,
    measureDataId: String
): ArrayList<String> {
    val resultList = ArrayList<String>()


    val innerArray = jsonArray.optJSONArray(0)
    Log.e("calendarData", "-1-" + innerArray)

    // Iterate through each object in the inner array
    for (j in 0 until innerArray.length()) {
        val element = innerArray.opt(j)
        Log.e("calendarData", "-2-" + element + "----"+measureDataId)
        val stringValue = when (element) {
            is JSONObject -> element.optString(measureDataId, "")
            is String -> element
            null -> "Default"
            else -> element.toString() // Convert other types to their string representation if needed
        }

        resultList.add(stringValue)
    }

    return resultList
}

/**
 * Reads only the first element of jsonArray as one entry per day, in day order, and returns each
 * entry's value for measureDataId.
 */
fun jsonArrayToArrayList(
    jsonArray: JSONArray,
    measureDataId: String
): ArrayList<String> {
    val resultList = ArrayList<String>()

    val innerArray = jsonArray.optJSONArray(0)
    // When the first element is missing or is not an array, the result is empty and the caller
    // pads every day with "null".
    if (innerArray != null) {
        for (j in 0 until innerArray.length()) {
            val element = innerArray.opt(j)
            val stringValue = when (element) {
                is JSONObject -> {
                    // An empty object yields "Default"; an object lacking the id, or holding an
                    // empty string, yields "--".
                    if (element.length() == 0) {
                        "Default"
                    } else {
                        element.optString(measureDataId, "").ifEmpty { "--" }
                    }
                }

                is String -> element.ifEmpty { "--" }
                // A JSON null arrives as JSONObject.NULL rather than Kotlin null, so it takes the
                // else branch as the string "null", which callers show as "--".
                null -> "--"
                else -> element.toString().ifEmpty { "--" }
            }

            resultList.add(stringValue)
        }
    }
    return resultList
}
