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

fun pieAndDonutValueEntryMethod(widgetResponse: JSONObject, measureList: ArrayList<ZIotChartAxisData>): PieAndDonutValueEntry {

    val data: JSONObject? = widgetResponse.optJSONObject("data")
    var valueArray: JSONArray? = data?.optJSONArray("value")
    var total = 0.0

    // Sums the second element of every row in data[0] across all series. A missing or non-numeric
    // value reads as NaN and makes the whole total NaN.
    valueArray?.let { value ->
        for (i in 0 until value.length()) {
            val dataArray = value.optJSONObject(i).optJSONArray("data")
            val dataObjectArray = dataArray?.optJSONArray(0)
            dataObjectArray?.let { data ->
                for (i in 0 until data.length()) {
                    val y = data.optJSONArray(i).optDouble(1)
                    data.optJSONArray(i).optString(0)
                    total += y
                }
            }

        }
    }
    // Throws IndexOutOfBoundsException when measureList is empty.
    val label = measureList[0].dataPointName
    val unit = measureList[0].yAxisUnit
    // Android resource names cannot contain '-', so the icon name is converted to '_' before
    // lookup.
    val icon = "@drawable/"+measureList[0].icon.replace("-","_")

    var imageResources = IOTDelegate.applicationContext().resources.getIdentifier(icon, null, IOTDelegate.applicationContext().packageName)
    // getIdentifier returns 0 when no resource matches, so the default numeric icon is used
    // instead.
    if (imageResources == 0){
        imageResources = R.drawable.dp_default_numeric
    }
    if (java.lang.String.valueOf(total).substringAfter(".")== "00"){
        return PieAndDonutValueEntry(getValueFormatDataString(number = formatDoubleValue(itemValue =
                ReportHelperFunctions.getToDouble(total)
                        ), type = "Numeric"), label = label, iconRes = imageResources, unit = unit)

    }else{
        return PieAndDonutValueEntry(getValueFormatDataString(number = formatDoubleValue(itemValue =
                ReportHelperFunctions.getToDouble(total)
                        ), type = "Numeric"), label = label, iconRes = imageResources, unit = unit
        )
    }
}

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
            val value2 = value.optJSONObject(i).optString("seriesname")
            var entryList = ArrayList<Entry>()
            val dataArray = value.optJSONObject(i).optJSONArray("data")
            val data = dataArray?.optJSONArray(0)
            Log.e("value", data?.length().toString())

            // Throws NullPointerException if a series has no data[0] array.
            for (i in 0 until data!!.length()) {
                val y = data.optJSONArray(i).optDouble(1)
                val value2 = data.optJSONArray(i)?.optString(0)
                // Each row is [label, y], and each series becomes one DataSet named by its
                // seriesname.
                entryList.add(Entry(value2, y))

            }

            val dataSet = getModulePropertyDataSet(entryList, value2!!).apply {
                setColors(ActivityHelper.getChartColorsCore())
            }
            dataSetList.add(dataSet)
        }
    }

    // Runs after all datasets are built so every one gets black labels.
    ActivityHelper.setLabelColors(dataSetList, Color.BLACK)

    return dataSetList
}

fun getDialWidgetIdleDataEntryList(targetValue: String): ArrayList<ArrayList<Entry>> {

    val entryLists: ArrayList<ArrayList<Entry>> = ArrayList()
    val yValues: ArrayList<Entry> = ArrayList()
    val entry = Entry("", 0.0)
    // An empty target adds no second value. A non-numeric target throws NumberFormatException.
    if (targetValue.isNotEmpty()) {
        entry.values.add(targetValue.toDouble())
    }
    yValues.add(entry);
    entryLists.add(yValues)
    return entryLists


}

