package com.zoho.iot.dashboard_mvi

import android.graphics.Color
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.ChartType
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.chartutils.formatNumber
import com.zoho.iot.dashboard_mvi.chartutils.getDataSet
import com.zoho.iot.dashboard_mvi.chartutils.getPieAndDonutChartDataSet
import com.zoho.iot.dashboard_mvi.zohocommand.CommandDataResponse
import kotlin.math.ceil
import kotlin.random.Random
import org.json.JSONObject
import com.zoho.iot.utils.Log
import org.json.JSONArray
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.chartutils.HeatmapColorSettings
import com.drararex.core.color.Colors
import androidx.compose.runtime.mutableLongStateOf
import org.json.JSONException
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.zohocommand.ToggleOption

/**
 * Builds a CommandDataResponse from data.widget_id, the entry of data.value keyed by commandId,
 * and data.widget_type. A missing data object or key yields empty strings, and the command value
 * becomes text whatever its JSON type, so a numeric 5 becomes "5" and a boolean true becomes
 * "true".
 */
fun getCommandWidgetDataValue(widgetResponse: JSONObject, commandId : String): CommandDataResponse {
    val dataObject = widgetResponse.optJSONObject("data")
    // The value object is looked up by the caller's command id, so one response can hold values
    // for several commands and only the requested one is returned.
    val value = dataObject?.optJSONObject("value")
    return CommandDataResponse(
        dataObject?.optString("widget_id") ?: "",
        (value?.opt(commandId) ?: "").toString(),
        dataObject?.optString("widget_type") ?: ""
    )
}


/**
 * Chooses a parser by chartType: single_axis, simple_heat_map and simple_sankey each build their
 * lists and return from inside their branch, so only the remaining chart types reach the final
 * setLabelColors call. In the default path every series of data.value becomes one DataSet, pie and
 * pie_donut through getPieAndDonutChartDataSet and all others through getDataSet with the caller's
 * ChartType. measureList is indexed by series position in single_axis and at 0 in the default
 * non-pie path, so it must hold those indices or the call throws IndexOutOfBoundsException.
 */
fun getSeriesWidgetDataValue(
    widgetResponse: JSONObject,
    measureList: ArrayList<ZIotChartAxisData>,
    type: ChartType,
    chartType: String
): ArrayList<DataSet> {
    val dataSetList = arrayListOf<DataSet>()

    when(chartType){
        "single_axis" -> {
            val dataObject = widgetResponse.optJSONObject("data")
            // In single-axis mode each element of data.value is one series carrying seriesname,
            // measure_data_id and its rows.
            val value = dataObject?.optJSONArray("value")
            val labels = dataObject?.optJSONArray("categories")
            if (value != null) {
                // Each series becomes its own entry list, so an empty series still produces a data
                // set with no entries.
                for (i in 0 until value.length()) {
                    val entryList = arrayListOf<Entry>()
                    val seriesName = value.optJSONObject(i).optString("seriesname")

                    val data = value.optJSONObject(i).optJSONArray("data")
                    // Only the first inner array of data is read; any further inner arrays are
                    // ignored.
                    val array = data?.optJSONArray(0)
                    val measure_data_id = value.optJSONObject(i).optString("measure_data_id") ?: ""

                    if (array != null) {
                        for (j in 0 until array.length()) {
                            // Each row is [label, y]; optDouble gives NaN when the second cell is
                            // absent or not numeric, and that NaN flows into the entry and its
                            // formatted label.
                            val yVal = array.optJSONArray(j).optDouble(1)
                            val label = array.optJSONArray(j).optString(0)
                            val entry = Entry(label, yVal)
                            entry.label = formatNumber(yVal)
                            entryList.add(entry)
                        }
                    }

                    // The series position decides its chart type and Y axis column
                    when(i){
                        0->{
                            // Series 0 is a bar when more than one measure is configured and a
                            // line when it is the only measure, so a single-measure widget shows
                            // one line while a two-measure widget shows a bar plus a line.
                            if(measureList.size > 1){
                                // measureList[i] needs one entry per series; a response with more
                                // series than measures throws IndexOutOfBoundsException here or in
                                // the later branches.
                                val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                    ,ChartType.BAR,"vertical_bar",measureList = measureList,measureDataId = measure_data_id)
                                // The first series takes column index [0,0] whether or not the
                                // single-Y-axis setting is on.
                                dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(0,0)
                                dataSetList.add(dataSet)
                            }else{
                                val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                    ,ChartType.LINE,"line",measureList = measureList,measureDataId = measure_data_id)
                                dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(0,0)
                                dataSetList.add(dataSet)
                            }
                        }
                        // Series 1 is a line; with separate axes it is tied to column index [1,0],
                        // while a single Y axis keeps it on [0,0].
                        1->{
                            val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                ,ChartType.LINE,"line",measureList = measureList,measureDataId = measure_data_id)
                            dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(1,0)
                            dataSetList.add(dataSet)
                        }
                        // Series 2 is an area on column index [2,0], unless the single-Y-axis
                        // setting puts it on [0,0].
                        2->{
                            val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                ,ChartType.AREA,"area",measureList = measureList,measureDataId = measure_data_id)
                            dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(2,0)
                            dataSetList.add(dataSet)
                        }
                        else->{
                            // Series 3 and later are areas sharing column index [2,0] with series
                            // 2, or [0,0] under a single Y axis; a fifth series at i = 4 also gets
                            // [2,0].
                            val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                ,ChartType.AREA,"area",measureList = measureList,measureDataId = measure_data_id)
                            dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(2,0)
                            dataSetList.add(dataSet)
                        }
                    }
                }

            }
            // Returns before setLabelColors, so single-axis data sets keep the label colours they
            // were created with.
            return dataSetList
        }

        "simple_heat_map" ->{
            // Heat-map rows come from data.value[0].data[0], each [x, y, value], while
            // series_keys[0] and slice_key[0] run parallel to the rows by index.
            val value = widgetResponse.optJSONObject("data")?.optJSONArray("value")
            val data = value?.optJSONObject(0)?.optJSONArray("data")
            val seriesKeys = value?.optJSONObject(0)?.optJSONArray("series_keys")?.optJSONArray(0)
            val sliceKeys = value?.optJSONObject(0)?.optJSONArray("slice_key")?.optJSONArray(0)

            // A missing path falls back to an empty array, so the result then holds one heat-map
            // DataSet with no entries rather than none.
            val heatMapRows = data?.optJSONArray(0) ?: JSONArray()
            val entryList = ArrayList<com.drararex.core.data.Entry>()

            for (i in 0 until heatMapRows.length()) {
                // getJSONArray and getString throw JSONException when a row is not an array or
                // lacks its x or y cell, and nothing here catches it.
                val array = heatMapRows.getJSONArray(i)

                // A value that is not a JSON number, such as JSON null or quoted text, becomes
                // -1.0; a row ["a", "b", 7] gives 7.0.
                val yVal = (array.get(2) as? Number)?.toDouble() ?: -1.0

                // Keys shorter than the row list give empty strings for the remaining rows instead
                // of failing; with 3 rows and 2 series keys, row 2 gets "".
                val label = if (seriesKeys != null && i < seriesKeys.length()) {
                    seriesKeys.optString(i)
                } else {
                    ""
                }

                val sliceKey = if (sliceKeys != null && i < sliceKeys.length()) {
                    sliceKeys.optString(i)
                } else {
                    ""
                }

                // The entry keeps both axis keys as text, the cell value, and the matching series
                // and slice keys.
                val entry = com.drararex.core.data.Entry(
                    array.getString(0),
                    array.getString(1),
                    yVal,
                    label,
                    sliceKey
                )

                entryList.add(entry)
            }
            // All rows go into a single data set with an empty label, and value drawing is
            // switched on for it.
            val heatDataSet = DataSet(entryList,"",ChartType.HEAT_MAP)
            heatDataSet.setDrawValuesEnabled(true)
            dataSetList.add(heatDataSet)
            // Returns here, so setLabelColors is not applied to the heat-map set.
            return dataSetList
        }

        "simple_sankey" ->{
            // Sankey rows come from data.value[0].data[0], each [source, target, weight].
            val value = widgetResponse.optJSONObject("data")?.optJSONArray("value")
            val data = value?.optJSONObject(0)?.optJSONArray("data")
            val sankeyFlows = data?.optJSONArray(0) ?: JSONArray()
            val entryList = ArrayList<com.drararex.core.data.Entry>()

            for (i in 0 until (sankeyFlows.length())) {
                val map = sankeyFlows.getJSONArray(i)
                val sourceLabel = map.opt(2)
                // Rows whose weight is absent or JSON null are skipped; the text check catches
                // JSONObject.NULL, whose string form is "null". The weight is passed on as the raw
                // JSON value, not converted to a number.
                if(sourceLabel != null && sourceLabel.toString() != "null"){
                    val entry = Entry(map.getString(0),map.getString(1),sourceLabel)
                    entryList.add(entry)
                }
            }
            // The sankey set takes the core palette in its stored order, unlike the pie sets
            // further down, which get a shuffled copy.
            val sankeyDataSet = DataSet(entryList,"",ChartType.SANKEY)
            sankeyDataSet.colors = ActivityHelper.chartColorsCore
            dataSetList.add(sankeyDataSet)
            return dataSetList
        }

        else ->{
            val dataObject = widgetResponse.optJSONObject("data")
            val value = dataObject?.optJSONArray("value")
            val labels = dataObject?.optJSONArray("categories")
            // isDecimal is shared across all series and points, so each getDataSet call sees
            // whether the most recently read raw value contained a dot; for a series with no rows
            // it carries over from the previous series.
            var isDecimal = false
            if (value != null) {
                val fieldsLength = ceil((value.length() / measureList.size.toDouble())).toInt()
                for (i in 0 until value.length()) {
                    val entryList = arrayListOf<Entry>()

                    val seriesName = value.optJSONObject(i).optString("seriesname")
                    val measure_data_id = value.optJSONObject(i).optString("measure_data_id")
                    // series_keys is per series and matched to rows by position.
                    val series = value.optJSONObject(i).optJSONArray("series_keys")
                    val data = value.optJSONObject(i).optJSONArray("data")
                    val array = data?.optJSONArray(0)

                    if (array != null) {
                        for (j in 0 until array.length()) {
                            // Each row is [sliceKey, y]: cell 1 supplies both the number and its
                            // raw text, and cell 0 the x key.
                            val yVal = array.optJSONArray(j).optDouble(1)
                            val label = array.optJSONArray(j).optString(1)
                            val sliceKey = array.optJSONArray(j).optString(0)
                            val seriesKey = if (series != null && j < series.length()) {
                                series.optString(j)
                            } else {
                                ""
                            }
                            // The entry takes the number twice plus the matching series key, or an
                            // empty key when series_keys is shorter than the rows.
                            val entry = Entry(sliceKey,yVal,yVal,seriesKey)
                            entry.label = formatNumber(yVal)
                            isDecimal = label.contains(".")
                            // The formatted label is replaced at once by the raw text of cell 1,
                            // so a value sent as "12.50" keeps that exact text as its label and
                            // sets isDecimal to true.
                            entry.label = label
                            entryList.add(entry)
                        }
                    }
                    // pie_donut and pie take the same path: one pie data set per series, coloured
                    // with a freshly shuffled copy of the core palette, so slice colours can
                    // change between calls with the same data.
                    if (chartType == "pie_donut") {

                        val dataSet = getPieAndDonutChartDataSet(entryList, seriesName)
                        dataSet.setColors(ActivityHelper.chartColorsCore.shuffled(Random.Default).toMutableList())
                        dataSetList.add(dataSet)
                    } else if (chartType == "pie") {
                        val dataSet = getPieAndDonutChartDataSet(entryList, seriesName)
                        dataSet.setColors(ActivityHelper.chartColorsCore.shuffled(Random.Default).toMutableList())
                        dataSetList.add(dataSet)
                    }
                    else {
                        // Other chart types use the first measure's single-Y-axis setting for
                        // every series, together with the caller's ChartType, the series index and
                        // the isDecimal value at that moment.
                        val dataSet = getDataSet(entryList, seriesName, measureList[0].customYAxis.isSingleYaxis, i, dataObject.length(), type,chartType,isDecimal,measureList = measureList,measureDataId = measure_data_id)
                        dataSetList.add(dataSet)

                    }
                }

            }
        }
    }
    // Reached only by the default chart types, since the other branches return earlier;
    // Color.BLACK is passed for the labels of every collected set.
    ActivityHelper.setLabelColors(dataSetList,Color.BLACK)
    return dataSetList
}

