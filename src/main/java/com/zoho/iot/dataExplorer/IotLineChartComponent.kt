/*
 * Builds a multi-series line chart from per-series entry lists and hands it to zChartCompose for
 * drawing. Each composition creates a fresh ZChartConfig and fills it in order: meta info sized to
 * the series count, axes from the selected tab and categories, one LINE data set per entry list,
 * then unstacked line plot options with scroll and tap handlers. Legend toggles coming back from
 * the chart are forwarded to the caller's enableLegend and disableLegend callbacks.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.drararex.core.color.Colors
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.viz.ChartType
import com.zoho.iot.dashboard_mvi.chartutils.LineTapHandler
import com.zoho.iot.dataExplorer.data.SelectableMeasure

@Composable
fun IotLineChartComponent(
    chartEntries: List<List<Entry>>,
    measure: List<SelectableMeasure>,
    seriesName: List<String>,
    categories: List<String>,
    currentlySelectedTab: DataExplorerTabs,
    colorsMap: Map<String, Int>,
    appFont: Int,
    seriesColors: List<Int> = listOf<Int>(),
    enableLegend: (legend: String) -> Unit,
    disableLegend: (legend: String) -> Unit,
    disableLegends: List<String>,
    showMultipleYAxis: Boolean = false,

    ) {
    // Random color indices, kept across recompositions
    val chartColors = remember {
        listOf(
            (0..22).random(),
            (0..22).random(),
            (0..22).random(),
            (0..22).random()
        )
    }
    val context = LocalContext.current
    // A new config is constructed on every recomposition, and each setup call below writes into
    // this same object before it is passed to zChartCompose.
    val chartConfig: ZChartConfig = ZChartConfig()
    createMetaInfo(chartConfig, seriesName.size)
    createAxis(
        chartConfig,
        currentlySelectedTab,
        categories,
        MaterialTheme.colorScheme.onSurface,
        context = context,
        seriesName = seriesName,
        showMultipleYAxis = showMultipleYAxis,
        seriesColors = seriesColors
    )
    setData(
        chartConfig,
        chartEntries,
        seriesColors,
        seriesName,
        appFont,
        showMultipleYAxis
    )
    preparePlotOptions(chartConfig)
    // Set after preparePlotOptions, so the plot config carries both the scroll handler and this
    // tap handler.
    chartConfig.plotConfig.tapEventListener.handler = LineTapHandler(context)
    zChartCompose(
        chartConfig = chartConfig,
        zChart = {},
        enableLegend = {
            enableLegend(it)
        },
        disableLegend = { disableLegend(it) }

    )

}


/**
 * Builds one DataSet per inner list of chartEntries, where position i takes seriesName[i] and, if
 * present, seriesColors[i]; an empty chartEntries yields ChartData over an empty list.
 */
private fun setData(ZChartConfig: ZChartConfig,
                    chartEntries: List<List<Entry>>,
                    seriesColors : List<Int>,
                    seriesName: List<String>,
                    appFontColor : Int,
                    showMultipleYAxis: Boolean = false,
) {


    var dataSets = mutableListOf<DataSet>()
    for ((index, item) in chartEntries.withIndex()) {

            // seriesName is indexed by the position of each entry list, so it must hold at least as
            // many items as chartEntries, or this throws IndexOutOfBoundsException. A series
            // without a color keeps the default color.
            var dataSet = DataSet(
                item.toMutableList(),
                seriesName[index],
                ChartType.LINE
            )
            seriesColors.getOrNull(index)?.let { dataSet.color = Colors.rgb(it) }
            if (showMultipleYAxis) {
                // Each series gets its own Y-axis column index, e.g. the third series gets [2, 0].
                dataSet.yAxisColumnIndex = mutableListOf<Int>(index, 0)
            }
            dataSet.valueTextSize = 8.0F
            dataSets.add(dataSet)
            var lineOptions = LineDataSetOption()
            lineOptions.lineWidth = 4
            lineOptions.mode = LineDataSetOption.Mode.LINEAR
            // Marker fill and stroke copy dataSet.color, so this must follow the color override
            // above; otherwise the markers would keep the default color.
            var markerProperties = lineOptions.shapeProperties.apply {
                size.width = 10.0F
                size.height = 10.0F
                fillColor = dataSet.color
                style = AbstractShape.Style.FILL
                strokeColor = dataSet.color
                type = MarkerShape.MarkerType.CIRCLE
            }
            lineOptions.drawShapeEnabled = true
            // dataSets already holds this same object, so options set after the add still reach
            // the chart data.
            dataSet.dataSetOption = lineOptions
    }

    var chartData = ChartData(dataSets)
    // The font color also colors the value labels of every series.
    chartData.valueTextColor = Colors.rgb(appFontColor)
  ZChartConfig.chartData = chartData
}

private fun preparePlotOptions(chartConfig: ZChartConfig) {
    chartConfig.getPlotConfig().scrollEventListener.handler = PlotScrollHandler()
    // The cast fails if the plot options have no LINE entry or it is of another type.
    var lineChartOption =
        chartConfig.getPlotConfig().plotOptions[ChartType.LINE] as LinePlotOption
    // With stacking off, each series is plotted at its own values rather than on top of the
    // previous one.
    lineChartOption.stack = false

}
