/*
 * Turns widget configuration JSON and timeline responses into timeline widget objects and chart
 * data. getTimeLineJsonParser chooses the widget class from the style string and builds its
 * metadata through getTimeLineMetaData, which in turn calls getMinAndMaxValue and
 * getTimeLineMeasureList. The widget's value state starts as Loading. getTimeLineResponseData
 * later turns a response into one BAR_RANGE DataSet per series, plus the overall start and end
 * times, wrapped in TimeLineResponseData.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableStateOf

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.ChartType
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme

import org.json.JSONArray
import org.json.JSONObject

fun getTimeLineJsonParser(
    widgetConfig: JSONObject,
    widgetStyle: String,
    widgetName: String,
    widgetId: String,
    isLive: Boolean,
    isShow: Boolean,
    recordId: String,
    isGlobalPeriod: Boolean = false,
    globalPeriodKey: String = ""
): ZIotTimeLineWidget {
    // Both known styles pass identical arguments and differ only in the class built; any other
    // style gives an EmptyTimeLineWidget that carries just the name and id.
    return when (widgetStyle) {
        "single_timeline" -> SingleTimeLineWidget(
            widgetName, widgetId, recordId,
            getTimeLineMetaData(widgetConfig),
            mutableStateOf<TimeLineValueState>(TimeLineValueState.Loading),
            isLive,
            mutableStateOf(getCardPeriodData(widgetConfig, false)),
            isShow, false, getDialEntityObject(widgetConfig), isGlobalPeriod, widgetStyle, mutableStateOf(false)
        )
        "multiple_timeline" -> MultiPleTimeLineWidget(
            widgetName, widgetId, recordId,
            getTimeLineMetaData(widgetConfig),
            mutableStateOf<TimeLineValueState>(TimeLineValueState.Loading),
            isLive,
            mutableStateOf(getCardPeriodData(widgetConfig, false)),
            isShow, false, getDialEntityObject(widgetConfig), isGlobalPeriod, widgetStyle, mutableStateOf(false)
        )

        else -> EmptyTimeLineWidget(
            widgetName, widgetId
        )
    }
}

fun getTimeLineResponseData(rawResponse: JSONObject): TimeLineResponseData {
    val data = rawResponse.optJSONObject("data")
    // If "data" or "timeline_range" is absent, startTime and endTime stay null and the !! on
    // return throws a NullPointerException.
    val timeLineRange = data?.optJSONObject("timeline_range")
    val startTime = timeLineRange?.optLong("start_time")
    val endTime = timeLineRange?.optLong("end_time")
    val entryList = ArrayList<DataSet>()
    val valArray = data?.optJSONArray("value")
    // The "value" array must be present, or this !! throws before any series is read.
    valArray!!.let {
        for (rowCount in 0 until it.length()) {
            // Collects the entries from every inner array of one series into a single list, so
            // each series yields exactly one DataSet.
            val positionList = ArrayList<Entry>()
            val valObject = it.optJSONObject(rowCount)
            val timeLineName = valObject?.optString("seriesname") ?: ""
            val color = valObject?.optString("color")
            val dataArray = valObject?.optJSONArray("data")
            // A series' "data" is an array of groups, and each group is an array of rows shaped
            // like [state, [start, end]]; for example ["on", [100, 250]] becomes Entry("on", [100,
            // 250]).
            dataArray!!.let { data ->
                for (lastRowCount in 0 until data.length()) {
                    data.optJSONArray(lastRowCount)!!.let { lastRowArray ->
                        for (row in 0 until lastRowArray.length()) {
                            val singleArray = lastRowArray.optJSONArray(row)
                            val state = singleArray?.optString(0)
                            val coords = singleArray?.optJSONArray(1)
                            val stateStart = coords?.optLong(0)
                            val stateEnd = coords?.optLong(1)
                            // Each entry is the state label followed by its [start, end] range
                            val entry = Entry(
                                state, arrayOf(stateStart, stateEnd)
                            )
                            positionList.add(entry)
                        }
                    }
                }
                // The DataSet is named after "seriesname", or "" when the series object is null,
                // and is drawn as ranged bars.
                val seriesDataSet = DataSet(positionList, timeLineName, ChartType.BAR_RANGE)
                val gradientColorsList: MutableList<Color> = mutableListOf<Color>()
                gradientColorsList.add(Colors.getLightblue())
                val colorInvoice = getpickerTheme(color!!)
                // The series colour is built from the hash code of whatever getpickerTheme returns
                // for the series' "color" string.
                seriesDataSet.color = Colors.rgb(colorInvoice.hashCode())
                entryList.add(seriesDataSet)
            }
        }
    }
    return TimeLineResponseData(startTime!!, endTime!!, entryList)
}

/**
 * Gathers the min and max constants, the measures, the period data, the "allow_range_values" flag
 * and the "timeline_grouping_type" string into one attribute object.
 */