// Converts the JSON widget responses into chart entries, data sets, KPI banner data and axis categories.
fun getSeriesWidgetEntryListValue(
    widgetResponse: JSONObject,
    chartType: String,
    totalValue: String = ""
): ArrayList<ArrayList<Entry>> {
    // Returns entry lists only, without the data sets getSeriesWidgetDataValue builds; heat map
    // and sankey always return exactly one list, the other types one list per element of
    // data.value.
    return when (chartType) {
        "simple_heat_map" -> {
            val seriesDataMeasureDataJsonList =
                widgetResponse.optJSONObject("data")?.optJSONArray("value")
            val seriesDataJson = seriesDataMeasureDataJsonList?.optJSONObject(0)
            val measureDataJsonList: JSONArray? = seriesDataJson?.optJSONArray("data")
            val EntriesListKey = arrayListOf<ArrayList<Entry>>()
            val EntriesListKeys = seriesDataJson?.optJSONArray("series_keys")
            val EntriesListKeyjsonArray = seriesDataJson?.optJSONArray("slice_key")
            // weekArray is the row list data.value[0].data[0], each row [x, y, value], with series
            // and slice keys matched by row index; a missing path gives an empty array.
            val  weekArray = measureDataJsonList?.optJSONArray(0) ?: JSONArray()
            EntriesListKey.add(ArrayList<Entry>().apply {
                // A response without data.value[0].data[0] gives an empty list.
                for (k in 0 until weekArray.length()) {
                    weekArray.let { week ->
                        val jsonArray = week.getJSONArray(k)
                        // A missing or non-numeric third cell becomes 0.0 here, whereas
                        // getSeriesWidgetDataValue maps the same case to -1.0.
                        val datainverse = jsonArray.optDouble(2, 0.0)

                        // Series and slice key arrays shorter than the rows give empty keys for
                        // the extra rows, so a short key array never throws.
                        val serieskey =
                            if (EntriesListKeys != null&&k<EntriesListKeys.length()) EntriesListKeys.optString(k) else ""
                        val sliceKey =
                            if (EntriesListKeyjsonArray != null&&k<EntriesListKeyjsonArray.length()) EntriesListKeyjsonArray.optString(k) else ""
                        this.add(
                            Entry(
                                jsonArray.optString(0),
                                jsonArray.getString(1),
                                datainverse,serieskey,sliceKey
                            )
                        )
                    }
                }
            })
            val res = DataSet(EntriesListKey.get(0), "", ChartType.HEAT_MAP)

            // The single list is returned even when empty, so callers always find one element for
            // a heat map.
            EntriesListKey

        }
        "simple_sankey" -> {
            val seriesDataMeasureDataJsonList =
                widgetResponse.optJSONObject("data")?.optJSONArray("value")
            val seriesDataJson = seriesDataMeasureDataJsonList?.optJSONObject(0)
            val measureDataJsonList: JSONArray? = seriesDataJson?.optJSONArray("data")
            val EntriesListKey = arrayListOf<ArrayList<Entry>>()
            // Rows come from data.value[0].data[0] as [source, target, weight]; rows with an
            // absent or JSON-null weight are dropped, matching the sankey branch of
            // getSeriesWidgetDataValue.
            val  weekArray = measureDataJsonList?.optJSONArray(0) ?: JSONArray()
            EntriesListKey.add(ArrayList<Entry>().apply {
                for (k in 0 until weekArray.length()) {
                    weekArray.let { week ->
                        val jsonArray = week.getJSONArray(k)
                        val dataOfX = jsonArray.opt(2)

                        // The weight stays the raw JSON value, so a number sent as text reaches
                        // the entry as text.
                        if (dataOfX != null && dataOfX.toString() != "null") {
                            val flowTarget = jsonArray.getString(1)
                            val flowSource = jsonArray.getString(0)
                            this.add(
                                Entry(
                                    flowSource,
                                    flowTarget,
                                    dataOfX
                                )
                            )
                        }
                    }
                }
            })
            val res = DataSet(EntriesListKey.get(0), "", ChartType.SANKEY)

             res.setColors(ActivityHelper.chartColorsCore)
            // As with the heat map, exactly one list is returned, possibly empty.
            EntriesListKey

        }
        //    X-AXIS
        "single_axis" -> {
            // One entry list per element of data.value in series order, each from the rows of its
            // data[0]; a series without rows still adds an empty list, so list indices line up
            // with series indices.
            var entriesList = arrayListOf<ArrayList<Entry>>()
            val data = widgetResponse.optJSONObject("data")

            val valueArray = data?.optJSONArray("value")

            val TotalArray = data?.optJSONArray("categories")

            if (valueArray !== null) {
                for (i in 0 until valueArray.length()) {
                    var  entries = arrayListOf<Entry>()
                    val SeriesName  =valueArray.optJSONObject(i).optString("seriesname")
                    val seriesKey = valueArray.optJSONObject(i).optJSONArray("series_keys")
                    val AdditionalId =  valueArray.optJSONObject(i).optString("measure_data_id") ?:""
                    val singledata = valueArray.optJSONObject(i).optJSONArray("data")
                    val  singlevalue = singledata?.optJSONArray(0)
                    if (singlevalue != null) {
                        for (j in 0 until singlevalue.length()) {
                            // Cell 1 of each row is the numeric value, NaN when missing, and cell
                            // 0 the x label; the entry stores the number twice with the row's
                            // series key.
                            val x = singlevalue.optJSONArray(j).optDouble(1)
                            val xlable = singlevalue.optJSONArray(j).optString(0)
                           val serieskey =  if (seriesKey != null&&j<seriesKey.length()) seriesKey.optString(j) else ""

                            val entry= Entry(xlable,x,x,serieskey)
                            // The label is the formatted number, unlike the default branch below,
                            // which overwrites it with the raw JSON text.
                            entry.setLabel(formatNumber(x))
                            entries.add(entry)

                        }
                    }
                    entriesList.add(entries)

                }
            }

            entriesList
        }

        else -> {
            // Every series adds one list even when it has no rows, so the result length equals the
            // length of data.value.
            var entriesList = arrayListOf<ArrayList<Entry>>()
            val data = widgetResponse.optJSONObject("data")

            val valueArray = data?.optJSONArray("value")

            val TotalArray = data?.optJSONArray("categories")

            if (valueArray !== null) {
                for (i in 0 until valueArray.length()) {

                    // pie_donut and pie build identical entries, each carrying the series'
                    // measure_data_id as an extra argument; other chart types omit it.
                    if (chartType == "pie_donut") {
                        var  entries = arrayListOf<Entry>()
                        val SeriesName = valueArray.optJSONObject(i).optString("seriesname")
                        val seriesKey = valueArray.optJSONObject(i).optJSONArray("series_keys")
                        val AdditionalId =
                            valueArray.optJSONObject(i).optString("measure_data_id") ?: ""
                        val singledata = valueArray.optJSONObject(i).optJSONArray("data")
                        val singlevalue = singledata?.optJSONArray(0)
                        if (singlevalue != null) {
                            for (j in 0 until singlevalue.length()) {
                                // Each row is [key, value]; the numeric value goes into the entry
                                // twice, and the raw text of the same cell becomes the final
                                // label, replacing the formatted one set just before.
                                val x = singlevalue.optJSONArray(j).optDouble(1)
                                val actualX = singlevalue.optJSONArray(j).optString(1)
                                val xlable = singlevalue.optJSONArray(j).optString(0)
                            val serieskey =  if (seriesKey != null&&j<seriesKey.length()) seriesKey.optString(j) else ""
                                // Series keys shorter than the row list give empty keys for the
                                // remaining rows.
                                val entry = Entry(xlable, x, x,serieskey,AdditionalId)
                                entry.setLabel(formatNumber(x))
                                val comTest = actualX!!.contains(".")
                                entry.setLabel(actualX)
                                entries.add(entry)

                            }
                        }
                        entriesList.add(entries)

                    }else if(chartType=="pie"){
                        var  entries = arrayListOf<Entry>()
                        val SeriesName = valueArray.optJSONObject(i).optString("seriesname")
                        val seriesKey = valueArray.optJSONObject(i).optJSONArray("series_keys")
                        val AdditionalId =  valueArray.optJSONObject(i).optString("measure_data_id") ?:""
                        val singledata = valueArray.optJSONObject(i).optJSONArray("data")
                       val  singlevalue = singledata?.optJSONArray(0)
                        if (singlevalue != null) {
                            for (j in 0 until singlevalue.length()) {
                                val x = singlevalue.optJSONArray(j).optDouble(1)
                                val actualX = singlevalue.optJSONArray(j).optString(1)
                                val xlable = singlevalue.optJSONArray(j).optString(0)
                               val serieskey =  if (seriesKey != null&&j<seriesKey.length()) seriesKey.optString(j) else ""
                                // Same row handling as pie_donut: number twice, measure_data_id
                                // attached, raw text as the label.
                                val entry = Entry(xlable, x, x,serieskey,AdditionalId)
                                entry.setLabel(formatNumber(x))
                                val comTest = actualX!!.contains(".")
                                entry.setLabel(actualX)
                                entries.add(entry)

                            }
                        }
                        entriesList.add(entries)

                    }
                    else {
                        var entries = arrayListOf<Entry>()
                        val SeriesName = valueArray.optJSONObject(i).optString("seriesname")
                        val seriesKey = valueArray.optJSONObject(i).optJSONArray("series_keys")
                        val singledata = valueArray.optJSONObject(i).optJSONArray("data")
                        val singlevalue = singledata?.optJSONArray(0)
                        if (singlevalue != null) {
                            for (j in 0 until singlevalue.length()) {
                                val x = singlevalue.optJSONArray(j).optDouble(1)
                                val actualX = singlevalue.optJSONArray(j).optString(1)
                                val xlable = singlevalue.optJSONArray(j).optString(0)
                               val serieskey =  if (seriesKey != null&&j<seriesKey.length()) seriesKey.optString(j) else ""
                                // Entries for non-pie types are created without measure_data_id.
                                val entry = Entry(xlable, x, x,serieskey)
                                entry.setLabel(formatNumber(x))
                                val comTest = actualX!!.contains(".")
                                // The raw text of the value cell is the final label, so a cell
                                // holding 3 is labelled "3" rather than formatNumber's output.
                                entry.setLabel(actualX)
                                entries.add(entry)

                            }
                        }
                        entriesList.add(entries)
                    }

                }
            }

            entriesList
        }
    }
}

 /**
  * Gives one empty entry list per measure, so the result has the same shape as a parsed response
  * before any data arrives: three measures give [[], [], []], and an empty measure list gives an
  * empty result.
  */
 fun getSeriesWidgetEntryIdleListValue(
    measureList:  ArrayList<ZIotChartAxisData>
): ArrayList<ArrayList<Entry>> {
    val EntriesListKey = arrayListOf<ArrayList<Entry>>()
measureList.forEachIndexed{index, zIotChartAxisData ->
    EntriesListKey.add(ArrayList<Entry>())
}

    return EntriesListKey
}

