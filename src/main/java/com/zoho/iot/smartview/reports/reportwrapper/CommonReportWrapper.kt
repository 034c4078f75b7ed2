/*
 * Converts report configurations and report value JSON into the header, value and size lists that
 * tabulated, cross-tab and module-property report views read. Gson maps configurations onto
 * ConfigData or RawConfigData, and the header builders read their x-axis and y-axis entries in
 * configuration order into MeasureData, HeaderMeasureData or ModuleXValue lists. The value
 * builders walk org.json arrays, either flat "entities" arrays or "groupings" nested once per
 * x-axis level. They match each entry to a measure by id and entity index, then wrap it with a
 * display string from getNumberFormatValue and a colour from one of the condition-colour
 * functions. Several walkers branch on an x-axis count of 1 to 4 and return an empty result for
 * any other count, and none of the functions keeps state between calls.
 */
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
import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportMeasureValue
import com.zoho.iot.smartview.reports.ReportResponseData
import com.zoho.iot.smartview.reports.ReportUiResponseData
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.smartview.reports.Condition
import com.zoho.iot.smartview.reports.MeasureModuleData
import com.zoho.iot.utils.getCommaSeparatedValue
import com.zoho.iot.smartview.reports.ReportModulePropsUiResponseData
import com.zoho.iot.utils.CommonMethod
import java.util.ArrayList

// Report wrapper helpers: turn JSON report values and report configs into
// measure, entity, header and axis lists.
fun getRecordMetaJson(metaJson: JSONObject): ConfigData {
    // Gson reads text, so the org.json object is serialised with toString() and parsed again. Keys
    // absent from the JSON leave object fields at Gson's default of null, whatever nullability the
    // Kotlin type declares, which is why later code guards fields such as id, unit and conditions
    // with ?:.
    return Gson().fromJson(metaJson.toString(), ConfigData::class.java)
}

/**
 * Same text round trip as getRecordMetaJson, but onto RawConfigData, whose entity list
 * getEntityRawDataName reads.
 */
fun getRawRecordMetaJson(metaJson: JSONObject): RawConfigData {
    return Gson().fromJson(metaJson.toString(), RawConfigData::class.java)
}

/**
 * Pairs each configured entity's instance name with the number of measures assigned to it. A
 * measure belongs to an entity when its entityIndex equals the entity's position in entityList, so
 * entities [A, B] with measure indexes [0, 0, 1] give [(A, 2), (B, 1)].
 */
fun getEntityDataExploreName(
    entityList: List<ConfigData.Yaxis.Entity>,
    measureList: ArrayList<MeasureData>
): java.util.ArrayList<EntityData> {
    val entityData = ArrayList<EntityData>()
    entityList.forEachIndexed { index, element ->
        var count = 0
        // The whole measure list is rescanned for every entity, so the cost grows with entities
        // times measures. A measure whose entityIndex matches no position is counted for none of
        // them, and an entity without measures still appears with a count of zero.
        measureList.forEachIndexed { _, measure ->
            if (index == measure.entityIndex) {
                count++
            }
        }
        entityData.add(EntityData(element.instance.name, count))
    }

    return entityData
}

/**
 * Same counting as getEntityDataExploreName, but the label comes from entity.info.label instead of
 * instance.name, so the two functions can show different names for the same entity.
 */
fun getEntityDataName(
    entityList: List<ConfigData.Yaxis.Entity>,
    measureList: ArrayList<MeasureData>
): java.util.ArrayList<EntityData> {
    val entityData = ArrayList<EntityData>()
    entityList.forEachIndexed { index, element ->
        var count = 0
        measureList.forEachIndexed { _, measure ->
            if (index == measure.entityIndex) {
                count++
            }
        }
        entityData.add(EntityData(element.entity.info.label, count))
    }

    return entityData
}

/**
 * Same counting over RawConfigData entities, labelled with instance.name. The count still comes
 * from MeasureData.entityIndex, so the measure list has to use the raw configuration's entity
 * positions for the counts to line up.
 */
fun getEntityRawDataName(
    entityList: List<RawConfigData.Yaxis.Entity>,
    measureList: ArrayList<MeasureData>
): java.util.ArrayList<EntityData> {
    val entityData = ArrayList<EntityData>()
    entityList.forEachIndexed { index, element ->
        var count = 0
        measureList.forEachIndexed { _, measure ->
            if (index == measure.entityIndex) {
                count++
            }
        }
        entityData.add(EntityData(element.instance.name, count))
    }

    return entityData
}

/**
 * Turns each element of valueArray into one flat string map by merging the keys of every object in
 * its "entities" array. A key present in several entities keeps the last one, so
 * [{"a":1},{"a":2,"b":3}] yields {"a":"2","b":"3"}. An element without an "entities" array
 * contributes no map, so the result can be shorter than valueArray and its positions then no
 * longer match the input.
 */
fun getReportDataArray(valueArray: JSONArray): ArrayList<HashMap<String, String>> {
    val entities = ArrayList<Any>()
    val allDataHashMap = ArrayList<HashMap<String, String>>()
    Log.e("valueLength", valueArray.length().toString())
    for (value in 0 until valueArray.length()) {
        val valueElement = valueArray.optJSONObject(value)
        val entityElement = valueElement.optJSONArray("entities")

        Log.e("entityLength", entityElement?.length().toString())
        entityElement?.let {
            val dataHashMap = HashMap<String, String>()
            for (i in 0 until it.length()) {
                // A non-object entry, such as a number or a nested array, reads as null here and
                // is swapped for an empty object, so the key loop below adds nothing for it
                // instead of failing.
                var element = it.optJSONObject(i)
                if (element == null) {
                    element = JSONObject()
                }
                for (key in element.keys()) {
                    // Every value is stored as text through toString(): numbers and booleans
                    // become their literal text, nested objects and arrays become JSON text, and
                    // JSONObject.NULL becomes "null".
                    dataHashMap[key] = element[key].toString()
                }
            }
            // The map is added only after all of the row's entities are merged, so every row that
            // has an entities array gives exactly one map, and an empty array gives an empty map.
            allDataHashMap.add(dataHashMap)
        }
        Log.e("value data", "value data" + valueElement)
    }
    Log.e("value data", "value data" + allDataHashMap.size)

    return allDataHashMap
}

/**
 * Flattens each value row into one MeasureDataInValue per entity-and-measure pair. For entity
 * position i in the row's "entities" array, every measure whose entityIndex is i reads its
 * measureId key from that entity object. Output order is row, then entity position, then
 * measure-list order. Every item of a row carries the row's xValueId value as its x value, and a
 * measure whose entityIndex is beyond the row's entity count produces nothing for that row.
 */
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

        // optString gives "" when the row lacks the xValueId key, so every item of that row
        // carries an empty x value.
        val xAxisValue = valueElement.optString(xValueId)
        Log.e("entityLength", entityElement?.length().toString())
        entityElement?.let {
            val entityLength = it.length()
            for (i in 0 until entityLength) {
                val element = it.optJSONObject(i)
                // Every measure is tested against every entity position, so a row with e entities
                // and m measures costs e times m checks, and a measure is emitted at most once per
                // row.
                measureList.forEach { measure ->
                    if (measure.entityIndex == i) {
                        // Only take the measure values related to the entity
                        var value = element.optString(measure.measureId)
                        // A missing or empty measure key shows as "--". Any other text goes
                        // through getNumberFormatValue with the measure's dataTypeGroup. The unit
                        // is left blank and every background is Color.White, so no condition
                        // colouring happens at this stage.
                        allDataHashMap.add(
                            MeasureDataInValue(
                                measure.measureName, measure.measureId,
                                measure.entityIndex,
                                if (value.isNotEmpty())
                                    getNumberFormatValue(value, measure.dataTypeGroup)
                                else "--",
                                "",
                                xAxisValue.ifEmpty { "" }, Color.White)
                        )
                    }
                }
            }
        }
    }
    Log.e("value data", "value data" + allDataHashMap)

    return allDataHashMap
}

/**
 * Same flattening as getReportDataArrayModuleProps, with the row's x value read from the key named
 * by key. For key "time" and a row {"time":"10:00","entities":[{"m1":"5"}]} with measure m1 at
 * entity 0, the result holds one item for m1: the value is formatted from "5" and the x value is
 * "10:00".
 */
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

        val keyValue = valueElement.optString(key)
        Log.e("entityLength", entityElement?.length().toString())
        entityElement?.let {
            for (i in 0 until it.length()) {
                val element = it.optJSONObject(i)
                measureList.forEach { measure ->
                    if (measure.entityIndex == i) {
                        // optString returns "" for a missing key, so a measure absent from its
                        // entity object shows as "--" rather than being skipped. Each row
                        // therefore yields one item for every measure whose entity position exists
                        // in that row.
                        var value = element.optString(measure.measureId)
                        allDataHashMap.add(
                            MeasureDataInValue(
                                measure.measureName, measure.measureId,
                                measure.entityIndex, if (value.isNotEmpty())
                                    getNumberFormatValue(value, measure.dataTypeGroup)
                                else "--",
                                "",
                                keyValue, Color.White)
                        )
                    }
                }
            }
        }
    }
    Log.e("value data", "value data" + allDataHashMap)

    return allDataHashMap
}

