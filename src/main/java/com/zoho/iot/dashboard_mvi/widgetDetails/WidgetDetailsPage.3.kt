package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.github.alveren.compose.pulltorefresh.PullToRefresh
import com.github.alveren.compose.pulltorefresh.rememberPullToRefreshState
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.utils.Log

// Lays out the widget details body in a box and picks the content for each detail state:
// pull-to-refresh views for the empty, error and idle states, a loading animation, or the
// chart view for the selected chart type.
@Composable
fun WidgetDetailsContent(
    state: WidgetDetailContract.WidgetDetailUiState,
    onAction: (WidgetDetailContract.Event) -> Unit,
    onDismiss: () -> Unit,
    isPortrait: Boolean,
    onDetailsInteraction: (Boolean) -> Unit,
    onDrillDown: (
        workspaceId: String, dashBoardId: String, layoutId: String,
        widgetId: String, componentId: String, fromEntityFilter: Boolean,
        levelId: String, levelConfig: String
    ) -> Unit
) {
    // Portrait gets 50dp above and 30dp below the content, landscape 40dp above and none below.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                top = if (isPortrait) 50.dp else 40.dp,
                bottom = if (isPortrait) 30.dp else 0.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // Each state builds its own pull-to-refresh state, so leaving and re-entering a state
        // starts it fresh.
        when (val widgetDetailState = state.widgetDetailState) {
            is WidgetDetailContract.WidgetDetailState.Loading -> {
                // The loading state has no pull-to-refresh, so a refresh cannot be started while
                // loading.
                LoadingBoxUi(
                    modifier = Modifier.fillMaxSize(),
                    lottieSize = 60.dp,
                    // Saved app theme first, system theme when none is saved
                    lottieRawId = when {
                        // An explicit "light" setting wins over a dark system theme, and "dark"
                        // wins over a light one; any other saved value falls through to the system
                        // theme.
                        Prefs.getString("app_theme") == "light" -> R.raw.chart_lottie
                        Prefs.getString("app_theme") == "dark" -> R.raw.chart_lottie_dark
                        // Reached only when the saved theme is neither "light" nor "dark".
                        isSystemInDarkTheme() -> R.raw.chart_lottie_dark
                        else -> R.raw.chart_lottie
                    }
                )
            }

            is WidgetDetailContract.WidgetDetailState.Error -> {
                // The refresh indicator follows state.isRefreshing from the ui state, so it shows
                // and hides with the state rather than with the gesture alone.
                val pullToRefreshState =
                    rememberPullToRefreshState(state.isRefreshing)
                // Keyed on onAction so the refresh lambda is rebuilt only when the action handler
                // changes, not on every recomposition.
                val onRefresh = remember(onAction) {
                    { onAction(WidgetDetailContract.Event.Refresh) }
                }
                // Pulling down sends a Refresh event; the error state has no other way to retry.
                PullToRefresh(
                    state = pullToRefreshState,
                    onRefresh = onRefresh,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // The scrollable box gives the pull gesture something to drag even with no
                    // content; without verticalScroll the pull-to-refresh never sees a scroll and
                    // cannot be triggered.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                    )
                }
            }

            is WidgetDetailContract.WidgetDetailState.Empty -> {
                // Like the error state, this indicator follows state.isRefreshing.
                val pullToRefreshState =
                    rememberPullToRefreshState(state.isRefreshing)
                // Keyed on onAction, as in the error state.
                val onRefresh = remember(onAction) {
                    { onAction(WidgetDetailContract.Event.Refresh) }
                }
                // Pulling down sends a Refresh event; the empty state has no other way to reload.
                PullToRefresh(
                    state = pullToRefreshState,
                    onRefresh = onRefresh,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Same scrollable empty box as the error state, so an empty result can still
                    // be pulled to refresh.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                    )
                }
            }

            is WidgetDetailContract.WidgetDetailState.Success -> {
                // Logs the entry count each time the success branch recomposes.
                Log.e("recomposingIssue", "----" + widgetDetailState.data.entryList.size + "---")

                // An unmatched chart type renders nothing, so the box stays empty with no loading
                // or refresh view; a new chart type needs its own branch here.
                when (state.selectedChartType) {
                    "single_axis" ->
                        SingleAxisDetailsChartUi(
                            entries = widgetDetailState.data,
                            detailsChartWidget = state.detailsChartWidget,
                            isRotate = state.isChartRotate,
                            onDismiss = onDismiss,
                            auxiliaries = widgetDetailState.auxiliaries,
                            isLiveEnabled = state.isLiveDataReceived,
                            onAction = onAction,
                            entryLabel = state.entryLabel,
                            onDrillDown = onDrillDown,
                        )

                    "horizontal_bar" ->
                        HorizontalDetailsChartUi(
                            entries = widgetDetailState.data,
                            detailsChartWidget = state.detailsChartWidget,
                            isRotate = state.isChartRotate,
                            onDismiss = onDismiss,
                            auxiliaries = widgetDetailState.auxiliaries,
                            isLiveEnabled = state.isLiveDataReceived,
                            onAction = onAction,
                            entryLabel = state.entryLabel,
                            onDrillDown = onDrillDown,
                        )

                    "vertical_bar" ->
                        ColumnDetailsChartUi(
                                detailsChartWidget = state.detailsChartWidget,
                                entries = widgetDetailState.data,
                                isRotate = state.isChartRotate,
                                onDismiss = onDismiss,
                                auxiliaries = widgetDetailState.auxiliaries,
                                isLiveEnabled = state.isLiveDataReceived,
                                onAction = onAction,
                                entryLabel = state.entryLabel,
                                onDrillDown = onDrillDown,
                            )

                    "pie_donut" ->
                        DonutDetailsChartUi(
                            data = widgetDetailState.data,
                            detailsChartWidget = state.detailsChartWidget,
                            isRotate = state.isChartRotate,
                            onDismiss = onDismiss,
                            auxiliaries = widgetDetailState.auxiliaries,
                            onDrillDown = onDrillDown,
                        )

                    "pie" ->
                        PieDetailsChartUi(
                            data = widgetDetailState.data,
                            detailsChartWidget = state.detailsChartWidget,
                            isRotate = state.isChartRotate,
                            onDismiss = onDismiss,
                            auxiliaries = widgetDetailState.auxiliaries,
                            onDrillDown = onDrillDown,
                        )

                    "area" ->
                        AreaDetailsChartUi(
                            entries = widgetDetailState.data,
                            detailsChartWidget = state.detailsChartWidget,
                            isRotate = state.isChartRotate,
                            onDismiss = onDismiss,
                            auxiliaries = widgetDetailState.auxiliaries,
                            isLiveEnabled = state.isLiveDataReceived,
                            onAction = onAction,
                            entryLabel = state.entryLabel,
                            onDrillDown = onDrillDown,
                        )

                    "line" ->
                        LineDetailsChartUi(
                            entries = widgetDetailState.data,
                            detailsChartWidget = state.detailsChartWidget,
                            isRotate = state.isChartRotate,
                            onDismiss = onDismiss,
                            auxiliaries = widgetDetailState.auxiliaries,
                            isLiveEnabled = state.isLiveDataReceived,
                            onAction = onAction,
                            entryLabel = state.entryLabel,
                            onDrillDown = onDrillDown,
                        )

                    "vertical_stacked_bar" ->
                        StackedDetailsChartUi(
                            stackedEntries = widgetDetailState.data,
                            detailsChartWidget = state.detailsChartWidget,
                            isRotate = state.isChartRotate,
                            onDismiss = onDismiss,
                            auxiliaries = widgetDetailState.auxiliaries,
                            onDetailsInteraction = onDetailsInteraction,
                            onDrillDown = onDrillDown,
                        )
                }
            }

            // Idle is matched as a single object, unlike the other states, which are matched by
            // type.
            WidgetDetailContract.WidgetDetailState.Idle -> {
                // The idle indicator also follows state.isRefreshing.
                val pullToRefreshState =
                    rememberPullToRefreshState(state.isRefreshing)
                // Keyed on onAction, as in the error state.
                val onRefresh = remember(onAction) {
                    { onAction(WidgetDetailContract.Event.Refresh) }
                }
                // Pulling down sends a Refresh event from the idle state.
                PullToRefresh(
                    state = pullToRefreshState,
                    onRefresh = onRefresh,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Same scrollable empty box as the error state, so the idle screen can be
                    // pulled to start the first load.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                    )
                }
            }
        }
    }
}