fun getSeriesWidgetDataValueInDonutAndPie(
    widgetResponse: JSONObject,
    measureList:  ArrayList<ZIotChartAxisData>,
    type: ChartType,
    chartType: String,
    totalValue: String
): ArrayList<DataSet> {
    var entriesList = arrayListOf<DataSet>()

    // Keeps only digits, dots, commas and minus signs, then drops the commas: "1,234.5 kWh"
    // becomes "1,234.5" and then "1234.5".
    val filteredString = totalValue.replace(Regex("[^\\d.,-]"), "")
    val plainTotalValue = filteredString.replace(",", "")

    Log.e("jkjb","ionon---"+filteredString)

    val data = widgetResponse.optJSONObject("data")

    val valueArray = data?.optJSONArray("value")

    val TotalArray = data?.optJSONArray("categories")

    if (valueArray !== null) {
        for (i in 0 until valueArray.length()) {
            val entries = ArrayList<Entry>()
             // seriesName is passed on with !!, and optString gives an empty string rather than
             // null when the key is absent.
             val SeriesName = valueArray.optJSONObject(i).optString("seriesname")
            val singledata = valueArray.optJSONObject(i).optJSONArray("data")

            val sigleData = singledata?.optJSONArray(0)
            val seriesKey = valueArray.optJSONObject(i).optJSONArray("series_keys")
            val AdditionalId =    valueArray.optJSONObject(i).optString("measure_data_id") ?: ""

            if (sigleData != null) {
                for (j in 0 until sigleData.length()) {


                    // The value cell is kept as its raw JSON value; it is converted through its
                    // text to a double, so a missing cell or JSON null becomes "null" and throws
                    // NumberFormatException.
                    val measureValue = sigleData.optJSONArray(j).opt(1)

                    val measureKey = sigleData.optJSONArray(j).optString(0)


                  val serieskey =   if (seriesKey != null&&j<seriesKey.length()) seriesKey.optString(j) else ""
                    // The entry value is value / total * 100: with a total of 200, a point of 50
                    // gets 25.0. A total of 0 gives Infinity, or NaN for a zero point; the raw
                    // value is stored as the third argument and the series key and measure_data_id
                    // follow.
                    val entry = Entry(measureKey, (measureValue.toString().toDouble() / plainTotalValue.toDouble()) * 100,measureValue, serieskey,AdditionalId)
                    entry.setLabel(measureValue.toString())
                    Log.e("actualValue","edvcg "+entry)
                    entries.add(entry)

                }
            }
// Only pie_donut and pie add a data set; for any other chartType the entries are still parsed but
// dropped.
if (chartType == "pie_donut") {
    entriesList.add(
        getPieAndDonutChartDataSet(
            entries,SeriesName!!
        )
    )
}else if(chartType == "pie"){
    entriesList.add(getPieAndDonutChartDataSet(entries,SeriesName!!))
}

            // Runs after every series over the whole list built so far, so earlier sets are passed
            // to setLabelColors again on each pass.
            ActivityHelper.setLabelColors(entriesList, Color.BLACK)



            }

    }
    return entriesList
}

/**
 * Reads data.kpi_banner into one KpiBanner per element, pairing its current_period (label, key,
 * value, delta, delta_percent) with its previous_period (label, key, value). Missing objects or
 * keys become empty strings, so a banner without previous_period still appears with an empty
 * previous period, and an absent kpi_banner array gives an empty list.
 */
fun getWidgetKpiBannerData(widgetResponse: JSONObject): List<KpiBanner> {
    val data = widgetResponse.optJSONObject("data")

    val kpi_banner = data?.optJSONArray("kpi_banner")

    var kpidata = arrayListOf<KpiBanner>()

    if (kpi_banner !== null) {
        for (i in 0 until kpi_banner.length()) {
            var kpi_banner_array = kpi_banner.optJSONObject(i)

            val currentPeriod = kpi_banner_array?.optJSONObject("current_period")
            val delta_percent = currentPeriod?.optString("delta_percent")
            val delta = currentPeriod?.optString("delta")
            val label = currentPeriod?.optString("label")
            val value = currentPeriod?.optString("value")
            val key = currentPeriod?.optString("key")

            // Argument order is label, key, value, delta, then delta_percent, which differs from
            // the order the fields are read above.
            val currentPeriodResult = KpiCurrentPeriod(label ?:"", key ?: "", value ?: "",  delta ?: "", delta_percent ?: "",)

            val previousPeriod = kpi_banner_array?.optJSONObject("previous_period")
            val previousLabel = previousPeriod?.optString("label")
            val previousValue = previousPeriod?.optString("value")
            val previousKey = previousPeriod?.optString("key")

            val previousPeriodResult = KpiPreviousPeriod(previousLabel ?: "",  previousKey ?: "",previousValue ?: "")

            kpidata.add(KpiBanner(currentPeriodResult,previousPeriodResult))



        }
    }
    return kpidata
}

 /**
  * Copies data.categories into a list of strings in order; non-string items are turned into their
  * text, so a category 5 becomes "5", and an absent array gives an empty list.
  */
 fun getAxisCatagory(widgetResponse: JSONObject):ArrayList<String> {
    val data = widgetResponse.optJSONObject("data")

    val categories = data?.optJSONArray("categories")

    var categoryOfAxis = arrayListOf<String>()

    if (categories !== null) {
        for (i in 0 until categories.length()) {
            var   categories_array = categories.optString(i)
            categoryOfAxis.add(categories_array)

        }
    }
    return categoryOfAxis
}

// Builds the series chart widget for the given widget style from its JSON config.
fun getSeriesWidgetData(
    widgetStyle: String, widgetConfig: JSONObject, widgetName: String, widgetId: String,
    isLive: Boolean, isShow: Boolean, recordId: String, isGlobalPeriod: Boolean, globalPeriodKey: String
): ZIotChartWidget {
    // A config flagged $partial_meta yields an EmptyChartWidget before any other key is read, the
    // same result as an unknown widgetStyle.
    if (widgetConfig.optBoolean("\$partial_meta")) {
        return EmptyChartWidget("", widgetId, recordId, isGlobalPeriod, widgetStyle, isShow)
    }
    // Each known style gets its widget class seeded with Loading state plus the period, axis,
    // colour, KPI and entity values read from widgetConfig. The helpers run again for each
    // argument, so getYAxisChartData and getEntityObject are called several times per widget and
    // each call builds a separate object from the same JSON.
    return when (widgetStyle) {
        "vertical_bar" -> {
            // Bar, horizontal bar, line, area and single-axis widgets use getChartCustomColorList,
            // which honours per-measure custom colours, and carry KPI banner settings; the
            // stacked, sankey, heat-map, pie and donut widgets use getChartColorList and no KPI
            // settings.
            ZIotColumnChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueStateForList.Loading),
                period = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                catagory = emptyList(),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                isShow = isShow,
                chartColorPalette = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                showKpiBanner = getIsShowKpiBar(widgetConfig),
                kpiConfig = getKpiBarConfigValue(widgetConfig),
                zChart = null,
                isLiveStream = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected),
                isExpand = false,
                minMaxList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                showActualData = getShowActualData(widgetConfig),
                isShowSingleKpiBanner = getIsSingleShowKpiBar(widgetConfig)
            )
        }



        "horizontal_bar" -> {
            // Only the horizontal bar widget also receives auxiliariesData, starting as an empty
            // list in its own state holder.
            ZIotHorizontalChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueStateForList.Loading),
                period = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                catagory = emptyList(),
                showKpiBanner = getIsShowKpiBar(widgetConfig),
                kpiConfig = getKpiBarConfigValue(widgetConfig),
                isShow = isShow,
                chartColorPalette = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                zChart = null,
                auxiliariesData = mutableStateOf(arrayListOf()),
                isLiveStream = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected),
                isExpand = false,
                minMaxList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                showActualData = getShowActualData(widgetConfig),
                isShowSingleKpiBanner = getIsSingleShowKpiBar(widgetConfig)
            )
        }

        "vertical_stacked_bar" -> {
            // The stacked widget takes no category list, KPI options or live-stream state, unlike
            // the plain vertical bar.
            ZIotStackedChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueStateForList.Loading),
                period = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                isShow = isShow,
                chartColorPalette = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isExpand = false,
                showActualData = getShowActualData(widgetConfig)
            )
        }

        "line" -> {
            ZIotLineChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueStateForList.Loading),
                period = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                catagory = emptyList(),
                showKpiBanner = getIsShowKpiBar(widgetConfig),
                kpiConfig = getKpiBarConfigValue(widgetConfig),
                isShow = isShow,
                chartColorPalette = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                zChart = null,
                isLiveStream = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected),
                isExpand = false,
                minMaxList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                showActualData = getShowActualData(widgetConfig),
                isShowSingleKpiBanner = getIsSingleShowKpiBar(widgetConfig)

            )
        }

        "area" -> {
            ZIotAreaChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueStateForList.Loading),
                period = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                catagory = emptyList(),
                showKpiBanner = getIsShowKpiBar(widgetConfig),
                kpiConfig = getKpiBarConfigValue(widgetConfig),
                isShow = isShow,
                chartColorPalette = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                zChart = null,
                isLiveStream = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected),
                isExpand = false,
                minMaxList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                showActualData = getShowActualData(widgetConfig),
                isShowSingleKpiBanner = getIsSingleShowKpiBar(widgetConfig)
            )
        }

        "simple_sankey" -> {
            // Sankey and heat-map widgets start from ZIotChartValueState.Loading rather than the
            // list-based ZIotChartValueStateForList used by the other chart styles.
            ZIotSankeyChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueState.Loading),
                period = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                isShow = isShow,
                chartColorPalette = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isExpand = false,
                showActualData = getShowActualData(widgetConfig)
            )
        }

        "simple_heat_map" -> {
            // The heat map takes its period from getYAxisMapPeriodData, which also handles
            // cross_section grouping, and bundles colour settings from heatmap_color_settings;
            // getHeatMapColorStops and getHeatMapColorString need its ranges array and throw
            // NullPointerException without it.
            ZIotHeatMapChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueState.Loading),
                period = mutableStateOf(getYAxisMapPeriodData(widgetConfig, isLive)),
                heatMapColorSetting = HeatmapColorSettings(
                    startVal = getHeatMapColorMinMaxValue(widgetConfig, "start_val"),
                    endVal = getHeatMapColorMinMaxValue(widgetConfig, "end_val"),
                    colorScaling = getHeatMapColorType(widgetConfig),
                    colorStops = getHeatMapColorStops(widgetConfig),
                    colorStrings = getHeatMapColorString(widgetConfig)
                ),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                isShow = isShow,
                chartColorPalette = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isExpand = false,
                showActualData = getShowActualData(widgetConfig),
            )
        }

        "single_axis" -> {
            // single_axis also uses getYAxisMapPeriodData, so a cross_section grouping gets a
            // period here but an empty one under getPeriodData.
            ZIotSingleAxisChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueStateForList.Loading),
                period = mutableStateOf(getYAxisMapPeriodData(widgetConfig, isLive)),
                isLive = isLive,
                isShow = isShow,
                id = widgetId,
                recordId = recordId,
                showKpiBanner = getIsShowKpiBar(widgetConfig),
                kpiConfig = getKpiBarConfigValue(widgetConfig),
                catagory = emptyList(),
                chartMeasureData = getYAxisChartData(widgetConfig),
                entityObject = getEntityObject(widgetConfig),
                chartColorPalette = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                zChart = null,
                isLiveStream = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected),
                isExpand = false,
                showActualData = getShowActualData(widgetConfig),
                minMaxList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                isShowSingleKpiBanner = getIsSingleShowKpiBar(widgetConfig)
            )
        }

        "pie" -> {
            // Pie and donut widgets start with a blank PieAndDonutValueEntry whose icon is 0, and
            // use the random non-repeating palette from getChartColorList.
            ZIotPieChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueStateForList.Loading),
                period = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                valueEntry = mutableStateOf(PieAndDonutValueEntry(value = "", label = "", icon = 0, unit = "")),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                isShow = isShow,
                chartColorPalette = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isExpand = false,
                catagory = emptyList(),
                showActualData = getShowActualData(widgetConfig)
            )
        }

        "pie_donut" -> {
            ZIotDonutChartWidget(
                name = widgetName,
                xAxis = getXAxisLabel(widgetConfig),
                id = widgetId,
                recordId = recordId,
                chartMeasureData = getYAxisChartData(widgetConfig),
                chartState = mutableStateOf(ZIotChartValueStateForList.Loading),
                period = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                valueEntry = mutableStateOf(PieAndDonutValueEntry(value = "", label = "", icon = 0, unit = "")),
                entityObject = getEntityObject(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                isLive = isLive,
                isShow = isShow,
                chartColorPalette = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isExpand = false,
                catagory = emptyList(),
                showActualData = getShowActualData(widgetConfig)
            )

        }

        else -> {
            // Unknown styles give an EmptyChartWidget with an empty name.
            EmptyChartWidget("", widgetId, recordId, isGlobalPeriod, widgetStyle, isShow)
        }
    }
}

