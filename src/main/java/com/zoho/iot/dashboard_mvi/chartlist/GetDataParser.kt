/*
 * Turns chart widget JSON responses into ZChart data sets, or into raw entry lists that are later
 * wrapped as data sets. Each parser reads the array at data.value. Each element of that array is a
 * series with "seriesname", "measure_data_id", optional "series_keys", and its rows in data[0]. A
 * row is [x, y, ...]. The chartType string picks the branch. In "single_axis" each series index
 * maps to a different chart type. The sankey and heat map branches read only the first series.
 * Every other type gives one set per series. getDataSet is the shared builder that sets axis,
 * formatter, fonts and renderer options. getLiveDataSetBuilderList applies it to per-measure entry
 * lists, which can start as the empty lists from getSeriesWidgetEntryIdleListValueList.
 */
package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption
import com.zoho.charts.model.datasetoption.BarDataSetOption
import com.zoho.charts.model.datasetoption.LineDatasetOption
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.formatter.DefaultValueFormatter
import com.zoho.charts.plot.utils.FSize
import com.zoho.charts.plot.utils.Utils
import com.zoho.charts.shape.MarkerShape
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.chartutils.formatNumber
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.utils.Log
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.random.Random
import org.json.JSONObject

/**
 * Builds one DataSet per series, in data.value order. In "single_axis" the series index picks the
 * type: series 0 is a vertical bar when there is more than one measure and a line otherwise,
 * series 1 is a line, series 2 is an area, and later series are lines. So three non-single-axis
 * measures give a bar on axis 0, a line on axis 1 and an area on axis 2. The "single_axis" branch
 * indexes measureList by series index, so it needs at least as many measures as series. The
 * default branch reads only measureList[0].
 */
