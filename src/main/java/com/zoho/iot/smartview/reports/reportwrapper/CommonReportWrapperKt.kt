/*
 * Converts the report service's nested "groupings" JSON into list structures that the report UI
 * draws. getModuleDataResponseOne walks each top-level record and collects the nodes of every
 * depth into one tier list per depth, each tier with its own fixed background colour.
 * getSmartViewDataDataPointResponse walks the same nesting down to the leaf arrays of cells. It
 * matches each leaf cell to a measure config by id or name and attaches that measure's unit, icon,
 * formatting and condition colours. getModuleMeasureLineUp builds the matching header row with one
 * cell per measure. In both walkers, xAxisList.size (1 to 4) picks how many levels are descended;
 * the functions share no state and can be called in any order.
 */
package com.zoho.iot.smartview.reports.reportwrapper

import androidx.compose.ui.graphics.Color
import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportModulePropsUiResponseData
import com.zoho.iot.utils.Log
import java.util.ArrayList
import org.json.JSONArray
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.ReportUiResponseData

// Builds the nested report-module groupings from the response array. The nesting depth
// follows the number of x-axis entries; some intermediate values are logged.
fun getModuleDataResponseOne(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>
): ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>> {
    // Holds one entry per top-level record. Each entry is a list of tiers, and tier d holds every
    // node found at depth d under that record. For example, with two x-axis entries and a record
    // with three children, the entry is [[record], [child1, child2, child3]].
    val moduleWiseChartItemData =
        arrayListOf<ArrayList<ArrayList<ReportModulePropsUiResponseData>>>()

    // Only the size of xAxisList is read, never its contents. There is no else branch, so a size
    // of 0 or more than 4 returns an empty list.
    when (xAxisList.size) {
        4 -> {
            // When reportsValue is empty, the range 0..-1 is empty and no entries are produced.
            for (k in 0..reportsValue.length() - 1) {
                val arrayList = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()

                val arrayList2 = arrayListOf<ReportModulePropsUiResponseData>()
                // Each element must be a JSON object. optJSONObject returns null otherwise, and
                // the unguarded optString call on the next line would throw.
                val data = reportsValue.optJSONObject(k)

                // With org.json, optString returns "" and optInt returns 0 for a missing key, so
                // the later `!!` on these values only throws when the object itself was null.
                val value = data.optString("value")
                val entityIdx = data?.optInt("entity_idx")
                val id = data?.optString("id")
                val image = data?.optString("image")

                // The record must carry a "groupings" array, because the loop below dereferences
                // it with `!!`.
                val groupings = data.optJSONArray("groupings")
                // The top tier holds exactly one cell for this record. Across the four cases the
                // deepest tier always gets Color(0xFFF1F5FA), and each shallower tier takes the
                // next colour up the same sequence.
                arrayList2.add(
                    ReportModulePropsUiResponseData(
                        id!!,
                        entityIdx!!,
                        value,
                        Color(0xFFFBE7E7), image ?: ""
                    )
                )

                // The record's own tier goes in first, so a tier's index in arrayList equals its
                // depth.
                arrayList.add(arrayList2)

                // These lists are shared by every branch under this record, so tiers are flattened
                // and parentage is lost. For example, children A(a1, a2) and B(b1) give tier 1 =
                // [A, B] and tier 2 = [a1, a2, b1], in depth-first order.
                val arrayList3 = arrayListOf<ReportModulePropsUiResponseData>()
                val arrayList4 = arrayListOf<ReportModulePropsUiResponseData>()
                val arrayList5 = arrayListOf<ReportModulePropsUiResponseData>()

                // With four x-axis entries, every node above the deepest level must have its own
                // "groupings" array. A missing one makes the `!!` throw.
                for (i in 0 until groupings!!.length()) {
                    val childData = groupings.optJSONObject(i)

                    val value = childData?.optString("value")
                    val entityIdx = childData?.optInt("entity_idx")
                    val id = childData?.optString("id")
                    val image = childData?.optString("image")

                    val groupingsChild = childData?.optJSONArray("groupings")

                    // Value, id and entity index are each forced non-null here, while a missing
                    // image falls back to "".
                    arrayList3.add(
                        ReportModulePropsUiResponseData(
                            id!!,
                            entityIdx!!,
                            value!!,
                            Color(0xFFF1F1FD), image ?: ""
                        )
                    )

                    // Grandchildren of every child are appended to the same arrayList4. That
                    // list's position in the tiers is therefore the only link back to this child.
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

                        // This is the fourth and deepest level. Its nodes are read but not
                        // descended into, so any "groupings" they carry are ignored.
                        for (l in 0 until groupingsChild2!!.length()) {
                            val childData3 = groupingsChild2.optJSONObject(l)


                            val entityIdx3 = childData3?.optInt("entity_idx")
                            val id3 = childData3?.optString("id")
                            val value3 = childData3?.optString("value")
                            // childData3 is dereferenced without a safe call, so every element at
                            // this depth must be an object.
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
                // The tiers are added in depth order after the record's own tier, which gives four
                // tiers per record.
                arrayList.add(arrayList3)
                arrayList.add(arrayList4)
                arrayList.add(arrayList5)

                // One entry is added per record even when its deeper tiers are empty.
                moduleWiseChartItemData.add(arrayList!!)
            }
        }

        // Same walk as the four-level case with one level fewer. The colours shift up by one so
        // that the deepest tier still uses Color(0xFFF1F5FA).
        3 -> {
            for (k in 0..reportsValue.length() - 1) {
                val arrayList = arrayListOf<ArrayList<ReportModulePropsUiResponseData>>()

                val arrayList2 = arrayListOf<ReportModulePropsUiResponseData>()
                val data = reportsValue.optJSONObject(k)

                val value = data.optString("value")
                val entityIdx = data?.optInt("entity_idx")
                val id = data?.optString("id")
                // Unlike the four-level case, the record is dereferenced here without a safe call
                // and the image is forced non-null rather than defaulted to "".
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

                // As above, these two tiers collect nodes from all branches of this record, in
                // depth-first order.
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

                    // Logs the raw grandchild array at error level before it is walked. It has no
                    // effect on the result.
                    Log.e("dcjb", groupingsChild.toString())

                    // Each child must carry a "groupings" array, since it is dereferenced with
                    // `!!` here.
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

                // Logs the collected second tier at error level. It has no effect on the result.
                Log.e("dschbd", arrayList3.toString())

                arrayList.add(arrayList3)
                arrayList.add(arrayList4)

                moduleWiseChartItemData.add(arrayList!!)
            }
        }

        // Two levels: the record's tier followed by a tier of its direct children. The children's
        // own "groupings" are not read.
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

                // The range `0..length-1` is empty for an empty groupings array, which leaves an
                // empty second tier.
                for (i in 0..groupings!!.length() - 1) {
                    val childData = groupings.optJSONObject(i)

                    val value = childData?.optString("value")
                    val entityIdx = childData?.optInt("entity_idx")
                    val id = childData?.optString("id")
                    val image = childData?.optString("image")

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

                moduleWiseChartItemData.add(arrayList!!)
            }
        }

        // One level: each entry holds only the record's own tier.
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
                // At this depth the first element of "groupings" is read as a nested array rather
                // than an object. A missing or non-array element gives null.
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
                // each result holds only the top-level tier; an absent inner array is skipped.
                for (i in 0..(groupingsFirst?.length() ?: 0) - 1) {
                    val childData = groupingsFirst?.optJSONObject(i)

                    val value = childData?.optString("value")
                    val entityIdx = childData?.optInt("entity_idx")
                    val id = childData?.optString("id")
                }

                // The result has one entry per record, each with a single one-element tier.
                moduleWiseChartItemData.add(arrayList!!)
            }
        }
    }


    return moduleWiseChartItemData
}

