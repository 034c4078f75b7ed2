/*
 * Builds the dashboard's chart widgets in Compose: donut, pie, heat map, Sankey and stacked bar
 * charts. Each composable follows the same path. It creates a ZChartConfig, fills in the column
 * metadata with one of the createMeta helpers, copies the data sets out of the widget's Success
 * state, applies plot options, and renders a Chart followed by a legend or summary text. The
 * getXxxChartDataSet helpers turn raw entry lists into styled bar, line or area data sets, and
 * each marks the series named in entryLabelList as hidden. defaultListener keeps a ComposeLegend
 * in step with the chart's legend, delete and add events.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.drararex.compose.Chart
import com.drararex.compose.ComposeLegend
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.getCol
import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.LegendConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.BarDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.handler.PlotZoomHandler
import com.drararex.core.handler.heatmap.HeatMapTapHandler
import com.drararex.core.handler.sankey.SankeyTapHandler
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.zoho.iot.dashboard_mvi.chartutils.buildHeatmapLegend
import com.zoho.iot.dashboard_mvi.chartutils.createAxis
import com.zoho.iot.dashboard_mvi.chartutils.donutChartPlotOption
import com.zoho.iot.dashboard_mvi.chartutils.legendView
import com.zoho.iot.dashboard_mvi.chartutils.pieChartPlotOption
import com.zoho.iot.dashboard_mvi.chartutils.stackedChartPlotOption
import com.zoho.iot.dashboard_mvi.chartutils.xAxisChart
import com.zoho.iot.dashboard_mvi.chartutils.yAxisChart
import com.zoho.iot.dashboard_mvi.widgetDetails.CustomLegendPie
import com.zoho.iot.tooltip.noRippleClickable

/**
 * Draws a 250dp donut chart with a text summary under it (the widget's label, then its value and
 * unit on one row) and a pie legend at the bottom. It reads the widget's chartState and valueEntry
 * during composition, so it redraws when those states change.
 */
@Composable
fun DonutComposeChart(
    aWidget: ZIotDonutChartWidget
) {

    // No remember is used, so every recomposition builds a fresh config from the current widget
    // state instead of changing an earlier one.
    val config = ZChartConfig()
    pieCreateMetaInfo(config)
    val chartState = aWidget.chartState
    val valueEntry = aWidget.valueEntry
    // Precondition: callers must compose this only after the chart state is Success, because the
    // cast throws ClassCastException for any other state.
    val dataSet = (chartState.value as ZIotChartValueState.Success).data

    config.chartData = ChartData(dataSet.chartData)
    config.chartData?.drawValues = true
    config.chartData?.valueTextSize = 10f
    config.chartData?.valueTextColor = Colors.rgb(androidx.compose.ui.graphics.Color.White.hashCode())
    // The donut plot option takes the theme's onSurface colour for its lines, so the drawing
    // follows light and dark themes.
    donutChartPlotOption(
        plotConfig = config.plotConfig,
        lineColor = MaterialTheme.colorScheme.onSurface
    )
    config.dataLabelRenderingMode = ZChartConfig.DataLabelRenderingMode.SKIP
    Column {
        Chart(
            config,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
        )
        Box(contentAlignment = Alignment.Center) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 4.dp, end = 4.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = valueEntry.value.label,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(horizontal = 0.dp, vertical = 0.dp),
                    style = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurface)

                )
            }
        }
        // The value and its unit share one centred row with a 2dp gap between them, and are
        // bottom-aligned so both texts rest on the same lower edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = valueEntry.value.value,
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
            )
            Text(
                text = valueEntry.value.unit,
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(start = 2.dp),
                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }
        // The legend is built from the same data set list the chart draws, so its entries match
        // the slices one for one.
        CustomLegendPie(dataSet.chartData)

    }
}

/**
 * Draws a pie chart with the same layout as DonutComposeChart: chart, label, then value and unit,
 * then legend. Only the plot option helper and a few paddings differ. The same Success-state
 * precondition applies.
 */
