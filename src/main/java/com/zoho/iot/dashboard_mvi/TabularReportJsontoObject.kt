/*
 * Turns dashboard widget configuration JSON and value responses into the model objects that
 * tabular widgets render. getTabularReportsWidgetData picks the widget kind from a style string
 * and builds its measures, period, column labels and color-rule settings with the get* readers.
 * Those readers use org.json opt* lookups, which give empty strings, zero or false for missing
 * keys. When values arrive, getAssortTableDataReturn and getCustomAssortedDataColorRule match
 * response entries to measures by measure data id. They attach formatted values and colors from
 * the two rule matchers, and the rules pick measures by their position in the list, so the rules
 * and measures must come from the same configuration.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.zoho.iot.utils.Log

import org.json.JSONArray
import org.json.JSONObject

/**
 * Picks the module a list view shows, using one of three layouts of the config. When
 * custom_view.parent_entity is absent or an empty object, the first entry of entities is used, and
 * its info.related_list_info gives the api name and id. When parent_entity is not empty, the api
 * name comes from parent_entity.info.module and the id from custom_view.id. The text is parsed
 * again here, and once more inside parseLabel, so callers pass a full JSON text, as
 * getTabularReportsWidgetData does with widgetConfig.toString().
 */
fun parseModule(jsonString: String): ModuleData {
    val moduleJson = JSONObject(jsonString)

    // A missing custom_view becomes an empty object, so the id reads below return an empty string
    // instead of failing.
    val customView = moduleJson.optJSONObject("custom_view") ?: JSONObject()
    val parentEntity = customView.optJSONObject("parent_entity")

    if (parentEntity != null) {
        if(parentEntity.length() == 0 ) {
            val entityObj = moduleJson.optJSONArray("entities")?.optJSONObject(0)
                ?.optJSONObject("entity")
            val info = entityObj?.optJSONObject("info")
            val moduleInfo = info?.optJSONObject("related_list_info")
            val apiName = moduleInfo?.optString("api_name", "") ?: ""
            // The custom view id is used only when related_list_info is absent entirely; if
            // related_list_info is present but has no id, the result is an empty string.
            val id = moduleInfo?.optString("id", "") ?: customView.optString("id", "")
            // info.label is used whenever info exists, even when the label is empty; parseLabel is
            // consulted only when info is missing.
            val label = info?.optString("label", "") ?: parseLabel(jsonString)
            return ModuleData(apiName, id, label)
        }else{
            val module = customView.optJSONObject("parent_entity")
                ?.optJSONObject("info")
                ?.optJSONObject("module") ?: JSONObject()

            val apiName = module.optString("api_name", "")
            val id = customView.optString("id", "")
            // The label comes from the first entry of entities, through parseLabel, and not from
            // the parent entity.
            val label = parseLabel(jsonString)

            return ModuleData(apiName, id, label)
        }
    } else {
        // No parent entity: use entities
        val entityObj = moduleJson.optJSONArray("entities")?.optJSONObject(0)
            ?.optJSONObject("entity")
        // These are the same lookups as in the empty-parent branch, so an absent parent_entity and
        // an empty one give identical results.
        val info = entityObj?.optJSONObject("info")
        val moduleInfo = info?.optJSONObject("related_list_info")
        val apiName = moduleInfo?.optString("api_name", "") ?: ""
        val id = moduleInfo?.optString("id", "") ?: customView.optString("id", "")
        val label = info?.optString("label", "") ?: parseLabel(jsonString)
        return ModuleData(apiName, id, label)
    }

}
/**
 * Returns entities[0].entity.info.module.label, or an empty string as soon as any level on that
 * path is missing; text that is not a JSON object throws from the JSONObject constructor.
 */
fun parseLabel(jsonString: String): String {
    val moduleJson = JSONObject(jsonString)
    val entities = moduleJson.optJSONArray("entities") ?: return ""
    val firstEntity = entities.optJSONObject(0) ?: return ""

    return firstEntity
        .optJSONObject("entity")
        ?.optJSONObject("info")
        ?.optJSONObject("module")
        ?.optString("label", "") ?: ""
}

/**
 * Reads the period stored under yaxis, used by imported reports and list views; the third
 * PeriodObject argument is passed empty.
 */
