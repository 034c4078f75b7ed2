package com.zoho.iot.dashboard_mvi

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.calendarWidget.CalenderWidgetUi
import com.zoho.iot.dashboard_mvi.chartlist.AreaChartUi
import com.zoho.iot.dashboard_mvi.chartlist.ColumnChartUi
import com.zoho.iot.dashboard_mvi.chartlist.DonutChartUi
import com.zoho.iot.dashboard_mvi.chartlist.HorizontalChartUi
import com.zoho.iot.dashboard_mvi.chartlist.LineChartUi
import com.zoho.iot.dashboard_mvi.chartlist.PieChartUi
import com.zoho.iot.dashboard_mvi.chartlist.SingleAxisChartUi
import com.zoho.iot.dashboard_mvi.chartlist.StackedChartUi
import com.zoho.iot.dashboard_mvi.clockwidget.ShiftTimeWidgetUi
import com.zoho.iot.dashboard_mvi.clockwidget.SimpleTimeWidgetUi
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.WidgetButtonCommand
import com.zoho.iot.dashboard_mvi.zohocommand.WidgetCircleSliderCommand
import com.zoho.iot.dashboard_mvi.zohocommand.WidgetNumericCommand
import com.zoho.iot.dashboard_mvi.zohocommand.WidgetSemiCircleSliderCommand
import com.zoho.iot.dashboard_mvi.zohocommand.WidgetSliderCommand
import com.zoho.iot.dashboard_mvi.zohocommand.WidgetSpinnerCommand
import com.zoho.iot.dashboard_mvi.zohocommand.WidgetToggleCommand
import com.zoho.iot.dashboard_mvi.zohocommand.WidgetVerticalSliderCommand
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.deviceList.contracts.RecordDetailContract

/*
 * The widgets of a record's overview dashboard (deviceList's OverViewDashboardWidgetColumn): the
 * drawing of each widget, and of the half-width cards of a split group (CardGroups.kt), through
 * their own composables.
 */

/**
 * Draws one widget of a record's overview dashboard (DashboardWidget below): a tap on a card
 * expands it (ExpandCard) and a period picked in its period row reloads it (OnTimePeriodClickEvent).
 */
@Composable
fun DrawWidget(
    data: ZIotWidget,
    action: (RecordDetailContract.Event) -> Unit,
    navigateToDetailCallback: (CommandWidgetDetailRequestParam) -> Unit,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>?, PeriodObject, EntityObject, String, List<Int>?, Boolean, String?, Boolean?, List<KpiConfig>?, List<String>?, String?, Boolean, Boolean) -> Unit,
    onReportDetailNavigation: (String, String, String) -> Unit,
    commandExecutionState: CommandExecutionState,
    onHeatMapDetailNavigate: (String, String, String, String, String) -> Unit,
    onListDetailNavigation: (String, String, String) -> Unit,
    navigateToMapScreen: (ZIotMapWidget) -> Unit,
    mapInteraction: (Boolean) -> Unit,
    navigateToImageLayoutWidgetDetail: (String, String, String, String) -> Unit,
) {
    DashboardWidget(
        data = data,
        onExpand = { widget, isExpand -> action(RecordDetailContract.Event.ExpandCard(widget, isExpand)) },
        onPeriodChange = { widgetId, key, label, widget ->
            action(RecordDetailContract.Event.OnTimePeriodClickEvent(widgetId = widgetId, period = key, periodLabel = label, aWidget = widget))
        },
        onReportDetailNavigation = onReportDetailNavigation,
        onListDetailNavigation = onListDetailNavigation,
        onHeatMapDetailNavigate = onHeatMapDetailNavigate,
        onDetailsNavigationClick = onDetailsNavigationClick,
        navigateToMapScreen = navigateToMapScreen,
        mapInteraction = mapInteraction,
        navigateToImageLayoutWidgetDetail = navigateToImageLayoutWidgetDetail,
        onCommandExecute = { value, commandId, widgetId -> action(RecordDetailContract.Event.CommandExecuteAction(value, commandId, widgetId)) },
        changeCommandExecutionStateToIdle = { action(RecordDetailContract.Event.ChangeCommandExecutionStateToIdle(it)) },
        resetCommand = { action(RecordDetailContract.Event.ResetCommandExecutionState) },
        setCommandUpdatedValue = { _, _ -> action(RecordDetailContract.Event.SetCommandUpdatedValue) },
    )
}

