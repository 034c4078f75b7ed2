/*
 * Builds the widget detail-screen charts by hosting a chart library ComposeContainer inside
 * Compose through AndroidView, with one composable for each chart kind: column, horizontal bar,
 * line, area, stacked, and a combined single-axis chart. In each composable the AndroidView
 * factory runs once per view. It wires the click handlers, the chart listeners, the x and y axes
 * and the tooltip from staticData, and in all but the stacked chart it sets the time-axis title.
 * The update block reruns on recomposition and builds chart data from aWidget's old entry and
 * data-set lists, using entryLabel to hide series whose labels it lists. In every chart except the
 * stacked one, legend actions are forwarded to onAction as LegendEntryData and
 * LegendEntryDataRemove events. Each update sets the data, applies the plot option for its chart
 * kind, refreshes the container layout and notifies the chart of the change.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.graphics.Paint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption
import com.zoho.charts.model.datasetoption.BarDataSetOption
import com.zoho.charts.model.datasetoption.LineDatasetOption
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.components.YAxis
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.plot.formatter.DefaultValueFormatter
import com.zoho.charts.plot.formatter.SIUnitFormat
import com.zoho.charts.plot.legend.LegendView
import com.zoho.charts.plot.utils.FSize
import com.zoho.charts.shape.MarkerShape.MarkerType
import com.zoho.charts.shape.Renderer.EachCornerRoundedBarRenderer
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.chartlist.LegendMarkerRenderer
import com.zoho.iot.dashboard_mvi.chartlist.MultiBarXValueFormatter
import com.zoho.iot.dashboard_mvi.widgetDetails.DynamicDataSet
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract
import com.zoho.iot.utils.Log

/**
 * Vertical bar chart for the widget detail screen. staticData drives the axes, colours, tooltip
 * and plot options. aWidget supplies the entries and the per-series formatting, and entryLabel
 * lists the series labels to hide. chartMeasureData must hold at least one measure, because the
 * tooltip set-up reads chartMeasureData[0]. auxiliaries and chartColorPalette must have an entry
 * for every index they are read with, or the indexing throws.
 */
