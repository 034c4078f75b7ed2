/*
 * Renders a record's overview dashboard tab. A pill-shaped header shows the selected custom view;
 * for the model dashboard, tapping it opens a bottom sheet of custom views. For non-template
 * dashboards, an optional toggle switches between the model and instance dashboards. Below that,
 * the widget area follows dashBoardWidgetState: a shimmer while loading, a loader while
 * refreshing, an offline view, and pull-to-refresh wrappers around errors, widgets, and the empty
 * and idle states. User actions become RecordDetailContract events through onAction, and widget
 * navigation is forwarded to the caller's lambdas.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.runtime.Composable
import com.zoho.iot.customviews.DashBoardNoResultFound
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.github.alveren.compose.pulltorefresh.PullToRefresh
import com.github.alveren.compose.pulltorefresh.rememberPullToRefreshState
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowErrorUi
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.customviews.ShowNoPermission
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.groupCards
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown.DropDownListSliderSheetView
import com.zoho.iot.models.records.OverViewTabs
import com.zoho.iot.models.records.OverViewTreeMenu
import com.zoho.iot.utils.DashBoardShimmerList
import com.zoho.iot.utils.Log

/**
 * Wraps the no-result view as a composable value for slot parameters.
 */
internal val dashboardNoResultContent: @Composable () -> Unit = {
    DashBoardNoResultFound()
}
internal val secondDashboardNoResultContent: @Composable () -> Unit = {
    DashBoardNoResultFound()
}

/**
 * Keeps only pull-to-refresh and list scroll state of its own; every other decision comes from
 * detailsUiState and currentMenu.
 */
