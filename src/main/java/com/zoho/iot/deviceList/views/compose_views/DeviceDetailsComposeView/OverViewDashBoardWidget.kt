/*
 * Renders the device-details overview dashboard as one vertically scrolling column built from a
 * mixed list of card groups and plain widgets. OverViewDashboardWidgetColumn holds back list
 * updates while the user scrolls, gives each entry a stable key, and sends each entry either to
 * DrawWidget or to CardGroupContent. CardGroupContent draws a full group as one widget and hands
 * split groups to SplitCardGroup. SplitCardGroup draws split cards side by side, then stacks
 * period selectors for icon and simple cards beneath them. User actions return to the caller as
 * RecordDetailContract events through onAction.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.CardGroup
import com.zoho.iot.dashboard_mvi.DrawWidgetSplit
import com.zoho.iot.dashboard_mvi.DrawWidget
import com.zoho.iot.dashboard_mvi.EmptyCardWidget
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import com.zoho.iot.dashboard_mvi.PeriodExpandUi
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.SingleTouchGuard
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotAssortCardWidget
import com.zoho.iot.dashboard_mvi.ZIotBusinessCard
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeData
import com.zoho.iot.dashboard_mvi.ZIotDialsData
import com.zoho.iot.dashboard_mvi.ZIotIconCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageCardData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.ZIotMultiDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetData
import com.zoho.iot.dashboard_mvi.ZIotSimpleCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotTableData
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.deviceList.contracts.RecordDetailContract

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/**
 * Entries that are neither a CardGroup nor a ZIotWidget still get a key but draw nothing. Every
 * navigation and state parameter is passed through unchanged, apart from the heat-map and list
 * callbacks, which are wrapped by SingleTouchGuard.
 */