@Composable
fun ColumnDetailsChartUiOld(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDownView: (String, String, String, String) -> Unit
) {
    // This composition context is used by the update block for colour lookups. The factory lambda
    // receives its own context parameter, which shadows this one inside the factory, so the axes
    // and tooltip are built with the view's context.
    val context = LocalContext.current
    // Read from the theme on each composition and passed to every axis and tooltip helper. The
    // factory captures it only when the view is first created, so a later theme change does not
    // reach the axes already configured there.
    val axisTextColor = MaterialTheme.colorScheme.onSurface
    Column(
        modifier = Modifier.background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // AndroidView runs factory once to create the ComposeContainer. It runs update after
        // creation and again whenever state read inside update changes. Listener, axis and tooltip
        // set-up is therefore fixed for the life of the view, while the data sets and plot options
        // are rebuilt on every update.
        AndroidView(
            factory = { context ->
                val zIotChartView =
                    ComposeContainer(context).apply {
                        // Clicks are forwarded to onclick from both the container and its inner
                        // chart, so a tap reaches the caller whichever of the two views consumes
                        // it.
                        setOnClickListener {
                            onclick()
                        }
                        chart.setOnClickListener { onclick() }
                        // The select listener and the pre-render callback are both constructed
                        // with the container itself, so they have the whole container to work with
                        // rather than just the chart. Both are registered on the chart before any
                        // axis or data set-up.
                        val selectListener = ColumnDetailsChartSelectListener(this)
                        val dataRenderCallback = ColumnDetailsChartRenderCallback(this)
                        chart.setPreRenderCallBack(dataRenderCallback)
                        chart.setChartActionListener(selectListener)

                        // The x axis is configured before any y axis, from the widget's x-axis
                        // config, its category, the live flag and the theme text colour.
                        xAxisDetailsChart(
                            chart,
                            staticData.xAxis, aWidget.catagory,
                            staticData.isLive, context, axisTextColor
                        )
                        // One y-axis call per measure, decided by index. When a measure's
                        // customYAxis.isSingleYaxis is set, only index 0 gets an axis. Otherwise
                        // index 0 goes on the LEFT with the primary flag true, and every later
                        // index goes on the RIGHT with it false. Example, three measures with the
                        // flag unset: index 0 LEFT, indices 1 and 2 RIGHT. With the flag set on
                        // all three, only index 0 is configured.
                        staticData.chartMeasureData.forEachIndexed { index, measureData ->
                            if (measureData.customYAxis.isSingleYaxis) {
                                if (index == 0) {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context = context,
                                        auxiliaries = auxiliaries[index],
                                        textColor = axisTextColor
                                    )
                                }
                            } else {
                                if (index == 0) {
                                    yAxisDetailChart(
                                        chart, measureData, index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context = context,
                                        auxiliaries = auxiliaries[index],
                                        textColor = axisTextColor
                                    )
                                } else {
                                    // Secondary axes take the palette colour and auxiliaries entry
                                    // at the measure's own index. Both lists are therefore indexed
                                    // by measure position and must be at least as long as
                                    // chartMeasureData.
                                    yAxisDetailChart(
                                        chart, measureData, index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.RIGHT,
                                        false,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context = context,
                                        auxiliaries = auxiliaries[index],
                                        textColor = axisTextColor
                                    )
                                }
                            }
                        }
                        // The fourth argument tells the tooltip whether it serves several
                        // measures; it is true only for two or more. Both branches also pass the
                        // chart kind string, the measure count and the first measure's comparison
                        // key, so an empty chartMeasureData throws here.
                        if (staticData.chartMeasureData.size > 1) {
                            getDetailTooltipView(
                                this,
                                chart,
                                "vertical_bar",
                                true,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        // The drill-down callback scans every measure. It fires
                                        // onDrillDownView for each measure whose dataPointId
                                        // equals the reported id, but only when isSeriesVisible is
                                        // false, passing that measure's yAxisAggregation and id.
                                        // If two measures share a dataPointId, it fires once for
                                        // each.
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        } else {
                            // Single-measure branch. This is the same call with the multi-measure
                            // flag false; the drill-down callback is identical.
                            getDetailTooltipView(
                                this,
                                chart,
                                "vertical_bar",
                                false,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        }
                        // Only time-grouped widgets get an x-axis title here, taken from the
                        // selected period's label. Any other grouping type leaves the title
                        // untouched by this block.
                        if (staticData.groupingType == "time") {
                            chart.xAxis.axisTitle = staticData.period.label
                        }
                    }
                zIotChartView
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(12.dp),
            update = {
                val legendData = Pair(staticData.chartMeasureData.size, entryLabel.size)
                val legendListener = CustomChartLegendDetailActionListener(it, legendData, {
                    // A new CustomChartLegendDetailActionListener is built and attached on every
                    // update. It receives the pair (measure count, hidden-label count), so three
                    // measures with one hidden label give Pair(3, 1). Its first callback is sent
                    // as LegendEntryData and its second as LegendEntryDataRemove. The ?. call
                    // skips attaching when the container has no legend.
                    onAction.invoke(WidgetDetailContract.Event.LegendEntryData(it))
                },
                    { onAction.invoke(WidgetDetailContract.Event.LegendEntryDataRemove(it)) })
                it.legend?.setLegendActionListener(legendListener)
                val updatedList = aWidget.oldEntryList.indices.map {
                    // Series are rebuilt by position. oldEntryList supplies the entries, and
                    // oldChartDataSet at the same index supplies the label and formatting.
                    // oldChartDataSet must be at least as long as oldEntryList and hold DataSet
                    // instances, or the index or the cast fails. isUse is true when this series'
                    // label appears in entryLabel.
                    val isUse =
                        entryLabel.contains((aWidget.oldChartDataSet[it] as DataSet).label)
                    // A fresh BAR DataSet is built instead of reusing the old object. The bar
                    // option, visibility and colour are applied on top of the copied entries and
                    // label.
                    DataSet(
                        aWidget.oldEntryList[it],
                        (aWidget.oldChartDataSet[it] as DataSet).label,
                        ZChart.ChartType.BAR
                    ).apply {
                        // Each bar series gets its own BarDataSetOption with a per-corner rounded
                        // renderer. The radii 8, 8, 0, 0 are given in the renderer's own corner
                        // order.
                        dataSetOption = BarDataSetOption().also {
                            it.shapeRenderer =
                                EachCornerRoundedBarRenderer(8f, 8f, 0f, 0f)
                        }
                        // Series whose labels are listed in entryLabel are hidden. Example: with
                        // entryLabel = ["Temp"] and series "Temp" and "Humidity", Temp gets
                        // isVisible false and Humidity true. An empty entryLabel shows every
                        // series regardless of isUse.
                        isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                        // Typeface, text size, value formatter and axis index are copied from the
                        // old data set at the same position, so values are formatted as before.
                        // Only the value text colour is replaced, with the black colour resource.
                        valueTypeface = (aWidget.oldChartDataSet[it] as DataSet).valueTypeface
                        valueTextSize =
                            (aWidget.oldChartDataSet[it] as DataSet).valueTextSize
                        valueFormatter =
                            (aWidget.oldChartDataSet[it] as DataSet).valueFormatter
                        valueTextColor = ContextCompat.getColor(context, R.color.black)
                        // axisIndex binds the series to one of the y axes created in the factory.
                        // It is copied rather than recomputed, so it has to agree with the axes
                        // configured there.
                        axisIndex = (aWidget.oldChartDataSet[it] as DataSet).axisIndex
                        // The series colour comes from chartColorPalette by series position. That
                        // is the same list the y axes index by measure position, and it needs an
                        // entry for every series.
                        color = staticData.chartColorPalette.get(it).toInt()
                        // Every series takes its value-label flag from the first measure's
                        // customYAxis.hideChartValues, passed unchanged to setDrawValues. With no
                        // measures, setDrawValues is not called and the series keeps its default.
                        if (staticData.chartMeasureData.isNotEmpty()) {
                            setDrawValues(
                                staticData.chartMeasureData[0].customYAxis.hideChartValues)
                        }
                    }
                }

                val dataSet = ChartData(updatedList)
                dataSet.valueTextSize = 10f
                it.getChart().setData(
                    dataSet, true
                )
                if (staticData.chartMeasureData.size > 1) {
                    // Two or more measures use the multi-column plot option and one uses the
                    // single-column option; both receive isLiveStream. The option is applied after
                    // setData and before the layout refresh and the change notifications.
                    multiColumnDetailsPlotOption(it.getChart(), isLiveStream)
                } else {
                    singleColumnDetailsPlotOption(it.getChart(), isLiveStream)
                }

                it.updateContainerLayout()
                it.getChart().data.notifyDataChanged()
                it.getChart().notifyDataSetChanged(true)
                it.getChart().invalidate()
            }
        )
    }
}
/**
 * For this Method Set Yaxis [YAxis.AxisDependency.RIGHT]
 * */

@Composable
fun HorizontalDetailsChartUiOld(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDownView: (String, String, String, String) -> Unit
) {
    // Horizontal bar counterpart of the column chart, with the same parameters and the same update
    // flow. The axis sides are swapped, the x axis comes from horizontalXAxisDetailsChart, and no
    // pre-render callback is registered.
    val context = LocalContext.current
    val axisTextColor = MaterialTheme.colorScheme.onSurface
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AndroidView(
            factory = { context ->
                val zIotChartView =
                    ComposeContainer(context).apply {

                        // Only a select listener is attached to this chart. Unlike the column,
                        // line and area charts, no pre-render callback is set.
                        val selectListener = HorizontalDetailsChartSelectListener(this)
                        this.setOnClickListener {
                            onclick()
                        }
                        chart.setOnClickListener { onclick() }
                        chart.setChartActionListener(selectListener)
                        Log.e("sdjvkbsjd", "------echfbds ${staticData.xAxis}")
                        // The horizontal x-axis helper receives only the x-axis config, context
                        // and text colour. The category and live flag used by the vertical charts
                        // are not passed.
                        horizontalXAxisDetailsChart(chart, staticData.xAxis, context, axisTextColor)
                        // Axis sides are the reverse of the column chart: the primary axis for
                        // index 0 goes on the RIGHT, and secondary measures go on the LEFT. Both
                        // index-0 calls pass auxiliaries[0], while secondary measures pass
                        // auxiliaries[index]. Example, two measures with isSingleYaxis unset:
                        // index 0 RIGHT with primary true, index 1 LEFT with primary false.
                        staticData.chartMeasureData.forEachIndexed { index, measureData ->
                            if (measureData.customYAxis.isSingleYaxis) {
                                if (index == 0) {
                                    horizontalYAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.RIGHT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context,
                                        auxiliaries[0],
                                        axisTextColor
                                    )
                                }
                            } else {
                                if (index == 0) {
                                    horizontalYAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.RIGHT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context,
                                        auxiliaries[0],
                                        axisTextColor
                                    )
                                } else {
                                    horizontalYAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        false,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context,
                                        auxiliaries[index],
                                        axisTextColor
                                    )
                                }
                            }
                        }
                        // Tooltip and drill-down wiring follow the column chart, with the
                        // "horizontal_bar" kind string. The multi-measure flag is true only for
                        // two or more measures, and chartMeasureData[0] must exist.
                        if (staticData.chartMeasureData.size > 1) {
                            getDetailTooltipView(
                                this,
                                chart,
                                "horizontal_bar",
                                true,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        } else {
                            getDetailTooltipView(
                                this,
                                chart,
                                "horizontal_bar",
                                false,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        }
                        // As in the column chart, the period label becomes the x-axis title only
                        // for time grouping.
                        if (staticData.groupingType == "time") {
                            chart.xAxis.axisTitle = staticData.period.label
                        }
                    }
                zIotChartView
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(12.dp),
            update = {
                val datapairLegend = Pair(staticData.chartMeasureData.size, entryLabel.size)
                val legendListener = CustomChartLegendDetailActionListener(it, datapairLegend, {
                    // Legend events are forwarded exactly as in the column chart. The pair again
                    // carries the measure count and the number of hidden labels.
                    onAction.invoke(WidgetDetailContract.Event.LegendEntryData(it))
                },
                    { onAction.invoke(WidgetDetailContract.Event.LegendEntryDataRemove(it)) })
                it.legend?.setLegendActionListener(legendListener)
                val updatedList = aWidget.oldEntryList.indices.map {
                    val isUse =
                        entryLabel.contains((aWidget.oldChartDataSet[it] as DataSet).label)
                    // Rebuilt BAR series follow the column chart's rules: hidden when listed in a
                    // non-empty entryLabel, formatting copied from oldChartDataSet by position,
                    // and colour from the palette by position.
                    DataSet(
                        aWidget.oldEntryList[it],
                        (aWidget.oldChartDataSet[it] as DataSet).label,
                        ZChart.ChartType.BAR
                    ).apply {
                        // The radii 0, 8, 0, 8 round a different pair of corners than the column
                        // chart's 8, 8, 0, 0, in the renderer's corner order.
                        dataSetOption = BarDataSetOption().also {
                            it.shapeRenderer =
                                EachCornerRoundedBarRenderer(0f, 8f, 0f, 8f)
                        }
                        isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                        valueTypeface = (aWidget.oldChartDataSet[it] as DataSet).valueTypeface
                        valueTextSize =
                            (aWidget.oldChartDataSet[it] as DataSet).valueTextSize
                        valueFormatter =
                            (aWidget.oldChartDataSet[it] as DataSet).valueFormatter
                        valueTextColor = ContextCompat.getColor(context, R.color.black)
                        axisIndex = (aWidget.oldChartDataSet[it] as DataSet).axisIndex
                        color = staticData.chartColorPalette.get(it).toInt()
                        if (staticData.chartMeasureData.isNotEmpty()) {
                            setDrawValues(
                                staticData.chartMeasureData[0].customYAxis.hideChartValues)
                        }
                    }
                }
                val dataSet = ChartData(updatedList)
                dataSet.valueTextSize = 10f

                it.getChart().setData(
                    dataSet, true
                )

                if (staticData.chartMeasureData.size > 1) {
                    // The plot option is chosen by measure count, as in the column chart: the
                    // horizontal multi variant for two or more measures and the single variant for
                    // one. Both take isLiveStream.
                    multiHorizontalDetailsPlotOption(it.getChart(), isLiveStream)
                } else {
                    horizontalDetailsPlotOption(it.getChart(), isLiveStream)
                }
                it.updateContainerLayout()
                it.getChart().data.notifyDataChanged()
                it.getChart().notifyDataSetChanged(true)
                it.getChart().invalidate()
            }
        )
    }
}

/**
 * Line chart detail view. It is set up like the column chart, including the pre-render callback.
 * Its y-axis calls pass an extra positional true, and every rebuilt series is a LINE whose line
 * width and marker size come from stored preferences.
 */
@Composable
fun LineDetailsChartUiOld(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDownView: (String, String, String, String) -> Unit
) {
    val context = LocalContext.current
    val axisTextColor = MaterialTheme.colorScheme.onSurface
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AndroidView(
            factory = { context ->
                val zIotChartView =
                    ComposeContainer(context).apply {
                        // The select listener and pre-render callback are built with the
                        // container, then registered on the chart before the axes, as in the
                        // column chart.
                        val selectListener = LineDetailsChartSelectListener(this)
                        this.setOnClickListener {
                            onclick()
                        }
                        chart.setOnClickListener { onclick() }
                        val dataRenderCallback = LineDetailsChartRenderCallback(this)
                        chart.setPreRenderCallBack(dataRenderCallback)
                        chart.setChartActionListener(selectListener)

                        // The x axis is configured from the x-axis config, category and live flag,
                        // before any y axis.
                        xAxisDetailsChart(
                            chart,
                            staticData.xAxis,
                            aWidget.catagory,
                            staticData.isLive,
                            context,
                            axisTextColor
                        )
                        // Axis placement follows the column chart: primary LEFT for index 0, and
                        // RIGHT for later measures unless a measure is single-axis. The additional
                        // true after the colour is positional, so context, the auxiliaries entry
                        // and the text colour must follow in that order.
                        staticData.chartMeasureData.forEachIndexed { index, measureData ->
                            if (measureData.customYAxis.isSingleYaxis) {
                                if (index == 0) {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        true,
                                        context,
                                        auxiliaries[index],
                                        axisTextColor
                                    )
                                }
                            } else {
                                if (index == 0) {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        true,
                                        context,
                                        auxiliaries[index],
                                        axisTextColor
                                    )
                                } else {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.RIGHT,
                                        false,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        true,
                                        context,
                                        auxiliaries[index],
                                        axisTextColor
                                    )
                                }
                            }
                        }
                        // The tooltip uses the "line" kind string. It passes true only for two or
                        // more measures, and reads the first measure's comparison key, which
                        // requires a non-empty chartMeasureData.
                        if (staticData.chartMeasureData.size > 1) {
                            getDetailTooltipView(
                                this,
                                chart,
                                "line",
                                true,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        } else {
                            getDetailTooltipView(
                                this,
                                chart,
                                "line",
                                false,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        // The drill-down callback fires for each measure whose
                                        // dataPointId matches the reported id, and only when the
                                        // reported series is not visible.
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        }
                        // For time grouping, the x-axis title becomes the period label; other
                        // groupings leave it alone here.
                        if (staticData.groupingType == "time") {
                            chart.xAxis.axisTitle = staticData.period.label
                        }
                    }
                zIotChartView
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(12.dp),
            update = {
                val legendData = Pair(staticData.chartMeasureData.size, entryLabel.size)
                val legendListener = CustomChartLegendDetailActionListener(it, legendData, {
                    // The legend listener is rebuilt on each update with (measure count,
                    // hidden-label count), and forwards add and remove events to onAction.
                    onAction.invoke(WidgetDetailContract.Event.LegendEntryData(it))
                },
                    { onAction.invoke(WidgetDetailContract.Event.LegendEntryDataRemove(it)) })
                it.legend?.setLegendActionListener(legendListener)
                val updatedList = aWidget.oldEntryList.indices.map { index ->
                    val isUse =
                        entryLabel.contains((aWidget.oldChartDataSet[index] as DataSet).label)
                    // Each rebuilt series is a LINE made from the entries and label at the same
                    // position. oldChartDataSet must match oldEntryList in length and hold DataSet
                    // instances.
                    DataSet(
                        aWidget.oldEntryList[index],
                        (aWidget.oldChartDataSet[index] as DataSet).label,
                        ZChart.ChartType.LINE
                    ).apply {
                        valueTypeface = (aWidget.oldChartDataSet[index] as DataSet).valueTypeface
                        valueTextSize =
                            (aWidget.oldChartDataSet[index] as DataSet).valueTextSize
                        valueFormatter =
                            (aWidget.oldChartDataSet[index] as DataSet).valueFormatter
                        valueTextColor = ContextCompat.getColor(context, R.color.black)
                        axisIndex = (aWidget.oldChartDataSet[index] as DataSet).axisIndex
                        // Series listed in a non-empty entryLabel are hidden; an empty list shows
                        // them all.
                        isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                        color = staticData.chartColorPalette.get(index).toInt()
                        // The marker size is read from the stored "line_pointer_size" float,
                        // default 6. It is converted from dp to pixels with the chart library
                        // helper, and the same value is used for width and height.
                        val size = com.zoho.charts.plot.utils.Utils.convertDpToPixel(
                            Prefs.getFloat(
                                "line_pointer_size", 6f
                            )
                        )
                        val dataSetOption = LineDatasetOption().also {
                            // The line width comes from the stored "line_value_size" integer,
                            // default 6. Both preferences are read on every update, so a changed
                            // preference shows on the next update.
                            it.lineWidth = Prefs.getInt("line_value_size", 6)
                            // MONOTONE mode is set on every line series here.
                            it.mode = LineDatasetOption.Mode.MONOTONE
                            // Point markers are filled circles in the series' own palette colour.
                            // setDrawShapeEnabled(true) then turns on drawing them for this
                            // series.
                            it.getShapeProperties().also {
                                it.setFillColor(
                                    staticData.chartColorPalette.get(index)
                                        .toInt()
                                )
                                it.style = Paint.Style.FILL
                                it.setType(MarkerType.CIRCLE)
                                it.setSize(
                                    FSize.getInstance(
                                        size,
                                        size
                                    )
                                )
                            }
                            it.setDrawShapeEnabled(true)
                        }
                        this.dataSetOption = dataSetOption
                        // The first measure's hideChartValues flag is passed to setDrawValues for
                        // every series, when at least one measure exists.
                        if (staticData.chartMeasureData.isNotEmpty()) {
                            setDrawValues(
                                staticData.chartMeasureData[0].customYAxis.hideChartValues)
                        }
                    }
                }
                val dataSet = ChartData(updatedList)
                dataSet.valueTextSize = 10f
                it.getChart().setData(
                    dataSet, true
                )
                dataSet.setDrawValues(false)
                it.updateContainerLayout()
                linePlotOption(it.getChart())
                it.getChart().data.notifyDataChanged()
                it.getChart().notifyDataSetChanged(true)
                it.getChart().invalidate()
            }
        )
    }
}

