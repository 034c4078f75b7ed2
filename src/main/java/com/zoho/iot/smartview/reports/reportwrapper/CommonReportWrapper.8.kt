package com.zoho.iot.smartview.reports.reportwrapper

import androidx.compose.ui.graphics.Color
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportUiResponseData
import com.zoho.iot.utils.Log
import org.json.JSONArray

// Builds tabulated cross-report data, the matching size lists, the x-value header list and the
// x-value table sizes. The depth of the nested "groupings" depends on the number of x-axis groupings.
fun getTabulatedCrossTwoDataPoint(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<ArrayList<ReportUiResponseData>>> {
    val coloredResponseData = arrayListOf<ArrayList<ArrayList<ReportUiResponseData>>>()
    // The nesting depth of the result follows the number of x-axis groupings. Only 2, 3 and 4 are
    // handled. Any other count returns an empty list.
    when (viewConfig.xaxis.size) {
        2 -> {
            for (i in (0 until reportsValue.length())) {
                val reportData = reportsValue.optJSONObject(i)
                val reportCurrentGroupings = reportData.optJSONArray("groupings")
                val eachArray = arrayListOf<ArrayList<ReportUiResponseData>>()
                for (j in (0 until reportCurrentGroupings.length())) {
                    val jsonObject = reportCurrentGroupings.optJSONObject(j)
                    val array = jsonObject.optJSONArray("groupings")
                    // Only the first array inside the innermost "groupings" is read. Any later
                    // arrays at that level are ignored.
                    val array1 = array.optJSONArray(0)
                    val eachArray2 = arrayListOf<ReportUiResponseData>()
                    for (j in (0 until array1.length())) {
                        val jsonObject1 = array1.optJSONObject(j)
                        val rawValue = jsonObject1.optString("value") ?: ""
                        val kpiID = jsonObject1.optString("id")
                        val moduleID = jsonObject1.optInt("entity_idx")

                        // Each cell is matched to a y-axis measure by id. A value whose id matches
                        // no measure adds nothing. If two measures share an id, the value is added
                        // once for each.
                        for ((index, it) in viewConfig.yaxis.measures.withIndex()) {
                            if (it.id == kpiID) {
                                // Null conditions are treated as none, so the condition colour is
                                // worked out against an empty list.
                                val conditions = it.conditions ?: arrayListOf()
                                val dataType = it.data_type_group
                                val color = getConditionColor(rawValue, conditions, dataType)
                                // An empty raw value is passed through as an empty string, so
                                // formatting sees "" rather than null.
                                val value = getNumberFormatValue(rawValue.ifEmpty { "" }, dataType)
                                // Unit falls back to "" and icon to "default". Every cell gets the
                                // same fixed background colour, and only the foreground colour
                                // depends on the conditions.
                                eachArray2.add(
                                    ReportUiResponseData(
                                        kpiID,
                                        moduleID,
                                        value,
                                        it.unit ?: "",
                                        it.icon ?: "default",
                                        color,
                                        Color(0xFFF1F5FA),
                                    )
                                )
                            }
                        }
                    }

                    // One inner list is added per second-level grouping, even when none of its
                    // values matched a measure.
                    eachArray.add(
                        eachArray2
                    )
                }
                // For two groupings the outer list holds exactly one entry per top-level report,
                // in report order.
                coloredResponseData.add(
                    eachArray
                )
            }
        }

        3 -> {
            for (i in (0 until reportsValue.length())) {
                val beforeReportData = reportsValue.optJSONObject(i)
                // A top-level report without a "groupings" array throws here instead of being
                // skipped.
                val mainGrouping = beforeReportData.optJSONArray("groupings")!!
                for (k in (0 until mainGrouping.length())) {
                    val groupingData = mainGrouping.optJSONObject(k)
                    val subGrouping = groupingData.optJSONArray("groupings")
                    val eachArray = arrayListOf<ArrayList<ReportUiResponseData>>()
                    for (j in (0 until subGrouping.length())) {
                        val reportData = subGrouping.optJSONObject(j)
                        val eachArray2 = arrayListOf<ReportUiResponseData>()
                        val array1 = reportData.optJSONArray("groupings").optJSONArray(0)
                        Log.e("dvgjsdvc", array1.toString())
                        for (j in (0 until array1.length())) {
                            val jsonObject1 = array1.optJSONObject(j)
                            val rawValue = jsonObject1.optString("value") ?: ""
                            val kpiID = jsonObject1.optString("id")
                            val moduleID = jsonObject1.optInt("entity_idx")

                            for ((index, it) in viewConfig.yaxis.measures.withIndex()) {
                                if (it.id == kpiID) {
                                    val conditions = it.conditions ?: arrayListOf()
                                    val dataType = it.data_type_group
                                    val color = getConditionColor(rawValue, conditions, dataType)
                                    val value = getNumberFormatValue(rawValue.ifEmpty { "" }, dataType)
                                    eachArray2.add(
                                        ReportUiResponseData(
                                            kpiID,
                                            moduleID,
                                            value,
                                            it.unit ?: "",
                                            it.icon ?: "default",
                                            color,
                                            Color(0xFFF1F5FA)
                                        )
                                    )
                                }
                            }
                        }
                        eachArray.add(eachArray2)
                    }
                    // For three groupings the outer list is flattened. It holds one entry per
                    // second-level grouping across all reports, so its size is the sum of the
                    // second-level counts, not the report count.
                    coloredResponseData.add(
                        eachArray
                    )
                }
            }
        }
        4 -> {
            for (k in (0 until reportsValue.length())) {
                val reportData = reportsValue.optJSONObject(k)
                val reportCurrentGroupings = reportData.optJSONArray("groupings")!!
                for (i in (0 until reportCurrentGroupings.length())) {
                    val beforeReportData = reportCurrentGroupings.optJSONObject(i)
                    val mainGrouping = beforeReportData.optJSONArray("groupings")!!
                    for (m in (0 until mainGrouping.length())) {
                        val groupingData = mainGrouping.optJSONObject(m)
                        val subGrouping = groupingData.optJSONArray("groupings")
                        val eachSecondArray = arrayListOf<ArrayList<ReportUiResponseData>>()
                        for (j in (0 until subGrouping.length())) {
                            val reportData = subGrouping.optJSONObject(j)
                            val reportCurrentGroupings = reportData.optJSONArray("groupings").optJSONArray(0)
                            val eachArray2 = arrayListOf<ReportUiResponseData>()
                            for (j in (0 until reportCurrentGroupings.length())) {
                                val jsonObject1 = reportCurrentGroupings.optJSONObject(j)
                                val rawValue = jsonObject1.optString("value") ?: ""
                                val kpiID = jsonObject1.optString("id")
                                val moduleID = jsonObject1.optInt("entity_idx")
                                for ((index, it) in viewConfig.yaxis.measures.withIndex()) {
                                    if (it.id == kpiID) {
                                        val conditions = it.conditions ?: arrayListOf()
                                        val dataType = it.data_type_group
                                        val color = getConditionColor(rawValue, conditions, dataType)
                                        val value =
                                            getNumberFormatValue(rawValue.ifEmpty { "" }, dataType)
                                        eachArray2.add(
                                            ReportUiResponseData(
                                                kpiID,
                                                moduleID,
                                                value,
                                                it.unit ?: "",
                                                it.icon ?: "default",
                                                color,
                                                Color(0xFFF1F5FA)
                                            )
                                        )
                                    }
                                }
                            }
                            eachSecondArray.add(
                                eachArray2
                            )
                        }
                        // For four groupings the outer list holds one entry per third-level
                        // grouping across all reports and their children. The entries appear in
                        // traversal order.
                        coloredResponseData.add(eachSecondArray)
                    }
                }
            }
        }
    }


    return coloredResponseData
}

/**
 * This returns the span sizes used to lay out the cross-tab. It walks the same nesting as
 * getTabulatedCrossTwoDataPoint, so the two must be kept in step when the JSON shape changes.
 */
fun getTabulatedCrossTwoDataPointSize(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<Int>> {
    val sizeList = arrayListOf<ArrayList<Int>>()

    when (viewConfig.xaxis.size) {
        2 -> {
            for (i in (0 until reportsValue.length())) {
                val reportData = reportsValue.optJSONObject(i)
                val reportCurrentGroupings = reportData.optJSONArray("groupings")
                val eachSize = arrayListOf<Int>()
                for (j in (0 until reportCurrentGroupings.length())) {
                    // The sibling count is recorded once per sibling. For example, 3 second-level
                    // groupings give [3, 3, 3], so each entry lines up with one data list.
                    eachSize.add(reportCurrentGroupings.length())
                    val jsonObject = reportCurrentGroupings.optJSONObject(j)
                    val array = jsonObject.optJSONArray("groupings")
                    val array1 = array.optJSONArray(0)
                    arrayListOf<ReportUiResponseData>()
                    for (j in (0 until array1.length())) {
                        val jsonObject1 = array1.optJSONObject(j)
                        val rawValue = jsonObject1.optString("value") ?: ""
                        val kpiID = jsonObject1.optString("id")
                        val moduleID = jsonObject1.optInt("entity_idx")
                    }
                }
                // One size list is added per top-level report, whatever the grouping depth.
                sizeList.add(eachSize)
            }
        }

        3 -> {
            for (i in (0 until reportsValue.length())) {
                val beforeReportData = reportsValue.optJSONObject(i)
                val mainGrouping = beforeReportData.optJSONArray("groupings")!!
                val eachSize = arrayListOf<Int>()

                for (k in (0 until mainGrouping.length())) {
                    val groupingData = mainGrouping.optJSONObject(k)
                    val subGrouping = groupingData.optJSONArray("groupings")
                    // The count of second-level groupings is added once per second-level grouping.
                    // For example, a report with 2 of them contributes [2, 2].
                    eachSize.add(mainGrouping.length())
                    for (j in (0 until subGrouping.length())) {
                        val reportData = subGrouping.optJSONObject(j)
                        val array1 = reportData.optJSONArray("groupings").optJSONArray(0)
                        Log.e("dvgjsdvc", array1.toString())
                        arrayListOf<ReportUiResponseData>()
                        for (j in (0 until array1.length())) {
                            val jsonObject1 = array1.optJSONObject(j)
                            val rawValue = jsonObject1.optString("value") ?: ""
                            val kpiID = jsonObject1.optString("id")
                            val moduleID = jsonObject1.optInt("entity_idx")
                        }
                    }
                }
                sizeList.add(eachSize)
            }
        }

        4 -> {
            for (i in (0 until reportsValue.length())) {
                val beforeReportData = reportsValue.optJSONObject(i)
                val mainGrouping = beforeReportData.optJSONArray("groupings")!!
                val eachSize = arrayListOf<Int>()
                for (k in (0 until mainGrouping.length())) {
                    val groupingData = mainGrouping.optJSONObject(k)
                    val subGrouping = groupingData.optJSONArray("groupings")!!
                    for (m in (0 until subGrouping.length())) {
                        val reportData = subGrouping.optJSONObject(m)
                        val reportCurrentGroupings = reportData.optJSONArray("groupings")
                        // The count is taken one level deeper than in the three-grouping case. It
                        // is repeated for every third-level grouping, so 2 second-level groupings
                        // with 3 children each give [3, 3, 3, 3, 3, 3].
                        eachSize.add(subGrouping.length())
                        for (n in (0 until reportCurrentGroupings.length())) {
                            val itemData = reportCurrentGroupings.optJSONObject(n)
                            val array1 = itemData.optJSONArray("groupings").optJSONArray(0)
                            arrayListOf<ReportUiResponseData>()
                            for (j in (0 until array1.length())) {
                                val jsonObject1 = array1.optJSONObject(j)
                                val rawValue = jsonObject1.optString("value") ?: ""
                                val kpiID = jsonObject1.optString("id")
                                val moduleID = jsonObject1.optInt("entity_idx")
                            }
                        }
                    }
                }
                sizeList.add(eachSize)
            }
        }
    }


    return sizeList
}
/**
 * This is only filled for four groupings. Any other count yields an empty list. It yields one list
 * per report, and within it one list per second-level grouping.
 */
fun getTabulatedCrossTwoDataPointSizeOne(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<ArrayList<Int>>> {
    val reports = reportsValue
    val sizeList = arrayListOf<ArrayList<ArrayList<Int>>>()

    when (viewConfig.xaxis.size) {

        4 -> {
            for (k in (0 until reports.length())) {
                val reportData = reports.optJSONObject(k)
                val reportCurrentGroupings = reportData.optJSONArray("groupings")!!
                // The per-report list is added before its children are walked. This keeps
                // sizeList[k] aligned with report k at the later add.
                sizeList.add(arrayListOf())
                for (i in (0 until reportCurrentGroupings.length())) {
                    val beforeReportData = reportCurrentGroupings.optJSONObject(i)
                    val mainGrouping = beforeReportData.optJSONArray("groupings")!!
                    val eachSecondArray = arrayListOf<Int>()
                    for (j in (0 until mainGrouping.length())) {
                        val reportData = mainGrouping.optJSONObject(j)
                        val reportCurrentGroupings = reportData.optJSONArray("groupings")
                        // The count of third-level siblings is repeated once per sibling. For
                        // example, 4 siblings give [4, 4, 4, 4].
                        eachSecondArray.add(mainGrouping.length())
                        for (m in (0 until reportCurrentGroupings.length())) {
                            val groupingData = reportCurrentGroupings.optJSONObject(m)
                            val array1 = groupingData.optJSONArray("groupings").optJSONArray(0)
                            arrayListOf<ReportUiResponseData>()
                            for (j in (0 until array1.length())) {
                                val jsonObject1 = array1.optJSONObject(j)
                                val rawValue = jsonObject1.optString("value") ?: ""
                                val kpiID = jsonObject1.optString("id")
                                val moduleID = jsonObject1.optInt("entity_idx")
                            }
                        }
                    }
                    sizeList[k].add(eachSecondArray)

                }
            }
        }
    }


    return sizeList
}


/**
 * Only x-axis groupings of type "module_props" produce a header. Headers keep the x-axis order,
 * and other grouping types are left out.
 */
fun getXValueTabulatedCrossThreeHeaderList(reportsValue: ConfigData): ArrayList<ModuleXValue>{
    val headerList = arrayListOf<ModuleXValue>()
    for (i in reportsValue.xaxis){
        if (i.group_by.type == "module_props"){
            headerList.add(
                ModuleXValue(
                    i.group_by.field_info.label,
                    i.group_by.field_info.id,
                    i.group_by.field_info.entity_idx
                )
            )
        }
    }
    return headerList
}

/**
 * This returns header span sizes per header row. Each number is the sibling count at that level,
 * repeated once per sibling.
 */
fun xValueTableSize(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<ArrayList<Int>>> {
    val reportData = reportsValue
    val array = ArrayList<ArrayList<ArrayList<Int>>>()
    when (viewConfig.xaxis.size) {
        2 -> {
            // For two groupings, all reports share a single header row, so the result holds one
            // list with one list inside.
            val eachReportsData = ArrayList<ArrayList<Int>>()
            val mainHeader = ArrayList<Int>()
            for (i in (0 until reportData.length())) {
                val reportData = reportData.optJSONObject(i)
                val options = reportData.optJSONArray("groupings")
                // The total report count is added once per report. For example, 3 reports give [3,
                // 3, 3].
                mainHeader.add(reportsValue.length())
            }
            eachReportsData.add(mainHeader)

            array.add(eachReportsData)
        }
        3 -> {
            for (i in (0 until reportData.length())) {
                val eachReportsData = ArrayList<ArrayList<Int>>()
                val mainHeader = ArrayList<Int>()
                val reportData = reportData.optJSONObject(i)
                val options = reportData.optJSONArray("groupings")!!
                // The top header row holds only the report count, once, for each report. For
                // example, 3 reports give three entries, each [[3], …].
                mainHeader.add(reportsValue.length())
                eachReportsData.add(mainHeader)
                val subHeader = ArrayList<Int>()
                for (j in (0 until options.length())) {
                    val optionsData = options.optJSONObject(j)
                    val rawValue = optionsData.optString("value")
                    val kpiID = optionsData.optString("id")
                    val moduleID = optionsData.optInt("entity_idx")
                    // The sub-header repeats the number of second-level groupings once per
                    // grouping. For example, 2 groupings give [2, 2].
                    subHeader.add(options.length())
                }
                eachReportsData.add(subHeader)

                array.add(eachReportsData)
            }
        }
        4 -> {
            for (i in (0 until reportData.length())) {
                val eachReportsData = ArrayList<ArrayList<Int>>()
                val mainHeader = ArrayList<Int>()
                val subHeader = ArrayList<Int>()
                val thirdHeader = ArrayList<Int>()
                val reportData = reportData.optJSONObject(i)
                val options = reportData.optJSONArray("groupings")!!
                // Three rows are built per report: the report count, the second-level counts and
                // the third-level counts, in that order.
                mainHeader.add(reportsValue.length())
                eachReportsData.add(mainHeader)
                for (k in (0 until options.length())) {
                    val reportCurrentGroupings = options.optJSONObject(k)
                    val mainGrouping = reportCurrentGroupings.optJSONArray("groupings")!!
                    // This is added once per second-level grouping before its children are walked.
                    // The second row therefore has one entry per second-level grouping.
                    subHeader.add(options.length())
                    for (j in (0 until mainGrouping.length())) {
                        val reportData = mainGrouping.optJSONObject(j)
                        val rawValue = reportData.optString("value")
                        val kpiID = reportData.optString("id")
                        val moduleID = reportData.optInt("entity_idx")
                        // The third row collects counts across all second-level groupings of this
                        // report. For example, groupings with 2 and 3 children give [2, 2, 3, 3,
                        // 3].
                        thirdHeader.add(mainGrouping.length())
                    }
                }
                eachReportsData.add(subHeader)
                eachReportsData.add(thirdHeader)
                array.add(eachReportsData)
            }
        }
    }
    return array
}





fun getHeaderDataValue(viewConfig: ConfigData){
}