/**
 * Reads one x-axis label per value row, in row order. For groupType "time", an empty xtype falls
 * back to the "time" key; in every other case the key named by xtype is read. A missing key gives
 * "", so each row still contributes one entry and the list stays aligned with row positions.
 */
fun getReportAxisArray(valueArray: JSONArray, groupType: String, xtype: String): ArrayList<String> {
    val xAxisArray = ArrayList<String>()
    for (value in 0 until valueArray.length()) {
        val valueElement = valueArray.optJSONObject(value)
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

/**
 * Same per-row read as getReportAxisArray, with the key passed as id and no "time" fallback.
 */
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
    // Builds the tabulated header grouped by entity. The outer loop walks entities in order, and
    // the inner loop appends the measures whose entity_idx equals that entity's position. For
    // entities [E0, E1] and measures [m1 with entity_idx 1, m2 with entity_idx 0], the header is
    // [m2 under E0, m1 under E1]. A measure whose entity_idx is outside the entity range never
    // appears.
    val measureList = ArrayList<MeasureData>()
    var entityIndex = 0
    viewConfig.yaxis.entities.forEach {
        // The position is taken before the increment, so the first entity is position 0, matching
        // the zero-based entity_idx values in the configuration.
        val entityIdx = entityIndex++
        val index = entityIdx
        val label = it.entity.info.label
        var measureIndex = 0
        viewConfig.yaxis.measures.forEach {
            val i = measureIndex++
            if (index == it.entity_idx) {
                // A missing id falls back to the measure name; missing unit, aggregation or
                // data_type_group become "", and missing conditions become an empty list. Each
                // measure carries its entity's label, so the header list alone shows which entity
                // a column belongs to.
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
    // Builds a cross-tab header whose leading columns come from the x-axis entries and whose
    // trailing columns are the measures. For x-axis [time grouping, property grouping] and
    // measures [m0, m1], the header is [time grouping type, property label, m0, m1].
    val measureList = ArrayList<MeasureData>()
    var index = 0
    viewConfig.xaxis.forEach { xAxis ->
        val itemIdx = index++
        if (itemIdx == 0) {
            // The first x-axis column is named by group_by.type and has an empty id, so the
            // lookups in this file that match response entries by measureId find nothing for it.
            measureList.add(
                MeasureData(
                    xAxis.group_by.type, "", itemIdx,
                    "", "", "",
                    ArrayList(), ""
                )
            )
        } else {
            // Each later x-axis column uses its field label both as the column name and in the
            // entity-label slot, and its field id as the measure id.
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
    // The index stored on each measure here is its position in the measure list, not its
    // entity_idx. A measure at position 2 that belongs to entity 0 therefore gets entityIndex 2,
    // and x-axis columns and measure columns both start their indexes at 0.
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
 * Builds the summary header for module properties. Every x-axis entry, including the first,
 * becomes a column from its field label and id, followed by one column per measure carrying unit,
 * period label, icon, aggregation and data type group. Both index sequences start at 0, so an
 * x-axis column and a measure column can hold the same index; they are told apart by their place
 * in the list.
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
    // A measure without a period, icon or aggregation gets "" in that slot, and a missing id falls
    // back to the measure name.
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
 * Builds one header list per entity, in entity order, each holding the measures whose entity_idx
 * is that entity's position. An entity without measures still gets an empty list, so the outer
 * list size always equals the entity count and header[i] lines up with entity i.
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
 * Counts each entity's measures directly from the configuration, paired with entity.info.label. It
 * gives the same counts as getEntityDataName called with the list from getTabulatedHeader, because
 * that list keeps exactly the measures whose entity_idx matches an entity position.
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

// Builds tabulated records, response lists and X-axis header lists from report JSON and config data.
fun getTabulatedTestRecordList(
    headerData: HashMap<String, ArrayList<MeasureData>>,
    entityList: ArrayList<String>,
    reportsValue: JSONArray?):HashMap<String, HashMap<String,ArrayList<MeasureDataInValue>>> {
    // Builds a two-level map from entity name to x value to the items for that row. For every row,
    // each measure from headerData looks up its own grouping entry, so item order follows the
    // measure list rather than the response. reportsValue must be non-null and every row must be a
    // JSON object, because the row is used without a null check.
    val tabulatedFinalRecordList=HashMap<String, HashMap<String,ArrayList<MeasureDataInValue>>>()
    entityList.forEachIndexed { index , entity ->
        // Each entity gets its own map of X values.
        val tabulatedRecordList =HashMap<String,ArrayList<MeasureDataInValue>>()
        // An entity name missing from headerData gives null here. The row loop still runs, and it
        // stores an empty list for every x value of that entity.
        var measuresList = headerData[entity]
        for (i in 0 until reportsValue!!.length()) {
            val reportsModel = reportsValue.optJSONObject(i)
            val groupings = reportsModel.optJSONArray("groupings")
            val xValue = reportsModel.optString("value")
            val measureDataInValueList = ArrayList<MeasureDataInValue>()
            measuresList?.forEach {
                // The grouping entry is found by scanning the first grouping for this measure's
                // entity index and id.
                val entityData = findGroupingEntry(groupings?.optJSONArray(0), it)
                Log.e("entity--Index",groupings?.optJSONArray(0)?.length().toString())
                val entityIndex = entityData?.optString("entity_idx")
                Log.e("entity--Index",entityIndex.toString())
                Log.e("entity--Index",entityIndex+"--"+measuresList.size)
                // findGroupingEntry already requires this equality, so the check only filters out
                // the case where no entry was found. A measure without an entry is therefore
                // omitted from the row, and "--" appears only for an entry whose value text is
                // empty.
                if (entityIndex == it.entityIndex.toString()) {
                    var value = entityData?.optString("value")?:""
                    measureDataInValueList.add(
                        MeasureDataInValue(
                            measureName = it.measureName,
                            measureId = it.measureId,
                            entityIndex = it.entityIndex,
                            measureValue = value.ifEmpty { "--" },
                            unitValue = "",
                            xValue = xValue,
                            Color.White
                        )
                    )
                }
            }
            // Rows that share the same "value" text write to the same key, so the last such row
            // wins.
            tabulatedRecordList[xValue] =measureDataInValueList
        }
            Log.e("testdsjcbdhvb",tabulatedRecordList.toString())
            tabulatedFinalRecordList[entity] = tabulatedRecordList
    }

    return tabulatedFinalRecordList
}

/**
 * Linear search for the first object in entityArray whose entity_idx and id both equal the
 * measure's. entity_idx is compared as text, and optString turns the integer 1 into "1", so it
 * matches entityIndex 1. A null or empty array, or no match at all, returns null; non-object
 * elements are skipped.
 */
private fun findGroupingEntry(entityArray: JSONArray?, measure: MeasureData): JSONObject? {
    for (k in 0 until (entityArray?.length() ?: 0)) {
        val candidate = entityArray?.optJSONObject(k) ?: continue
        if (candidate.optString("entity_idx") == measure.entityIndex.toString() &&
            candidate.optString("id") == measure.measureId) {
            return candidate
        }
    }
    return null
}

/**
 * Same map shape as getTabulatedRecordList, with three differences. A null reportsValue returns an
 * empty map. Rows that are not objects or lack a first grouping array are skipped. An entry
 * belongs to an entity when its entity_idx equals that entity's position in entityList, rather
 * than the measure's own entityIndex, so with entityList ["A", "B"] only entries with entity_idx 1
 * can fill B's rows.
 */
fun getTabulatedRecordList1(
    headerData: HashMap<String, ArrayList<MeasureData>>,
    entityList: ArrayList<String>,
    reportsValue: JSONArray?
): HashMap<String, HashMap<String, ArrayList<MeasureDataInValue>>> {
    val tabulatedFinalRecordList =
        HashMap<String, HashMap<String, ArrayList<MeasureDataInValue>>>()

    // An entity only gets a key once one of its rows is stored. With no usable rows, the entity is
    // absent from the result instead of mapping to an empty map.
    entityList.forEachIndexed { entityIndexPosition, entity ->

        val measuresList = headerData[entity]

        val reportsLength = reportsValue?.length() ?: 0

        for (i in 0 until reportsLength) {

            // Collected for this report only, so each X value holds only its own entries
            val measureDataInValueList = ArrayList<MeasureDataInValue>()

            // These continue statements drop the whole row, so its x value gets no key at all,
            // unlike getTabulatedRecordList, where every row stores a list.
            val reportsModel = reportsValue?.optJSONObject(i) ?: continue
            val groupings = reportsModel.optJSONArray("groupings")
            val entityDataArray = groupings?.optJSONArray(0) ?: continue
            val xValue = reportsModel.optString("value")

            // Each measure rescans the whole entry array. If several entries match the same
            // measure, each adds an item, and the distinct() step below then removes the ones that
            // compare equal.
            measuresList?.forEach { measure ->

                val arrayLength = entityDataArray.length()

                // Only grouping entries whose id matches this measure are added for it.
                for (findValue in 0 until arrayLength) {

                    val entityObject = entityDataArray.optJSONObject(findValue) ?: continue

                    // optInt reads a missing entity_idx as 0, so such entries count for the first
                    // entity in entityList.
                    if (entityObject.optInt("entity_idx") == entityIndexPosition &&
                        entityObject.optString("id") == measure.measureId) {

                        val valueText = entityObject.optString("value").ifEmpty { "--" }

                        measureDataInValueList.add(
                            MeasureDataInValue(
                                measureName = measure.measureName,
                                measureId = measure.measureId,
                                entityIndex = measure.entityIndex,
                                measureValue = valueText,
                                unitValue = "",
                                xValue = xValue,
                                background = Color.White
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

/**
 * Produces one ReportMeasureValue per entry of xValue, in that order, even when records holds
 * nothing for that x value; its list is then empty. For each stored response, every header measure
 * with the same measureId adds one formatted, coloured item. Two headers sharing an id therefore
 * each yield an item, and a response whose id matches no header yields none.
 */
fun getTimeInstanceResponse(
    xValue: ArrayList<String>,
    records: HashMap<String, ArrayList<ReportResponseData>>,
    headerData: ArrayList<MeasureData>
): ArrayList<ReportMeasureValue> {
    val reportMeasureValueList = ArrayList<ReportMeasureValue>()
    for (xItem in xValue) {
        val responseList = records[xItem]
        val measureDataInValueList = ArrayList<MeasureDataInValue>()
        // responseList is null when xItem has no records. The ?. call then skips the loop and the
        // x value keeps an empty list.
        responseList?.forEach { response ->
            headerData.forEach { measure ->
                if (response.measureId == measure.measureId) {
                    val conditionColor = getConditionColor(
                        response.value.ifEmpty { "" },
                        measure.Condition ?: ArrayList(),
                        measure.dataTypeGroup
                    )
                    measureDataInValueList.add(
                        MeasureDataInValue(
                            measureName = measure.measureName,
                            measureId = measure.measureId,
                            entityIndex = measure.entityIndex,
                            measureValue = getNumberFormatValue(response.value.ifEmpty { "" }, measure.dataTypeGroup),
                            unitValue = measure.unitValue,
                            xValue = xItem,
                            background = conditionColor
                        )
                    )
                }
            }
        }
        reportMeasureValueList.add(ReportMeasureValue(xItem, measureDataInValueList))
    }
    Log.e("tekfchsabjc", reportMeasureValueList.toString())
    return reportMeasureValueList
}

/**
 * Indexes each row's first grouping array by the row's "value" text, turning every entry into
 * ReportResponseData(id, entity_idx, value). reportsValue must be non-null, and each row must hold
 * a groupings array whose first element is an array; the !! operators throw otherwise.
 */
fun getReportData(reportsValue: JSONArray?): HashMap<String, ArrayList<ReportResponseData>> {
    val reportData = HashMap<String, ArrayList<ReportResponseData>>()
    for (i in 0 until reportsValue!!.length()) {
        val reportsModel = reportsValue.optJSONObject(i)
        val groupings = reportsModel.optJSONArray("groupings")
        val entityDataArray = groupings.optJSONArray(0)
        // An absent "value" key gives "", so all such rows share the "" key. Rows with the same x
        // value overwrite each other, and the later row wins.
        val xValue = reportsModel.optString("value")
        val responseList = ArrayList<ReportResponseData>()
        for (j in 0 until entityDataArray!!.length()) {
            val entityData = entityDataArray.optJSONObject(j)
            // Missing keys read as 0 and "". A non-object entry makes entityData null, and the !!
            // below then throws.
            val entityIndex = entityData?.optInt("entity_idx")
            val measureId = entityData?.optString("id")
            val value = entityData?.optString("value") ?: ""
            responseList.add(ReportResponseData(measureId!!, entityIndex!!, value))
        }
        reportData[xValue] = responseList
    }
    return reportData
}

/**
 * Builds a map from entity name to x value to items. Unlike getTabulatedTestRecordList, it walks
 * the grouping entries and, for each one, adds every header measure of the entity whose
 * entityIndex and measureId match, so item order follows the response. One entry can yield several
 * items when several of the entity's measures share an id, and a measure with no entry is left
 * out.
 */
fun getTabulatedRecordList(
    headerData: HashMap<String, ArrayList<MeasureData>>,
    entityList: ArrayList<String>,
    reportsValue: JSONArray?
): HashMap<String, HashMap<String, ArrayList<MeasureDataInValue>>> {
    val tabulatedFinalRecordList = HashMap<String, HashMap<String, ArrayList<MeasureDataInValue>>>()
    entityList.forEachIndexed { index, entity ->
        // Each entity gets its own map of X values.
        val tabulatedRecordList = HashMap<String, ArrayList<MeasureDataInValue>>()
        val measuresList = headerData[entity]
        // reportsValue must be non-null, and each row must be an object with a groupings array
        // whose first element is an array, since these are used without null checks.
        for (i in 0 until reportsValue!!.length()) {
            // A fresh list per report, so each X value holds only its own entries.
            val measureDataInValueList = ArrayList<MeasureDataInValue>()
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
                    // The null check on entityIdx also covers a non-object entry, because
                    // entityData is then null and so is every value read from it.
                    if (entityIdx != null && entityIdx == it.entityIndex && it.measureId == measureId) {
                        Log.e("entiry", "$index--$it")
                        val value = entityData?.optString("value") ?: ""
                        measureDataInValueList.add(
                            MeasureDataInValue(
                                measureName = it.measureName,
                                measureId = it.measureId,
                                entityIndex = it.entityIndex,
                                measureValue = value.ifEmpty { "--" },
                                unitValue = "",
                                xValue = xValue,
                                background = Color.White
                            )
                        )
                    }
                }
                Log.e("schjsdjhvc", entityData.toString())
            }
            // Rows sharing an x value overwrite each other here too, so the last row with that
            // text decides the stored list.
            tabulatedRecordList[xValue] = measureDataInValueList
        }
        Log.e("testdsjcbdhvb", tabulatedRecordList.toString())
        tabulatedFinalRecordList[entity] = tabulatedRecordList
    }
    return tabulatedFinalRecordList
}

/**
 * Reads every configured measure's id from each entity object of each row and writes the text to
 * the log. The function returns nothing and changes neither argument.
 */
fun getTabulatedRecordListCopy(
    viewConfig: ConfigData,
    reportsValue: JSONArray?) {

    for(i in 0 until reportsValue!!.length()) {
        val reportsModel = reportsValue.optJSONObject(i)
        val entities =  reportsModel.optJSONArray("entities")
        entities?.let {
            for(i in 0 until entities.length()) {
                // A non-object entity becomes an empty object, so every lookup on it reads as
                // absent.
                val data = entities.optJSONObject(i) ?: JSONObject()
                viewConfig.yaxis.measures.forEach {
                    val measureValue = data.optString(it.id)?:"test"
                    Log.e("measureValue", measureValue)
                }
            }
        }
    }

}

/**
 * Collects each row's "value" text in row order. Unlike the map-keyed builders, duplicates are
 * kept, so this list can be longer than the key set getReportData builds from the same array.
 */
fun getXValueList(reportsValue: JSONArray?): ArrayList<String> {
    val dateList = ArrayList<String>()
    for(i in 0 until reportsValue!!.length()) {
        val reportsModel = reportsValue.optJSONObject(i)
        val groupings = reportsModel.optJSONArray("groupings")
        val xValue = reportsModel.optString("value")
        dateList.add(xValue)
    }
    return dateList
}

/**
 * One ModuleXValue per x-axis entry, in configuration order, from its field label, field id and
 * entity_idx.
 */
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

/**
 * Same as getXValueModulePropsHeaderList except for the first x-axis entry. That entry becomes a
 * column labelled with group_by.label, with an empty id and entity index 0, just as
 * getTabulatedCrossOneHeader also gives its first column an empty id; both lists hold one entry
 * per x-axis entry.
 */
fun getXValueModulePropsCrossOneHeaderList(reportsValue: ConfigData): ArrayList<ModuleXValue> {
    val dateList = ArrayList<ModuleXValue>()
    for((index, i) in reportsValue.xaxis.withIndex()) {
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
 * Gives the same output as getXValueModulePropsHeaderList for the same configuration: label, id
 * and entity_idx from each x-axis entry's field info.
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

// Reads a report JSON array and groups its entries into rows, choosing the nesting depth
// of "groupings" to follow from the number of x-axis entries.
fun getModuleDataResponse(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>
): ArrayList<ArrayList<ReportResponseData>> {
    // With n x-axis levels (1 to 4), each top-level row becomes one flat list. The first n items
    // are the row itself and then the object at index 0 of "groupings" at each lower level; the
    // rest are every data point of the innermost array. For two levels, {id a, value X, groupings
    // [{id b, value Y, groupings [[p1, p2]]}]} gives [a:X, b:Y, p1, p2]. Only index 0 is followed
    // at each level, and any other x-axis count returns an empty list.
    val xAxisListSize = xAxisList.size
    val reportResponseDataArray = arrayListOf<ArrayList<ReportResponseData>>()
    if (xAxisListSize == 1) {
        for (i in 0 until reportsValue.length()) {
            val reportResponseDataArrayIndex = arrayListOf<ReportResponseData>()

            val firstValEntry = reportsValue.optJSONObject(i)
            val firstEntryEntityIndex = firstValEntry.optInt("entity_idx")
            val firstEntryID = firstValEntry.optString("id")
            val firstValue = firstValEntry.optString("value")
            // With one level, "groupings" holds data-point arrays directly, so index 0 is read as
            // an array. The deeper branches read index 0 as an object at each level until the
            // last, where the array of data points sits.
            val secondValue = firstValEntry.optJSONArray("groupings")?.optJSONArray(0)
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    firstEntryID,
                    firstEntryEntityIndex,
                    firstValue
                )
            )

            // Data points keep their own id and entity_idx, and a missing value reads as "". A
            // non-object data point or a missing innermost array makes a !! throw.
            for (j in 0 until secondValue!!.length()) {
                val secondValEntry = secondValue.optJSONObject(j)
                val secondEntryEntityIndex = secondValEntry?.optInt("entity_idx")
                val secondEntryID = secondValEntry?.optString("id")
                val secondEntryValue = secondValEntry?.optString("value") ?: ""
                reportResponseDataArrayIndex.add(
                    ReportResponseData(
                        secondEntryID!!,
                        secondEntryEntityIndex!!,
                        secondEntryValue
                    )
                )
            }
            reportResponseDataArray.add(reportResponseDataArrayIndex)
        }
    } else if (xAxisListSize == 2) {
        for (i in 0 until reportsValue.length()) {
            val reportResponseDataArrayIndex = arrayListOf<ReportResponseData>()

            val firstValEntry = reportsValue.optJSONObject(i)
            val firstEntryEntityIndex = firstValEntry.optInt("entity_idx")
            val firstEntryID = firstValEntry.optString("id")
            val firstValue = firstValEntry.optString("value")
            val secondValEntry = firstValEntry.optJSONArray("groupings")?.optJSONObject(0)
            val secondValue = secondValEntry?.optString("value")
            val secondEntryEntityIndex = secondValEntry?.optInt("entity_idx")
            val secondEntryID = secondValEntry?.optString("id")
            val secondEntryValue = secondValEntry?.optJSONArray("groupings")?.optJSONArray(0)
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    firstEntryID,
                    firstEntryEntityIndex,
                    firstValue
                )
            )
            // optString and optInt already give "" and 0 for missing keys, so the !! on the
            // grouping object's id, entity_idx and value throws only when the object at index 0 is
            // itself missing.
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    secondEntryID!!,
                    secondEntryEntityIndex!!,
                    secondValue!!
                )
            )

            for (j in 0 until secondEntryValue!!.length()) {
                val thirdValEntry = secondEntryValue.optJSONObject(j)
                val thirdEntryEntityIndex = thirdValEntry?.optInt("entity_idx")
                val thirdEntryID = thirdValEntry?.optString("id")
                val thirdEntryValue = thirdValEntry?.optString("value") ?: ""
                reportResponseDataArrayIndex.add(
                    ReportResponseData(
                        thirdEntryID!!,
                        thirdEntryEntityIndex!!,
                        thirdEntryValue
                    )
                )
            }
            // Each branch adds exactly one list per top-level row, so the result has as many lists
            // as reportsValue has rows, provided no !! throws on the way.
            reportResponseDataArray.add(reportResponseDataArrayIndex)
        }
    } else if (xAxisListSize == 3) {
        for (i in 0 until reportsValue.length()) {
            val reportResponseDataArrayIndex = arrayListOf<ReportResponseData>()

            val firstValEntry = reportsValue.optJSONObject(i)
            val firstEntryEntityIndex = firstValEntry.optInt("entity_idx")
            val firstEntryID = firstValEntry.optString("id")
            val firstValue = firstValEntry.optString("value")

            val secondValEntry = firstValEntry.optJSONArray("groupings")?.optJSONObject(0)
            val secondValue = secondValEntry?.optString("value")
            val secondEntryEntityIndex = secondValEntry?.optInt("entity_idx")
            val secondEntryID = secondValEntry?.optString("id")

            val thirdValEntry = secondValEntry?.optJSONArray("groupings")?.optJSONObject(0)
            val thirdValue = thirdValEntry?.optString("value")
            val thirdEntryEntityIndex = thirdValEntry?.optInt("entity_idx")
            val thirdEntryID = thirdValEntry?.optString("id")
            val thirdValueEntry = thirdValEntry?.optJSONArray("groupings")?.optJSONArray(0)

            // The three grouping items come first, in level order, followed by the innermost data
            // points, so the item at position n in a list of this branch is always the first data
            // point.
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    firstEntryID,
                    firstEntryEntityIndex,
                    firstValue
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    secondEntryID!!,
                    secondEntryEntityIndex!!,
                    secondValue!!
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    thirdEntryID!!,
                    thirdEntryEntityIndex!!,
                    thirdValue!!
                )
            )

            for (j in 0 until thirdValueEntry!!.length()) {
                val fourthValEntry = thirdValueEntry.optJSONObject(j)
                val fourthEntryEntityIndex = fourthValEntry?.optInt("entity_idx")
                val fourthEntryID = fourthValEntry?.optString("id")
                val fourthValEntryValue = fourthValEntry?.optString("value") ?: ""
                reportResponseDataArrayIndex.add(
                    ReportResponseData(
                        fourthEntryID!!,
                        fourthEntryEntityIndex!!,
                        fourthValEntryValue
                    )
                )
            }
            reportResponseDataArray.add(reportResponseDataArrayIndex)
        }
    } else if (xAxisListSize == 4) {
        for (i in 0 until reportsValue.length()) {
            val reportResponseDataArrayIndex = arrayListOf<ReportResponseData>()

            val firstValEntry = reportsValue.optJSONObject(i)
            val firstEntryEntityIndex = firstValEntry.optInt("entity_idx")
            val firstEntryID = firstValEntry.optString("id")
            val firstValue = firstValEntry.optString("value")

            val secondValEntry = firstValEntry.optJSONArray("groupings")?.optJSONObject(0)
            val secondValue = secondValEntry?.optString("value")
            val secondEntryEntityIndex = secondValEntry?.optInt("entity_idx")
            val secondEntryID = secondValEntry?.optString("id")

            val thirdValEntry = secondValEntry?.optJSONArray("groupings")?.optJSONObject(0)
            val thirdValue = thirdValEntry?.optString("value")
            val thirdEntryEntityIndex = thirdValEntry?.optInt("entity_idx")
            val thirdEntryID = thirdValEntry?.optString("id")

            val fourthEntry = thirdValEntry?.optJSONArray("groupings")?.optJSONObject(0)
            val fourthValue = fourthEntry?.optString("value")
            val fourthEntryEntityIndex = fourthEntry?.optInt("entity_idx")
            val fourthEntryID = fourthEntry?.optString("id")
            val fourthEntryValue = fourthEntry?.optJSONArray("groupings")?.optJSONArray(0)

            // With four levels the first four items are the grouping chain from row to level-3
            // object. Each !! throws only when the object at index 0 of a level is missing.
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    firstEntryID,
                    firstEntryEntityIndex,
                    firstValue
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    secondEntryID!!,
                    secondEntryEntityIndex!!,
                    secondValue!!
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    thirdEntryID!!,
                    thirdEntryEntityIndex!!,
                    thirdValue!!
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    fourthEntryID!!,
                    fourthEntryEntityIndex!!,
                    fourthValue!!
                )
            )

            for (j in 0 until fourthEntryValue!!.length()) {
                val fifthValEntry = fourthEntryValue.optJSONObject(j)
                val fifthEntryEntityIndex = fifthValEntry?.optInt("entity_idx")
                val fifthEntryID = fifthValEntry?.optString("id")
                val fifthValEntryValue = fifthValEntry?.optString("value") ?: ""
                reportResponseDataArrayIndex.add(
                    ReportResponseData(
                        fifthEntryID!!,
                        fifthEntryEntityIndex!!,
                        fifthValEntryValue
                    )
                )
            }
            reportResponseDataArray.add(reportResponseDataArrayIndex)
        }
    }
    return reportResponseDataArray
}

// Every x-axis level adds one level of "groupings" objects above the innermost arrays of data points;
// each data point is matched to its measure by id (or name) to get its unit, icon and colours.
fun getModuleDataDataPointResponse(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>,
    entities: List<ConfigData.Yaxis.Entity>,
): ArrayList<ArrayList<ArrayList<ReportUiResponseData?>>> {
    // With two to four levels, valueGrid gets one block per top-level row. Each block holds one
    // list per innermost data-point array, taken across all of the row's intermediate groups in
    // walk order. For a two-level row whose groups hold 2 and 3 arrays, the block has 5 lists. Any
    // count outside 1 to 4 leaves valueGrid empty.
    var valueGrid: ArrayList<ArrayList<ArrayList<ReportUiResponseData?>>> = ArrayList<ArrayList<ArrayList<ReportUiResponseData?>>>()
    val xAxisSize = xAxisList.size

    when (xAxisSize) {
        1 -> {
            val cols = reportsValue.length()
            for (i in 0 until cols) {
                val subValues: ArrayList<ReportUiResponseData?> = ArrayList<ReportUiResponseData?>()
                val jsonObject = reportsValue.optJSONObject(i)
                val level1Value: String = jsonObject.optString("value")
                val level1Column: Int? = jsonObject?.optInt("entity_idx")
                val level1Id: String? = jsonObject?.optString("id")
                val level1Groupings: JSONArray = jsonObject.optJSONArray("groupings")!!
                val rows = level1Groupings.length()
                for (j in 0 until rows) {
                    val subsubValueGrid: ArrayList<ArrayList<ReportUiResponseData?>> =
                        ArrayList<ArrayList<ReportUiResponseData?>>()
                    val eachReportField = level1Groupings.optJSONArray(j)
                    Log.e("dscbdv", eachReportField.length().toString())
                    val values: ArrayList<ReportUiResponseData?> = ArrayList<ReportUiResponseData?>()
                    val cols = eachReportField.length()
                    for (l in 0 until cols) {
                        val eachField: JSONObject? = eachReportField.optJSONObject(l)
                        val entityIdx = eachField?.optInt("entity_idx")
                        val fieldId = eachField?.optString("id")
                        val fieldValue = eachField?.optString("value") ?: ""
                        // The break keeps only the first matching measure, so a later measure with
                        // the same key never sees this point. A point matching no measure is left
                        // out, so a list can be shorter than its JSON array.
                        for (n in measures.indices) {
                            val measure = measures[n]
                            if ((measure.id ?: measure.name) == fieldId) {
                                // The colour is taken from the raw value, before
                                // getNumberFormatValue formats it for display.
                                val conditionColor = getConditionColor(
                                    fieldValue.ifEmpty { "" },
                                    measure.conditions ?: ArrayList(),
                                    measure.data_type_group
                                )
                                // entity_idx reads as 0 when absent, so such points are attributed
                                // to entity 0.
                                val idx: Int = entityIdx!!
                                val data = ReportUiResponseData(
                                    fieldId,
                                    idx,
                                    getNumberFormatValue(fieldValue, measure.data_type_group),
                                    measure.unit ?: "",
                                    measure.icon ?: "default",
                                    conditionColor,
                                    Color(0xFFF1F5FA))
                                values.add(data)
                                break
                            }
                        }
                    }
                    Log.e("dscbdv", values.size.toString())
                    subsubValueGrid.add(values)
                    // With one level this add sits inside the array loop, so valueGrid gets one
                    // single-list block per data-point array across all rows rather than one block
                    // per row; two rows holding 2 and 3 arrays give 5 blocks.
                    valueGrid.add(subsubValueGrid)
                }
            }
        }

        2 -> {
            val xLength = reportsValue.length()
            for (i in 0 until xLength) {
                val subValueGrid: ArrayList<ArrayList<ReportUiResponseData?>> =
                    ArrayList<ArrayList<ReportUiResponseData?>>()

                val data1: ArrayList<ReportUiResponseData?> = ArrayList()

                val level1Object = reportsValue.optJSONObject(i)
                val level1 = level1Object.optString("value")
                val level1Column = level1Object?.optInt("entity_idx")
                val lev1id = level1Object?.optString("id")

                val level1Groupings: JSONArray = level1Object.optJSONArray("groupings")!!
                val level1GroupingCount = level1Groupings.length()
                for (j in 0 until level1GroupingCount) {
                    val level2Object: JSONObject? = level1Groupings.optJSONObject(j)
                    val level2Column = level2Object?.optInt("entity_idx")
                    val lev2id = level2Object?.optString("id")
                    val level2Value = level2Object?.optString("value")

                    val level2Groupings: JSONArray = level2Object!!.optJSONArray("groupings")!!
                    val level2GroupingCount = level2Groupings.length()
                    for (k in 0 until level2GroupingCount) {
                        val eachList = level2Groupings.optJSONArray(k)
                        val values: ArrayList<ReportUiResponseData?> = ArrayList()
                        val fieldCount = eachList.length()
                        for (l in 0 until fieldCount) {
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
                                    val idx: Int = entityIdx!!
                                    val data = ReportUiResponseData(
                                        fieldId,
                                        idx,
                                        getNumberFormatValue(fieldValue.ifEmpty { "" }, measure.data_type_group),
                                        measure.unit ?: "",
                                        measure.icon ?: "default",
                                        conditionColor,
                                        Color(0xFFF1F5FA))
                                    values.add(data)
                                    break
                                }
                            }
                        }
                        subValueGrid.add(values)
                    }
                }
                // One block per top-level row. A row whose groups hold no arrays still adds an
                // empty block, which keeps block positions aligned with row positions.
                valueGrid.add(subValueGrid)
            }
        }

        3 -> {
            val xLength3 = reportsValue.length()
            for (i in 0 until xLength3) {
                val subValueGrid: ArrayList<ArrayList<ReportUiResponseData?>> =
                    ArrayList<ArrayList<ReportUiResponseData?>>()

                val level1Object = reportsValue.optJSONObject(i)
                val level1 = level1Object.optString("value")
                val level1Column = level1Object?.optInt("entity_idx")
                val lev1id = level1Object?.optString("id")

                val level1Groupings: JSONArray = level1Object.optJSONArray("groupings")!!
                val level1GroupingCount = level1Groupings.length()
                for (j in 0 until level1GroupingCount) {
                    val level2Object: JSONObject? = level1Groupings.optJSONObject(j)
                    val level2 = level2Object?.optString("value")
                    val level2Column = level2Object?.optInt("entity_idx")
                    val lev2id = level2Object?.optString("id")

                    // With three levels, each level-1 group must be an object with a groupings
                    // array; the !! throws when either is missing.
                    val level2Groupings: JSONArray = level2Object?.optJSONArray("groupings")!!
                    val level2GroupingCount = level2Groupings.length()
                    for (k in 0 until level2GroupingCount) {
                        val level3Object: JSONObject? = level2Groupings.optJSONObject(k)
                        val level3 = level3Object?.optString("value")
                        val level3Column = level3Object?.optInt("entity_idx")
                        val lev3id = level3Object?.optString("id")
                        val level3Groupings: JSONArray = level3Object?.optJSONArray("groupings")!!

                        val level3GroupingCount = level3Groupings.length()
                        for (l in 0 until level3GroupingCount) {
                            val eachList = level3Groupings.optJSONArray(l)
                            val values: ArrayList<ReportUiResponseData?> = ArrayList()
                            val fieldCount = eachList.length()
                            for (m in 0 until fieldCount) {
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
                                            Color(0xFFF1F5FA))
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
            // 0..length-1 covers the same indices as 0 until length, and for an empty array it
            // gives the empty range 0..-1, so no iteration happens.
            val xLength3 = reportsValue.length() - 1
            for (i in 0..xLength3) {
                val subValueGrid: ArrayList<ArrayList<ReportUiResponseData?>> =
                    ArrayList<ArrayList<ReportUiResponseData?>>()

                val level1Object = reportsValue.optJSONObject(i)
                val level1 = level1Object.optString("value")
                val level1Column = level1Object?.optInt("entity_idx")
                val lev1id = level1Object?.optString("id")


                val groupings: JSONArray? = level1Object.optJSONArray("groupings")
                // The !! throws when a top-level row has no "groupings" array.
                val groupingslen: Int = groupings?.length()!!
                for (grpLen in 0 until groupingslen) {
                    val grp1Json: JSONObject? = groupings.optJSONObject(grpLen)
                    val grp1Value = grp1Json?.optString("value")
                    val grp1idx = grp1Json?.optInt("entity_idx")
                    val grp1id = grp1Json?.optString("id")

                    val grp1Groupings: JSONArray? = grp1Json?.optJSONArray("groupings")
                    val grp1GroupingCount = grp1Groupings?.length()
                    // A missing "groupings" on a first-level group leaves grp1GroupingCount null, and `!!`
                    // throws instead of skipping the group.
                    for (j in 0 until grp1GroupingCount!!) {
                        val grp2Json: JSONObject? = grp1Groupings.optJSONObject(j)
                        val grp2Value = grp2Json?.optString("value")
                        val grp2idx = grp2Json?.optInt("entity_idx")
                        val grp2id = grp2Json?.optString("id")

                        val grp2Groupings = grp2Json!!.optJSONArray("groupings")
                        val grp2GroupingCount = grp2Groupings?.length()
                        for (k in 0 until grp2GroupingCount!!) {
                            val grp3Json = grp2Groupings.optJSONObject(k)
                            val grp3Value = grp3Json?.optString("value")
                            val grp3idx = grp3Json?.optInt("entity_idx")
                            val grp3id = grp3Json?.optString("id")
                            // Each level-2 object and its "groupings" array must exist; the !!
                            // throws otherwise.
                            val grp3Groupings = grp3Json!!.optJSONArray("groupings")!!

                            val grp3GroupingCount = grp3Groupings.length()
                            for (l in 0 until grp3GroupingCount) {
                                val eachList = grp3Groupings.optJSONArray(l)
                                val values: ArrayList<ReportUiResponseData?> = ArrayList()

                                val fieldCount = eachList?.length()!!
                                for (m in 0 until fieldCount) {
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
                                                Color(0xFFF1F5FA))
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
                valueGrid.add(subValueGrid)
            }
        }
    }
    return valueGrid
}

// For every report module, collects the sizes of its nested "groupings" arrays at the depth given by the x-axis count.
internal fun getModuleDataDataPointSize(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>
): ArrayList<ArrayList<Int>> {

    // Returns, for each top-level row, the counts of data-point arrays at the innermost level,
    // listed in walk order. There is one count per row with one level, one per level-1 group with
    // two, one per level-2 group with three, and one per level-3 group with four. For two levels,
    // a row whose groups hold 3 and 1 arrays gives [3, 1]. The measures argument does not affect
    // the counts, and any other x-axis count returns an empty list.
    val dataPointSizeMainList = arrayListOf<ArrayList<Int>>()
    val modulelistVaue = reportsValue

    when (xAxisList.size) {


        1 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val list = arrayListOf<ReportUiResponseData>()
                val dataPointSizeList = arrayListOf<Int>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList = modules.optJSONArray("groupings")!!
                // With one level, the row's "groupings" length is itself the count, so each row
                // contributes a one-item list.
                dataPointSizeList.add(valueList.length())
                dataPointSizeMainList.add(dataPointSizeList)

                for (j in 0 until valueList.length()) {

                    val dataPoints = valueList.optJSONArray(j)
                    val dataList = arrayListOf<ReportUiResponseData>()

                    for (b in 0 until dataPoints.length()) {

                        val linkedModule = valueList.optJSONObject(b)
                        val linkedEntityId = linkedModule?.optInt("entity_idx")
                        val linkedModuleId = linkedModule?.optString("id")
                        val linkedValue = linkedModule?.optString("value") ?: ""

                        measures.forEachIndexed { _, measure ->
                            if ((measure.id ?: measure.name) == linkedModuleId) {
                                val backgroundColor = getConditionColor(
                                    linkedValue.ifEmpty { "" },
                                    measure.conditions ?: arrayListOf(),
                                    measure.data_type_group
                                )
                                dataList.add(
                                    ReportUiResponseData(
                                        measureId = linkedModuleId,
                                        entityIndex = linkedEntityId!!,
                                        value = linkedValue,
                                        unitValue = measure.unit ?: "",
                                        icon = measure.icon ?: "default",
                                        background = backgroundColor,
                                        color = Color(0xFFF1F5FA)
                                    )
                                )
                            }
                        }
                    }
                }


            }


        }
        2 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val list = arrayListOf<ArrayList<ReportUiResponseData?>?>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList1 = modules.optJSONArray("groupings")!!
                val dataPointSizeList = arrayListOf<Int>()

                for (j in 0 until valueList1.length()) {

                    val modules1 = valueList1.optJSONObject(j)
                    val entityId1 = modules1?.optInt("entity_idx")
                    val moduleId1 = modules1?.optString("id")
                    val xValue1 = modules1?.optString("value")

                    val valueList = modules1.optJSONArray("groupings")!!
                    // Counted per level-1 group before its arrays are walked, so the counts follow
                    // the group order.
                    dataPointSizeList.add(valueList.length())

                    for (b in 0 until valueList.length()) {

                        val dataPoints = valueList.optJSONArray(b)
                        val dataList = arrayListOf<ReportUiResponseData>()

                        for (c in 0 until dataPoints.length()) {

                            val linkedModule = dataPoints.optJSONObject(c)
                            val linkedEntityId = linkedModule?.optInt("entity_idx")
                            val linkedModuleId = linkedModule?.optString("id")
                            val linkedValue = linkedModule?.optString("value") ?: ""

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
                                            measureId = linkedModuleId,
                                            entityIndex = linkedEntityId!!,
                                            value = linkedValue,
                                            unitValue = measure.unit ?: "",
                                            icon = measure.icon ?: "default",
                                            background = backgroundColor,
                                            color = Color(0xFFF1F5FA)
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                // Added once per row even when the row has no groups, which gives that row an
                // empty list and keeps list positions aligned with rows.
                dataPointSizeMainList.add(dataPointSizeList)


            }


        }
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

                    val valueList = modules1?.optJSONArray("groupings")!!

                    for (b in 0 until valueList.length()) {

                        val modules2 = valueList.optJSONObject(b)
                        val xValue2 = modules2?.optString("value")
                        val entityId2 = modules2?.optInt("entity_idx")
                        val moduleId2 = modules2?.optString("id")

                        val linked1 = modules2?.optJSONArray("groupings")!!
                        // With three levels the count comes from each level-2 group and is
                        // flattened across the row's level-1 groups, so the list shows no boundary
                        // between level-1 groups.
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

                dataPointSizeMainList.add(dataPointSizeList)


            }


        }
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

                            val linked2 = modules3?.optJSONArray("groupings")!!
                            // With four levels each level-3 group contributes its array count,
                            // again flattened across all higher groups of the row.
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

                dataPointSizeMainList.add(dataPointSizeList)


            }


        }


    }
    return dataPointSizeMainList
}

// For every report module, collects the "groupings" sizes of the deepest level, grouped per parent level.
internal fun getModuleDataDataPointXvalueSize(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>
): ArrayList<ArrayList<ArrayList<Int>>> {

    // For two to four levels, keeps the innermost-array counts nested under the grouping they fall
    // in, one step deeper than getModuleDataDataPointSize. With two levels each row gives a single
    // list of level-1 counts. With three it gives one list per level-1 group holding its level-2
    // groups' counts, and with four one list per level-2 group holding its level-3 groups' counts.
    // For three levels, a row with groups G1 (children holding 2 and 1 arrays) and G2 (one child
    // holding 4) gives [[2, 1], [4]].
    val dataPointSizeMainList = arrayListOf<ArrayList<ArrayList<Int>>>()
    val modulelistVaue = reportsValue

    when (xAxisList.size) {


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
        2 -> modulelistVaue.let {


            for (i in 0 until it.length()) {

                val dataPointSizeList = arrayListOf<ArrayList<Int>>()
                val modules = it.optJSONObject(i)
                val xValue = modules.optString("value")
                val entityId = modules?.optInt("entity_idx")
                val moduleId = modules?.optString("id")


                val valueList1 = modules.optJSONArray("groupings")!!
                val dataPointSizeContainerList = arrayListOf<Int>()

                for (j in 0 until valueList1.length()) {

                    val modules1 = valueList1.optJSONObject(j)
                    val entityId1 = modules1?.optInt("entity_idx")
                    val moduleId1 = modules1?.optString("id")
                    val xValue1 = modules1?.optString("value")

                    val valueList = modules1.optJSONArray("groupings")!!
                    dataPointSizeContainerList.add(valueList.length())
                }
                // With two levels all of a row's counts sit in one list, so each row's entry has
                // the form [[c1, c2, ...]].
                dataPointSizeList.add(dataPointSizeContainerList)


                dataPointSizeMainList.add(dataPointSizeList)


            }


        }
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

                    // One list per level-1 group, added even when the group has no children, so
                    // the inner list positions line up with level-1 group positions.
                    dataPointSizeList.add(dataPointSizeContainerList)
                }

                dataPointSizeMainList.add(dataPointSizeList)


            }


        }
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
                        val dataPointSizeContainerList = arrayListOf<Int>()

                        for (c in 0 until linked1.length()) {

                            val modules3 = linked1.optJSONObject(c)
                            val xValue3 = modules3?.optString("value")
                            val entityId3 = modules3?.optInt("entity_idx")
                            val moduleId3 = modules3?.optString("id")

                            val linked2 = modules3?.optJSONArray("groupings")!!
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

                        // Added per level-2 group, so with four levels the inner lists run across
                        // all level-1 groups of the row without a separate boundary for each.
                        dataPointSizeList.add(dataPointSizeContainerList)
                    }
                }

                dataPointSizeMainList.add(dataPointSizeList)


            }


        }


    }
    return dataPointSizeMainList
}

// Top-level helpers that build grouped report data for the report wrapper:
// nested grouping extraction for four x-axis levels, value formatting,
// module and measure pairing, and condition-based colour lookup.
fun getModuleDataDataPointXvalueSize4Axis(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>,
    measures: List<ConfigData.Yaxis.Measure>
): ArrayList<ArrayList<ArrayList<Int>>> {

    // Handles only four x-axis levels; any other count returns an empty list. For each row it
    // gives one list per level-1 group, holding the innermost-array count of every level-3 group
    // beneath it across all its level-2 groups. A level-1 group whose two children hold level-3
    // groups with [2, 3] and [1] arrays gives [2, 3, 1] here, but [[2, 3], [1]] in the four-level
    // branch of getModuleDataDataPointXvalueSize.
    val xValueSize = xAxisList.size
    val dataList = ArrayList<ArrayList<ArrayList<Int>>>()

    if (xValueSize == 4) {

        val dataResponseSize = reportsValue.length() - 1
        // The guard only skips an empty reportsValue; a row without "groupings" still throws at
        // the !! below.
        if (dataResponseSize >= 0) {

            for (i in 0..dataResponseSize) {
                val xValueDataList = ArrayList<ArrayList<Int>>()
                var reportsObject = reportsValue.optJSONObject(i)

                reportsObject.optString("value")
                reportsObject?.optInt("entity_idx")
                reportsObject?.optString("id")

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

                        // groupingsArr1 was already read from the level-1 object, so reusing
                        // groupObject for deeper levels does not change which arrays the outer
                        // loops walk.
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
                            xValueData.add(groupingsArr3.length())

                            val groupingsDataSize4 = groupingsArr3.length()

                            for (m in 0 until groupingsDataSize4) {
                                val groupingsIdx4 = groupingsArr3.optJSONArray(m)
                                val moduleDataList = ArrayList<String>()

                                val groupingsDataSize5 = groupingsIdx4.length()

                                for (n in 0 until groupingsDataSize5) {
                                    groupObject = groupingsArr3.optJSONObject(m)
                                    groupObject?.optInt("entity_idx")
                                    groupObject?.optString("id")
                                    groupObject?.optString("value")
                                }
                            }
                        }
                    }
                    // Added once per level-1 group after all of its level-3 counts are collected,
                    // so each inner list spans every level-2 child of that group.
                    xValueDataList.add(xValueData)
                }
                dataList.add(xValueDataList)
            }
        }
    }
    return dataList
}

