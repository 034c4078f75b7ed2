package com.zoho.iot.smartview.reports.reportwrapper

import androidx.compose.ui.graphics.Color
import com.google.gson.Gson
import com.zoho.iot.smartview.reports.ConfigData
import com.zoho.iot.smartview.reports.EntityData
import com.zoho.iot.smartview.reports.HeaderMeasureData
import com.zoho.iot.smartview.reports.MeasureData
import com.zoho.iot.smartview.reports.MeasureDataInValue
import com.zoho.iot.smartview.reports.RawConfigData
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

// Report wrapper helpers: turn JSON report values and report configs into
// measure, entity, header and axis lists.
fun getRecordMetaJson(metaJson: JSONObject): ConfigData {
    // Parses through the JSON text with a fresh Gson, so fields missing from metaJson stay null in
    // ConfigData regardless of their declared Kotlin types.
    return Gson().fromJson(metaJson.toString(), ConfigData::class.java)
}

fun getRawRecordMetaJson(metaJson: JSONObject): RawConfigData {
    return Gson().fromJson(metaJson.toString(), RawConfigData::class.java)
}

/**
 * The count for entity n is how many measures have entityIndex n; entities with no measures stay
 * in the list with a count of 0, keeping entity order.
 */
fun getEntityDataExploreName(
    entityList: List<ConfigData.Yaxis.Entity>,
    measureList: ArrayList<MeasureData>
): java.util.ArrayList<EntityData> {
    val entityData = ArrayList<EntityData>()
    entityList.forEachIndexed { index, element ->
        var count = 0
        measureList.forEachIndexed { index1, element1 ->
            if (index == element1.entityIndex) {
                count++
            }
        }
        entityData.add(EntityData(element.instance.name, count))
    }

    return entityData
}

/**
 * Same counting as getEntityDataExploreName, but the name comes from the entity info label instead
 * of the instance name.
 */
fun getEntityDataName(
    entityList: List<ConfigData.Yaxis.Entity>,
    measureList: ArrayList<MeasureData>
): java.util.ArrayList<EntityData> {
    val entityData = ArrayList<EntityData>()
    entityList.forEachIndexed { index, element ->
        var count = 0
        measureList.forEachIndexed { index1, element1 ->
            if (index == element1.entityIndex) {
                count++
            }
        }
        entityData.add(EntityData(element.entity.info.label, count))
    }

    return entityData
}

/**
 * Same counting over the raw config's entities, named by instance name.
 */
fun getEntityRawDataName(
    entityList: List<RawConfigData.Yaxis.Entity>,
    measureList: ArrayList<MeasureData>
): java.util.ArrayList<EntityData> {
    val entityData = ArrayList<EntityData>()
    entityList.forEachIndexed { index, element ->
        var count = 0
        measureList.forEachIndexed { index1, element1 ->
            if (index == element1.entityIndex) {
                count++
            }
        }
        entityData.add(EntityData(element.instance.name, count))
    }

    return entityData
}

fun getReportDataArray(valueArray: JSONArray): ArrayList<HashMap<String, String>> {
    val entities = ArrayList<Any>()
    val allDataHashMap = ArrayList<HashMap<String, String>>()
    Log.e("valueLength", valueArray.length().toString())
    // Each element is read with optJSONObject, which returns null when it is not an object; the
    // dereference on the next line would then throw.
    for (value in 0 until valueArray.length()) {
        val valueElement = valueArray.optJSONObject(value)
        val entityElement = valueElement.optJSONArray("entities")

        Log.e("entityLength", entityElement?.length().toString())
        entityElement?.let {
            val dataHashMap = HashMap<String, String>()
            for (i in 0 until it.length()) {
                var element = it.optJSONObject(i)
                if (element == null) {
                    element = JSONObject()
                }
                // Keys from later entities overwrite equal keys from earlier ones, so one map
                // holds the merged entity fields of a single value row.
                for (key in element.keys()) {
                    dataHashMap[key] = element[key].toString()
                }
            }
            // A map is added only when the row has an "entities" array, so the result can be
            // shorter than valueArray and its indexes need not line up with it.
            allDataHashMap.add(dataHashMap)
        }
        Log.e("value data", "value data" + valueElement)
    }
    Log.e("value data", "value data" + allDataHashMap.size)

    return allDataHashMap
}

