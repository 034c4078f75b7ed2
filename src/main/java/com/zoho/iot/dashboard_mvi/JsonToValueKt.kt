/*
 * Turns widget JSON responses and widget configuration objects into the chart entries, data sets,
 * colour values and command-widget models the dashboard renders. Most readers follow the same path
 * through a response: "data", then the "value" array, then each element's "data" array, whose
 * first inner array holds [label, value] rows. Dial readers wrap each row in its own list and
 * return a DialDataState that reports success only when at least one row was read; otherwise a
 * single zero-valued placeholder is returned. The command-widget builder reads the first entity
 * and the first measure's "command_info", finds an icon drawable by name with a default fallback,
 * then picks the widget class from the style string. The functions keep no state of their own; the
 * icon lookups go through the application context.
 */
package com.zoho.iot.dashboard_mvi

import android.graphics.Color
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.viz.ChartType
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dashboard_mvi.chartlist.formatDoubleValue
import com.zoho.iot.dashboard_mvi.chartutils.getModulePropertyDataSet
import com.zoho.iot.dashboard_mvi.chartutils.HeatmapColorSettings
import com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails.HeatMapContract
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import com.zoho.iot.dashboard_mvi.zohocommand.CommandDataResponse
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.Timeout
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * Sums the second column of every row in the first data block of each series into one total, then
 * formats it as a numeric string and pairs it with the first measure's label, unit and icon.
 * Example: value = [{data:[[["a",2],["b",3.5]]]}, {data:[[["c",1]]]}] gives a total of 6.5.
 * measureList must hold at least one element, or the index-0 reads below throw.
 */
fun pieAndDonutValueEntryMethod(widgetResponse: JSONObject, measureList: ArrayList<ZIotChartAxisData>): PieAndDonutValueEntry {

    val data: JSONObject? = widgetResponse.optJSONObject("data")
    var valueArray: JSONArray? = data?.optJSONArray("value")
    var total = 0.0

    valueArray?.let { value ->
        for (i in 0 until value.length()) {
            // Only the first inner array of a series' "data" is read; any later blocks in the same
            // series are ignored.
            val dataArray = value.optJSONObject(i).optJSONArray("data")
            val dataObjectArray = dataArray?.optJSONArray(0)
            dataObjectArray?.let { data ->
                for (i in 0 until data.length()) {
                    // optDouble returns NaN when the column is missing or not numeric, and a
                    // single NaN makes the whole total NaN.
                    val y = data.optJSONArray(i).optDouble(1)
                    data.optJSONArray(i).optString(0)
                    total += y
                }
            }

        }
    }
    val label = measureList[0].dataPointName
    val unit = measureList[0].yAxisUnit
    // Configured icon names use hyphens, which Android resource names cannot contain, so they
    // become underscores; the "@drawable/" prefix lets getIdentifier resolve the name with a null
    // type. Example: "battery-full" becomes "@drawable/battery_full".
    val icon = "@drawable/"+measureList[0].icon.replace("-","_")

    // getIdentifier returns 0 when no drawable has that name, which the next check replaces with
    // the default numeric icon.
    var imageResources = IOTDelegate.applicationContext().resources.getIdentifier(icon, null, IOTDelegate.applicationContext().packageName)
    if (imageResources == 0){
        imageResources = R.drawable.dp_default_numeric
    }
    if (java.lang.String.valueOf(total).substringAfter(".")== "00"){
        return PieAndDonutValueEntry(getValueFormatDataString(value = formatDoubleValue(value =
                ReportHelperFunctions.getToDouble(total)
                        ), dataType = "Numeric"), label = label, icon = imageResources, unit = unit)

    }else{
        return PieAndDonutValueEntry(getValueFormatDataString(value = formatDoubleValue(value =
                ReportHelperFunctions.getToDouble(total)
                        ), dataType = "Numeric"), label = label, icon = imageResources, unit = unit
        )
    }
}

/**
 * Builds one DataSet per series, named from "seriesname", whose entries are (label, value) pairs
 * taken from the rows of that series' first data block. Series order in the response is kept in
 * the returned list.
 */
