package com.zoho.iot.smartview.reports.reportwrapper

import androidx.compose.ui.graphics.Color
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.MeasureData
import com.zoho.iot.smartview.reports.MeasureDataInValue
import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportMeasureValue
import com.zoho.iot.smartview.reports.ReportResponseData
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

// Builds tabulated records, response lists and X-axis header lists from report JSON and config data.
fun getTabulatedTestRecordList(
    headerData: HashMap<String, ArrayList<MeasureData>>,
    entityList: ArrayList<String>,
    reportsValue: JSONArray?):HashMap<String, HashMap<String,ArrayList<MeasureDataInValue>>> {
    val tabulatedFinalRecordList=HashMap<String, HashMap<String,ArrayList<MeasureDataInValue>>>()
    // This single map is shared by every entity, so each entity key in the result points to the
    // same inner map, and later entities overwrite X values written by earlier ones.
    val tabulatedRecordList =HashMap<String,ArrayList<MeasureDataInValue>>()
    entityList.forEachIndexed { index , entity ->
        var measuresList = headerData[entity]
        for (i in 0 until reportsValue!!.length()) {
            val reportsModel = reportsValue.optJSONObject(i)
            val groupings = reportsModel.optJSONArray("groupings")
            val xValue = reportsModel.optString("value")
            val measureDataInValueList = ArrayList<MeasureDataInValue>()
            measuresList?.forEach {
                // The grouping entry is picked by the report index i, not by scanning the array,
                // so report i only ever reads the i-th entry of its first grouping.
                val entityData = groupings?.optJSONArray(0)?.optJSONObject(i)
                Log.e("entity--Index",groupings?.optJSONArray(0)?.length().toString())
                val entityIndex = entityData?.optString("entity_idx")
                Log.e("entity--Index",entityIndex.toString())
                Log.e("entity--Index",entityIndex+"--"+measuresList.size)
                // Compared as strings: optString on a missing "entity_idx" gives an empty string,
                // which never equals a numeric index, so no entry is added.
                if (entityIndex == it.entityIndex.toString()) {
                    var value = entityData?.optString("value")?:""
                    measureDataInValueList.add(
                        MeasureDataInValue(
                            measureName = it.measureName,
                            measureId = it.measureId,
                            entityIndex = it.entityIndex,
                            value = value.ifEmpty { "--" },
                            unit = "",
                            xValue = xValue,
                            Color.White
                        )
                    )
                }
            }
            tabulatedRecordList[xValue] =measureDataInValueList
        }
            Log.e("testdsjcbdhvb",tabulatedRecordList.toString())
            tabulatedFinalRecordList[entity] = tabulatedRecordList
    }

    return tabulatedFinalRecordList
}

fun getTabulatedRecordList1(
    headerData: HashMap<String, ArrayList<MeasureData>>,
    entityList: ArrayList<String>,
    reportsValue: JSONArray?
): HashMap<String, HashMap<String, ArrayList<MeasureDataInValue>>> {
    val tabulatedFinalRecordList =
        HashMap<String, HashMap<String, ArrayList<MeasureDataInValue>>>()

    entityList.forEachIndexed { entityIndexPosition, entity ->

        val measuresList = headerData[entity]

        // Collected across all reports of this entity
        val measureDataInValueList = ArrayList<MeasureDataInValue>()

        // A null report array yields zero iterations and an empty result instead of a crash.
        val reportsLength = reportsValue?.length() ?: 0

        for (i in 0 until reportsLength) {

            val reportsModel = reportsValue?.optJSONObject(i) ?: continue
            val groupings = reportsModel.optJSONArray("groupings")
            // Reports with no groupings or no first grouping array are skipped, so their X value
            // gets no key at all.
            val entityDataArray = groupings?.optJSONArray(0) ?: continue
            val xValue = reportsModel.optString("value")

            measuresList?.forEach { measure ->

                val arrayLength = entityDataArray.length()

                // Every matching grouping entry is added once per measure, so with two measures
                // and one match the list gets two entries differing only in measure name and id.
                for (findValue in 0 until arrayLength) {

                    val entityObject = entityDataArray.optJSONObject(findValue) ?: continue

                    // Matches on the entity's position in entityList, not on
                    // MeasureData.entityIndex; optInt on a missing key gives 0, which matches the
                    // first entity.
                    if (entityObject.optInt("entity_idx") == entityIndexPosition) {

                        val valueText = entityObject.optString("value").ifEmpty { "--" }

                        measureDataInValueList.add(
                            MeasureDataInValue(
                                measureName = measure.measureName,
                                measureId = measure.measureId,
                                entityIndex = measure.entityIndex,
                                value = valueText,
                                unit = "",
                                xValue = xValue,
                                conditionColor = Color.White
                            )
                        )
                    }
                }
            }

            // Distinct entries (ensures the same entry appears only once)
            val finalList = ArrayList(measureDataInValueList.distinct())

            // Store under the entity and the X value
            tabulatedFinalRecordList
                .getOrPut(entity) { HashMap() }[xValue] = finalList
        }
    }

    return tabulatedFinalRecordList
}

