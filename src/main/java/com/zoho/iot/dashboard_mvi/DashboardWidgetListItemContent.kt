/*
 * Draws one row of the dashboard's lazy list by looking up the item at the given index in the
 * shared list. A card group is drawn as a group, and a single widget is drawn on its own. The
 * navigation and event callbacks are held as fields and passed down. A group gets them unchanged.
 * For a single widget, most click callbacks are first wrapped by SingleTouchGuard, and the
 * event-building lambdas are remembered. An item of any other type draws nothing.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Implements the composable item-content function type a lazy list takes, so one instance can be
 * passed in place of a lambda. The lazy list's indices must match positions in items.
 */
class DashboardWidgetListItemContent(
    private val items: List<Any>,
    private val mapInteraction: (ZIotMapWidget) -> Unit,
    private val navigateToMapScreen: (ZIotMapWidget) -> Unit,
    private val navigateToDetailCallback: (Any) -> Unit,
    private val onHeatMapDetailNavigate: (String?, String, WidgetType, Long, String?, String?, Any?) -> Unit,
    private val onListDetailNavigation: (List<Any?>?, Any?, Any?) -> Unit,
    private val onDetailsNavigationClick: (
        widgetData: Any?,
        type: WidgetType,
        fromExpandedView: Boolean,
        fromAutoNavigate: Boolean,
        fromDashboard: Boolean,
        isDataLogger: Boolean,
        isSingleWidgetAlert: Boolean,
        tableThresholdDetailModelView: Any?,
        isFixedLayout: Boolean,
        builder: Any?,
        widthArr: ArrayList<Int>,
        heightArr: ArrayList<Int>,
        qrText: String,
        isAudit: Boolean,
        makeScheduleName: String,
        extra: Any?,
    ) -> Unit,
    private val onReportDetailNavigation: (WidgetType, Map<String, Any>, Any?) -> Unit,
    private val onAction: (event: DashBoardContract.Event) -> Unit,
    private val navigateToImageLayoutWidgetDetail: (url: String, pointLabel: String, displayMode: String, pointValue: String) -> Unit,
    private val showDrillDownSheet: (Any, Any, Long, Boolean, List<Any?>, WidgetType, List<Any>?, Any, Any?) -> Unit,
    private val onSigmaClick: (ZIotEquationWidget) -> Unit
): @Composable (LazyItemScope.(Int) -> Unit) {
    // The LazyItemScope receiver arrives as the first parameter and is not used.
    @Composable
    override fun invoke(
        item: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws IndexOutOfBoundsException. For example, index 5 fails on a
        // five-element list.
        val itemAtIndex = items[index]
        // The type checks smart-cast the item so that each branch gets its concrete type. In the
        // widget branch, remember keyed on onAction or navigateToMapScreen keeps the same lambda
        // across recompositions until that callback changes.
        if (itemAtIndex is CardGroup) {
            // The group receives the raw callbacks, with no guarding or remembering at this level.
            CardGroupContent(
                cardGroup = itemAtIndex,
                mapInteraction = mapInteraction,
                navigateToMapScreen = navigateToMapScreen,
                navigateToDetailCallback = navigateToDetailCallback,
                onHeatMapDetailNavigate = onHeatMapDetailNavigate,
                onListDetailNavigation = onListDetailNavigation,
                onDetailsNavigationClick = onDetailsNavigationClick,
                onReportDetailNavigation = onReportDetailNavigation,
                onAction = onAction,
                navigateToImageLayoutWidgetDetail = navigateToImageLayoutWidgetDetail,
                showDrillDownSheet = showDrillDownSheet,
                onSigmaClick = onSigmaClick

                )
        } else if (itemAtIndex is ZIotWidget) {
            // Click callbacks are guarded so that only one touch is handled at a time
            DrawWidget(
                widget = itemAtIndex,
                onExpanded = SingleTouchGuard.wrap2(remember(onAction) {
                    { data: ZIotWidget, isExpanded: Boolean ->
                        onAction(
                            DashBoardContract.Event.ExpandCard(
                                data,
                                isExpanded
                            )
                        )
                    }
                }),
                onTimePeriodchange = SingleTouchGuard.wrap4(remember(onAction) {
                    { t1: String, t2: String, t3: String, widgetData: ZIotWidget ->
                        onAction(
                            DashBoardContract.Event.OnTimePeriodClickEvent(
                                t1,
                                t2,
                                t3,
                                widgetData
                            )
                        )
                    }
                }),
                onWidgetAlertAction = onAction,
                onDetailsNavigationClick = SingleTouchGuard.wrap14(onDetailsNavigationClick),
                onReportDetailNavigation = SingleTouchGuard.wrap3(onReportDetailNavigation),
                mapInteraction = mapInteraction,
                navigateToMapScreen = SingleTouchGuard.wrap(remember(navigateToMapScreen) {
                    { widget: ZIotMapWidget -> navigateToMapScreen(widget) }
                }),
                onHeatMapDetailNavigate = SingleTouchGuard.wrap7(onHeatMapDetailNavigate),
                onListDetailNavigation = SingleTouchGuard.wrap3(onListDetailNavigation),
                navigateToImageLayoutWidgetDetail = navigateToImageLayoutWidgetDetail,
                showDrillDownSheet = showDrillDownSheet,
                makeSchedulerCall = onSigmaClick
            )
        }
    }
}