fun getModulePropertiesWidgetDataValue(
    widgetResponse: JSONObject,
    measureList: ArrayList<ZIotChartAxisData>, type: ChartType,
    chartType: String
): ArrayList<DataSet> {
    val dataSetList = ArrayList<DataSet>()
    val data: JSONObject? = widgetResponse.optJSONObject("data")
    val valueArray: JSONArray? = data?.optJSONArray("value")
    valueArray?.let { value ->
        for (i in 0 until value.length()) {
            val seriesName = value.optJSONObject(i).optString("seriesname")
            var entryList = ArrayList<Entry>()
            val dataArray = value.optJSONObject(i).optJSONArray("data")
            val data = dataArray?.optJSONArray(0)
            Log.e("value", data?.length().toString())

            // Every series must carry a first data block; when it does not, the non-null assertion
            // throws and no data sets are returned.
            for (i in 0 until data!!.length()) {
                val y = data.optJSONArray(i).optDouble(1)
                // The label comes from the row's first column and the value from its second, so a
                // row ["10:00", 42] becomes Entry("10:00", 42.0).
                val rowLabel = data.optJSONArray(i)?.optString(0)
                entryList.add(Entry(rowLabel, y))

            }

            // The palette is applied inside apply so each set is fully coloured before it joins
            // the list.
            val dataSet = getModulePropertyDataSet(entryList, seriesName!!).apply {
                setColors(ActivityHelper.chartColorsCore)
            }
            dataSetList.add(dataSet)
        }
    }

    // Label colours are set once, after all sets exist, across the whole list.
    ActivityHelper.setLabelColors(dataSetList, Color.BLACK)

    return dataSetList
}

fun getDialWidgetIdleDataEntryList(targetValue: String): ArrayList<ArrayList<Entry>> {

    val entryLists: ArrayList<ArrayList<Entry>> = ArrayList()
    val yValues: ArrayList<Entry> = ArrayList()
    val entry = Entry("", 0.0)
    if (targetValue.isNotEmpty()) {
        entry.values.add(targetValue.toDouble())
    }
    yValues.add(entry);
    entryLists.add(yValues)
    return entryLists


}

/**
 * Reads the rows of the first value element's "data" array, putting each row's label and value
 * into its own single-entry list, with the target appended when set. An empty value array, or one
 * whose first element is not an object, returns an empty list with isSuccess false. A first
 * element without a "data" key makes getJSONArray throw JSONException.
 */
@Throws(JSONException::class)
fun getDialWidgetDataEntryList(
    widgetResponse: JSONObject,
    targetValue: String,
): DialDataState {
    val data: JSONObject? = widgetResponse.optJSONObject("data")
    val valueArray: JSONArray? = data?.optJSONArray("value")

    val arrayOfArrayList: ArrayList<ArrayList<Entry>> = ArrayList()
    var dialDataState = DialDataState(entryList = arrayOfArrayList, isSuccess = false)
    if (valueArray != null) {
        valueArray.optJSONObject(0)?.getJSONArray("data")?.let { value ->
            for (i in 0 until value.length()) {
                val dataEntryList: ArrayList<Entry> = ArrayList()

                val dataSet = value.optJSONArray(i)?.optJSONArray(0)

                // The value column is passed as a string here, while getDialDataEntryList passes a
                // double. The 0.0 fallback applies only when the row's inner array is absent; a
                // missing column yields "".
                val entry = Entry(dataSet?.optString(0) ?: "", dataSet?.optString(1) ?: 0.0)
                if (targetValue.isNotEmpty()) {
                    entry.values.add(targetValue.toDouble())
                }
                dataEntryList.add(entry)
                // Each row gets its own list, so three rows produce three lists of one entry each.
                arrayOfArrayList.add(dataEntryList)
                // The state is rebuilt on every row around the same shared list, so after the loop
                // it holds every row and reports success.
                dialDataState = DialDataState(arrayOfArrayList, true)

            }
        }
        // Returning here means the placeholder below is built only when the response has no value
        // array at all.
        return dialDataState
    }

    // No value array: fall back to a single empty entry
    val yValues: ArrayList<Entry> = ArrayList()
    val entry = Entry("", 0.0)
    if (targetValue.isNotEmpty()) {
        entry.values.add(targetValue.toDouble())
    }
    yValues.add(entry)
    arrayOfArrayList.add(yValues)
    return DialDataState(arrayOfArrayList, false)
}

