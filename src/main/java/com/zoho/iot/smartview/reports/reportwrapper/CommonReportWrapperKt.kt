package com.zoho.iot.smartview.reports.reportwrapper

import androidx.compose.ui.graphics.Color
import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportModulePropsUiResponseData
import com.zoho.iot.utils.Log
import java.util.ArrayList
import org.json.JSONArray

// Builds the nested report-module groupings from the response array. The nesting depth
// follows the number of x-axis entries; some intermediate values are logged.
fun getModuleDataResponseOne(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>
): ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>> {
    val moduleWiseChartItemData =
        arrayListOf<ArrayList<ArrayList<ReportModulePropsUiResponseData>>>()

    // The number of x-axis entries sets how many levels of "groupings" are flattened; any size
    // other than 1 to 4 matches no branch and returns an empty list.
    when (xAxisList.size) {
        4 -> {
            // 0..length()-1 is empty when the length is 0, matching the until form used for the
            // inner loops.
            for (k in 0..reportsValue.length() - 1) {
                val arrayList = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()

                val arrayList2 = arrayListOf<ReportModulePropsUiResponseData>()
                // optJSONObject returns null for a non-object element, and the plain dereference
                // below then throws instead of skipping it.
                val data = reportsValue.optJSONObject(k)

                val value = data.optString("value")
                // optInt yields 0 when "entity_idx" is absent, so the assertion only guards
                // against a null parent object.
                val entityIdx = data?.optInt("entity_idx")
                val id = data?.optString("id")
                val image = data?.optString("image")

                val groupings = data.optJSONArray("groupings")
                // The row background colour marks the tier; with four levels the top tier is pink,
                // then lavender, yellow and grey-blue.
                arrayList2.add(
                    ReportModulePropsUiResponseData(
                        id!!,
                        entityIdx!!,
                        value,
                        Color(0xFFFBE7E7), image ?: ""
                    )
                )

                arrayList.add(arrayList2)

                val arrayList3 = arrayListOf<ReportModulePropsUiResponseData>()
                val arrayList4 = arrayListOf<ReportModulePropsUiResponseData>()
                val arrayList5 = arrayListOf<ReportModulePropsUiResponseData>()

                // A top-level entry with no "groupings" array throws here; an empty array is
                // accepted and leaves the lower tiers empty.
                for (i in 0 until groupings!!.length()) {
                    val childData = groupings.optJSONObject(i)

                    val value = childData?.optString("value")
                    val entityIdx = childData?.optInt("entity_idx")
                    val id = childData?.optString("id")
                    val image = childData?.optString("image")

                    val groupingsChild = childData?.optJSONArray("groupings")

                    arrayList3.add(
                        ReportModulePropsUiResponseData(
                            id!!,
                            entityIdx!!,
                            value!!,
                            Color(0xFFF1F1FD), image ?: ""
                        )
                    )

                    // Every level-one child must carry its own "groupings" array; a missing one
                    // fails the non-null assertion and aborts the whole build.
                    for (j in 0 until groupingsChild!!.length()) {
                        val childData2 = groupingsChild.optJSONObject(j)

                        val value2 = childData2?.optString("value")
                        val entityIdx2 = childData2?.optInt("entity_idx")
                        val id2 = childData2?.optString("id")
                        val image2 = childData2?.optString("image")

                        val groupingsChild2 = childData2?.optJSONArray("groupings")

                        arrayList4.add(
                            ReportModulePropsUiResponseData(
                                id2!!,
                                entityIdx2!!,
                                value2!!,
                                Color(0xFFFEFAE7), image2 ?: ""
                            )
                        )

                        // Level-three entries are read without further nesting, so this is the
                        // deepest tier for a four-entry x-axis.
                        for (l in 0 until groupingsChild2!!.length()) {
                            val childData3 = groupingsChild2.optJSONObject(l)


                            val entityIdx3 = childData3?.optInt("entity_idx")
                            val id3 = childData3?.optString("id")
                            val value3 = childData3?.optString("value")
                            val image3 = childData3.optString("image")

                            arrayList5.add(
                                ReportModulePropsUiResponseData(
                                    id3!!,
                                    entityIdx3!!,
                                    value3 ?: "",
                                    Color(0xFFF1F5FA), image3!!
                                )
                            )
                        }
                    }
                }
                arrayList.add(arrayList3)
                arrayList.add(arrayList4)
                arrayList.add(arrayList5)

                // Each top-level entry yields one list of four tiers: itself, then all level-one
                // children, all level-two children and all level-three children, each tier pooled
                // across all parents in this entry.
                moduleWiseChartItemData.add(arrayList!!)
            }
        }

        3 -> {
            for (k in 0..reportsValue.length() - 1) {
                val arrayList = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()

                val arrayList2 = arrayListOf<ReportModulePropsUiResponseData>()
                val data = reportsValue.optJSONObject(k)

                val value = data.optString("value")
                val entityIdx = data?.optInt("entity_idx")
                val id = data?.optString("id")
                val image = data.optString("image")

                val groupings = data.optJSONArray("groupings")
                arrayList2.add(
                    ReportModulePropsUiResponseData(
                        id!!,
                        entityIdx!!,
                        value,
                        Color(0xFFF1F1FD), image!!
                    )
                )

                arrayList.add(arrayList2)

                val arrayList3 = arrayListOf<ReportModulePropsUiResponseData>()
                val arrayList4 = arrayListOf<ReportModulePropsUiResponseData>()

                for (i in 0 until groupings!!.length()) {
                    val childData = groupings.optJSONObject(i)

                    val value = childData?.optString("value")
                    val entityIdx = childData?.optInt("entity_idx")
                    val id = childData?.optString("id")
                    val image = childData.optString("image")

                    val groupingsChild = childData?.optJSONArray("groupings")

                    arrayList3.add(
                        ReportModulePropsUiResponseData(
                            id!!,
                            entityIdx!!,
                            value!!,
                            Color(0xFFFEFAE7), image ?: ""
                        )
                    )

                    Log.e("dcjb", groupingsChild.toString())

                    // A level-one child lacking "groupings" throws here, as in the four-level
                    // branch.
                    for (j in 0 until groupingsChild!!.length()) {
                        val childData2 = groupingsChild.optJSONObject(j)

                        val value2 = childData2?.optString("value")
                        val entityIdx2 = childData2?.optInt("entity_idx")
                        val id2 = childData2?.optString("id")
                        val image2 = childData2?.optString("image")

                        arrayList4.add(
                            ReportModulePropsUiResponseData(
                                id2!!,
                                entityIdx2!!,
                                value2!!,
                                Color(0xFFF1F5FA), image2 ?: ""
                            )
                        )
                    }
                }

                Log.e("dschbd", arrayList3.toString())

                arrayList.add(arrayList3)
                arrayList.add(arrayList4)

                // With three x-axis entries each result holds three tiers, the top one using the
                // lavender that the four-level layout gives its second tier.
                moduleWiseChartItemData.add(arrayList!!)
            }
        }

        2 -> {
            for (k in 0..reportsValue.length() - 1) {
                val arrayList = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()

                val arrayList2 = arrayListOf<ReportModulePropsUiResponseData>()
                val data = reportsValue.optJSONObject(k)

                val value = data.optString("value")
                val entityIdx = data?.optInt("entity_idx")
                val id = data?.optString("id")
                val image = data?.optString("image")

                val groupings = data.optJSONArray("groupings")
                arrayList2.add(
                    ReportModulePropsUiResponseData(
                        id!!,
                        entityIdx!!,
                        value,
                        Color(0xFFFEFAE7), image ?: ""
                    )
                )

                arrayList.add(arrayList2)

                val arrayList3 = arrayListOf<ReportModulePropsUiResponseData>()

                for (i in 0..groupings!!.length() - 1) {
                    val childData = groupings.optJSONObject(i)

                    val value = childData?.optString("value")
                    val entityIdx = childData?.optInt("entity_idx")
                    val id = childData?.optString("id")
                    val image = childData?.optString("image")

                    // A missing child "value" becomes an empty string; a missing child object
                    // fails on the id assertion first.
                    arrayList3.add(
                        ReportModulePropsUiResponseData(
                            id!!,
                            entityIdx!!,
                            value ?: "",
                            Color(0xFFF1F5FA), image ?: ""
                        )
                    )
                }
                arrayList.add(arrayList3)

                // With two x-axis entries each result holds two tiers: the entry and its direct
                // children.
                moduleWiseChartItemData.add(arrayList!!)
            }
        }

        1 -> {
            for (k in 0..reportsValue.length() - 1) {
                val arrayList = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()

                val arrayList2 = arrayListOf<ReportModulePropsUiResponseData>()
                val data = reportsValue.optJSONObject(k)

                val value = data.optString("value")
                val entityIdx = data?.optInt("entity_idx")
                val id = data?.optString("id")
                val image = data?.optString("image")

                val groupings = data.optJSONArray("groupings")
                // With a single x-axis entry the first element of "groupings" is read as a nested
                // array, not an object as in the other branches.
                val groupingsFirst = groupings?.optJSONArray(0)
                arrayList2.add(
                    ReportModulePropsUiResponseData(
                        id!!,
                        entityIdx!!,
                        value,
                        Color(0xFFF1F5FA), image ?: ""
                    )
                )

                arrayList.add(arrayList2)

                val arrayList3 = arrayListOf<ReportModulePropsUiResponseData>()

                // This loop reads children but stores nothing, and its list is never added, so
                // each result holds only the top-level tier; an absent inner array still throws.
                for (i in 0..groupingsFirst!!.length() - 1) {
                    val childData = groupingsFirst.optJSONObject(i)

                    val value = childData?.optString("value")
                    val entityIdx = childData?.optInt("entity_idx")
                    val id = childData?.optString("id")
                }

                // Results keep the order of the response array; an empty array gives an empty list
                // in every branch.
                moduleWiseChartItemData.add(arrayList!!)
            }
        }
    }


    return moduleWiseChartItemData
}