// Colours for the Y-axis measures; with a comparison set, each measure gets its own colour
// followed by its compare colour. Measures without a custom colour get a random chart colour.
fun getChartCustomColorList(widgetConfig: JSONObject, yAxisChartData: ArrayList<ZIotChartAxisData>): List<Int> {
    // The comparison mode is decided from yAxisChartData[0] alone, so that list must be non-empty
    // whenever the config has measures, or indexing throws IndexOutOfBoundsException.
    val chartColorList = ArrayList<Int>()
    val colorsArray = widgetConfig.optJSONObject("yaxis")?.optJSONArray("measures")
    colorsArray?.let { array ->
        if (yAxisChartData[0].comparison.key.isEmpty()) {
            // Without comparison each measure adds exactly one colour, so three measures give
            // three colours in measure order.
            val colorArrayLength = array.length()
            for (i: Int in 0 until colorArrayLength) {
                val colorString = array.optJSONObject(i).optString("custom_color") ?: ""
                if (colorString.isNotEmpty()) {
                    // Color.parseColor throws IllegalArgumentException for text it cannot parse,
                    // and the exception reaches the widget builder.
                    val entryColor = Color.parseColor(colorString)
                    chartColorList.add(entryColor)
                } else {
                    // Random picks may repeat across measures, unlike getChartColorList, which
                    // removes each chosen colour.
                    val randomColor = Random.nextInt(ActivityHelper.chartColors.size)
                    chartColorList.add(ActivityHelper.chartColors[randomColor])
                }
            }
        } else {
            // With comparison each measure adds two colours, its own then its compare colour, so
            // three measures give six entries; position 2i is measure i and 2i + 1 its comparison.
            val colorArrayLength = array.length()
            for (i: Int in 0 until colorArrayLength) {
                val colorString = array.optJSONObject(i).optString("custom_color") ?: ""
                if (colorString.isNotEmpty()) {
                    val entryColor = Color.parseColor(colorString)
                    val compareColorArray = array.optJSONObject(i).optJSONArray("compare_colors")
                    chartColorList.add(entryColor)
                    if (compareColorArray != null) {
                        if (compareColorArray.length() != 0) {
                            // Only the first compare colour is used; an empty compare_colors array
                            // or none at all repeats the measure's own colour.
                            chartColorList.add(Color.parseColor(compareColorArray.optString(0)))
                        } else {
                            chartColorList.add(entryColor)
                        }
                    } else {
                        chartColorList.add(entryColor)
                    }
                } else {
                    // A measure without a custom colour gets the same random palette colour for
                    // both itself and its comparison.
                    val randomColor = Random.nextInt(ActivityHelper.chartColors.size)
                    chartColorList.add(ActivityHelper.chartColors[randomColor])
                    chartColorList.add(ActivityHelper.chartColors[randomColor])
                }
            }
        }
    }
    return chartColorList
}


// Top-level functions that convert widget configuration JSON into chart values:
// colours, heat map settings, Y-axis, threshold, KPI and entity data.


fun getChartColorList(yAxisChartData : ArrayList<ZIotChartAxisData>): List<Int> {
    val colorList : ArrayList<Int> = arrayListOf()

    val chartColors = ActivityHelper.chartColors

    // The working copy takes chartColors[0] to [23], so ActivityHelper.chartColors must hold at
    // least 24 colours or this throws IndexOutOfBoundsException.
    val arr = arrayOf(
        chartColors[0],
        chartColors[1],
        chartColors[2],
        chartColors[3],
        chartColors[4],
        chartColors[5],
        chartColors[6],
        chartColors[7],
        chartColors[8],
        chartColors[9],

        chartColors[10],
        chartColors[11],
        chartColors[12],
        chartColors[13],
        chartColors[14],
        chartColors[15],
        chartColors[16],
        chartColors[17],
        chartColors[18],
        chartColors[19],

        chartColors[20],
        chartColors[21],
        chartColors[22],
        chartColors[23]


    )


    var mutArr = mutableListOf(*arr)

    // Only the first three axes get a random, non-repeating colour
    for (i in yAxisChartData.indices) {


        when (i) {
            0 -> {
                val randomIndex = Random.nextInt(mutArr.size)
                colorList.add( mutArr[randomIndex])
                // Removing the chosen colour means the next axis draws from the remaining 23, then
                // 22, so the three picks are always distinct.
                mutArr.removeAt(randomIndex)
            }
            1 -> {
                val randomIndex = Random.nextInt(mutArr.size)
                colorList.add( mutArr[randomIndex])
                mutArr.removeAt(randomIndex)
            }
            2 -> {
                val randomIndex = Random.nextInt(mutArr.size)
                colorList.add(mutArr[randomIndex])
                mutArr.removeAt(randomIndex)
            }
        }
    }

    // With five axes the result still has three colours; with no axes it is empty.
    return colorList
}

 /**
  * Reads heatmap_color_settings.ranges in order and returns each range's stop; the ranges array
  * must exist or the !! throws NullPointerException, and a range without a numeric stop
  * contributes NaN.
  */
 fun getHeatMapColorStops(widgetConfig: JSONObject) : ArrayList<Double> {
     val heatmapColorSettings = widgetConfig.optJSONObject("heatmap_color_settings")

    val  ranges = heatmapColorSettings?.optJSONArray("ranges")!!
     val colorStopsList = ArrayList<Double>()
     for (i in 0..< ranges.length()){

           val colorStop = ranges.optJSONObject(i).optDouble("stop")


             colorStopsList.add(colorStop)


     }
     return colorStopsList

}

 /**
  * Returns heatmap_color_settings.color_scaling, or an empty string when the settings object or
  * key is missing.
  */
 fun getHeatMapColorType(widgetConfig: JSONObject) : String{

    val heatmapColorSettings = widgetConfig.optJSONObject("heatmap_color_settings")

    val  colorType =  heatmapColorSettings?.optString("color_scaling")

    return colorType ?: ""
}

/**
 * Reads an integer under typeValue, which the heat-map builder passes as start_val or end_val; a
 * missing settings object or key gives 0, and optInt truncates a fractional value, so 7.9 becomes
 * 7.
 */
fun getHeatMapColorMinMaxValue(widgetConfig: JSONObject, typeValue : String) : Int{
    val heatmapColorSettings = widgetConfig.optJSONObject("heatmap_color_settings")

    val  minMaxValue =  heatmapColorSettings?.optInt(typeValue)

    return minMaxValue ?: 0
}

 /**
  * Converts each range's colour text in the same order as getHeatMapColorStops, so stop i and
  * colour i describe the same range. ranges must exist, and each colour must be text
  * Color.parseColor accepts, or the call throws.
  */
 fun getHeatMapColorString(widgetConfig: JSONObject) : ArrayList<com.drararex.core.color.Color>{

    val heatmapColorSettings = widgetConfig.optJSONObject("heatmap_color_settings")
    val  ranges = heatmapColorSettings?.optJSONArray("ranges")!!

    val colorList = arrayListOf<com.drararex.core.color.Color>()

    for (i in 0..<ranges.length()){

            val colorValue  =   ranges.optJSONObject(i).optString("color")

            Log.e("sdkcb","----colorValue---"+colorValue)

            // The Android int colour is wrapped in a Compose Color, and that object's hashCode is
            // the value handed to Colors.rgb.
            colorList.add(Colors.rgb(androidx.compose.ui.graphics.Color(Color.parseColor(colorValue)).hashCode()  ))


    }
    return colorList
}

/**
 * Builds one ZIotChartAxisData per yaxis.measures entry in order; an absent measures array gives
 * an empty list. The comparison view is built once and the same instance is attached to every
 * measure, while getYAxisSetting is called again per measure from the same config, so all measures
 * carry the same Y-axis settings.
 */