/**
 * Area chart detail view. It follows the line chart step for step, except for the "area" kind
 * string and AREA series with a filled AreaRadarDataSetOption. It reads its own preference keys,
 * and areaPlotOption runs after the change notifications.
 */
@Composable
fun AreaDetailsChartUiOld(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDownView: (String, String, String, String) -> Unit
) {
    val context = LocalContext.current
    val axisTextColor = MaterialTheme.colorScheme.onSurface
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AndroidView(
            factory = { context ->
                val zIotChartView =
                    ComposeContainer(context).apply {
                        // The select listener and pre-render callback take the container and are
                        // registered before the axes, as in the line chart.
                        val selectListener = AreaDetailsChartSelectListener(this)
                        this.setOnClickListener {
                            onclick()
                        }
                        chart.setOnClickListener { onclick() }
                        val dataRenderCallback = AreaDetailsChartRenderCallback(this)
                        chart.setPreRenderCallBack(dataRenderCallback)
                        chart.setChartActionListener(selectListener)
                        // The x axis gets the same inputs as the other vertical charts: config,
                        // category, live flag, context and text colour.
                        xAxisDetailsChart(
                            chart,
                            staticData.xAxis,
                            aWidget.catagory,
                            staticData.isLive,
                            context,
                            axisTextColor
                        )
                        // Y-axis placement matches the line chart, including the positional true
                        // after the colour. Index 0 is LEFT and primary; later measures are RIGHT
                        // unless single-axis, in which case they get no axis call.
                        staticData.chartMeasureData.forEachIndexed { index, measureData ->
                            if (measureData.customYAxis.isSingleYaxis) {
                                if (index == 0) {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        true,
                                        context,
                                        auxiliaries[index],
                                        axisTextColor
                                    )
                                }
                            } else {
                                if (index == 0) {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        true,
                                        context,
                                        auxiliaries[index],
                                        axisTextColor
                                    )
                                } else {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.RIGHT,
                                        false,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        true,
                                        context,
                                        auxiliaries[index],
                                        axisTextColor
                                    )
                                }
                            }
                        }
                        // The "area" tooltip gets the multi-measure flag only for two or more
                        // measures, and depends on chartMeasureData[0].
                        if (staticData.chartMeasureData.size > 1) {
                            getDetailTooltipView(
                                this,
                                chart,
                                "area",
                                true,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        } else {
                            getDetailTooltipView(
                                this,
                                chart,
                                "area",
                                false,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        }

                        // The period label becomes the x-axis title only when grouping by time.
                        if (staticData.groupingType == "time") {
                            chart.xAxis.axisTitle = staticData.period.label
                        }

                    }
                zIotChartView
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(12.dp),
            update = {
                val legendData = Pair(staticData.chartMeasureData.size, entryLabel.size)
                val legendListener = CustomChartLegendDetailActionListener(it, legendData, {
                    // Legend actions become LegendEntryData and LegendEntryDataRemove events. The
                    // listener is rebuilt and reattached each update with the current counts.
                    onAction.invoke(WidgetDetailContract.Event.LegendEntryData(it))
                },
                    { onAction.invoke(WidgetDetailContract.Event.LegendEntryDataRemove(it)) })
                it.legend?.setLegendActionListener(legendListener)
                val updatedList = aWidget.oldEntryList.indices.map { index ->
                    val isUse =
                        entryLabel.contains((aWidget.oldChartDataSet[index] as DataSet).label)
                    // AREA series are rebuilt by position from oldEntryList and oldChartDataSet,
                    // copying typeface, text size, formatter and axis index.
                    DataSet(
                        aWidget.oldEntryList[index],
                        (aWidget.oldChartDataSet[index] as DataSet).label,
                        ZChart.ChartType.AREA
                    ).apply {
                        valueTypeface = (aWidget.oldChartDataSet[index] as DataSet).valueTypeface
                        valueTextSize =
                            (aWidget.oldChartDataSet[index] as DataSet).valueTextSize
                        valueFormatter =
                            (aWidget.oldChartDataSet[index] as DataSet).valueFormatter
                        valueTextColor = ContextCompat.getColor(context, R.color.black)
                        axisIndex = (aWidget.oldChartDataSet[index] as DataSet).axisIndex
                        // Visibility follows the entryLabel rule: a label listed in a non-empty
                        // entryLabel hides its series.
                        isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                        color = staticData.chartColorPalette.get(index).toInt()
                        // Marker size uses the separate "area_pointer_size" preference, default 6,
                        // converted to pixels and applied to both dimensions.
                        val size = com.zoho.charts.plot.utils.Utils.convertDpToPixel(
                            Prefs.getFloat(
                                "area_pointer_size", 6f
                            )
                        )
                        // AreaRadarDataSetOption takes its line width from "area_value_size",
                        // default 6, with MONOTONE mode. drawFilled is set true so the region
                        // under the line is filled.
                        val dataSetOption = AreaRadarDataSetOption().also {
                            it.lineWidth = Prefs.getInt("area_value_size", 6)
                            it.mode = LineDatasetOption.Mode.MONOTONE
                            it.drawFilled = true
                            // Markers are filled circles in the series' palette colour, matching
                            // the fill, and are enabled by setDrawShapeEnabled(true).
                            it.getShapeProperties().also {
                                it.setFillColor(
                                    staticData.chartColorPalette.get(index)
                                        .toInt()
                                )
                                it.style = Paint.Style.FILL
                                it.setType(MarkerType.CIRCLE)
                                it.setSize(
                                    FSize.getInstance(
                                        size,
                                        size
                                    )
                                )

                            }
                            it.setDrawShapeEnabled(true)
                        }
                        this.dataSetOption = dataSetOption
                        // The value-label flag again comes from the first measure's
                        // hideChartValues and is skipped when there are no measures.
                        if (staticData.chartMeasureData.isNotEmpty()) {
                            setDrawValues(
                                staticData.chartMeasureData[0].customYAxis.hideChartValues)
                        }
                    }
                }
                val dataSet = ChartData(updatedList)
                dataSet.valueTextSize = 10f
                it.getChart().setData(
                    dataSet, true
                )
                it.updateContainerLayout()
                it.getChart().data.notifyDataChanged()
                it.getChart().notifyDataSetChanged(true)
                areaPlotOption(it.getChart())
            }
        )
    }
}