@Composable
fun PieComposeChart(
    aWidget: ZIotPieChartWidget
) {

    val config = ZChartConfig()
    pieCreateMetaInfo(config)
    val chartState = aWidget.chartState
    val valueEntry = aWidget.valueEntry
    val dataSet = (chartState.value as ZIotChartValueState.Success).data

    config.chartData = ChartData(dataSet.chartData)
    config.chartData?.drawValues = true
    config.chartData?.valueTextSize = 10f
    config.chartData?.valueTextColor = Colors.rgb(androidx.compose.ui.graphics.Color.White.hashCode())
    pieChartPlotOption(
        plotConfig = config.plotConfig,
        lineColor = MaterialTheme.colorScheme.onSurface
    )
    config.dataLabelRenderingMode = ZChartConfig.DataLabelRenderingMode.SKIP
    Column {
        Chart(
            config,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
        )
        Box(contentAlignment = Alignment.Center) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = valueEntry.value.label,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(start = 4.dp, end = 4.dp),
                    style = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurface)
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = valueEntry.value.value,
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(start = 8.dp),
                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
            )
            Text(
                text = valueEntry.value.unit,
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(start = 2.dp),
                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }
        CustomLegendPie(dataSet.chartData)

    }
}

/**
 * Draws a 250dp heat map whose colour legend comes from the widget's heatMapColorSetting. A tap on
 * the chart area calls onClick without a ripple. appFont is accepted but not read here.
 */
@Composable
fun HeatMapComposeChart(
    aWidget: ZIotHeatMapChartWidget,
    appFont: Int,
    onClick: () -> Unit
) {
    val configs = ZChartConfig()
    createMetaHeatInfo(configs)
    // Axis setup runs after the column metadata, so the axes are configured against the two
    // ordinal columns registered just above.
    createAxis(configs, MaterialTheme.colorScheme.onSurface)

    val dataSet =
        (aWidget.chartState.value as ZIotChartValueState.Success).data

    val legendDetails = configs.plotConfig.legendData

    val legendColors: MutableList<Color> = java.util.ArrayList()
    // Only "custom" and "auto" are handled. Any other colorScaling value leaves the config's
    // default legend data in place.
    when (aWidget.heatMapColorSetting.colorScaling) {
        "custom" -> {
            // In custom mode the colours, stops and min/max range all come straight from the
            // widget's settings, so the legend scale is fixed no matter what values arrive.
            legendColors.addAll(aWidget.heatMapColorSetting.colorStrings)
            legendDetails.colors = legendColors
            legendDetails.stops = aWidget.heatMapColorSetting.colorStops.toMutableList()
            legendDetails.legendType = LegendConfig.Type.LINEAR

            legendDetails.minValue = aWidget.heatMapColorSetting.startVal.toDouble()
            legendDetails.maxValue = aWidget.heatMapColorSetting.endVal.toDouble()
        }

        "auto" -> {
            // In auto mode the colour band comes only from the values of the first data set. With
            // no data sets an empty list is passed.
            val legendItem = buildHeatmapLegend(
                aWidget.heatMapColorSetting,
                dataSet.chartData.firstOrNull()?.values ?: emptyList()
            )

            legendDetails.colors = legendItem.colors
            // The non-null assertions require buildHeatmapLegend to return a colour band with
            // stops and a min/max range. A null band throws NullPointerException here.
            legendDetails.stops = legendItem.colorBand?.stops!!.toMutableList()
            legendDetails.legendType = LegendConfig.Type.LINEAR

            legendDetails.minValue = legendItem.colorBand?.minRange!!
            legendDetails.maxValue = legendItem.colorBand?.maxRange!!
        }
    }
    configs.chartData = ChartData(dataSet.chartData)
    // Values are not drawn on heat map cells. Each cell's value is shown only through its colour
    // on the legend scale.
    configs.chartData?.drawValues = false
    // This runs after chartData is set. It does nothing when no HEAT_MAP plot option is registered
    // in the config.
    preparePlotOptions(configs)
    configs.dataLabelRenderingMode = ZChartConfig.DataLabelRenderingMode.SKIP

    Column {
        Chart(
            configs,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
                .noRippleClickable { onClick() },
            onAttached = { chart ->

            }
        )

    }
    // Tap, scroll and pinch handlers and the cell renderer are assigned to the same config
    // instance that was passed to Chart above.
    configs.plotConfig.tapEventListener.handler = HeatMapTapHandler()
    configs.plotConfig.scrollEventListener.handler = PlotScrollHandler()
    configs.plotConfig.pinchEventListener.handler = PlotZoomHandler()
    configs.renderConfig.barShapeRenderer = HeatMapBarRender()
}


