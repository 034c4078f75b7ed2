/*
 * Builds the record detail screen's tab strip and pager from the tree menu state. While the tree
 * loads it shows a shimmer. On error it shows a permission screen for HTTP 403, or an error with
 * retry. On success each menu entry becomes a tab whose title may carry a badge count. A tab tap
 * passes a live-session check before the pager moves and events are sent, and the pager ignores
 * swipes. Page content is chosen by the menu entry's type string and handed to the matching
 * feature composable, with actions reported through onAction and the navigation lambdas.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.composeui.commonui.UnsupportedViewComposable
import com.zoho.iot.composeui.commonui.UnsupportedViewContainer
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.customviews.ShowNoPermission
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.dataExplorer.DataExplorerDetailsView
import com.zoho.iot.deviceList.contracts.RecordDetailContract.Event
import com.zoho.iot.deviceList.contracts.RecordDetailContract.RecordDetailUiState
import com.zoho.iot.deviceList.views.LoadDeviceDetailsList
import com.zoho.iot.deviceList.views.compose_views.ModelRelationPageComposable
import com.zoho.iot.deviceList.views.compose_views.ShowEmptyScreen
import com.zoho.iot.enums.DetailLiveExitActionType
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.OverViewTreeMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.RecordsDetailResponse
import com.zoho.iot.models.records.RelatedListMenu
import com.zoho.iot.models.records.SimpleDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.sigmaextenstion.SigmaFormComposeUi
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 1.dp full-width divider in the surfaceContainer color, held as a reusable composable value.
 */
internal val fullWidthDivider: @Composable () -> Unit = {
    HorizontalDivider(
        modifier = Modifier.fillMaxWidth(),
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.surfaceContainer
    )
}
internal val firstIndexItemText: @Composable LazyItemScope.(Int) -> Unit = { index ->
    Text(
        text = index.toString()
    )
}
internal val secondIndexItemText: @Composable LazyItemScope.(Int) -> Unit = { index ->
    Text(
        text = index.toString()
    )
}