fun getYAxisChartData(widgetConfig: JSONObject) : ArrayList<ZIotChartAxisData>{

    val yAxisChartDataList = arrayListOf<ZIotChartAxisData>()

    val yAxis = widgetConfig.optJSONObject("yaxis")
    val measures =  yAxis?.optJSONArray("measures")


     // Missing comparison or compare_with objects are replaced with empty ones, so every
     // ComparisonDataView field becomes an empty string, and getChartCustomColorList then treats
     // the widget as having no comparison.
     val comparison = yAxis?.optJSONObject("comparison") ?: JSONObject()
    val compareWith = comparison.optJSONObject("compare_with") ?: JSONObject()

   val comparisonDataView =     ComparisonDataView(
       previousPeriodLabel = compareWith.optString("previous_period_label") ?: "",
       label = compareWith.optString("label") ?: "",
       key = compareWith.optString("key") ?: "",
       periodGroup = comparison.optString("period_group") ?: ""

   )




    if(measures!=null)
        for (i in 0..< measures.length()){

            val name =  measures.optJSONObject(i).optString("name")
            val displayName =   measures.optJSONObject(i).optString("display_name") ?: ""
            val unit =  measures.optJSONObject(i).optString("unit")
            val aggregation =  measures.optJSONObject(i).optString("aggregation")
            val icon =  measures.optJSONObject(i).optString("icon")
            val measureDataId =  measures.optJSONObject(i).optString("measure_data_id")
            val datapointId =  measures.optJSONObject(i).optString("datapoint_id") ?: ""
            val dataTypeGroup =  measures.optJSONObject(i).optString("data_type_group")
            val measureId =  measures.optJSONObject(i).optString("id")

            val measureIdx =  measures.optJSONObject(i).optInt("measure_idx")
            val measureObject = measures.optJSONObject(i)

            // Thresholds are parsed per measure; isTreShould is true only when at least one
            // threshold value exists, regardless of whether the line is hidden.
            val treShouldData = getTreShouldValue(measureObject)

            val isTreShouldActive = treShouldData.treShouldList.isNotEmpty()


            // The display name wins over name; when display_name is empty, the measure's name
            // fills both yAxisName and dataPointName.
            yAxisChartDataList.add(
                ZIotChartAxisData(
                    yAxisName = if(displayName.isEmpty()) name.toString() else displayName,
                    yAxisUnit = unit!!,
                    yAxisAggregation = aggregation!!,
                    measureDataId = measureDataId!!,
                    dataPointName = if(displayName.isEmpty()) name.toString() else displayName,
                    icon = icon!!,
                    isTreShould=isTreShouldActive,
                    customYAxis = getYAxisSetting(widgetConfig),
                    treShouldValue = treShouldData,
                    dataType = dataTypeGroup!!,
                    dataPointId = datapointId,

                    comparison = comparisonDataView,
                    id = measureId!!
                )
            )


        }

    return yAxisChartDataList

}

 /**
  * Reads advanced_options.yaxis_settings into a CustomYAxis: single-axis and customise flags, a
  * custom label and one AxisConfig per axis_config entry. Without advanced_options every field
  * falls back to false or empty; with it but without yaxis_settings the flags are false and the
  * axis list empty.
  */
 fun getYAxisSetting(widgetConfig: JSONObject) : CustomYAxis{

    val advancedOptions = widgetConfig.optJSONObject("advanced_options")

    if(advancedOptions!=null){

        val hideChartValues = advancedOptions.optBoolean("hide_chart_values")

        val yAxisSettings = advancedOptions.optJSONObject("yaxis_settings")

        val instance = yAxisSettings?.optBoolean("is_single_yaxis")
        val customisedYAxis = yAxisSettings?.optBoolean("customise_yaxis")
        val customYAxisLabel =  yAxisSettings?.optString("yaxis_custom_label") ?: ""


        val yAxisConfig = yAxisSettings?.optJSONArray("axis_config")

        val yAxisConfigList = arrayListOf<AxisConfig>()

        if (yAxisConfig != null) {
            for (i in 0..< yAxisConfig.length()){

                val yAxisConfigItem = yAxisConfig.optJSONObject(i)


                // optInt truncates, so a max of 99.5 becomes 99, and missing min, max or interval
                // become 0.
                val axisConfig  = AxisConfig(
                    enabled = yAxisConfigItem.optBoolean("enabled"),
                    interval = yAxisConfigItem.optInt("interval"),
                    max = yAxisConfigItem.optInt("max"),
                    min = yAxisConfigItem.optInt("min"),
                    plot_type = yAxisConfigItem.optString("plot_type")!!
                )


                yAxisConfigList.add( axisConfig)




            }
        }

          // hideChartValues receives the inverse of hide_chart_values: a config with that flag
          // true stores false, and an absent flag stores true.
          return CustomYAxis(
              yCustomAxisEnable = customisedYAxis ?: false,
              yCustomLabelName = customYAxisLabel,
              isSingleYaxis = instance ?: false,
              axis_config =    yAxisConfigList,
              hideChartValues = !hideChartValues

          )


    }else{

        return   CustomYAxis(
            yCustomAxisEnable = false,
            yCustomLabelName ="",
            isSingleYaxis = false,
            axis_config =   emptyList(),
            hideChartValues = false

        )
    }

}

/**
 * Returns grouping_type, or an empty string when the key is absent.
 */
fun getGroupType(widgetConfig: JSONObject) : String{

    val groupingType = widgetConfig.optString("grouping_type")
    return groupingType!!
}

/**
 * Returns false when show_actual_data is absent or not a boolean.
 */
fun getShowActualData(widgetConfig: JSONObject) : Boolean {
    return widgetConfig.optBoolean("show_actual_data")
}

 /**
  * Reads measure.threshold into a TreShouldMeta: threshold_as, hide_threshold_line and one
  * TreShouldData per threshold_values item with its color, trend_color, label, type and limit. A
  * measure without threshold data gives an empty list, false and an empty threshold_as.
  */
 fun getTreShouldValue(measureObject : JSONObject): TreShouldMeta {




    val threshold = measureObject?.optJSONObject("threshold")

    val thresholdValues =   threshold?.optJSONArray("threshold_values") ?: JSONArray()

    val hideThresholdLine = threshold?.optBoolean("hide_threshold_line")



    val thresholdAs =   threshold?.optString("threshold_as")




    val thresholdDataList : ArrayList<TreShouldData> = arrayListOf()

    for (i in 0..< thresholdValues.length()){

        val thresholdItem = thresholdValues.optJSONObject(i)

        // Each item's limit is the string const_value inside its value object, empty when value is
        // absent, so numbers reach TreShouldData as text.
        val value =   thresholdItem.optJSONObject("value")
        val color =   thresholdItem?.optString("color")
        val trendColor =   thresholdItem?.optString("trend_color")
        val label =  thresholdItem?.optString("label")
        val type =   thresholdItem?.optString("type")
        val constValue =   value?.optString("const_value") ?: ""

        thresholdDataList.add(
            TreShouldData(
                color = color!!,
                trendColor = trendColor!!,
                label = label!!,
                type = type!!,
                value = constValue
            )
        )

    }



    return TreShouldMeta(
        thresholdAs = thresholdAs ?: "",
        isHideThreshold = hideThresholdLine ?: false,
        treShouldList = thresholdDataList
    )



}

/**
 * True only when advanced_options.show_kpi_banner is true; a missing advanced_options object gives
 * false.
 */
fun getIsShowKpiBar(widgetConfig: JSONObject) : Boolean {
    val advancedOptions = widgetConfig.optJSONObject("advanced_options")

    return advancedOptions?.optBoolean("show_kpi_banner") ?: false
}

/**
 * Same rule as getIsShowKpiBar, but for the show_single_kpi flag.
 */
fun getIsSingleShowKpiBar(widgetConfig: JSONObject) : Boolean {
    val advancedOptions = widgetConfig.optJSONObject("advanced_options")

    return advancedOptions?.optBoolean("show_single_kpi") ?: false
}

 /**
  * One KpiConfig per advanced_options.kpi_config item in order; missing fields become 0 or empty
  * strings, and the key dpDefinitionId is read in that exact camel case, unlike the snake-case
  * keys beside it.
  */
 fun getKpiBarConfigValue(widgetConfig: JSONObject) : List<KpiConfig>{

     val advancedOptions = widgetConfig.optJSONObject("advanced_options")

     val kpiConfig = advancedOptions?.optJSONArray("kpi_config")

     val kpiConfigList : ArrayList<KpiConfig> = arrayListOf()


     if(kpiConfig!=null)
         for (i in 0..< kpiConfig.length()){


             val kpiObject = kpiConfig?.optJSONObject(i)

             kpiConfigList.add(
                 KpiConfig(

                     measureIdx = kpiObject?.optInt("measure_idx") ?: 0,
                     perspective = kpiObject?.optString("perspective") ?: "",
                     aggregation = kpiObject?.optString("aggregation") ?: "",
                     dpDefinitionId = kpiObject?.optString("dpDefinitionId") ?: ""

                 )
             )

         }

     return kpiConfigList


}

/**
 * Reads only the first element of yaxis.entities; the returned id comes from that entity's
 * instance, not from entity.info, and the connection flag from instance.is_connected, false when
 * absent.
 */
fun getEntityObject (widgetConfig: JSONObject) : EntityObject {
    val yAxis = widgetConfig.optJSONObject("yaxis")
    val entities = yAxis?.optJSONArray("entities")
    val entityObject = entities?.optJSONObject(0)
    val instanceObject = entityObject?.optJSONObject("instance")
    val instanceId = instanceObject?.optString("id")
    val isConnected = instanceObject?.optBoolean("is_connected")

    val entitiesObject  = entityObject?.optJSONObject("entity")
    val  entityInfo = entitiesObject?.optJSONObject("info")
    val entityId = entityInfo?.optString("id")
    val entityType = entitiesObject?.optString("type")
    val entityIcon = entityInfo?.optString("icon")
    val entityName = entityInfo?.optString("label")
    val entityModule = entityInfo?.optJSONObject("module")
    val entityModuleName = entityModule?.optString("api_name")
    // aggregate_on sits on the entities element itself, beside instance and entity.
    val aggregateOn = entityObject?.optString("aggregate_on")


    return EntityObject(
        id = instanceId ?: "",
        type = entityType ?: "",
        icon = entityIcon ?: "",
        label = entityName ?: "",
        apiName = entityModuleName ?: "",
        isDeviceConnected = isConnected ?: false,

        aggregateOn = aggregateOn ?: ""
    )
}

/**
 * Same mapping as getEntityObject, but from the top-level entities array of dial configs and
 * without aggregate_on, so aggregateOn keeps its default.
 */
fun getDialEntityObject (widgetConfig: JSONObject) : EntityObject {

    val entities = widgetConfig.optJSONArray("entities")
    val entityObject = entities?.optJSONObject(0)
    val instanceObject = entityObject?.optJSONObject("instance")
    val instanceId = instanceObject?.optString("id")
    val isConnected = instanceObject?.optBoolean("is_connected")

    val entitiesObject  = entityObject?.optJSONObject("entity")
    val  entityInfo = entitiesObject?.optJSONObject("info")
    val entityId = entityInfo?.optString("id")
    val entityType = entitiesObject?.optString("type")
    val entityIcon = entityInfo?.optString("icon")
    val entityName = entityInfo?.optString("label")
    val entityModule = entityInfo?.optJSONObject("module")
    val entityModuleName = entityModule?.optString("api_name")


    return EntityObject(
        id = instanceId ?: "",
        type = entityType ?: "",
        icon = entityIcon ?: "",
        label = entityName ?: "",
        apiName = entityModuleName ?: "",
        isDeviceConnected = isConnected ?: false,

        )
}


// Turns widget JSON configuration into axis labels, period data and dial widgets.


val RETRY_WAIT_TIME_MINUTES: Long = 2

/**
 * Constant names must match the grouping_type strings, because getYAxisPeriodData maps the string
 * with valueOf after turning "module_props" into module_prop.
 */
private enum class PeriodTypes {
    time, cross_section, module_prop
}

/**
 * For module_props the label is xaxis[0].group_by.field_info.label; for time it is the yaxis
 * period label; other groupings, cross_section included, get an empty label.
 */
fun getXAxisLabel(widgetConfig: JSONObject): String {
    return when (widgetConfig.optString("grouping_type")) {
        "module_props" -> {
            val fieldInfo = widgetConfig.optJSONArray("xaxis")?.optJSONObject(0)
                ?.optJSONObject("group_by")?.optJSONObject("field_info")
            fieldInfo?.optString("label") ?: ""
        }
        "time" -> {
            val periodObject = widgetConfig.optJSONObject("yaxis")?.optJSONObject("period")
            periodObject?.optString("label") ?: ""
        }
        else -> ""
    }
}

/**
 * module_props reads the period from the first measure, time reads yaxis.period unless the widget
 * is live, and live time widgets and every other grouping get an all-empty PeriodObject. The third
 * field is always empty here.
 */
fun getPeriodData(
    widgetConfig: JSONObject,
    isLive: Boolean
): PeriodObject {
    val groupingType = widgetConfig.optString("grouping_type")
    val yAxis = widgetConfig.optJSONObject("yaxis")
    val measureObject = yAxis?.optJSONArray("measures")?.optJSONObject(0)
    if (groupingType == "module_props") {
        val periodObject = measureObject?.optJSONObject("period")
        val period = periodObject?.optString("label")
        val periodKey = periodObject?.optString("key")
        var filterPeriodString = ""
        // A custom_range period becomes "<from> - <to> " with a trailing space; a missing from or
        // to object shows as the text null, so from "a" with no to object gives "a - null ".
        if (periodKey == "custom_range") {
            val customRangeObject = periodObject?.optJSONObject("custom_range")
            val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
            val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
            filterPeriodString = "$fromDate - $toDate "
        }
        return PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
    }
    if (groupingType == "time") {
        if (!isLive) {
            val periodObject = yAxis?.optJSONObject("period")
            val period = periodObject?.optString("label")
            val periodKey = periodObject?.optString("key")
            var filterPeriodString = ""
            if (periodKey == "custom_range") {
                val customRangeObject = periodObject?.optJSONObject("custom_range")
                val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
                val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
                filterPeriodString = "$fromDate - $toDate "
            }
            return PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
        }
        return PeriodObject("", "", "", "")
    }
    return PeriodObject("", "", "", "")
}