fun getReportPeriodData(widgetConfig: JSONObject): PeriodObject{
    val yaxisObj = widgetConfig.optJSONObject("yaxis")

//          Period Object
    val period = yaxisObj?.optJSONObject("period")
    val periodLabel = period?.optString("label") ?: ""
    val periodKey = period?.optString("key") ?: ""
    // For the custom_range key, the fourth value becomes the from value, a hyphen, the to value
    // and a trailing space, so from 2 and to 9 give "2 - 9 ". A missing from or to value is
    // interpolated as the text null. Any other key gives an empty string.
    val customRange = if (periodKey == "custom_range") {
        val customRangeObject = period?.optJSONObject("custom_range")
        val to = customRangeObject?.optJSONObject("from")?.optString("value")
        val from = customRangeObject?.optJSONObject("to")?.optString("value")
        "$to - $from "
    } else ""

    return PeriodObject(periodLabel,periodKey,"",customRange)
}
/**
 * Reads the report name from report_config; an absent report_config gives an empty string.
 */
fun getReportName(widgetConfig: JSONObject): String {
    return widgetConfig.optJSONObject("report_config")?.optString("name") ?: ""
}

/**
 * Reads the report icon from report_config, with the same empty-string result when report_config
 * is absent.
 */
fun getReportIcon(widgetConfig: JSONObject): String {
    return widgetConfig.optJSONObject("report_config")?.optString("icon") ?: ""
}

fun getReportId(widgetConfig: JSONObject): String {
    return widgetConfig.optString("report_id") ?: ""
}
/**
 * Reads a measure's own period object, not the widget's. Live widgets skip the read and get four
 * empty strings.
 */
fun getTablePeriodData(widgetConfig: JSONObject,isLive : Boolean): PeriodObject{
    if(!isLive){
          //Period Object
        val period = widgetConfig.optJSONObject("period")
       val periodLabel = period?.optString("label")
        val periodKey = period?.optString("key")
        var fromDate: String? = ""
        var toDate: String? = ""
        var customDate = ""
        // Only the custom_range key fills the custom date, written as the from value, a hyphen,
        // the to value and a trailing space, for example "2 - 9 ". Any other key leaves it empty.
        if (periodKey == "custom_range") {
            val customRange = period?.optJSONObject("custom_range")
            fromDate = customRange?.optJSONObject("from")?.optString("value")
            toDate = customRange?.optJSONObject("to")?.optString("value")
            customDate = "$fromDate - $toDate "
        }
        return PeriodObject(periodLabel ?: "",periodKey ?: "" ,"",customDate)
    }else{
        return PeriodObject("","","","")
    }
}
/**
 * entityPosition is a measure's entity_idx, used as an index into entities. An index out of range,
 * or an entry without an instance object, yields an empty id, device id and name, with
 * is_connected false. The name is logged on every call.
 */
fun getInstanceData(entityPosition : Int,widgetConfig: JSONObject): TableInstanceObject{
    val entitiesArray = widgetConfig.optJSONArray("entities")
    val entityObj = entitiesArray?.optJSONObject(entityPosition)
    val instanceObj = entityObj?.optJSONObject("instance") ?: JSONObject()
    val is_connected = instanceObj.optBoolean("is_connected")
    val id = instanceObj.optString("id") ?: ""
    val device_id = instanceObj.optString("device_id") ?: ""
    val name = instanceObj.optString("name") ?: ""
    Log.e("entityData", "----instance---" + name)
    return TableInstanceObject(id,device_id,name,is_connected)
}

/**
 * Uses the same indexing as getInstanceData but reads the entity object: type from the entity, id
 * and label from its info, and the table name from info.module.api_name. The constructor order is
 * type, table name, id, label.
 */
fun getEntityData(entityPosition : Int, widgetConfig: JSONObject): TableEntityObject{
    val entitiesArray = widgetConfig.optJSONArray("entities")
    val entityObj = entitiesArray?.optJSONObject(entityPosition)
    val entityObject = entityObj?.optJSONObject("entity") ?: JSONObject()
    val type = entityObject.optString("type") ?: ""
    val info = entityObject.optJSONObject("info") ?: JSONObject()
    val id = info.optString("id") ?: ""
    val tableName = info.optJSONObject("module")?.optString("api_name") ?: ""
    val label = info.optString("label") ?: ""
   return TableEntityObject(type,tableName,id,label)
}