fun getSeriesWidgetDataValueList(
    widgetResponse: JSONObject,
    measureList: ArrayList<ZIotChartAxisData>,
    type: ZChart.ChartType,
    chartType: String
): ArrayList<DataSet> {

    // When "data" or "value" is missing this is null, and no series loop runs, so the list comes
    // back empty.
    val widgetValue = widgetResponse.optJSONObject("data")?.optJSONArray("value")
    val widgetCategory = widgetResponse.optJSONObject("data")?.optJSONArray("categories")
    // When this is dereferenced with !! inside the loops, widgetValue is already non-null, so
    // "data" exists. length() here counts the keys of the "data" object, not the number of series.
    val widgetValueJson = widgetResponse.optJSONObject("data")
    val mList = ArrayList<DataSet>()
    when (chartType) {
        "single_axis" -> {
            widgetValue?.let {
                for (i in 0 until widgetValue.length()) {
                    var dataSet: DataSet
                    val entryList = ArrayList<Entry>()
                    val seriesName =
                        widgetValue.optJSONObject(i).optString("seriesname")//"May 2021"/"April 2021"
                    // Only the first element of the series "data" array holds the rows; each row
                    // must itself be a JSON array, or the optJSONArray(i) calls below return null
                    // and the dereference throws.
                    val values =
                        widgetValue.optJSONObject(i)?.optJSONArray("data")?.optJSONArray(0)
                    var datapointId = widgetValue.optJSONObject(i).optString("measure_data_id")
                    if (datapointId == null) {
                        datapointId = ""
                    }
                    values?.let {
                        for (i in 0 until values.length()) {
                            // optDouble gives NaN for a missing or non-numeric y, and that NaN
                            // becomes both the entry value and the formatNumber input.
                            val yAxisValue = values.optJSONArray(i).optDouble(1)
                            val xAxisValue = values.optJSONArray(i).optString(0)
                            val customEntry =
                                Entry(xAxisValue, yAxisValue)
                            customEntry.label = formatNumber(yAxisValue)
                            entryList.add(customEntry)
                        }
                    }

                    when (i) {
                        0 -> {
                            if (measureList.size > 1) {
                                dataSet = getDataSet(
                                    entryList,
                                    seriesName,
                                    measureList[i].customYAxis.isSingleYaxis,
                                    i,
                                    widgetValueJson!!.length(),
                                    ZChart.ChartType.BAR,
                                    "vertical_bar",
                                    measureList = measureList,
                                    measureDataId = datapointId
                                )
                                // This assignment runs after getDataSet, so it replaces whatever
                                // axis getDataSet chose; for series 0 the result is axis 0 in both
                                // cases.
                                dataSet.axisIndex =
                                    if (measureList[i].customYAxis.isSingleYaxis) 0 else 0
                            } else {
                                dataSet = getDataSet(
                                    entryList,
                                    seriesName,
                                    measureList[i].customYAxis.isSingleYaxis,
                                    i,
                                    widgetValueJson!!.length(),
                                    ZChart.ChartType.LINE,
                                    "line",
                                    measureList = measureList,
                                    measureDataId = datapointId
                                )
                                dataSet.axisIndex =
                                    if (measureList[i].customYAxis.isSingleYaxis) 0 else 0
                            }

                        }

                        1 -> {
                            dataSet = getDataSet(
                                entryList,
                                seriesName,
                                measureList[i].customYAxis.isSingleYaxis,
                                i,
                                widgetValueJson!!.length(),
                                ZChart.ChartType.LINE,
                                "line",
                                measureList = measureList,
                                measureDataId = datapointId
                            )
                            // Series 1 moves to axis 1 unless its measure is flagged single-axis,
                            // in which case it shares axis 0.
                            dataSet.axisIndex =
                                if (measureList[i].customYAxis.isSingleYaxis) 0 else 1
                        }
                        2 -> {
                            dataSet = getDataSet(
                                entryList,
                                seriesName,
                                measureList[i].customYAxis.isSingleYaxis,
                                i,
                                widgetValueJson!!.length(),
                                ZChart.ChartType.AREA,
                                "area",
                                measureList = measureList,
                                measureDataId = datapointId
                            )
                            // Series 2 likewise goes to axis 2, or to 0 for a single-axis measure.
                            dataSet.axisIndex =
                                if (measureList[i].customYAxis.isSingleYaxis) 0 else 2
                        }
                        else -> {
                            dataSet = getDataSet(
                                entryList,
                                seriesName,
                                measureList[i].customYAxis.isSingleYaxis,
                                i,
                                widgetValueJson!!.length(),
                                ZChart.ChartType.LINE,
                                "line",
                                measureList = measureList,
                                measureDataId = datapointId
                            )
                            // Series 3 and above use their own index as the axis, e.g. series 4
                            // goes to axis 4 when not single-axis.
                            dataSet.axisIndex =
                                if (measureList[i].customYAxis.isSingleYaxis) 0 else i
                        }
                    }
                    mList.add(dataSet)
                }
            }
        }
        "simple_sankey" -> {
            // The "let" is skipped when the chain is null, so a response lacking the sankey data
            // array adds no dataset.
            widgetValue?.optJSONObject(0)?.optJSONArray("data")?.optJSONArray(0)?.let {
                val entryList = ArrayList<Entry>()
                for (i in 0 until it!!.length()) {
                    val value = it.getJSONArray(i)
                    // getString throws JSONException when a row lacks its first two values, so
                    // every sankey row needs both, e.g. ["A","B",12.5] becomes Entry("A","B") with
                    // objectData [12.5].
                    val entry = Entry(value.getString(0), value.getString(1))
                    // optDouble gives NaN when the rate is missing, and the else branch then
                    // stores 0.
                    val momRate = value.optDouble(2)
                    if(!momRate.isNaN()){
                        entry.objectData.add(momRate)
                    }else{
                        entry.objectData.add(0)
                    }
                    entryList.add(entry)
                }
                mList.add(
                    DataSet(entryList, "", ZChart.ChartType.SANKEY).apply {
                        // Only the sankey set gets explicit colors here; the heat map set below is
                        // added with no colors set.
                        setColors(
                            ActivityHelper.chartColors,
                            2
                        )
                    }
                )
            }
        }

        "simple_heat_map" -> {
            // Same null behaviour as the sankey branch: the "let" body is skipped on null.
            widgetValue?.optJSONObject(0)?.optJSONArray("data")?.optJSONArray(0)?.let {
                val dataSetEntryList = ArrayList<Entry>()
                for (i in 0 until it!!.length()) {
                    val value = it.getJSONArray(i)
                    // Rows follow the same layout as the sankey branch: two string cells, then an
                    // optional numeric third cell stored in objectData, with 0 when absent.
                    val entry = Entry(value.getString(0), value.getString(1))
                    val momRate = value.optDouble(2)
                    if(!momRate.isNaN()){
                        entry.objectData.add(momRate)
                    }else{
                        entry.objectData.add(0)
                    }
                    dataSetEntryList.add(entry)
                }
                mList.add(
                    DataSet(
                        dataSetEntryList,
                        "",
                        ZChart.ChartType.HEAT_MAP
                    )
                )


            }
        }
        else -> {
            // Declared outside the series loop and overwritten by every row. Each getDataSet call
            // therefore sees the flag from the last row read so far. A series with no rows
            // inherits the previous series' value.
            var isDecimal = false
            widgetValue?.let {
                for (i in 0 until widgetValue.length()) {
                    val entryList = ArrayList<Entry>()
                    val seriesName = widgetValue.optJSONObject(i)
                        .optString("seriesname")//"May 2021"/"April 2021"
                    val values =
                        widgetValue.optJSONObject(i)?.optJSONArray("data")?.optJSONArray(0)
                        val seriesKeyArr = widgetValue.optJSONObject(i)?.optJSONArray("series_keys")
                    var datapointId = widgetValue.optJSONObject(i).optString("measure_data_id")
                        if (datapointId == null) {
                            datapointId = ""
                        }
                        values?.let {
                            for (i in 0 until values.length()) {
                                val yAxisValue = values.optJSONArray(i).optDouble(1)
                                // The y cell is also read as text so the label keeps the server's
                                // own formatting, e.g. "12.50", while optDouble supplies the
                                // plotted number.
                                val formattedYAxisValue = values.optJSONArray(i).optString(1)
                                val xAxisValue = values.optJSONArray(i).optString(0)
                                val customEntry =
                                    Entry(xAxisValue, yAxisValue)
                                // The check is a plain text test: "12.5" sets the flag, while "12"
                                // or "1e3" clear it.
                                isDecimal = formattedYAxisValue.contains(".")
                                customEntry.label = formattedYAxisValue
                                // objectData slot 0 is the series key at the same row index, or ""
                                // when the key array is absent or shorter than the rows. Slot 1 is
                                // the measure id.
                                customEntry.objectData.add(if(seriesKeyArr!=null && i<seriesKeyArr.length()) seriesKeyArr.optString(i) else "")
                                customEntry.objectData.add(datapointId)
                                entryList.add(customEntry)
                            }
                        }

                    mList.add(
                        getDataSet(
                            entryList,
                            seriesName,
                            measureList[0].customYAxis.isSingleYaxis,
                            i,
                            widgetValueJson!!.length(),
                            type,
                            chartType,
                            isDecimal,
                            measureList = measureList,
                            measureDataId = datapointId
                        )
                    )
                }
            }
            // Runs once after all series are built, on the whole list, and it also runs when the
            // list is empty.
            ActivityHelper.setLabelColorsForList(mList, Color.BLACK)
        }
    }
    return mList
}


