/*
 * Renders the detail view of dashboard chart widgets in Compose, with one entry point per chart
 * kind and two helpers for chart data sets. The column, horizontal, line, area, stacked and
 * single-axis entry points place an optional KPI banner above a chart drawn by the matching
 * composable from the oldsdkchart package. Pie and donut hand everything to their own compose
 * charts. Each entry point takes live values in a DynamicDataSet and the widget's configuration in
 * a DataPassChartWidget, and the banner reads from both by shared indices. Drill-down taps travel
 * from the inner chart back out through an eight-argument onDrillDown callback, which defaults to
 * a no-op.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.pixplicity.easyprefs.library.Prefs
import com.drararex.core.data.DataSet
import com.zoho.iot.R
import com.zoho.iot.common.AppFont
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.KpiBannerPaginatedUi
import com.zoho.iot.dashboard_mvi.SingleKpiBar
import com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart.AreaDetailsChartUiOld
import com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart.ColumnDetailsChartUiOld
import com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart.HorizontalDetailsChartUiOld
import com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart.LineDetailsChartUiOld
import com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart.SingleAxisDetailsChartUiOld
import com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart.StackedDetailsChartUiOld

/**
 * Draws a column chart's detail view: the KPI banner when the widget enables it, then the column
 * chart, with drill-downs reshaped into the eight-field form. The inner chart receives an empty
 * lambda as its click handler.
 */
@Composable
fun ColumnDetailsChartUi(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    isRotate: Boolean,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit = { widgetId, seriesKey, measureId, measureDataId, measureLabel, isLive, sliceKey, aggregation -> }
) {
    val appFont = Prefs.getString("app_font", "")
    // The font resource is the Puvi bold face only when the saved "app_font" preference equals
    // AppFont.PUVI. Roboto, any other value and the empty default all give roboto_bold. Because
    // rememberSaveable keeps the first result, a later preference change is not picked up while
    // this saved state survives.
    val font by rememberSaveable { mutableIntStateOf( if (appFont != AppFont.ROBOTO.toString()) {
                            if (appFont == AppFont.PUVI.toString())
                                R.font.zoho_puvi_bold
                            else
                                R.font.roboto_bold
                        } else {
                            R.font.roboto_bold
                        }) }

    // Among these views, only the column view sets an explicit transparent background on its
    // Column.
    Column(modifier = Modifier.background(Color.Transparent)) {
        // When showKpiBanner is false, the banner is skipped entirely and only the chart below is
        // drawn.
        if (staticData.showKpiBanner) {
            // Up to two KPIs are shown as single bars, more are paginated
            if (staticData.kpiConfig.size <= 2) {
                for ((index, kpiConfig) in staticData.kpiConfig.withIndex()) {

                    // Precondition: kpiBannerData must hold at least as many values as there are
                    // KPI configs, because the loop index reads it directly. A shorter list throws
                    // IndexOutOfBoundsException. With zero configs the loop draws nothing.
                    val data = aWidget.kpiBannerData[index]
                    // measureIdx must be a valid position in chartMeasureData. It is not
                    // bounds-checked here.
                    val measure = staticData.chartMeasureData[kpiConfig.measureIdx]

                    SingleKpiBar(
                        config = kpiConfig,
                        value = data,
                        measure = measure
                    )
                }
            } else {
                // Three or more configs, for example three KPIs, go here. The whole value and
                // measure lists are handed over so the paginated banner does its own lookup, and
                // isShowSingleKpiBanner is passed through.
                KpiBannerPaginatedUi(
                    configs = staticData.kpiConfig,
                    values = aWidget.kpiBannerData,
                    measures = staticData.chartMeasureData,
                    isShowSingle = staticData.isShowSingleKpiBanner
                )
            }
        }
        // The old chart reports (seriesKey, measureDataId, aggregation, measureId), and this
        // adapter reorders them into onDrillDown's order. It fills the widget id and name from
        // staticData, sets isLive to false and sets sliceKey to an empty string. So a tap on
        // series "s1" with measure "m2" arrives as (id, "s1", "m2", dataId, name, false, "",
        // aggregation).
        ColumnDetailsChartUiOld(aWidget, staticData, { }, auxiliaries, isLiveStream,
            onAction, entryLabel, { seriesKey, measureDataId, aggregation, measureId ->
                onDrillDown(staticData.id, seriesKey, measureId, measureDataId, staticData.name, false, "", aggregation)
            })
    }
}