/**
 * Draws a 250dp Sankey chart with a 50dp legend under it. A click calls onClick without a ripple.
 * appFont is accepted but not read here. As in the other charts, the cast requires a Success chart
 * state.
 */
@Composable
fun SankeyComposeChart(
    aWidget: ZIotSankeyChartWidget,
    appFont: Int,
    onClick: () -> Unit
) {

    val configs = ZChartConfig()

    createMetaSankeyInfo(configs)

    val dataSet =
        (aWidget.chartState.value as ZIotChartValueState.Success).data

    configs.chartData = ChartData(dataSet.chartData)
    configs.chartData?.drawValues = true
    // Values are drawn on the chart, in the theme's onSurface colour.
    configs.chartData?.valueTextColor =
        Colors.rgb(MaterialTheme.colorScheme.onSurface.hashCode())

    preparePlotSankeyOptions(configs)


    configs.dataLabelRenderingMode = ZChartConfig.DataLabelRenderingMode.SKIP

    Column {
        // The handle that Chart returns is kept so the legend can be bound to this chart instance.
        val chartRender = Chart(
            configs,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
                .noRippleClickable { onClick() },
            onAttached = { chart ->

            }
        )

        val legend = legendView(
            chart = chartRender,
            chartConfig = configs,
            modifier = Modifier.fillMaxWidth()
                .height(50.dp),
            onEnableEntry = {},
            onDisableEntry = {}
        )
        // The listener is installed after the legend exists, so chart legend events can update
        // this legend's entries and availability.
        configs.plotConfig.chartActionListener = defaultListener(
            legend
        )
    }
    configs.plotConfig.tapEventListener.handler = SankeyTapHandler()
    configs.plotConfig.pinchEventListener.handler = PlotZoomHandler()
    configs.plotConfig.scrollEventListener.handler =  PlotScrollHandler()

}

/**
 * Adjusts the heat map plot option when one is registered, and returns early otherwise. The guard
 * on the map lookup prevents the cast below from failing on a missing option.
 */
fun preparePlotOptions(configs: ZChartConfig) {
    if (configs.plotConfig.plotOptions[ChartType.HEAT_MAP] == null) return
    val heatMapPlotOption = configs.plotConfig.plotOptions[ChartType.HEAT_MAP] as HeatMapPlotOption
    heatMapPlotOption.colourIndex = 2
    heatMapPlotOption.fBarSize = 1.0f
    // Sets the pixel limit used by the zoom-out restriction, per the existing comment.
    heatMapPlotOption.maxWidthZoomRestrictionPixel = 200.0f // Zoom out control threshold
}

/**
 * Adjusts the Sankey plot option in place when one is registered.
 */
fun preparePlotSankeyOptions(config: ZChartConfig){

    // The nullable cast lets a missing option yield null, so the let block is skipped. A
    // registered option of another type would still throw ClassCastException.
    val sankeyPlotOption = config.plotConfig.plotOptions[ChartType.SANKEY] as SankeyPlotOption?
    sankeyPlotOption?.let {
        it.sizeIndex = 2
        it.maxNodeWidthInPx = 50
        it.maxNodeWidthInPx = 50
        it.linkPaddingInDp = 3.0f
    }


}

/**
 * Registers two ordinal columns, data index 0 as the x column and data index 1 as the only y
 * group. This gives yColumnIndex the single entry [[1]], so each heat map cell is addressed by a
 * pair of categories.
 */