/**
 * Stacked chart detail view. It takes no auxiliaries, entry labels, legend events or live flag,
 * and the data is aWidget.oldChartDataSet wrapped as is, without rebuilding series. The tooltip is
 * disabled, the legend is styled at the bottom, and after each update the view scrolls to the last
 * x value of the first data set.
 */
@Composable
fun StackedDetailsChartUiOld(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    onclick: () -> Unit,
    onDrillDown: (String, String, String, String, String, Boolean, String, String) -> Unit
) {
    val context = LocalContext.current
    val axisTextColor = MaterialTheme.colorScheme.onSurface
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AndroidView(
            factory = { context ->
                val zIotChartView =
                    ComposeContainer(context).apply {
                        // The tooltip is disabled here and again after the legend block, and the
                        // legend is enabled both here and inside that block.
                        tooltipView.setEnable(false)
                        legend.setEnable(true)
                        setOnClickListener {
                            onclick()
                        }
                        chart.setOnClickListener { onclick() }
                        // The select listener and pre-render callback are the stacked-specific
                        // ones, registered before the axes.
                        val selectListener = StackedDetailsChartSelectListener(this)
                        val dataPreRenderCallback = StackedDetailsChartRenderCallback(this)
                        chart.setPreRenderCallBack(dataPreRenderCallback)
                        chart.setChartActionListener(selectListener)
                        // The x axis is configured with the same inputs the other vertical charts
                        // use.
                        xAxisDetailsChart(
                            chart,
                            staticData.xAxis,
                            aWidget.catagory,
                            staticData.isLive,
                            context,
                            axisTextColor
                        )
                        // Every measure gets a stacked y axis from stackedYAxisDetailChart with
                        // its index and the total count. There is no single-axis check and no left
                        // or right choice here, and no palette or auxiliaries entry is passed.
                        staticData.chartMeasureData.forEachIndexed { index,
                                                                     it ->
                            stackedYAxisDetailChart(
                                chart, it,
                                index,
                                staticData.chartMeasureData.size,
                                context,
                                axisTextColor
                            )
                        }
                        // The legend is laid out horizontally at the bottom, with a custom marker
                        // renderer and Roboto Medium labels in black at size 10.
                        this.legend.also {
                            it.orientation = LegendView.Orientation.HORIZONTAL
                            it.formProperties.type = MarkerType.CUSTOM
                            it.formProperties.setCustomMarkerRenderer(
                                LegendMarkerRenderer()
                            )
                            it.labelProp.typeface =
                                ResourcesCompat.getFont(
                                    context,
                                    R.font.roboto_medium
                                )
                            it.labelProp.color =
                                ContextCompat.getColor(context, R.color.black)
                            it.labelProp.textSize = 10
                            it.setPosition(LegendView.Position.BOTTOM)
                            it.setEnable(true)
                        }
                        this.tooltipView.setEnable(false)
                    }
                zIotChartView
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(12.dp),
            update = {
                val updatedList = ChartData(aWidget.oldChartDataSet)
                it.getChart().xAxis.valueFormatter = MultiBarXValueFormatter(updatedList)
                updatedList.valueTextSize = 10f

                if (staticData.chartMeasureData.isNotEmpty()) {
                    // Before setData, the x formatter is built from the new ChartData. The first
                    // measure's hideChartValues is applied to the whole ChartData rather than per
                    // series, and the call is skipped when there are no measures.
                    updatedList.setDrawValues(staticData.chartMeasureData[0].customYAxis.hideChartValues)
                }
                it.getChart().setData(
                    updatedList, true
                )
                stackedChartPlotOption(it.getChart())
                it.updateContainerLayout()
                it.getChart().data.notifyDataChanged()
                it.getChart().notifyDataSetChanged(true)
                it.getChart().tapEventListener?.handler = ChartCustomHandler(context)
                // Long press on a stacked series does nothing here
                it.getChart()
                    .longPressEventListener.handler =
                    LineLongPressCustomHandler { seriesKey, measureDataId, isSeriesVisible ->
                    }
                if (it.getChart().data.dataSets.isNotEmpty() &&
                    (it.getChart().data.dataSets.get(0) as DataSet).values.size != 0
                ) {
                    // The view is moved only when a first data set exists and has entries, so
                    // last() never runs on an empty list, where it would throw. Example: entries
                    // at x 0 through 23 move the viewport to x 23.
                    val entryChart = (it.getChart().data.dataSets.get(0) as DataSet).values
                    // last() takes the final entry in list order, so it lands on the largest x
                    // only when the entries are sorted by x.
                    val lastEntryX = entryChart.last().x
                    it.getChart().moveViewToX(
                        lastEntryX
                    )
                }
            }
        )
    }
}