@Throws(JSONException::class)
fun getDialWidgetDataEntryList(
    widgetResponse: JSONObject,
    targetValue: String,
): DialDataState {
    val data: JSONObject? = widgetResponse.optJSONObject("data")
    val valueArray: JSONArray? = data?.optJSONArray("value")

    val arrayOfArrayList: ArrayList<ArrayList<Entry>> = ArrayList()
    var dialDataState = DialDataState(entryList = arrayOfArrayList, isLive = false)
    if (valueArray != null) {
        valueArray.optJSONObject(0)?.getJSONArray("data")?.let { value ->
            for (i in 0 until value.length()) {
                val dataEntryList: ArrayList<Entry> = ArrayList()

                val dataSet = value.optJSONArray(i)?.optJSONArray(0)

                val entry = Entry(dataSet?.optString(0) ?: "", dataSet?.optString(1) ?: 0.0)
                if (targetValue.isNotEmpty()) {
                    entry.values.add(targetValue.toDouble())
                }
                dataEntryList.add(entry)
                arrayOfArrayList.add(dataEntryList)
                dialDataState = DialDataState(arrayOfArrayList, true)

            }
        }
        // An empty data array returns an empty list with isLive false, not the placeholder entry
        // below.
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

@Throws(JSONException::class)
fun getMultiCircleWidgetDataValue(widgetResponse: JSONObject, measureData: List<ZIotCircularDialData>,isLive: Boolean): Map<String, String> {
    val valueArray: JSONArray? = widgetResponse.optJSONObject("data")?.optJSONArray("value")
    val valueType = mutableMapOf<String, String>()
    // Position matters here: the dial at index i reads its value from valueArray[i], at
    // data[0][0][1].
    measureData.forEachIndexed { index, zIotCircularDialData ->
        val validData = valueArray?.optJSONArray(index)?.optJSONObject(0)?.getJSONArray(
            "data")
        // optString yields the literal text "null" for a JSON null, so it is mapped to "" like a
        // missing value.
        val circularValue = validData?.optJSONArray(0)?.optJSONArray(0)?.optString(1) ?: ""
        // Keys must match getIdleStateEntryValue: use id when live and dataPointId otherwise.
        if (isLive) {
            valueType.put(zIotCircularDialData.id, circularValue.takeIf { it != "null" } ?: "")
        }else {
            valueType.put(zIotCircularDialData.dataPointId, circularValue.takeIf { it != "null" } ?: "")
        }
    }
    return valueType
}

fun getMultiCircleWidgetMaxValue(measureDataLength: List<ZIotCircularDialData>) : ArrayList<Any> {
    val maxValue = arrayListOf<Any>()
    measureDataLength.forEachIndexed { index, zIotCircularDialData ->
        maxValue.add(zIotCircularDialData.maxValue )
    }
    return maxValue
}

@Throws(JSONException::class)
fun getDialDataEntryList(
    widgetResponse: JSONObject,
    targetValue: String,
    levelMarker: List<Double>
): DialDataState {
    val data: JSONObject? = widgetResponse.optJSONObject("data")
    val arrayOfArrayList = ArrayList<ArrayList<Entry>>()
    var result = DialDataState(entryList = arrayOfArrayList, isLive = false)

    val valueArray: JSONArray? = data?.optJSONArray("value")
    if (valueArray == null) {
        val yValues: ArrayList<Entry> = ArrayList()
        val entry = Entry("", 0.0)
        // Entry values are ordered: the y value, then the level markers, then the optional target.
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
                val entry =
                    Entry(dataSet?.optString(0) ?: "", dataSet?.optDouble(1) ?: 0.0)
                entry.values.add(levelMarker)
                if (targetValue.isNotEmpty()) {
                    entry.values.add(targetValue.toDouble())
                }
                dataEntryList.add(entry)
                arrayOfArrayList.add(dataEntryList)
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

@Throws(JSONException::class)
fun getDialColorData(widgetResponse: JSONObject, colorCondition: ColorCondition): Int {

    val data: JSONObject? = widgetResponse.optJSONObject("data")
    var result: Int = 0
    val valueArray: JSONArray? = data?.optJSONArray("value")
    if (valueArray != null && valueArray.length() > 0) {
        // getJSONArray throws JSONException when the first series has no "data" key, which is why
        // the function is declared @Throws.
        valueArray.optJSONObject(0)?.getJSONArray("data")?.let { value ->
            for (i in 0 until value.length()) {
                val dataSet = value.optJSONArray(i)?.optJSONArray(0)
                result = getPerspectiveColor(
                    value = dataSet?.optString(1)!!.toDouble(),
                    colorCondition = colorCondition
                )
            }


        }
    }
    return result
}


/**
 * Picks the colour of the first band whose marker is strictly above the value, so a value equal to
 * a marker falls into the next band. With markers [10, 20, 30] and colours [a, b, c], 15 gives b,
 * 30 gives c and 35 also gives c. Both lists must be in ascending marker order.
 */
fun getPerspectiveColor(value: Double, colorCondition: ColorCondition): Int {
    val levelMarker = colorCondition.levelMarker
    val colorList = colorCondition.colorList

    // Empty lists pass this check, but colorList.last() then throws NoSuchElementException.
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

fun getHeatMapWidgetData(
    widgetName: String,
    widgetConfig: JSONObject,
    widgetId: String,
    recordId: String
): HeatMapContract.ZIotHeatMapChartWidget {
    return HeatMapContract.ZIotHeatMapChartWidget(
        widgetName = widgetName,
        xAxisLabel = getXAxisLabel(widgetConfig),
        widgetId = widgetId,
        recordId = recordId,
        yAxisChartData = getYAxisChartData(widgetConfig),
        getHeatMapChartData = ZIotChartValueState.Loading,
        getPeriodData = getYAxisMapPeriodData(widgetConfig, false),
        colorSettings = HeatmapColorSettings(
            startValue = getHeatMapColorMinMaxValue(widgetConfig, "start_val"),
            endValue = getHeatMapColorMinMaxValue(widgetConfig, "end_val"),
            infoPosition = getHeatMapColorType(widgetConfig),
            percentageStops = getHeatMapColorStops(widgetConfig),
            gradient = getHeatMapColorString(widgetConfig)
        ),
        entityObject = getEntityObject(widgetConfig),
        groupType = getGroupType(widgetConfig),
        false,
        true,
        chartColorList = getChartColorList(getYAxisChartData(widgetConfig)),
        false,
        "simple_heat_map",
        periodValue = getYAxisMapPeriodData(widgetConfig, false).key,
        periodLabel = getYAxisMapPeriodData(widgetConfig, false).label,
        isCustomPeriod = getYAxisMapPeriodData(widgetConfig, false).custom_range.isNotEmpty(),
        customPeriod = getYAxisMapPeriodData(widgetConfig, false).custom_range,
        filterMap = emptyMap(),
    )
}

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

    // Series datasets and raw entry lists are both read from the same response for the heat map.
    return ZIotChartValueState.Success(
        ChartDataMap(
            dataSet = getSeriesWidgetDataValue,
            entryList = getSeriesWidgetEntryListValue
        ),
        kpiBannerList = getWidgetKpiBannerData(jsonObjected),
    )
}