fun getTimeInstanceResponse(
    xValue: ArrayList<String>,
    records: HashMap<String, ArrayList<ReportResponseData>>,
    headerData: ArrayList<MeasureData>
): ArrayList<ReportMeasureValue> {
    val reportMeasureValueList = ArrayList<ReportMeasureValue>()
    for (xItem in xValue) {
        // X values with no record still get a ReportMeasureValue, with an empty measure list.
        val responseList = records[xItem]
        val measureDataInValueList = ArrayList<MeasureDataInValue>()
        responseList?.forEach { response ->
            headerData.forEach { measure ->
                if (response.measureId == measure.measureId) {
                    // Colour is worked out from the raw value before number formatting, so
                    // conditions compare against the unformatted text.
                    val conditionColor = getConditionColor(
                        response.value.ifEmpty { "" },
                        measure.condition ?: ArrayList(),
                        measure.dataTypeGroup
                    )
                    measureDataInValueList.add(
                        MeasureDataInValue(
                            measureName = measure.measureName,
                            measureId = measure.measureId,
                            entityIndex = measure.entityIndex,
                            value = getNumberFormatValue(response.value.ifEmpty { "" }, measure.dataTypeGroup),
                            unit = measure.unitValue,
                            xValue = xItem,
                            conditionColor = conditionColor
                        )
                    )
                }
            }
        }
        // Output order follows xValue, not the map's iteration order, so columns keep the caller's
        // sequence.
        reportMeasureValueList.add(ReportMeasureValue(xItem, measureDataInValueList))
    }
    Log.e("tekfchsabjc", reportMeasureValueList.toString())
    return reportMeasureValueList
}

fun getReportData(reportsValue: JSONArray?): HashMap<String, ArrayList<ReportResponseData>> {
    val reportData = HashMap<String, ArrayList<ReportResponseData>>()
    // Throws if reportsValue is null; callers must pass a non-null array.
    for (i in 0 until reportsValue!!.length()) {
        val reportsModel = reportsValue.optJSONObject(i)
        val groupings = reportsModel.optJSONArray("groupings")
        // Only the first grouping array is read; a report without "groupings" throws here.
        val entityDataArray = groupings.optJSONArray(0)
        val xValue = reportsModel.optString("value")
        val responseList = ArrayList<ReportResponseData>()
        for (j in 0 until entityDataArray!!.length()) {
            val entityData = entityDataArray.optJSONObject(j)
            val entityIndex = entityData?.optInt("entity_idx")
            val measureId = entityData?.optString("id")
            val value = entityData?.optString("value") ?: ""
            // entityIndex and measureId come from optInt and optString, which return defaults
            // rather than null, so these assertions fail only when the entry itself is not an
            // object.
            responseList.add(ReportResponseData(measureId!!, entityIndex!!, value))
        }
        // A repeated X value replaces the earlier report's list.
        reportData[xValue] = responseList
    }
    return reportData
}