/**
 * Maps every dial to an empty value, keyed by id in live mode and by dataPointId otherwise. Dials
 * sharing a key collapse into one map entry.
 */
fun getIdleStateEntryValue(measureData: List<ZIotCircularDialData>,isLive: Boolean): Map<String, String> {
    val valueType = mutableMapOf<String, String>()
    measureData.forEachIndexed { index, zIotCircularDialData ->
        if (isLive) {
            valueType.put(zIotCircularDialData.id, "")
        }else {
            valueType.put(zIotCircularDialData.dataPointId, "")
        }
    }
    return valueType
}

/**
 * Pairs response elements with dials by position: element i of the value array answers
 * measureData[i], and the value is read from value[i][0].data[0][0][1]. Example: value =
 * [[{"data":[[["t",21.5]]]}]] maps the first dial to "21.5". A missing element gives "", and an
 * element that exists but lacks "data" makes getJSONArray throw.
 */
@Throws(JSONException::class)
fun getMultiCircleWidgetDataValue(widgetResponse: JSONObject, measureData: List<ZIotCircularDialData>,isLive: Boolean): Map<String, String> {
    val valueArray: JSONArray? = widgetResponse.optJSONObject("data")?.optJSONArray("value")
    val valueType = mutableMapOf<String, String>()
    measureData.forEachIndexed { index, zIotCircularDialData ->
        val validData = valueArray?.optJSONArray(index)?.optJSONObject(0)?.getJSONArray(
            "data")
        val circularValue = validData?.optJSONArray(0)?.optJSONArray(0)?.optString(1) ?: ""
        if (isLive) {
            // org.json's optString turns a JSON null into the text "null", so that text is mapped
            // to "" just like a missing value.
            valueType.put(zIotCircularDialData.id, circularValue.takeIf { it != "null" } ?: "")
        }else {
            valueType.put(zIotCircularDialData.dataPointId, circularValue.takeIf { it != "null" } ?: "")
        }
    }
    return valueType
}

/**
 * Collects each dial's maxValue in list order, so index i of the result lines up with
 * measureData[i].
 */
fun getMultiCircleWidgetMaxValue(measureDataLength: List<ZIotCircularDialData>) : ArrayList<Any> {
    val maxValue = arrayListOf<Any>()
    measureDataLength.forEachIndexed { index, zIotCircularDialData ->
        maxValue.add(zIotCircularDialData.maxValue )
    }
    return maxValue
}

/**
 * Works like getDialWidgetDataEntryList, but every entry also carries the levelMarker list ahead
 * of the optional target, and the value column is read as a double. There are three outcomes: no
 * value array or an empty one gives one placeholder with isSuccess false, and a non-empty array
 * gives one list per row. It reports success once at least one row is read.
 */