/**
 * Builds the measures of an assorted custom table, one per entry of measures in array order, and
 * resolves each measure's entity and instance through entity_idx. Unlike getAssortMeasureList, the
 * sort id comes only from id, and each measure also carries its multi_aggregations list. An absent
 * measures array gives an empty list.
 */
fun getCustomAssortMeasureList(
    widgetConfig: JSONObject, isLive : Boolean): MutableList<CustomMeasureData> {
    val measureList = mutableListOf<CustomMeasureData>()

    val measuresArray = widgetConfig.optJSONArray("measures") ?: return measureList

    for (i in 0 until measuresArray.length()) {
        val measureObj = measuresArray.optJSONObject(i)

         val entityIdx = measureObj.optInt("entity_idx")
         val measureDataId = measureObj.optString("measure_data_id")
         val measureData = measureObj.optString("unit")
        // The period is read from the measure object itself, so any widget-level period does not
        // take part.
        val tablePeriod = getTablePeriodData(measureObj,isLive)

         val name = measureObj.optString("name")
         val icon = measureObj.optString("icon")
         val is_live = measureObj.optBoolean("is_live")
         val aggregation = measureObj.optString("aggregation")
         val reportSort = measureObj.optString("id")
         val type = measureObj.optString("type")
         val display_name = measureObj.optString("display_name") ?: ""
         val data_type_group = measureObj.optString("data_type_group")
        val entityData = getEntityData(entityIdx,widgetConfig)
        val instanceData = getInstanceData(entityIdx,widgetConfig)

        val multiAggregationArray = measureObj.optJSONArray("multi_aggregations")
        val listAggregation = mutableListOf<MultiAggregation>()
        // Each multi_aggregations entry gives a key and an aggregation_detail, which holds a
        // comparator and a value that may be an array or an object. Any other value type, or no
        // value, leaves the value list empty.
        if (multiAggregationArray != null) {
            for (aggregationIndex in 0 until multiAggregationArray.length()){
                val categoryObj = multiAggregationArray.optJSONObject(aggregationIndex)
                val key = categoryObj.optString("key")
                val aggregationDetail = categoryObj.optJSONObject("aggregation_detail") ?: JSONObject()
                val comparator = aggregationDetail.optString("comparator")
                val rawValue = aggregationDetail.opt("value")
                val listData = mutableListOf<AggregationValue>()
                // Array elements and object members share one shape: a type, plus
                // value.const_value read as an int that is 0 when missing. For example,
                // {"type":"const","value":{"const_value":5}} becomes AggregationValue("const", 5).
                // Elements that are not objects are skipped.
                when (rawValue) {
                    is JSONArray -> {
                        for (valueIndex in 0 until rawValue.length()) {
                            val itemObj = rawValue.optJSONObject(valueIndex)
                            if (itemObj != null) {
                                val type = itemObj.optString("type")
                                val intValue = itemObj.optJSONObject("value")?.optInt("const_value") ?: 0
                                listData.add(AggregationValue(type, intValue))
                            }
                        }
                    }

                    is JSONObject -> {
                        // For an object value, the member names are discarded and only the member
                        // objects are kept, in the order keys() returns them.
                        val keys = rawValue.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val itemObj = rawValue.optJSONObject(key)
                            if (itemObj != null) {
                                val type = itemObj.optString("type")
                                val intValue = itemObj.optJSONObject("value")?.optInt("const_value") ?: 0
                                listData.add(AggregationValue(type, intValue))
                            }
                        }
                    }
                }
                val aggregationDetailObj = AggregationDetail(
                    comparator = comparator,
                    value = listData
                )
                listAggregation.add(
                    MultiAggregation(
                        key = key,
                        aggregationDetail = aggregationDetailObj
                    ))
            }
        }

        val measure = CustomMeasureData(
                entityIndex = entityIdx,
                 measureDataId = measureDataId,
                 unit = measureData,
                 period =tablePeriod ,
                 name = name,
                 icon = icon,
                 isLive = is_live,
                 aggregation = aggregation,
                 id = reportSort,
                 type = type,
                 displayName = display_name ,
                 dataTypeGroup = data_type_group,
                entityObject = entityData,
                instanceObject = instanceData,
                aggregationList = listAggregation
           )

            measureList.add(measure)
    }

    return measureList
}
/**
 * Reads the custom column label switch from advanced_options and the key and value column titles
 * from its column_label_settings. A missing object is replaced by an empty one, so every read
 * returns its default instead of failing.
 */