@Composable
fun OverViewDashboardWidgetColumn(
    visibleItems: List<Any>,
    onAction: (RecordDetailContract.Event) -> Unit,
    mapInteraction: (Boolean) -> Unit,
    navigateToMapScreen: (ZIotMapWidget) -> Unit,
    navigateToDetailCallback: (CommandWidgetDetailRequestParam) -> Unit,
    onHeatMapDetailNavigate: (String, String, String, String, String) -> Unit,
    onListDetailNavigation: (String, String, String) -> Unit,
    onDetailsNavigationClick: (
        name: String,
        title: String,
        botPolicyId: String,
        metricsData: List<ZIotChartAxisData>?,
        iotPeriod: PeriodObject,
        entityObject: EntityObject,
        chartBackgroundColor: String,
        eventSeverityList: List<Int>?,
        isCustomTopN: Boolean,
        customHex: String?,
        isLegendRequired: Boolean?,
        kpiConfig: List<KpiConfig>?,
        filterConfig: List<String>?,
        headerColor: String?,
        hideUnit: Boolean,
        hideCustomTopNPeriod: Boolean,
    ) -> Unit,
    onReportDetailNavigation: (String, String, String) -> Unit,
    isShouldLoader: Boolean,
    commandExecutionState: CommandExecutionState,
    navigateToImageLayoutWidgetDetail: (String, String, String, String) -> Unit,
) {
    // Mirrors whether a scroll gesture or animation is running, so the debounce effect below can
    // hold back new lists until scrolling stops.
    var isThrottledScrolling by remember { mutableStateOf(false) }

    // One scroll state is shared by the scroll-to-top effect, the scroll-tracking effect and the
    // Column modifier.
    val scrollState = rememberScrollState()
    // Keyed on the loader flag and item count, so a change to either cancels any pending wait and
    // starts again.
    LaunchedEffect(isShouldLoader, visibleItems.size) {
        if (isShouldLoader && visibleItems.isNotEmpty()) {
            // maxValue is 0 until the content is measured taller than the viewport, and scrolling
            // before that has no effect. If the content never overflows, this wait stays suspended
            // until the keys change or the composable leaves composition.
            snapshotFlow { scrollState.maxValue }
                .filter { it > 0 }
                .first() // wait for first non-zero maxValue

            // Puts the freshly loaded list at its top once it is scrollable.
            scrollState.scrollTo(0)
        }
    }

    // Restarts on every transition of isScrollInProgress and copies the new value, so the flag
    // flips once per start and once per stop.
    LaunchedEffect(scrollState.isScrollInProgress) {
        isThrottledScrolling = scrollState.isScrollInProgress
    }
    // The list actually drawn. It starts as the first visibleItems and afterwards changes only
    // through the debounce effect, because remember has no key.
    var finalVisibleItems by remember { mutableStateOf(visibleItems) }
    // Any change of the list or of the scrolling flag cancels the running delay and starts a new
    // one. Example: lists arriving at 0 ms and 200 ms with no scrolling apply only the second, at
    // 500 ms. A scroll that starts during the wait cancels it, and the 300 ms wait restarts when
    // the scroll ends.
    LaunchedEffect(visibleItems, isThrottledScrolling) {
        if (!isThrottledScrolling) {
            // The 300 ms are counted from the latest change of either key.
            delay(300) // debounce delay
            // Setting this state recomposes the Column with the new entries.
            finalVisibleItems = visibleItems
        }
    }
    // verticalScroll comes before fillMaxSize, so the column scrolls its full content height while
    // the visible area fills the parent. The background shows behind and between the cards.
    Column(
        modifier = Modifier.verticalScroll(scrollState).fillMaxSize().background(MaterialTheme.colorScheme.inverseOnSurface),
    ) {
        // Keys come from widget ids. A split group joins its ids with the default ", " separator,
        // so ids "a" and "b" give "a, b". Any other entry falls back to its hashCode as text.
        val visibleItemKeys = finalVisibleItems.map { visibleItem ->
            when (visibleItem) {
                is CardGroup.Full -> visibleItem.item.id
                is CardGroup.Split -> visibleItem.items.joinToString { it.id }
                is ZIotWidget -> visibleItem.id
                else -> visibleItem.hashCode().toString()
            }
        }

        // The keys list is built from the same list in the same order, so getOrNull always finds a
        // key here. orEmpty is only a fallback.
        finalVisibleItems.forEachIndexed { index, item ->
            val itemKey = visibleItemKeys.getOrNull(index).orEmpty()

            // key ties each entry's remembered state to its id rather than its position, so
            // inserting or removing entries moves state along with its widget.
            key(itemKey) {
                // CardGroup is checked first. The when has no else branch, so unmatched entries
                // render nothing.
                when (item) {
                    is CardGroup -> {
                        // All callbacks go down unwrapped. CardGroupContent applies
                        // SingleTouchGuard itself for full groups.
                        CardGroupContent(
                            group = item,
                            mapInteraction = mapInteraction,
                            navigateToMapScreen = navigateToMapScreen,
                            navigateToDetailCallback = navigateToDetailCallback,
                            onHeatMapDetailNavigate = onHeatMapDetailNavigate,
                            onListDetailNavigation = onListDetailNavigation,
                            onDetailsNavigationClick = onDetailsNavigationClick,
                            onReportDetailNavigation = onReportDetailNavigation,
                            onAction = onAction,
                            commandExecutionState = commandExecutionState,
                            navigateToImageLayoutWidgetDetail = navigateToImageLayoutWidgetDetail,
                        )
                    }

                    is ZIotWidget -> {
                        // The heat-map callback is wrapped so repeated taps go through
                        // SingleTouchGuard. The list callback is wrapped the same way, as in the
                        // full card group path below.
                        val wrappedHeatMapCallback = SingleTouchGuard.wrap5(onHeatMapDetailNavigate)
                        // The map callbacks, image-layout navigation and command state reach the
                        // widget unchanged.
                        DrawWidget(
                            data = item,
                            action = onAction,
                            navigateToDetailCallback = navigateToDetailCallback,
                            onDetailsNavigationClick = onDetailsNavigationClick,
                            onReportDetailNavigation = onReportDetailNavigation,
                            commandExecutionState = commandExecutionState,
                            onHeatMapDetailNavigate = wrappedHeatMapCallback,
                            onListDetailNavigation = SingleTouchGuard.wrap3(onListDetailNavigation),
                            navigateToMapScreen = navigateToMapScreen,
                            mapInteraction = mapInteraction,
                            navigateToImageLayoutWidgetDetail = navigateToImageLayoutWidgetDetail,
                        )
                    }
                }
            }
        }
    }
}

/**
 * A full group gets the same wiring as a bare ZIotWidget. A split group gets only its item list
 * and onAction, so map, navigation and command-state callbacks never reach split cards.
 */
