package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import android.graphics.Paint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption
import com.zoho.charts.model.datasetoption.BarDataSetOption
import com.zoho.charts.model.datasetoption.LineDatasetOption
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.plot.formatter.DefaultValueFormatter
import com.zoho.charts.plot.formatter.SIUnitFormat
import com.zoho.charts.plot.utils.FSize
import com.zoho.charts.plot.utils.Utils
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.Renderer.EachCornerRoundedBarRenderer
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.KpiBannerPaginatedUi
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.PeriodExpandUi
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.SingleKpiBar
import com.zoho.iot.dashboard_mvi.WidgetCardHeader
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget

@Composable
fun SingleAxisChartUi(
    widget: ZIotSingleAxisChartWidget,
    cancelJob: (ZIotSingleAxisChartWidget, Boolean) -> Unit,
    closeEditMode: (String, String, String, ZIotSingleAxisChartWidget) -> Unit,
    periodObject: MutableState<PeriodObject>,
    navigateToDataCollectionScreen: (ZIotChartAxisData, Long, List<String>, List<String>, String, String, String, String, String, String, String, String, String, String, String, String) -> Unit,
    selectedCategory: String
) {
    val context = LocalContext.current

    Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val isLiveStreamEnable by widget.isLiveStream
        // The period label is shown only for time grouping whose first measure has an empty
        // comparison key. If there is no first measure or no comparison, the check yields null
        // rather than true, so the header falls to the else branch with an empty label.
        if (widget.groupingType == "time" && widget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
            WidgetCardHeader(
                widget,
                periodObject.value.label,
                isLiveStreamEnable,
                remember(cancelJob, widget) {
                    {
                        cancelJob(widget, true)
                    }
                }
            )
        } else {
            WidgetCardHeader(
                widget,
                "",
                isLiveStreamEnable,
                remember { { } })
        }


        val chartState by widget.chartState
        when (val state = chartState) {
            is ZIotChartValueStateForList.Error -> {
                // With the KPI banner shown, the placeholder is taller (355.29413dp against
                // 250.39215dp), so the card keeps the height it has with a banner.
                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp),
                        R.drawable.empty_chart,
                        error = state.error
                    )
                } else {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp),
                        R.drawable.empty_chart,
                        error = state.error
                    )
                }
            }

            is ZIotChartValueStateForList.Idle -> {
                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp),
                        R.drawable.empty_chart
                    )
                } else {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp),
                        R.drawable.empty_chart
                    )
                }
            }

            ZIotChartValueStateForList.Loading -> {
                // Without a banner the loading box uses 260.39215dp, not the 250.39215dp used by
                // the empty and error states.
                if (widget.showKpiBanner) {
                    LoadingBoxUi(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp)
                    )
                } else {
                    LoadingBoxUi(
                        Modifier
                            .fillMaxWidth()
                            .height(260.39215.dp)
                    )
                }
            }

            is ZIotChartValueStateForList.Success -> {
                // This reads chartState again and casts it, rather than using the smart-cast
                // state, and gets the same Success value.
                val data = (chartState as ZIotChartValueStateForList.Success).data
                // A Success with no entries shows the empty placeholder, the same as Idle.
                if (data.entryList.isNotEmpty()) {
                    Column(
                        Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        if (widget.showKpiBanner) {
                            Spacer(Modifier.height(12.dp))
                            // Two or fewer KPIs are drawn as separate bars. Entries without
                            // matching banner data or a measure at measureIdx are skipped without
                            // error. Three or more go to the paginated banner.
                            if (widget.kpiConfig.size <= 2) {
                                widget.kpiConfig.forEachIndexed { index, it ->
                                    (chartState as ZIotChartValueStateForList.Success).kpiBannerData.getOrNull(
                                        index
                                    )?.let { kpiBanner ->
                                        widget.chartMeasureData.getOrNull(
                                            it.measureIdx
                                        )?.let { chartAxisData ->
                                            SingleKpiBar(it, kpiBanner, chartAxisData)
                                        }
                                    }
                                }
                            } else {
                                KpiBannerPaginatedUi(
                                    kpiConfig = widget.kpiConfig,
                                    kpiBannerData = (chartState as ZIotChartValueStateForList.Success).kpiBannerData,
                                    chartAxisData = widget.chartMeasureData,
                                    isShowSingleKpiBanner = widget.isShowSingleKpiBanner
                                )
                            }
                        }
                        // The theme colour is read here in the composable because the factory
                        // lambda runs outside composition. It is also a remember key, so a theme
                        // change rebuilds the factory.
                        val valueTextTag = MaterialTheme.colorScheme.onSurface
                        // AndroidView calls factory only when the view is created. Data changes
                        // reach the chart through update, which is re-remembered when data, widget
                        // or context change.
                        AndroidView(
                            factory = remember(navigateToDataCollectionScreen, widget, selectedCategory, valueTextTag) {
                                { context: Context ->
                                    createSingleAxisChartContainer(
                                        widget,
                                        valueTextTag,
                                        navigateToDataCollectionScreen,
                                        selectedCategory,
                                        context
                                    )
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .size(250.dp)
                                .padding(
                                    start = 10.dp,
                                    top = 0.dp,
                                    end = 12.dp,
                                    bottom = 0.dp
                                ),
                            update = remember(data, widget, context) {
                                { container: ComposeContainer ->
                                    // The first series is drawn as bars when more than one measure is shown,
                                    // the third one as a filled area, all others as lines.
                                    val dataSets = List(data.entryList.size) { index ->
                                        val entries = data.entryList[index]
                                        // Series are matched by position. chartData and
                                        // chartColorPalette must be at least as long as entryList,
                                        // or these lookups throw.
                                        val sourceSet = data.chartData[index]
                                        val dataSet: DataSet
                                        // A bar is used only when there are two or more measures.
                                        // A single measure at index 0 is drawn as a line instead.
                                        if (index == 0 && widget.chartMeasureData.size > 1) {
                                            dataSet = DataSet(entries, sourceSet.label, ZChart.ChartType.BAR)
                                            val option = BarDataSetOption()
                                            // Two corners get a radius of 8f and the other two get
                                            // 0f.
                                            option.shapeRenderer = EachCornerRoundedBarRenderer(8.0f, 8.0f, 0.0f, 0.0f)
                                            dataSet.setDataSetOption(option)
                                            dataSet.setValueTypeface(sourceSet.valueTypeface)
                                            dataSet.setValueTextSize(sourceSet.valueTextSize)
                                            dataSet.setValueFormatter(sourceSet.valueFormatter)
                                            dataSet.setValueTextColor(sourceSet.valueTextColor)
                                            dataSet.setAxisIndex(sourceSet.axisIndex)
                                            // The colour comes from the widget palette at the same
                                            // index as the series, not from sourceSet.
                                            dataSet.setColor(widget.chartColorPalette[index])
                                            // This replaces the value text colour copied from
                                            // sourceSet a few lines above, so every series shows
                                            // its values in black.
                                            dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.black))
                                            if (widget.chartMeasureData.isNotEmpty()) {
                                                // Every series takes its draw-values flag from the
                                                // first measure's customYAxis, whatever its own
                                                // index.
                                                dataSet.setDrawValues(widget.chartMeasureData[0].customYAxis.hideChartValues)
                                            }
                                        } else if (index == 2) {
                                            dataSet = DataSet(entries, sourceSet.label, ZChart.ChartType.AREA)
                                            dataSet.setValueTypeface(sourceSet.valueTypeface)
                                            dataSet.setValueTextSize(sourceSet.valueTextSize)
                                            dataSet.setValueFormatter(sourceSet.valueFormatter)
                                            dataSet.setValueTextColor(sourceSet.valueTextColor)
                                            dataSet.setAxisIndex(sourceSet.axisIndex)
                                            dataSet.setColor(widget.chartColorPalette[index])
                                            // A 6dp marker, converted to pixels for the current
                                            // display, gives both the width and height of the
                                            // circle.
                                            val markerSize = Utils.convertDpToPixel(6.0f)
                                            val option = AreaRadarDataSetOption()
                                            option.lineWidth = 6
                                            option.mode = LineDatasetOption.Mode.MONOTONE
                                            // drawFilled is what separates this area series from
                                            // the plain line branch below, which uses the same
                                            // width, mode and markers.
                                            option.drawFilled = true
                                            val shapeProperties = option.shapeProperties
                                            shapeProperties.setFillColor(widget.chartColorPalette[index])
                                            shapeProperties.setStyle(Paint.Style.FILL)
                                            shapeProperties.setType(MarkerShape.MarkerType.CIRCLE)
                                            shapeProperties.setSize(FSize.getInstance(markerSize, markerSize))
                                            option.setDrawShapeEnabled(true)
                                            dataSet.setDataSetOption(option)
                                            dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.black))
                                            if (widget.chartMeasureData.isNotEmpty()) {
                                                dataSet.setDrawValues(widget.chartMeasureData[0].customYAxis.hideChartValues)
                                            }
                                        } else {
                                            dataSet = DataSet(entries, sourceSet.label, ZChart.ChartType.LINE)
                                            dataSet.setValueTypeface(sourceSet.valueTypeface)
                                            dataSet.setValueTextSize(sourceSet.valueTextSize)
                                            dataSet.setValueFormatter(sourceSet.valueFormatter)
                                            dataSet.setValueTextColor(sourceSet.valueTextColor)
                                            dataSet.setAxisIndex(sourceSet.axisIndex)
                                            dataSet.setColor(widget.chartColorPalette[index])
                                            val markerSize = Utils.convertDpToPixel(6.0f)
                                            val option = LineDatasetOption()
                                            option.lineWidth = 6
                                            option.mode = LineDatasetOption.Mode.MONOTONE
                                            val shapeProperties = option.shapeProperties
                                            shapeProperties.setFillColor(widget.chartColorPalette[index])
                                            shapeProperties.setStyle(Paint.Style.FILL)
                                            shapeProperties.setType(MarkerShape.MarkerType.CIRCLE)
                                            shapeProperties.setSize(FSize.getInstance(markerSize, markerSize))
                                            option.setDrawShapeEnabled(true)
                                            dataSet.setDataSetOption(option)
                                            dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.black))
                                            if (widget.chartMeasureData.isNotEmpty()) {
                                                dataSet.setDrawValues(widget.chartMeasureData[0].customYAxis.hideChartValues)
                                            }
                                        }
                                        dataSet
                                    }
                                    // A new ChartData is built on every update run, so nothing
                                    // from the previous data set carries over.
                                    val chartData = ChartData(dataSets)
                                    chartData.setValueTextSize(10.0f)
                                    // setData has to come first, because the x-axis formatter on
                                    // the next lines is built from container.chart.data.
                                    container.chart.setData(chartData, true)
                                    container.chart.setDefaultValueFormatter(DefaultValueFormatter(SIUnitFormat()))
                                    container.chart.xAxis.setValueFormatter(MultiBarXValueFormatter(container.chart.data))
                                    if (container.chart.data.dataSets.isNotEmpty()) {
                                        // Skipped when there are no data sets. The Success branch
                                        // only reaches here with a non-empty entryList.
                                        combinedPlotOption(container.chart, widget.chartMeasureData)
                                    }
                                    // Layout is refreshed before the notify and invalidate calls,
                                    // so the redraw uses the updated container size.
                                    container.updateContainerLayout()
                                    container.chart.data.notifyDataChanged()
                                    container.chart.notifyDataSetChanged(true)
                                    container.chart.invalidate()
                                    // Scroll to the latest point of the first series
                                    if (container.chart.data.dataSets.isNotEmpty()
                                        && container.chart.data.dataSets[0].values.size != 0
                                    ) {
                                        // Scrolls to the x of the last entry in the first series.
                                        // The guard above avoids calling last() on an empty list.
                                        container.chart.moveViewToX(container.chart.data.dataSets[0].values.last().x)
                                    }
                                }
                            })
                    }
                } else {
                    if (widget.showKpiBanner) {
                        EmptyDashBoardDataUI(
                            Modifier
                                .fillMaxWidth()
                                .height(355.29413.dp),
                            R.drawable.empty_chart
                        )
                    } else {
                        EmptyDashBoardDataUI(
                            Modifier
                                .fillMaxWidth()
                                .height(250.39215.dp),
                            R.drawable.empty_chart
                        )
                    }
                }
            }
        }
        // The period picker is always added below the chart area, in every chart state.
        PeriodExpandUi(
            Modifier.wrapContentHeight(),
            widget.isExpand,
            periodObject.value,
            periodObject.value.label,
            widget.id,
            onPeriodSelect = remember(closeEditMode, widget) {
                { title: String, id: String, localeKey: String ->
                    closeEditMode(title, id, localeKey, widget)
                }
            }
        )
    }
}