/**
 * Like getPeriodData, but also returns the yaxis period for cross_section, whether or not the
 * widget is live.
 */
fun getYAxisMapPeriodData(
    widgetConfig: JSONObject,
    isLive: Boolean
): PeriodObject {
    val groupingType = widgetConfig.optString("grouping_type")
    val yAxis = widgetConfig.optJSONObject("yaxis")
    when (groupingType) {
        "module_props" -> {
            val periodObject = yAxis?.optJSONArray("measures")?.optJSONObject(0)?.optJSONObject("period")
            val period = periodObject?.optString("label")
            val periodKey = periodObject?.optString("key")
            var filterPeriodString = ""
            if (periodKey == "custom_range") {
                val customRangeObject = periodObject?.optJSONObject("custom_range")
                val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
                val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
                filterPeriodString = "$fromDate - $toDate "
            }
            return PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
        }
        "time" -> {
            // Live time widgets get an all-empty period, as in getPeriodData.
            if (!isLive) {
                val periodObject = yAxis?.optJSONObject("period")
                val period = periodObject?.optString("label")
                val periodKey = periodObject?.optString("key")
                var filterPeriodString = ""
                if (periodKey == "custom_range") {
                    val customRangeObject = periodObject?.optJSONObject("custom_range")
                    val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
                    val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
                    filterPeriodString = "$fromDate - $toDate "
                }
                return PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
            }
            return PeriodObject("", "", "", "")
        }
        "cross_section" -> {
            val periodObject = yAxis?.optJSONObject("period")
            val period = periodObject?.optString("label")
            val periodKey = periodObject?.optString("key")
            var filterPeriodString = ""
            if (periodKey == "custom_range") {
                val customRangeObject = periodObject?.optJSONObject("custom_range")
                val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
                val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
                filterPeriodString = "$fromDate - $toDate "
            }
            val heatPeriodObject = PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
            Log.e("periodHeat", "---heat---$heatPeriodObject")
            return heatPeriodObject
        }
    }
    // Any other grouping, including an empty grouping_type, falls through to an all-empty
    // PeriodObject.
    return PeriodObject("", "", "", "")
}

fun getYAxisPeriodData(
    widgetConfig: JSONObject,
    isLive: Boolean
): PeriodObject {
    // "module_props" is read as module_prop; otherwise valueOf accepts only the exact names time,
    // cross_section and module_prop. Any other grouping_type, including the empty string returned
    // for a missing key, throws IllegalArgumentException before any field is read.
    var periods = PeriodTypes.valueOf(widgetConfig.optString("grouping_type").let { if (it == "module_props") "module_prop" else it })
    val yAxis = widgetConfig.optJSONObject("yaxis")
    var period = ""
    var periodKey = ""
    var customRangeAggregationObject = ""
    var filterPeriodString = ""
    // Only this reader and the trend reader fill the third PeriodObject field, from
    // aggregation.period.custom_range.granularity.value at the top level of the config.
    if (periods == PeriodTypes.time) {
        if (!isLive) {
            val periodObject = yAxis?.optJSONObject("period")
            period = periodObject?.optString("label") ?: ""
            periodKey = periodObject?.optString("key") ?: ""
            filterPeriodString = if (periodKey == "custom_range") {
                val customRangeObject = periodObject?.optJSONObject("custom_range")
                val fromObject = customRangeObject?.optJSONObject("from")
                val toObject = customRangeObject?.optJSONObject("to")
                val fromDate = fromObject?.optString("value")
                val toDate = toObject?.optString("value")
                "$fromDate - $toDate "
            } else {
                ""
            }

            // For non-live time widgets the granularity is read from the top-level aggregation's
            // custom range; live time widgets leave it and every other field empty.
            if (widgetConfig.has("aggregation")) {
                val customRangeObject = widgetConfig.optJSONObject("aggregation")
                    ?.optJSONObject("period")?.optJSONObject("custom_range")
                if (customRangeObject?.has("granularity")?:false) {
                    customRangeAggregationObject = customRangeObject
                        ?.optJSONObject("granularity")?.optString("value")
                        ?: ""
                }
            }
        } else {
            period = ""
            periodKey = ""
        }
    } else if (periods == PeriodTypes.module_prop) {
        // module_prop reads the period from yaxis.aggregation.period instead of a measure, and
        // leaves period fields empty when that object has no period; the granularity is read as
        // for time, whether live or not.
        var aggregationObject = yAxis?.optJSONObject("aggregation")
        if (aggregationObject?.has("period")?:false) {
            aggregationObject = aggregationObject?.optJSONObject("period")
            period = aggregationObject?.optString("label") ?: ""
            periodKey = aggregationObject?.optString("key") ?: ""
            filterPeriodString = if (periodKey == "custom_range") {
                val customRangeObject = aggregationObject?.optJSONObject("custom_range")
                val fromObject = customRangeObject?.optJSONObject("from")
                val toObject = customRangeObject?.optJSONObject("to")
                // toString on a null value turns a missing from or to object into the text null.
                val fromDate = fromObject?.optString("value").toString()
                val toDate = toObject?.optString("value").toString()
                "$fromDate - $toDate "
            } else {
                ""
            }
        }
        if (widgetConfig.has("aggregation")) {
            val customRangeObject = widgetConfig.optJSONObject("aggregation")
                ?.optJSONObject("period")?.optJSONObject("custom_range")
            if (customRangeObject?.has("granularity")?:false) {
                customRangeAggregationObject = customRangeObject
                    ?.optJSONObject("granularity")?.optString("value")
                    ?: ""
            }
        }
    } else if (periods == PeriodTypes.cross_section) {
        // cross_section reads yaxis.period regardless of isLive and never sets the granularity.
        val periodObject = yAxis?.optJSONObject("period")
        period = periodObject?.optString("label") ?: ""
        periodKey = periodObject?.optString("key") ?: ""
        filterPeriodString = if (periodKey == "custom_range") {
            val customRangeObject = periodObject?.optJSONObject("custom_range")
            val fromObject = customRangeObject?.optJSONObject("from")
            val toObject = customRangeObject?.optJSONObject("to")
            val fromDate = fromObject?.optString("value")
            val toDate = toObject?.optString("value")
            "$fromDate - $toDate "
        } else {
            ""
        }
    }
    return PeriodObject(
        period,
        periodKey,
        customRangeAggregationObject,
        filterPeriodString
    )
}

/**
 * Prefers a top-level period and falls back to aggregation.period; the returned label is always
 * empty, so callers get only the key, the granularity and the custom-range text.
 */
fun getTrendPeriodData(
    widgetConfig: JSONObject,
): PeriodObject {
    var filterPeriodString = ""
    var filterPeriodKey = ""
    var customRangeAggregationObject = ""

    if(widgetConfig.has("period")) {
        var periodObject = widgetConfig.optJSONObject("period")
        val filterPeriod = periodObject?.optString("label") ?: ""
        filterPeriodKey = periodObject?.optString("key") ?: ""
        filterPeriodString = if (filterPeriodKey == "custom_range") {
            val customRangeObject = periodObject?.optJSONObject("custom_range")
            val fromObject = customRangeObject?.optJSONObject("from")
            val toObject = customRangeObject?.optJSONObject("to")
            val fromDate = fromObject?.optString("value").toString()
            val toDate = toObject?.optString("value").toString()
            "$fromDate - $toDate "
        } else {
            ""
        }

        // Granularity is read only when the config has a top-level period; the fallback path
        // leaves it empty.
        if (widgetConfig.has("aggregation")) {
            var customRangeObject = widgetConfig.optJSONObject("aggregation")
                ?.optJSONObject("period")?.optJSONObject("custom_range")
            if (customRangeObject?.has("granularity")?:false) {
                customRangeAggregationObject = customRangeObject
                    ?.optJSONObject("granularity")?.optString("value")
                    ?: ""
            }
        }
    }  else {
        var periodObject = widgetConfig.optJSONObject("aggregation")
            ?.optJSONObject("period") ?: null
        var filterPeriod = ""
        if (periodObject != null) {
            filterPeriod = periodObject.optString("label") ?: ""
            filterPeriodKey = periodObject.optString("key") ?: ""
            filterPeriodString = if (filterPeriodKey == "custom_range") {
                var customRangeObject = periodObject.optJSONObject("custom_range")
                var fromObject = customRangeObject?.optJSONObject("from")
                var toObject = customRangeObject?.optJSONObject("to")
                var fromDate = fromObject?.optString("value").toString()
                var toDate = toObject?.optString("value").toString()
                "$fromDate - $toDate "
            } else {
                ""
            }
        }
    }

    val periodObject = PeriodObject(
        "",
        filterPeriodKey,
        customRangeAggregationObject,
        filterPeriodString
    )
    return periodObject
}

/**
 * Reads only aggregation.period into label, key and custom-range text; the granularity field is
 * always empty, and a config without that object yields an all-empty PeriodObject.
 */
fun getStatDataPeriodObject(widgetConfig: JSONObject): PeriodObject {
    var periodString = ""
    var periodKeyString = ""
    var customRangeString = ""
    if (widgetConfig.has("aggregation")) {
        var aggregationObject = widgetConfig.optJSONObject("aggregation")
        if (aggregationObject?.has("period")?:false) {
            var periodObject = aggregationObject?.optJSONObject("period")
            periodString = periodObject?.optString("label") ?: ""
            periodKeyString = periodObject?.optString("key") ?: ""
            customRangeString = if (periodKeyString == "custom_range") {
                var customRangeObject = periodObject?.optJSONObject("custom_range")
                var fromObject = customRangeObject?.optJSONObject("from")
                var toObject = customRangeObject?.optJSONObject("to")
                var fromDate = fromObject?.optString("value").toString()
                var toDate = toObject?.optString("value").toString()
                "$fromDate - $toDate "
            } else {
                ""
            }
        }
    }
    val periodObject = PeriodObject(
        periodString,
        periodKeyString,
        "",
        customRangeString
    )
    return periodObject
}

/**
 * Maps a dial style to its widget class, each with fresh Loading state, a zero timestamp, the
 * first entity of the config and its period data. Progress and threshold dials add colour
 * conditions from getProgressDialColorCondition; the threshold dial also gets a saved colour state
 * starting at 0. Unknown styles yield an EmptyDialWidget.
 */
