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

fun getCommandWidgetDataValue(widgetResponse: JSONObject, commandId : String): CommandDataResponse {
    val dataObject = widgetResponse.optJSONObject("data")
    val value = dataObject?.optJSONObject("value")
    // Values of any JSON type are turned into text. A command id with no entry yields an empty
    // string.
    return CommandDataResponse(
        dataObject.optString("widget_id") ?: "",
        (value?.opt(commandId) ?: "").toString(),
        dataObject.optString("widget_type")
    )
}


/**
 * Parses a widget response into chart data sets, choosing the layout by chartType. Any value other
 * than "single_axis", "simple_heat_map" or "simple_sankey" uses the final branch, including "pie"
 * and "pie_donut". The first three branches return early, so they never reach the label-colour
 * step at the end.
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
            val value = dataObject?.optJSONArray("value")
            val labels = dataObject?.optJSONArray("categories")
            if (value != null) {
                for (i in 0 until value.length()) {
                    val entryList = arrayListOf<Entry>()
                    val seriesName = value.optJSONObject(i).optString("seriesname")

                    val data = value.optJSONObject(i).optJSONArray("data")
                    val array = data?.optJSONArray(0)
                    val measure_data_id = value.optJSONObject(i).optString("measure_data_id") ?: ""

                    if (array != null) {
                        for (j in 0 until array.length()) {
                            // Each point is [label, y]. A missing or non-numeric y gives NaN.
                            val yVal = array.optJSONArray(j).optDouble(1)
                            val label = array.optJSONArray(j).optString(0)
                            val entry = Entry(label, yVal)
                            entry.label = yVal.formatNumber()
                            entryList.add(entry)
                        }
                    }

                    // The series position decides its chart type and Y axis column
                    when(i){
                        // With more than one measure, the first series is drawn as bars. With a
                        // single measure it is drawn as a line. In either case it sits on Y axis
                        // column 0.
                        0->{
                            if(measureList.size > 1){
                                val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                    ,ChartType.BAR,"vertical_bar",measureList = measureList,measureDataId = measure_data_id)
                                dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(0,0)
                                dataSetList.add(dataSet)
                            }else{
                                val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                    ,ChartType.LINE,"line",measureList = measureList,measureDataId = measure_data_id)
                                dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(0,0)
                                dataSetList.add(dataSet)
                            }
                        }
                        1->{
                            val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                ,ChartType.LINE,"line",measureList = measureList,measureDataId = measure_data_id)
                            // Unless the measure uses a single Y axis, the second series moves to
                            // column 1.
                            dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(1,0)
                            dataSetList.add(dataSet)
                        }
                        2->{
                            // The third and every later series are drawn as areas on column 2. For
                            // example, four separate-axis series get columns 0, 1, 2, 2.
                            val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                ,ChartType.AREA,"area",measureList = measureList,measureDataId = measure_data_id)
                            dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(2,0)
                            dataSetList.add(dataSet)
                        }
                        else->{
                            val dataSet = getDataSet(entryList,seriesName,measureList[i].customYAxis.isSingleYaxis,i,dataObject.length()
                                ,ChartType.AREA,"area",measureList = measureList,measureDataId = measure_data_id)
                            dataSet.yAxisColumnIndex = if(measureList[i].customYAxis.isSingleYaxis) mutableListOf(0,0) else mutableListOf(2,0)
                            dataSetList.add(dataSet)
                        }
                    }
                }

            }
            return dataSetList
        }

        "simple_heat_map" ->{
            val value = widgetResponse.optJSONObject("data")?.optJSONArray("value")
            val data = value?.optJSONObject(0)?.optJSONArray("data")
            val seriesKeys = value?.optJSONObject(0)?.optJSONArray("series_keys")?.optJSONArray(0)
            val sliceKeys = value?.optJSONObject(0)?.optJSONArray("slice_key")?.optJSONArray(0)

            val data2 = data?.optJSONArray(0)
            val entryList = ArrayList<com.drararex.core.data.Entry>()

            for (i in 0 until data2!!.length()) {
                val array = data2.getJSONArray(i)

                // Index 2 holds the cell value. Anything that is not a number, including JSON
                // null, is stored as -1.0.
                val yVal = (array.get(2) as? Number)?.toDouble() ?: -1.0

                // Series keys and slice keys line up with rows by position. Rows beyond the end of
                // either list get an empty string.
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

                val entry = com.drararex.core.data.Entry(
                    array.getString(0),
                    array.getString(1),
                    yVal,
                    label,
                    sliceKey
                )

                entryList.add(entry)
            }
            val heatDataSet = DataSet(entryList,"",ChartType.HEAT_MAP)
            heatDataSet.setDrawValuesEnabled(true)
            dataSetList.add(heatDataSet)
            return dataSetList
        }

        "simple_sankey" ->{
            val value = widgetResponse.optJSONObject("data")?.optJSONArray("value")
            val data = value?.optJSONObject(0)?.optJSONArray("data")
            val data2 = data?.optJSONArray(0)
            val entryList = ArrayList<com.drararex.core.data.Entry>()

            for (i in 0 until (data2!!.length())) {
                val map = data2.getJSONArray(i)
                val sourceLabel = map.opt(2)
                // A flow is dropped when its weight is out of range or is JSON null. JSON null
                // stringifies to "null", which the second check catches.
                if(sourceLabel != null && sourceLabel.toString() != "null"){
                    val entry = Entry(map.getString(0),map.getString(1),sourceLabel)
                    entryList.add(entry)
                }
            }
            val sankeyDataSet = DataSet(entryList,"",ChartType.SANKEY)
            sankeyDataSet.colors = ActivityHelper.getChartColorsCore()
            dataSetList.add(sankeyDataSet)
            return dataSetList
        }

        else ->{
            val dataObject = widgetResponse.optJSONObject("data")
            val value = dataObject?.optJSONArray("value")
            val labels = dataObject?.optJSONArray("categories")
            var isDecimal = false
            if (value != null) {
                val fieldsLength = ceil((value.length() / measureList.size.toDouble())).toInt()
                for (i in 0 until value.length()) {
                    val entryList = arrayListOf<Entry>()

                    val seriesName = value.optJSONObject(i).optString("seriesname")
                    val measure_data_id = value.optJSONObject(i).optString("measure_data_id")
                    val series = value.optJSONObject(i).optJSONArray("series_keys")
                    val data = value.optJSONObject(i).optJSONArray("data")
                    val array = data?.optJSONArray(0)

                    if (array != null) {
                        for (j in 0 until array.length()) {
                            val yVal = array.optJSONArray(j).optDouble(1)
                            val label = array.optJSONArray(j).optString(1)
                            val sliceKey = array.optJSONArray(j).optString(0)
                            val seriesKey = if (series != null && j < series.length()) {
                                series.optString(j)
                            } else {
                                ""
                            }
                            // The slice key at index 0 is the x value. The same number serves as
                            // both y and value.
                            val entry = Entry(sliceKey,yVal,yVal,seriesKey)
                            entry.label = yVal.formatNumber()
                            // isDecimal is overwritten for every point and never reset between
                            // series. The value passed on comes from the last point read, and a
                            // series with no points keeps the previous series' value.
                            isDecimal = label.contains(".")
                            // This replaces the formatted label from the line above, so the raw
                            // text at index 1 is what remains.
                            entry.label = label
                            entryList.add(entry)
                        }
                    }
                    if (chartType == "pie_donut") {

                        val dataSet = getPieAndDonutChartDataSet(entryList, seriesName)
                        // The palette is reshuffled on each parse, so pie colours can change
                        // between refreshes. "pie" and "pie_donut" are built the same way.
                        dataSet.setColors(ActivityHelper.getChartColorsCore().shuffled(Random.Default).toMutableList())
                        dataSetList.add(dataSet)
                    } else if (chartType == "pie") {
                        val dataSet = getPieAndDonutChartDataSet(entryList, seriesName)
                        dataSet.setColors(ActivityHelper.getChartColorsCore().shuffled(Random.Default).toMutableList())
                        dataSetList.add(dataSet)
                    }
                    else {
                        // Every series takes the single-axis flag from the first measure.
                        val dataSet = getDataSet(entryList, seriesName, measureList[0].customYAxis.isSingleYaxis, i, dataObject.length(), type,chartType,isDecimal,measureList = measureList,measureDataId = measure_data_id)
                        dataSetList.add(dataSet)

                    }
                }

            }
        }
    }
    // Only series from the final branch get black labels here. Heat map, sankey and single-axis
    // sets return before this line.
    ActivityHelper.setLabelColors(dataSetList,Color.BLACK)
    return dataSetList
}