fun createMetaHeatInfo(configs: ZChartConfig) {
    val xColumnInfo = ColumnInfo()
    xColumnInfo.dataType = com.drararex.core.scale.ZDataType.ORDINAL
    xColumnInfo.dataIndex = 0

    val yColumnInfo = ColumnInfo()
    yColumnInfo.dataType = com.drararex.core.scale.ZDataType.ORDINAL
    yColumnInfo.dataIndex = 1

    configs.metaInfo.columns.add(xColumnInfo)
    configs.metaInfo.columns.add(yColumnInfo)
    configs.metaInfo.xColumnIndex = 0
    configs.metaInfo.yColumnIndex.add(mutableListOf(1))
}


/**
 * Uses the same two-column ordinal layout as the heat map. The source column (index 0) acts as x
 * and the target column (index 1) as the one y group, [[1]].
 */
fun createMetaSankeyInfo(config: ZChartConfig){

    val sourceColumnInfo = ColumnInfo()
    sourceColumnInfo.dataType = com.drararex.core.scale.ZDataType.ORDINAL
    sourceColumnInfo.dataIndex = 0

    val targetColumnInfo = ColumnInfo()
    targetColumnInfo.dataType = com.drararex.core.scale.ZDataType.ORDINAL
    targetColumnInfo.dataIndex = 1

    config.metaInfo.columns.add(sourceColumnInfo)
    config.metaInfo.columns.add(targetColumnInfo)
    config.metaInfo.xColumnIndex = 0
    config.metaInfo.yColumnIndex.add(mutableListOf(1))
}

/**
 * Sets up pie and donut metadata: an ordinal category column at index 0 and a linear value column
 * at index 1. The value column uses "." as decimal separator, two decimal places, trimmed trailing
 * zeros and a "%" suffix.
 */
private fun pieCreateMetaInfo(config: ZChartConfig) {

    val xColumnInfo = ColumnInfo()
    xColumnInfo.dataType = com.drararex.core.scale.ZDataType.ORDINAL
    xColumnInfo.dataIndex = 0

    val yColumnInfo0 = ColumnInfo()
    yColumnInfo0.dataType = com.drararex.core.scale.ZDataType.LINEAR
    yColumnInfo0.dataIndex = 1


    (yColumnInfo0.numericFormatter.format as NumericFormats).apply {
        decimalSeparator = "."
        decimalPlaces = 2
        trimTrailingZeros = true
        suffix = "%"
    }

    config.metaInfo.columns.add(xColumnInfo)
    config.metaInfo.columns.add(yColumnInfo0)
    config.metaInfo.xColumnIndex = 0
    config.metaInfo.yColumnIndex.add(mutableListOf(1))
}


/**
 * Draws a stacked bar chart with a left y axis and a 50dp legend bound to it through
 * defaultListener. The local named isTabletOrNot holds the Android Context that both axis helpers
 * need. appFont is accepted but not read here.
 */
@Composable
fun StackedComposeChart(
    aWidget: ZIotStackedChartWidget,
    appFont: Int
) {
    val isTabletOrNot = LocalContext.current
    val config = ZChartConfig()
    createMetaInfo(config, aWidget.chartMeasureData)
    // The x axis starts with an empty category list. The categories come from the data itself, and
    // isLive is passed through to the axis helper.
    xAxisChart(
        chartConfig = config,
        xAxisName = aWidget.xAxis,
        category = arrayListOf(),
        isLive = aWidget.isLive,
        context = isTabletOrNot,
        textColor = MaterialTheme.colorScheme.onSurface
    )
    // Only the first measure and the first palette colour feed the single left axis, so
    // chartMeasureData and chartColorPalette must each hold at least one item or indexing throws.
    yAxisChart(
        chartConfig = config,
        yAxisData = aWidget.chartMeasureData[0],
        position = 0,
        measureDataLength = aWidget.chartMeasureData.count(),
        dependency = com.drararex.core.configs.AxisConfig.ZAxisOrient.LEFT,
        isGridLine = true,
        chartColorPallet = aWidget.chartColorPalette[0],
        context = isTabletOrNot,
        textColor = MaterialTheme.colorScheme.onSurface,
        minMaxData = Pair(null, null)
    )
    // The cast requires a Success chart state, as in the other charts.
    val dataSet = (aWidget.chartState.value as ZIotChartValueState.Success).data
    config.chartData = ChartData(dataSet.chartData)
    stackedChartPlotOption(
        plotConfig = config.plotConfig
    )
    config.dataLabelRenderingMode = ZChartConfig.DataLabelRenderingMode.SKIP
    Column {
        val chartRender = Chart(
            config,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
        )

        val legend = legendView(
            chart = chartRender,
            chartConfig = config,
            modifier = Modifier.fillMaxWidth()
                .height(50.dp),
            onEnableEntry = {},
            onDisableEntry = {}
        )
        config.plotConfig.chartActionListener = defaultListener(
            legend
        )
    }
}