fun getReportDataArrayModuleProps(
    valueArray: JSONArray,
    measureList: java.util.ArrayList<MeasureData>,
    xValueId: String
): java.util.ArrayList<MeasureDataInValue> {
    val entities = ArrayList<Any>()
    val allDataHashMap = ArrayList<MeasureDataInValue>()
    val valueLength = valueArray.length()
    for (value in 0 until valueLength) {
        val valueElement = valueArray.optJSONObject(value)
        val entityElement = valueElement.optJSONArray("entities")

        val xAxisValue = valueElement.optString(xValueId)
        Log.e("entityLength", entityElement?.length().toString())
        entityElement?.let {
            val entityLength = it.length()
            for (i in 0 until entityLength) {
                val element = it.optJSONObject(i)
                // Measures are matched to entities by position: entityIndex must equal the
                // entity's index in this row's "entities" array.
                measureList.forEach { element1 ->
                    if (element1.entityIndex == i) {
                        // Only take the measure values related to the entity
                        var value = element.optString(element1.measureId)
                        // One entry per matching measure per row, so the result is flat; readers
                        // must group by entityIndex and x value themselves.
                        allDataHashMap.add(
                            MeasureDataInValue(
                                element1.measureName, element1.measureId,
                                element1.entityIndex,
                                if (value.isNotEmpty())
                                    getNumberFormatValue(value, element1.dataTypeGroup)
                                else "--",
                                "",
                                xAxisValue.ifEmpty { "" }, Color.White, null
                            )
                        )
                    }
                }
            }
        }
    }
    Log.e("value data", "value data" + allDataHashMap)

    return allDataHashMap
}

fun getReportDataArrayOne(
    valueArray: JSONArray,
    measureList: java.util.ArrayList<MeasureData>,
    key: String
): java.util.ArrayList<MeasureDataInValue> {
    val entities = ArrayList<Any>()
    val allDataHashMap = ArrayList<MeasureDataInValue>()
    Log.e("valueLength", valueArray.length().toString())
    for (value in 0 until valueArray.length()) {
        val valueElement = valueArray.optJSONObject(value)
        val entityElement = valueElement.optJSONArray("entities")

        // optString yields an empty string when the key is absent, so such rows still produce
        // entries with an empty key value.
        val keyValue = valueElement.optString(key)
        Log.e("entityLength", entityElement?.length().toString())
        entityElement?.let {
            for (i in 0 until it.length()) {
                val element = it.optJSONObject(i)
                measureList.forEach { element1 ->
                    if (element1.entityIndex == i) {
                        var value = element.optString(element1.measureId)
                        allDataHashMap.add(
                            MeasureDataInValue(
                                element1.measureName, element1.measureId,
                                element1.entityIndex, if (value.isNotEmpty())
                                    getNumberFormatValue(value, element1.dataTypeGroup)
                                else "--",
                                "",
                                keyValue, Color.White, null
                            )
                        )
                    }
                }
            }
        }
    }
    Log.e("value data", "value data" + allDataHashMap)

    return allDataHashMap
}

fun getReportAxisArray(valueArray: JSONArray, groupType: String, xtype: String): ArrayList<String> {
    val xAxisArray = ArrayList<String>()
    // Produces one label per value row, including rows with no "entities", so labels can outnumber
    // the rows kept by getReportDataArray.
    for (value in 0 until valueArray.length()) {
        val valueElement = valueArray.optJSONObject(value)
        // For time grouping with no xtype the "time" field is the label; otherwise xtype is read,
        // and an empty xtype then gives empty labels.
        if (groupType == "time") {
            if (xtype.isEmpty())
                xAxisArray.add(valueElement.optString("time"))
            else
                xAxisArray.add(valueElement.optString(xtype))
        } else {
            xAxisArray.add(valueElement.optString(xtype))
        }
    }
    return xAxisArray
}

fun getReportModulePropsAxisArray(
    valueArray: JSONArray,
    id: String
): ArrayList<String> {
    val xAxisArray = ArrayList<String>()
    for (value in 0 until valueArray.length()) {
        val valueElement = valueArray.optJSONObject(value)
        xAxisArray.add(valueElement.optString(id))
    }
    return xAxisArray
}

/**
 * TABULATED
 */
