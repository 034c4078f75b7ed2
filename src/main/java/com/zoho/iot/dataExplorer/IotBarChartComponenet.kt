/*
 * Builds a bar chart for the data explorer by filling one ZChartConfig step by step and handing it
 * to zChartCompose. The composable calls createMetaInfo, createAxis, setData and
 * preparePlotOptions in turn on the same config, then attaches a tooltip handler, a bar shape
 * renderer and a label mode. createMetaInfo sets up one ordinal x column and one numeric column
 * per series. setData builds one bar DataSet per entry list, and both createAxis and setData
 * branch on showMultipleYAxis. Legend toggles from the chart are passed back through the
 * enableLegend and disableLegend callbacks.
 */
package com.zoho.iot.dataExplorer

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.res.ResourcesCompat
import com.drararex.compose.RoundedCornerBarRenderer
import com.drararex.core.color.Colors
import com.drararex.core.color.LinearGradient
import com.drararex.core.components.TextOffset
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.zoho.iot.R
import com.zoho.iot.chartutils.DetailChartToolTipHandler
import com.zoho.iot.dataExplorer.data.SelectableMeasure

@Composable
fun IotBarChartComponent(
    chartEntries: List<List<Entry>>,
    measure: List<SelectableMeasure>,
    seriesName: List<String>,
    categories: List<Any>,
    currentlySelectedTab: DataExplorerTabs,
    colorsMap: Map<String, Int>,
    appFont: Int,
    seriesColors: List<Int> = emptyList(),
    enableLegend: (String) -> Unit,
    disableLegend: (String) -> Unit,
    disableLegends: List<String>,
    showMultipleYAxis: Boolean = false
) {
    val context = LocalContext.current
    // A new config is built on every recomposition, so the helpers below always start from empty
    // column, axis and data lists and never see the previous run's state.
    val chartConfig = ZChartConfig()
    val textColor = MaterialTheme.colorScheme.onSurface
    // The dataset count passed here must match the number of series given to setData so that each
    // series has its own numeric column.
    createMetaInfo(chartConfig, chartEntries.size)
    createAxis(
        config = chartConfig,
        currentlySelectedTab = currentlySelectedTab,
        categories = categories,
        fontColor = MaterialTheme.colorScheme.onSurface,
        isHorizontal = false,
        context = context,
        seriesName = seriesName,
        showMultipleYAxis = showMultipleYAxis,
        seriesColors = seriesColors
    )
    setData(
        chartConfig = chartConfig,
        chartEntries = chartEntries,
        seriesName = seriesName,
        seriesColors = seriesColors,
        fontColor = MaterialTheme.colorScheme.onSurface,
        entryLabelList = disableLegends,
        context = context,
        showMultipleYAxis = showMultipleYAxis
    )
    preparePlotOptions(
        chartConfig = chartConfig,
        selectedTab = currentlySelectedTab,
        context = context,
        textColor = textColor
    )
    // The same theme colour is passed twice, so the tooltip's two colour settings follow the
    // surface text colour together.
    chartConfig.plotConfig.tapEventListener.handler =
        DetailChartToolTipHandler(context, textColor, textColor)
    chartConfig.renderConfig.barShapeRenderer = RoundedCornerBarRenderer(8f, 8f, 0f, 0f)
    chartConfig.dataLabelRenderingMode = ZChartConfig.DataLabelRenderingMode.SKIP
    zChartCompose(
        chartConfig = chartConfig,
        zChart = remember { { _: ZChart -> } },
        enableLegend = remember(enableLegend) { { legendName: String -> enableLegend(legendName) } },
        disableLegend = remember(disableLegend) { { legendName: String -> disableLegend(legendName) } }
    )
}

/**
 * Appends columns and rewrites the y index list on the given config, so repeated calls on one
 * config would stack extra columns; the composable avoids this by using a fresh config each time.
 */
fun createMetaInfo(config: ZChartConfig, datasetCount: Int = 0) {
    val columnInfo = ColumnInfo().apply {
        dataType = ZDataType.ORDINAL
        dataIndex = 0
    }
    config.metaInfo.columns += columnInfo
    // Column 0 is the category axis, which is why the numeric columns below start at position 1.
    config.metaInfo.xColumnIndex = 0
    for (i in 0..<datasetCount) {
        val columnInfo = ColumnInfo().apply {
            dataType = ZDataType.LINEAR
            dataIndex = 1
            (this.numericFormatter.format as NumericFormats).apply {
                unitsFormat = NumericFormats.SIUnitFormat.KMB
                // Up to ten decimals are allowed, and trimTrailingZeros drops the unused ones.
                decimalPlaces = 10
                trimTrailingZeros = true
            }
        }
        config.metaInfo.columns += columnInfo
    }
    // Clearing first leaves exactly one entry per series. With datasetCount = 3 the list becomes
    // [[1], [2], [3]], pointing at columns 1 to 3. With 0 it stays empty and only the x column
    // exists.
    config.metaInfo.yColumnIndex.clear()
    for (i in 0..<datasetCount) {
        config.metaInfo.yColumnIndex.add(mutableListOf(i + 1))
    }
}

