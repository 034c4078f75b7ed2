package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.DashboardWidget
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.main.SigmaExtensionScreenRoute
import com.zoho.iot.main.nav_requestors.ImageLayoutWidgetMeta
import com.zoho.iot.main.nav_requestors.ReportDetailRequestMeta
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.navigation.IotNavControllerHolder
import org.json.JSONObject
import android.net.Uri
import com.google.gson.Gson

/**
 * The dashboard destination of the bottom bar: the dashboard's title and its widgets as the
 * dashboard view model loads them, each drawn as its card. A failed load offers a retry through the refresh event.
 */
@Composable
fun DashBoardComposableScreen(navController: NavController) = DashBoardComposableScreen(navController, hiltViewModel())

/** The dashboard screen of the given view model (a dashboard opened by its id hands its own, showDashboardDetail). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashBoardComposableScreen(navController: NavController, viewModel: DashBoardViewModel) {
    val uiState = viewModel.uiState.collectAsState().value
    Scaffold(
        topBar = { TopAppBar(title = { Text(text = uiState.title) }) }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            when (val widgets = uiState.dashBoardWidgetState) {
                is DashBoardContract.DashBoardWidgetState.Success -> {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        items(widgets.data.filter { it.isShow }, key = { it.id }) { widget ->
                            DashboardWidget(
                                widget,
                                onExpand = { x, e -> viewModel.setEvent(DashBoardContract.Event.ExpandCard(x, e)) },
                                onPeriodChange = { id, k, l, x -> viewModel.setEvent(DashBoardContract.Event.OnTimePeriodClickEvent(id, k, l, x)) },
                                // A command widget's control hands its value, command and state changes to the view model.
                                onCommandExecute = { value, commandId, widgetId -> viewModel.setEvent(DashBoardContract.Event.CommandExecuteAction(value, commandId, widgetId)) },
                                changeCommandExecutionStateToIdle = { viewModel.setEvent(DashBoardContract.Event.ChangeCommandExecutionStateToIdle(it)) },
                                resetCommand = { viewModel.setEvent(DashBoardContract.Event.ResetCommandExecutionState(it)) },
                                setCommandUpdatedValue = { widgetId, value -> viewModel.setEvent(DashBoardContract.Event.SetCommandUpdatedValue(widgetId, value)) },
                                // The heat map's details on the main graph's route (LoginActivity), with the record overview's payload.
                                onHeatMapDetailNavigate = { widgetId, recordId, filterData, period, name ->
                                    IotNavControllerHolder.navController?.navigate("widgetHeatMap_details/" + Uri.encode(JSONObject().put("widgetId", widgetId)
                                        .put("recordId", recordId).put("filterData", filterData).put("period", period).put("name", name).toString()))
                                },
                                onSankeyDetailNavigate = { widgetId, recordId, filterData, period, name ->
                                    IotNavControllerHolder.navController?.navigate("widgetSankey_details/" + Uri.encode(JSONObject().put("widgetId", widgetId)
                                        .put("recordId", recordId).put("filterData", filterData).put("period", period).put("name", name).toString()))
                                },
                                onTimeLineDetailNavigate = { widgetId, recordId, filterData, period, name ->
                                    IotNavControllerHolder.navController?.navigate("widgetTimeLine_details/" + Uri.encode(JSONObject().put("widgetId", widgetId)
                                        .put("recordId", recordId).put("filterData", filterData).put("period", period).put("name", name).toString()))
                                },
                                // A tabular report's card opens its report, as the record overview's report widgets open it.
                                onReportDetailNavigation = { name, reportId, _ -> navController.navigate(ReportDetailRequestMeta(reportId, name, ZohoIotDestinations.Dashboard)) },
                                // A list chart's details, as the record overview's chart widgets open them.
                                onDetailsNavigationClick = { n, id, x, m, p, e, g, c, live, type, kpi, kc, cat, rec, actual, single ->
                                    navController.navigate("widget_details/" + Uri.encode(Gson().toJson(DataPassChartWidget(n, x, id, m, p, e, g, c, live, type, kpi, kc, cat, rec, "", actual, single, false))))
                                },
                                // A map widget opens the maps screen on this graph's widget route, as the record details' map widgets do.
                                navigateToMapScreen = { navController.navigate(RootScreen.Maps.route + "/${it.id}/${it.name}/${it.recordId}") },
                                navigateToImageLayoutWidgetDetail = { id, name, style, recordId -> navController.navigate(ImageLayoutWidgetMeta(id, name, style, ZohoIotDestinations.Dashboard, recordId)) },
                                // A custom button's Sigma extension opens on the extension's route, as a tapped Sigma widget opens it (SigmaWidgetUi).
                                onSigmaClick = { IotNavControllerHolder.navController?.navigate(SigmaExtensionScreenRoute(it.id, it.name, false, it.isMobileSupport)) },
                                // An alarm overview's tapped alarm hands its entity, record, widget and entity index to the view model, which loads its info.
                                onAlarmOverviewClick = { entityId, recordId, widgetId, index -> viewModel.setEvent(DashBoardContract.Event.OnAlarmOverviewButtonClick(entityId, recordId, widgetId, index)) },
                                onAlarmOverviewDismiss = { viewModel.setEvent(DashBoardContract.Event.OnAlarmOverviewButtonDismiss(it)) }
                            )
                        }
                    }
                }

                is DashBoardContract.DashBoardWidgetState.Error -> {
                    ErrorTextComposable(
                        errorCode = widgets.errorCode,
                        errorText = widgets.error,
                        modifier = Modifier.fillMaxSize(),
                        onClick = { viewModel.setEvent(DashBoardContract.Event.onRefresh) }
                    )
                }

                DashBoardContract.DashBoardWidgetState.Loading,
                DashBoardContract.DashBoardWidgetState.Refreshing -> LoaderComposable()

                else -> Unit
            }
        }
    }
}