/**
 * Draws one dashboard widget with the composable of its kind (the record overview's DrawWidget
 * and the dashboards' screen): a tap on a card calls onExpand with the widget and its new expanded
 * state, a period picked in its period row calls onPeriodChange with the widget id, the period's
 * key and label and the widget; a tap on a list chart calls onDetailsNavigationClick with what its
 * detail screen needs (name, id, x axis, measures, period, entity, grouping, colours, live, style,
 * KPI banner and configs, categories, record id and the actual-data and single-KPI flags). Kinds
 * without a composable of their own in the program are drawn as a card with their name; hidden
 * widgets are not drawn.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardWidget(
    data: ZIotWidget,
    onExpand: (ZIotWidget, Boolean) -> Unit,
    onPeriodChange: (String, String, String, ZIotWidget) -> Unit,
    onReportDetailNavigation: (String, String, String) -> Unit = { _, _, _ -> },
    onListDetailNavigation: (String, String, String) -> Unit = { _, _, _ -> },
    onHeatMapDetailNavigate: (String, String, String, String, String) -> Unit = { _, _, _, _, _ -> },
    onTimeLineDetailNavigate: (String, String, String, String, String) -> Unit = { _, _, _, _, _ -> },
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit =
        { _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _ -> },
    navigateToMapScreen: (ZIotMapWidget) -> Unit = {},
    mapInteraction: (Boolean) -> Unit = {},
    navigateToImageLayoutWidgetDetail: (String, String, String, String) -> Unit = { _, _, _, _ -> },
    onSankeyDetailNavigate: (String, String, String, String, String) -> Unit = { _, _, _, _, _ -> },
    onSigmaClick: (SigmaExtensionDataClass) -> Unit = {},
    onCommandExecute: (String, String, String) -> Unit = { _, _, _ -> },
    changeCommandExecutionStateToIdle: (String) -> Unit = {},
    resetCommand: (String) -> Unit = {},
    setCommandUpdatedValue: (String, String) -> Unit = { _, _ -> },
    onAlarmOverviewClick: (String, String, String, Int) -> Unit = { _, _, _, _ -> },
    onAlarmOverviewDismiss: (String) -> Unit = {},
) {
    if (!data.isShow) return
    val expand: (Boolean) -> Unit = { isExpand -> onExpand(data, isExpand) }
    // PeriodExpandUi hands back the widget id, the period's key and its label.
    val period: (String, String, String) -> Unit = { widgetId, key, label -> onPeriodChange(widgetId, key, label, data) }
    when (data) {
        is ZIotDialsData -> when (val meta = data.data.value) {
            is ZIotDialMetaData.Success -> when (val dial = meta.data) {
                is ZIotSemiDial -> SemiDialUi(dial, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotSolidDial -> SolidDialUi(dial, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotFullDial -> FullDialUi(dial, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotProgressDial -> ProgressDialUi(dial, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotThresholdDial -> ThresholdDialUi(dial, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotCircularDial -> CircularDialUi(dial, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                else -> NamedWidgetCard(data.name)
            }
            else -> NamedWidgetCard(data.name)
        }

        is ZIotCustomShapeData -> when (val meta = data.data.value) {
            is ZIotCustomShapeMetaData.Success -> when (val shape = meta.data) {
                is ZIotShapeTank -> CustomShapeTank(shape, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotShapeBattery -> CustomShapeBattery(shape, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotShapeCircle -> CustomShapeCircle(shape, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                else -> NamedWidgetCard(data.name)
            }
            else -> NamedWidgetCard(data.name)
        }

        is ZIotImageCardData -> when (val meta = data.data.value) {
            is ZIotImageCardMetaData.Success -> when (val card = meta.data) {
                is ZIotImageWithMetricCardWidget -> ImageCardWithMetricUi(card, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotSimpleImageCardWidget -> ImageSimpleCardUi(card, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotImageComparisonCardWidget -> ComparisonImageCardUi(card, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) })
                is ZIotImageWithStringMetricCardWidget -> ImageTextCardWidgetWithoutIconUi(card)
                else -> NamedWidgetCard(data.name)
            }
            else -> NamedWidgetCard(data.name)
        }

        is ZIotTextCardData -> when (val meta = data.data.value) {
            is ZIotTextCardMetaData.Success -> when (val card = meta.data) {
                is ZIotTextCard -> TextCardWidgetUi(card)
                is ZIotTextCardWithIcon -> TextCardWidgetWithIconUi(card)
                is ZIotTextCardWithoutIcon -> TextCardWidgetWithoutIconUi(card)
                else -> NamedWidgetCard(data.name)
            }
            else -> NamedWidgetCard(data.name)
        }

        is ZIotAlarmOverViewData -> when (val meta = data.data.value) {
            // A tapped alarm opens its info (the dashboards' OnAlarmOverviewButtonClick); the record's overview has no alarm-info event.
            is ZIotAlarmOverViewMetaData.Success -> (meta.data as? AlarmOverViewWidget)
                ?.let { AlarmOverviewWidgetUi(it, onAlarmOverviewClick, onAlarmOverviewDismiss) } ?: NamedWidgetCard(data.name)
            else -> NamedWidgetCard(data.name)
        }

        is ZIotSigmaWidgetData -> when (val meta = data.data.value) {
            is ZIotSigmaWidgetMetaData.Success -> SigmaWidgetUi(meta.data)
            else -> NamedWidgetCard(data.name)
        }

        // A KPI card: its name, its first measure's value and unit (the record overview's card); a tap expands it.
        is ZIotCardData -> DrawWidgetSplit(data, onExpand, onExpand)

        // A date/time widget: a shift's time (its own card) or a clock.
        is ZIotTimeData -> when (val meta = data.data.value) {
            is ZIotTimeMetaData.Success -> when (val time = meta.data) {
                is ZIotShiftTimeWidget -> ShiftTimeWidgetUi(time)
                is ZIotSegmentTimeWidget -> SimpleTimeWidgetUi(time)
                else -> NamedWidgetCard(data.name)
            }
            else -> NamedWidgetCard(data.name)
        }

        is ZIotTableData -> when (val meta = data.data.value) {
            is ZIotTableMetaData.Success -> when (val report = meta.data) {
                is ZIotTabularReportWidget -> TabularReportUi(report, data.name, data.recordId, onReportDetailNavigation)
                is ZIotModuleListWidget -> TabularListUi(report, data.name, data.recordId, onListDetailNavigation)
                else -> NamedWidgetCard(data.name)
            }
            else -> NamedWidgetCard(data.name)
        }

        is ZIotChartData -> when (val meta = data.data.value) {
            // A tap on the heat map or the sankey opens its detail with the widget, record, filter, period and name.
            is ZIotChartMetaData.Success -> when (val chart = meta.data) {
                is ZIotHeatMapChartWidget -> ChartWidgetCard(chart, chart.period.value.label, chart.isLive, chart.chartState.value, { expand(!chart.isExpand) }) {
                    HeatMapComposeChart(chart, 0) { onHeatMapDetailNavigate(chart.id, chart.recordId, "", chart.period.value.toString(), chart.name) }
                }
                is ZIotSankeyChartWidget -> ChartWidgetCard(chart, chart.period.value.label, chart.isLive, chart.chartState.value, { expand(!chart.isExpand) }) {
                    SankeyComposeChart(chart, 0) { onSankeyDetailNavigate(chart.id, chart.recordId, "", chart.period.value.toString(), chart.name) }
                }
                // The list charts: the widget's style names the chart to the detail screen.
                is ZIotLineChartWidget -> LineChartUi(chart, chart.widgetType, onDetailsNavigationClick, { widgetId, key, label, _ -> period(widgetId, key, label) }, { _, isExpand -> expand(isExpand) })
                is ZIotAreaChartWidget -> AreaChartUi(chart, chart.widgetType, onDetailsNavigationClick, { widgetId, key, label, _ -> period(widgetId, key, label) }, { _, isExpand -> expand(isExpand) })
                is ZIotColumnChartWidget -> ColumnChartUi(chart, chart.widgetType, onDetailsNavigationClick, { widgetId, key, label, _ -> period(widgetId, key, label) }, { _, isExpand -> expand(isExpand) })
                is ZIotSingleAxisChartWidget -> SingleAxisChartUi(chart, chart.widgetType, onDetailsNavigationClick, { widgetId, key, label, _ -> period(widgetId, key, label) }, { _, isExpand -> expand(isExpand) })
                is ZIotStackedChartWidget -> StackedChartUi(chart, chart.widgetType, onDetailsNavigationClick, { widgetId, key, label, _ -> period(widgetId, key, label) }, { _, isExpand -> expand(isExpand) })
                is ZIotPieChartWidget -> PieChartUi(chart, chart.widgetType, onDetailsNavigationClick, { widgetId, key, label, _ -> period(widgetId, key, label) }, { _, isExpand -> expand(isExpand) })
                is ZIotDonutChartWidget -> DonutChartUi(chart, chart.widgetType, onDetailsNavigationClick, { widgetId, key, label, _ -> period(widgetId, key, label) }, { _, isExpand -> expand(isExpand) })
                // The horizontal bar chart takes its own context and reports chart value taps (not used here).
                is ZIotHorizontalChartWidget -> chart.HorizontalChartUi(LocalContext.current, { _, widget -> expand(!widget.isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) }, chart.period, { }, onDetailsNavigationClick)
                else -> NamedWidgetCard(data.name)
            }
            else -> NamedWidgetCard(data.name)
        }

        // A tap on the timeline opens its detail with the same widget, record, filter, period and name.
        is ZIotTimeLineData -> when (val meta = data.data.value) {
            is ZIotTimeLineMetaData.Success -> when (val timeLine = meta.data) {
                is SingleTimeLineWidget -> TimeLineWidgetUi(timeLine, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) }, onTimeLineDetailNavigate)
                is MultiPleTimeLineWidget -> TimeLineWidgetTwoUi(timeLine, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) }, onTimeLineDetailNavigate)
                else -> NamedWidgetCard(data.name)
            }
            else -> NamedWidgetCard(data.name)
        }

        is ZIotCalendarData -> when (val meta = data.data.value) {
            is ZIotCalendarMetaData.Success -> (meta.data as? ZIotCalendarWidgets)
                ?.let { CalenderWidgetUi(it, { _, isExpand -> expand(isExpand) }, { widgetId, key, label, _ -> period(widgetId, key, label) }) } ?: NamedWidgetCard(data.name)
            else -> NamedWidgetCard(data.name)
        }

        is ZIotMapDataCardData -> when (val meta = data.data.value) {
            is ZIotMapCardMetaData.Success -> (meta.data as? ZIotMapWidget)
                ?.let { MapAsWidget(it, mapInteraction) { navigateToMapScreen(it) } } ?: NamedWidgetCard(data.name)
            else -> NamedWidgetCard(data.name)
        }

        // A tap on the card opens its details with the widget's id, name, style and record (the record details' onImageLayout).
        is ImageLayoutWidget -> ImageLayoutWidgetUi(data, { navigateToImageLayoutWidgetDetail(data.id, data.name, data.widgetStyle, data.recordId) })

        // Its buttons open a link, a Sigma extension (onSigmaClick) or a module, map, report or dashboard.
        is ZIotCustomButtonData -> when (val meta = data.data.value) {
            is ZIotCustomButtonMetaData.Success -> CustomButtonComposeUi(meta.data, onSigmaClick)
            else -> NamedWidgetCard(data.name)
        }

        // A command widget's control executes its command with the value picked (value, command id, widget id).
        is ZIotCommandData -> when (val meta = data.data.value) {
            is ZIotCommandMetaData.Success -> {
                val sheetState = rememberModalBottomSheetState()
                val execute: (String) -> Unit = { onCommandExecute(it, data.commandIdOf(meta.data), data.id) }
                val idle = { changeCommandExecutionStateToIdle(data.id) }
                val reset = { resetCommand(data.id) }
                when (val command = meta.data) {
                    is ZIotToggleCommandWidget -> WidgetToggleCommand(sheetState, command, execute, idle, reset, {})
                    is ZIotSliderWidget -> WidgetSliderCommand(sheetState, command, execute, idle, { reset() }, {})
                    is ZIotVerticalSliderWidget -> WidgetVerticalSliderCommand(sheetState, command, execute, idle, reset, {})
                    is ZIotCircleSliderWidget -> WidgetCircleSliderCommand(sheetState, command, execute, idle, reset, { _, value -> setCommandUpdatedValue(data.id, value) }, {})
                    is ZIotSemiCircleSliderWidget -> WidgetSemiCircleSliderCommand(sheetState, command, execute, idle, reset, {})
                    is ZIotButtonCommandWidget -> WidgetButtonCommand(command, execute, idle, sheetState, reset, {})
                    is ZIotNumericCommandWidget -> WidgetNumericCommand(sheetState, command, execute, idle, reset, {})
                    is ZIotSpinnerCommandWidget -> WidgetSpinnerCommand(sheetState, command, execute, idle, reset, {})
                    is CommandMissingConfigurationWidget -> NamedWidgetCard(data.name)
                }
            }
            else -> NamedWidgetCard(data.name)
        }

        else -> NamedWidgetCard(data.name)
    }
}

/** A command widget's command id (none for a widget missing its configuration). */
private fun ZIotCommandData.commandIdOf(command: ZIotCommandWidget): String = when (command) {
    is ZIotToggleCommandWidget -> command.commandId
    is ZIotSliderWidget -> command.commandId
    is ZIotVerticalSliderWidget -> command.commandId
    is ZIotCircleSliderWidget -> command.commandId
    is ZIotSemiCircleSliderWidget -> command.commandId
    is ZIotButtonCommandWidget -> command.commandId
    is ZIotNumericCommandWidget -> command.commandId
    is ZIotSpinnerCommandWidget -> command.commandId
    is CommandMissingConfigurationWidget -> ""
}