/**
 * Builds column metadata for multi-measure charts. It adds one ordinal x column, then one linear
 * column per measure, and maps measure i to y group [i + 1]. Example: with two measures, columns
 * holds x, y, y and yColumnIndex grows by [[1], [2]], with x at column 0. Empty measure data
 * registers only the x column.
 */
fun createMetaInfo(
    configs: ZChartConfig,
    chartMeasureData: List<ZIotChartAxisData>
) {
    val xColumnInfo = ColumnInfo()
    xColumnInfo.dataType = com.drararex.core.scale.ZDataType.ORDINAL
    xColumnInfo.dataIndex = 0

    configs.metaInfo.columns.add(xColumnInfo)

    // Create Y Column data
    for (i in chartMeasureData.indices) {

        val yColumnInfo = ColumnInfo()
        yColumnInfo.dataType = com.drararex.core.scale.ZDataType.LINEAR
        yColumnInfo.dataIndex = 1

        (yColumnInfo.numericFormatter.format as NumericFormats).apply {
            unitsFormat = NumericFormats.SIUnitFormat.KMB
            decimalPlaces = 10
            trimTrailingZeros = true
        }

        configs.metaInfo.columns.add(yColumnInfo)
        configs.metaInfo.yColumnIndex.add(mutableListOf(i + 1))
    }
    configs.metaInfo.xColumnIndex = 0
}

/**
 * Builds one bar data set per entry list. Label, value font and size, and y-axis column are copied
 * from chartData at the same index, and the colour comes from the palette at that index. chartData
 * and chartColorPalette must be at least as long as entryList, or indexing throws.
 */
fun getChartDataSet(
    chartData: ArrayList<DataSet>,
    entryList: List<List<Entry>>,
    chartColorPalette: List<Int>,
    textColor: androidx.compose.ui.graphics.Color,
    entryLabelList: List<String> = ArrayList()
): List<DataSet> {
    return mutableListOf<DataSet>().apply {
        entryList.forEachIndexed { index, entries ->
            val visible = entryLabelList.contains(chartData[index].label)
            val dataSet = DataSet(entries.toMutableList(), chartData[index].label, ChartType.BAR).apply {
                // For Bar Chart.
                dataSetOption = BarDataSetOption()
                valueFont = chartData[index].valueFont
                valueTextSize = chartData[index].valueTextSize
                // entryLabelList names series to hide: a series is visible when the list is empty
                // or its label is absent. Example: labels A, B, C with entryLabelList [B] give A
                // visible, B hidden, C visible.
                this.visible = entryLabelList.isEmpty() || visible.not()
                // The passed theme text colour overrides any value text colour in chartData, so
                // drawn values follow the current theme.
                valueTextColor = Colors.rgb(textColor.hashCode())
                yAxisColumnIndex = chartData[index].yAxisColumnIndex
                color = getCol(chartColorPalette[index])
                drawValuesEnabled = true // It will draw the y values on bars.
            }
            add(dataSet)
        }
    }
}

/**
 * Builds one line data set per entry list with the same indexing rules and hide-list rule as
 * getChartDataSet. Each line is drawn monotone and 6 wide, with circular 10x10 markers.
 */