@Composable
private fun CardGroupContent(
    group: CardGroup,
    mapInteraction: (Boolean) -> Unit,
    navigateToMapScreen: (ZIotMapWidget) -> Unit,
    navigateToDetailCallback: (CommandWidgetDetailRequestParam) -> Unit,
    onHeatMapDetailNavigate: (String, String, String, String, String) -> Unit,
    onListDetailNavigation: (String, String, String) -> Unit,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>?, PeriodObject, EntityObject, String, List<Int>?, Boolean, String?, Boolean?, List<KpiConfig>?, List<String>?, String?, Boolean, Boolean) -> Unit,
    onReportDetailNavigation: (String, String, String) -> Unit,
    onAction: (RecordDetailContract.Event) -> Unit,
    commandExecutionState: CommandExecutionState,
    navigateToImageLayoutWidgetDetail: (String, String, String, String) -> Unit,
) {
    when (group) {
        is CardGroup.Full -> {
            // The heat-map and list callbacks are wrapped here, matching the bare-widget branch,
            // so repeated taps pass through SingleTouchGuard on both paths.
            DrawWidget(
                data = group.item,
                action = onAction,
                navigateToDetailCallback = navigateToDetailCallback,
                onDetailsNavigationClick = onDetailsNavigationClick,
                onReportDetailNavigation = onReportDetailNavigation,
                commandExecutionState = commandExecutionState,
                onHeatMapDetailNavigate = SingleTouchGuard.wrap5(onHeatMapDetailNavigate),
                onListDetailNavigation = SingleTouchGuard.wrap3(onListDetailNavigation),
                navigateToMapScreen = navigateToMapScreen,
                mapInteraction = mapInteraction,
                navigateToImageLayoutWidgetDetail = navigateToImageLayoutWidgetDetail,
            )
        }

        is CardGroup.Split -> {
            // Split cards can raise events only through onAction.
            SplitCardGroup(
                split = group,
                onAction = onAction,
            )
        }
    }
}

/**
 * Draws a row of compact split cards, then a vertical list of period selectors for those cards.
 * Expand taps never change a card directly: they send SplitExpandCard with the whole split list,
 * and the next state from the caller redraws the group.
 */