fun getCustomLabel(widgetConfig: JSONObject): CustomLabel{
    val advanced = widgetConfig.optJSONObject("advanced_options") ?: JSONObject()
    val enableCustomColumnLabel = advanced.optBoolean("enable_custom_column_label")

    val columnLabel = advanced.optJSONObject("column_label_settings") ?: JSONObject()
    val columnKey = columnLabel.optString("column_key") ?: "Metrics"
    val columnValue = columnLabel.optString("column_value")  ?: "Values"

    return CustomLabel(enableCustomColumnLabel,columnKey,columnValue)
}
/**
 * Parses advanced_options into the color-rule model used by getColorRuleApplyData and
 * getColorRuleApplyData1. Groups are tied to a measure position by measure_idx, each group holds
 * rules, and each rule holds ordered conditions. The enable flag and the source-label flag are
 * read separately, so rules are parsed even when coloring is off.
 */
fun getCustomAdvancedSetting(widgetConfig: JSONObject):AdvancedOptionData{
    val advanced = widgetConfig.optJSONObject("advanced_options") ?: JSONObject()
    val groupedColorRuleEnabled = advanced.optBoolean("grouped_color_rule_enabled")
    val disableSourceLabel = advanced.optBoolean("disable_source_label")

    val groupColorArray = advanced.optJSONArray( "grouped_color_rule")

    val groupedList = mutableListOf<GroupedColorRule>()
    groupColorArray?.let { groupArray ->
        for (i in 0 until groupArray.length()) {
            val groupObj = groupArray.optJSONObject(i)
            val measureIdx = groupObj.optInt("measure_idx")

            val rulesArray =  groupObj.optJSONArray("rules")
            val rulesList = mutableListOf<Rule>()
            rulesArray?.let { ruleArray ->
                for (j in 0 until ruleArray.length()) {
                    val ruleObj = ruleArray.optJSONObject(j)
                    // A missing min_value or max_value becomes NaN through optDouble.
                    val min = ruleObj.optDouble("min_value")
                    val max = ruleObj.optDouble("max_value")
                    val appliedOn = ruleObj.optString("rule_applied_on")
                    // rule_metrics lists the aggregation names a rule covers;
                    // getColorRuleApplyData applies a rule only to aggregations named here.
                    val ruleMetricsArray =  ruleObj.optJSONArray("rule_metrics")
                    val ruleMetricsList = mutableListOf<String>()
                    ruleMetricsArray?.let { metricsArray ->
                        for (k in 0 until metricsArray.length()) {
                            val metrics = metricsArray.getString(k)
                            ruleMetricsList.add(metrics)
                        }
                    }
                    val transitionType = ruleObj.optString("transition_type")
                    val paletteMode = ruleObj.optString("palette_mode")
                    val conditionsArray =  ruleObj.optJSONArray("conditions")
                    val conditionsList = mutableListOf<RuleCondition>()
                    conditionsArray?.let { condArray ->
                        for (k in 0 until condArray.length()) {
                            val color = condArray.getJSONObject(k).optString("color")
                            val comparator = condArray.getJSONObject(k).optString("comparator") ?: ""
                            // An empty comparator marks a numeric range condition. Its value is a
                            // two-element array read as strings, for example ["5","10"], stored as
                            // the range list with no compare value and apply_color false. Missing
                            // elements become empty strings, which the matchers skip because they
                            // do not parse as numbers.
                            if(comparator.isEmpty()){
                                val valueArray = condArray.getJSONObject(k).optJSONArray("value")
                                val start = valueArray?.optString(0) ?: ""
                                val end = valueArray?.optString(1) ?: ""
                                conditionsList.add(RuleCondition(color, listOf(start, end),"","",false))
                            }else{
                                // Any other comparator marks a text condition: value is the single
                                // string compared against, and apply_color decides whether a match
                                // returns the color or an empty string.
                                val value = condArray.getJSONObject(k).optString("value")
                                val apply_color = condArray.getJSONObject(k).optBoolean("apply_color")
                                conditionsList.add(RuleCondition(color,emptyList(),value,comparator,apply_color))
                            }


                        }
                    }

                    rulesList.add(Rule(min, max, appliedOn, ruleMetricsList, transitionType, paletteMode, conditionsList))
                }
            }

            groupedList.add(GroupedColorRule(measureIdx, rulesList))
        }
    }



    return AdvancedOptionData(groupedColorRuleEnabled,disableSourceLabel,groupedList)
}
/**
 * Builds the measures of a metrics table, one per measures entry in array order, each with its
 * entity, instance and own period. isDisableSubtitle starts as true and is replaced in
 * getAssortTableDataReturn by the disable_source_label setting.
 */