/**
 * Same parsing as getSeriesWidgetDataValueList, but returns the bare entry lists, one per series.
 * In the "single_axis" and default branches each entry carries objectData [seriesKey,
 * measureDataId, isCompareWith]. The sankey and heat map branches add at most one list, taken from
 * the first series only.
 */
fun getSeriesWidgetEntryListValueList(
    widgetResponse: JSONObject,
    chartType :String
): ArrayList<ArrayList<Entry>> {

    val widgetValue = widgetResponse.optJSONObject("data")?.optJSONArray("value")
    val widgetCategory = widgetResponse.optJSONObject("data")?.optJSONArray("categories")
    val mList = ArrayList<ArrayList<Entry>>()
    when (chartType) {
        "single_axis" -> {
            widgetValue?.let {
                for (i in 0 until widgetValue.length()) {
                    val entryList = ArrayList<Entry>()
                    val seriesName =
                        widgetValue.optJSONObject(i).optString("seriesname")//"May 2021"/"April 2021"
                    val seriesKeyArr = widgetValue.optJSONObject(i)?.optJSONArray("series_keys")
                    var datapointId = widgetValue.optJSONObject(i).optString("measure_data_id")
                    if (datapointId == null) {
                        datapointId = ""
                    }
                    // optBoolean yields false when the key is missing, so entries without the flag
                    // record false rather than null.
                    val isCompareWith = widgetValue.optJSONObject(i)?.optBoolean("is_compare_with");
                    val values =
                        widgetValue.optJSONObject(i)?.optJSONArray("data")?.optJSONArray(0)
                    values?.let {
                        for (i in 0 until values.length()) {
                            val yAxisValue = values.optJSONArray(i).optDouble(1)
                            val xAxisValue = values.optJSONArray(i).optString(0)
                            val customEntry =
                                Entry(xAxisValue, yAxisValue)
                            customEntry.label = formatNumber(yAxisValue)
                            customEntry.objectData.add(if(seriesKeyArr!=null && i<seriesKeyArr.length()) seriesKeyArr.optString(i) else "")
                            customEntry.objectData.add(datapointId)
                            // Slot 2 of objectData; readers that index objectData rely on this
                            // fixed order of series key, measure id, compare flag.
                            customEntry.objectData.add(isCompareWith)
                            entryList.add(customEntry)
                        }
                    }
                    mList.add(entryList)
                }
            }
        }
        "simple_sankey" -> {
            widgetValue?.optJSONObject(0)?.optJSONArray("data")?.optJSONArray(0)?.let {
                val entryList = ArrayList<Entry>()
                for (i in 0 until it!!.length()) {
                    val value = it.getJSONArray(i)
                    val entry = Entry(value.getString(0), value.getString(1))
                    val momRate = value.optDouble(2)
                    if(!momRate.isNaN()){
                        entry.objectData.add(momRate)
                    }else{
                        entry.objectData.add(0)
                    }
                    entryList.add(entry)
                }
                DataSet(
                    entryList,
                    "",
                    ZChart.ChartType.SANKEY
                ).apply {
                    setColors(
                        ActivityHelper.chartColors,
                        2
                    )
                }
                mList.add(entryList)
            }
        }

        "simple_heat_map" -> {
            widgetValue?.optJSONObject(0)?.optJSONArray("data")?.optJSONArray(0)?.let {
                val dataSetEntryList = ArrayList<Entry>()
                for (i in 0 until it!!.length()) {
                    val value = it.getJSONArray(i)
                    val entry = Entry(value.getString(0), value.getString(1))
                    val momRate = value.optDouble(2)
                    if(!momRate.isNaN()){
                        entry.objectData.add(momRate)
                    }else{
                        entry.objectData.add(0)
                    }
                    dataSetEntryList.add(entry)
                }
                DataSet(
                    dataSetEntryList,
                    "",
                    ZChart.ChartType.HEAT_MAP
                )
                mList.add(dataSetEntryList)


            }
        }
        else -> {
            Log.e("widgetValue12345", widgetValue.toString())
            widgetValue?.let {
                for (i in 0 until widgetValue.length()) {
                    val entryList = ArrayList<Entry>()
                    val seriesName = widgetValue.optJSONObject(i)
                        .optString("seriesname")
                    val seriesKeyArr = widgetValue.optJSONObject(i)?.optJSONArray("series_keys")
                    var datapointId = widgetValue.optJSONObject(i).optString("measure_data_id")
                    if (datapointId == null) {
                        datapointId = ""
                    }
                    val isCompareWith = widgetValue.optJSONObject(i)?.optBoolean("is_compare_with");
                    val values =
                        widgetValue.optJSONObject(i)?.optJSONArray("data")?.optJSONArray(0)
                    values?.let {
                        for (i in 0 until values.length()) {
                            val yAxisValue = values.optJSONArray(i).optDouble(1)
                            val formattedYAxisValue = values.optJSONArray(i).optString(1)
                            val xAxisValue = values.optJSONArray(i).optString(0)
                            val customEntry =
                                Entry(xAxisValue, yAxisValue)
                            formattedYAxisValue.contains(".")
                            customEntry.label = formattedYAxisValue
                            customEntry.objectData.add(if(seriesKeyArr!=null && i<seriesKeyArr.length()) seriesKeyArr.optString(i) else "")
                            customEntry.objectData.add(datapointId)
                            customEntry.objectData.add(isCompareWith)
                            entryList.add(customEntry)
                        }
                    }
                    // Every chartType case here appends the list as is, so the result keeps the
                    // order of data.value.
                    when (chartType) {
                        "pie_donut" -> {
                            mList.add(entryList)

                        }
                        "pie" -> {
                            mList.add(entryList)
                        }
                        else -> {
                            mList.add(entryList)
                        }
                    }
                }
            }
        }
    }
    return mList
}