@Composable
private fun SplitCardGroup(
    split: CardGroup.Split,
    onAction: (RecordDetailContract.Event) -> Unit,
) {
    // The outer Column stacks the card row above the selectors produced by the second loop.
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Each child uses weight 0.5f, so two cards share the width equally. On a 360 dp row, 8 dp
        // of padding and one 6 dp gap leave 346 dp, or 173 dp per card at 120 dp height. With
        // three cards, each gets a third.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // onCardExpand acts only for ZIotSimpleCardWidget and onExpand only for
            // ZIotIconCardWidget, and both only when the card's data is Success. Every other type
            // and state is ignored.
            split.items.forEach { widget ->
                DrawWidgetSplit(
                    data = widget,
                    onCardExpand = { cardData, isExpand ->
                        when (val data = cardData.data.value) {
                            is ZIotCardMetaData.Error,
                            ZIotCardMetaData.Idle,
                            ZIotCardMetaData.Loading,
                            -> {
                            }

                            is ZIotCardMetaData.Success -> {
                                // Among the card kinds, only ZIotSimpleCardWidget reacts to
                                // onCardExpand.
                                when (data.data) {
                                    is EmptyCardWidget -> Unit
                                    is ZIotAssortCardWidget -> Unit
                                    is ZIotBusinessCard,
                                    -> {
                                    }

                                    is ZIotComparisonCardWidget -> Unit
                                    is ZIotIconCardWidget -> Unit
                                    is ZIotMultiDataPointCardWidget -> Unit
                                    is ZIotSimpleCardWidget -> {
                                        // The event is sent only when the callback reports
                                        // isExpand false. The requested state is the inverse of
                                        // the card's stored isExpand, not the argument. Example:
                                        // stored false with argument false sends isExpand = true,
                                        // and argument true sends nothing.
                                        if (!isExpand) {
                                            // The cast requires cardData to be a ZIotWidget,
                                            // otherwise it throws ClassCastException. listWidget
                                            // lets the handler update the card together with its
                                            // siblings.
                                            onAction(
                                                RecordDetailContract.Event.SplitExpandCard(
                                                    aWidget = cardData as ZIotWidget,
                                                    isExpand = !data.data.isExpand,
                                                    listWidget = split.items,
                                                ),
                                            )
                                        }
                                    }

                                    is ZIotSingleDataPointCardWidget -> {
                                    }
                                }
                            }
                        }
                    },

                    onExpand = { cardData, isExpand ->
                        when (val data = cardData.data.value) {
                            is ZIotCardMetaData.Error -> {
                            }

                            ZIotCardMetaData.Idle -> {
                            }

                            ZIotCardMetaData.Loading -> Unit
                            is ZIotCardMetaData.Success -> {
                                // Among the card kinds, only ZIotIconCardWidget reacts to
                                // onExpand, using the same rule as the simple-card branch above.
                                when (data.data) {
                                    is EmptyCardWidget -> Unit
                                    is ZIotAssortCardWidget -> Unit
                                    is ZIotBusinessCard -> Unit
                                    is ZIotComparisonCardWidget -> Unit
                                    is ZIotIconCardWidget -> {
                                        // Same guard as before: the event fires only for a false
                                        // argument and asks for the inverse of the stored
                                        // isExpand.
                                        if (!isExpand) {
                                            onAction(
                                                RecordDetailContract.Event.SplitExpandCard(
                                                    aWidget = cardData as ZIotWidget,
                                                    isExpand = !data.data.isExpand,
                                                    listWidget = split.items,
                                                ),
                                            )
                                        }
                                    }

                                    is ZIotMultiDataPointCardWidget -> Unit
                                    is ZIotSimpleCardWidget -> Unit
                                    is ZIotSingleDataPointCardWidget -> Unit
                                }
                            }
                        }
                    },

                    modifier = Modifier.weight(0.5f).height(120.dp),
                )
            }
        }

        // A second pass over the same items, in the same order, adds a period selector below the
        // row for each icon or simple card in Success state. All other widget kinds and states add
        // nothing.
        split.items.forEach { widget ->
            when (widget) {
                is ImageLayoutWidget -> {
                }

                is AccessDeniedWidget -> {
                }

                is EmptyWidget -> {
                }

                is MissingConfigurationWidget -> {
                }

                is MissingInstanceWidget -> {
                }

                is ZIotCardData -> {
                    // Only a Success state carries a card whose period can be shown, so error,
                    // idle and loading states yield no selector.
                    when (val meta = widget.data.value) {
                        is ZIotCardMetaData.Error,
                        ZIotCardMetaData.Idle,
                        ZIotCardMetaData.Loading,
                        -> {
                            // ignore
                        }

                        is ZIotCardMetaData.Success -> {
                            when (val item = meta.data) {
                                is EmptyCardWidget,
                                is ZIotAssortCardWidget,
                                is ZIotBusinessCard,
                                is ZIotComparisonCardWidget,
                                is ZIotMultiDataPointCardWidget,
                                is ZIotSingleDataPointCardWidget,
                                -> {
                                    // intentionally ignored
                                }

                                is ZIotIconCardWidget -> {
                                    // The selector takes the card's expand flag, its current
                                    // period with that period's label, and zero padding. Its click
                                    // gives back the chosen period and a label, and the first
                                    // argument is ignored.
                                    PeriodExpandUi(
                                        modifier = Modifier,
                                        isExpand = item.isExpand,
                                        period = item.period.value,
                                        label = item.period.value.label,
                                        widgetId = widget.id,
                                        contentPadding = 0.dp,
                                    ) { _, period, entity ->

                                        if (!widget.isGlobalPeriod) {
                                            // Widgets that follow the global period drop the
                                            // selection. Others report the widget id, the chosen
                                            // period and label, and the widget itself.
                                            onAction(
                                                RecordDetailContract.Event.OnTimePeriodClickEvent(
                                                    widgetId = widget.id,
                                                    period = period,
                                                    periodLabel = entity,
                                                    aWidget = widget,
                                                ),
                                            )
                                        }
                                    }
                                }

                                is ZIotSimpleCardWidget -> {
                                    // Simple cards get exactly the same selector wiring as icon
                                    // cards.
                                    PeriodExpandUi(
                                        modifier = Modifier,
                                        isExpand = item.isExpand,
                                        period = item.period.value,
                                        label = item.period.value.label,
                                        widgetId = widget.id,
                                        contentPadding = 0.dp,
                                    ) { _, period, entity ->
                                        if (!widget.isGlobalPeriod) {
                                            // The same isGlobalPeriod rule applies: only widgets
                                            // with their own period send OnTimePeriodClickEvent.
                                            onAction(
                                                RecordDetailContract.Event.OnTimePeriodClickEvent(
                                                    widgetId = widget.id,
                                                    period = period,
                                                    periodLabel = entity,
                                                    aWidget = widget,
                                                ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                is ZIotChartData -> Unit
                is ZIotCommandData -> Unit
                is ZIotCustomShapeData -> Unit
                is ZIotDialsData -> Unit
                is ZIotImageCardData -> Unit
                is ZIotMapDataCardData -> Unit
                is ZIotTableData -> Unit
                is ZIotTextCardData -> Unit
                is ZIotTimeData -> Unit
                is ZIotCalendarData -> Unit
                is ZIotTimeLineData -> Unit
                is ZIotAlarmOverViewData -> Unit
                is ZIotCustomButtonData -> Unit
                is ZIotSigmaWidgetData -> Unit
            }
        }
    }
}