/**
 * Only the "Numeric" group is reformatted. A non-empty value goes through getCommaSeparatedValue,
 * whose result must be non-null because of the !!, and an empty value becomes "--". "String" and
 * every other group, including "", return the value unchanged, so ("", "Numeric") gives "--" while
 * ("", "String") gives "".
 */
fun getNumberFormatValue(value: String, dataType: String): String {

    if (dataType == "Numeric") {
        if (value.length > 0) {
            val formatValue = getCommaSeparatedValue(value)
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
 * Collects, for each x-axis header, the values of all response entries with that header's id. Each
 * value is paired with the header's entity_idx and label rather than the entry's own fields.
 */
fun getModulePropsXvalue(
    response: ArrayList<ArrayList<ReportResponseData>>,
    xvalueHeaderList: ArrayList<ModuleXValue>
): ArrayList<ArrayList<MeasureModuleData>> {

    val xvalueDataList = ArrayList<ArrayList<MeasureModuleData>>()

    // The outer loop runs over headers and the inner loop over response rows, so the result holds
    // one list per header.
    for (i in 0 until xvalueHeaderList.size) {
        val xValueHeaderData = xvalueHeaderList[i]
        val xDataArray = ArrayList<MeasureModuleData>()

        for (j in 0 until response.size) {
            val reportResponseData = response[j]

            for (k in 0 until reportResponseData.size) {
                // Matching uses the id alone. The entry's entity index is ignored and replaced by
                // the header's, so a header with entity_idx 2 takes matches from any entity that
                // has that id.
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
        }
        // Added once per header, holding the matches from every response row.
        xvalueDataList.add(xDataArray)
    }
    return xvalueDataList
}

/**
 * Turns each response row into one list of items in header order. For each header, every entry of
 * the row with the same measureId is added, coloured by getConditionColor with the header's
 * conditions and data type group. An entry that matches no header is dropped, and a header that
 * matches several entries adds all of them, so list sizes can differ between rows.
 */
fun getModulePropsReportData(
    response: ArrayList<ArrayList<ReportResponseData>>,
    headerData: ArrayList<MeasureData>
): ArrayList<ArrayList<MeasureDataInValue>> {

    val dataList = ArrayList<ArrayList<MeasureDataInValue>>()

    for (i in response.indices) {
        val reportResponseData = response[i]

        val moduleData = ArrayList<MeasureDataInValue>()
        for (l in headerData.indices) {
            val reportHeader = headerData[l]

            for (k in 0 until reportResponseData.size) {
                if (reportHeader.measureId == reportResponseData[k].measureId) {
                    val valueData = reportResponseData[k].value

                    val conditionvalue = if (valueData.length == 0) "" else valueData
                    // The colour uses the raw entry value. Unlike most builders here, the value
                    // stored below is not passed through getNumberFormatValue, so Numeric values
                    // keep their raw text.
                    val conditionColorValue: Color =
                        getConditionColor(
                            conditionvalue!!,
                            reportHeader.Condition, reportHeader.dataTypeGroup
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
 * Maps a value to a theme colour from its measure's conditions. An empty value, an unknown data
 * type group, or no passing condition all give getpickerTheme("default"). Conditions are tried in
 * list order and the first that passes decides, so earlier conditions take priority when several
 * would match.
 */
fun getConditionColor(value: String, condition: List<Condition>, dataType: String): Color {

    var pickerThemeName: Color

    var conditionList: List<Condition>

    when (dataType) {
        "Numeric" -> {
            // isConditionPass stays false when the condition list is empty or no range contains
            // the value, which leads to the default theme below.
            var checkColor = "";
            var isConditionPass = false
            //Numeric Logic Here
            if (value.length > 0) {
                for (cPos in 0 until condition.size) {
                    val valueObj = condition[cPos].value
                    // For "Numeric", each condition's value must be a list of at least two
                    // numbers. Gson reads untyped JSON numbers as Double, and the cast to Number
                    // below accepts other numeric types as well; a shorter list throws on the
                    // index read.
                    val valueArray = valueObj as List<Double>

                    val rangeStart = valueArray[0] as Number
                    val rangeEnd = valueArray[1] as Number

                    val valueRangeStart: Double = rangeStart.toDouble()
                    val valueRangeEnd: Double = rangeEnd.toDouble()

                    val valueParse: Double = value.toDouble()

                    // Both ends are inclusive. With ranges [0, 10] and [10, 50], a value of 10
                    // takes the first range's colour because it is checked first, while 42 takes
                    // the second.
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
            if (value.length > 0) {

                // checkColor is overwritten by every condition visited, but isConditionPass is set
                // only together with the break, so the colour used below is always the passing
                // condition's colour and never a leftover.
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
                            // "equal" and "not_equal" compare the text with the condition's stored
                            // value by equality, whereas contains, starts_with and ends_with
                            // compare against the stored value's toString().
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
                            // All text comparisons are case-sensitive: a condition value "Off"
                            // does not match the text "off".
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

            // Comparators not listed fall into the empty else branch and are ignored, so a list
            // made only of them ends with the default theme.
            if (isConditionPass) {
                pickerThemeName = getpickerTheme(checkColor)
            } else {
                pickerThemeName = getpickerTheme("default")
            }
        }
        "String" -> {
            //String Logic here
            var checkColor = "";
            // The "String" branch uses the same comparators in the same order as "Enumerated", so
            // both groups colour a given value identically.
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
 * Applies the same rules as getConditionColor, including inclusive numeric ranges, case-sensitive
 * text checks and first-match priority. The difference is the fallback: an empty value, an unknown
 * group or no passing condition gives the "default2" theme instead of "default".
 */
fun getSmartViewConditionColor(value: String, condition: List<Condition>, dataType: String): Color {

    var pickerThemeName: Color

    var conditionList: List<Condition>
    Log.e("dsvhbhb",value)
    when (dataType) {
        "Numeric" -> {
            var checkColor = "";
            var isConditionPass = false
            //Numeric Logic Here
            if (value.length > 0) {
                for (cPos in 0 until condition.size) {
                    val valueObj = condition[cPos].value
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
                    // Fallback for a non-matching Numeric value; the empty-value case just below
                    // uses the same "default2" theme.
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
 * Maps a tag's value type to the data type group the condition functions expect. The types on the
 * first branch become "String", so their conditions use text comparators rather than numeric
 * ranges. The three BOOLEAN variants become "Enumerated", and anything else becomes "", which the
 * condition-colour functions send to their default theme. The result is never null despite the
 * nullable return type.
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
 * Turns an upper-case aggregation code into its display word. Matching is exact, so "max", null
 * and any unlisted code all give "", and the result is never null.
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
 * Upper-cases only the first character, and only when it is a letter: "temp" becomes "Temp", "9am"
 * is returned as is, and "" gives "". The rest of the string is kept exactly, so "tEMP" becomes
 * "TEMP".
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

// Returns the colour of the first condition that matches the value, or the default colour when none matches.
fun getBgConditionColor(value: String, condition: List<Condition>, dataType: String): Color {

    var bgColor: String? = null
    // Unlike getConditionColor, this reads each condition's bg_color and returns as soon as a
    // condition passes. A passing condition without bg_color still yields
    // getpickerTheme("default"). Data types other than the three handled here, an empty value, and
    // unlisted comparators all reach the final default.
    when (dataType) {
        "Enumerated" -> {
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
        "String" -> {
            if (value.isNotEmpty()) {
                // This branch repeats the Enumerated checks exactly, so moving a measure between
                // the two groups does not change its background.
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
    return getpickerTheme("default")

}

/**
 * Starts the recursive groupings walk for each top-level object in order; the function returns
 * nothing.
 */
fun getResponseMethod(reportsValue: JSONArray) {

    for (i in 0 until reportsValue.length()) {
        val jObject = reportsValue.optJSONObject(i)
        appendedResponse(jObject)
    }


}

/**
 * Reports whether the first element of the object's "groupings" array is itself an object, meaning
 * another grouping level, rather than an array of data points. An empty array gives null at index
 * 0 and therefore false. The object must carry "groupings", because opt is called on the result
 * without a null check.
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

    // The check used here is CommonMethod's containsGrouping, not the top-level containsGrouping
    // above. Recursion depth follows the nesting of "groupings" objects and stops at a level where
    // that check returns false.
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
 * Builds the header cells of a cross-tab view from the x-axis groupings, choosing the layout by
 * the configured x-axis count; a count other than 2, 3 or 4 returns an empty list. With 3, each
 * top-level row gives a block of [its own cell] and [one cell per child grouping]. With 4, the
 * block adds a third list holding every grandchild cell across all children. Each level gets its
 * own fixed background colour constant, and a missing "image" key gives an empty image path.
 */
fun getTabulatedCrossTwoHeader(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>> {

    val body = arrayListOf<ArrayList<ArrayList<ReportModulePropsUiResponseData>>>()


    when (viewConfig.xaxis.size) {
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


            // With two levels all header cells go into one row of one block, so body has exactly
            // one element whatever the row count, and an empty reportsValue gives one block with
            // an empty row.
            bodyCellData.add(xAxisData)


            body.add(bodyCellData)

        }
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

                // With three levels every row must carry a "groupings" array of objects, since
                // grouping and jsonObj are used without null checks.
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

                    // Grandchild cells from all children go into the single row list, so a row
                    // whose children have 2 and 3 children gives a five-cell list; the cell list
                    // itself does not record which child each cell came from.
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

                bodyCellData.add(column)
                // Order inside each block is the row's own cell, then its children, then its
                // grandchildren, matching the nesting depth.
                bodyCellData.add(row)
                body.add(bodyCellData)

            }
        }
    }
    return body
}

// Builds tabulated cross-report data, the matching size lists, the x-value header list and the
// x-value table sizes. The depth of the nested "groupings" depends on the number of x-axis groupings.
fun getTabulatedCrossTwoDataPoint(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<ArrayList<ReportUiResponseData>>> {
    // The grouping unit differs per branch. With two levels each top-level row becomes one block
    // holding a list per level-1 group. With three, each level-1 group becomes a block holding a
    // list per level-2 group. With four, each level-2 group becomes a block holding a list per
    // level-3 group.
    val coloredResponseData = arrayListOf<ArrayList<ArrayList<ReportUiResponseData>>>()
    when (viewConfig.xaxis.size) {
        2 -> {
            for (i in (0 until reportsValue.length())) {
                val reportData = reportsValue.optJSONObject(i)
                val reportCurrentGroupings = reportData.optJSONArray("groupings")
                val eachArray = arrayListOf<ArrayList<ReportUiResponseData>>()
                for (j in (0 until reportCurrentGroupings.length())) {
                    val jsonObject = reportCurrentGroupings.optJSONObject(j)
                    val array = jsonObject.optJSONArray("groupings")
                    // Only index 0 of the group's "groupings" is read, so any further data-point
                    // arrays in that group are left out.
                    val array1 = array.optJSONArray(0)
                    val eachArray2 = arrayListOf<ReportUiResponseData>()
                    for (j in (0 until array1.length())) {
                        val jsonObject1 = array1.optJSONObject(j)
                        val rawValue = jsonObject1.optString("value") ?: ""
                        val kpiID = jsonObject1.optString("id")
                        val moduleID = jsonObject1.optInt("entity_idx")

                        for ((index, it) in viewConfig.yaxis.measures.withIndex()) {
                            // Points are matched by id alone, with no fallback to the measure
                            // name, so a measure whose id is null never matches. There is no
                            // break, so every measure sharing the id adds its own item for the
                            // same point.
                            if (it.id == kpiID) {
                                val conditions = it.conditions ?: arrayListOf()
                                val dataType = it.data_type_group
                                // The colour comes from the raw value, and the display text from
                                // getNumberFormatValue with the same data type group.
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
                                        Color(0xFFF1F5FA),
                                    )
                                )
                            }
                        }
                    }

                    eachArray.add(
                        eachArray2
                    )
                }
                coloredResponseData.add(
                    eachArray
                )
            }
        }

        3 -> {
            for (i in (0 until reportsValue.length())) {
                val beforeReportData = reportsValue.optJSONObject(i)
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
                    // Added per level-1 group, so with three levels the blocks line up with
                    // level-1 groups rather than with top-level rows.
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
                        // Added per level-2 group, so with four levels the blocks follow level-2
                        // groups across all rows and level-1 groups.
                        coloredResponseData.add(eachSecondArray)
                    }
                }
            }
        }
    }


    return coloredResponseData
}

/**
 * Returns, for each top-level row, a list in which a sibling count appears once per sibling. With
 * two or three levels, a row with 3 level-1 groups gives [3, 3, 3]. With four, each level-1 group
 * with k children contributes k copies of k, so children counts 2 and 3 give [2, 2, 3, 3, 3].
 * Other x-axis counts give an empty list.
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
                    // The value added is the length of the whole level-1 array, not of the current
                    // group, which is why the same number repeats once per group.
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
 * Handles only four x-axis levels; other counts return an empty list. For each row it holds one
 * list per level-1 group, in which that group's level-2 child count appears once per child, so a
 * row whose two level-1 groups have 2 and 3 children gives [[2, 2], [3, 3, 3]].
 */
fun getTabulatedCrossTwoDataPointSizeOne(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<ArrayList<Int>>> {
    val reports = reportsValue
    val sizeList = arrayListOf<ArrayList<ArrayList<Int>>>()

    when (viewConfig.xaxis.size) {

        4 -> {
            for (k in (0 until reports.length())) {
                val reportData = reports.optJSONObject(k)
                val reportCurrentGroupings = reportData.optJSONArray("groupings")!!
                // The row's list is added before its groups are filled, so sizeList[k] below
                // addresses this row. Exactly one list is added per row, keeping index k aligned
                // with the row index.
                sizeList.add(arrayListOf())
                for (i in (0 until reportCurrentGroupings.length())) {
                    val beforeReportData = reportCurrentGroupings.optJSONObject(i)
                    val mainGrouping = beforeReportData.optJSONArray("groupings")!!
                    val eachSecondArray = arrayListOf<Int>()
                    for (j in (0 until mainGrouping.length())) {
                        val reportData = mainGrouping.optJSONObject(j)
                        val reportCurrentGroupings = reportData.optJSONArray("groupings")
                        // mainGrouping.length() is this level-1 group's level-2 child count, added
                        // once per child.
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
 * Keeps only x-axis entries whose group_by.type is "module_props", so the list can be shorter than
 * xaxis and its positions need not match x-axis positions.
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
 * Builds per-row size tables for the cross-tab header, following the same nesting as
 * getTabulatedCrossTwoHeader. With two levels there is a single entry holding the row count once
 * per row. With three, each row gives [[row count], [its child count once per child]]. With four,
 * a third list adds each child's own child count once per grandchild, so with 2 rows, a row whose
 * children have 1 and 3 children yields [[2], [2, 2], [1, 3, 3, 3]]. Other counts return an empty
 * list.
 */
fun xValueTableSize(reportsValue: JSONArray, viewConfig: ConfigData): ArrayList<ArrayList<ArrayList<Int>>> {
    val reportData = reportsValue
    val array = ArrayList<ArrayList<ArrayList<Int>>>()
    when (viewConfig.xaxis.size) {
        2 -> {
            val eachReportsData = ArrayList<ArrayList<Int>>()
            val mainHeader = ArrayList<Int>()
            for (i in (0 until reportData.length())) {
                // This reportData shadows the outer array only inside the loop body, so the loop
                // range and reportsValue.length() still refer to the whole array.
                val reportData = reportData.optJSONObject(i)
                val options = reportData.optJSONArray("groupings")
                // reportsValue.length() is the total row count, so with 3 rows mainHeader becomes
                // [3, 3, 3].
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
                // mainHeader holds the total number of rows, not a per-row value, so it is the
                // same in every row's table.
                mainHeader.add(reportsValue.length())
                eachReportsData.add(mainHeader)
                val subHeader = ArrayList<Int>()
                for (j in (0 until options.length())) {
                    val optionsData = options.optJSONObject(j)
                    val rawValue = optionsData.optString("value")
                    val kpiID = optionsData.optString("id")
                    val moduleID = optionsData.optInt("entity_idx")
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
                mainHeader.add(reportsValue.length())
                eachReportsData.add(mainHeader)
                for (k in (0 until options.length())) {
                    val reportCurrentGroupings = options.optJSONObject(k)
                    val mainGrouping = reportCurrentGroupings.optJSONArray("groupings")!!
                    subHeader.add(options.length())
                    for (j in (0 until mainGrouping.length())) {
                        val reportData = mainGrouping.optJSONObject(j)
                        val rawValue = reportData.optString("value")
                        val kpiID = reportData.optString("id")
                        val moduleID = reportData.optInt("entity_idx")
                        // Each level-1 group's child count is added once per child, and
                        // thirdHeader runs across all of the row's level-1 groups without a
                        // separator.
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