fun getTabulatedHeader(viewConfig: ConfigData): ArrayList<MeasureData> {
    val measureList = ArrayList<MeasureData>()
    var entityIndex = 0
    viewConfig.yaxis.entities.forEach {
        val entityIdx = entityIndex++
        val index = entityIdx
        val label = it.entity.info.label
        var measureIndex = 0
        viewConfig.yaxis.measures.forEach {
            val i = measureIndex++
            if (index == it.entity_idx) {
                measureList.add(
                    MeasureData(
                        it.name,
                        it.id ?: it.name,
                        index, label, it.unit ?: "", it.aggregation ?: "",
                        it.conditions ?: ArrayList(), it.data_type_group ?: ""
                    )
                )
            }
        }
    }

    return measureList
}

/**
 * CROSSTAB  TYPE 1
 */
fun getTabulatedCrossOneHeader(viewConfig: ConfigData): ArrayList<MeasureData> {
    val measureList = ArrayList<MeasureData>()
    var index = 0
    viewConfig.xaxis.forEach { xAxis ->
        val itemIdx = index++
        if (itemIdx == 0) {
            measureList.add(
                MeasureData(
                    xAxis.group_by.type, "", itemIdx,
                    "", "", "",
                    ArrayList(), ""
                )
            )
        } else {
            measureList.add(
                MeasureData(
                    xAxis.group_by.field_info.label,
                    xAxis.group_by.field_info.id,
                    itemIdx,
                    xAxis.group_by.field_info.label,
                    "", "",
                    ArrayList(), ""
                )
            )
        }
    }
    var measureIndex = 0
    // Measure indexes restart at 0 after the x axis columns, so the index alone does not separate
    // x axis and measure columns.
    viewConfig.yaxis.measures.forEach { measure ->
        val i = measureIndex++
        measureList.add(
            MeasureData(
                measure.name,
                measure.id ?: measure.name, i, "",
                measure.unit ?: "", measure.aggregation ?: "",
                measure.conditions ?: ArrayList(), measure.data_type_group ?: ""
            )
        )
    }
    return measureList
}

/**
 * X axis columns come first, then one column per measure; both index sequences start at 0.
 */
fun getTabulatedSummaryModulePropsHeader(viewConfig: ConfigData): ArrayList<HeaderMeasureData> {
    val measureList = ArrayList<HeaderMeasureData>()
    var xIndex = 0

    viewConfig.xaxis.forEach { xAxis ->
        val itemIdx = xIndex++
        measureList.add(
            HeaderMeasureData(
                xAxis.group_by.field_info.label,
                xAxis.group_by.field_info.id,
                itemIdx,
                xAxis.group_by.field_info.label,
                "", "", "", "", ""
            )
        )
    }
    var yIndex = 0
    viewConfig.yaxis.measures.forEach { measure ->
        val index = yIndex++
        measureList.add(
            HeaderMeasureData(
                measure.name,
                measure.id ?: measure.name,
                index,
                "", measure.unit ?: "",
                measure.period?.label ?: "",
                measure.icon ?: "",
                measure.aggregation ?: "",
                measure.data_type_group ?: ""
            )
        )
    }
    return measureList
}

/**
 * One inner list per entity in entity order, so an entity with no measures gets an empty list and
 * outer positions still match entity indexes.
 */
fun getTabulatedCrossTypeTwoHeader(viewConfig: ConfigData): java.util.ArrayList<java.util.ArrayList<MeasureData>> {
    val header = ArrayList<ArrayList<MeasureData>>()
    var entityIndex = 0
    viewConfig.yaxis.entities.forEach {
        val index = entityIndex++
        val measureData = ArrayList<MeasureData>()
        viewConfig.yaxis.measures.forEach {
            if (index == it.entity_idx) {
                measureData.add(
                    MeasureData(
                        it.name,
                        it.id ?: it.name,
                        index, "", it.unit ?: "", it.aggregation ?: "",
                        it.conditions ?: ArrayList(), it.data_type_group ?: ""
                    )
                )
            }
        }
        header.add(measureData)
    }

    return header
}

/**
 * Equivalent to getEntityDataName, but counts against the config's own measures instead of a
 * prepared measure list.
 */
fun getEntityList(viewConfig: ConfigData): java.util.ArrayList<EntityData> {
    val entityData = ArrayList<EntityData>()
    var index = 0
    viewConfig.yaxis.entities.forEach {
        var count = 0
        val itemIdx = index++

        viewConfig.yaxis.measures.forEach {
            if (itemIdx == it.entity_idx) {
                count++
            }
        }
        entityData.add(EntityData(it.entity.info.label, count))
    }

    return entityData
}