fun getAssortMeasureList(widgetConfig: JSONObject, isLive: Boolean): List<MeasureData> {
    val measureList = mutableListOf<MeasureData>()
    val measuresArray = widgetConfig.optJSONArray("measures") ?: return measureList

    for (i in 0 until measuresArray.length()) {
        val measureObj = measuresArray.optJSONObject(i)
        val entityIdx = measureObj.optInt("entity_idx")
        val entityData = getEntityData(entityIdx, widgetConfig)
        val instanceData = getInstanceData(entityIdx, widgetConfig)

        val measureDataId = measureObj.optString("measure_data_id")
        val measureData = measureObj.optString("unit")
        val period = getTablePeriodData(measureObj,isLive)
        val name = measureObj.optString("name")
        val icon = measureObj.optString("icon")
        val is_live = measureObj.optBoolean("is_live")
        val aggregation = measureObj.optString("aggregation")
        // When "datapoint_id" is absent, the value of the "id" field becomes the sort key.
        val reportSort = measureObj.optString("datapoint_id", measureObj.optString("id"))
        val type = measureObj.optString("type")
        val displayName = measureObj.optString("display_name") ?: ""
        val dataTypeGroup = measureObj.optString("data_type_group")
        // Each measure gets its own Compose state seeded from the instance's is_connected flag, so
        // changing one measure's live flag leaves the other measures and the widget-level state
        // untouched.
        var isDeviceConnected = mutableStateOf(instanceData.isDeviceConnected)

        measureList.add(
            MeasureData(

                entityIndex = entityIdx,
                period =period,
                unit = measureData,
                measureDataId = measureDataId,
                isLive = is_live,
                type = type,
                aggregation = aggregation,
                displayName = displayName,
                dataTypeGroup = dataTypeGroup,
                id = reportSort,
                icon = icon,
                entityObject = entityData,
                instanceObject = instanceData,
                name = name,
                isDisableSubtitle = true,
                isLiveStream = isDeviceConnected
            )
        )
    }
    return measureList
}


/**
 * Joins a value response to the metrics table measures. data.value is keyed by measure data id,
 * and each entry holds value and last_updated_time. A measure with no entry gets an empty value
 * and a time of 0.
 */
fun getAssortTableDataReturn(
    jsonObjected: JSONObject,
    measureList: List<MeasureData>,
 advancedOptionData: AdvancedOptionData
): List<Pair<MeasureData, AssortData>> {
    // Extract the "value" object from the JSON
    val valueObj = jsonObjected.optJSONObject("data")?.optJSONObject("value") ?: JSONObject()
    val resultPairs = mutableListOf<Pair<MeasureData, AssortData>>()


    // Measures are processed sorted by entityIndex, and sortedBy is stable, so ties keep their
    // list order. The position in that sorted list is the measure index the color rules match
    // against measure_idx. For example, measures with entity indexes 1, 0, 0 in list order are
    // colored as positions 2, 0 and 1.
    measureList.sortedBy { it.entityIndex }.forEachIndexed { index,measure ->

        val measureObj = valueObj.optJSONObject(measure.measureDataId) ?: JSONObject()
        val value = measureObj.optString("value","")
        val last_updated_time = measureObj.optLong("last_updated_time")


        // The raw string, not the formatted one, goes to the color matcher, and dataTypeGroup
        // chooses between numeric ranges and text comparisons.
        val color = getColorRuleApplyData1(value,advancedOptionData,index,measure.dataTypeGroup)

        val assortData = AssortData(
            value = getValueFormatDataString(value, measure.dataTypeGroup) ,
            colorValue = color,
            lastTime = last_updated_time
        )
        // copy leaves the caller's measure unchanged and returns a measure carrying the widget's
        // disable_source_label flag.
        val mainReturnData = measure.copy(isDisableSubtitle = advancedOptionData.disableSourceLabel)
        resultPairs.add(mainReturnData to assortData)
    }

    return resultPairs
}
/**
 * Parses a custom table response. data.value.categories becomes the list of aggregation names, and
 * data.value.value becomes one item per entry, each with its measure data id, entity index, id and
 * per-aggregation results. Absent arrays give empty lists.
 */
