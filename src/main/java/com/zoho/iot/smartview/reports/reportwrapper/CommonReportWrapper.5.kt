package com.zoho.iot.smartview.reports.reportwrapper

import androidx.compose.ui.graphics.Color
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportUiResponseData
import com.zoho.iot.utils.Log
import org.json.JSONArray

// For every report module, collects the sizes of its nested "groupings" arrays at the depth given by the x-axis count.
internal fun getModuleDataDataPointSize(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>
): ArrayList<ArrayList<Int>> {

    val dataPointSizeMainList = arrayListOf<ArrayList<Int>>()
    val modulelistVaue = reportsValue

    // Only one to four x-axis levels are handled. Any other count falls through and the result is
    // an empty list.
    when (xAxisList.size) {


        1 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val list = arrayListOf<ReportUiResponseData>()
                val dataPointSizeList = arrayListOf<Int>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                // A module without a "groupings" array throws here rather than being skipped, so
                // every module must carry one.
                val valueList = modules.optJSONArray("groupings")!!
                // With one x-axis level, each module gets a single-element list. Three groupings
                // give [3].
                dataPointSizeList.add(valueList.length())
                dataPointSizeMainList.add(dataPointSizeList)

                for (j in 0 until valueList.length()) {

                    val linked1 = valueList.optJSONArray(j)
                    val dataList = arrayListOf<ReportUiResponseData>()

                    for (b in 0 until linked1.length()) {

                        val linkedModule = valueList.optJSONObject(b)
                        val linkedEntityId = linkedModule?.optInt("entity_idx")
                        val linkedModuleId = linkedModule?.optString("id")
                        val linkedValue = linkedModule?.optString("value") ?: ""

                        // A measure matches a grouping entry by its id, or by its name when the id
                        // is null. The comparison is exact string equality against the entry's
                        // "id".
                        measures.forEachIndexed { _, measure ->
                            if ((measure.id ?: measure.name) == linkedModuleId) {
                                // The colour is derived from the raw value string and the
                                // measure's conditions. Missing conditions are passed as an empty
                                // list so every measure is evaluated the same way.
                                val backgroundColor = getConditionColor(
                                    linkedValue.ifEmpty { "" },
                                    measure.conditions ?: arrayListOf(),
                                    measure.data_type_group
                                )
                                dataList.add(
                                    ReportUiResponseData(
                                        id = linkedModuleId,
                                        entityIdx = linkedEntityId!!,
                                        value = linkedValue,
                                        unit = measure.unit ?: "",
                                        icon = measure.icon ?: "default",
                                        backgroundColor = backgroundColor,
                                        defaultColor = Color(0xFFF1F5FA)
                                    )
                                )
                            }
                        }
                    }
                }


            }


        }
        // With two levels, each module contributes one list holding one size per first-level
        // grouping. Groupings of sizes 2 and 5 give [2, 5].
        2 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val list = arrayListOf<ArrayList<ReportUiResponseData?>?>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                // A missing "groupings" array at either level throws here.
                val valueList1 = modules.optJSONArray("groupings")!!
                val dataPointSizeList = arrayListOf<Int>()

                for (j in 0 until valueList1.length()) {

                    val modules1 = valueList1.optJSONObject(j)
                    val entityId1 = modules1?.optInt("entity_idx")
                    val moduleId1 = modules1?.optString("id")
                    val xValue1 = modules1?.optString("value")

                    val valueList = modules1.optJSONArray("groupings")!!
                    dataPointSizeList.add(valueList.length())

                    for (b in 0 until valueList.length()) {

                        val linked1 = valueList.optJSONArray(b)
                        val dataList = arrayListOf<ReportUiResponseData>()

                        for (c in 0 until linked1.length()) {

                            val linkedModule = linked1.optJSONObject(c)
                            val linkedEntityId = linkedModule?.optInt("entity_idx")
                            val linkedModuleId = linkedModule?.optString("id")
                            val linkedValue = linkedModule?.optString("value") ?: ""

                            // Every measure is checked for every entry, so cost grows with entries
                            // times measures.
                            measures.forEachIndexed { _, measure ->
                                Log.e("sdvhbjsdhjv", measure.toString())
                                if ((measure.id ?: measure.name) == linkedModuleId) {
                                    val backgroundColor = getConditionColor(
                                        linkedValue.ifEmpty { "" },
                                        measure.conditions ?: arrayListOf(),
                                        measure.data_type_group
                                    )
                                    dataList.add(
                                        ReportUiResponseData(
                                            id = linkedModuleId,
                                            entityIdx = linkedEntityId!!,
                                            value = linkedValue,
                                            unit = measure.unit ?: "",
                                            icon = measure.icon ?: "default",
                                            backgroundColor = backgroundColor,
                                            defaultColor = Color(0xFFF1F5FA)
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                // Added once per module after all its groupings are counted, so outer index i
                // lines up with module i.
                dataPointSizeMainList.add(dataPointSizeList)


            }


        }
        // With three levels, the sizes of the third-level "groupings" are collected into one flat
        // list per module, in traversal order. Two second-level parents with sizes 4 and 1 give
        // [4, 1].
        3 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val list1 = arrayListOf<ReportUiResponseData?>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList1 = modules.optJSONArray("groupings")!!
                val dataPointSizeList = arrayListOf<Int>()

                for (j in 0 until valueList1.length()) {

                    val modules1 = valueList1.optJSONObject(j)
                    val xValue1 = modules1?.optString("value")
                    val entityId1 = modules1?.optInt("entity_idx")
                    val moduleId1 = modules1?.optString("id")

                    // Each nesting level must contain a "groupings" array, or this throws.
                    val valueList = modules1?.optJSONArray("groupings")!!

                    for (b in 0 until valueList.length()) {

                        val modules2 = valueList.optJSONObject(b)
                        val xValue2 = modules2?.optString("value")
                        val entityId2 = modules2?.optInt("entity_idx")
                        val moduleId2 = modules2?.optString("id")

                        val linked1 = modules2?.optJSONArray("groupings")!!
                        dataPointSizeList.add(linked1.length())

                        for (c in 0 until linked1.length()) {

                            for (d in 0 until linked1.optJSONArray(c).length()) {

                                val modules3 = linked1.optJSONObject(c)
                                val entityId3 = modules3?.optInt("entity_idx")
                                val moduleId3 = modules3?.optString("id")
                                val xValue3 = modules3?.optString("value")
                            }
                        }
                    }
                }

                // One flat list per module, matching module order.
                dataPointSizeMainList.add(dataPointSizeList)


            }


        }
        // With four levels, the fourth-level "groupings" sizes are flattened into one list per
        // module across all parents, in depth-first order.
        4 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val list1 = arrayListOf<ReportUiResponseData?>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList1 = modules.optJSONArray("groupings")!!
                val dataPointSizeList = arrayListOf<Int>()

                for (j in 0 until valueList1.length()) {

                    val modules1 = valueList1.optJSONObject(j)
                    val xValue1 = modules1?.optString("value")
                    val entityId1 = modules1?.optInt("entity_idx")
                    val moduleId1 = modules1?.optString("id")

                    val valueList = modules1?.optJSONArray("groupings")!!

                    for (b in 0 until valueList.length()) {

                        val modules2 = valueList.optJSONObject(b)
                        val xValue2 = modules2?.optString("value")
                        val entityId2 = modules2?.optInt("entity_idx")
                        val moduleId2 = modules2?.optString("id")

                        val linked1 = modules2?.optJSONArray("groupings")!!

                        for (c in 0 until linked1.length()) {

                            val modules3 = linked1.optJSONObject(c)
                            val xValue3 = modules3?.optString("value")
                            val entityId3 = modules3?.optInt("entity_idx")
                            val moduleId3 = modules3?.optString("id")

                            // The deepest nested object must also have "groupings" for the size to
                            // be read.
                            val linked2 = modules3?.optJSONArray("groupings")!!
                            dataPointSizeList.add(linked2.length())

                            for (d in 0 until linked2.length()) {

                                for (e in 0 until linked2.optJSONArray(d).length()) {

                                    val modules4 = linked2.optJSONObject(d)
                                    val entityId4 = modules4?.optInt("entity_idx")
                                    val moduleId4 = modules4?.optString("id")
                                    val xValue4 = modules4?.optString("value")
                                }
                            }
                        }
                    }
                }

                // One flat list per module, in input order.
                dataPointSizeMainList.add(dataPointSizeList)


            }


        }


    }
    // The outer list has one entry per module for two, three and four levels, and exactly one per
    // module for one level as well.
    return dataPointSizeMainList
}