/**
 * Same layout as the column detail view, with a horizontal bar chart below the banner. The default
 * onDrillDown ignores all eight arguments.
 */
@Composable
fun HorizontalDetailsChartUi(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    isRotate: Boolean,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    val appFont = Prefs.getString("app_font", "")
    val font by rememberSaveable { mutableIntStateOf( if (appFont != AppFont.ROBOTO.toString()) {
                            if (appFont == AppFont.PUVI.toString())
                                R.font.zoho_puvi_bold
                            else
                                R.font.roboto_bold
                        } else {
                            R.font.roboto_bold
                        }) }
    val context= LocalContext.current
    Column {
        if (staticData.showKpiBanner) {
            // Up to two KPIs are shown as single bars, more are paginated
            if (staticData.kpiConfig.size <= 2) {
                for ((index, kpiConfig) in staticData.kpiConfig.withIndex()) {

                    // Same precondition as the column view: one value in kpiBannerData per KPI
                    // config, and each measureIdx inside chartMeasureData.
                    val data = aWidget.kpiBannerData[index]
                    val measure = staticData.chartMeasureData[kpiConfig.measureIdx]

                    SingleKpiBar(
                        config = kpiConfig,
                        value = data,
                        measure = measure
                    )
                }
            } else {
                KpiBannerPaginatedUi(
                    configs = staticData.kpiConfig,
                    values = aWidget.kpiBannerData,
                    measures = staticData.chartMeasureData,
                    isShowSingle = staticData.isShowSingleKpiBanner
                )
            }
        }
        // Drill-down arguments are reordered as in the column view, with isLive false and an empty
        // sliceKey regardless of isLiveStream.
        HorizontalDetailsChartUiOld(aWidget, staticData, { },auxiliaries, isLiveStream,
            onAction, entryLabel, { seriesKey, measureDataId, aggregation, measureId ->
                onDrillDown(staticData.id, seriesKey, measureId, measureDataId, staticData.name, false, "", aggregation)
            })
    }
}

/**
 * Line-chart detail view built the same way. The banner comes first, then the line chart, which
 * also gets auxiliaries, the live-stream flag, onAction for events and the entry labels.
 */
@Composable
fun LineDetailsChartUi(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    isRotate: Boolean,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    val appFont = Prefs.getString("app_font", "")
    val font by rememberSaveable { mutableIntStateOf( if (appFont != AppFont.ROBOTO.toString()) {
                            if (appFont == AppFont.PUVI.toString())
                                R.font.zoho_puvi_bold
                            else
                                R.font.roboto_bold
                        } else {
                            R.font.roboto_bold
                        }) }
    val context= LocalContext.current
    Column {
        if (staticData.showKpiBanner) {
            // Up to two KPIs are shown as single bars, more are paginated
            if (staticData.kpiConfig.size <= 2) {
                for ((index, kpiConfig) in staticData.kpiConfig.withIndex()) {

                    // The index into kpiBannerData must exist for every config, as in the column
                    // view.
                    val data = aWidget.kpiBannerData[index]
                    val measure = staticData.chartMeasureData[kpiConfig.measureIdx]

                    SingleKpiBar(
                        config = kpiConfig,
                        value = data,
                        measure = measure
                    )
                }
            } else {
                KpiBannerPaginatedUi(
                    configs = staticData.kpiConfig,
                    values = aWidget.kpiBannerData,
                    measures = staticData.chartMeasureData,
                    isShowSingle = staticData.isShowSingleKpiBanner
                )
            }
        }
        // Same argument mapping into onDrillDown as the other axis charts: staticData supplies the
        // id and name, and the live flag and slice key are fixed.
        LineDetailsChartUiOld(aWidget, staticData, { },auxiliaries, isLiveStream,
            onAction, entryLabel, { seriesKey, measureDataId, aggregation, measureId ->
                onDrillDown(staticData.id, seriesKey, measureId, measureDataId, staticData.name, false, "", aggregation)
            })
    }
}