fun getTabulatedRecordList(
    headerData: HashMap<String, ArrayList<MeasureData>>,
    entityList: ArrayList<String>,
    reportsValue: JSONArray?
): HashMap<String, HashMap<String, ArrayList<MeasureDataInValue>>> {
    val tabulatedFinalRecordList = HashMap<String, HashMap<String, ArrayList<MeasureDataInValue>>>()
    // Shared across all entities, like the first variant: every entity maps to the same inner map.
    val tabulatedRecordList = HashMap<String, ArrayList<MeasureDataInValue>>()
    entityList.forEachIndexed { index, entity ->
        val measuresList = headerData[entity]
        // Created once per entity and never cleared between reports, so each X value in this
        // entity maps to the same growing list holding entries from all reports.
        val measureDataInValueList = ArrayList<MeasureDataInValue>()
        for (i in 0 until reportsValue!!.length()) {
            val reportsModel = reportsValue.optJSONObject(i)
            val groupings = reportsModel.optJSONArray("groupings")
            val entityDataArray = groupings.optJSONArray(0)
            val xValue = reportsModel.optString("value")
            for (j in 0 until entityDataArray!!.length()) {
                val entityData = entityDataArray.optJSONObject(j)
                Log.e("grouping Object", "$entityData--$j")
                val entityIdx = entityData?.optInt("entity_idx")
                val measureId = entityData?.optString("id")
                measuresList?.forEach {
                    // An entry is taken only when both the entity index and the measure id match
                    // the header measure.
                    if (entityIdx != null && entityIdx == it.entityIndex && it.measureId == measureId) {
                        Log.e("entiry", "$index--$it")
                        val value = entityData?.optString("value") ?: ""
                        measureDataInValueList.add(
                            MeasureDataInValue(
                                measureName = it.measureName,
                                measureId = it.measureId,
                                entityIndex = it.entityIndex,
                                value = value.ifEmpty { "--" },
                                unit = "",
                                xValue = xValue,
                                conditionColor = Color.White
                            )
                        )
                    }
                }
                Log.e("schjsdjhvc", entityData.toString())
            }
            tabulatedRecordList[xValue] = measureDataInValueList
        }
        Log.e("testdsjcbdhvb", tabulatedRecordList.toString())
        tabulatedFinalRecordList[entity] = tabulatedRecordList
    }
    return tabulatedFinalRecordList
}

fun getTabulatedRecordListCopy(
    viewConfig: ConfigData,
    reportsValue: JSONArray?) {

    // Values are only logged; nothing is returned or stored.
    for(i in 0 until reportsValue!!.length()) {
        val reportsModel = reportsValue.optJSONObject(i)
        val entities =  reportsModel.optJSONArray("entities")
        entities?.let {
            for(i in 0 until entities.length()) {
                val data = entities.optJSONObject(i) ?: JSONObject()
                viewConfig.yaxis.measures.forEach {
                    // optString on a missing key returns an empty string, so the fallback is never
                    // reached.
                    val measureValue = data.optString(it.id)?:"test"
                    Log.e("measureValue", measureValue)
                }
            }
        }
    }

}

fun getXValueList(reportsValue: JSONArray?): ArrayList<String> {
    val dateList = ArrayList<String>()
    // One entry per report in array order, duplicates kept; a null array throws.
    for(i in 0 until reportsValue!!.length()) {
        val reportsModel = reportsValue.optJSONObject(i)
        val groupings = reportsModel.optJSONArray("groupings")
        val xValue = reportsModel.optString("value")
        dateList.add(xValue)
    }
    return dateList
}
fun getXValueModulePropsHeaderList(reportsValue: ConfigData): ArrayList<ModuleXValue> {
    val dateList = ArrayList<ModuleXValue>()
    for(i in reportsValue.xaxis) {
        val label = i.group_by.field_info.label
        val fieldInfo =i.group_by.field_info.id
        val entityIndex =i.group_by.field_info.entity_idx
        dateList.add(ModuleXValue(label,fieldInfo, entityIndex))
    }
    return dateList
}

fun getXValueModulePropsCrossOneHeaderList(reportsValue: ConfigData): ArrayList<ModuleXValue> {
    val dateList = ArrayList<ModuleXValue>()
    for((index, i) in reportsValue.xaxis.withIndex()) {
        // The first X axis column is a group-by label with an empty field id and entity index 0,
        // while later columns use field_info.
        if(index == 0) {
            val label = i.group_by.type
            val labelMsg = i.group_by.label
            dateList.add(ModuleXValue(labelMsg,"",0))
        }else {
            val label = i.group_by.field_info.label
            val fieldInfo =i.group_by.field_info.id
            val entityIndex =i.group_by.field_info.entity_idx
            dateList.add(ModuleXValue(label,fieldInfo, entityIndex))
        }

    }
    return dateList
}

/**
 * Builds the same list as getXValueModulePropsHeaderList.
 */
fun getXValueSummaryModulePropsHeaderList(reportsValue: ConfigData): ArrayList<ModuleXValue> {
    val dateList = ArrayList<ModuleXValue>()
    for(i in reportsValue.xaxis) {
        val label = i.group_by.field_info.label
        val fieldInfo =i.group_by.field_info.id
        val entityIndex =i.group_by.field_info.entity_idx
        dateList.add(ModuleXValue(label,fieldInfo, entityIndex))
    }
    return dateList
}