// For every report module, collects the "groupings" sizes of the deepest level, grouped per parent level.
internal fun getModuleDataDataPointXvalueSize(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>
): ArrayList<ArrayList<ArrayList<Int>>> {

    val dataPointSizeMainList = arrayListOf<ArrayList<ArrayList<Int>>>()
    val modulelistVaue = reportsValue

    // Same level dispatch as above. Counts other than one to four return an empty list.
    when (xAxisList.size) {


        // The one-level branch adds nothing to the result, so a single x-axis yields an empty
        // outer list.
        1 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val dataPointSizeList = arrayListOf<ArrayList<Int>>()
                val dataPointSizeContainerList = arrayListOf<Int>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList1 = modules.optJSONArray("groupings")!!

                for (j in 0 until valueList1.length()) {

                    val valueList = valueList1.optJSONArray(j)
                    val list = arrayListOf<ReportUiResponseData>()

                    for (b in 0 until valueList.length()) {

                        val modules1 = valueList1.optJSONObject(b)
                        val entityId1 = modules1?.optInt("entity_idx")
                        val moduleId1 = modules1?.optString("id")
                        val xValue1 = modules1?.optString("value")
                    }
                }


            }


        }
        // Each module gets a list holding one inner list, the sizes of its first-level groupings.
        // Sizes 2 and 3 give [[2, 3]].
        2 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val dataPointSizeList = arrayListOf<ArrayList<Int>>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList1 = modules.optJSONArray("groupings")!!
                // A single container for the whole module, so all first-level sizes land in the
                // same inner list.
                val dataPointSizeContainerList = arrayListOf<Int>()

                for (j in 0 until valueList1.length()) {

                    val modules1 = valueList1.optJSONObject(j)
                    val entityId1 = modules1?.optInt("entity_idx")
                    val moduleId1 = modules1?.optString("id")
                    val xValue1 = modules1?.optString("value")

                    // Every first-level entry must have its own "groupings", or this throws.
                    val valueList = modules1.optJSONArray("groupings")!!
                    dataPointSizeContainerList.add(valueList.length())
                }
                // Wrapped once per module, keeping the three-deep shape shared with the other
                // branches.
                dataPointSizeList.add(dataPointSizeContainerList)


                dataPointSizeMainList.add(dataPointSizeList)


            }


        }
        // Each module gets one inner list per first-level grouping, and each inner list holds the
        // sizes of that grouping's second-level children. For example, [[4, 1], [2]].
        3 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val dataPointSizeList = arrayListOf<ArrayList<Int>>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList1 = modules.optJSONArray("groupings")!!

                for (j in 0 until valueList1.length()) {

                    val modules1 = valueList1.optJSONObject(j)
                    val xValue1 = modules1?.optString("value")
                    val entityId1 = modules1?.optInt("entity_idx")
                    val moduleId1 = modules1?.optString("id")

                    val valueList = modules1?.optJSONArray("groupings")!!
                    // A fresh container per first-level entry keeps sizes from different parents
                    // apart.
                    val dataPointSizeContainerList = arrayListOf<Int>()

                    for (b in 0 until valueList.length()) {

                        val modules2 = valueList.optJSONObject(b)
                        val xValue2 = modules2?.optString("value")
                        val entityId2 = modules2?.optInt("entity_idx")
                        val moduleId2 = modules2?.optString("id")

                        val linked1 = modules2?.optJSONArray("groupings")!!
                        dataPointSizeContainerList.add(linked1.length())

                        for (c in 0 until linked1.length()) {

                            val linked2 = linked1.optJSONArray(c)
                        }
                    }

                    // Appended even when empty, so the inner list count always equals the
                    // first-level grouping count.
                    dataPointSizeList.add(dataPointSizeContainerList)
                }

                dataPointSizeMainList.add(dataPointSizeList)


            }


        }
        // Each module gets one inner list per second-level grouping, across all first-level
        // parents, holding the sizes of the fourth level.
        4 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val dataPointSizeList = arrayListOf<ArrayList<Int>>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList1 = modules.optJSONArray("groupings")!!

                for (j in 0 until valueList1.length()) {

                    val modules1 = valueList1.optJSONObject(j)
                    val xValue1 = modules1?.optString("value")
                    val entityId1 = modules1?.optInt("entity_idx")
                    val moduleId1 = modules1?.optString("id")

                    val valueList = modules1?.optJSONArray("groupings")!!

                    for (b in 0 until valueList.length()) {

                        val modules2 = valueList.optJSONObject(b)
                        val xValue2 = modules2?.optString("value")
                        val entityId2 = modules2?.optInt("entity_idx")
                        val moduleId2 = modules2?.optString("id")

                        val linked1 = modules2?.optJSONArray("groupings")!!
                        // A fresh container per second-level entry, so sizes are grouped by that
                        // parent.
                        val dataPointSizeContainerList = arrayListOf<Int>()

                        for (c in 0 until linked1.length()) {

                            val modules3 = linked1.optJSONObject(c)
                            val xValue3 = modules3?.optString("value")
                            val entityId3 = modules3?.optInt("entity_idx")
                            val moduleId3 = modules3?.optString("id")

                            val linked2 = modules3?.optJSONArray("groupings")!!
                            // Records how many fourth-level groupings this third-level entry
                            // holds.
                            dataPointSizeContainerList.add(linked2.length())

                            for (d in 0 until linked2.length()) {

                                val linked3 = linked2.optJSONArray(d)
                                val list = arrayListOf<ReportUiResponseData>()

                                for (e in 0 until linked3.length()) {

                                    val modules4 = linked2.optJSONObject(d)
                                    val entityId4 = modules4?.optInt("entity_idx")
                                    val moduleId4 = modules4?.optString("id")
                                    val xValue4 = modules4?.optString("value")
                                }
                            }
                        }

                        // Appended even when empty, so positions match the order of second-level
                        // entries.
                        dataPointSizeList.add(dataPointSizeContainerList)
                    }
                }

                dataPointSizeMainList.add(dataPointSizeList)


            }


        }


    }
    // One entry per module for the two-, three- and four-level branches.
    return dataPointSizeMainList
}
