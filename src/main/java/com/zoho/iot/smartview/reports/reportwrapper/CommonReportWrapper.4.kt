package com.zoho.iot.smartview.reports.reportwrapper

import androidx.compose.ui.graphics.Color
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportUiResponseData
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

// Every x-axis level adds one level of "groupings" objects above the innermost arrays of data points;
// each data point is matched to its measure by id (or name) to get its unit, icon and colours.
fun getModuleDataDataPointResponse(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>,
    entities: List<ConfigData.Yaxis.Entity>,
): ArrayList<ArrayList<ArrayList<ReportUiResponseData?>>> {
    var valueGrid: ArrayList<ArrayList<ArrayList<ReportUiResponseData?>>> = ArrayList<ArrayList<ArrayList<ReportUiResponseData?>>>()
    val xAxisSize = xAxisList.size

    // Only x-axis depths 1 to 4 are handled; any other size falls through and returns an empty
    // grid. Each branch unwraps exactly xAxisSize levels of "groupings" before reaching the arrays
    // of data points.
    when (xAxisSize) {
        1 -> {
            val cols = reportsValue.length()
            for (i in 0 until cols) {
                val subValues: ArrayList<ReportUiResponseData?> = ArrayList<ReportUiResponseData?>()
                val jsonObject = reportsValue.optJSONObject(i)
                val field1: String = jsonObject.optString("value")
                val field2: Int? = jsonObject?.optInt("entity_idx")
                val field3: String? = jsonObject?.optString("id")
                // The `!!` means a top-level entry without a "groupings" array throws
                // NullPointerException instead of being skipped; the same holds for every nested
                // "groupings" below.
                val field5: JSONArray = jsonObject.optJSONArray("groupings")!!
                val rows = field5.length()
                for (j in 0 until rows) {
                    // Unlike the deeper branches, depth 1 makes a new outer list per inner array,
                    // so each entry in valueGrid wraps exactly one row. With 2 top-level values of
                    // 3 arrays each, valueGrid gets 6 entries, not 2.
                    val subsubValueGrid: ArrayList<ArrayList<ReportUiResponseData?>> =
                        ArrayList<ArrayList<ReportUiResponseData?>>()
                    val eachReportField = field5.optJSONArray(j)
                    Log.e("dscbdv", eachReportField.length().toString())
                    val values: ArrayList<ReportUiResponseData?> = ArrayList<ReportUiResponseData?>()
                    val cols = eachReportField.length()
                    // This shadows the outer `cols`; the outer loop bound was already evaluated,
                    // so the outer iteration count is unaffected.
                    for (l in 0 until cols) {
                        val jObj1: JSONObject? = eachReportField.optJSONObject(l)
                        val entityIdx = jObj1?.optInt("entity_idx")
                        val fieldId = jObj1?.optString("id")
                        val fieldValue = jObj1?.optString("value") ?: ""
                        // Linear scan over all measures for each data point, stopping at the first
                        // match; if two measures share an id (or name), only the earlier one is
                        // used.
                        for (n in measures.indices) {
                            val measure = measures[n]
                            // A measure is keyed by id and falls back to name only when id is
                            // null, not when it is empty. Data points whose id matches no measure
                            // are dropped, so a row can be shorter than its JSON array and column
                            // positions can shift.
                            if ((measure.id ?: measure.name) == fieldId) {
                                val conditionColor = getConditionColor(
                                    fieldValue.ifEmpty { "" },
                                    measure.conditions ?: ArrayList(),
                                    measure.data_type_group
                                )
                                // optInt returns 0 when "entity_idx" is missing, so this `!!`
                                // throws only when the data point itself is not a JSON object. In
                                // that case fieldId is null and can still match a measure whose id
                                // and name are both null.
                                val idx: Int = entityIdx!!
                                val data = ReportUiResponseData(
                                    fieldId,
                                    idx,
                                    getNumberFormatValue(fieldValue, measure.data_type_group),
                                    measure.unit ?: "",
                                    measure.icon ?: "default",
                                    conditionColor,
                                    Color(0xFFF1F5FA),
                                    null
                                )
                                values.add(data)
                                break
                            }
                        }
                    }
                    Log.e("dscbdv", values.size.toString())
                    subsubValueGrid.add(values)
                    // The grid for this inner array is added once per array, while the depth-2 and
                    // deeper branches add one grid per top-level value.
                    valueGrid.add(subsubValueGrid)
                }
            }
        }

        // Depth 2 gives one outer entry per top-level value, holding one row for every innermost
        // array under all of its second-level groupings, flattened in document order.
        2 -> {
            val xLength = reportsValue.length()
            for (i in 0 until xLength) {
                val subValueGrid: ArrayList<ArrayList<ReportUiResponseData?>> =
                    ArrayList<ArrayList<ReportUiResponseData?>>()

                // Never filled or read.
                val data1: ArrayList<ReportUiResponseData?> = ArrayList()

                val jObj1 = reportsValue.optJSONObject(i)
                // Level labels, columns and ids at each grouping level are read but not used; only
                // the innermost data points reach the result.
                val level1 = jObj1.optString("value")
                val level1Column = jObj1?.optInt("entity_idx")
                val lev1id = jObj1?.optString("id")

                val jObj4: JSONArray = jObj1.optJSONArray("groupings")!!
                val jObj5 = jObj4.length()
                for (j in 0 until jObj5) {
                    val jObj2: JSONObject? = jObj4.optJSONObject(j)
                    val level2Column = jObj2?.optInt("entity_idx")
                    val lev2id = jObj2?.optString("id")
                    val level2Value = jObj2?.optString("value")

                    // A second-level entry that is not an object, or that lacks "groupings",
                    // throws here.
                    val jObj6: JSONArray = jObj2!!.optJSONArray("groupings")!!
                    val jObj7 = jObj6.length()
                    for (k in 0 until jObj7) {
                        // optJSONArray returns null for a non-array element, so the following
                        // length() call throws on such an element.
                        val eachList = jObj6.optJSONArray(k)
                        val values: ArrayList<ReportUiResponseData?> = ArrayList()
                        val jObj3 = eachList.length()
                        for (l in 0 until jObj3) {
                            val eachField: JSONObject? = eachList.optJSONObject(l)
                            val entityIdx = eachField?.optInt("entity_idx")
                            val fieldId = eachField?.optString("id")
                            val fieldValue = eachField?.optString("value") ?: ""
                            for (n in measures.indices) {
                                val measure = measures[n]
                                Log.e("sdvhbjsdhjv", measure.toString())
                                if ((measure.id ?: measure.name) == fieldId) {
                                    val conditionColor = getConditionColor(
                                        fieldValue.ifEmpty { "" },
                                        measure.conditions ?: ArrayList(),
                                        measure.data_type_group
                                    )
                                    // Here fieldValue.ifEmpty { "" } is passed to number
                                    // formatting, which leaves the string unchanged; it behaves
                                    // the same as the depth-1 call, which passes fieldValue
                                    // directly.
                                    val idx: Int = entityIdx!!
                                    val data = ReportUiResponseData(
                                        fieldId,
                                        idx,
                                        getNumberFormatValue(fieldValue.ifEmpty { "" }, measure.data_type_group),
                                        measure.unit ?: "",
                                        measure.icon ?: "default",
                                        conditionColor,
                                        Color(0xFFF1F5FA),
                                        null
                                    )
                                    values.add(data)
                                    break
                                }
                            }
                        }
                        subValueGrid.add(values)
                    }
                }
                valueGrid.add(subValueGrid)
            }
        }

        // Depth 3 flattens the second and third levels, so each top-level value holds one row per
        // innermost array across all of its nested groupings.
        3 -> {
            val xLength3 = reportsValue.length()
            for (i in 0 until xLength3) {
                val subValueGrid: ArrayList<ArrayList<ReportUiResponseData?>> =
                    ArrayList<ArrayList<ReportUiResponseData?>>()

                val jObj1 = reportsValue.optJSONObject(i)
                val level1 = jObj1.optString("value")
                val level1Column = jObj1?.optInt("entity_idx")
                val lev1id = jObj1?.optString("id")

                val jObj4: JSONArray = jObj1.optJSONArray("groupings")!!
                val jObj5 = jObj4.length()
                for (j in 0 until jObj5) {
                    val jObj2: JSONObject? = jObj4.optJSONObject(j)
                    val level2 = jObj2?.optString("value")
                    val level2Column = jObj2?.optInt("entity_idx")
                    val lev2id = jObj2?.optString("id")

                    // The safe call still ends in `!!`, so a null second-level object fails here
                    // just as in the depth-2 branch.
                    val jObj6: JSONArray = jObj2?.optJSONArray("groupings")!!
                    val jObj7 = jObj6.length()
                    for (k in 0 until jObj7) {
                        val jObj8: JSONObject? = jObj6.optJSONObject(k)
                        val level3 = jObj8?.optString("value")
                        val level3Column = jObj8?.optInt("entity_idx")
                        val lev3id = jObj8?.optString("id")
                        val jObj9: JSONArray = jObj8?.optJSONArray("groupings")!!

                        val jObj10 = jObj9.length()
                        for (l in 0 until jObj10) {
                            val eachList = jObj9.optJSONArray(l)
                            val values: ArrayList<ReportUiResponseData?> = ArrayList()
                            val jObj11 = eachList.length()
                            for (m in 0 until jObj11) {
                                val eachField: JSONObject? = eachList.optJSONObject(m)
                                val entityIdx = eachField?.optInt("entity_idx")
                                val fieldId = eachField?.optString("id")
                                val fieldValue = eachField?.optString("value") ?: ""
                                for (n in measures.indices) {
                                    val measure = measures[n]
                                    if ((measure.id ?: measure.name) == fieldId) {
                                        val conditionColor = getConditionColor(
                                            fieldValue.ifEmpty { "" },
                                            measure.conditions ?: ArrayList(),
                                            measure.data_type_group
                                        )
                                        val idx: Int = entityIdx!!
                                        val data = ReportUiResponseData(
                                            fieldId,
                                            idx,
                                            getNumberFormatValue(fieldValue.ifEmpty { "" }, measure.data_type_group),
                                            measure.unit ?: "",
                                            measure.icon ?: "default",
                                            conditionColor,
                                            Color(0xFFF1F5FA),
                                            null
                                        )
                                        values.add(data)
                                        break
                                    }
                                }
                            }
                            subValueGrid.add(values)
                        }
                    }
                }
                valueGrid.add(subValueGrid)
            }
        }
        4 -> {
            // Bound is length() - 1 with an inclusive range. This is the same as `until length()`,
            // and for an empty array it is 0..-1, which runs no iterations.
            val xLength3 = reportsValue.length() - 1
            for (i in 0..xLength3) {
                val subValueGrid: ArrayList<ArrayList<ReportUiResponseData?>> =
                    ArrayList<ArrayList<ReportUiResponseData?>>()

                val jObj1 = reportsValue.optJSONObject(i)
                val level1 = jObj1.optString("value")
                val level1Column = jObj1?.optInt("entity_idx")
                val lev1id = jObj1?.optString("id")


                val groupings: JSONArray? = jObj1.optJSONArray("groupings")
                // The safe call followed by `!!` throws if the top-level "groupings" is missing,
                // the same as the other branches.
                val groupingslen: Int = groupings?.length()!!
                for (grpLen in 0 until groupingslen) {
                    val grp1Json: JSONObject? = groupings.optJSONObject(grpLen)
                    val grp1Value = grp1Json?.optString("value")
                    val grp1idx = grp1Json?.optInt("entity_idx")
                    val grp1id = grp1Json?.optString("id")

                    val jObj4: JSONArray? = grp1Json?.optJSONArray("groupings")
                    val jObj5 = jObj4?.length()
                    // A missing "groupings" on a first-level group leaves jObj5 null, and `!!`
                    // throws instead of skipping the group.
                    for (j in 0 until jObj5!!) {
                        val grp2Json: JSONObject? = jObj4.optJSONObject(j)
                        val grp2Value = grp2Json?.optString("value")
                        val grp2idx = grp2Json?.optInt("entity_idx")
                        val grp2id = grp2Json?.optString("id")

                        val jObj6 = grp2Json!!.optJSONArray("groupings")
                        val jObj7 = jObj6?.length()
                        for (k in 0 until jObj7!!) {
                            val grp3Json = jObj6.optJSONObject(k)
                            val grp3Value = grp3Json?.optString("value")
                            val grp3idx = grp3Json?.optInt("entity_idx")
                            val grp3id = grp3Json?.optString("id")
                            // The fourth level of "groupings" holds the arrays of data points
                            // themselves, so the 4-level nesting matches xAxisSize = 4.
                            val jObj9 = grp3Json!!.optJSONArray("groupings")!!

                            val jObj10 = jObj9.length()
                            for (l in 0 until jObj10) {
                                val eachList = jObj9.optJSONArray(l)
                                val values: ArrayList<ReportUiResponseData?> = ArrayList()

                                // A non-array element at the innermost level throws here instead
                                // of producing an empty row.
                                val jObj11 = eachList?.length()!!
                                for (m in 0 until jObj11) {
                                    val eachField: JSONObject? = eachList.optJSONObject(m)
                                    val entityIdx = eachField?.optInt("entity_idx")
                                    val fieldId = eachField?.optString("id")
                                    val fieldValue = eachField?.optString("value") ?: ""
                                    for (n in measures.indices) {
                                        val measure = measures[n]
                                        if ((measure.id ?: measure.name) == fieldId) {
                                            val conditionColor = getConditionColor(
                                                fieldValue.ifEmpty { "" },
                                                measure.conditions ?: ArrayList(),
                                                measure.data_type_group
                                            )
                                            val idx: Int = entityIdx!!
                                            val data = ReportUiResponseData(
                                                fieldId,
                                                idx,
                                                getNumberFormatValue(fieldValue.ifEmpty { "" }, measure.data_type_group),
                                                measure.unit ?: "",
                                                measure.icon ?: "default",
                                                conditionColor,
                                                Color(0xFFF1F5FA),
                                                null
                                            )
                                            values.add(data)
                                            break
                                        }
                                    }
                                }
                                subValueGrid.add(values)
                            }
                        }

                    }
                }
                // As with depths 2 and 3, one outer entry per top-level value. The returned shape
                // is [top-level value][flattened innermost array][matched data point].
                valueGrid.add(subValueGrid)
            }
        }
    }
    // The result is a new list built on each call, and the input JSON is only read, never
    // modified. Empty reportsValue, or an unsupported axis count, returns an empty list.
    return valueGrid
}
