/*
 * Builds the data explorer's area chart. IotAreaChartComponent fills a fresh ZChartConfig in
 * steps: meta info, axes, series data from setData, plot options from preparePlotOptions, then a
 * tap handler. It passes the config to zChartCompose with callbacks that forward legend enable and
 * disable events by name. setData turns each entry list into a filled, monotone area series with
 * circle markers, colored by index from seriesColors. ZIotAreaChartCompose is a separate
 * composable that draws a chart with a legend below it and wires range-slider and action listeners
 * to that chart.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.drararex.compose.Chart
import com.drararex.compose.defaultListener
import com.drararex.core.color.Colors
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.plotoption.AreaPlotOption
import com.drararex.core.data.plotoption.IPlotOptions
import com.drararex.core.formatter.RangeSliderActionListener
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.chartutils.LineTapHandler
import com.zoho.iot.dashboard_mvi.chartutils.legendView
import com.zoho.iot.dataExplorer.data.SelectableMeasure

import java.util.ArrayList

@Composable
fun IotAreaChartComponent(
    chartEntries:List<List<Entry>>,
    measure: List<SelectableMeasure>,
    seriesName: List<String>,
    categories: List<String>,
    currentlySelectedTab: DataExplorerTabs,
    colorsMap: Map<String, Int>,
    appFont :Int,
    seriesColors:List<Int> = emptyList(),
    enableLegend: (name:String) ->Unit,
    disableLegend: (name:String) ->Unit,
    disableLegends: List<String>,
    showMultipleYAxis:Boolean = false
) {
    val context = LocalContext.current
    // Nothing is remembered here, so every recomposition builds a new config and rebuilds all
    // series.
    val chartConfig = ZChartConfig()
    // createMetaInfo is given the number of series, which is chartEntries.size.
    createMetaInfo(chartConfig, chartEntries.size)
    createAxis(chartConfig, currentlySelectedTab, categories, MaterialTheme.colorScheme.onSurface, context = context, seriesName = seriesName, showMultipleYAxis = showMultipleYAxis, seriesColors = seriesColors)
    // Through setData, seriesName must be at least as long as chartEntries. With showMultipleYAxis
    // set, each series also gets its own y-axis index.
    setData(chartConfig, chartEntries,seriesColors,seriesName, showMultipleYAxis)
    preparePlotOptions(chartConfig,appFont)
    chartConfig.plotConfig.tapEventListener.handler = LineTapHandler(context)
    // The first callback is empty. The second forwards a legend name to enableLegend and the third
    // forwards it to disableLegend.
    zChartCompose(chartConfig,{},{
        legendName->
        enableLegend(legendName);},{legendName->disableLegend(legendName)})
}


@Composable
fun ZIotAreaChartCompose(
    configs: ZChartConfig,
    onChartAttached: ((ZChart) -> Unit)? = null,
): ZChart {

        // This is assigned inside Column's content lambda. Column runs that content inline, so
        // renderedChart is set by the time the return reads it.
        lateinit var renderedChart: ZChart
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The chart is drawn 250 dp tall at full width, and onChartAttached is passed straight
            // through to Chart.
            val iotCartesianChart = Chart(configs, Modifier.fillMaxWidth().height(250.dp), false, false, onChartAttached)
            renderedChart = iotCartesianChart
            // Null or empty selections are ignored. Otherwise the !! calls throw
            // NullPointerException if the chart lacks a plot config, an AREA plot option, data or
            // a data set at index 0. invalidate then redraws the chart.
            val onShapeRangeChanged = fun(values: List<*>) {
                if (!values.isNullOrEmpty()) {
                    val plotOptions: IPlotOptions = iotCartesianChart.plotConfig!!.plotOptions.get(ChartType.AREA)!!

                    val dataSet = iotCartesianChart.data!!.getDataSetByIndex(0)!!
                    val entries = dataSet.values!!
                    entries.forEach {
                        val markerShape = iotCartesianChart.getShapeForObject(it)
                        if(markerShape is AbstractShape){
                        }
                    }
                    iotCartesianChart.invalidate()
                }
            }
            // Every range chosen on the legend's range slider reaches onShapeRangeChanged.
            iotCartesianChart.plotConfig!!.legendData!!.rangeSliderConfig.rangeSliderActionListener = object : RangeSliderActionListener {
                override fun rangeSelected(values: List<*>) {
                    onShapeRangeChanged(values)

                }
            }
            // The legend sits in a 50 dp strip under the chart. Its enable and disable callbacks
            // here do nothing.
            legendView(
                iotCartesianChart,
                configs,
                Modifier.fillMaxWidth().height(50.dp),
                fontSize = 14f,
                fontFamily = FontFamily(Font(R.font.roboto_medium)),
                legendHeightSize = 32f,
                legendWidthSize = 32f,
                onEnableEntry = {},
                onDisableEntry = {}
            ).also {
                // The chart's action listener is built from the legend view's result, so chart
                // actions go through the default listener for that legend.
                configs.plotConfig.chartActionListener = defaultListener(it)
            }

        }
    // The returned ZChart is the chart built by Chart() above, so callers can use it to reach the
    // rendered chart.
    return renderedChart
}

/**
 * chartEntries drives the loop, so seriesName must hold at least as many items as chartEntries,
 * or get(i) throws IndexOutOfBoundsException. A series without a color keeps the default color.
 */