fun getCustomAssortedDataReturn(jsonObjected: JSONObject): AggregationValueContainer {
    val valueObj = jsonObjected.optJSONObject("data")?.optJSONObject("value") ?: JSONObject()
    val categoriesArray = valueObj.optJSONArray("categories")
    val categories = mutableListOf<String>()
    categoriesArray?.let {
        for (i in 0 until categoriesArray.length()) {
            val category = categoriesArray.optString(i)
            categories.add(category)
        }
    }
    val valuesArray = valueObj.optJSONArray("value")
    val aggregationList = mutableListOf<AggregationItem>()
    valuesArray?.let {
        for (i in 0 until valuesArray.length()) {
            val dataObj = valuesArray.optJSONObject(i)
            val measureDataId = dataObj.optString("measure_data_id")
            val entityIdx = dataObj.optInt("entity_idx")
            val reportSort = dataObj.optString("id")

            val valueArray = dataObj.optJSONArray("values")
            val aggregationValues = mutableListOf<AggregationResult>()
            valueArray?.let {
                for (j in 0 until valueArray.length()) {
                    val aggregationObj = valueArray.optJSONObject(j)
                    val aggregationType = aggregationObj.optString("aggregation")
                    val aggregationValue = aggregationObj.optString("value") ?: ""
                    aggregationValues.add(
                        AggregationResult(
                            aggregation = aggregationType,
                            value = aggregationValue
                        )
                    )
                }
            }
            aggregationList.add(
                AggregationItem(
                    measureDataId = measureDataId,
                    entityIdx = entityIdx,
                    values = aggregationValues,
                    id = reportSort
                )
            )
        }
    }
    return  AggregationValueContainer(categories,aggregationList)
}
/**
 * Maps aggregation names to header labels. Names outside the nine listed are dropped, so the
 * output can be shorter than the input, and its positions then no longer line up with the input.
 * For example, ["avg","xyz","last_value"] gives ["avg","LAST VALUE"].
 */
fun getCategoryDataReturn(categories : List<String>): List<String> {
    val categoryList = mutableListOf<String>()
    categories.forEach {item ->
        when(item){
            "last_value" -> {
                categoryList.add("LAST VALUE")
            }
            "stddev_samp" -> {
                categoryList.add("SD SAMP")
            }
            "first_value" -> {
                categoryList.add("FIRST VALUE")
            }
            "stddev_pop" -> {
                categoryList.add("SD POP")
            }
            "avg" -> {
                categoryList.add("avg")
            }
            "max" -> {
                categoryList.add("max")
            }
            "min" -> {
                categoryList.add("min")
            }
            "sum" -> {
                categoryList.add("sum")
            }
            "percent_in_control" -> {
                categoryList.add("% IN CONTROL")
            }

        }
    }

    return categoryList
}

/**
 * For each measure, walks the response categories in order and looks at every response item with
 * the same measure data id. A matching aggregation value adds a result with formatted text and a
 * color; an item that lacks the category adds an NA entry with no color. A measure with no
 * matching item ends with an empty list. For example, categories [avg, max] and one item holding
 * only avg=5 give [avg 5, max NA].
 */