/**
 * Gives one empty list per measure, in measure order, so index i lines up with measureList[i] when
 * the lists are handed to getLiveDataSetBuilderList.
 */
fun getSeriesWidgetEntryIdleListValueList(measureList: ArrayList<ZIotChartAxisData>): ArrayList<ArrayList<Entry>> {

    val mList = ArrayList<ArrayList<Entry>>()
    measureList.forEach {
        mList.add(ArrayList())
    }
    return mList
}


/**
 * Wraps per-measure entry lists into data sets, using the measure's yAxisName as the series name.
 * valueEntryList needs at least measureList.size elements, and each must be an ArrayList at
 * runtime, or the cast throws ClassCastException. A chartType outside the five handled values
 * returns an empty list. Every call passes an empty measureDataId. In the bar, area and line
 * branches the axis is therefore whatever getDataSet picked from that empty id or the index.
 */
fun getLiveDataSetBuilderList(
    valueEntryList: List<List<Entry>>,
    measureList: ArrayList<ZIotChartAxisData>,
    chartType: String,
): ArrayList<DataSet> {
    val mList = ArrayList<DataSet>()
    when (chartType) {
        "single_axis" -> {
            measureList.forEachIndexed { index, it ->
                var dataSet: DataSet
                when (index) {
                    // The live "single_axis" mapping differs from the response parser. With more
                    // than one measure, measure 0 is an area on axis 1, measure 1 is a bar on axis
                    // 0 and measure 2 is a line on axis 2. A lone measure is a line on axis 0.
                    0 -> {
                        if (measureList.size > 1) {
                            dataSet = getDataSet(
                                valueEntryList[index] as ArrayList<Entry>,
                                it.yAxisName,
                                measureList[index].customYAxis.isSingleYaxis,
                                index,
                                0,
                                ZChart.ChartType.AREA,
                                "area",
                                measureList = measureList,
                                measureDataId = ""
                            )
                            // Fixed axis numbers here replace the axis getDataSet chose, whatever
                            // the single-axis flag says.
                            dataSet.axisIndex = 1
                        } else {
                            dataSet = getDataSet(
                                valueEntryList[index] as ArrayList<Entry>,
                                it.yAxisName,
                                measureList[index].customYAxis.isSingleYaxis,
                                index,
                                0,
                                ZChart.ChartType.LINE,
                                "line",
                                measureList = measureList,
                                measureDataId = ""
                            )
                            dataSet.axisIndex = 0
                        }

                    }

                    1 -> {
                        dataSet = getDataSet(
                            valueEntryList[index] as ArrayList<Entry>,
                            it.yAxisName,
                            measureList[index].customYAxis.isSingleYaxis,
                            index,
                            0,
                            ZChart.ChartType.BAR,
                            "vertical_bar",
                            measureList = measureList,
                            measureDataId = ""
                        )
                        dataSet.axisIndex = 0
                    }
                    2 -> {
                        dataSet = getDataSet(
                            valueEntryList[index] as ArrayList<Entry>,
                            it.yAxisName,
                            measureList[index].customYAxis.isSingleYaxis,
                            index,
                            0,
                            ZChart.ChartType.LINE,
                            "line",
                            measureList = measureList,
                            measureDataId = ""
                        )
                        dataSet.axisIndex = 2
                    }
                    // only the first three measures are plotted in live mode
                    else -> return@forEachIndexed
                }
                mList.add(dataSet)
            }
        }

        "horizontal_bar" -> {
            measureList.forEachIndexed { index, it ->
                val dataSet = getDataSet(
                    valueEntryList[index] as ArrayList<Entry>,
                    it.yAxisName,
                    measureList[index].customYAxis.isSingleYaxis,
                    index,
                    0,
                    ZChart.ChartType.BAR,
                    "horizontal_bar",
                    measureList = measureList,
                    measureDataId = ""
                )
                mList.add(dataSet)
            }
        }
        "vertical_bar" -> {
            measureList.forEachIndexed { index, it ->
                val dataSet = getDataSet(
                    valueEntryList[index] as ArrayList<Entry>,
                    it.yAxisName,
                    measureList[index].customYAxis.isSingleYaxis,
                    index,
                    0,
                    ZChart.ChartType.BAR,
                    "vertical_bar",
                    measureList = measureList,
                    measureDataId = ""
                )
                mList.add(dataSet)
            }
        }
        "area" -> {
            measureList.forEachIndexed { index, it ->
                val dataSet = getDataSet(
                    valueEntryList[index] as ArrayList<Entry>,
                    it.yAxisName,
                    measureList[index].customYAxis.isSingleYaxis,
                    index,
                    0,
                    ZChart.ChartType.AREA,
                    "area",
                    measureList = measureList,
                    measureDataId = ""
                )
                mList.add(dataSet)
            }
        }
        "line" -> {
            measureList.forEachIndexed { index, it ->
                val dataSet = getDataSet(
                    valueEntryList[index] as ArrayList<Entry>,
                    it.yAxisName,
                    measureList[index].customYAxis.isSingleYaxis,
                    index,
                    0,
                    ZChart.ChartType.LINE,
                    "line",
                    measureList = measureList,
                    measureDataId = ""
                )
                mList.add(dataSet)
            }
        }
    }
    return mList

}
/**
 * Rounds to one decimal half-up, drops trailing zeros, and adds " %". For example, 33.333 gives
 * "33.3 %", and 50.0 gives "50 %". toPlainString keeps 100.0 as "100" rather than "1E+2".
 * BigDecimal(Double) uses the exact binary value, so 0.15, stored just below 0.15, rounds to 0.1.
 */
