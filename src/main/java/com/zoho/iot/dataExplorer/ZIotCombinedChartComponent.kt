/*
 * Builds a combined line-and-area chart for the data explorer as a Compose component. A fresh
 * ZChartConfig is filled in a fixed order: meta info and axes first, then setData turns each entry
 * list into a styled DataSet and stores them as ChartData, then preparePlotOptions tunes the
 * per-type plot options and the draw order. The tap handler and bar renderer are attached last.
 * The finished config goes to zChartCompose together with the legend callbacks.
 */
package com.zoho.iot.dataExplorer

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.drararex.compose.RoundedCornerBarRenderer
import com.drararex.core.color.Colors
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.plotoption.AreaPlotOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape.MarkerType
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.getPx
import com.zoho.iot.dashboard_mvi.chartutils.CombinedTapHandler
import com.zoho.iot.dataExplorer.data.SelectableMeasure

@Composable
fun ZIotCombinedChartComponent(
    chartEntries: List<List<Entry>>,
    measure: List<SelectableMeasure>,
    seriesName: List<String>,
    categories:List<String>,
    currentlySelectedTab: DataExplorerTabs,
    colorsMap:Map<String,Int>,
    appFont: Int,
    seriesColors:List<Int> = emptyList(),
    enableLegend: (String) -> Unit,
    disableLegend: (String) -> Unit,
    disableLegends:List<String>,
    showMultipleYAxis:Boolean = false
) {

    // The context read from the composition is shared by createAxis, setData and the tap handler.
    val context = LocalContext.current
    // A new config is built on every recomposition, and the calls inside run in sequence on the
    // same object, so preparePlotOptions runs after the data is set.
    val chartConfig =  ZChartConfig().apply {
        createMetaInfo(this,chartEntries.size)
        // showMultipleYAxis and seriesColors go to axis creation as well as to setData, so the
        // axes and each dataset's yAxisColumnIndex come from the same flag.
        createAxis(this,currentlySelectedTab,categories,MaterialTheme.colorScheme.onSurface,false,context,seriesName,showMultipleYAxis,seriesColors)
        setData(this,chartEntries,seriesColors,seriesName,context,showMultipleYAxis)
        preparePlotOptions(this)

        plotConfig.tapEventListener.handler = CombinedTapHandler(context)
        // Only the first two of the four corner radii are non-zero (25, 25, 0, 0).
        renderConfig.barShapeRenderer = RoundedCornerBarRenderer(25.0f, 25.0f, 0.0f, 0.0f)
    }

    // The zChart callback ignores its argument, and the legend toggles pass the series name
    // unchanged, so the caller keeps the list of hidden series.
    zChartCompose(
        chartConfig = chartConfig,
        zChart = { _ -> },
        enableLegend = {
            enableLegend(it)
        },
        disableLegend =   {
            disableLegend(it)
        }
    )
}

/**
 * Each option is changed only if the config already holds an entry for that chart type, because
 * the nullable cast followed by ?. skips missing entries.
 */
private fun preparePlotOptions(chartConfig: ZChartConfig) {
    chartConfig.plotConfig.scrollEventListener.handler = PlotScrollHandler()

    (chartConfig.plotConfig.plotOptions[ChartType.LINE] as LinePlotOption?)?.stack = false
    (chartConfig.plotConfig.plotOptions[ChartType.AREA] as AreaPlotOption?)?.stack = false

    (chartConfig.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)?.let {
        // Bar width is kept between 5 and 50 px with 10 px between bars, and bar labels are drawn
        // vertically.
        it.barMinWidPx = 5f
        it.barMaxWidPx = 50f
        it.barSpacePx = 10f
        it.labelRotation = BarPlotOptions.LabelRotation.VERTICAL
    }

    // The draw order is area, bar, line, then area again, copied into a mutable list before it is
    // assigned to the config.
    val sortedList = listOf(ChartType.AREA,ChartType.BAR,ChartType.LINE,ChartType.AREA)
    chartConfig.plotConfig.drawOrder = sortedList.toMutableList()

}

/**
 * Converts each entry list into a DataSet with its chart type, color and style, then replaces
 * chartConfig.chartData. Names are read at the same index as the entries, so seriesName must cover
 * every handled series, while colors are optional per index through getOrNull.
 */
