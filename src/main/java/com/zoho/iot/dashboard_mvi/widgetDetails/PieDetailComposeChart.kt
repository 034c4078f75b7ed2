/*
 * Builds and draws the detail page's pie and donut charts. Both public composables build the same
 * config through detailPieConfig, pass its plotConfig to the chart-type plot option helper with
 * the theme's onSurface line colour, and hand the config to DetailPieContent, which draws the
 * chart, the optional total and the legend. The config and its drill-down listener are built anew
 * each time the composable runs. The listener reads staticData and calls onDrillDown only when a
 * slice is selected.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drararex.compose.Chart
import com.drararex.core.color.Colors
import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.handler.pie.PieTapHandler
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.viz.ZChart
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.chartutils.donutChartPlotOption
import com.zoho.iot.dashboard_mvi.chartutils.pieChartPlotOption

/**
 * The pie and donut charts of the widget detail page: the chart of the loaded data sets, their
 * total (when the data has one) and the legend. Tapping a slice asks for its drill-down with the
 * slice's category as series and slice key, measured by the widget's first measure.
 */

@Composable
fun PieDetailComposeChart(
    aWidget: DynamicDataSet,
    isRotate: Boolean,
    staticData: DataPassChartWidget,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit
) {
    // pieChartPlotOption gets this config's plotConfig, so it runs after the config exists and
    // before the chart is drawn from it.
    val config = detailPieConfig(aWidget, staticData, onDrillDown)
    pieChartPlotOption(
        plotConfig = config.plotConfig,
        lineColor = MaterialTheme.colorScheme.onSurface
    )
    DetailPieContent(config, aWidget)
}

/**
 * This matches PieDetailComposeChart except that donutChartPlotOption styles the plot, so both
 * chart types share one data config and one drill-down listener.
 */
@Composable
fun DonutDetailComposeChart(
    aWidget: DynamicDataSet,
    isRotate: Boolean,
    staticData: DataPassChartWidget,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit
) {
    val config = detailPieConfig(aWidget, staticData, onDrillDown)
    donutChartPlotOption(
        plotConfig = config.plotConfig,
        lineColor = MaterialTheme.colorScheme.onSurface
    )
    DetailPieContent(config, aWidget)
}

/**
 * This stacks the 300 dp chart, the total (only when totalSum is non-empty) and a legend built
 * from the same chartDataSet the chart draws.
 */
@Composable
private fun DetailPieContent(config: ZChartConfig, aWidget: DynamicDataSet) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Chart(
            config,
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp)
        )
        if (aWidget.totalSum.isNotEmpty()) {
            Text(
                text = aWidget.totalSum,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }
        CustomLegendPie(aWidget.chartDataSet)
    }
}

/** Chart config of a detail pie or donut: ordinal slices sized by a linear value column. */
internal fun detailPieConfig(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    onDrillDown: (String, String, String, String, String, Boolean, String, String) -> Unit
): ZChartConfig {
    // Column 0 holds each entry's category as an ordinal value and column 1 its number.
    // xColumnIndex 0 and the single y group [1] tell the chart to size the slices by column 1.
    val config = ZChartConfig()
    val xColumnInfo = ColumnInfo()
    xColumnInfo.dataType = com.drararex.core.scale.ZDataType.ORDINAL
    xColumnInfo.dataIndex = 0
    val yColumnInfo = ColumnInfo()
    yColumnInfo.dataType = com.drararex.core.scale.ZDataType.LINEAR
    yColumnInfo.dataIndex = 1
    (yColumnInfo.numericFormatter.format as NumericFormats).apply {
        decimalSeparator = "."
        decimalPlaces = 2
        trimTrailingZeros = true
    }
    config.metaInfo.columns.add(xColumnInfo)
    config.metaInfo.columns.add(yColumnInfo)
    config.metaInfo.xColumnIndex = 0
    config.metaInfo.yColumnIndex.add(mutableListOf(1))

    // The chart gets a new list that holds the same data set objects as aWidget.chartDataSet.
    config.chartData = ChartData(aWidget.chartDataSet.toMutableList())
    config.chartData?.drawValues = true
    config.chartData?.valueTextSize = 10f
    config.chartData?.valueTextColor = Colors.rgb(androidx.compose.ui.graphics.Color.White.hashCode())
    config.dataLabelRenderingMode = ZChartConfig.DataLabelRenderingMode.SKIP
    // The listener set on the next line receives onValueSelected when a slice is tapped.
    config.plotConfig.tapEventListener.handler = PieTapHandler()
    config.plotConfig.chartActionListener = pieDrillDownListener(staticData, onDrillDown)
    return config
}

/** Reports the first selected slice as a drill-down of the widget's first measure. */
internal fun pieDrillDownListener(
    staticData: DataPassChartWidget,
    onDrillDown: (String, String, String, String, String, Boolean, String, String) -> Unit
): ChartActionListener = object : ChartActionListener {
    // Only the first selected entry is used. A null or empty selection, a widget with no measures,
    // or a slice with no first value returns without any call. The slice's first value, as text,
    // goes in as both seriesKey and sliceKey, and isLive is always false. For example, a slice
    // with values ["Running", 40] sends "Running" twice, along with staticData.id, the first
    // measure's id, dataPointId and yAxisAggregation, and staticData.name.
    override fun onValueSelected(chart: ZChart, entry: List<Entry>?) {
        val slice = entry?.firstOrNull() ?: return
        val measure = staticData.chartMeasureData.firstOrNull() ?: return
        val sliceKey = slice.values.firstOrNull()?.toString() ?: return
        onDrillDown(staticData.id, sliceKey, measure.id, measure.dataPointId, staticData.name, false, sliceKey, measure.yAxisAggregation)
    }

    // This reports the data as not empty for every chart.
    override fun checkEmptyData(chart: ZChart): Boolean = false

    // The remaining callbacks do nothing on this page.
    override fun onScrollEnd(chart: ZChart) {}

    override fun onEntryAdded(zChart: ZChart, entries: List<Entry>?, dataSets: List<DataSet>?, isDataSetAction: Boolean) {}

    override fun onEntryDeleted(zChart: ZChart, entries: List<Entry>?, dataSets: List<DataSet>?, isDataSetAction: Boolean) {}

    override fun onLegendDataChange(chart: ZChart, entry: List<LegendEntry>) {}
}