fun getLineChartDataSet(
    chartData: ArrayList<DataSet>,
    entryList: List<List<Entry>>,
    chartColorPalette: List<Int>,
    textColor: androidx.compose.ui.graphics.Color,
    entryLabelList: List<String> = ArrayList()
): List<DataSet> {
    // For Line Chart
    return mutableListOf<DataSet>().apply {
        entryList.forEachIndexed { index, entries ->
            val visible = entryLabelList.contains(chartData[index].label)
            val dataSet = DataSet(entries.toMutableList(), chartData[index].label, ChartType.LINE).apply {
                valueFont = chartData[index].valueFont
                valueTextSize = chartData[index].valueTextSize
                valueTextColor = Colors.rgb(textColor.hashCode())
                yAxisColumnIndex = chartData[index].yAxisColumnIndex
                color = getCol(chartColorPalette[index])
                this.visible = entryLabelList.isEmpty() || visible.not()

                // For Line Chart
                dataSetOption = LineDataSetOption().apply {
                    lineWidth = 6
                    mode = LineDataSetOption.Mode.MONOTONE
                    shapeProperties.apply {
                        fillColor = getCol(0)
                        strokeColor = getCol(chartColorPalette[index])
                        style = AbstractShape.Style.FILL_AND_STROKE
                        type = MarkerShape.MarkerType.CIRCLE
                        size = FSize.getInstance(10.0f, 10.0f)
                    }
                    drawShapeEnabled = true
                }
                drawValuesEnabled = true
            }
            add(dataSet)
        }
    }
}

/**
 * Builds one area data set per entry list with the same indexing, colour and hide-list rules as
 * the bar and line helpers. It adds drawFilled so the region under each monotone line is shaded.
 */
fun getAreaChartDataSet(
    chartData: ArrayList<DataSet>,
    entryList: List<List<Entry>>,
    chartColorPalette: List<Int>,
    textColor: androidx.compose.ui.graphics.Color,
    entryLabelList: List<String> = ArrayList()
): List<DataSet> {

    // For Area Chart
    return mutableListOf<DataSet>().apply {
        entryList.forEachIndexed { index, entries ->
            val visible = entryLabelList.contains(chartData[index].label)
            val dataSet = DataSet(entries.toMutableList(), chartData[index].label, ChartType.AREA).apply {
                valueFont = chartData[index].valueFont
                valueTextSize = chartData[index].valueTextSize
                valueTextColor = Colors.rgb(textColor.hashCode())
                yAxisColumnIndex = chartData[index].yAxisColumnIndex
                color = getCol(chartColorPalette[index])
                this.visible = entryLabelList.isEmpty() || visible.not()

                // For Area Chart
                dataSetOption = AreaRadarDataSetOption().apply {
                    lineWidth = 6
                    mode = LineDataSetOption.Mode.MONOTONE
                    drawFilled = true
                    shapeProperties.apply {
                        fillColor = getCol(0)
                        strokeColor = getCol(chartColorPalette[index])
                        style = AbstractShape.Style.FILL_AND_STROKE
                        type = MarkerShape.MarkerType.CIRCLE
                        size = FSize.getInstance(10.0f, 10.0f)
                    }
                    drawShapeEnabled = true
                }
                drawValuesEnabled = true
            }
            add(dataSet)
        }
    }
}

/**
 * Builds data sets for a chart drawn against one shared y axis, choosing the chart type by series
 * position. With more than one measure, series 0 is a bar, series 1 a line, and series 2 and later
 * are areas. With a single measure, series 0 becomes a line. Example: three measures give bar,
 * line, area, and one measure gives one line.
 */
