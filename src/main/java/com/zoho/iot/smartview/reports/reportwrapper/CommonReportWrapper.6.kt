package com.zoho.iot.smartview.reports.reportwrapper

import androidx.compose.ui.graphics.Color
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.smartview.reports.Condition
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.MeasureData
import com.zoho.iot.smartview.reports.MeasureDataInValue
import com.zoho.iot.smartview.reports.MeasureModuleData
import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportResponseData
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.getCommaSeparatedValue

import org.json.JSONArray

// Top-level helpers that build grouped report data for the report wrapper:
// nested grouping extraction for four x-axis levels, value formatting,
// module and measure pairing, and condition-based colour lookup.
fun getModuleDataDataPointXvalueSize4Axis(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>
): ArrayList<ArrayList<ArrayList<Int>>> {

    val xValueSize = xAxisList.size
    val dataList = ArrayList<ArrayList<ArrayList<Int>>>()

    // Only a four-level x-axis is handled; any other size returns an empty list.
    if (xValueSize == 4) {

        // Last valid index, so an empty array gives -1 and the loop is skipped.
        val dataResponseSize = reportsValue.length() - 1
        if (dataResponseSize >= 0) {

            for (i in 0..dataResponseSize) {
                val xValueDataList = ArrayList<ArrayList<Int>>()
                // reportsObject is not null-checked before optString, so a non-object element
                // throws a NullPointerException here.
                var reportsObject = reportsValue.optJSONObject(i)

                reportsObject.optString("value")
                reportsObject?.optInt("entity_idx")
                reportsObject?.optString("id")

                // Every level must carry a "groupings" array; the !! throws NullPointerException
                // if one is missing.
                val groupingsArr = reportsObject.optJSONArray("groupings")!!
                val groupingsDataSize = groupingsArr.length()

                for (j in 0 until groupingsDataSize) {
                    val xValueData = ArrayList<Int>()
                    var groupObject = groupingsArr.optJSONObject(j)

                    groupObject?.optString("value")
                    groupObject?.optInt("entity_idx")
                    groupObject?.optString("id")

                    val groupingsArr1 = groupObject?.optJSONArray("groupings")!!

                    val groupingsDataSize2 = groupingsArr1.length()
                    for (k in 0 until groupingsDataSize2) {

                        groupObject = groupingsArr1.optJSONObject(k)

                        groupObject?.optString("value")
                        groupObject?.optInt("entity_idx")
                        groupObject?.optString("id")

                        val groupingsArr2 = groupObject?.optJSONArray("groupings")!!
                        val groupingsDataSize3 = groupingsArr2.length()

                        for (l in 0 until groupingsDataSize3) {
                            groupObject = groupingsArr2.optJSONObject(l)

                            groupObject?.optString("value")
                            groupObject?.optInt("entity_idx")
                            groupObject?.optString("id")

                            // Innermost groupings: their count is what gets collected
                            val groupingsArr3 = groupObject?.optJSONArray("groupings")!!
                            // One entry per third-level grouping, holding the size of its
                            // innermost groupings. Example: two third-level nodes with 3 and 5
                            // children add [3, 5].
                            xValueData.add(groupingsArr3.length())

                            val groupingsDataSize4 = groupingsArr3.length()

                            for (m in 0 until groupingsDataSize4) {
                                // Innermost entries are read as arrays here but as objects on the
                                // inner loop, so an element must be one or the other; a non-array
                                // makes length() throw.
                                val groupingsIdx4 = groupingsArr3.optJSONArray(m)
                                val moduleDataList = ArrayList<String>()

                                val groupingsDataSize5 = groupingsIdx4.length()

                                for (n in 0 until groupingsDataSize5) {
                                    // Reads the m-th element again on every pass, so n only
                                    // repeats the same reads and adds nothing to the result.
                                    groupObject = groupingsArr3.optJSONObject(m)
                                    groupObject?.optInt("entity_idx")
                                    groupObject?.optString("id")
                                    groupObject?.optString("value")
                                }
                            }
                        }
                    }
                    // One list per top-level grouping, collecting counts across all its nested
                    // levels, so the inner structure is flattened.
                    xValueDataList.add(xValueData)
                }
                // The outer index matches the position in reportsValue.
                dataList.add(xValueDataList)
            }
        }
    }
    return dataList
}