private fun setData(chartConfig: ZChartConfig, chartEntries: List<List<Entry>>,seriesColors:List<Int>,seriesName:List<String>,showMultipleYAxis:Boolean = false) {
    val dataSets = ArrayList<DataSet>()
    for (i in chartEntries.indices) {
        // Entries are copied with toMutableList, so the chart's list is separate from the caller's
        // list object. The series is named from seriesName at the same index.
        val dataSet = DataSet(chartEntries.get(i).toMutableList(), seriesName.get(i), ChartType.AREA)
        seriesColors.getOrNull(i)?.let { dataSet.color = Colors.rgb(it) }
        if (showMultipleYAxis) {
            // The first element is the series index, so series 2 gets [2, 0].
            dataSet.yAxisColumnIndex = mutableListOf(i, 0)
        }
        dataSets.add(dataSet)
        // Each series gets its own option object: line width 5 and a filled area at alpha 0.3.
        val dataSetOptions = AreaRadarDataSetOption()
        dataSetOptions.lineWidth = 5
        dataSetOptions.drawFilled = true
        dataSetOptions.areaFillAlpha = 0.3
        dataSetOptions.mode = LineDataSetOption.Mode.MONOTONE
        val shapeProperties = dataSetOptions.shapeProperties
        shapeProperties.type = MarkerShape.MarkerType.CIRCLE
        // The 12 by 12 markers are drawn on every point because isDrawShapeEnabled is set below.
        shapeProperties.size = FSize.getInstance(12F, 12F)
        // Marker fill uses the series color. Without a color for that index, both line and marker
        // keep the library default.
        seriesColors.getOrNull(i)?.let { shapeProperties.fillColor = Colors.rgb(it) }
        shapeProperties.style = AbstractShape.Style.FILL
        shapeProperties.type = MarkerShape.MarkerType.CIRCLE
        dataSetOptions.isDrawShapeEnabled = true
        dataSet.dataSetOption = dataSetOptions
    }

    // This replaces any earlier chart data. An empty chartEntries yields ChartData with no data
    // sets.
    chartConfig.chartData = ChartData(dataSets)

}

private fun preparePlotOptions(chartConfig: ZChartConfig, appFont :Int) {
    chartConfig.plotConfig.scrollEventListener.handler = PlotScrollHandler()
    // The !! and the cast throw if the config has no AREA entry or it is not an AreaPlotOption.
    val areaPlotOption = chartConfig.plotConfig.plotOptions[ChartType.AREA]!! as AreaPlotOption
    // With stack set to false, the series are not stacked on one another.
    areaPlotOption.stack = false
    chartConfig.plotConfig.legendData.formLabelMarginInPx = 32
    chartConfig.plotConfig.legendData.labelProp.fontFamily = appFont
    chartConfig.plotConfig.legendData.labelProp.textSize = 12f
    val markerProperties = chartConfig.plotConfig.legendData.formProperties

    // The CUSTOM marker type makes the legend draw its forms with the renderer assigned on the
    // next line.
    markerProperties.type = MarkerShape.MarkerType.CUSTOM
    markerProperties.customMarkerRenderer = RoundedCornerRectMarkerRenderer()
}