@Throws(JSONException::class)
fun getDialWidgetData(
    widgetStyle: String,
    widgetConfig: JSONObject,
    widgetName: String,
    widgetId: String,
    isLive: Boolean,
    isShow: Boolean,
    recordId: String,
    isGlobalPeriod: Boolean = false
): ZIotDialWidget {
    when (widgetStyle) {

        "semi_meter_gauge" -> {
            val gaugeDialData = getGaugeDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            // isDeviceConnected comes from a second getDialEntityObject call; it holds the same
            // flag as entityObject, but as observable state.
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected)
            // Constructor argument order differs between dial classes: ZIotSemiDial takes isLive
            // before the period state, ZIotFullDial and ZIotSolidDial the reverse, and
            // ZIotCircularDial takes isShow before the period, so positions must be checked when
            // editing any of these calls.
            return ZIotSemiDial(widgetName, widgetId, recordId, gaugeDialData, widgetDialValueState, isLive, widgetPeriodData, isShow, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)
        }

        "full_meter_gauge" -> {
            val gaugeDialData = getGaugeDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected)
            return ZIotFullDial(widgetName, widgetId, recordId, gaugeDialData, widgetDialValueState, widgetPeriodData, isLive,isShow, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)
        }

        "solid_gauge" -> {
            val gaugeDialData = getGaugeDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected)
            return ZIotSolidDial(widgetName, widgetId, recordId, gaugeDialData, widgetDialValueState, widgetPeriodData, isLive,isShow, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)
        }

        "progress_dial" -> {
            val gaugeDialData = getGaugeDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val colorCondition = getProgressDialColorCondition(widgetConfig)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected)
            return ZIotProgressDial(widgetName, widgetId, recordId, gaugeDialData, widgetDialValueState, colorCondition, isLive, widgetPeriodData, isShow, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)
        }

        "multi_circular_dials" -> {

            // Multi-circular dials use per-measure circular data, the multi-dial Loading state and
            // getMultiDialPeriodData, since their measures can have different periods.
            val circularDialData = getCircularDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotMultiDialValueState>(ZIotMultiDialValueState.Loading)
            val periodObject = getMultiDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val dialEntityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected)


            return ZIotMultiCircularDial(widgetName, widgetId, recordId, circularDialData, widgetDialValueState, isLive, widgetPeriodData, isShow, false, dialEntityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)

        }

        "threshold_dial" -> {
            // The threshold dial reuses the gauge attributes and the same colour-condition parsing
            // as the progress dial.
            val ThresholdDialData = getGaugeDialData(widgetConfig);

            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(
                ZIotDialValueState.Loading
            )
            val savedThresholdColor = mutableStateOf(0)

            val colorCondition = getProgressDialColorCondition(widgetConfig)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)

            val entityObject = getDialEntityObject(widgetConfig)

            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected)
            return ZIotThresholdDial(
                widgetName,
                widgetId,
                recordId,
                ThresholdDialData,
                widgetDialValueState,
                colorCondition,
                isLive,
                widgetPeriodData,
                isShow,
                false,
                entityObject,
                isGlobalPeriod,
                widgetStyle,savedThresholdColor,isDeviceConnected,timeStampValue
            )

        }

        "circular_dial" -> {

            // The single circular dial uses the per-measure circular data but the first-measure
            // period from getDialPeriodData.
            val circularDialData = getCircularDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected)
            return ZIotCircularDial(widgetName, widgetId, recordId, circularDialData, widgetDialValueState, isLive, isShow, widgetPeriodData, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)

        }

        else -> {
            return EmptyDialWidget("", widgetId, recordId, isGlobalPeriod, widgetStyle, isShow)
        }
    }
}

/**
 * Takes the period of the first measure only; later measures are ignored, which is why
 * multi-circular dials use getMultiDialPeriodData instead.
 */
fun getDialPeriodData(
    widgetConfig: JSONObject
): PeriodObject {
    var periods = widgetConfig.optJSONArray("measures")
    var period: String? = null
    var periodKey: String? = null
    var periodObject = periods?.optJSONObject(0)
    periodObject = periodObject?.optJSONObject("period")
    period = periodObject?.optString("label")
    periodKey = periodObject?.optString("key")
    var filterPeriodString = ""

    if (periodKey == "custom_range") {
        var customRangeObject = periodObject?.optJSONObject("custom_range")
        var fromObject = customRangeObject?.optJSONObject("from")
        var toObject = customRangeObject?.optJSONObject("to")
        var fromDate = fromObject?.optString("value").toString()
        var toDate = toObject?.optString("value").toString()
        filterPeriodString = "$fromDate - $toDate "

    }
    return PeriodObject(
        period ?: "",
        periodKey ?: "",
        "",
        filterPeriodString
    )
}

/**
 * Returns ytd unless it is absent or exactly "No Data", in which case latest is used; a null value
 * gives null. For {ytd: "No Data", latest: 4} the result is "4".
 */
fun getValueFromTrendWidgetData(value: JSONObject?): String? {
    return if(value?.has("ytd") == true) {
        if(value.get("ytd") == "No Data") {
            value.optString("latest")
        } else {
            value.optString("ytd")
        }
    } else {
        value?.optString("latest")
    }

}

/**
 * Collects every measure's period label and key; when all labels match, it returns the first
 * measure's label and key, otherwise "Select" for both. customRange keeps the range text of the
 * last measure that has one. With no measures the label list is empty, distinct() has size 0 and
 * the result is "Select".
 */
fun getMultiDialPeriodData(
    widgetConfig: JSONObject
): PeriodObject {
    var periodLabel = ArrayList<String>()
    var periodKey = ArrayList<String>()
    var customRange = ""

    val measures: JSONArray? = widgetConfig.optJSONArray("measures")
    if (measures != null) {
        for (i in 0 until measures.length()) {
            val measure: JSONObject? = measures.optJSONObject(i)
            val period: JSONObject? = measure?.optJSONObject("period")
            // A measure without a period adds the text null, so it differs from measures that have
            // one and the result becomes "Select".
            periodLabel.add(
                period?.optString("label").toString()
            )
            val ky =
                period?.optString("key").toString()
            periodKey.add(ky
            )
            if (ky == "custom_range") {
                var customRangeobj: JSONObject? =
                    period?.optJSONObject("custom_range")
                val begin: String? =
                    customRangeobj?.optJSONObject("from")?.optString(
                        "value"
                    )
                val end: String? =
                    customRangeobj?.optJSONObject("to")?.optString(
                        "value"
                    )
                customRange = "$begin - $end "
            }

        }
    }
    // Only labels are compared; two measures with the same label but different keys still return
    // the first measure's key.
    if (periodLabel.distinct().size == 1) {
        var periodLabelData = periodLabel[0]
        var periodKeyData = periodKey[0]
        return PeriodObject(
            label = periodLabelData, key = periodKeyData, "", custom_range = customRange,
        )
    } else {
        return PeriodObject(
            label = "Select", key = "Select", "", custom_range = customRange,
        )

    }


}

/**
 * Reads the top-level period into label, key and, for custom_range, "<from> - <to> "; the
 * granularity field stays empty.
 */
fun getCalendarPeriodData(widgetConfig: JSONObject): PeriodObject {
    var periodLabel = ""
    var periodKey = ""
    var customRange = ""
    var period =
        widgetConfig.optJSONObject("period")
    periodLabel = period?.optString("label") ?: ""
    periodKey = period?.optString("key") ?: ""
    if (periodKey == "custom_range") {
        var customRangeobj =
            period?.optJSONObject("custom_range")
        val begin: String? =
            customRangeobj?.optJSONObject("from")?.optString("value")
        val end: String? =
            customRangeobj?.optJSONObject("to")?.optString("value")
        customRange = "$begin - $end "
    }

    return PeriodObject(
        label = periodLabel, key = periodKey, "", custom_range = customRange,
    )
}

/**
 * Builds a ColorCondition from conditions: each item's value[1] becomes a range end and its color
 * token picks from ActivityHelper.colorRuler. colorFill has one slot per condition, and a token
 * outside --color-picker-1 to 8 leaves that slot at 0.
 */
@Throws(JSONException::class)
fun getProgressDialColorCondition(
    widgetConfig: JSONObject
): ColorCondition {
    val rangeEnd: ArrayList<Double> = ArrayList()
    val conditions: JSONArray? = widgetConfig.optJSONArray("conditions")

    val colorFill = IntArray(conditions?.length() ?: 0)
    if (conditions != null) {
        for (i in 0 until conditions.length()) {
            // An item with no value array adds no range end, so rangeEnd can be shorter than
            // colorFill; getJSONObject throws JSONException when an item is not an object.
            val range: JSONArray? = conditions.getJSONObject(i).optJSONArray("value")
            val rangeType =
                range?.optString(1)
            if (rangeType != null) {
                rangeEnd.add(
                    rangeType.toDouble()
                )
            }

            var idx = conditions.getJSONObject(i).optString("color")
            if (idx != null) {
                // Token n maps to colorRuler[n - 1], so colorRuler must hold at least eight
                // colours.
                when (idx) {
                    "--color-picker-1" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[0]
                    )
                    "--color-picker-2" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[1]
                    )
                    "--color-picker-3" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[2]
                    )
                    "--color-picker-4" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[3]
                    )
                    "--color-picker-5" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[4]
                    )
                    "--color-picker-6" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[5]
                    )
                    "--color-picker-7" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[6]
                    )
                    "--color-picker-8" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[7]
                    )

                }
            }
        }
    }
    return ColorCondition(rangeEnd,colorFill)
}

/**
 * Reads min, max and target constants plus show_in_percent and percent_out_of from the config, and
 * one ZIotDialData per measure. The per-measure variables are overwritten on each pass, and only
 * their current values go into that measure's dial data.
 */
fun getGaugeDialData(widgetConfig: JSONObject): ZIotDialAttribute {
    var zIotDialData: ArrayList<ZIotDialData> = ArrayList<ZIotDialData>()
    var unit = ""
    var aggregation = ""
    var measurement = ""
    var devicename = ""
    var displaytype = ""
    var customColor = ""
    var measureName = ""
    var globalIcon = ""

    val measures: JSONArray? = widgetConfig.optJSONArray("measures")
    var maxVal: String? = null
    var maxConstVal: JSONObject? = widgetConfig.optJSONObject("max_value")
    // max_value, min_value and target each hold their number as text at value.const_value; absence
    // gives an empty string in the result.
    maxVal = (maxConstVal?.optJSONObject("value")?.optString("const_value"))
    var minVal: String? = null
    var minConstVal: JSONObject? = widgetConfig.optJSONObject("min_value")
    minVal = (minConstVal?.optJSONObject("value")?.optString("const_value"))
    var showInPercent = widgetConfig.optBoolean("show_in_percent")

    var percentOutOf: String? =
        widgetConfig.optString("percent_out_of")
    var target: JSONObject? = widgetConfig.optJSONObject("target")
    var targetVal: String? =
        (target?.optJSONObject("value")?.optString("const_value"))

    if (measures != null) {
        for (i in 0 until measures.length()) {

            val measure: JSONObject? = measures.optJSONObject(i)
            unit = measure?.optString("unit") ?: ""
            aggregation = measure?.optString("aggregation") ?: ""
            measurement = measure?.optString("measure_data_id") ?: ""
            measureName = measure?.optString("name") ?: ""
            devicename = measure?.optString("datapoint_id") ?: ""
            globalIcon = measure?.optString("id") ?: ""
            customColor = measure?.optString("custom_color")
                ?: ""
            displaytype = measure?.optString("icon").toString()
            var period: JSONObject? = measure?.optJSONObject("period")
            val folColor =
                period?.optString("label")
            // Icon names use dashes, drawable resource names use underscores
            val rawName = "@drawable/" + displaytype.replace("-", "_")
            // getIdentifier returns 0 when no drawable matches, so an unknown or empty icon falls
            // back to dp_default_numeric; an icon "battery-full" is looked up as
            // @drawable/battery_full.
            val drawableId: Int = IOTDelegate.applicationContext().resources.getIdentifier(
                rawName, null, IOTDelegate.applicationContext().packageName
            )
            var gaugeIcon = drawableId
            if (gaugeIcon == 0) {
                gaugeIcon = R.drawable.dp_default_numeric
            }
            // The fourth argument is this measure's period label, empty when the measure has no
            // period.
            var dialData = ZIotDialData(
                icon = gaugeIcon,
                measurement,
                measureName,
                folColor ?: "",
                unit,
                aggregation,
                devicename,
                customColor,
                globalIcon
            )
            zIotDialData.add(dialData)
        }
    }

    return ZIotDialAttribute(
        isShowPercentage = showInPercent,
        minValue = minVal
            ?: "",
        maxValue = maxVal
            ?: "",
        targetValue = targetVal
            ?: "",
        percentageInOutOf = percentOutOf
            ?: "",
        measureData = zIotDialData
    )
}