// Turns the nested JSON grouping results into report cell lists, with one more grouping
// level for each x-axis entry.
fun getSmartViewDataDataPointResponse(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>,
    entities: List<ConfigData.Yaxis.Entity>
): ArrayList<ArrayList<ArrayList<ReportUiResponseData>>> {
    // The nesting of the result depends on the case. With one x-axis entry, each leaf array
    // becomes its own outer entry. With two to four entries, each record becomes one outer entry
    // holding one cell list per leaf array found anywhere beneath it.
    val finalReportlists = ArrayList<ArrayList<ArrayList<ReportUiResponseData>>>()
    when (xAxisList.size) {
        // No x-axis entries produce no rows. Sizes above 4 fall to the empty else branch below and
        // do the same.
        0 -> {
        }

        // One x-axis level: the record's "groupings" is an array of arrays, and each inner array
        // is a leaf row of cell objects.
        1 -> {
            for (smartViewIndex in 0 until reportsValue.length()) {
                val secondRow = ArrayList<ReportUiResponseData>()

                val data = reportsValue.optJSONObject(smartViewIndex)
                val value = data.optString("value")
                val id = data.optInt("entity_idx")
                val versionKey = data.optString("id")
                val xValueName = data.optJSONArray("groupings")
                // The "groupings" array must be present; its elements are fetched with
                // optJSONArray, so each must itself be an array for length() to succeed.
                for (index in 0 until xValueName!!.length()) {
                    // A fresh rowItem is created for each leaf array, which is why this case emits
                    // one outer entry per leaf rather than per record.
                    val rowItem: ArrayList<ArrayList<ReportUiResponseData>> = ArrayList()
                    val dataValue2 = xValueName.optJSONArray(index)
                    Log.e("dscbdv", dataValue2.length().toString())
                    val xValuesFinal = ArrayList<ReportUiResponseData>()
                    for (index2 in 0 until dataValue2.length()) {
                        val finalfinal = dataValue2.optJSONObject(index2)
                        // finalValue is null only when the cell is not an object. The `!!` below
                        // is reached only after the cell's id has matched a measure.
                        val finalValue = finalfinal?.optInt("entity_idx")
                        val finalEntity = finalfinal?.optString("id")
                        val finalxvalue = finalfinal?.optString("value") ?: ""


                        // The measure key is its id, or its name when id is null, and it must
                        // equal the cell's "id". The first matching measure wins and the loop
                        // breaks. A cell that matches no measure is dropped, so a row can be
                        // shorter than measures. For example, measures [{id "t"}, {id null, name
                        // "h"}] with cell id "h" select the second.
                        for (eachMeasure in measures) {
                            val canSelect =
                                (eachMeasure.id ?: eachMeasure.name) == finalEntity
                            if (canSelect) {

                                // Both colour helpers get the same raw value, conditions and data
                                // type group. A measure without conditions passes an empty list.
                                val color = getSmartViewConditionColor(
                                    finalxvalue,
                                    (eachMeasure.conditions ?: arrayListOf()),
                                    eachMeasure.data_type_group
                                )
                                val bgColor = getBgConditionColor(
                                    finalxvalue,
                                    (eachMeasure.conditions ?: arrayListOf()),
                                    eachMeasure.data_type_group
                                )

                                // getSmartViewConditionColor's result goes to background and
                                // getBgConditionColor's result to color. Only this one-level case
                                // formats the value through getNumberFormatValue; the two- and
                                // three-level cases pass it raw, and the four-level case
                                // substitutes "--" when it is empty.
                                xValuesFinal.add(
                                    ReportUiResponseData(
                                        finalEntity,
                                        finalValue!!,
                                        getNumberFormatValue(finalxvalue, eachMeasure.data_type_group),
                                        eachMeasure.unit ?: "",
                                        eachMeasure.icon ?: "default",
                                        background = color,
                                        color = bgColor
                                    )
                                )
                                // The break stops a second measure with the same key from adding a
                                // duplicate cell for this one cell.
                                break
                            }
                        }
                    }
                    // Logs the number of matched cells in this leaf row. It has no effect on the
                    // result.
                    Log.e("dscbdv", xValuesFinal.size.toString())
                    rowItem.add(xValuesFinal)
                    // Each leaf row goes in as its own single-list entry.
                    finalReportlists.add(rowItem)
                }
            }
        }


        // Two x-axis levels: record, then children, then each child's "groupings" holding leaf
        // arrays of cells. One rowItem per record collects the leaf rows of all children, in
        // order.
        2 -> {
            for (smartViewIndex in 0 until reportsValue.length()) {
                val rowItem: ArrayList<ArrayList<ReportUiResponseData>> = ArrayList()
                val secondRow = ArrayList<ReportUiResponseData>()

                val data = reportsValue.optJSONObject(smartViewIndex)
                val value = data.optString("value")
                val id = data.optInt("entity_idx")
                val versionKey = data.optString("id")
                val xValueName = data.optJSONArray("groupings")
                // The record must have "groupings", and each child within it must be an object
                // with its own "groupings". The first is forced with `!!`, and the child is
                // dereferenced without a safe call.
                for (index in 0 until xValueName!!.length()) {

                    val xValueName2 = xValueName.optJSONObject(index)
                    val value =
                        xValueName2?.optInt("entity_idx")
                    val entity = xValueName2?.optString("id")
                    val xvalue2 = xValueName2?.optString("value")


                    val xValueName3 = xValueName2.optJSONArray("groupings")
                    // Each element of the child's "groupings" is read as an array, one leaf row
                    // per element.
                    for (index in 0 until xValueName3!!.length()) {
                        val dataValue3 = xValueName3.optJSONArray(index)
                        val xValuesFinal = ArrayList<ReportUiResponseData>()
                        for (index in 0 until dataValue3.length()) {
                            val finalfinal = dataValue3.optJSONObject(index)
                            val finalValue = finalfinal?.optInt("entity_idx")
                            val finalEntity = finalfinal?.optString("id")
                            val finalxvalue = finalfinal?.optString("value") ?: ""


                            for (eachMeasure in measures) {
                                // Logs every measure visited during matching, at error level. It
                                // has no effect on the result.
                                Log.e("sdvhbjsdhjv", eachMeasure.toString())
                                val canSelect =
                                    (eachMeasure.id ?: eachMeasure.name) == finalEntity
                                if (canSelect) {

                                    val color = getSmartViewConditionColor(
                                        finalxvalue,
                                        (eachMeasure.conditions ?: arrayListOf()),
                                        eachMeasure.data_type_group
                                    )
                                    val bgColor = getBgConditionColor(
                                        finalxvalue,
                                        (eachMeasure.conditions ?: arrayListOf()),
                                        eachMeasure.data_type_group
                                    )

                                    // The value here is stored unformatted, unlike the one-level
                                    // case.
                                    xValuesFinal.add(
                                        ReportUiResponseData(
                                            finalEntity,
                                            finalValue!!,
                                            finalxvalue,
                                            eachMeasure.unit ?: "",
                                            eachMeasure.icon ?: "default",
                                            background = color,
                                            color = bgColor
                                        )
                                    )
                                    break
                                }
                            }
                        }
                        // An empty list is still added when no cell in the leaf array matched a
                        // measure, so row counts follow the JSON rather than the matches.
                        rowItem.add(xValuesFinal)
                    }
                }


                // One outer entry per record, even when no leaf rows were found.
                finalReportlists.add(rowItem)


            }

        }

        // Three x-axis levels: record, level 2 and level 3 objects, each with "groupings", and
        // then the leaf arrays under level 3. All leaf rows of a record are flattened into its
        // single rowItem.
        3 -> {
            for (smartViewIndex in 0 until reportsValue.length()) {
                val rowItem: ArrayList<ArrayList<ReportUiResponseData>> = ArrayList()
                val data = reportsValue.optJSONObject(smartViewIndex)
                val level1Value  = data.optString("value")
                val level1Column  = data.optInt("entity_idx")
                val level1Id = data.optString("id")

                val value = data.optJSONArray("groupings")

                // Every object above the leaf level must carry "groupings". Each is dereferenced
                // with `!!`, so a missing array throws.
                for (index in 0 until value!!.length()) {
                    val level2Object = value.optJSONObject(index)
                    val level2Column = level2Object?.optInt("entity_idx")
                    val level2Id = level2Object?.optString("id")
                    val level2Value = level2Object?.optString("value")

                    val level2Groupings = level2Object?.optJSONArray("groupings")

                    for (index in 0 until level2Groupings!!.length()) {
                        val level3Object= level2Groupings.optJSONObject(index)
                        val level3Value= level3Object?.optString("value")
                        val level3Column = level3Object?.optInt("entity_idx")
                        val level3Id = level3Object?.optString("id")

                        val level3Groupings = level3Object?.optJSONArray("groupings")

                        for (index in 0 until level3Groupings!!.length()) {

                            // Elements at this depth are arrays of cells, not objects.
                            val leafCells = level3Groupings.optJSONArray(index)

                            val secondRowList = ArrayList<ReportUiResponseData>()


                           for(rowindex in 0 until leafCells.length()){
                               val rowValueentitet = leafCells.optJSONObject(rowindex)
                               val id = rowValueentitet?.optInt("entity_idx")
                               val entity = rowValueentitet?.optString("id")
                               val value = rowValueentitet?.optString("value") ?: ""

                               for (eachMeasure in measures) {
                                   // Written as an explicit null check, this is the same
                                   // id-then-name key used in the other cases.
                                   val canSelect =
                                       (if (eachMeasure.id == null) {
                                           eachMeasure.name
                                       } else {
                                           eachMeasure.id
                                       }) == entity
                                   if (canSelect) {

                                       val color = getSmartViewConditionColor(
                                           value,
                                           (eachMeasure.conditions ?: arrayListOf()),
                                           eachMeasure.data_type_group
                                       )
                                       val bgColor = getBgConditionColor(
                                           value,
                                           (eachMeasure.conditions ?: arrayListOf()),
                                           eachMeasure.data_type_group
                                       )

                                       // The raw value is stored, with "" when the cell has none.
                                       secondRowList.add(
                                           ReportUiResponseData(
                                               entity,
                                               id!!,
                                               value,
                                               eachMeasure.unit ?: "",
                                               eachMeasure.icon ?: "default",
                                               background = color,
                                               color = bgColor
                                           )
                                       )
                                       break
                                   }
                               }
                               }
                            // One cell list is added per leaf array, in traversal order.
                            rowItem.add(secondRowList)
                        }
                    }
                }


                finalReportlists.add(rowItem)
            }
        }


        // Four x-axis levels: three intermediate object tiers under the record, each needing
        // "groupings", before the leaf arrays. All leaf rows end up in one rowItem per record.
        4 -> {
            for (smartViewIndex in 0 until reportsValue.length()) {
                val rowItem: ArrayList<ArrayList<ReportUiResponseData>> = ArrayList()

                val data = reportsValue.optJSONObject(smartViewIndex)
                val value = data.optString("value")
                val id = data.optInt("entity_idx")
                val versionKey = data.optString("id")
                val xValueName = data.optJSONArray("groupings")
                for (index in 0 until xValueName!!.length()) {

                    val xValueName2 = xValueName.optJSONObject(index)
                    val value =
                        xValueName2?.optInt("entity_idx")
                    val entity = xValueName2?.optString("id")
                    val xvalue2 = xValueName2?.optString("value")


                    val xValueName3 = xValueName2?.optJSONArray("groupings")
                    for (index3 in 0 until xValueName3!!.length()) {
                        val xValueName4 = xValueName3.optJSONObject(index3)
                        val value3 =
                            xValueName4?.optInt("entity_idx")
                        val entity3 = xValueName4?.optString("id")
                        val xvalue3 = xValueName4?.optString("value")


                        val xValueName5 = xValueName4?.optJSONArray("groupings")
                        for (index5 in 0 until xValueName5!!.length()) {
                            val xValueName6 = xValueName5.optJSONObject(index5)
                            val value4 =
                                xValueName6?.optInt("entity_idx")
                            val entity4 = xValueName6?.optString("id")
                            val xvalue4 = xValueName6?.optString("value")


                            val xValueName7 = xValueName6?.optJSONArray("groupings")
                            // The deepest "groupings" holds arrays, and each one becomes one cell
                            // list.
                            for (index7 in 0 until xValueName7!!.length()) {
                                val xvalue5 = xValueName7.optJSONArray(index7)

                                val xValuesFinal = ArrayList<ReportUiResponseData>()
                                for (index8 in 0 until xvalue5.length()) {
                                    val finalfinal = xvalue5.optJSONObject(index8)
                                    val finalValue = finalfinal?.optInt("entity_idx")
                                    val finalEntity = finalfinal?.optString("id")
                                    val finalxvalue = finalfinal?.optString("value") ?: ""


                                    for (eachMeasure in measures) {
                                        val canSelect =
                                            (eachMeasure.id ?: eachMeasure.name) == finalEntity
                                        if (canSelect) {

                                            val color = getSmartViewConditionColor(
                                                finalxvalue,
                                                (eachMeasure.conditions ?: arrayListOf()),
                                                eachMeasure.data_type_group
                                            )
                                            val bgColor = getBgConditionColor(
                                                finalxvalue,
                                                (eachMeasure.conditions ?: arrayListOf()),
                                                eachMeasure.data_type_group
                                            )

                                            // An empty value is shown as "--"; other values are
                                            // stored unformatted.
                                            xValuesFinal.add(
                                                ReportUiResponseData(
                                                    finalEntity,
                                                    finalValue!!,
                                                    finalxvalue.takeIf { it.isNotEmpty() } ?: "--",
                                                    eachMeasure.unit ?: "",
                                                    eachMeasure.icon ?: "default",
                                                    background = color,
                                                    color = bgColor
                                                )
                                            )
                                            break
                                        }
                                    }
                                }
                                // Leaf rows from every branch of this record are appended in
                                // depth-first order.
                                rowItem.add(xValuesFinal)
                            }
                        }
                    }
                }


                // One outer entry per record, the same as in the two- and three-level cases.
                finalReportlists.add(rowItem)


            }

        }

        else -> {

        }
    }
    return finalReportlists

}

/**
 * Builds the header row with one cell per measure, in the same order as measures, so index i here
 * describes measures[i]. The measureId uses the same id-then-name key that data cells are matched
 * on. Value is "" and a fixed colour fills both colour fields. An empty measures list gives an
 * empty row.
 */
fun getModuleMeasureLineUp(
    measures: List<ConfigData.Yaxis.Measure>
): ArrayList<ReportUiResponseData> {
    val measureLineup = ArrayList<ReportUiResponseData>()

    for (eachMeasure in measures) {
        measureLineup.add(
            ReportUiResponseData(
                measureId = eachMeasure.id ?: eachMeasure.name,
                entityIndex = eachMeasure.entity_idx,
                value = "",
                unitValue = eachMeasure.unit ?: "",
                icon = eachMeasure.icon ?: "default",
                background = Color(0xFFF1F5FA),
                color = Color(0xFFF1F5FA)
            )
        )
    }
    return measureLineup
}