private fun setData(chartConfig:ZChartConfig, chartEntries: List<List<Entry>>,seriesColors:List<Int>,seriesName: List<String>,context:Context,showMultipleYAxis:Boolean = false) {
    val dataSetList = ArrayList<DataSet>()


    // A single series is always drawn as a line and gets no y-axis binding, even when
    // showMultipleYAxis is true.
    if (chartEntries.size == 1) {
        // Requires at least one name; an empty seriesName throws IndexOutOfBoundsException here.
        // Without a color the series keeps the default color.
        // The cast needs the caller's list to already be mutable; a read-only list throws
        // ClassCastException, and the DataSet shares that list rather than copying it.
        val barDataSet = DataSet(chartEntries[0] as MutableList<Entry>, seriesName[0], ChartType.LINE).apply {
            seriesColors.getOrNull(0)?.let { color = Colors.rgb(it) }
        }
        dataSetList.add(barDataSet)
        // The marker fill reads the dataset color, so it must be set after the color above;
        // otherwise the marker keeps the default color.
        val lineDataSetOption = LineDataSetOption().apply {
            lineWidth = 8
            mode = LineDataSetOption.Mode.MONOTONE
            shapeProperties.apply {
                fillColor = barDataSet.color
                style = AbstractShape.Style.FILL
                type = MarkerType.CIRCLE
            }
            drawShapeEnabled = true
        }
        barDataSet.dataSetOption = lineDataSetOption
    } else {
        // First series is drawn as a line, the next three as areas; further series are ignored
        chartEntries.forEachIndexed { index, list ->

            when {
                // The MutableList cast has the same requirement here as in the single-series
                // branch.
                index == 0 -> {
                    val lineDataSet = DataSet(list as MutableList<Entry>, seriesName[index], ChartType.LINE).apply {
                        seriesColors.getOrNull(index)?.let { color = Colors.rgb(it) }
                        // Series i is bound to axis column i plus column 0. For example, index 2
                        // gets [2, 0], while index 0 gets [0, 0].
                        if(showMultipleYAxis){
                            yAxisColumnIndex = mutableListOf(index,0) //index 0 for common yaxis
                        }
                    }
                    dataSetList.add(lineDataSet)
                    val lineDataSetOption = LineDataSetOption().apply {
                        lineWidth = 8
                        mode = LineDataSetOption.Mode.MONOTONE
                        shapeProperties.apply {
                            fillColor = lineDataSet.color
                            style = AbstractShape.Style.FILL
                            type = MarkerType.CIRCLE
                        }
                        drawShapeEnabled = true
                    }
                    lineDataSet.dataSetOption = lineDataSetOption

                }

                index == 1 || index == 2 -> {
                    // The marker size is 8 converted by getPx, and it is used for both width and
                    // height.
                    val shapeSize = 8.0F.getPx()
                    val areaDSet = DataSet(list as MutableList<Entry>, seriesName[index], ChartType.AREA).apply {
                        seriesColors.getOrNull(index)?.let { color = Colors.rgb(it) }
                        if(showMultipleYAxis){
                            yAxisColumnIndex = mutableListOf(index,0) //index 0 for common yaxis
                        }
                    }
                    dataSetList.add(areaDSet)

                    val areaDataSetOption = AreaRadarDataSetOption().apply {
                        lineWidth = 5
                        drawFilled = true
                        // The filled area is drawn at 0.3 alpha, while the outline is 5 wide.
                        areaFillAlpha = 0.3
                        mode = LineDataSetOption.Mode.MONOTONE
                        shapeProperties.apply {
                            type = MarkerType.CIRCLE
                            size = FSize.getInstance(shapeSize, shapeSize)
                            style = AbstractShape.Style.FILL
                            fillColor = areaDSet.color
                        }
                        drawShapeEnabled = true
                    }

                    areaDSet.dataSetOption = areaDataSetOption

                }
                // The fourth series uses the same area setup, but with line width 8 and no
                // explicit marker style.
                index == 3 -> {
                    val shapeSize = 8.0F.getPx()

                    val areaDSet = DataSet(list as MutableList<Entry>, seriesName[index], ChartType.AREA).apply {
                        seriesColors.getOrNull(index)?.let { color = Colors.rgb(it) }
                        if(showMultipleYAxis){
                            yAxisColumnIndex = mutableListOf(index,0) //index 0 for common yaxis
                        }
                    }
                    dataSetList.add(areaDSet)

                    val areaDataSetOption = AreaRadarDataSetOption().apply {
                        lineWidth = 8
                        drawFilled = true
                        areaFillAlpha = 0.3
                        mode = LineDataSetOption.Mode.MONOTONE
                        shapeProperties.apply {
                            type = MarkerType.CIRCLE
                            size = FSize.getInstance(shapeSize, shapeSize)
                            fillColor = areaDSet.color
                        }
                        drawShapeEnabled = true
                    }

                    areaDSet.dataSetOption = areaDataSetOption


                }
            }
        }
    }

    // With an empty chartEntries the else branch runs, forEachIndexed does nothing, and the chart
    // receives an empty ChartData.
    chartConfig.chartData = ChartData(dataSetList)
}
