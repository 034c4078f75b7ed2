package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import android.graphics.Paint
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption
import com.zoho.charts.model.datasetoption.LineDatasetOption
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.utils.FSize
import com.zoho.charts.plot.utils.Utils
import com.zoho.charts.shape.MarkerShape
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.PeriodExpandUi
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.WidgetCardHeader
import com.zoho.iot.dashboard_mvi.SingleKpiBar
import com.zoho.iot.dashboard_mvi.KpiBannerPaginatedUi
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotChartWidget
import kotlin.jvm.functions.Function16

// Body of the area chart card: header, the chart for the current value state and the period control.
@Composable
fun areaChartUiContent(
    zIotWidget: ZIotAreaChartWidget,
    onFetchChartId: (String, ZIotAreaChartWidget) -> Unit,
    onUpdatePeriod: (String, String, String, ZIotChartWidget) -> Unit,
    customRange: MutableState<PeriodObject>,
    onWarningMessage: Function16<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>,
    emptyMessage: String,
    context: Context
) {
    Column {
        val liveStream by zIotWidget.isLiveStream
        // Only time-grouped widgets whose first measure has an empty comparison key get the period
        // label and a header action that refetches the chart; every other case gets a blank label
        // and a no-op action.
        if (zIotWidget.groupingType == "time") {
            // A missing first measure, comparison or key makes this null, which does not equal
            // true, so that case falls to the branch without a header action.
            if (zIotWidget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
                WidgetCardHeader(
                    zIotWidget = zIotWidget,
                    periodLabel = customRange.value.label,
                    isLiveStreamOn = liveStream,
                    onHeaderAction = {
                        onFetchChartId(zIotWidget.id, zIotWidget)
                    }
                )
            } else {
                WidgetCardHeader(
                    zIotWidget = zIotWidget,
                    periodLabel = "",
                    isLiveStreamOn = liveStream,
                    onHeaderAction = {}
                )
            }
        } else {
            WidgetCardHeader(
                zIotWidget = zIotWidget,
                periodLabel = "",
                isLiveStreamOn = liveStream,
                onHeaderAction = {}
            )
        }

        // The card body follows the widget's chart state; each non-success branch shows a
        // placeholder sized to roughly match the chart it stands in for, taller when the KPI
        // banner is shown.
        val chartState by zIotWidget.chartState
        when (chartState) {
            is ZIotChartValueStateForList.Error -> {
                if (zIotWidget.showKpiBanner) {
                    EmptyDashBoardDataUI(modifier = Modifier
                        .fillMaxWidth()
                        .height(355.29413.dp), R.drawable.empty_chart,
                        message = (chartState as ZIotChartValueStateForList.Error).error)
                } else {
                    EmptyDashBoardDataUI(modifier = Modifier
                        .fillMaxWidth()
                        .height(250.39215.dp), R.drawable.empty_chart,
                        message = (chartState as ZIotChartValueStateForList.Error).error)
                }
            }
            is ZIotChartValueStateForList.Idle -> {
                if (zIotWidget.showKpiBanner) {
                    EmptyDashBoardDataUI(modifier = Modifier
                        .fillMaxWidth()
                        .height(355.29413.dp), R.drawable.empty_chart)
                } else {
                    EmptyDashBoardDataUI(modifier = Modifier
                        .fillMaxWidth()
                        .height(250.39215.dp), R.drawable.empty_chart)
                }
            }
            // The loading box without a banner is 260 dp high, while the error and empty
            // placeholders use 250.39215 dp.
            ZIotChartValueStateForList.Loading -> {
                if (zIotWidget.showKpiBanner) {
                    LoadingBoxUi(modifier = Modifier
                        .fillMaxWidth()
                        .height(355.29413.dp))
                } else {
                    LoadingBoxUi(modifier = Modifier
                        .fillMaxWidth()
                        .height(260.39215.dp))
                }
            }
            is ZIotChartValueStateForList.Success -> {
                // Success with an empty entry list still shows the empty placeholder rather than a
                // blank chart.
                val data = (chartState as ZIotChartValueStateForList.Success).data
                if (data.entryList.isNotEmpty()) {
                    Column {
                        if (zIotWidget.showKpiBanner) {
                            Spacer(modifier = Modifier.height(12.dp))
                            // Up to two KPI configs are drawn as stacked single bars; more than
                            // two go to the paginated banner.
                            if ((zIotWidget.kpiConfig.size) <= 2) {
                                // Banner data is matched to configs by position and the axis by
                                // the config's measure index; a config with either one missing is
                                // skipped.
                                zIotWidget.kpiConfig.forEachIndexed { index, config ->
                                    val kpiBanner = (chartState as ZIotChartValueStateForList.Success).kpiBannerData.getOrNull(index)
                                    val axisData = zIotWidget.chartMeasureData.getOrNull(config.measureIdx)
                                    if (kpiBanner != null && axisData != null)
                                        SingleKpiBar(
                                            kpiConfig = config,
                                            kpiBannerData = kpiBanner,
                                            zIotChartAxisData = axisData
                                        )
                                }
                            } else {
                                KpiBannerPaginatedUi(
                                    kpiConfigList = zIotWidget.kpiConfig,
                                    kpiBannerData = (chartState as ZIotChartValueStateForList.Success).kpiBannerData,
                                    chartMeasureData = zIotWidget.chartMeasureData,
                                    isShowSingleKpiBanner = zIotWidget.isShowSingleKpiBanner
                                )
                            }
                        }
                        // The theme colour is read here because the AndroidView factory is not a
                        // composable scope.
                        val onSurface = MaterialTheme.colorScheme.onSurface
                        // The factory builds the container once; update rebuilds all data sets
                        // from the current success data on every recomposition.
                        AndroidView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .size(250.dp)
                                .padding(start = 10.dp),
                            factory = {
                                getComposeContainer(zIotWidget, onSurface, onWarningMessage, emptyMessage, it)
                            },
                            update = {
                                val dataSetList = mutableListOf<DataSet>()
                                data.entryList.forEachIndexed { idx, entry ->
                                    val dataSet = DataSet(
                                        entry,
                                        data.chartData[idx].label,
                                        ZChart.ChartType.AREA
                                    )
                                    // Assumes chartData has at least as many items as entryList;
                                    // indexes past its end throw.
                                    dataSet.setValueTypeface((data.chartData[idx]).valueTypeface)
                                    dataSet.valueTextSize = (data.chartData[idx]).valueTextSize
                                    dataSet.valueFormatter = (data.chartData[idx]).valueFormatter
                                    dataSet.valueTextColor = (data.chartData[idx]).valueTextColor
                                    dataSet.axisIndex = (data.chartData[idx]).axisIndex
                                    // The palette is indexed the same way, so it must have a
                                    // colour for every entry.
                                    dataSet.color = zIotWidget.chartColorPalette[idx]
                                    // Marker width and height are both 6 dp converted to pixels,
                                    // so the point markers are circles.
                                    val markerSize = Utils.convertDpToPixel(6F)
                                    val areaRadarDataSetOption = AreaRadarDataSetOption()
                                    areaRadarDataSetOption.lineWidth = 6
                                    areaRadarDataSetOption.mode = LineDatasetOption.Mode.MONOTONE
                                    areaRadarDataSetOption.drawFilled = true
                                    areaRadarDataSetOption
                                        .shapeProperties
                                        .apply {
                                            fillColor = zIotWidget.chartColorPalette[idx]
                                            style = Paint.Style.FILL
                                            type = MarkerShape.MarkerType.CIRCLE
                                            setSize(FSize.getInstance(markerSize, markerSize))
                                        }
                                    areaRadarDataSetOption.isDrawShapeEnabled = true
                                    dataSet.dataSetOption = areaRadarDataSetOption
                                    // Overrides the value text colour copied from chartData above,
                                    // so values are always drawn in black.
                                    dataSet.valueTextColor = ContextCompat.getColor(context, R.color.black)
                                    // Whether values are drawn comes from the first measure's
                                    // custom Y axis for every data set; with no measures the
                                    // chart's default applies.
                                    if (zIotWidget.chartMeasureData.isNotEmpty()) {
                                        dataSet.setDrawValues(
                                            zIotWidget.chartMeasureData.get(0).customYAxis.hideChartValues
                                        )
                                    }
                                    dataSetList.add(dataSet)
                                }
                                val modelData = ChartData(dataSetList)
                                modelData.valueTextSize = 10F
                                it.chart.setData(modelData, true)
                                it.updateContainerLayout()
                                it.chart.data.notifyDataChanged()
                                it.chart.notifyDataSetChanged(true)
                                it.chart.areaPlotOption()
                                when {
                                    // Moving the viewport needs a last x value, so an empty data
                                    // set list or an empty first data set leaves the view where it
                                    // is.
                                    it.chart.data.dataSets.isEmpty() -> {}
                                    it.chart.data.dataSets[0].values.size == 0 -> {}
                                    else -> {
                                        // Scrolls so the newest point of the first data set is in
                                        // view; the other data sets are not consulted.
                                        it.chart.moveViewToX(it.chart.data.dataSets[0].values.last().x)
                                    }
                                }
                            }
                        )
                    }
                } else {
                    if (zIotWidget.showKpiBanner) {
                        EmptyDashBoardDataUI(modifier = Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp), R.drawable.empty_chart)
                    } else {
                        EmptyDashBoardDataUI(modifier = Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp), R.drawable.empty_chart)
                    }
                }
            }
        }
        // The period control is drawn under every chart state, so the range can be changed even
        // after an error.
        PeriodExpandUi(
            modifier = Modifier.wrapContentHeight(),
            isExpand = zIotWidget.isExpand,
            periodObj = customRange.value,
            periodLabel = customRange.value.label,
            id = zIotWidget.id,
            onUpdatePeriod = { id, label, key ->
                onUpdatePeriod(id, label, key, zIotWidget)
            }
        )
    }
}