fun getCustomAssortedDataColorRule(
    jsonObjected: JSONObject,
    measureList: List<CustomMeasureData>,
    advancedOptionData: AdvancedOptionData
): SuccessStateData {
    // Parse the categories and aggregation values from the JSON
    val customAssortedDataReturn = getCustomAssortedDataReturn(jsonObjected)
    // Header labels are mapped separately from the raw categories, which drive the loop below.
    val successData = getCategoryDataReturn(customAssortedDataReturn.categories)

    val resultPairs = mutableListOf<Pair<CustomMeasureData, List<AggregationMainResult>>>()


    // A measure's position in measureList, not its entity index, is the measure index used by the
    // color rules.
    measureList.forEachIndexed { index,measure ->

        // Aggregation results for this measure
        val aggregationMainResultList = mutableListOf<AggregationMainResult>()

        // Iterate through each aggregation type in categories
        customAssortedDataReturn.categories.forEach { category ->
            // Filter AggregationItems that match this measure
            val filteredResults = customAssortedDataReturn.value?.filter {
                it.measureDataId == measure.measureDataId
            }

            // Now iterate through each matching result to extract aggregation type and value
            if (filteredResults != null) {
                filteredResults.forEach { result ->
                    val validResults = result.values.filter { it.aggregation == category}
                    if(validResults.isNotEmpty()){
                        validResults.forEach { aggResult ->

                            val color = getColorRuleApplyData(aggResult.value,advancedOptionData,index,aggResult.aggregation)
                            aggregationMainResultList.add(
                                AggregationMainResult(
                                    aggregation = aggResult.aggregation,
                                    value = getValueFormatDataString(aggResult.value, measure.dataTypeGroup),
                                    color = color
                                )
                            )




                        }
                    }else{
                        aggregationMainResultList.add(
                            AggregationMainResult(
                                aggregation = category,
                                value = "NA",
                                color = ""
                            )
                        )
                    }

                }
            }

        }

        resultPairs.add(measure to aggregationMainResultList)
    }

    return SuccessStateData(successData,resultPairs)
}
/**
 * Colors one aggregation value by numeric ranges and returns an empty string when coloring is off
 * or the value does not parse as a number. Rules of groups whose measure_idx equals measureIndex
 * are tried in order, skipping rules whose rule_metrics lack the aggregation. The first condition
 * whose inclusive range holds the value returns its color. For example, value "7" with range
 * ["5","10"] returns that condition's color, while "12" falls through to an empty string.
 */
fun getColorRuleApplyData(
    value1: String,
    advancedOptionData: AdvancedOptionData,
    measureIndex: Int,
    aggregation :  String
): String {

    if (!advancedOptionData.groupedColorRuleEnabled) return ""
    val value = value1.toDoubleOrNull() ?: return ""

    advancedOptionData.groupedColorRule
        .filter { it.measureIdx == measureIndex }
        .forEach groupLoop@{ group ->
            group.rules.forEach { rule ->

                if (rule.ruleMetrics.filter { it == aggregation }.isNotEmpty()) {
                    rule.conditions.forEach ruleLoop@{ condition ->
                        val min = condition.value.getOrNull(0)?.toDoubleOrNull() ?: return@ruleLoop
                        val max = condition.value.getOrNull(1)?.toDoubleOrNull() ?: return@ruleLoop
                        if (value >= min && value <= max) {
                            return condition.color
                        }

                    }
                } else {
                    return@forEach
                }

            }
        }

    return ""
}
/**
 * Colors a metrics table value by its data type group, trying rules of groups whose measure_idx
 * equals measureIndex in order; rule_metrics is not consulted here. Numeric values use inclusive
 * ranges as getColorRuleApplyData does, and String values use the text comparators. Any other data
 * type group, or no match at all, returns an empty string.
 */