fun getTimeLineMetaData(widgetConfig: JSONObject): ZIotTimeLineAttribute {
    val minVal = getMinAndMaxValue(widgetConfig, "min_value")
    val maxVal = getMinAndMaxValue(widgetConfig, "max_value")
    val timeLineMeasureList = getTimeLineMeasureList(widgetConfig)
    val cardPeriodData = getCardPeriodData(widgetConfig, false)
    val rangeValue = widgetConfig.optBoolean("allow_range_values")
    val measureType = widgetConfig.optString("timeline_grouping_type")
    return ZIotTimeLineAttribute(
        minVal, maxVal, timeLineMeasureList, cardPeriodData, rangeValue, measureType
    )
}

/**
 * Reads widgetConfig[valueKey].value.const_value and substitutes empty objects for missing levels,
 * so an absent path yields "" instead of null.
 */
fun getMinAndMaxValue(widgetConfig: JSONObject, valueKey: String): String {
    return (widgetConfig.optJSONObject(valueKey) ?: JSONObject())
        .optJSONObject("value").let { it ?: JSONObject() }.optString("const_value").orEmpty()
}

fun getTimeLineMeasureList(widgetConfig: JSONObject): ArrayList<ZIotTimeLineMeasureData> {
    val timeLineMeasureList = ArrayList<ZIotTimeLineMeasureData>()
    val measureArray: JSONArray? = widgetConfig.optJSONArray("measures")
    measureArray?.let {
        val measureArrayLen = measureArray.length()
        for (value in 0 until measureArrayLen) {
            val rowObject = it.optJSONObject(value)
            val id = rowObject?.optString("measure_data_id")
            // "measure_data_id" becomes the entry's id, and the JSON "id" becomes its measure id.
            val measure_id = rowObject?.optString("id")
            val unit = rowObject?.optString("unit")
            val name = rowObject?.optString("name")
            val icon = rowObject?.optString("icon")
            val typeGrp = rowObject?.optString("data_type_group").orEmpty()
            // An icon such as "arrow-up" becomes "@drawable/arrow_up"; getIdentifier returns 0
            // when no drawable has that name, which triggers the default icon.
            val imageDrawable: String = "@drawable/${icon?.replace("-", "_")}"
            var resourceId: Int = IOTDelegate.applicationContext().resources.getIdentifier(
                imageDrawable, null, IOTDelegate.applicationContext().packageName
            )
            if (resourceId == 0) {
                resourceId = R.drawable.dp_default_numeric
            }
            // The first field is always 0, and missing strings are stored as "".
            timeLineMeasureList.add(
                ZIotTimeLineMeasureData(
                    0, id ?: "",
                    unit ?: "", name ?: "", resourceId,
                    measure_id ?: "",
                    rowObject?.optString("type").orEmpty(), typeGrp
                )
            )
        }
    }
    return timeLineMeasureList
}