fun getSingleAxisChartDataSet(
    chartData: ArrayList<DataSet>,
    entryList: List<List<Entry>>,
    chartColorPalette: List<Int>,
    chartMeasureData: List<ZIotChartAxisData>, // here it is single Y Axis.
    textColor: androidx.compose.ui.graphics.Color,
    entryLabelList: List<String> = ArrayList()
): List<DataSet> {
    return mutableListOf<DataSet>().apply {
        entryList.forEachIndexed { index, entries ->
            val visible = entryLabelList.contains(chartData[index].label)
            // The bar-or-line choice for series 0 depends on chartMeasureData.size, not on
            // entryList.size, so the two lists should describe the same series.
            val dataSet: DataSet = when (index) {
                0 -> {
                    if (chartMeasureData.size > 1) {
                        // Bar Chart For first Measure if we have more than 1.
                        // For Bar Chart.
                        DataSet(entries.toMutableList(), chartData[index].label, ChartType.BAR).apply {
                            dataSetOption = BarDataSetOption()
                            valueFont = chartData[index].valueFont
                            valueTextSize = chartData[index].valueTextSize
                            this.visible = entryLabelList.isEmpty() || visible.not()
                            valueTextColor = Colors.rgb(textColor.hashCode())
                            yAxisColumnIndex = chartData[index].yAxisColumnIndex
                            color = getCol(chartColorPalette[index])
                            drawValuesEnabled = true // It will draw the y values on bars.
                        }
                    } else {
                        // Line Chart if only 1 Measure is available
                        DataSet(entries.toMutableList(), chartData[index].label, ChartType.LINE).apply {
                            valueFont = chartData[index].valueFont
                            valueTextSize = chartData[index].valueTextSize
                            this.visible = entryLabelList.isEmpty() || visible.not()
                            valueTextColor = Colors.rgb(textColor.hashCode())
                            yAxisColumnIndex = chartData[index].yAxisColumnIndex
                            color = getCol(chartColorPalette[index])
                            // For Line Chart
                            dataSetOption = LineDataSetOption().apply {
                                lineWidth = 6
                                mode = LineDataSetOption.Mode.MONOTONE
                                shapeProperties.apply {
                                    fillColor = getCol(0)
                                    strokeColor = getCol(chartColorPalette[index])
                                    style = AbstractShape.Style.FILL_AND_STROKE
                                    type = MarkerShape.MarkerType.CIRCLE
                                    size = FSize.getInstance(10.0f, 10.0f)
                                }
                                drawShapeEnabled = true
                            }
                            drawValuesEnabled = true
                        }
                    }
                }
                1 -> {
                    // Line Chart for 2nd Measure if we have more than 1.
                    DataSet(entries.toMutableList(), chartData[index].label, ChartType.LINE).apply {
                        valueFont = chartData[index].valueFont
                        valueTextSize = chartData[index].valueTextSize
                        this.visible = entryLabelList.isEmpty() || visible.not()
                        valueTextColor = Colors.rgb(textColor.hashCode())
                        yAxisColumnIndex = chartData[index].yAxisColumnIndex
                        color = getCol(chartColorPalette[index])
                        // For Line Chart
                        dataSetOption = LineDataSetOption().apply {
                            lineWidth = 6
                            mode = LineDataSetOption.Mode.MONOTONE
                            shapeProperties.apply {
                                fillColor = getCol(0)
                                strokeColor = getCol(chartColorPalette[index])
                                style = AbstractShape.Style.FILL_AND_STROKE
                                type = MarkerShape.MarkerType.CIRCLE
                                size = FSize.getInstance(10.0f, 10.0f)
                            }
                            drawShapeEnabled = true
                        }
                        drawValuesEnabled = true
                    }
                }
                2 -> {
                    // Area Chart for 3rd Measure.
                    DataSet(entries.toMutableList(), chartData[index].label, ChartType.AREA).apply {
                        valueFont = chartData[index].valueFont
                        valueTextSize = chartData[index].valueTextSize
                        valueTextColor = Colors.rgb(textColor.hashCode())
                        yAxisColumnIndex = chartData[index].yAxisColumnIndex
                        color = getCol(chartColorPalette[index])
                        this.visible = entryLabelList.isEmpty() || visible.not()
                        // For Area Chart
                        dataSetOption = AreaRadarDataSetOption().apply {
                            lineWidth = 6
                            mode = LineDataSetOption.Mode.MONOTONE
                            drawFilled = true
                            shapeProperties.apply {
                                fillColor = getCol(0)
                                strokeColor = getCol(chartColorPalette[index])
                                style = AbstractShape.Style.FILL_AND_STROKE
                                type = MarkerShape.MarkerType.CIRCLE
                                size = FSize.getInstance(10.0f, 10.0f)
                            }
                            drawShapeEnabled = true
                        }
                        drawValuesEnabled = true
                    }
                }
                else -> {
                    DataSet(entries.toMutableList(), chartData[index].label, ChartType.AREA).apply {
                        valueFont = chartData[index].valueFont
                        valueTextSize = chartData[index].valueTextSize
                        valueTextColor = Colors.rgb(textColor.hashCode())
                        yAxisColumnIndex = chartData[index].yAxisColumnIndex
                        color = getCol(chartColorPalette[index])
                        this.visible = entryLabelList.isEmpty() || visible.not()
                        // For Area Chart
                        dataSetOption = AreaRadarDataSetOption().apply {
                            lineWidth = 6
                            mode = LineDataSetOption.Mode.MONOTONE
                            drawFilled = true
                            shapeProperties.apply {
                                fillColor = getCol(0)
                                strokeColor = getCol(chartColorPalette[index])
                                style = AbstractShape.Style.FILL_AND_STROKE
                                type = MarkerShape.MarkerType.CIRCLE
                                size = FSize.getInstance(10.0f, 10.0f)
                            }
                            drawShapeEnabled = true
                        }
                        drawValuesEnabled = true
                    }
                }
            }
            add(dataSet)
        }
    }
}