/**
 * Apart from the pager state, every decision comes from detailUiState. The callbacks are only
 * forwarded, so the caller owns navigation, the live-session dialog and the bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailPagerUi(
    expanded: Boolean,
    detailUiState: RecordDetailUiState,
    onAction: (Event) -> Unit,
    updateExpand: (Boolean) -> Unit,
    updateSelectedMenu: (String) -> Unit,
    navigateToDetails: (String, String) -> Unit,
    showDetailBottomSheet: (Boolean) -> Unit,
    showUnSubscribeConfirmationDialog: (Boolean) -> Unit,
    updateLiveExitAction: (DetailLiveExitActionType) -> Unit,
    navigateToDetailCallback: (CommandWidgetDetailRequestParam) -> Unit,
    onDetailsNavigationClick: (
        moduleApiName: String,
        widgetId: String,
        dashboardId: String,
        measures: List<ZIotChartAxisData>,
        period: PeriodObject,
        entityObject: EntityObject,
        showDataBy: String,
        condition: List<Int>,
        proratedValue: Boolean,
        graphType: String,
        showRollUpSummary: Boolean,
        kpiConfig: List<KpiConfig>,
        entityIds: List<String>,
        chartType: String,
        saveExpanded: Boolean,
        loadSigmaModule: Boolean
    ) -> Unit,
    onReportDetailNavigation: (module: String, reportName: String, widgetName: String) -> Unit,
    onHeatMapDetailNavigate: (
        moduleApiName: String,
        recordId: String,
        widgetId: String,
        heatMapZIotWidgetDetails: String,
        layoutName: String
    ) -> Unit,
    onListDetailNavigation: (listType: String, widgetId: String, title: String) -> Unit,
    navigateToMapScreen: (ZIotMapWidget) -> Unit,
    updateSelectionRecordId: (String) -> Unit,
    updateModuleApiName: (String) -> Unit,
    connection: State<ConnectionStates>,
    coroutineScope: CoroutineScope,
    modifier: Modifier,
    navigateToImageLayoutWidgetDetail: (
        imageLayout: String,
        imageId: String,
        imageName: String,
        detailCardType: String
    ) -> Unit
) {
    val selectedIndex = rememberSaveable { mutableIntStateOf(0) }
    // Only treeUiState decides what is drawn here; Idle renders nothing, not even the tab row.
    when (val response = detailUiState.treeUiState) {
        TreeDetailResponse.Idle -> Unit
        TreeDetailResponse.Loading -> Column {
            TabRowShimmer()
        }

        is TreeDetailResponse.Error -> {
            Column {
                // HTTP_FORBIDDEN is 403. A permission error gets its own screen with no retry; any
                // other code shows the error text with a RetryTree action.
                if (response.error_code == HttpsURLConnection.HTTP_FORBIDDEN) {
                    ShowNoPermission()
                } else {
                    ErrorTextComposable(
                        errorCode = response.error_code,
                        errorText = response.error,
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(8.dp),
                        onClick = {
                            onAction(Event.RetryTree)
                        }

                    )
                }
            }
        }

        is TreeDetailResponse.Success -> {

            // The page-count lambda reads response.data.size, so the pager's page count follows
            // the menu list; the state itself is remembered across recompositions.
            val pagerState = rememberPagerState {
                response.data.size
            }


            // The highlighted tab follows pagerState.currentPage, not a separate index, so the
            // highlight moves only after scrollToPage has run.
            PrimaryScrollableTabRow(
                modifier = Modifier.fillMaxWidth(),
                selectedTabIndex = pagerState.currentPage,
                divider = {},
                edgePadding = 0.dp,
                containerColor = MaterialTheme.colorScheme.surfaceContainer
            ) {
                // A tap first collapses an expanded header. It then records the tapped menu type
                // through updateSelectedMenu, even when the switch is then held back for the
                // live-session dialog.
                response.data.forEachIndexed { index, detailTreeMenu ->
                    Tab(
                        selected = pagerState.currentPage == index,
                        onClick = {
                            if (expanded) updateExpand(false)
                            updateSelectedMenu(response.data[index].type)
                            // While live, confirm unsubscribing before switching pages
                            if (detailUiState.messageUiState.liveMessageUiState.isLive) {
                                // No scroll happens on this path. The dialog is shown, and
                                // ScrollToPage is stored as the action to carry out on exit.
                                showUnSubscribeConfirmationDialog(true)
                                updateLiveExitAction(DetailLiveExitActionType.ScrollToPage)
                            } else {
                                // scrollToPage jumps without animation and must run in a
                                // coroutine, hence the caller's scope. The two events below are
                                // sent at once, without waiting for the scroll to finish.
                                coroutineScope.launch {
                                    pagerState.scrollToPage(index)
                                }
                                // MenuSelection carries the whole menu entry; UpdateShowEditMenu
                                // carries only its type string.
                                onAction(Event.MenuSelection(response.data[index]))
                                onAction(Event.UpdateShowEditMenu(response.data[index].type))
                            }
                        },
                        interactionSource = remember {
                            // Remembered per tab, so each tab keeps its own interaction source
                            // across recompositions.
                            MutableInteractionSource()
                        },
                        text = {
                            val style = if (pagerState.currentPage == index) {
                                MaterialTheme.typography.titleSmall
                            } else {
                                MaterialTheme.typography.bodyMedium
                            }
                            val color = if (pagerState.currentPage == index) {
                                MaterialTheme.colorScheme.primary

                            } else {
                                MaterialTheme.colorScheme.onSurface
                            }
                            val title = if (detailUiState.treeBadgeUiState.containsKey(detailTreeMenu.id)) {
                                // Badge counts are keyed by menu id. A present, non-zero count is
                                // appended in parentheses: a title "Alerts" with count 3 becomes
                                // "Alerts(3)". A missing id or a count of 0 leaves the plain
                                // title.
                                if (detailUiState.treeBadgeUiState[detailTreeMenu.id] != 0) {
                                    "${detailTreeMenu.title}(${detailUiState.treeBadgeUiState[detailTreeMenu.id]})"
                                } else {
                                    detailTreeMenu.title
                                }
                            } else {
                                detailTreeMenu.title
                            }
                            Text(
                                text = title,
                                modifier = Modifier.wrapContentWidth(),
                                color = color,
                                style = style
                            )
                        }
                    )
                }
            }

            // With userScrollEnabled = false, pages change only through scrollToPage in the tab
            // handler.
            HorizontalPager(
                modifier = modifier.fillMaxWidth(),
                state = pagerState,
                userScrollEnabled = false
            ) {
                val tabData = response.data
                // The page index the content lambda receives is not read; content always comes
                // from the entry at pagerState.currentPage.
                val currentTreeType =
                    tabData[pagerState.currentPage]
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surface),
                    contentAlignment = Alignment.Center
                ) {
                    Log.e("currentTreeType", "-- currentMenu ${currentTreeType.type}")
                    // Dispatch is on the entry's type string. Types mapped to Unit, and any
                    // unmatched type, leave the page as an empty surface Box.
                    when (currentTreeType.type) {
                        "details" -> {
                            // The details page follows its own response state: Idle draws nothing,
                            // Loading shows a loader, and Error retries with RetryDetails.
                            when (val details = detailUiState.detailsDataUiState.detailResponse) {
                                RecordsDetailResponse.Idle -> Unit
                                is RecordsDetailResponse.Error -> {
                                    ErrorTextComposable(errorText = details.error, onClick = {
                                        onAction(Event.RetryDetails)
                                    })
                                }

                                RecordsDetailResponse.Loading -> {
                                    LoaderComposable()
                                }

                                is RecordsDetailResponse.Success -> {
                                    // Arguments are positional, in this order: field show type,
                                    // record detail, a show-all-fields action, the refreshing
                                    // flag, a refresh action, and a handler that opens a KPI's own
                                    // detail by its id and api_name.
                                    LoadDeviceDetailsList(
                                        details.data.fieldsShowType, details.data.recordDetail,
                                        {
                                            onAction(Event.ShowAllFields)
                                        },
                                        detailUiState.detailsDataUiState.isRefreshing,
                                        {
                                            onAction(Event.RefreshDetail)
                                        },
                                        { deviceKpi ->
                                            navigateToDetails(
                                                deviceKpi.id,
                                                deviceKpi.api_name
                                            )
                                        }
                                    )
                                }
                            }

                        }

                        "sigma", "tab_menu_sigma" -> {
                            // The cast expects sigma entries to be SimpleDetailTreeMenu; any other
                            // type throws ClassCastException here.
                            val sigmaTreeMenu =
                                currentTreeType as SimpleDetailTreeMenu
                            // dashboardId is used as the Sigma form id. An empty id shows the
                            // unsupported-page notice instead of a form.
                            val webLink = sigmaTreeMenu.dashboardId
                            if (webLink.isNotEmpty()) {
                                SigmaFormComposeUi(
                                    sigmaFormId = webLink,
                                    title = sigmaTreeMenu.title,
                                    showTopBar = false
                                )
                            } else {
                                UnsupportedViewComposable(
                                    modifier = Modifier.fillMaxSize(),
                                    title = "Mobile view isn't available",
                                    text = "This Sigma page is available only in web view.",
                                    containerType = UnsupportedViewContainer.Page
                                )
                            }
                        }

                        "comments" -> {
                            // Connectivity is checked when this page composes. When offline, the
                            // retry sends FetchStreamId, the same event used for the first fetch
                            // and for error retry.
                            if (IOTUtils.isInternetAvailable())
                                ConnectCommentComposable(
                                    connectCommentUiState = detailUiState.connectCommentUiState,
                                    onFetchStreamId = {
                                        onAction(Event.FetchStreamId)
                                    },
                                    onRetry = {
                                        onAction(Event.FetchStreamId)
                                    },
                                )
                            else
                                ShowNoInternet(retry = {
                                    onAction(Event.FetchStreamId)
                                })
                        }

                        "energy_conservation_measure" -> Unit

                        "timeline" -> {
                            // AnimatedContent animates between the timeline and the offline view
                            // whenever isInternetAvailable returns a different value than on the
                            // previous composition.
                            AnimatedContent(
                                targetState = IOTUtils.isInternetAvailable(),
                                label = ""
                            ) { state ->
                                if (state) {
                                    // The timeline gets the current menu entry and the shared
                                    // expand flag, and can change the header through updateExpand.
                                    TimeLineDetailsComposable(
                                        onAction = onAction,
                                        timeLineDataUiState = detailUiState.timeLineDataUiState,
                                        currentMenu = currentTreeType,
                                        expanded = expanded,
                                        changeExpand = updateExpand
                                    )
                                } else {
                                    // The offline retry requests the timeline data again with
                                    // GetTimelineData.
                                    ShowNoInternet(retry = {
                                        onAction(Event.GetTimelineData)
                                    })
                                }
                            }
                        }

                        "messages" -> Unit

                        "relations" -> {
                            // Relations entries must be RelatedListMenu. Only the first
                            // related-list field is read, and only to build the GetRelationData
                            // retry event.
                            val relationMenu =
                                currentTreeType as RelatedListMenu
                            // An entry with no related-list fields shows the empty screen and
                            // never reaches the connectivity check.
                            if (relationMenu.relatedListFields.isNotEmpty()) {
                                val relationData =
                                    relationMenu.relatedListFields[0] as MeRelatedData
                                if (IOTUtils.isInternetAvailable()) {
                                    // Data comes from the shared relationsWrapperState, not from
                                    // the menu entry. Expansion is off for this tab: updateExpand
                                    // is a no-op and isExpanded is false.
                                    RelationDetailPagerComposable(
                                        action = onAction,
                                        modelRelationPagingData = detailUiState.relationsWrapperState,
                                        navigateToDetails = { id, apiName ->
                                            if (apiName == SupportedModuleApiNameEnum.events.toString()) {
                                                // Events records open in the bottom sheet: the sheet
                                                // is shown, the record id and module api name are
                                                // stored, and FetchDetailFields loads the record's
                                                // fields. Every other module hides the sheet and
                                                // navigates to a full detail screen. The
                                                // related_list and me_related_list pages repeat the
                                                // same routing.
                                                showDetailBottomSheet(true)
                                                updateSelectionRecordId(id)
                                                updateModuleApiName(apiName)
                                                onAction(
                                                    Event.FetchDetailFields(
                                                        module_api_name = apiName,
                                                        recordId = id
                                                    )
                                                )
                                            } else {
                                                showDetailBottomSheet(false)
                                                navigateToDetails(id, apiName)
                                            }
                                        },
                                        treeMenu = currentTreeType as RecordDetailTreeMenu,
                                        updateExpand = {},
                                        isExpanded = false
                                    )

                                } else {
                                    ShowNoInternet(retry = {
                                        onAction(Event.GetRelationData(relationData))
                                    })
                                }

                            } else {
                                ShowEmptyScreen()
                            }
                        }

                        "analytics" -> {
                            // Analytics reads each value from dataExplorerUiState and maps it onto
                            // a DataExplorerDetailsView parameter; each callback only wraps its
                            // argument in the matching Event.
                            val tabState = detailUiState.dataExplorerUiState.dataExplorerTabState
                            val searchedDataPoint =
                                detailUiState.dataExplorerUiState.searchedDataPoint
                            val dataPointListResponseState =
                                detailUiState.dataExplorerUiState.dataPointListResponseState
                            // With search on, the filter list shows the search results; otherwise
                            // it shows the full data point list state.
                            val actualList =
                                when (detailUiState.dataExplorerUiState.isSearchOn) {
                                    true -> {
                                        searchedDataPoint
                                    }

                                    else -> {
                                        dataPointListResponseState
                                    }
                                }
                            val isClearFilterEnabled =
                                detailUiState.dataExplorerUiState.enableClearFilter
                            val isApplyFilterEnabled =
                                detailUiState.dataExplorerUiState.enableApplyFilter
                            val filterCount =
                                detailUiState.dataExplorerUiState.filterCount
                            val seriesDataUiState =
                                detailUiState.dataExplorerUiState.seriesDataUiState
                            val metricsMenu =
                                detailUiState.dataExplorerUiState.modulePropertiesTypeChart
                            val selectedPeriod =
                                detailUiState.dataExplorerUiState.selectedPeriod
                            val selectedChartType =
                                detailUiState.dataExplorerUiState.selectedChartType
                            val selectedTab =
                                detailUiState.dataExplorerUiState.selectedTab

                            val expandPeriod =
                                detailUiState.dataExplorerUiState.expandPeriod
                            val expandChart =
                                detailUiState.dataExplorerUiState.expandChart
                            // Pairing used below: expandPeriodGroupBy drives
                            // isGroupByPeriodVisible, and expandDataPointGroupBy drives
                            // isGroupByMeasureVisible.
                            val expandGroupByMeasure =
                                detailUiState.dataExplorerUiState.expandPeriodGroupBy
                            val expandGroupByMea =
                                detailUiState.dataExplorerUiState.expandDataPointGroupBy
                            val selectedMeasureForGroupBy =
                                detailUiState.dataExplorerUiState.selectedMeasureForGroupBy

                            val isRefreshing =
                                detailUiState.dataExplorerUiState.isRefreshing

                            // entryLabel is converted with toList() where it is passed in.
                            val entryLabel =
                                detailUiState.dataExplorerUiState.entryLabel
                            // The two retry callbacks differ only in the flag: a filter error
                            // sends DataExplorerMeasureRetry(false), and pull-to-refresh sends it
                            // with refreshing = true. A filter failure sends RefreshDE instead.
                            DataExplorerDetailsView(
                                tabList = tabState,
                                onClick = {
                                    onAction(
                                        Event.ChangeDataExplorerTab(
                                            it
                                        )
                                    )
                                },
                                itemClick = {
                                    onAction(
                                        Event.DataPointSelection(
                                            it
                                        )
                                    )
                                },
                                onSearch = {
                                    onAction(
                                        Event.SearchDataPoint(
                                            it
                                        )
                                    )
                                },
                                filterList = actualList,
                                onFilterError = {
                                    onAction(
                                        Event.DataExplorerMeasureRetry(
                                            false
                                        )
                                    )
                                },
                                onApplyFilter = {
                                    onAction(
                                        Event.ApplyFilter
                                    )
                                },
                                filterCount = filterCount,
                                onClearFilter = {
                                    onAction(
                                        Event.ClearFilter
                                    )
                                },
                                isApplyFilterEnabled = isApplyFilterEnabled,
                                isClearFilterEnabled = isClearFilterEnabled,
                                dataExplorerSeriesUiState = seriesDataUiState,
                                navigateToAddDataPoint = {},
                                metricsMenu = metricsMenu,
                                onTrackApply = { key, value ->
                                    onAction(Event.ChangeGroupBy(key, value))
                                },
                                onChartDropDownChange = {
                                    onAction(Event.ChangeChartType(it))
                                },
                                onGroupDropDownChange = {
                                    onAction(Event.ChangePeriod(it))
                                },
                                onGroupDropDownSelected = selectedPeriod,
                                onChartDropDownSelected = selectedChartType,
                                onTabSelected = selectedTab,
                                isChartVisible = expandChart,
                                isPeriodVisible = expandPeriod,
                                isGroupByPeriodVisible = expandGroupByMeasure,
                                isGroupByMeasureVisible = expandGroupByMea,
                                onMeasureExpand = {
                                    onAction(Event.ExpandDEGroupBy(it))
                                },
                                onMeasureSelected = {
                                    onAction(Event.UpdateSelectedMeasureForGroupBy(it))
                                },
                                selectedMeasureForGroupBy = selectedMeasureForGroupBy,
                                onSelectGroupPeriod = {
                                    onAction(Event.ChangeMeasureGroupBy(groupBy = it))
                                },
                                isRefreshing = isRefreshing,
                                onRefresh = {
                                    onAction(Event.DataExplorerMeasureRetry(refreshing = true))
                                },
                                onFilterFailure = {
                                    onAction(Event.RefreshDE)
                                },
                                onLegendEnable = {
                                    onAction(Event.EnableLegend(it))
                                },
                                onLegendDisable = {
                                    onAction(Event.DisableLegend(it))
                                },
                                entryLabel = entryLabel.toList()
                            )
                        }

                        "overview" -> {
                            // Uses the same connectivity switch as the timeline page. Online, the
                            // overview dashboard gets the whole detail state plus every navigation
                            // callback.
                            AnimatedContent(
                                targetState = IOTUtils.isInternetAvailable(),
                                label = ""
                            ) { state ->
                                if (state) {
                                    // The entry is cast to OverViewTreeMenu here, and to
                                    // SimpleDetailTreeMenu in the offline retry, so an overview
                                    // entry must pass both casts. Kotlin ignores parameter names
                                    // in function types, so the navigation lambdas are forwarded
                                    // purely by position. The image-layout wrapper passes its four
                                    // strings on in the order it received them.
                                    OverviewDashboardComposable(
                                        detailsUiState = detailUiState,
                                        onAction = onAction,
                                        navigateToDetailCallback = navigateToDetailCallback,
                                        onDetailsNavigationClick = onDetailsNavigationClick,
                                        onReportDetailNavigation = onReportDetailNavigation,
                                        currentMenu = currentTreeType as OverViewTreeMenu,
                                        connection = connection,
                                        onHeatMapDetailNavigate = onHeatMapDetailNavigate,
                                        onListDetailNavigation = onListDetailNavigation,
                                        navigateToMapScreen = { widget ->
                                            navigateToMapScreen(widget)
                                        },
                                        navigateToImageLayoutWidgetDetail = { fileId, detailCardType, layoutName, imageType ->
                                            navigateToImageLayoutWidgetDetail(
                                                fileId,
                                                detailCardType,
                                                layoutName,
                                                imageType
                                            )
                                        },
                                        mapInteraction = {

                                        }
                                    )
                                } else {
                                    // The offline retry reloads the dashboard through
                                    // DashboardApi, using the entry's dashboardId.
                                    ShowNoInternet(retry = {
                                        onAction(Event.DashboardApi((currentTreeType as SimpleDetailTreeMenu).dashboardId))
                                    })
                                }
                            }
                        }

                        "geofence_overview" -> {
                            LazyColumn(modifier = Modifier.fillMaxSize()) {
                                items(20) {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(8.dp)
                                    ) {
                                    }
                                }
                            }

                        }

                        "related_list" -> {
                            // A ModelTabMenu entry uses the model relation page, with its
                            // meRelationFields as ModelRelationWrapperState. Any other entry must
                            // be a FieldWithMenu whose meRelationFields is a
                            // RelationsWrapperState. Unlike the relations tab, both branches
                            // forward the real expand flag and updateExpand.
                            if (currentTreeType is ModelTabMenu) {
                                ModelRelationPageComposable(
                                    onAction = onAction,
                                    relationMapMeta = currentTreeType.meRelationFields as ModelRelationWrapperState,
                                    navigateToDetails = { id, apiName ->
                                        if (apiName == SupportedModuleApiNameEnum.events.toString()) {
                                            showDetailBottomSheet(true)
                                            updateSelectionRecordId(id)
                                            updateModuleApiName(apiName)
                                            onAction(
                                                Event.FetchDetailFields(
                                                    module_api_name = apiName,
                                                    recordId = id
                                                )
                                            )
                                        } else {
                                            showDetailBottomSheet(false)
                                            navigateToDetails(id, apiName)
                                        }
                                    },
                                    currentMenu = currentTreeType as ModelTabMenu,
                                    changeExpand = updateExpand,
                                    expandPeriod = expanded
                                )
                            } else {
                                RelationDetailPagerComposable(
                                    action = onAction,
                                    modelRelationPagingData = (currentTreeType as FieldWithMenu).meRelationFields as RelationsWrapperState,
                                    navigateToDetails = { id, apiName ->
                                        if (apiName == SupportedModuleApiNameEnum.events.toString()) {
                                            showDetailBottomSheet(true)
                                            updateSelectionRecordId(id)
                                            updateModuleApiName(apiName)
                                            onAction(
                                                Event.FetchDetailFields(
                                                    module_api_name = apiName,
                                                    recordId = id
                                                )
                                            )
                                        } else {
                                            showDetailBottomSheet(false)
                                            navigateToDetails(id, apiName)
                                        }
                                    },
                                    treeMenu = currentTreeType as RecordDetailTreeMenu,
                                    updateExpand = updateExpand,
                                    isExpanded = expanded
                                )
                            }
                        }

                        "associated_models" -> {
                            LazyColumn(modifier = Modifier.fillMaxSize()) {
                                items(20) {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(8.dp)
                                    ) {
                                    }
                                }
                            }
                        }

                        "me_related_list" -> {
                            // This page reads meRelatedListUiState from the detail state and
                            // passes the menu entry on without a cast.
                            if (IOTUtils.isInternetAvailable()) {
                                RelationDetailPagerComposable(
                                    action = onAction,
                                    modelRelationPagingData = detailUiState.meRelatedListUiState,
                                    navigateToDetails = { id, apiName ->
                                        if (apiName == SupportedModuleApiNameEnum.events.toString()) {
                                            showDetailBottomSheet(true)
                                            updateSelectionRecordId(id)
                                            updateModuleApiName(apiName)
                                            onAction(
                                                Event.FetchDetailFields(
                                                    module_api_name = apiName,
                                                    recordId = id
                                                )
                                            )
                                        } else {
                                            showDetailBottomSheet(false)
                                            navigateToDetails(id, apiName)
                                        }
                                    },
                                    treeMenu = currentTreeType,
                                    updateExpand = updateExpand,
                                    isExpanded = expanded
                                )
                            } else {
                                ShowNoInternet(retry = {

                                })
                            }
                        }

                        else -> Unit
                    }
                }
            }
        }
    }
}