@Throws(JSONException::class)
fun getDialDataEntryList(
    widgetResponse: JSONObject,
    targetValue: String,
    levelMarker: List<Double>
): DialDataState {
    val data: JSONObject? = widgetResponse.optJSONObject("data")
    val arrayOfArrayList = ArrayList<ArrayList<Entry>>()
    var result = DialDataState(entryList = arrayOfArrayList, isSuccess = false)

    val valueArray: JSONArray? = data?.optJSONArray("value")
    if (valueArray == null) {
        val yValues: ArrayList<Entry> = ArrayList()
        val entry = Entry("", 0.0)
        // The level markers are added before the target; consumers that read the entry's values by
        // position depend on that order.
        entry.values.add(levelMarker)
        if (targetValue.isNotEmpty()) {
            entry.values.add(targetValue.toDouble())
        }
        yValues.add(entry);
        arrayOfArrayList.add(yValues)

        return DialDataState(arrayOfArrayList, false)
    }

    if (valueArray.length() > 0) {
        valueArray.optJSONObject(0)?.getJSONArray("data")?.let { value ->
            for (i in 0 until value.length()) {
                val dataEntryList: ArrayList<Entry> = ArrayList()
                val dataSet = value.optJSONArray(i)?.optJSONArray(0)
                // optDouble gives NaN for a non-numeric value column; the 0.0 fallback covers only
                // a missing row.
                val entry =
                    Entry(dataSet?.optString(0) ?: "", dataSet?.optDouble(1) ?: 0.0)
                entry.values.add(levelMarker)
                if (targetValue.isNotEmpty()) {
                    entry.values.add(targetValue.toDouble())
                }
                dataEntryList.add(entry)
                arrayOfArrayList.add(dataEntryList)
                // The state is rebuilt each time around the same shared list; if the first
                // element's "data" is empty, the initial unsuccessful state with an empty list is
                // returned.
                result = DialDataState(arrayOfArrayList, true)
            }

        }
    } else {
        val yValues: ArrayList<Entry> = ArrayList()
        val entry = Entry("", 0.0)
        entry.values.add(levelMarker)
        if (targetValue.isNotEmpty()) {
            entry.values.add(targetValue.toDouble())
        }
        yValues.add(entry);
        arrayOfArrayList.add(yValues)
        result = DialDataState(arrayOfArrayList, false)
    }

    return result
}

/**
 * Colours the dial by its reading: each row's value goes through getPerspectiveColor, and a later
 * row overwrites an earlier one, so the last row decides. It returns 0 when there is no value
 * array or no rows. A value that does not parse as a number is coloured as 0.0.
 */
@Throws(JSONException::class)
fun getDialColorData(widgetResponse: JSONObject, colorCondition: ColorCondition): Int {

    val data: JSONObject? = widgetResponse.optJSONObject("data")
    var result: Int = 0
    val valueArray: JSONArray? = data?.optJSONArray("value")
    if (valueArray != null && valueArray.length() > 0) {
        valueArray.optJSONObject(0)?.getJSONArray("data")?.let { value ->
            for (i in 0 until value.length()) {
                val dataSet = value.optJSONArray(i)?.optJSONArray(0)
                result = getPerspectiveColor(
                    value = dataSet?.optString(1)?.toDoubleOrNull() ?: 0.0,
                    colorCondition = colorCondition
                )
            }


        }
    }
    return result
}


/**
 * Treats each level marker as an upper bound and returns the colour paired with the first marker
 * greater than the value. Example: markers [30, 70, 100] with colours [green, yellow, red] give
 * green for 25, yellow for exactly 30, and red for 150. A size mismatch throws
 * IllegalArgumentException; two empty lists pass that check, and then last() throws
 * NoSuchElementException.
 */
fun getPerspectiveColor(value: Double, colorCondition: ColorCondition): Int {
    val levelMarker = colorCondition.levelMarker
    val colorList = colorCondition.colorList

    require(levelMarker.size == colorList.size) {
        "colorList size must match levelMarker size."
    }

    for (i in levelMarker.indices) {
        if (value < levelMarker[i]) {
            return colorList[i]
        }
    }

    // If value is greater than or equal to last marker
    return colorList.last()
}

/**
 * Builds a heat-map widget in the Loading state, with axis, measure, period, entity, grouping and
 * colour-scale settings all parsed from the same configuration object. The selected period fields
 * and the custom-range flag all come from the same period lookup, so they stay consistent with
 * period.
 */
fun getHeatMapWidgetData(
    widgetName: String,
    widgetConfig: JSONObject,
    widgetId: String,
    recordId: String
): HeatMapContract.ZIotHeatMapChartWidget {
    return HeatMapContract.ZIotHeatMapChartWidget(
        name = widgetName,
        xAxis = getXAxisLabel(widgetConfig),
        id = widgetId,
        recordId = recordId,
        chartMeasureData = getYAxisChartData(widgetConfig),
        chartValueState = ZIotChartValueState.Loading,
        period = getYAxisMapPeriodData(widgetConfig, false),
        heatMapColorSetting = HeatmapColorSettings(
            startVal = getHeatMapColorMinMaxValue(widgetConfig, "start_val"),
            endVal = getHeatMapColorMinMaxValue(widgetConfig, "end_val"),
            colorScaling = getHeatMapColorType(widgetConfig),
            colorStops = getHeatMapColorStops(widgetConfig),
            colorStrings = getHeatMapColorString(widgetConfig)
        ),
        entityObject = getEntityObject(widgetConfig),
        groupingType = getGroupType(widgetConfig),
        false,
        true,
        chartColorPalette = getChartColorList(getYAxisChartData(widgetConfig)),
        false,
        "simple_heat_map",
        selectedTimePeriod = getYAxisMapPeriodData(widgetConfig, false).key,
        selectedTimePeriodTitle = getYAxisMapPeriodData(widgetConfig, false).label,
        isCustomPeriod = getYAxisMapPeriodData(widgetConfig, false).custom_range.isNotEmpty(),
        customJson = getYAxisMapPeriodData(widgetConfig, false).custom_range,
        drillDownData = emptyMap(),
    )
}