/**
 * Area-chart detail view with the same banner logic and drill-down mapping as the line view.
 */
@Composable
fun AreaDetailsChartUi(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    isRotate: Boolean,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    val appFont = Prefs.getString("app_font", "")
    val font by rememberSaveable { mutableIntStateOf( if (appFont != AppFont.ROBOTO.toString()) {
                            if (appFont == AppFont.PUVI.toString())
                                R.font.zoho_puvi_bold
                            else
                                R.font.roboto_bold
                        } else {
                            R.font.roboto_bold
                        }) }
    val context= LocalContext.current
    Column {
        if (staticData.showKpiBanner) {
            // Up to two KPIs are shown as single bars, more are paginated
            if (staticData.kpiConfig.size <= 2) {
                for ((index, kpiConfig) in staticData.kpiConfig.withIndex()) {

                    // Same indexing rule: kpiBannerData and chartMeasureData must cover every KPI
                    // config and its measureIdx.
                    val data = aWidget.kpiBannerData[index]
                    val measure = staticData.chartMeasureData[kpiConfig.measureIdx]

                    SingleKpiBar(
                        config = kpiConfig,
                        value = data,
                        measure = measure
                    )
                }
            } else {
                KpiBannerPaginatedUi(
                    configs = staticData.kpiConfig,
                    values = aWidget.kpiBannerData,
                    measures = staticData.chartMeasureData,
                    isShowSingle = staticData.isShowSingleKpiBanner
                )
            }
        }
        // The area chart receives the same inputs as the line chart, including the entry labels
        // used for its axis entries.
        AreaDetailsChartUiOld(aWidget, staticData, { },auxiliaries, isLiveStream,
            onAction, entryLabel, { seriesKey, measureDataId, aggregation, measureId ->
                onDrillDown(staticData.id, seriesKey, measureId, measureDataId, staticData.name, false, "", aggregation)
            })
    }
}

/**
 * Stacked-chart detail view. Unlike the other axis charts, it takes no live-stream flag, event
 * handler or entry labels, and it receives onDetailsInteraction instead.
 */
@Composable
fun StackedDetailsChartUi(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    isRotate: Boolean,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    onDetailsInteraction : (Boolean) -> Unit,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    val appFont = Prefs.getString("app_font", "")
    val font by rememberSaveable { mutableIntStateOf( if (appFont != AppFont.ROBOTO.toString()) {
                            if (appFont == AppFont.PUVI.toString())
                                R.font.zoho_puvi_bold
                            else
                                R.font.roboto_bold
                        } else {
                            R.font.roboto_bold
                        }) }
    val context= LocalContext.current
    Column {
        if (staticData.showKpiBanner) {
            // Up to two KPIs are shown as single bars, more are paginated
            if (staticData.kpiConfig.size <= 2) {
                for ((index, kpiConfig) in staticData.kpiConfig.withIndex()) {

                    // The same one-value-per-config precondition applies here.
                    val data = aWidget.kpiBannerData[index]
                    val measure = staticData.chartMeasureData[kpiConfig.measureIdx]

                    SingleKpiBar(
                        config = kpiConfig,
                        value = data,
                        measure = measure
                    )
                }
            } else {
                KpiBannerPaginatedUi(
                    configs = staticData.kpiConfig,
                    values = aWidget.kpiBannerData,
                    measures = staticData.chartMeasureData,
                    isShowSingle = staticData.isShowSingleKpiBanner
                )
            }
        }
        // onDrillDown is handed over unchanged, so the stacked chart supplies all eight arguments
        // itself, including isLive and sliceKey. The reordering adapter used by the other views is
        // not applied here.
        StackedDetailsChartUiOld(aWidget, staticData, { }, onDrillDown)
    }
}