/** A chart widget's card: its header, then its chart once its data has loaded. */
@Composable
private fun ChartWidgetCard(
    chart: ZIotChartWidget,
    periodLabel: String,
    isLive: Boolean,
    state: ZIotChartValueState,
    onExpand: () -> Unit,
    drawChart: @Composable () -> Unit,
) {
    CommonCard {
        WidgetCardHeader(chart, periodLabel, isLive, onExpand)
        when (state) {
            ZIotChartValueState.Loading -> LoadingBoxUi()
            is ZIotChartValueState.Success -> drawChart()
            else -> EmptyDashBoardDataUI()
        }
    }
}

/**
 * Draws one half-width card of a split group: its name, its first measure's value and unit. A tap
 * on a simple card calls onCardExpand, on an icon card onExpand (with false: a tap, not a card
 * that stays expanded); other widgets draw their name only.
 */
@Composable
fun DrawWidgetSplit(
    data: ZIotWidget,
    onCardExpand: (ZIotCardData, Boolean) -> Unit,
    onExpand: (ZIotCardData, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val card = ((data as? ZIotCardData)?.data?.value as? ZIotCardMetaData.Success)?.data
    when (card) {
        is ZIotSimpleCardWidget -> HalfCard(
            modifier, card.name, card.measureData.firstOrNull(), card.cardValue.value, card.isLive
        ) { onCardExpand(data as ZIotCardData, false) }

        is ZIotIconCardWidget -> HalfCard(
            modifier, card.name, card.measureData.firstOrNull(), card.cardValue.value, card.isLive
        ) { onExpand(data as ZIotCardData, false) }

        else -> HalfCard(modifier, data.name, null, null, false) {}
    }
}

@Composable
private fun HalfCard(
    modifier: Modifier,
    name: String,
    measure: ZIotCardMeasureData?,
    value: ZIotCardValueState?,
    isLive: Boolean,
    onClick: () -> Unit,
) {
    CommonCard(modifier = modifier, onClick = onClick) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            Text(
                text = name,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurface)
            )
            if (measure != null) {
                Row(verticalAlignment = Alignment.Bottom) {
                    when (value) {
                        ZIotCardValueState.Loading -> CardLoadingBoxUi()
                        is ZIotCardValueState.Success -> WidgetValueTextUi(
                            text = value.data[if (isLive) measure.id else measure.measureDataId] ?: "--"
                        )
                        else -> WidgetValueTextUi(text = "--")
                    }
                    WidgetCardLabelMediumText(text = measure.unit)
                }
            }
        }
    }
}

/** A widget whose kind has no composable of its own in the program: its card with its name. */
@Composable
private fun NamedWidgetCard(name: String) {
    CommonCard {
        WidgetCommonHeader(name = name)
        Spacer(modifier = Modifier.height(12.dp))
    }
}

/** The empty chart of a chart widget whose data came back with an error, with the error under it. */
@Composable
fun EmptyDashBoardDataUI(modifier: Modifier, @DrawableRes image: Int, error: String) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Image(painter = painterResource(id = image), contentDescription = null, modifier = Modifier.size(96.dp))
        Text(text = error, style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface))
    }
}