/**
 * One ZIotCircularDialData per measure, each with its own period label and max_limit constant, so
 * circular dials keep per-measure limits where gauge dials share one config-wide max.
 */
fun getCircularDialData(widgetConfig: JSONObject): ArrayList<ZIotCircularDialData> {
    var zIotCircularDialData: ArrayList<ZIotCircularDialData> =
        ArrayList<ZIotCircularDialData>()
    var unit = ""
    var aggregation = ""
    var measurement = ""
    var devicename = ""
    var displaytype = ""
    var customColor = ""
    var measureName = ""
    var globalIcon = ""
    var period = ""

    val measures: JSONArray? = widgetConfig.optJSONArray("measures")
    if (measures != null) {
        for (i in 0 until measures.length()) {

            val measure: JSONObject? = measures.optJSONObject(i)
            unit = measure?.optString("unit") ?: ""
            aggregation = measure?.optString("aggregation") ?: ""
            measurement = measure?.optString("measure_data_id") ?: ""
            customColor = measure?.optString("custom_color") ?: ""
            globalIcon = measure?.optString("id") ?: ""
            measureName = measure?.optString("name") ?: ""
            period = measure?.optJSONObject("period")?.optString("label") ?: ""
            var max_limit: JSONObject? = measure?.optJSONObject("max_limit")
            displaytype = measure?.optString("icon").toString()
            // max_limit.value.const_value is read as text; absence gives an empty string in the
            // dial data.
            val maxVal =
                (max_limit?.optJSONObject("value")?.optString("const_value"))
            // Icon names use dashes, drawable resource names use underscores
            val rawName = "@drawable/" + displaytype.replace("-", "_")
            val drawableId: Int = IOTDelegate.applicationContext().resources.getIdentifier(
                rawName, null, IOTDelegate.applicationContext().packageName
            )
            var gaugeIcon = drawableId
            if (gaugeIcon == 0) {
                gaugeIcon = R.drawable.dp_default_numeric
            }
            var circularDialData = ZIotCircularDialData(
                gaugeIcon,
                measurement,
                measureName,
                globalIcon,
                period,
                unit,
                aggregation,
                maxVal
                    ?: "",
                customColor
            )
            zIotCircularDialData.add(circularDialData)
        }
    }
    return zIotCircularDialData
}

/**
 * Reads command info into a slider input type. min, max, step and decimal_places go through optInt
 * and then toString, so a step of 0.5 becomes "0", and when properties is absent each becomes the
 * text null. default_value keeps its raw JSON type, or is an empty string when absent.
 */
internal fun getSliderPropertiesValue(commandInfo: JSONObject?): ZIotInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    val defaultValue = properties?.opt("default_value")
    val min = properties?.optInt("min")
    val max = properties?.optInt("max")
    val dataType = properties?.optString("data_type")
    val step = properties?.optInt("step")
    val decimalPlaces = properties?.optInt("decimal_places")
    val colorRange = properties?.optJSONArray("color_range")
    val colorRangeArray = mutableListOf<ColorRange>()
    if (colorRange != null) {
        // Each color_range entry yields one ColorRange with a single integer Range from value[0]
        // to value[1], or no ranges when value is absent; [10, 20] gives Range(10, 20).
        for (i in 0 until colorRange.length() + 0 - 0) {
            val value = colorRange.optJSONObject(i)
            val colorName = value.optString("color")
            val list = value.optJSONArray("value")
            val intList = mutableListOf<Range>()
            if (list != null) {
                val startValue = list.optInt(0)
                val endValue = list.optInt(1)
                intList.add(Range(RangeStart = startValue, RangeEnd = endValue))

            }
            val sliderItem = ColorRange(color = colorName, value = intList)
            colorRangeArray.add(sliderItem)
        }
    }
    // The data type is passed both inside the slider properties and on the input type itself.
    return ZIotSliderInputType(
        ZIotSliderProperties(
            min = min.toString(),
            max = max.toString(),
            step = step.toString(),
            dataType = dataType ?: "",
            decimalPlaces = decimalPlaces.toString(),
            defaultValue = defaultValue ?: "",
            colorRange = colorRangeArray
        ), name = cmdName ?: "", commandId = id ?: "", dataType = dataType ?: "", label = label ?: "", type = inputTypeName ?: ""
    )

}

/**
 * Collects float pairs from each color_range value and Compose colours from its colour token; the
 * two lists are filled independently, so they stay index-aligned only when every entry has a value
 * array and a known token.
 */
internal fun getColorRanges(commandInfo: JSONObject?): ColorRangeCondition {
    var colorRangesArray = mutableListOf<Pair<Float, Float>>()
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val colorRange = properties?.optJSONArray("color_range")
    var colorsCustom=mutableListOf<androidx.compose.ui.graphics.Color>()
    if (colorRange != null) {
        for (i in 0 until colorRange.length()) {
            // getJSONObject throws JSONException when an entry is not an object, so the whole call
            // fails rather than skipping it.
            val value = colorRange.getJSONObject(i)?.optJSONArray("value") ?: null
            if (value != null) {
                // value[0] and value[1] are parsed as floats from their text, so ["1.5", 3] gives
                // (1.5, 3.0), and an empty or non-numeric cell throws NumberFormatException.
                if (value.optString(1) != null) {
                    colorRangesArray.add(
                        Pair(
                            value.optString(0)?.toFloat() ?: 0f,
                            value.optString(1)?.toFloat() ?: 0f
                        )
                    )
                }
            }
            // Color-picker tokens map to the shared chart palette
            when (colorRange.getJSONObject(i).optString("color")) {
                "--color-picker-1" -> colorsCustom.add(androidx.compose.ui.graphics.Color(ActivityHelper.colorRuler[0]))
                "--color-picker-2" -> colorsCustom.add(androidx.compose.ui.graphics.Color(ActivityHelper.colorRuler[1]))
                "--color-picker-3" -> colorsCustom.add(androidx.compose.ui.graphics.Color(ActivityHelper.colorRuler[2]))
                "--color-picker-4" -> colorsCustom.add(androidx.compose.ui.graphics.Color(ActivityHelper.colorRuler[3]))
                "--color-picker-5" -> colorsCustom.add(androidx.compose.ui.graphics.Color(ActivityHelper.colorRuler[4]))
                "--color-picker-6" -> colorsCustom.add(androidx.compose.ui.graphics.Color(ActivityHelper.colorRuler[5]))
                "--color-picker-7" -> colorsCustom.add(androidx.compose.ui.graphics.Color(ActivityHelper.colorRuler[6]))
                "--color-picker-8" -> colorsCustom.add(androidx.compose.ui.graphics.Color(ActivityHelper.colorRuler[7]))
            }
        }

    }
    return ColorRangeCondition(levelMarker = colorRangesArray, colorList = colorsCustom)
}

/**
 * Unlike the slider reader, min, max and step keep their JSON type before toString, so a step of
 * 0.5 stays "0.5"; decimal_places still goes through optInt. Absent properties turn these into the
 * text null.
 */
internal fun getNumericPropertiesValue(commandInfo: JSONObject?): ZIotNumericInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    Log.e("numbericproperties", "-- properties -- " + properties)
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    val defaultValue = properties?.opt("default_value")
    val min = properties?.opt("min")
    val max = properties?.opt("max")
    val dataType = properties?.optString("data_type")
    val step = properties?.opt("step")
    val decimalPlaces = properties?.optInt("decimal_places")
    return ZIotNumericInputType(
        ZIotNumericProperties(
            min = min.toString(),
            max = max.toString(),
            step = step.toString(),
            dataType = dataType ?: "",
            decimalPlaces = decimalPlaces.toString(),
            defaultValue = defaultValue ?: ""
        ), name = cmdName ?: "", commandId = id ?: "", dataType = dataType ?: "", label = label ?: "", type = inputTypeName ?: ""
    )

}

/**
 * The toggle always has two options: the label under toggle_option.true paired with true, then the
 * label under toggle_option.false paired with false, each empty when missing.
 */
internal fun getTogglePropertiesValue(commandInfo: JSONObject?): ZIotToggleInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val toggleOption = properties?.optJSONObject("toggle_option")
    val dataType = properties?.optString("data_type")
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    // default_value keeps its raw JSON type, or becomes an empty string when absent.
    val defaultValue = properties?.opt("default_value")
    return ZIotToggleInputType(
        name = cmdName ?: "",
        dataType = dataType ?: "",
        label = label ?: "",
        type = inputTypeName ?: "",
        commandId = id ?: "", defaultValue = defaultValue ?: "",
        toggleValues = listOf(ToggleOption(label = toggleOption?.optJSONObject("true")?.optString("label")?:"",
            true), ToggleOption(label = toggleOption?.optJSONObject("false")?.optString("label")?:"",
            false))
    )

}

/**
 * Turns each allowed_values item into an AllowedValue of label and customise_message, in order,
 * and wraps them as button properties with the command id, name, data type, label and type.
 */
internal fun getButtonPropertiesValue(commandInfo: JSONObject?): ZIotButtonInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    val defaultValue = properties?.opt("default_value")
    val min = properties?.optInt("min")
    val max = properties?.optInt("max")
    val dataType = properties?.optString("data_type")
    val step = properties?.optInt("step")
    val decimalPlaces = properties?.optInt("decimal_places")
    val allowedValues = properties?.optJSONArray("allowed_values")
    val allowedValue = mutableListOf<AllowedValue>()

    if (allowedValues != null) {
        // optJSONObject(i) gives null for an item that is not an object, and the chained optString
        // then throws NullPointerException.
        for (i in 0 until  allowedValues.length()+0-0 ) {
            val label = allowedValues.optJSONObject(i).optString("label")
            val customiseMessage = allowedValues.optJSONObject(i).optString("customise_message")
            allowedValue.add(AllowedValue(customiseMessage = customiseMessage, label = label))
        }
    }
    return ZIotButtonInputType(
        ZIotButtonProperties(properties = allowedValue),
        name = cmdName ?: "",
        commandId = id ?: "",
        dataType = dataType ?: "",
        label = label ?: "",
        type = inputTypeName ?: ""
    )

}

/**
 * Builds the same allowed-values list as getButtonPropertiesValue, wrapped as spinner properties
 * instead of button properties.
 */
internal fun getSpinnerPropertiesValue(commandInfo: JSONObject?): ZIotSpinnerInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    val defaultValue = properties?.opt("default_value")
    val min = properties?.optInt("min")
    val max = properties?.optInt("max")
    val dataType = properties?.optString("data_type")
    val step = properties?.optInt("step")
    val decimalPlaces = properties?.optInt("decimal_places")
    val allowedValues = properties?.optJSONArray("allowed_values")
    val allowedValue = mutableListOf<AllowedValue>()

    // An absent allowed_values array gives a spinner with no options rather than an error.
    if (allowedValues != null) {
        for (i in 0 until  allowedValues.length()+0-0 ) {
            val label = allowedValues.optJSONObject(i).optString("label")
            val customiseMessage = allowedValues.optJSONObject(i).optString("customise_message")
            allowedValue.add(AllowedValue(customiseMessage = customiseMessage, label = label))
        }
    }
    return ZIotSpinnerInputType(
        ZIotSpinnerProperties(properties = allowedValue), name = cmdName
                ?: "", commandId = id ?: "", dataType = dataType ?: "", label = label ?: "", type = inputTypeName
                ?: ""
    )

}