fun createAxis(
    config: ZChartConfig,
    currentlySelectedTab: DataExplorerTabs,
    categories: List<Any> = ArrayList(),
    fontColor: Color,
    isHorizontal: Boolean = false,
    context: Context,
    seriesName: List<String> = emptyList(),
    showMultipleYAxis: Boolean,
    seriesColors: List<Int> = emptyList()
) {
    val xAxisConfig = config.xAxisConfig
    xAxisConfig.apply {
        axisTickFontSizeInDp = 8f
        drawAxisTitle = true
        drawAxisTick = true
        labelRotationAngle = 60f
        tickCount = 50
        labelCountType = AxisConfig.LabelCountType.FORCED
        axisTickFont = (ResourcesCompat.getFont(context, R.font.roboto_bold))
        axisTitleFont = (ResourcesCompat.getFont(context, R.font.roboto_bold))
        axisTitleColor = (Colors.rgb(fontColor.hashCode()))
        axisTickFontColor = (Colors.rgb(fontColor.hashCode()))
        axisLineColor = (Colors.transparent)
        axisTickOffset.top = 10f
        axisTickOffset.right = 10f
        // The 60° set a few lines above is replaced here, so the effective angle is 315° for
        // vertical charts and 0° for horizontal ones.
        labelRotationAngle = if (isHorizontal) 0f else 315f
        orient = if (isHorizontal) AxisConfig.ZAxisOrient.LEFT else AxisConfig.ZAxisOrient.BOTTOM
        if (isHorizontal) {
            maxTickWidth = 120f
        } else {
            maxTickHeight = 120f
        }
        // The Live tab leaves the axis categories unset. The other tabs cast the caller's list to
        // MutableList, which keeps that same list object rather than a copy.
        if (currentlySelectedTab != DataExplorerTabs.Live) {
            this.categories = categories as MutableList<Any>
        }
    }

    // In multi-axis mode each series name adds one axis. With three names, the first goes on the
    // left (bottom when horizontal) and the other two go on the right (top).
    if (showMultipleYAxis) {
        seriesName.forEachIndexed { index, seriesName ->
            val seriesColor = if (index < seriesColors.size) {
                Colors.rgb(seriesColors[index])
            } else {
                Colors.rgb(fontColor.hashCode())
            }

            if (index == 0) {
                with(config.yAxisConfigs) {
                    val axisConfig =
                        AxisConfig(if (isHorizontal) AxisConfig.ZAxisOrient.BOTTOM else AxisConfig.ZAxisOrient.LEFT).apply {
                            // Only the first axis gets the series name as its title; later axes
                            // draw a title but are given no text.
                            axisTitle = seriesName
                            drawAxisTitle = true
                            drawAxisTick = true
                            labelCountType = AxisConfig.LabelCountType.AUTO
                            axisTitleOffset = TextOffset(10f, 10f, 10f, 10f)
                            axisTickOffset = TextOffset(10f, 10f, 10f, 10f)
                            axisTickFont = (ResourcesCompat.getFont(context, R.font.roboto_bold))
                            axisTitleFont = (ResourcesCompat.getFont(context, R.font.roboto_bold))
                            axisTitleColor = (Colors.rgb(fontColor.hashCode()))
                            axisTickFontColor = (Colors.rgb(fontColor.hashCode()))
                            axisLineColor = (Colors.transparent)
                            labelRotationAngle = if (isHorizontal) 315f else 0f
                            axisTickFontSizeInDp = 8f
                        }
                    add(axisConfig)
                }
            } else {
                with(config.yAxisConfigs) {
                    val axisConfig = AxisConfig(
                        if (isHorizontal) AxisConfig.ZAxisOrient.TOP else AxisConfig.ZAxisOrient.RIGHT
                    ).apply {
                        drawAxisTitle = true
                        drawAxisTick = true
                        labelCountType = AxisConfig.LabelCountType.AUTO
                        axisTitleOffset = TextOffset(10f, 10f, 10f, 10f)
                        axisTickOffset = TextOffset(10f, 10f, 10f, 10f)
                        axisTickFont = (ResourcesCompat.getFont(context, R.font.roboto_bold))
                        axisTitleFont = (ResourcesCompat.getFont(context, R.font.roboto_bold))
                        axisTitleColor = (Colors.rgb(fontColor.hashCode()))
                        // Ticks on the secondary axes take their series' colour, while the first
                        // axis keeps the font colour.
                        axisTickFontColor = (seriesColor)
                        axisLineColor = (Colors.transparent)
                        labelRotationAngle = if (isHorizontal) 315f else 0f
                        axisTickFontSizeInDp = 8f
                    }
                    add(axisConfig)
                }
            }
        }
    } else {
        // Single-axis mode adds exactly one untitled value axis for all series.
        with(config.yAxisConfigs) {
            val axisConfig =
                AxisConfig(if (isHorizontal) AxisConfig.ZAxisOrient.BOTTOM else AxisConfig.ZAxisOrient.LEFT).apply {
                    drawAxisTitle = false
                    drawAxisTick = true
                    labelCountType = AxisConfig.LabelCountType.AUTO
                    axisTickOffset.set(10f, 0f, 20f, 0f)
                    axisTickFont = (ResourcesCompat.getFont(context, R.font.roboto_bold))
                    axisTitleFont = (ResourcesCompat.getFont(context, R.font.roboto_bold))
                    axisTitleColor = (Colors.rgb(fontColor.hashCode()))
                    axisTickFontColor = (Colors.rgb(fontColor.hashCode()))
                    axisLineColor = (Colors.transparent)
                    labelRotationAngle = if (isHorizontal) 315f else 0f
                    axisTickFontSizeInDp = 8f
                }
            add(axisConfig)
        }
    }
}

