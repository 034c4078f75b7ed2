package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import com.drararex.core.scale.ZDataType
import kotlinx.serialization.json.JsonNull
import java.io.IOException

// Builds the chart data for geo charts and the entries for each series.
class ReportHelperFunctions {
    @Throws(IOException::class)
    fun prepareGeoChartData(reportData: ReportDataModal, chartType: DashboardsChartType): ChartData? {
        val dataSetList: ArrayList<DataSet> = arrayListOf()
        val axisData = reportData.dashboardChartData.geoAxis

        val axislist = ArrayList<AxisData>()
        if (reportData.dashboardChartData.yAxisData.isNotEmpty()) {
            for (series in reportData.dashboardChartData.yAxisData) {
                axislist.add(AxisData(series.name, arrayListOf(series)))
            }
        }

        val currentAxis = axisData?.formatter
        axislist.forEach { axis ->
            axis.series.forEach { series ->
                val dataSetType = series.chartType
                val dataSetIndex = series.dataSetIndex
                val yAxisColumnIndex = series.axisIndex ?: 0

                val entries = ArrayList<Entry>()
                // Entries are built once and cached on the series. Later calls take copies, and
                // copies that come back null are dropped.
                if (series.data.size > 0 && series.chartEntries.isEmpty()) {
                    val tempXArray: ArrayList<String> = arrayListOf()
                    // When a series still needs building, a missing geo formatter or data index
                    // makes the whole chart null, not just this series.
                    val xFormatter = currentAxis ?: return null
                    xFormatter.dataIndex ?: return null
                    // The same formatter serves x and y, so both are read from one data index, and
                    // range charts expect their two-element list in that column.
                    val yFormatter = xFormatter

                    for (i in 0..<series.data.size) {
                        // Rows that are missing or not lists are skipped.
                        val entry = series.data.getOrNull(i) as ArrayList<Any>? ?: continue
                        val newEntry = prepareEntry(
                            reportData,
                            series,
                            entry,
                            tempXArray,
                            chartType,
                            false,
                            xFormatter,
                            yFormatter
                        )
                        entries.add(newEntry)
                    }
                    series.chartEntries = entries
                } else {
                    for (entry in series.chartEntries) {
                        entry.copy()?.let {
                            entries.add(it)
                        }
                    }
                }
                val dataSet = DataSet(
                    entries,
                    series.name,
                    getNChartType(dataSetType)
                )

                dataSet.yAxisColumnIndex = mutableListOf(yAxisColumnIndex, 0)
                dataSet.valueTextSize = 10f
                dataSet.isVisible = series.isEnabled
                var defaultColor = series.color
                if (defaultColor == null) {
                    val colorPalette = reportData.dashboardChartData.colorAxis?.colors
                    if (colorPalette != null) {
                        defaultColor =
                            ChartUtils.parseColor(colorPalette[dataSetIndex % colorPalette.count()])
                    }
                }
                // Each missing level of chartJSON → chart → plot → plotoptions falls back to an
                // empty map.
                val plotOptionsData: MutableMap<String, Any> =
                    (((reportData.viewData["chartJSON"] as? Map<*, *>)
                        ?.get("chart") as? Map<*, *>)
                        ?.get("plot") as? Map<*, *>)
                        ?.get("plotoptions")?.let { it as MutableMap<String, Any> } ?: mutableMapOf()
                updateDataSetOption(chartType = dataSetType, dataset = dataSet, dataSetIndex = dataSetIndex, drillColorAvailable = defaultColor, plotOptionsData = plotOptionsData)
                dataSetList.add(dataSet)
            }
        }

        return ChartData(dataSetList)
    }