/**
 * The pie detail view has no KPI banner. It forwards the data, the isRotate flag, the
 * configuration and onDrillDown straight to PieDetailComposeChart.
 */
@Composable
fun PieDetailsChartUi(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    isRotate: Boolean,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    PieDetailComposeChart(aWidget, isRotate, staticData, onDrillDown)
}

fun getDataSetValueCount(chartDataSet: List<DataSet>): String {
    var sum = 0.0
    for (entry in chartDataSet) {
        for (innerEntry in entry.values) {
            if(innerEntry.isVisible())
                sum += innerEntry.label.toDouble()
        }
    }
    // String.format uses the default locale here, so the decimal separator may be a comma, for
    // example "3,50" under a German locale.
    return String.format("%.2f", sum)
}

/**
 * Donut counterpart of the pie view, delegating in the same way to DonutDetailComposeChart with no
 * banner.
 */
@Composable
fun DonutDetailsChartUi(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    isRotate: Boolean,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    DonutDetailComposeChart(aWidget, isRotate, staticData, onDrillDown)
}

/**
 * Single-axis detail view: the KPI banner, then the single-axis chart with the same inputs as the
 * line view.
 */
@Composable
fun SingleAxisDetailsChartUi(
    aWidget: DynamicDataSet,
    staticData: DataPassChartWidget,
    isRotate: Boolean,
    onclick: () -> Unit,
    auxiliaries: List<AuxiliariesData>,
    isLiveStream: Boolean,
    onAction: (WidgetDetailContract.Event) -> Unit,
    entryLabel: List<String>,
    onDrillDown: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isLive: Boolean, sliceKey: String, aggregation: String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    val appFont = Prefs.getString("app_font", "")
    val font by rememberSaveable { mutableIntStateOf( if (appFont != AppFont.ROBOTO.toString()) {
                            if (appFont == AppFont.PUVI.toString())
                                R.font.zoho_puvi_bold
                            else
                                R.font.roboto_bold
                        } else {
                            R.font.roboto_bold
                        }) }

    val context= LocalContext.current

    Column {
        if (staticData.showKpiBanner) {
            // Up to two KPIs are shown as single bars, more are paginated
            if (staticData.kpiConfig.size <= 2) {
                for ((index, kpiConfig) in staticData.kpiConfig.withIndex()) {

                    // As in the other views, kpiBannerData needs an entry at each config's
                    // position.
                    val data = aWidget.kpiBannerData[index]
                    val measure = staticData.chartMeasureData[kpiConfig.measureIdx]

                    SingleKpiBar(
                        config = kpiConfig,
                        value = data,
                        measure = measure
                    )
                }
            } else {
                KpiBannerPaginatedUi(
                    configs = staticData.kpiConfig,
                    values = aWidget.kpiBannerData,
                    measures = staticData.chartMeasureData,
                    isShowSingle = staticData.isShowSingleKpiBanner
                )
            }
        }
        // The lambda maps the old chart's four drill-down values as in the column view. Widget id
        // and name come from staticData, isLive is false and sliceKey is empty.
        SingleAxisDetailsChartUiOld(
            aWidget, staticData, { }, auxiliaries, isLiveStream,
            onAction, entryLabel, { seriesKey, measureDataId, aggregation, measureId ->
                onDrillDown(
                    staticData.id,
                    seriesKey,
                    measureId,
                    measureDataId,
                    staticData.name,
                    false,
                    "",
                    aggregation
                )
            })
    }
}


/**
 * Copies the option settings and label from dataSet onto newDataSet and returns newDataSet itself,
 * not a copy, so the caller's object is changed in place. The entries of newDataSet are left
 * untouched, so only these two properties carry over.
 */
fun getDataSetFeatures(newDataSet: DataSet, dataSet: DataSet): DataSet{
    newDataSet.dataSetOption = dataSet.dataSetOption
    newDataSet.label = dataSet.label

    return newDataSet

}