fun formatPercent(value: Double): String {
   // BigDecimal(Double) throws NumberFormatException for NaN or infinity.
   val formatVal =  BigDecimal(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
   Log.e("formatPercent","----format-1--"+formatVal)
    return  "$formatVal %"
}

/**
 * Same rounding as formatPercent, but returns the BigDecimal itself. After stripTrailingZeros,
 * 100.0 has a negative scale and its toString is "1E+2", so callers that show it as text need
 * toPlainString.
 */
fun formatDoubleValue(value: Double): BigDecimal {
    val formatVal =  BigDecimal(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros()
    Log.e("formatPercent","----format-1--"+formatVal)
    return  formatVal
}


/**
 * Builds pie or donut data sets whose entry values are percentages of totalValue, a display
 * string. Each entry's label is its x value, and objectData holds the measure id. Only the
 * "pie_donut" and "pie" chart types add a set. Any other value yields an empty list, while the
 * rows are still parsed.
 */
fun getSeriesWidgetDataValueInDonutAndPieList(
    widgetResponse: JSONObject,
    measureList: ArrayList<ZIotChartAxisData>,
    type: ZChart.ChartType,
    chartType: String,
    totalValue: String
): ArrayList<DataSet> {
    // Keeps digits, dots, commas and minus signs. For example, "27,590 kWh" becomes "27,590" and
    // then 27590.0. "27,590.5 units." keeps the final dot, so "27590.5." fails to parse and falls
    // back to 0.0.
    val regex = "[^\\d.,-]".toRegex()
    val filteredTotal = totalValue.replace(regex, "")
    val total = filteredTotal.replace(",","")//"27,590"
    val totalDouble = total.toDoubleOrNull() ?: 0.0
    val widgetValue = widgetResponse.optJSONObject("data")?.optJSONArray("value")
    val widgetCategory = widgetResponse.optJSONObject("data")?.optJSONArray("categories")
    val mList = ArrayList<DataSet>()
    widgetValue?.let {
        for (i in 0 until widgetValue.length()) {
            val entryList = ArrayList<Entry>()
            val seriesName =
                widgetValue.optJSONObject(i).optString("seriesname")//"May 2021"/"April 2021"
            val values =
                widgetValue.optJSONObject(i)?.optJSONArray("data")?.optJSONArray(0)
            var datapointId = widgetValue.optJSONObject(i).optString("measure_data_id")
            if (datapointId == null) {
                datapointId = ""
            }
            values?.let {
                for (i in 0 until values.length()) {
                    val yAxisValue = values.optJSONArray(i).optDouble(1, 0.0)
                    val xAxisValue = values.optJSONArray(i).optString(0)
                    // With a total of 27590 a y of 6897.5 becomes 25.0; a zero or unparsable total
                    // makes every slice 0.0 instead of dividing by zero.
                    val percentValue = if (totalDouble != 0.0) (yAxisValue / totalDouble) * 100 else 0.0
                    Log.e("actualValue","edvcg--"+total +"-- "+ yAxisValue+"----"+percentValue)
                    val customEntry =
                        Entry(xAxisValue, percentValue )
                    customEntry.label = xAxisValue
                    customEntry.objectData.add(datapointId)
                    Log.e("actualValue","edvcg "+ customEntry)
                    entryList.add(customEntry)
                }
            }
            when (chartType) {
                "pie_donut" -> {
                    mList.add(getPieAndDonutChartDataSet(entryList, seriesName))
                }
                "pie" -> {
                    mList.add(getPieAndDonutChartDataSet(entryList, seriesName))
                }
            }
            // Runs after each series, on the whole list built so far, so earlier sets are
            // recolored again on later passes.
            ActivityHelper.setLabelColorsForList(mList, Color.WHITE)
        }
    }
    return mList
}

/**
 * Makes a PIE set whose formatter shows each entry's y through formatPercent. The y values must
 * already be percents, as getSeriesWidgetDataValueInDonutAndPieList produces. The formatter uses
 * entry!!, so a null entry from the library throws. The bold font is resolved from context, which
 * defaults to the application context, when the set is built.
 */
fun getPieAndDonutChartDataSet(
    values: ArrayList<Entry>,
    seriesName: String,
    context: Context = IOTDelegate.applicationContext()
): DataSet {

    return DataSet(values, seriesName, ZChart.ChartType.PIE).apply {
        colors = ActivityHelper.createColors(ActivityHelper.chartColors)
        valueFormatter = object:DefaultValueFormatter(1){
            override fun getFormattedValue(entry: Entry?, value: Any?): String {
                entry.let {
                    Log.e("formatPercent","----format---"+it!!.y) }
                return formatPercent(entry!!.y)
            }
        }
        valueTextSize = 15f
        valueTextColor = Color.WHITE
        valueTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
    }
}

/**
 * Builds one BAR set per series with plain entries: no labels or objectData. The set's color is
 * drawn at random from ActivityHelper.chartColors on every call. So colors change between parses,
 * two series can share one, and an empty palette makes Random.nextInt throw.
 */
fun getModulePropertiesWidgetDataValueList(
    widgetResponse: JSONObject,
    measureList: ArrayList<ZIotChartAxisData>,
    type: ZChart.ChartType,
    chartType: String
): ArrayList<DataSet> {
    val widgetValue = widgetResponse.optJSONObject("data")?.optJSONArray("value")
    val mList = ArrayList<DataSet>()
    widgetValue?.let {
        for (i in 0 until widgetValue.length()) {
            var entryList = ArrayList<Entry>()
            val seriesName =
                widgetValue.optJSONObject(i).optString("seriesname")//"May 2021"/"April 2021"
            var seriesKeyArr = widgetValue.optJSONObject(i)?.optJSONArray("series_keys")
            var datapointId = widgetValue.optJSONObject(i).optString("measure_data_id")
            val values =
                widgetValue.optJSONObject(i)?.optJSONArray("data")?.optJSONArray(0)
            Log.e("value",values?.length().toString())
            // A series with no "data" array is skipped, as in the other parsers.
            if (values == null) continue
            for (i in 0 until values.length()) {
                // The !! makes a non-array row throw here, which also guarantees the
                // optJSONArray(i) on the next line is non-null.
                val yAxisValue = values.optJSONArray(i)!!.optDouble(1)
                val xAxisValue = values.optJSONArray(i)?.optString(0)
                val customEntry =
                    Entry(xAxisValue, yAxisValue)

                entryList.add(customEntry)
            }
            var dataSets = getModulePropertyDataSet(entryList, seriesName)
            // Unused; a series with no points gives 0.
            val colorPosition = if (dataSets.values.isEmpty()) 0 else (ActivityHelper.chartColors.size-1) % dataSets.values.size
            val randomColorPosition = Random.nextInt(ActivityHelper.chartColors.size)
            dataSets.color = ActivityHelper.chartColors[randomColorPosition]
            mList.add(dataSets)
                  }
    }
    ActivityHelper.setLabelColorsForList(mList, Color.BLACK);
    return mList
}

/**
 * Unlike getDataSet, this applies no colors, formatter, fonts or renderer options; the caller sets
 * the color.
 */
fun getModulePropertyDataSet(
    values: ArrayList<Entry>,
    seriesName: String
): DataSet {

    return DataSet(values, seriesName, ZChart.ChartType.BAR)
}

/**
 * Shared builder for series and live data sets. It sets the palette and chooses the y-axis. It
 * sets value drawing from the "in_show_values" preference and picks the formatter from isDecimal.
 * It uses the medium font at size 13 and attaches renderer options by chartType. Several callers
 * assign axisIndex again after this returns. Chart types other than the bar, area and line
 * strings, including "vertical_stacked_bar", get no dataSetOption.
 */
fun getDataSet(
    values: ArrayList<Entry>,
    seriesName: String,
    isSingleYxis: Boolean,
    position: Int,
    widgetValueLength: Int,
    type: ZChart.ChartType,
    chartType: String,
    isDecimal: Boolean = false,
    context: Context = IOTDelegate.applicationContext(),
    measureList: ArrayList<ZIotChartAxisData>,
    measureDataId: String = "",
): DataSet {

    return DataSet(values, seriesName, type).apply {
        colors = ActivityHelper.createColors(ActivityHelper.chartColors)
        // A single-axis measure always plots on axis 0, with no look at measureList; other cases
        // read measureList[0], so it must be non-empty.
        if (isSingleYxis) {
            axisIndex = 0
        } else {
            // With a comparison key, the axis is the index of the last measure whose dataPointId
            // equals measureDataId. For example, ids [a, b, c] and measureDataId "b" give axis 1.
            // When nothing matches, the DataSet's own default axis stays.
            if (measureList[0].comparison.key.isNotEmpty()) {
                measureList.forEachIndexed { index, measureData ->
                    Log.e("measureDataVikjbds","measureData-----"+measureData.dataPointId +"----"+measureDataId)
                    if (measureData.dataPointId == measureDataId) {
                        axisIndex = index
                    }
                }
            } else {
                // Without a comparison key the series position is the axis, so series 2 plots on
                // axis 2.
                axisIndex = position
            }

        }
        // The preference is read on every build, so a change shows up the next time data sets are
        // built.
        setDrawValues(Prefs.getBoolean("in_show_values", false))
        if (isDecimal) {
            // isDecimal is true only when the default branch of getSeriesWidgetDataValueList
            // passes it; every other caller keeps the default false and gets
            // DefaultValueFormatter(0).
            valueFormatter = DefaultValueFormatter(2)
        } else {
            valueFormatter = DefaultValueFormatter(0)
        }
        valueTextSize = 13f
        valueTypeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        when (chartType) {
            "vertical_bar" -> {
                // Vertical and horizontal bars share the same option setup, each with a new
                // BarShapeRender per data set.
                val dataSetOption = BarDataSetOption().apply {

                    shapeRenderer = BarShapeRender()
                }
                valueTypeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                this.dataSetOption = dataSetOption
            }
            "horizontal_bar" -> {
                val dataSetOption = BarDataSetOption().apply {

                    shapeRenderer = BarShapeRender()
                }
                valueTypeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                this.dataSetOption = dataSetOption
            }
            "vertical_stacked_bar" -> {
            }
            "area" -> {
                // Converts 10 dp to pixels so the circle markers keep the same physical size on
                // any screen density.
                val size = Utils.convertDpToPixel(10f)
                val dataSetOption = AreaRadarDataSetOption().apply {
                    lineWidth = 8
                    mode = LineDatasetOption.Mode.MONOTONE
                    // This line is the only difference from the "line" option below: the area
                    // under the curve is filled, and the marker and curve settings match.
                    drawFilled = true
                    shapeProperties.apply {
                        style = Paint.Style.FILL
                        setType(MarkerShape.MarkerType.CIRCLE)
                        // The local val size shadows the receiver's property, so the label picks
                        // the innermost apply receiver, shapeProperties, and sets the marker size
                        // to size by size pixels.
                        this@apply.size = FSize.getInstance(size, size)
                    }
                    isDrawShapeEnabled = true

                }
                this.dataSetOption = dataSetOption

            }
            "line" -> {
                val size = Utils.convertDpToPixel(10f)
                val dataSetOption = LineDatasetOption().apply {
                    lineWidth = 8
                    // MONOTONE mode is set on line and area alike, with a width of 8 and filled
                    // circle markers on each point.
                    mode = LineDatasetOption.Mode.MONOTONE
                    shapeProperties.apply {
                        style = Paint.Style.FILL
                        setType(MarkerShape.MarkerType.CIRCLE)
                        this@apply.size = FSize.getInstance(size, size)
                    }
                    isDrawShapeEnabled = true
                }
                this.dataSetOption = dataSetOption
            }
        }
    }
}