    @Throws(IOException::class)
    private fun prepareEntry(
        reportData: ReportDataModal,
        series: Series,
        entryData: ArrayList<Any>,
        tempXArray: ArrayList<String>,
        chartType: DashboardsChartType,
        isComboOrdinalScale: Boolean,
        xFormatter: LabelTickFormatter,
        yFormatter: LabelTickFormatter
    ): Entry {
        // A row whose first cell is itself a list is a group. Each child row becomes a child
        // entry, and all children share tempXArray.
        if (entryData.firstOrNull() is ArrayList<*>) {
            // The group x is the number of labels collected so far. With 3 labels already added,
            // the group sits at x = 3.0.
            val groupEntry = Entry(tempXArray.count().toDouble(), 0.0)
            for (child in entryData) {
                groupEntry.childEntries.add(
                    prepareEntry(
                        reportData,
                        series,
                        child as ArrayList<Any>,
                        tempXArray,
                        chartType,
                        isComboOrdinalScale,
                        xFormatter,
                        yFormatter
                    )
                )
            }
            return groupEntry
        }
        val xIdx = xFormatter.dataIndex
        val yIdx = yFormatter.dataIndex
        val xValue = entryData.getOrNull(xIdx!!)
        var yValue: Any? = null
        var y1Value: Any? = null

        // Range charts read [low, high] from the y column. Other charts leave yValue null, so
        // yNumeric becomes NaN and the entry carries one y.
        if (series.chartType == DashboardsChartType.AreaRange || series.chartType == DashboardsChartType.BoxPlot || series.chartType == DashboardsChartType.BarRange) {
            val range = entryData.getOrNull(yIdx!!) as? ArrayList<*>

            yValue = range?.get(0)
            y1Value = range?.get(1)
        } else {
            y1Value = entryData.getOrNull(yIdx!!)
        }

        var zVal: Double? = null
        var zRVal: Double? = null
        var zRangeMinMax: Array<Any> = arrayOf()
        var cVal: Int? = null
        var boxPlotValue = Double.NaN
        if (series.chartType.isBubbleFamily() || series.chartType.isHeatMapFamily() || series.chartType == DashboardsChartType.MARIMEKKO) {
            val zIndex = series.zindex
            if (zIndex != null) {
                // A missing cell stringifies as "null", which parses to NaN.
                zVal = entryData.getOrNull(zIndex).toString().toDoubleOrNull() ?: Double.NaN
                if (series.chartType == DashboardsChartType.BubblePie) {
                    // BubblePie reads its second value from the column right after z.
                    zRVal = entryData.getOrNull(zIndex + 1).toString().toDoubleOrNull();
                    if (zRVal == null) {
                        // Falls back to the "bubblePieVal" column when the next column holds no number.
                        val bubblePieVal = series.dataIndices["bubblePieVal"] as? Int
                        zRVal = bubblePieVal?.let {
                            entryData.getOrNull(it).toString().toDoubleOrNull()
                        }
                    }
                }
            }
        } else if (series.chartType == DashboardsChartType.WATER_FALL) {
            val cascadeIndex = series.dataIndices["isCascadeIndex"] as? Int
            // A missing cascade cell counts as 0. Text that is not an integer throws
            // NumberFormatException.
            cVal = cascadeIndex?.let { entryData.getOrNull(it)?.toString()?.toInt() ?: 0 } ?: null
        } else if (series.chartType == DashboardsChartType.BoxPlot) {
            // Column 2 must be numeric when present. A missing column 2 leaves NaN.
            boxPlotValue = entryData.getOrNull(2)?.toString()?.toDouble() ?: run {
                (entryData.getOrNull(2) as? ArrayList<*>)?.let {
                    zRangeMinMax = arrayOf(
                        it[0].toString().toDouble(),
                        it[1].toString().toDouble()
                    )
                }
                Double.NaN
            }
            // A two-element list in column 3 sets the range. A scalar there replaces the box plot
            // value instead.
            val range = entryData.getOrNull(3) as? ArrayList<*>
            if (range != null) {
                zRangeMinMax = arrayOf(
                    range[0].toString().toDouble(),
                    range[1].toString().toDouble()
                )
            } else {
                entryData.getOrNull(3)?.let { boxPlotValue = it.toString().toDouble() }
            }
        } else if (series.chartType == DashboardsChartType.BarRange) {
            // The range comes from column 2, else column 3. If neither holds a list, the range
            // stays an empty array.
            var range = entryData.getOrNull(2) as? ArrayList<*>
            if (range != null) {
                zRangeMinMax = arrayOf(
                    range[0].toString().toDouble(),
                    range[1].toString().toDouble()
                )
            } else {
                range = entryData.getOrNull(3) as? ArrayList<*>
                if (range != null) {
                    zRangeMinMax = arrayOf(
                        range[0].toString().toDouble(),
                        range[1].toString().toDouble()
                    )
                }
            }
        } else if (series.chartType == DashboardsChartType.Sankey) {
            // zindex only gates this read. The node value always comes from column 2.
            val nodeVal = series.zindex?.let { entryData.getOrNull(2).toString().toDoubleOrNull() }
                ?: Double.NaN
            // behaves similar to bubble, so use as zVal.
            zVal = nodeVal
        }

        val tooltipData = reportData.dashboardChartData.prepareTooltipForEntry(
            entryData,
            series
        )
        val tooltipLabels = tooltipData["tooltipLabels"] ?: arrayListOf()
        val tooltipValues = tooltipData["tooltipValues"] ?: arrayListOf()
        var tooltipXLabel: String? = null
        // Only a present x adds a label. A missing or JSON-null x leaves the label null and does
        // not advance the group position.
        if (xValue !is JsonNull && xValue != null && (!xValue.equals(null) || reportData.dashboardChartData.isNullValueAllowed())) {
            tooltipXLabel = xValue.toString()
            tempXArray.add(tooltipXLabel)
        }
        val dataY1 = y1Value.toString()
        val chartLabel = xFormatter.formatter.dataLabelsFormat.formatValue(
            value = null,
            xValue.toString(),
            ValueFormat.NONE_TYPE,
            ZDataType.ORDINAL
        )
        val xNumeric = xValue.toString().toDoubleOrNull() ?: Double.NaN

        val y1Numeric = y1Value.toString().toDoubleOrNull() ?: Double.NaN
        var yNumeric = yValue.toString().toDoubleOrNull() ?: Double.NaN

        // In a combo with an ordinal scale, x is always treated as discrete.
        val xIsDiscrete =
            if (!isComboOrdinalScale) xFormatter.dataType == DataType.Ordinal || (xFormatter.isDiscrete() == true)
            else true
        val yIsOrdinalScale = yFormatter.dataType == DataType.Ordinal

        var entry: Entry
        // Ordinal-x charts key entries by label whether or not x is discrete.
        if (chartType.isOrdinalX()) {
            when (yIsOrdinalScale) {
                true -> {
                    // A NaN low value gives a single-y entry. Otherwise y is the pair [low, high].
                    // With an ordinal y, the high value stays text.
                    entry = if (yNumeric.isNaN()) {
                        Entry(tooltipXLabel, dataY1)
                    } else {
                        Entry(tooltipXLabel, arrayOf<Any>(yNumeric, dataY1))
                    }
                }

                false -> {
                    entry = if (yNumeric.isNaN()) {
                        Entry(tooltipXLabel, y1Numeric)
                    } else {
                        Entry(tooltipXLabel, arrayOf(yNumeric, y1Numeric))
                    }
                }
            }
        } else {
            if (xIsDiscrete) {
                if (yIsOrdinalScale) {
                    if (yNumeric.isNaN()) {
                        entry = Entry(tooltipXLabel, dataY1)
                    } else {
                        entry = Entry(tooltipXLabel, arrayOf<Any>(yNumeric, dataY1))
                    }
                } else {
                    if (yNumeric.isNaN()) {
                        entry = Entry(tooltipXLabel, y1Numeric)
                    } else {
                        entry = Entry(tooltipXLabel, arrayOf(yNumeric, y1Numeric))
                    }
                }
            } else {
                // A continuous x uses the parsed number, and non-numeric text becomes NaN.
                if (yIsOrdinalScale) {
                    if (yNumeric.isNaN()) {
                        entry = Entry(xNumeric, dataY1)
                    } else {
                        entry = Entry(xNumeric, arrayOf<Any>(yNumeric, dataY1))
                    }
                } else {
                    if (yNumeric.isNaN()) {
                        entry = Entry(xNumeric, y1Numeric)
                    } else {
                        entry = Entry(xNumeric, arrayOf(yNumeric, y1Numeric))
                    }
                }
            }
        }
        entry.data = EntryInfo(
            dataSetIndex = series.dataSetIndex,
            xIndex = xIdx,
            yIndex = yIdx,
            tooltipLabels,
            tooltipValues,
            entryData,
            chartLabel
        )
        // Slot 0 of values always holds z (NaN when unset), so the slots after it shift by chart
        // type: optional z radius, cascade flag, box plot value and range, bar range, then the
        // color value last.
        entry.values.add(zVal ?: Double.NaN)

        zRVal?.let {
            entry.values.add(it)
        }
        cVal?.let {
            entry.values.add(it)
        }
        if (series.chartType == DashboardsChartType.BoxPlot) {
            entry.values.add(boxPlotValue)
            entry.values.add(zRangeMinMax)
        }
        if (series.chartType == DashboardsChartType.BarRange) {
            entry.values.add(zRangeMinMax)
        }
        // The color slot is added only when the color formatter has a data index. A missing cell
        // adds NaN.
        reportData.dashboardChartData.colorValueFormatter?.dataIndex?.let { colorValueIndex ->
            // Continuous color scales store the color value of the entry; other scales store the series name.
            if (reportData.dashboardChartData.colorAxis?.type?.isContinuosScale() ?: false) {
                (entryData.getOrNull(colorValueIndex)?.let {
                    if (reportData.dashboardChartData.colorAxis?.type?.isContinuosScale() == true) {
                        if (reportData.dashboardChartData.colorAxis?.type?.isLinear() == true) {
                            entry.values.add(entryData.getOrNull(colorValueIndex).toString().toDoubleOrNull() ?: Double.NaN)
                        } else {
                            entry.values.add(entryData.getOrNull(colorValueIndex).toString())
                        }
                    } else {
                        entry.values.add(entryData.getOrNull(colorValueIndex).toString())
                    }
                }
                    ?: entry.values.add(Double.NaN))
            } else {
                entry.values.add(series.name)
            }
        }
        return entry
    }

}