/**
 * Returns a chart listener that mirrors chart state into the given legend. Each handled change
 * ends in updateLegendContent so the legend redraws.
 */
fun defaultListener(legend : ComposeLegend): ChartActionListener {
    return object : ChartActionListener {
        /**
         * The chart's new legend list replaces the legend's entries completely. A copy is stored
         * as a mutable list.
         */
        override fun onLegendDataChange(currentZChart: ZChart, legendList: List<LegendEntry>) {
            legend.entries = legendList.toMutableList()
            legend.updateLegendContent()
        }

        override fun onValueSelected(currentZChart: ZChart, entryList: List<Entry>?) {}

        /**
         * Marks each matching legend cell unavailable. A deleted single entry is matched by its
         * first value, and a deleted data set by its label. Labels with no matching cell are
         * skipped through the null-safe call.
         */
        override fun onEntryDeleted(
            currentZChart: ZChart,
            entryDeletedList: List<Entry>?,
            dataSetDeletedList: List<DataSet>?,
            isLegendEntry: Boolean
        ) {
            entryDeletedList?.forEach {
                // Precondition: a deleted entry's first value must be a String label, or the cast
                // throws.
                val legendEntry = legend.getLegendCellForLabel(it.values[0] as String)
                legendEntry?.available = false
            }
            dataSetDeletedList?.forEach {
                val legendEntry = legend.getLegendCellForLabel(it.label)
                legendEntry?.available = false
            }
            legend.updateLegendContent()
        }

        /**
         * Mirrors onEntryDeleted but sets the matching cells available again. The same first-value
         * String cast and label matching apply.
         */
        override fun onEntryAdded(
            currentZChart: ZChart,
            entryDeletedList: List<Entry>?,
            dataSetDeletedList: List<DataSet>?,
            isLegendEntry: Boolean
        ) {
            entryDeletedList?.forEach {
                val legendEntry = legend.getLegendCellForLabel(it.values[0] as String)
                legendEntry?.available = true
            }
            dataSetDeletedList?.forEach {
                val legendEntry = legend.getLegendCellForLabel(it.label)
                legendEntry?.available = true
            }
            legend.updateLegendContent()
        }

        /**
         * Always reports the chart as having data.
         */
        override fun checkEmptyData(currentZChart: ZChart): Boolean {
            return false
        }

        override fun onScrollEnd(currentZChart: ZChart) {
        }
    }
}