/**
 * Reads the same response twice, once for the series data sets and once for the entry lists, and
 * always wraps both in a Success state along with the response's KPI banner data.
 */
fun getHeatMapData(
    jsonObjected: JSONObject, yAxisChartData: ArrayList<ZIotChartAxisData>
): ZIotChartValueState {
    val getSeriesWidgetDataValue = getSeriesWidgetDataValue(
        jsonObjected,
        yAxisChartData,
        ChartType.HEAT_MAP,
        "simple_heat_map"
    )
    val getSeriesWidgetEntryListValue = getSeriesWidgetEntryListValue(
        jsonObjected,
        "simple_heat_map"
    )

    return ZIotChartValueState.Success(
        ChartDataMap(
            chartData = getSeriesWidgetDataValue,
            entryList = getSeriesWidgetEntryListValue
        ),
        kpiBannerData = getWidgetKpiBannerData(jsonObjected),
    )
}

// Builds the command widget matching the given widget style from the widget configuration.
fun getCommandWidgetData(
    widgetStyle: String, widgetConfig: JSONObject,
    widgetName: String, widgetId: String, isLive: Boolean,
    isShow: Boolean, recordId: String, isGlobalPeriod: Boolean, selectedOverViewDashboard: String, overViewInstanceObject: JSONObject
): ZIotCommandWidget {
    // Only the first configured entity is used; any further entities are ignored.
    val entitiesConfigArray = widgetConfig.optJSONArray("entities")
    val entities = entitiesConfigArray?.opt(0)
    // On the model dashboard the caller's instance object is used directly. Otherwise the entity
    // is rebuilt from its JSON text and its "instance" object taken, and an entity that is not a
    // JSON object makes the JSONObject constructor throw.
    val commandInstanceObject =
        if (selectedOverViewDashboard == "Model Dashboard") overViewInstanceObject else entities?.let { JSONObject(
            it.toString()
        ) }?.optJSONObject("instance")

    val measuresArray = widgetConfig.optJSONArray("measures")
    val measuresConfig = measuresArray?.optJSONObject(0)
    val commandInfo = measuresConfig?.optJSONObject("command_info")

    val dataType =
        commandInfo?.optJSONObject("input_type")?.optJSONObject("properties")?.optString("data_type")

    // Without an instance no command fields are read, and the missing-configuration widget is
    // returned with an empty style.
    if (commandInstanceObject == null) return CommandMissingConfigurationWidget(
        widgetName,
        widgetId,
        recordId,
        isGlobalPeriod,
        "",
        isShow
    )


    val image = commandInstanceObject.optString("record_image") ?: ""

    // command info
    Log.e("command_info", "--- command_info ${commandInfo}")
    // The "$" is escaped so Kotlin reads the key literally instead of as a string template.
    val isFollowed = commandInfo?.optBoolean("\$followed")
    val commandStatus = commandInfo?.optBoolean("command_status")
    val commandExecutionHistoryPermission = commandInfo?.optBoolean("execution_history_permission")


    val commandId = commandInfo?.optString("id")
    val sourceId = commandInfo?.optJSONObject("source")?.optString("id")
    val gateway = commandInfo?.optJSONObject("gateway")
    val source = commandInfo?.optJSONObject("source")
    val gatewayName = gateway?.optString("name")
    val gatewayId = gateway?.optString("id")
    val iconTheme = commandInfo?.optJSONObject("command_kind")?.optString("icon")
    // Uses the same hyphen-to-underscore and "@drawable/" conversion as the chart icons; a name
    // that does not resolve falls back to the default icon below.
    val iconName = "@drawable/${iconTheme?.replace("-", "_")}"
    // A percent data type always shows "%", overriding any unit object in the command info.
    val unit = if (dataType == "percent") "%" else commandInfo?.optJSONObject("unit")?.optString("name")
    val resid: Int = IOTDelegate.applicationContext().resources.getIdentifier(iconName, null,
        IOTDelegate.applicationContext().getPackageName())

    // Takes the first entry of the formatted modified time; when it is absent this is null, and
    // the widgets receive the text "null" from toString.
    val lastUpdatedAt =
        commandInfo?.optJSONObject("modified_time")?.optJSONArray("formatted")?.get(0)
    val defaultResId =
        if (resid == 0) R.drawable.dp_default_numeric else resid

    // A "timeout" key is deserialised with Gson into a Timeout and wrapped as Data; without the
    // key the widgets receive the Error state.
    val timeOut = if (commandInfo != null && commandInfo.has("timeout")) {
// Extract the "timeout" object from the JSON
        val gson = Gson()
        val timeoutObject = commandInfo?.optJSONObject("timeout")
        val timeout = gson.fromJson(timeoutObject?.toString(), Timeout::class.java)
        TimeoutState.Data(timeout)
    } else {
        TimeoutState.Error
    }

    // Each recognised style builds its own widget class, all starting as Loading and Idle with
    // empty execute ids and values; any other style falls through to the fallback at the end.
    when (widgetStyle) {
        "numeric" -> {

            // Numeric widgets take their input type from the numeric properties, while the detail
            // request parameters use the slider properties, as every style below does.
            return ZIotNumericCommandWidget(
                widgetName,
                defaultResId,
                widgetId, recordId,
                data = ZIotCommandValueState.Loading,
                defaultValue = "",
                timeOut = timeOut,
                gateWayName = gatewayName ?: "",
                gateWayId = gatewayId ?: "",
                executeId = "",
                inputType = getNumericPropertiesValue(commandInfo),
                unit = unit ?: "",
                detailRequestParam = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo), CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                commandExecutionState = CommandExecutionState.Idle,
                modifiedTime = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                gateway = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, previousState = "", isGlobalPeriod = isGlobalPeriod, widgetType = widgetStyle, isShow = isShow, actualValue = "", updatedValue = ""

            )
        }
        "slider" -> {

            // The slider properties must yield a ZIotSliderInputType, or this cast throws
            // ClassCastException; slider styles also receive colour ranges from the command info.
            return ZIotSliderWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                data = ZIotCommandValueState.Loading,
                defaultValue = "",
                timeOut = timeOut,
                gateWayName = gatewayName ?: "",
                gateWayId = gatewayId ?: "",
                inputType = getSliderPropertiesValue(commandInfo) as ZIotSliderInputType,
                executeId = "",
                colorCondition = getColorRanges(commandInfo),
                unit = unit ?: "",
                detailRequestParam = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                commandExecutionState = CommandExecutionState.Idle,

                modifiedTime = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                gateway = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, previousState = "",
                isGlobalPeriod = isGlobalPeriod, widgetType = widgetStyle, isShow = isShow, actualValue = "", updatedValue = ""

            )
        }
        "toggle" -> {

            // Toggle widgets read the toggle properties for input and, like the button and
            // picklist styles, get no colour ranges.
            return ZIotToggleCommandWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                data = ZIotCommandValueState.Loading,
                defaultValue = "",
                timeOut = timeOut,
                gateWayName = gatewayName ?: "",
                gateWayId = gatewayId ?: "",
                inputType = getTogglePropertiesValue(commandInfo),
                executeId = "",
                commandId = commandId ?: "",
                unit = unit ?: "",
                detailRequestParam = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandExecutionState = CommandExecutionState.Idle,
                modifiedTime = lastUpdatedAt.toString(),
                gateway = Gson().fromJson(source.toString(), Source::class.java),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                recordImage = image, previousState = "", isGlobalPeriod = isGlobalPeriod, widgetType = widgetStyle, isShow = isShow, actualValue = "", updatedValue = ""

            )
        }
        "button" -> {

            // Button widgets differ from toggles only in the helper that reads their input type.
            return ZIotButtonCommandWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                defaultValue = "",
                timeOut = timeOut,
                gateWayName = gatewayName ?: "",
                gateWayId = gatewayId ?: "",
                executeId = "",
                inputType = getButtonPropertiesValue(commandInfo),
                unit = unit ?: "",
                detailRequestParam = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                data = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,
                modifiedTime =  lastUpdatedAt.toString(),
                gateway = Gson().fromJson(source.toString(), Source::class.java),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                recordImage = image, previousState = "", isGlobalPeriod = isGlobalPeriod, widgetType = widgetStyle, isShow = isShow, actualValue = "", updatedValue = ""

            )
        }
        "vertical_slider" -> {

            // Vertical sliders use the same cast slider input type and colour ranges as the
            // horizontal slider.
            return ZIotVerticalSliderWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                defaultValue = "",
                timeOut = timeOut,
                gateWayName = gatewayName ?: "",
                gateWayId = gatewayId ?: "",
                executeId =  "",
                colorCondition = getColorRanges(commandInfo),
                inputType = getSliderPropertiesValue(commandInfo) as ZIotSliderInputType,
                unit = unit ?: "",
                detailRequestParam = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                data = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,

                modifiedTime = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                gateway = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, previousState = "", isGlobalPeriod = isGlobalPeriod, widgetType = widgetStyle, isShow = isShow, actualValue = "", updatedValue = ""

            )
        }
        "picklist" -> {

            // Picklist styles map to the spinner widget, with options read by the spinner
            // properties helper.
            return ZIotSpinnerCommandWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                defaultValue = "",
                timeOut = timeOut,
                gateWayName = gatewayName ?: "",
                gateWayId = gatewayId ?: "",
                executeId = "",
                inputType = getSpinnerPropertiesValue(commandInfo),
                unit = unit ?: "",
                detailRequestParam = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                data = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,

                modifiedTime = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                gateway = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, previousState = "", isGlobalPeriod = isGlobalPeriod, widgetType = widgetStyle, isShow = isShow, actualValue = "", updatedValue = ""

            )
        }
        "circular_slider" -> {

            // Circular sliders share the slider input type cast and colour ranges.
            return ZIotCircleSliderWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                defaultValue = "",
                timeOut = timeOut,
                gateWayName = gatewayName ?: "",
                gateWayId = gatewayId ?: "",
                executeId = "",
                colorCondition = getColorRanges(commandInfo),
                inputType = getSliderPropertiesValue(commandInfo) as ZIotSliderInputType,
                unit = unit ?: "",
                detailRequestParam = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                data = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,

                modifiedTime = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                gateway = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, previousState = "", isGlobalPeriod = isGlobalPeriod, widgetType = widgetStyle, isShow = isShow, actualValue = "", updatedValue = ""
            )
        }
        "semi_circular_slider" -> {

            // Semi-circular sliders are built the same way as the circular ones, differing only in
            // the widget class.
            return ZIotSemiCircleSliderWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                defaultValue = "",
                timeOut = timeOut,
                gateWayName = gatewayName ?: "",
                gateWayId = gatewayId ?: "",
                executeId = "",
                colorCondition = getColorRanges(commandInfo),
                inputType = getSliderPropertiesValue(commandInfo) as ZIotSliderInputType,
                unit = unit ?: "",
                detailRequestParam = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                data = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,

                modifiedTime = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                gateway = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, previousState = "", isGlobalPeriod = isGlobalPeriod, widgetType = widgetStyle, isShow = isShow, actualValue = "", updatedValue = ""

            )
        }
    }
    // An unrecognised style gets a fixed message and a fixed id instead of the widget's own name
    // and id, but keeps the style so the unknown value stays visible.
    return CommandMissingConfigurationWidget("Unable to load this widget", "123456789", recordId, isGlobalPeriod, widgetStyle, isShow)
}
