package com.zoho.iot.smartview.reports.reportwrapper

import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.smartview.reports.Condition
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.ReportModulePropsUiResponseData
import com.zoho.iot.utils.CommonMethod
import com.zoho.iot.utils.Log

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

// Returns the colour of the first condition that matches the value, or the default colour when none matches.
fun getBgConditionColor(value: String, condition: List<Condition>, dataType: String): Long {

    // Holds the colour of the condition being tested. A null colour falls back to the "default"
    // theme entry.
    var bgColor: String? = null
    // Any dataType other than the three handled below skips every condition and yields the default
    // colour.
    when (dataType) {
        "Enumerated" -> {
            // An empty value never enters the loop, so it always gets the default colour. This
            // means the "${EMPTY}" branch below cannot match here.
            if (value.isNotEmpty()) {
                // Conditions are checked in list order, and the first match returns. When several
                // conditions would match, earlier entries win.
                for (i in condition.indices) {
                    val comparator = condition[i].comparator
                    when (comparator) {
                        "contains" -> {
                            bgColor = condition[i].bg_color
                            // The condition value is turned into text with toString() before a
                            // substring test. A null value becomes the text "null".
                            if (value.contains(condition[i].value.toString())) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "not_contains" -> {
                            bgColor = condition[i].bg_color
                            if (!value.contains(condition[i].value.toString())) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "equal" -> {
                            bgColor = condition[i].bg_color
                            // This is Kotlin equals against an untyped value. A String only equals
                            // another String, so a numeric or list condition value never matches
                            // here.
                            if (value == condition[i].value) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "not_equal" -> {
                            bgColor = condition[i].bg_color
                            // By the same rule, any non-String condition value always counts as
                            // "not equal" and matches.
                            if (value != condition[i].value) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "starts_with" -> {
                            bgColor = condition[i].bg_color
                            if (value.startsWith(condition[i].value.toString())) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "ends_with" -> {
                            bgColor = condition[i].bg_color
                            if (value.endsWith(condition[i].value.toString())) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "\${NOTEMPTY}" -> {
                            bgColor = condition[i].bg_color
                            if (value.isNotEmpty()) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "\${EMPTY}" -> {
                            bgColor = condition[i].bg_color
                            if (value.isEmpty()) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                    }
                }
            }
        }
        "String" -> {
            // This branch uses the same matching rules as the "Enumerated" branch above.
            if (value.isNotEmpty()) {
                for (i in condition.indices) {
                    val comparator = condition[i].comparator
                    when (comparator) {
                        "contains" -> {
                            bgColor = condition[i].bg_color
                            if (value.contains(condition[i].value.toString())) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "not_contains" -> {
                            bgColor = condition[i].bg_color
                            if (!value.contains(condition[i].value.toString())) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "equal" -> {
                            bgColor = condition[i].bg_color
                            if (value == condition[i].value) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "not_equal" -> {
                            bgColor = condition[i].bg_color
                            if (value != condition[i].value) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "starts_with" -> {
                            bgColor = condition[i].bg_color
                            if (value.startsWith(condition[i].value.toString())) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "ends_with" -> {
                            bgColor = condition[i].bg_color
                            if (value.endsWith(condition[i].value.toString())) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "\${NOTEMPTY}" -> {
                            bgColor = condition[i].bg_color
                            if (value.isNotEmpty()) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                        "\${EMPTY}" -> {
                            bgColor = condition[i].bg_color
                            if (value.isEmpty()) {
                                return getpickerTheme(bgColor ?: "default")
                            }
                        }
                    }
                }

            }
        }
        "Numeric" -> {
            if (value.isNotEmpty()) {
                for (i in condition.indices) {
                    // The colour is read before the range test, but it is only used if this
                    // condition matches.
                    bgColor = condition[i].bg_color
                    // Each numeric condition holds a [min, max] range.
                    @Suppress("UNCHECKED_CAST")
                    val numRanges = condition[i].value as List<Double>
                    if (value.toDouble() in numRanges[0]..numRanges[1]) {
                        return getpickerTheme(bgColor ?: "default")
                    }
                }
            }
        }
    }
    // This is reached when no condition matched, the value was empty, or the data type was
    // unknown.
    return getpickerTheme("default")

}

/**
 * Visits every top-level report entry and walks its grouping tree. Nothing is collected or
 * returned.
 */
fun getResponseMethod(reportsValue: JSONArray) {

    for (i in 0 until reportsValue.length()) {
        val jObject = reportsValue.optJSONObject(i)
        appendedResponse(jObject)
    }


}

/**
 * Only the first element of "groupings" decides the result. An object means there is another
 * nested level. An array, or an empty array (where opt(0) is null), gives false. The "groupings"
 * key must be present on the object.
 */
fun containsGrouping(jsonObject: JSONObject): Boolean {
    var isJObject=false
    val opt = jsonObject.optJSONArray("groupings").opt(0)
    Log.e("dshcjdjhvc", opt.toString())
    if (opt is JSONObject)
        isJObject=true
    else if (opt is JSONArray)
        isJObject=false
    return isJObject
}

// Walks the nested groupings recursively.
private fun appendedResponse(jsonObject: JSONObject) {

    // Recursion depth follows the nesting depth of "groupings". It stops at the first level whose
    // first grouping is not a JSON object.
    if (CommonMethod().containsGrouping(jsonObject)) {
        val grouping = jsonObject.getJSONArray("groupings")
        for (j in 0 until grouping.length()) {
            jsonObject.getJSONArray("groupings").getJSONObject(j).get("value")
            val jObject = jsonObject.getJSONArray("groupings").getJSONObject(j)
            appendedResponse(jObject)
        }
    }
}

/**
 * Builds header cells for a cross-tab whose shape depends on the number of x-axis fields. Each
 * body entry is a list of rows of cells. Sizes other than 2, 3 or 4 return an empty list.
 */
fun getTabulatedCrossTwoHeader(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>> {

    val body = arrayListOf<ArrayList<ArrayList<ReportModulePropsUiResponseData>>>()


    // The background colour marks the nesting level of each cell. The same colour is used for the
    // innermost level in every case.
    when (viewConfig.xaxis.size) {
        // With two axes, all top-level entries go into one row inside a single body entry. For
        // example, 4 entries give body = [[4 cells]].
        2 -> {
            val bodyCellData = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()
            val xAxisData = arrayListOf<ReportModulePropsUiResponseData>()

            for (i in 0 until reportsValue.length()) {

                val jsonObject = reportsValue.optJSONObject(i)

                val value = jsonObject.optString("value")
                val id = jsonObject.optString("id")
                val imagePath = jsonObject.optString("image")
                val entIdx = jsonObject.optInt("entity_idx")
                jsonObject.optJSONArray("groupings")

                xAxisData.add(ReportModulePropsUiResponseData(id, entIdx, value, androidx.compose.ui.graphics.Color(0xFFF1F5FA), imagePath))
            }


            bodyCellData.add(xAxisData)


            body.add(bodyCellData)

        }
        // With three axes, each top-level entry gives its own body entry: a one-cell header row,
        // then a row with one cell per child grouping.
        3 -> {
            for (i in 0 until reportsValue.length()) {

                val jsonObject = reportsValue.optJSONObject(i)

                val value = jsonObject.optString("value")
                val id = jsonObject.optString("id")
                val imagePath = jsonObject.optString("image")
                val entIdx = jsonObject.optInt("entity_idx")
                val grouping = jsonObject.optJSONArray("groupings")


                val bodyCellData = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()
                val xAxisData = arrayListOf<ReportModulePropsUiResponseData>()
                xAxisData.add(ReportModulePropsUiResponseData(id, entIdx, value, androidx.compose.ui.graphics.Color(0xFFFEFAE7), imagePath))


                bodyCellData.add(xAxisData)

                val column = arrayListOf<ReportModulePropsUiResponseData>()

                // The "groupings" array must be present on every top-level entry.
                for (j in 0 until grouping.length()) {
                    val jsonObj = grouping.optJSONObject(j)
                    val valueChild = jsonObj.optString("value")
                    val idChild = jsonObj.optString("id")
                    val imagePathChild = jsonObj.optString("image")
                    val entIdxChild = jsonObj.optInt("entity_idx")

                    column.add(ReportModulePropsUiResponseData(idChild, entIdxChild, valueChild, androidx.compose.ui.graphics.Color(0xFFF1F5FA), imagePathChild))

                }

                bodyCellData.add(column)
                body.add(bodyCellData)

            }


        }

        // With four axes, each body entry has three rows: the top-level cell, its children, and
        // all grandchildren.
        4 -> {
            for (i in 0 until reportsValue.length()) {
                val bodyCellData = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()

                val xAxisData = arrayListOf<ReportModulePropsUiResponseData>()
                val jsonObject = reportsValue.optJSONObject(i)

                val value = jsonObject.optString("value")
                val id = jsonObject.optString("id")
                val entIdx = jsonObject.optInt("entity_idx")
                val grouping = jsonObject.optJSONArray("groupings")
                val imagePath = jsonObject.optString("image")

                xAxisData.add(ReportModulePropsUiResponseData(id, entIdx, value, androidx.compose.ui.graphics.Color(0xFFF1F1FD), imagePath))

                bodyCellData.add(xAxisData)

                val column = arrayListOf<ReportModulePropsUiResponseData>()
                val row = arrayListOf<ReportModulePropsUiResponseData>()

                for (j in 0 until grouping.length()) {
                    val jsonObj = grouping.optJSONObject(j)

                    val valueChild = jsonObj.optString("value")
                    val idChild = jsonObj.optString("id")
                    val entIdxChild = jsonObj.optInt("entity_idx")
                    val groupingChild = jsonObj.optJSONArray("groupings")
                    val imagePathChild = jsonObj.optString("image")

                    column.add(
                        ReportModulePropsUiResponseData(
                            idChild,
                            entIdxChild,
                            valueChild,
                            androidx.compose.ui.graphics.Color(0xFFFEFAE7),
                            imagePathChild
                        )
                    )

                    // Grandchildren of every child are appended to one shared row in child order.
                    // For example, 2 children with 3 grandchildren each give a column of 2 cells
                    // and a row of 6 cells.
                    for (k in 0 until groupingChild.length()) {
                        val jsonObjGrandChild = groupingChild.optJSONObject(k)
                        val valueGrandChild = jsonObjGrandChild.optString("value")
                        val idGrandChild = jsonObjGrandChild.optString("id")
                        val entIdxGrandChild = jsonObjGrandChild.optInt("entity_idx")
                        val imagePathGrandChild = jsonObjGrandChild.optString("image")


                        row.add(
                            ReportModulePropsUiResponseData(
                                idGrandChild,
                                entIdxGrandChild,
                                valueGrandChild,
                                androidx.compose.ui.graphics.Color(0xFFF1F5FA),
                                imagePathGrandChild
                            )
                        )

                    }
                }

                // Row order is header, children, then grandchildren. Readers of this structure
                // index the rows by that position.
                bodyCellData.add(column)
                bodyCellData.add(row)
                body.add(bodyCellData)

            }
        }
    }
    return body
}