/**
 * Formats a cell value by data type: numeric values get comma grouping, and every other type is
 * returned unchanged.
 */
fun getNumberFormatValue(value: String, dataType: String): String {

    if (dataType == "Numeric") {
        // An empty numeric value shows as "--" instead of being passed to the formatter.
        if (value.length > 0) {
            val formatValue = getCommaSeparatedValue(value)
            // Throws if getCommaSeparatedValue returns null for this input.
            return formatValue!!
        } else {
            return "--"
        }
    } else if (dataType == "String") {
        return value.toString()
    } else {
        return value.toString()
    }
}


/**
 * Pairs each x-axis header with the response values whose measureId equals the header id.
 */
fun getModulePropsXvalue(
    response: ArrayList<ArrayList<ReportResponseData>>,
    xvalueHeaderList: ArrayList<ModuleXValue>
): ArrayList<ArrayList<MeasureModuleData>> {

    val xvalueDataList = ArrayList<ArrayList<MeasureModuleData>>()

    // The outer loop runs over headers and the inner loop over response rows, so the result holds
    // headers × rows lists.
    for (i in 0 until xvalueHeaderList.size) {
        val xValueHeaderData = xvalueHeaderList[i]
        val xDataArray = ArrayList<MeasureModuleData>()

        for (j in 0 until response.size) {
            val reportResponseData = response[j]

            for (k in 0 until reportResponseData.size) {
                if (xValueHeaderData.id == reportResponseData[k].measureId) {
                    val xvalueData =
                        MeasureModuleData(
                            reportResponseData[k].measureId,
                            xValueHeaderData.entity_idx,
                            reportResponseData[k].value,
                            xValueHeaderData.label
                        )

                    xDataArray.add(xvalueData)
                }
            }
            // Added once per response row, but the same xDataArray instance is added each time, so
            // all entries for one header share one growing list. Example: for two rows, both
            // entries point to a list holding matches from both rows.
            xvalueDataList.add(xDataArray)
        }
    }
    return xvalueDataList
}


/**
 * Builds one list per response row, in header order, holding each matched measure's value, unit,
 * aggregation and condition colour.
 */
fun getModulePropsReportData(
    response: ArrayList<ArrayList<ReportResponseData>>,
    headerData: ArrayList<MeasureData>
): ArrayList<ArrayList<MeasureDataInValue>> {

    val dataList = ArrayList<ArrayList<MeasureDataInValue>>()

    for (i in response.indices) {
        val reportResponseData = response[i]

        val moduleData = ArrayList<MeasureDataInValue>()
        // The result follows header order, not response order; a measure with no matching header
        // is dropped.
        for (l in headerData.indices) {
            val reportHeader = headerData[l]

            for (k in 0 until reportResponseData.size) {
                if (reportHeader.measureId == reportResponseData[k].measureId) {
                    val valueData = reportResponseData[k].value

                    // An empty value still gets a colour, and getConditionColor maps an empty
                    // value to the default theme.
                    val conditionvalue = if (valueData.length == 0) "" else valueData
                    val conditionColorValue: Color =
                        getConditionColor(
                            conditionvalue!!,
                            reportHeader.condition, reportHeader.dataTypeGroup
                        )

                    val moduleDataInValue =
                        MeasureDataInValue(
                            reportHeader.measureName,
                            reportHeader.measureId,
                            reportHeader.entityIndex!!,
                            if (reportResponseData[k].value.length == 0) "" else reportResponseData[k].value,
                            if (reportHeader.unitValue.length == 0) "" else reportHeader.unitValue,
                            if (reportHeader.aggregationValue!!.length == 0) "" else reportHeader.aggregationValue!!, conditionColorValue
                        )
                    moduleData.add(moduleDataInValue)
                }
            }
        }
        dataList.add(moduleData)
    }
    return dataList
}