/**
 * Combined detail chart that mixes bar, line and area series by position. Axes, the "single_axis"
 * tooltip and drill-down follow the column chart, but the tooltip view is disabled at creation and
 * no select listener or pre-render callback is set. In update, after setData, an SI-unit default
 * value formatter and an x formatter built from the chart's new data are installed before
 * combinedPlotOption.
 */
@Composable
fun SingleAxisDetailsChartUiOld(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDownView: (String, String, String, String) -> Unit
) {
    val context = LocalContext.current
    val axisTextColor = MaterialTheme.colorScheme.onSurface
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AndroidView(
            factory = { context ->
                val zIotChartView =
                    ComposeContainer(context).apply {
                        // The tooltip view is disabled first, before getDetailTooltipView is
                        // called further down.
                        tooltipView.setEnable(false)

                        setOnClickListener {
                            onclick()
                        }
                        chart.setOnClickListener { onclick() }
                        // The x axis gets config, category, live flag, context and text colour, as
                        // in the column chart.
                        xAxisDetailsChart(
                            chart,
                            staticData.xAxis,
                            aWidget.catagory,
                            staticData.isLive,
                            context,
                            axisTextColor
                        )
                        // Y-axis placement is the column chart's: index 0 LEFT and primary, later
                        // measures RIGHT unless single-axis. Palette and auxiliaries are indexed
                        // by measure position.
                        staticData.chartMeasureData.forEachIndexed { index, measureData ->
                            if (measureData.customYAxis.isSingleYaxis) {
                                if (index == 0) {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context = context,
                                        auxiliaries = auxiliaries[index],
                                        textColor = axisTextColor
                                    )
                                }
                            } else {
                                if (index == 0) {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.LEFT,
                                        true,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context = context,
                                        auxiliaries = auxiliaries[index],
                                        textColor = axisTextColor
                                    )
                                } else {
                                    yAxisDetailChart(
                                        chart, measureData,
                                        index,
                                        staticData.chartMeasureData.size,
                                        YAxis.AxisDependency.RIGHT,
                                        false,
                                        (staticData.chartColorPalette[index]).toInt(),
                                        context = context,
                                        auxiliaries = auxiliaries[index],
                                        textColor = axisTextColor
                                    )
                                }
                            }
                        }
                        // Two or more measures pass true as the multi-measure flag. Both branches
                        // read chartMeasureData[0], so at least one measure is required.
                        if (staticData.chartMeasureData.size > 1) {
                            getDetailTooltipView(
                                this,
                                chart,
                                "single_axis",
                                true,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        } else {
                            getDetailTooltipView(
                                this,
                                chart,
                                "single_axis",
                                false,
                                context,
                                axisTextColor,
                                staticData.chartMeasureData.size,
                                staticData.chartMeasureData[0].comparison.key,
                                { seriesKey, measureDataId, isSeriesVisible ->
                                    for (i in staticData.chartMeasureData) {
                                        if (i.dataPointId == measureDataId && !isSeriesVisible) {
                                            onDrillDownView.invoke(
                                                seriesKey,
                                                measureDataId,
                                                i.yAxisAggregation,
                                                i.id
                                            )
                                        }
                                    }
                                }
                            )
                        }

                        // The period label is the x-axis title only for time grouping.
                        if (staticData.groupingType == "time") {
                            chart.xAxis.axisTitle = staticData.period.label
                        }
                    }
                zIotChartView
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(12.dp),
            update = {
                val legendData = Pair(staticData.chartMeasureData.size, entryLabel.size)
                val legendListener = CustomChartLegendDetailActionListener(it, legendData, {
                    // Legend add and remove actions are forwarded as in the other charts, with the
                    // listener rebuilt on every update.
                    onAction.invoke(WidgetDetailContract.Event.LegendEntryData(it))
                },
                    { onAction.invoke(WidgetDetailContract.Event.LegendEntryDataRemove(it)) })
                it.legend?.setLegendActionListener(legendListener)
                val updatedList = aWidget.oldEntryList.indices.map { index ->
                    val isUse =
                        entryLabel.contains((aWidget.oldChartDataSet[index] as DataSet).label)
                    // The series type is chosen by position. Index 0 is a rounded BAR when there
                    // are two or more measures and a LINE otherwise; index 1 is a LINE, index 2 an
                    // AREA, and any later index a LINE. Examples: three measures give bar, line,
                    // area; four give bar, line, area, line; one measure gives a single line.
                    when (index) {
                        0 -> {
                            // This checks the measure count, not the number of series in
                            // oldEntryList, so the two counts can disagree.
                            if (staticData.chartMeasureData.size > 1) {
                                DataSet(
                                    aWidget.oldEntryList[index],
                                    (aWidget.oldChartDataSet[index] as DataSet).label,
                                    ZChart.ChartType.BAR
                                ).apply {
                                    // The first series uses the same 8, 8, 0, 0 rounded bar
                                    // renderer as the column chart.
                                    dataSetOption = BarDataSetOption().also {
                                        it.shapeRenderer =
                                            EachCornerRoundedBarRenderer(
                                                8f,
                                                8f,
                                                0f,
                                                0f
                                            )
                                    }
                                    // A series listed in a non-empty entryLabel is hidden;
                                    // otherwise it is shown.
                                    isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                                    valueTypeface =
                                        (aWidget.oldChartDataSet[index] as DataSet).valueTypeface
                                    valueTextSize =
                                        (aWidget.oldChartDataSet[index] as DataSet).valueTextSize
                                    valueFormatter =
                                        (aWidget.oldChartDataSet[index] as DataSet).valueFormatter
                                    valueTextColor =
                                        ContextCompat.getColor(context, R.color.black)
                                    axisIndex =
                                        (aWidget.oldChartDataSet[index] as DataSet).axisIndex
                                    color =
                                        staticData.chartColorPalette.get(index).toInt()
                                    if (staticData.chartMeasureData.isNotEmpty()) {
                                        setDrawValues(
                                            staticData.chartMeasureData[0].customYAxis.hideChartValues)
                                    }
                                }
                            } else {
                                // With fewer than two measures, the first series is drawn as a
                                // LINE instead of a bar.
                                DataSet(
                                    aWidget.oldEntryList[index],
                                    (aWidget.oldChartDataSet[index] as DataSet).label,
                                    ZChart.ChartType.LINE
                                ).apply {
                                    valueTypeface =
                                        (aWidget.oldChartDataSet[index] as DataSet).valueTypeface
                                    valueTextSize =
                                        (aWidget.oldChartDataSet[index] as DataSet).valueTextSize
                                    isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                                    valueFormatter =
                                        (aWidget.oldChartDataSet[index] as DataSet).valueFormatter
                                    valueTextColor =
                                        ContextCompat.getColor(context, R.color.black)
                                    axisIndex =
                                        (aWidget.oldChartDataSet[index] as DataSet).axisIndex
                                    color =
                                        staticData.chartColorPalette.get(index).toInt()
                                    // Unlike the line chart, marker size and line width are fixed
                                    // at 6 here rather than read from preferences. The size is
                                    // converted from dp to pixels.
                                    val size = com.zoho.charts.plot.utils.Utils.convertDpToPixel(6f)
                                    val dataSetOption = LineDatasetOption().also {
                                        it.lineWidth = 6
                                        it.mode =
                                            LineDatasetOption.Mode.MONOTONE
                                        it.getShapeProperties().also {
                                            it.setFillColor(
                                                staticData.chartColorPalette.get(index)
                                                    .toInt()
                                            )
                                            it.style = Paint.Style.FILL
                                            it.setType(MarkerType.CIRCLE)
                                            it.setSize(
                                                FSize.getInstance(
                                                    size,
                                                    size
                                                )
                                            )
                                        }
                                        it.setDrawShapeEnabled(true)
                                    }
                                    this.dataSetOption = dataSetOption
                                    if (staticData.chartMeasureData.isNotEmpty()) {
                                        setDrawValues(
                                            staticData.chartMeasureData[0].customYAxis.hideChartValues)
                                    }
                                }
                            }
                        }

                        // The second series is always a LINE, styled with fixed size 6 markers in
                        // its palette colour.
                        1 -> {
                            DataSet(
                                aWidget.oldEntryList[index],
                                (aWidget.oldChartDataSet[index] as DataSet).label,
                                ZChart.ChartType.LINE
                            ).apply {
                                valueTypeface =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueTypeface
                                valueTextSize =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueTextSize
                                valueFormatter =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueFormatter
                                isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                                valueTextColor = ContextCompat.getColor(context, R.color.black)
                                axisIndex = (aWidget.oldChartDataSet[index] as DataSet).axisIndex
                                color = staticData.chartColorPalette.get(index).toInt()
                                val size = com.zoho.charts.plot.utils.Utils.convertDpToPixel(6f)
                                val dataSetOption = LineDatasetOption().also {
                                    it.lineWidth = 6
                                    it.mode = LineDatasetOption.Mode.MONOTONE
                                    it.getShapeProperties().also {
                                        it.setFillColor(
                                            staticData.chartColorPalette.get(index)
                                                .toInt()
                                        )
                                        it.style = Paint.Style.FILL
                                        it.setType(MarkerType.CIRCLE)
                                        it.setSize(
                                            FSize.getInstance(
                                                size,
                                                size
                                            )
                                        )
                                    }

                                    it.setDrawShapeEnabled(true)
                                }
                                this.dataSetOption = dataSetOption
                                if (staticData.chartMeasureData.isNotEmpty()) {
                                    setDrawValues(
                                        staticData.chartMeasureData[0].customYAxis.hideChartValues)
                                }
                            }
                        }

                        // The third series is a filled AREA using AreaRadarDataSetOption, with the
                        // same fixed sizes and MONOTONE mode.
                        2 -> {
                            DataSet(
                                aWidget.oldEntryList[index],
                                (aWidget.oldChartDataSet[index] as DataSet).label,
                                ZChart.ChartType.AREA
                            ).apply {
                                valueTypeface =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueTypeface
                                valueTextSize =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueTextSize
                                valueFormatter =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueFormatter
                                isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                                valueTextColor = ContextCompat.getColor(context, R.color.black)
                                axisIndex = (aWidget.oldChartDataSet[index] as DataSet).axisIndex
                                color = staticData.chartColorPalette.get(index).toInt()
                                val size = com.zoho.charts.plot.utils.Utils.convertDpToPixel(6f)
                                val dataSetOption = AreaRadarDataSetOption().also {
                                    it.lineWidth = 6
                                    it.mode = LineDatasetOption.Mode.MONOTONE
                                    // drawFilled true fills the area under this series' line.
                                    it.drawFilled = true
                                    it.getShapeProperties().also {
                                        it.setFillColor(
                                            staticData.chartColorPalette.get(index)
                                                .toInt()
                                        )
                                        it.style = Paint.Style.FILL
                                        it.setType(MarkerType.CIRCLE)
                                        it.setSize(
                                            FSize.getInstance(
                                                size,
                                                size
                                            )
                                        )
                                    }
                                    it.setDrawShapeEnabled(true)
                                }
                                this.dataSetOption = dataSetOption
                                if (staticData.chartMeasureData.isNotEmpty()) {
                                    setDrawValues(
                                        staticData.chartMeasureData[0].customYAxis.hideChartValues)
                                }
                            }
                        }

                        else -> {
                            // Any series after the third falls back to a LINE with the same
                            // styling as index 1.
                            DataSet(
                                aWidget.oldEntryList[index],
                                (aWidget.oldChartDataSet[index] as DataSet).label,
                                ZChart.ChartType.LINE
                            ).apply {
                                valueTypeface =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueTypeface
                                valueTextSize =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueTextSize
                                valueFormatter =
                                    (aWidget.oldChartDataSet[index] as DataSet).valueFormatter
                                isVisible = if (entryLabel.isNotEmpty()) !isUse else true
                                valueTextColor = ContextCompat.getColor(context, R.color.black)
                                axisIndex = (aWidget.oldChartDataSet[index] as DataSet).axisIndex
                                color = staticData.chartColorPalette.get(index).toInt()
                                val size = com.zoho.charts.plot.utils.Utils.convertDpToPixel(6f)
                                val dataSetOption = LineDatasetOption().also {
                                    it.lineWidth = 6
                                    it.mode = LineDatasetOption.Mode.MONOTONE
                                    it.getShapeProperties().also {
                                        it.setFillColor(
                                            staticData.chartColorPalette.get(index)
                                                .toInt()
                                        )
                                        it.style = Paint.Style.FILL
                                        it.setType(MarkerType.CIRCLE)
                                        it.setSize(
                                            FSize.getInstance(
                                                size,
                                                size
                                            )
                                        )
                                    }
                                    it.setDrawShapeEnabled(true)
                                }
                                this.dataSetOption = dataSetOption
                                if (staticData.chartMeasureData.isNotEmpty()) {
                                    // Like every other series here, it takes its value-label flag
                                    // from the first measure's hideChartValues.
                                    setDrawValues(
                                        staticData.chartMeasureData[0].customYAxis.hideChartValues)
                                }
                            }
                        }
                    }
                }
                val dataSet = ChartData(updatedList)
                dataSet.valueTextSize = 10f

                it.getChart().setData(
                    dataSet, true
                )
                it.chart.defaultValueFormatter =
                    DefaultValueFormatter(SIUnitFormat())
                it.chart.xAxis.valueFormatter =
                    MultiBarXValueFormatter(it.chart.data)
                combinedPlotOption(
                    it.getChart(),
                    staticData.chartMeasureData,
                    isLiveStream
                )

                it.updateContainerLayout()
                it.getChart().data.notifyDataChanged()
                it.getChart().notifyDataSetChanged(true)
            }
        )
    }
}