/**
 * Turns each entry list into a bar DataSet and stores them all as the config's ChartData,
 * replacing any earlier data.
 */
fun setData(
    chartConfig: ZChartConfig,
    chartEntries: List<List<Entry>>,
    seriesName: List<String>,
    seriesColors: List<Int> = emptyList(),
    fontColor: Color,
    entryLabelList: List<String> = emptyList(),
    context: Context,
    showMultipleYAxis: Boolean = false
) {
    val dataSets = ArrayList<DataSet>()
    for (i in chartEntries.indices) {
        val seriesColor = if (i < seriesColors.size) seriesColors[i] else fontColor.hashCode()
        // seriesName is indexed by the same positions as chartEntries, so it must be at least as
        // long or this throws IndexOutOfBoundsException.
        val dataSet = DataSet(chartEntries[i].toMutableList(), seriesName[i], ChartType.BAR)
        dataSet.apply {
            // A series is hidden when its name appears in the disabled-legend list. An empty list
            // shows every series.
            visible = (entryLabelList.isEmpty() || seriesName[i] !in entryLabelList)
            color = Colors.rgb(seriesColor)
            valueTextColor = Colors.rgb(fontColor.hashCode())
            valueTextSize = 10f
            valueFont = ResourcesCompat.getFont(context, R.font.roboto_bold)
            if (showMultipleYAxis) {
                // In multi-axis mode series i gets the pair [i, 0]; for example, the third series
                // (i = 2) gets [2, 0].
                yAxisColumnIndex = mutableListOf(i, 0)
            }
        }
        dataSets.add(dataSet)
        dataSet.drawValuesEnabled = true
    }
    chartConfig.chartData = ChartData(dataSets)
    // The non-null assertion cannot fail because chartData was assigned on the line above.
    chartConfig.chartData!!.drawValues = true
    chartConfig.chartData?.valueTextColor = Colors.rgb(fontColor.hashCode())
}

private fun preparePlotOptions(
    chartConfig: ZChartConfig,
    selectedTab: DataExplorerTabs,
    context: Context,
    textColor: Color
) {

    // Replaces any scroll handler on the config with a new PlotScrollHandler.
    chartConfig.plotConfig.scrollEventListener.handler = PlotScrollHandler()
    // The cast throws if the plot options map has no BAR entry or holds a different options type
    // for it.
    val barOptions = chartConfig.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions
    barOptions.apply {
        // Bar width is kept between 10 and 20 px, with 10 px between bars.
        barMinWidPx = 10f
        barMaxWidPx = 20f
        barSpacePx = 10f
        // Value labels are drawn above the bars. This is shown only when drawValues, set in
        // setData, is enabled.
        drawValueAboveBar = true
        gradient = LinearGradient(0F, 0F, 0F, 1F)
        labelRotation = BarPlotOptions.LabelRotation.VERTICAL
    }
}
