/*
 * Draws a horizontal bar chart for a Compose screen, with one bar series per entry list. The
 * composable builds a new ZChartConfig and has createMetaInfo and createAxis set it up. setData
 * then turns each entry list into a bar DataSet, and preparePlotOptions rotates the plot and sizes
 * the bars. A tap tooltip handler and a rounded bar renderer are attached before the config goes
 * to zChartCompose along with the legend callbacks.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.drararex.compose.RoundedCornerBarRenderer
import com.drararex.core.color.Colors
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.zoho.iot.chartutils.DetailChartToolTipHandler
import com.zoho.iot.dataExplorer.data.SelectableMeasure

@Composable
fun ZIotHorizontalBarChartComponent(
    chartEntries: List<List<Entry>>,
    measure: List<SelectableMeasure>,
    seriesName: List<String>,
    categories: List<String>,
    currentlySelectedTab: DataExplorerTabs,
    colorsMap: Map<String, Int>,
    appFont: Int,
    seriesColors: List<Int> = emptyList(),
    enableLegend: (String) -> Unit,
    disableLegend: (String) -> Unit,
    disableLegends: List<String>,
    showMultipleYAxis: Boolean = false,
) {
    val textColor = MaterialTheme.colorScheme.onSurface
    val context = LocalContext.current
    // A fresh config is built on every recomposition, so nothing set on it carries over between
    // runs.
    val chartConfig = ZChartConfig()

    createMetaInfo(chartConfig, chartEntries.size)

    createAxis(
        config = chartConfig,
        currentlySelectedTab = currentlySelectedTab,
        categories = categories,
        fontColor = MaterialTheme.colorScheme.onSurface,
        seriesName = seriesName,
        seriesColors = seriesColors,
        isHorizontal = true,
        showMultipleYAxis = showMultipleYAxis,
        context = context
    )
    // Entries, series names and colours are matched by index, so two entry lists give two bar
    // series named seriesName[0] and seriesName[1].
    chartConfig.setData(
        chartEntries = chartEntries,
        listOfSeriesName = seriesName,
        colors = seriesColors,
        showMultipleYAxis = showMultipleYAxis
    )

    chartConfig.preparePlotOptions()
    chartConfig.plotConfig.tapEventListener.setHandler(
        DetailChartToolTipHandler(
            context,
            textColor,
            textColor
        )
    )

    val currentTab = DataExplorerTabs.Live
    chartConfig.renderConfig.barShapeRenderer =
        RoundedCornerBarRenderer(0f, 25f, 0f, 25f)
    // remember with no keys keeps one no-op listener instance across recompositions.
    val chartListener = remember { { _: ZChart -> } }
    // Keyed on the callback, this wrapper is rebuilt only when the caller passes a different
    // enableLegend; disableLegendListener below works the same way.
    val enableLegendListener: (String) -> Unit =
        remember(enableLegend) { { legendName -> enableLegend(legendName) } }
    val disableLegendListener: (String) -> Unit =
        remember(disableLegend) { { legendName -> disableLegend(legendName) } }
    zChartCompose(
        chartConfig,
        chartListener,
        enableLegend = enableLegendListener,
        disableLegend = disableLegendListener
    )
}

private fun ZChartConfig.setData(
    chartEntries: List<List<Entry>>, listOfSeriesName: List<String>,
    colors: List<Int> = emptyList(),
    showMultipleYAxis: Boolean = false
) {
    val lineDataSet = mutableListOf<DataSet>()
    // seriesName must have at least as many items as chartEntries, since it is read by the same
    // index; a series without a colour keeps the default colour.
    for (element in chartEntries.indices) {
        lineDataSet.add(
            DataSet(
                chartEntries[element].toMutableList(),
                listOfSeriesName[element],
                ChartType.BAR
            ).apply {
                colors.getOrNull(element)?.let { color = Colors.rgb(it) }
                if (showMultipleYAxis) {
                    // With several y axes the series index fills the first slot, so the second
                    // series gets [1, 0].
                    yAxisColumnIndex = mutableListOf(element, 0)
                }
                valueTextSize = 10f
            }
        )
    }


    chartData?.apply {
        drawValues = true
    }


    // Any earlier chartData is replaced, not merged.
    chartData = ChartData(lineDataSet)
}


private fun ZChartConfig.preparePlotOptions() {
    plotConfig.scrollEventListener.setHandler(PlotScrollHandler())
    // Rotation turns the bar layout sideways, which is what makes these bars horizontal.
    plotConfig.rotated = true
    // The as? cast yields null when no BarPlotOptions is stored under BAR, and then every setting
    // below is skipped.
    val barPlotOptions = plotConfig.plotOptions[ChartType.BAR] as? BarPlotOptions
    // Bars stay between 10 and 20 pixels wide, with 10 pixels between them.
    barPlotOptions?.barMinWidPx = 10f
    barPlotOptions?.barMaxWidPx = 20f
    barPlotOptions?.barSpacePx = 10f
    barPlotOptions?.drawValueAboveBar = true
    barPlotOptions?.labelRotation = BarPlotOptions.LabelRotation.HORIZONTAL
}