fun getColorRuleApplyData1(
    value1: String,
    advancedOptionData: AdvancedOptionData,
    measureIndex: Int,
    dataTypeGroup : String
): String {

    if (!advancedOptionData.groupedColorRuleEnabled) return ""

    advancedOptionData.groupedColorRule
        .filter { it.measureIdx == measureIndex }
        .forEach groupLoop@{ group ->
            group.rules.forEach { rule ->


                when(dataTypeGroup){
                    "Numeric" -> {
                        // A non-numeric value ends the whole lookup with an empty string, not just
                        // the current rule.
                        val value = value1.toDoubleOrNull() ?: return ""
                        rule.conditions.forEach ruleLoop@{ condition ->
                            val min = condition.value.getOrNull(0)?.toDoubleOrNull() ?: return@ruleLoop
                            val max = condition.value.getOrNull(1)?.toDoubleOrNull() ?: return@ruleLoop
                            if (value >= min && value <= max) {
                                return condition.color
                            }

                        }
                    }
                    "String" -> {
                        val value = value1
                        // The first satisfied condition decides the result: it returns its color
                        // when apply_color is true and an empty string otherwise, so no later
                        // condition is tried after a match. Range conditions have an empty
                        // comparator and match none of these cases.
                        for (i in 0 until rule.conditions.size) {
                            val condition =rule.conditions[i]
                            val validator = rule.conditions[i].compareValue
                            // Comparator names are matched exactly. ${EMPTY} and ${NOTEMPTY} are
                            // literal texts, escaped so Kotlin does not read them as templates.
                            // For example, starts_with with compare value "AB" matches "ABC".
                            when(rule.conditions[i].comparator){
                                "contains" -> if (value.contains(validator)) {
                                    return if (condition.apply_color) condition.color else ""
                                }
                                "not_contains" -> if (!value.contains(validator)) {
                                    return if (condition.apply_color) condition.color else ""
                                }
                                "equal" -> if (value == validator) {
                                    return if (condition.apply_color) condition.color else ""
                                }
                                "not_equal" -> if (value != validator) {
                                    return if (condition.apply_color) condition.color else ""
                                }
                                "starts_with" -> if (value.startsWith(validator)) {
                                    return if (condition.apply_color) condition.color else ""
                                }
                                "ends_with" -> if (value.endsWith(validator)) {
                                    return if (condition.apply_color) condition.color else ""
                                }
                                "\${EMPTY}" -> if (value.isEmpty()) {
                                    return if (condition.apply_color) condition.color else ""
                                }
                                "\${NOTEMPTY}" -> if (value.length > 0) {
                                    return if (condition.apply_color) condition.color else ""
                                }

                            }
                        }
                    }
                }


            }
        }

    return ""
}

/**
 * Builds the widget model for a style string, each with a fresh Loading state.
 * assorted_custom_table and metrics_table get measure lists and color rules parsed from the
 * config; metrics_table also gets its custom column labels and a live-stream state starting at
 * false. imported_report_table gets the report name, id, period and the raw config. list_view and
 * any other style get a module list built from the config's module data.
 */
fun getTabularReportsWidgetData(widgetStyle: String, widgetConfig : JSONObject,widgetName:String,widgetId:String,isShow : Boolean,recordId:String,isGlobalPeriod : Boolean = false,isLive : Boolean = false): ZIotReportWidget{
    when(widgetStyle){
        "assorted_custom_table" -> {
            return ZIotCustomAssortedTableWidget(getCustomAssortMeasureList(widgetConfig,isLive), mutableStateOf(ZIotCustomAssortTableValueState.Loading), isExpand = false,
                advancedOptionData = getCustomAdvancedSetting(widgetConfig)
            )
        }
        "metrics_table" -> {
            return ZIotAssortedTableWidget(getAssortMeasureList(widgetConfig,isLive), mutableStateOf(
                ZIotAssortTableValueState.Loading),customLabel = getCustomLabel(widgetConfig),isExpand = false, isLiveStream =  mutableStateOf(false),getCustomAdvancedSetting(widgetConfig))
        }
        "imported_report_table" -> {
            return ZIotTabularReportWidget(getReportName(widgetConfig),getReportId(widgetConfig), 0, period = getReportPeriodData(widgetConfig), widgetConfig = widgetConfig, countState = mutableStateOf(RecordCountUiState.Loading))
        }
        "list_view" -> {
            return ZIotModuleListWidget("","", 0, period = getReportPeriodData(widgetConfig), countState = mutableStateOf(RecordCountUiState.Loading), moduleData = parseModule(widgetConfig.toString()))
        }
        else -> {
            return ZIotModuleListWidget("","", 0, period = getReportPeriodData(widgetConfig), countState = mutableStateOf(RecordCountUiState.Loading), moduleData = parseModule(widgetConfig.toString()))
        }
    }
}

/** The record count state of a loaded tabular report's or module list's card; null while the table's meta is not loaded. */
fun ZIotTableData.reportCountState(): MutableState<RecordCountUiState>? = when (val report = (data.value as? ZIotTableMetaData.Success)?.data) {
    is ZIotTabularReportWidget -> report.countState
    is ZIotModuleListWidget -> report.countState
    else -> null
}