/**
 * Returns the colour of the first condition the value meets, otherwise the "default" picker theme.
 * Example: with Numeric ranges [0,10] red and [5,20] green, value "7" is red because red comes
 * first.
 */
fun getConditionColor(value: String, condition: List<Condition>, dataType: String): Color {

    var pickerThemeName: Color

    var conditionList: List<Condition>

    when (dataType) {
        "Numeric" -> {
            var checkColor = "";
            var isConditionPass = false
            //Numeric Logic Here
            if (value.length > 0) {
                for (cPos in 0 until condition.size) {
                    val valueObj = condition[cPos].value
                    // A numeric condition's value must be a list of at least two numbers, start
                    // then end; a bad shape throws a ClassCastException or an
                    // IndexOutOfBoundsException.
                    val valueArray = valueObj as List<Double>

                    val rangeStart = valueArray[0] as Number
                    val rangeEnd = valueArray[1] as Number

                    val valueRangeStart: Double = rangeStart.toDouble()
                    val valueRangeEnd: Double = rangeEnd.toDouble()

                    // A non-numeric value throws NumberFormatException. It is parsed only inside
                    // the loop, so with no conditions nothing is parsed.
                    val valueParse: Double = value.toDouble()

                    // Both bounds are inclusive: value 10 matches the range [0, 10].
                    if (valueRangeStart <= valueParse && valueParse <= valueRangeEnd) {
                        isConditionPass = true
                        checkColor = condition[cPos].color
                        break
                    }
                }

                if (isConditionPass) {
                    pickerThemeName = getpickerTheme(checkColor)
                } else {
                    pickerThemeName = getpickerTheme("default")
                }
            } else {
                pickerThemeName = getpickerTheme("default")
            }
        }
        "Enumerated" -> {
            var checkColor = "";
            conditionList = condition
            var isConditionPass = false
            // An empty value skips every comparator, including "${EMPTY}", so it always falls back
            // to the default theme.
            if (value.length > 0) {

                for (cPos in 0 until conditionList.size) {
                    // The branch for each comparator sets checkColor even when its test fails, but
                    // that colour is used only when isConditionPass is true, which comes with the
                    // break.
                    when (condition[cPos].comparator) {
                        "\${EMPTY}" -> {
                            checkColor = condition[cPos].color
                            if (value.length == 0) {
                                isConditionPass = true
                                break
                            }
                        }
                        "equal" -> {
                            checkColor = condition[cPos].color
                            // The comparison is with the raw condition value, not its string form,
                            // so it matches only when that value is a string.
                            if (value == condition[cPos].value) {
                                isConditionPass = true
                                break
                            }
                        }
                        "not_equal" -> {
                            checkColor = condition[cPos].color
                            if (value != condition[cPos].value) {
                                isConditionPass = true
                                break
                            }
                        }
                        "contains" -> {
                            checkColor = condition[cPos].color
                            // An empty condition string matches every value here, because every
                            // string contains "".
                            if (value.contains(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }

                        }
                        "\${NOTEMPTY}" -> {
                            // "${NOTEMPTY}" always passes here, since the value is already known
                            // to be non-empty.
                            checkColor = condition[cPos].color
                            if (value.length > 0) {
                                isConditionPass = true
                                break
                            }
                        }

                        "not_contains" -> {
                            checkColor = condition[cPos].color
                            if (!value.contains(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }

                        "starts_with" -> {
                            checkColor = condition[cPos].color
                            if (value.startsWith(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }

                        "ends_with" -> {
                            checkColor = condition[cPos].color
                            if (value.endsWith(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            if (isConditionPass) {
                pickerThemeName = getpickerTheme(checkColor)
            } else {
                pickerThemeName = getpickerTheme("default")
            }
        }
        "String" -> {
            //String Logic here
            var checkColor = "";
            conditionList = condition
            var isConditionPass = false
            if (value.length > 0) {

                for (cPos in 0 until conditionList.size) {
                    when (condition[cPos].comparator) {
                        "\${EMPTY}" -> {
                            checkColor = condition[cPos].color
                            if (value.length == 0) {
                                isConditionPass = true
                                break
                            }
                        }
                        "equal" -> {
                            checkColor = condition[cPos].color
                            if (value == condition[cPos].value) {
                                isConditionPass = true
                                break
                            }
                        }
                        "not_equal" -> {
                            checkColor = condition[cPos].color
                            if (value != condition[cPos].value) {
                                isConditionPass = true
                                break
                            }
                        }
                        "contains" -> {
                            checkColor = condition[cPos].color
                            if (value.contains(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }

                        }
                        "\${NOTEMPTY}" -> {
                            checkColor = condition[cPos].color
                            if (value.length > 0) {
                                isConditionPass = true
                                break
                            }
                        }

                        "not_contains" -> {
                            checkColor = condition[cPos].color
                            if (!value.contains(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }


                        "starts_with" -> {
                            checkColor = condition[cPos].color
                            if (value.startsWith(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }

                        "ends_with" -> {
                            checkColor = condition[cPos].color
                            if (value.endsWith(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            if (isConditionPass) {
                pickerThemeName = getpickerTheme(checkColor)
            } else {
                pickerThemeName = getpickerTheme("default")
            }

        }
        else -> {
            pickerThemeName = getpickerTheme("default")
        }
    }
    return pickerThemeName
}

/**
 * Same matching as getConditionColor, but the fallback is the "default2" theme, so the two differ
 * only when no condition passes.
 */
fun getSmartViewConditionColor(value: String, condition: List<Condition>, dataType: String): Color {

    var pickerThemeName: Color

    var conditionList: List<Condition>
    // Logs every value that gets checked, at error level.
    Log.e("dsvhbhb",value)
    when (dataType) {
        "Numeric" -> {
            var checkColor = "";
            var isConditionPass = false
            //Numeric Logic Here
            if (value.length > 0) {
                for (cPos in 0 until condition.size) {
                    val valueObj = condition[cPos].value
                    // The same range rules apply here: a list of at least two numbers, with both
                    // ends inclusive.
                    val valueArray = valueObj as List<Double>

                    val rangeStart = valueArray[0] as Number
                    val rangeEnd = valueArray[1] as Number

                    val valueRangeStart: Double = rangeStart.toDouble()
                    val valueRangeEnd: Double = rangeEnd.toDouble()

                    val valueParse: Double = value.toDouble()

                    if (valueRangeStart <= valueParse && valueParse <= valueRangeEnd) {
                        isConditionPass = true
                        checkColor = condition[cPos].color
                        break
                    }
                }

                if (isConditionPass) {
                    pickerThemeName = getpickerTheme(checkColor)
                } else {
                    // No range matched, so the fallback is "default2" rather than "default".
                    pickerThemeName = getpickerTheme("default2")
                }
            } else {
                pickerThemeName = getpickerTheme("default2")
            }
        }
        "Enumerated" -> {
            var checkColor = "";
            conditionList = condition
            var isConditionPass = false
            // An empty value always falls back to "default2".
            if (value.length > 0) {

                for (cPos in 0 until conditionList.size) {
                    when (condition[cPos].comparator) {
                        "\${EMPTY}" -> {
                            checkColor = condition[cPos].color
                            if (value.length == 0) {
                                isConditionPass = true
                                break
                            }
                        }
                        "equal" -> {
                            checkColor = condition[cPos].color
                            if (value == condition[cPos].value) {
                                isConditionPass = true
                                break
                            }
                        }
                        "not_equal" -> {
                            checkColor = condition[cPos].color
                            if (value != condition[cPos].value) {
                                isConditionPass = true
                                break
                            }
                        }
                        "contains" -> {
                            checkColor = condition[cPos].color
                            if (value.contains(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }

                        }
                        "\${NOTEMPTY}" -> {
                            checkColor = condition[cPos].color
                            if (value.length > 0) {
                                isConditionPass = true
                                break
                            }
                        }

                        "not_contains" -> {
                            checkColor = condition[cPos].color
                            if (!value.contains(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }

                        "starts_with" -> {
                            checkColor = condition[cPos].color
                            if (value.startsWith(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }

                        "ends_with" -> {
                            checkColor = condition[cPos].color
                            if (value.endsWith(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            if (isConditionPass) {
                pickerThemeName = getpickerTheme(checkColor)
            } else {
                pickerThemeName = getpickerTheme("default2")
            }
        }
        "String" -> {
            //String Logic here
            var checkColor = "";
            conditionList = condition
            var isConditionPass = false
            if (value.length > 0) {

                for (cPos in 0 until conditionList.size) {
                    when (condition[cPos].comparator) {
                        "\${EMPTY}" -> {
                            checkColor = condition[cPos].color
                            if (value.length == 0) {
                                isConditionPass = true
                                break
                            }
                        }
                        "equal" -> {
                            checkColor = condition[cPos].color
                            if (value == condition[cPos].value) {
                                isConditionPass = true
                                break
                            }
                        }
                        "not_equal" -> {
                            checkColor = condition[cPos].color
                            if (value != condition[cPos].value) {
                                isConditionPass = true
                                break
                            }
                        }
                        "contains" -> {
                            checkColor = condition[cPos].color
                            if (value.contains(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }

                        }
                        "\${NOTEMPTY}" -> {
                            checkColor = condition[cPos].color
                            if (value.length > 0) {
                                isConditionPass = true
                                break
                            }
                        }

                        "not_contains" -> {
                            checkColor = condition[cPos].color
                            if (!value.contains(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }


                        "starts_with" -> {
                            checkColor = condition[cPos].color
                            if (value.startsWith(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }

                        "ends_with" -> {
                            checkColor = condition[cPos].color
                            if (value.endsWith(condition[cPos].value.toString())) {
                                isConditionPass = true
                                break
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            if (isConditionPass) {
                pickerThemeName = getpickerTheme(checkColor)
            } else {
                pickerThemeName = getpickerTheme("default2")
            }

        }
        else -> {
            pickerThemeName = getpickerTheme("default2")
        }
    }
    return pickerThemeName
}

/**
 * Maps a tag type to a data type group. Numeric tag types are grouped as "String", so they are
 * matched with the string comparators, not ranges.
 */
fun getTagValueDataTypeGroup(tagValue: String): String? {
    var kind: String
    when (tagValue) {
        "SHORT", "INTEGER", "LONG", "FLOAT", "OBJ_STRING", "DOUBLE", "LIB_CALL" -> kind =
            "String"
        "BOOLEAN-5", "BOOLEAN-6", "BOOLEAN-7" -> kind =
            "Enumerated"
        else -> kind = ""
    }
    return kind
}

/**
 * Turns an aggregation code into its display label. Unknown or null codes give "" and never null.
 */
fun getAggregationValue(aggregation: String?): String? {

    var listValue: String
    when (aggregation) {
        "MAX" -> listValue = "Max"
        "MIN" -> listValue = "Min"
        "LAST" -> listValue = "Last"
        "FIRST" -> listValue = "First"
        "MEDIAN" -> listValue = "Median"
        "MODE" -> listValue = "Mode"
        "AVERAGE" -> listValue = "Average"
        else -> listValue = ""
    }
    return listValue

}

/**
 * Uppercases only the first character when it is a letter: "abc" gives "Abc" and "1abc" is
 * unchanged. The rest of the string is left as it is, and an empty input gives "".
 */
fun getCapitalizeFirstLetter(value: String): String? {
    if (value.length < 1) {
        return ""
    } else {
        if (value[0].isLetter()) {
            return value[0].uppercaseChar().toString() + value.substring(1)
        } else {
            return value
        }
    }
}