@Composable
fun OverviewDashboardComposable(
    detailsUiState: RecordDetailContract.RecordDetailUiState,
    onAction: (RecordDetailContract.Event) -> Unit,
    navigateToDetailCallback: (request: CommandWidgetDetailRequestParam) -> Unit,
    onDetailsNavigationClick: (
        connectorId: String,
        agentId: String,
        keyName: String,
        dataSource: List<ZIotChartAxisData>,
        dateRange: PeriodObject,
        previousDateRange: EntityObject,
        rowType: String,
        kpiUnits: List<Int>,
        isHistogram: Boolean,
        histogramInterval: String,
        customRangeData: Boolean,
        percentageFix: List<KpiConfig>,
        configuredUnitFields: List<String>,
        chartId: String,
        isTemplate: Boolean,
        isStatic: Boolean
    ) -> Unit,
    onReportDetailNavigation: (chartId: String, entityId: String, connectorId: String) -> Unit,
    currentMenu: OverViewTreeMenu,
    connection: State<ConnectionStates>,
    onHeatMapDetailNavigate: (String, String, String, String, String) -> Unit,
    onListDetailNavigation: (id: String, deviceId: String, connectorId: String) -> Unit,
    mapInteraction: (Boolean) -> Unit,
    navigateToMapScreen: (ZIotMapWidget) -> Unit,
    navigateToImageLayoutWidgetDetail: (
        chartId: String,
        sortBy: String,
        entityId: String,
        connectorId: String
    ) -> Unit,
) {


    // The custom view sheet exists only for dashboards other than template_overview, and only
    // while expandBottomSheet is exactly true; null counts as closed.
    if (currentMenu.dashboardType != OverViewTabs.template_overview) {

        if (detailsUiState.overviewDashboardUiState.customViewTextUiState.expandBottomSheet == true) {
            // Only hideBottomSheet and customViewItemClick send events. The other callbacks are
            // empty lambdas, so search, favourites, defaults and group expansion do nothing from
            // this sheet. Wrapping them in remember keeps the same lambda instances across
            // recompositions.
            DropDownListSliderSheetView(
                uiState = detailsUiState.overviewDashboardUiState.customViewTextUiState,
                isFromDetailsOverview = true,
                hideBottomSheet = remember(onAction) {
                    {
                        onAction(RecordDetailContract.Event.HideBottomSheet)
                    }
                },
                updateSearchText = remember { { query -> } },
                updateSearchOn = remember { { isExpanded -> } },
                makeMeDefault = remember {
                    { cvId, title, key ->
                    }
                },
                expandCustomView = remember { { key -> } },
                customViewItemClick = remember(onAction) {
                    { cvId, title, _, _ ->
                        onAction(RecordDetailContract.Event.CustomViewMenuItemClicked(cvId, title))
                    }
                },
                favouriteAction = remember {
                    { isChecked, id, title, groupTitle, cv -> }
                },
                expandGroupCv = remember { { cvKey, cvId -> } },
                isShowFavourite = false,
                favNonModule = remember { { requestParam -> } },
                retry = remember { {} },
            )
        }
    }
    val dashBoardWidgetState = detailsUiState.overviewDashboardUiState.dashBoardWidgetState
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // onClick is remembered against detailsUiState and onAction, so it reads the current
        // selectedDashBoardType. Only "Model Dashboard" opens the sheet; for any other type a tap
        // only logs.
        OutlinedCard(
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.inverseSurface
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
            shape = RoundedCornerShape(25.dp), // Rounded corners
            onClick = remember(detailsUiState, onAction) {
                {
                    Log.e(
                        "dashboardType",
                        "--dashboard type " + detailsUiState.selectedDashBoardType
                    )
                    if (detailsUiState.selectedDashBoardType == "Model Dashboard") {
                        onAction(RecordDetailContract.Event.ShowBottomSheet)
                    }
                }
            },
            modifier = Modifier
                .height(36.dp)
                .padding(start = 8.dp)
        ) {
            // Row inside the Card
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                    .widthIn(min = 100.dp, max = 190.dp)
                    .height(36.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Text on the left
                Text(
                    text = detailsUiState.overviewDashboardUiState.customViewTextUiState.selectedCVText,
                    color = MaterialTheme.colorScheme.onSurface,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )

                // Spacer to separate text and icon
                Spacer(modifier = Modifier.width(8.dp))

                // The chevron appears under the same condition that makes the card open the sheet.
                if (detailsUiState.selectedDashBoardType == "Model Dashboard")
                // Icon on the right
                    Icon(
                        painter = painterResource(R.drawable.cheveron_down),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
            }

        }
        Spacer(modifier = Modifier.height(8.dp))
        // An 8.dp full-width band in inverseOnSurface separates the header from the dashboard area
        // below, which uses the same color.
        Spacer(
            modifier = Modifier.fillMaxWidth().height(8.dp)
                .background(MaterialTheme.colorScheme.inverseOnSurface)
        )
        // The model/instance toggle appears only when instance dashboards are enabled, the
        // dashboard type is not template_overview, and selectedDashBoardType is non-empty.
        if (detailsUiState.isInstanceDashBoardEnable && (currentMenu.dashboardType != OverViewTabs.template_overview)) {
            if (detailsUiState.selectedDashBoardType.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                // Toggle Buttons
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Log.e(
                        "DashboardToggle",
                        "--DashboardToggle----" + detailsUiState.selectedDashBoardType
                    )
                    // The remembered handler turns the toggle's (type, name) pair into a
                    // ChangeDashBoardType event.
                    DashboardToggle(
                        selectedTab = detailsUiState.selectedDashBoardType,
                        onTabSelected = remember(onAction) { { type, name -> onAction(RecordDetailContract.Event.ChangeDashBoardType(type, name)) } }
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
        // weight(1f) gives the dashboard area all the height left under the header, which the pull
        // wrappers and lists below fill.
        Box(
            modifier = Modifier
                .weight(1f)
                .background(MaterialTheme.colorScheme.inverseOnSurface),
            contentAlignment = Alignment.TopStart
        ) {
            // Each pullable state creates its own pull state, which starts as not refreshing, and
            // every pull sends OnDashboardRefresh. Loading, Refreshing and NoNetWork have no pull
            // wrapper.
            when (val value = dashBoardWidgetState) {
                is DashBoardContract.DashBoardWidgetState.Error -> {
                    val state = rememberPullToRefreshState(false)
                    PullToRefresh(
                        state = state,
                        onRefresh = remember(onAction) { { onAction(RecordDetailContract.Event.OnDashboardRefresh)} }
                    ) {
                        // A 403 shows the permission screen. Any other error shows its message in
                        // a vertically scrollable surface inside the pull wrapper.
                        if (value.code == 403) {
                            ShowNoPermission()
                        } else {
                            ShowErrorUi(
                                message = value.error,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(MaterialTheme.colorScheme.surface)
                                    .verticalScroll(rememberScrollState())
                            )
                        }
                    }
                }


                DashBoardContract.DashBoardWidgetState.Loading -> {
                    DashBoardShimmerList()
                }

                is DashBoardContract.DashBoardWidgetState.Success -> {
                    val state = rememberPullToRefreshState(false)
                    PullToRefresh(
                        state = state,
                        onRefresh = remember(onAction) { { onAction(RecordDetailContract.Event.OnDashboardRefresh)} }
                    ) {
                        // Half-card mode is read from preferences on every recomposition and
                        // defaults to true when never set.
                        val isHalfCardView = Prefs.getBoolean("is_half_card_show", true)
                        val lazyState = rememberLazyListState()
                        // Grouping reruns only when the mode or the widget data changes. With half
                        // cards off it returns an empty list, which the selection below does not
                        // read.
                        val groupedWidgets =
                            remember(isHalfCardView, value.data) {
                                if (isHalfCardView) {
                                    value.data.groupCards()
                                } else {
                                    emptyList<Any>()
                                }
                            }

                        // Half-card mode shows the grouped cards, otherwise the plain widget list
                        val list by derivedStateOf {
                            if (isHalfCardView) groupedWidgets else value.data
                        }

                        // The details adapter replaces nulls from the widget column with defaults
                        // before calling onDetailsNavigationClick. The 4th, 8th, 12th and 13th
                        // arguments become empty lists, the 10th and 14th become "", and the 11th
                        // becomes false. For example, a null 14th argument reaches the caller as
                        // "".
                        OverViewDashboardWidgetColumn(
                            visibleItems = list,
                            onAction = onAction,
                            mapInteraction = remember { { aWidget -> } },
                            navigateToMapScreen = remember(navigateToMapScreen) { { aWidget -> navigateToMapScreen(aWidget) } },
                            navigateToDetailCallback = navigateToDetailCallback,
                            onHeatMapDetailNavigate = remember(onHeatMapDetailNavigate) { { i, name, name2, value, type -> onHeatMapDetailNavigate(i, name, name2, value, type) }},
                            onListDetailNavigation = remember(onListDetailNavigation) { { i, name, name2 -> onListDetailNavigation(i, name, name2) }},
                            onDetailsNavigationClick = { a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p ->
                                onDetailsNavigationClick(a, b, c, d ?: emptyList(), e, f, g, h ?: emptyList(), i, j ?: "", k ?: false, l ?: emptyList(), m ?: emptyList(), n ?: "", o, p)
                            },
                            onReportDetailNavigation = onReportDetailNavigation,
                            isShouldLoader = false,
                            commandExecutionState = detailsUiState.overviewDashboardCommandExecutionState,
                            navigateToImageLayoutWidgetDetail = navigateToImageLayoutWidgetDetail
                        )
                    }


                }

                // Refreshing replaces the widgets with a plain loader and has no pull wrapper, so
                // a second pull cannot start while a refresh is shown.
                DashBoardContract.DashBoardWidgetState.Refreshing -> {
                    LoaderComposable()
                }

                // Idle and Empty draw nothing, but both still accept a pull, which requests the
                // dashboard again.
                DashBoardContract.DashBoardWidgetState.Idle -> {
                    val state = rememberPullToRefreshState(false)
                    PullToRefresh(
                        state = state,
                        onRefresh = remember(onAction) { { onAction(RecordDetailContract.Event.OnDashboardRefresh)} }
                    ) {

                    }
                }

                DashBoardContract.DashBoardWidgetState.Empty -> {
                    val state = rememberPullToRefreshState(false)
                    PullToRefresh(
                        state = state,
                        onRefresh = remember(onAction) { { onAction(RecordDetailContract.Event.OnDashboardRefresh) }}
                    ) {

                    }
                }

                DashBoardContract.DashBoardWidgetState.NoNetWork -> {
                    ShowNoInternet(retry = remember {{}})
                }
            }
        }

    }


}

/**
 * The two labels are fixed, and selection compares the label itself with selectedTab, so callers
 * must pass "Model Dashboard" or "Instance Dashboard", not a type string. A tap reports both the
 * type and the label: "Model Dashboard" maps to "template_overview", and any other label maps to
 * "instance_overview".
 */
@Composable
fun DashboardToggle(selectedTab: String, onTabSelected: (String,String) -> Unit) {
    val tabs = listOf("Model Dashboard", "Instance Dashboard")
    Row(
        modifier = Modifier
            .background(
                MaterialTheme.colorScheme.inverseSurface,
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 0.2.dp,
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.8f),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        tabs.forEach { tab ->
            val isSelected = tab == selectedTab
            // The selected segment gets an 80% primary fill with white semibold text; the others
            // stay transparent with onSurfaceVariant text. clip comes before background and
            // clickable, so both the fill and the touch indication follow the 10.dp corners.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp)) // Inner rounded corners
                    .background(if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.8f) else Color.Transparent)
                    .clickable (onClick = remember(onTabSelected, tab) { { onTabSelected(
                        if (tab == "Model Dashboard") "template_overview" else "instance_overview",tab
                    ) } })
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = tab,
                    color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                    )
                )
            }
        }
    }
}
