package com.zoho.iot.dashboard_mvi

import android.graphics.Color
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.ChartType
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.chartutils.formatNumber
import com.zoho.iot.dashboard_mvi.chartutils.getPieAndDonutChartDataSet
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

// Converts the JSON widget responses into chart entries, data sets, KPI banner data and axis categories.
fun getSeriesWidgetEntryListValue(
    widgetResponse: JSONObject,
    chartType: String,
    totalValue: String
): ArrayList<ArrayList<Entry>> {
    // The key "simple_heat_map", "simple_sankey" or "single_axis" picks the parser; every other
    // type, pie charts included, uses the generic branch, which returns one inner list per series.
    return when (chartType) {
        "simple_heat_map" -> {
            val seriesDataMeasureDataJsonList =
                widgetResponse.optJSONObject("data")?.optJSONArray("value")
            val seriesDataJson = seriesDataMeasureDataJsonList?.optJSONObject(0)
            val measureDataJsonList: JSONArray? = seriesDataJson?.optJSONArray("data")
            val EntriesListKey = arrayListOf<ArrayList<Entry>>()
            val EntriesListKeys = seriesDataJson?.optJSONArray("series_keys")
            val EntriesListKeyjsonArray = seriesDataJson?.optJSONArray("slice_key")
            val  weekArray = measureDataJsonList?.optJSONArray(0)
            EntriesListKey.add(ArrayList<Entry>().apply {
                // Requires data.value[0].data[0] to be present; the !! throws a
                // NullPointerException when any level is missing.
                for (k in 0 until weekArray!!.length()) {
                    weekArray.let { week ->
                        val jsonArray = week.getJSONArray(k)
                        // Each row is [x, y, value]; a missing or non-numeric value becomes 0.0,
                        // so the cell stays on the grid.
                        val datainverse = jsonArray.optDouble(2, 0.0)

                        // Series and slice keys are matched to rows by index; rows past the end of
                        // either array, or with no array at all, get "".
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

            EntriesListKey

        }
        "simple_sankey" -> {
            val seriesDataMeasureDataJsonList =
                widgetResponse.optJSONObject("data")?.optJSONArray("value")
            val seriesDataJson = seriesDataMeasureDataJsonList?.optJSONObject(0)
            val measureDataJsonList: JSONArray? = seriesDataJson?.optJSONArray("data")
            val EntriesListKey = arrayListOf<ArrayList<Entry>>()
            val  weekArray = measureDataJsonList?.optJSONArray(0)
            EntriesListKey.add(ArrayList<Entry>().apply {
                for (k in 0 until weekArray!!.length()) {
                    weekArray.let { week ->
                        val jsonArray = week.getJSONArray(k)
                        val dataOfX = jsonArray.opt(2)

                        // Rows whose third element is absent or JSON null are dropped, since JSON
                        // null prints as "null". Unlike the heat map, a Sankey row is never
                        // defaulted to zero.
                        if (dataOfX != null && dataOfX.toString() != "null") {
                            // Both endpoints must be present, because getString throws when either
                            // is missing.
                            val array = jsonArray.getString(1)
                            val array1 = jsonArray.getString(0)
                            this.add(
                                Entry(
                                    array1,
                                    array,
                                    dataOfX
                                )
                            )
                        }
                    }
                }
            })
            val res = DataSet(EntriesListKey.get(0), "", ChartType.SANKEY)

             res.setColors(ActivityHelper.chartColorsCore)
            EntriesListKey

        }
        //    X-AXIS
        "single_axis" -> {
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
                    // Only the first element of a series' data array is read; each of its items is
                    // a [label, value] pair, and a missing value gives NaN.
                    val  singlevalue = singledata?.optJSONArray(0)
                    if (singlevalue != null) {
                        for (j in 0 until singlevalue.length()) {
                            val x = singlevalue.optJSONArray(j).optDouble(1)
                            val xlable = singlevalue.optJSONArray(j).optString(0)
                           val serieskey =  if (seriesKey != null&&j<seriesKey.length()) seriesKey.optString(j) else ""

                            val entry= Entry(xlable,x,x,serieskey)
                            entry.setLabel(formatNumber(x))
                            entries.add(entry)

                        }
                    }
                    // A list is added even when the series has no data, so entriesList index i
                    // always matches valueArray index i.
                    entriesList.add(entries)

                }
            }

            entriesList
        }

        else -> {
            var entriesList = arrayListOf<ArrayList<Entry>>()
            val data = widgetResponse.optJSONObject("data")

            val valueArray = data?.optJSONArray("value")

            val TotalArray = data?.optJSONArray("categories")

            if (valueArray !== null) {
                for (i in 0 until valueArray.length()) {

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
                                val x = singlevalue.optJSONArray(j).optDouble(1)
                                val actualX = singlevalue.optJSONArray(j).optString(1)
                                val xlable = singlevalue.optJSONArray(j).optString(0)
                            val serieskey =  if (seriesKey != null&&j<seriesKey.length()) seriesKey.optString(j) else ""
                                // Pie entries also carry measure_data_id, which the generic branch
                                // below leaves out.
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
                                val entry = Entry(xlable, x, x,serieskey)
                                entry.setLabel(formatNumber(x))
                                val comTest = actualX!!.contains(".")
                                // Replaces the formatted number set just above, so the label shows
                                // the value exactly as the server sent it, e.g. "12.50" rather
                                // than a reformatted number.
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
 fun getSeriesWidgetEntryIdleListValue(
    measureList:  ArrayList<ZIotChartAxisData>
): ArrayList<ArrayList<Entry>> {
    val EntriesListKey = arrayListOf<ArrayList<Entry>>()
// One empty list per measure keeps the idle result the same length as measureList, so callers can
// index it the same way as loaded data.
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

    val filteredString = totalValue.replace(Regex("[^\\d.,-]"), "")
    val sum1 = filteredString.replace(",", "")

    Log.e("jkjb","ionon---"+filteredString)

    val data = widgetResponse.optJSONObject("data")

    val valueArray = data?.optJSONArray("value")

    val TotalArray = data?.optJSONArray("categories")

    if (valueArray !== null) {
        for (i in 0 until valueArray.length()) {
            val entries = ArrayList<Entry>()
             val SeriesName = valueArray.optJSONObject(i).optString("seriesname")
            val singledata = valueArray.optJSONObject(i).optJSONArray("data")

            val sigleData = singledata?.optJSONArray(0)
            val seriesKey = valueArray.optJSONObject(i).optJSONArray("series_keys")
            val AdditionalId =    valueArray.optJSONObject(i).optString("measure_data_id") ?: ""

            if (sigleData != null) {
                for (j in 0 until sigleData.length()) {


                    val measureValue = sigleData.optJSONArray(j).opt(1)

                    val measureKey = sigleData.optJSONArray(j).optString(0)


                  val serieskey =   if (seriesKey != null&&j<seriesKey.length()) seriesKey.optString(j) else ""
                    val entry = Entry(measureKey, (measureValue.toString().toDouble() / sum1.toDouble()) * 100,measureValue, serieskey,AdditionalId)
                    entry.setLabel(measureValue.toString())
                    Log.e("actualValue","edvcg "+entry)
                    entries.add(entry)

                }
            }
// Only "pie_donut" and "pie" produce a data set, so any other chart type returns an empty list
// even when entries were built.
if (chartType == "pie_donut") {
    entriesList.add(
        getPieAndDonutChartDataSet(
            entries,SeriesName!!
        )
    )
}else if(chartType == "pie"){
    entriesList.add(getPieAndDonutChartDataSet(entries,SeriesName!!))
}

            // Runs once per series on the whole list built so far, so earlier data sets are
            // recoloured again on each pass.
            ActivityHelper.setLabelColors(entriesList, Color.BLACK)



            }

    }
    return entriesList
}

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

            // A missing period object or field becomes "", so every banner element yields a
            // KpiBanner and the list keeps the server's order and count.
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
 fun getAxisCatagory(widgetResponse: JSONObject):ArrayList<String> {
    val data = widgetResponse.optJSONObject("data")

    val categories = data?.optJSONArray("categories")

    var categoryOfAxis = arrayListOf<String>()

    if (categories !== null) {
        for (i in 0 until categories.length()) {
            // Categories are taken in order; non-string values are converted to text and missing
            // positions become "".
            var   categories_array = categories.optString(i)
            categoryOfAxis.add(categories_array)

        }
    }
    return categoryOfAxis
}
