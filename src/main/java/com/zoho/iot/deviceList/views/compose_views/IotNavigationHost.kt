/*
 * Registers the app's Compose navigation destinations and turns drawer and bottom-bar menu picks
 * into navigation calls. Each NavGraphBuilder extension adds destinations in one of two ways:
 * string routes whose path arguments carry URI-encoded JSON, or serializable request types read
 * back with toRoute. The record-details destination is the hub: its callbacks build routes or
 * typed requests for the same NavController, and the destinations they open (assign user, image
 * layout, records list, report) are registered right after it. bottomMenuNavigation chooses
 * between single-top replacement of a top-level screen and navigateToScreen, which maps each
 * BottomMenuItem subtype to a route and payload. The NavHostController helpers at the end hold the
 * shared launchSingleTop, popUpTo and restoreState options.
 */
package com.zoho.iot.deviceList.views.compose_views

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.navigation.toRoute
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation

import com.google.gson.Gson
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.iot.IOTDelegate
import com.zoho.iot.authentication.buildViewModelForBottomNavigation
import com.zoho.iot.common.SetStatusBarColor
import com.zoho.iot.dashboard_mvi.DashboardEntityNavigator
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ModelSpecificRequestParam
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailsPage
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailsViewModel
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.viewmodel.DeviceDetailsViewModel
import com.zoho.iot.deviceList.views.LeafScreen
import com.zoho.iot.deviceList.views.ModuleType
import com.zoho.iot.deviceList.views.RecordEditDetailsDestination
import com.zoho.iot.deviceList.views.RecordsDetailsDestination
import com.zoho.iot.deviceList.views.RecordsListDestination
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.deviceList.views.NavArguments
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.user.AssignUserComposable
import com.zoho.iot.user.AssignUserViewmodel
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.RecordsDetailsScreen
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords.EditRecordDetailsComposableScreen
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.main.nav_requestors.CusTomModuleFormNavigationRequestMeta
import com.zoho.iot.main.SigmaExtensionScreenRoute
import com.zoho.iot.sigmaextenstion.SigmaExtensionComposeUi
import com.zoho.iot.main.nav_requestors.ImageLayoutWidgetMeta
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutWidgetDetailUi
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutWidgetViewModel
import com.zoho.iot.main.nav_requestors.OverallRecordParamRequest
import records.RecordsListScreen
import records.RecordsViewModel
import com.zoho.iot.main.nav_requestors.ReportDetailRequestMeta
import com.zoho.iot.main.nav_requestors.EntitySpecificNavigationRequestMeta
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.reports.IotAnalytics
import com.zoho.iot.reports.ReportsViewModel
import com.zoho.iot.models.bottomBarModels.AskZiaMenu
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.CategoryDashboardMenu
import com.zoho.iot.models.bottomBarModels.CategoryNonModuleMenu
import com.zoho.iot.models.bottomBarModels.CategoryReportMenu
import com.zoho.iot.models.bottomBarModels.CustomViewSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.EntityReportMenu
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.ModelSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.ModuleBottomMenu
import com.zoho.iot.models.bottomBarModels.OverViewModelSpecificDashboardMenu
import com.zoho.iot.models.bottomBarModels.SigmaMenu
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import com.zoho.iot.moremenuitems.EditMenuContract
import com.zoho.iot.moremenuitems.EditMenuMoreComposable
import com.zoho.iot.moremenuitems.EditMoreMenuItemsViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.networkutils.ktor.AppRoute

import org.json.JSONObject

/**
 * Log tag for the token-fetch failure logged in navigateToScreen.
 */
const val TAG = "IotNavHost"

/**
 * Nests a graph under RootScreen.Devices.route with LeafScreen.Devices.route as its start
 * destination; only the edit-record destination is added inside it here.
 */
fun NavGraphBuilder.addDevicesRoute(navController: NavController) {
    navigation(
        startDestination = LeafScreen.Devices.route,
        route = RootScreen.Devices.route,
    ) {
        showRecordDetailsEdit(navController)
    }
}

fun NavGraphBuilder.showDashboard(
    navController: NavController
) {
    // A plain dashboard destination with no arguments; unlike showDashboardDetail, no view model
    // is handed to the screen.
    composable(
        route = LeafScreen.Dashboard.route,
    ){
        DashBoardComposableScreen(navController =navController)
    }
}
/**
 * A dashboard opened by its id (a dashboard's custom button, CustomButtonComposeUi): the dashboard screen, handed the
 * dashboard as its menu hands it.
 */
fun NavGraphBuilder.showDashboardDetail(
    navController: NavController
) {
    composable<EntitySpecificNavigationRequestMeta> { entry ->
        val request = entry.toRoute<EntitySpecificNavigationRequestMeta>()
        // The entity id is the view model key, so each dashboard id gets its own entry. The
        // DashboardEntityNavigator goes in as Gson JSON under "nonModuleRequestParam", and the
        // caller's deeplink type name is passed as the start destination.
        DashBoardComposableScreen(navController, buildViewModelForBottomNavigation(entry, request.entityId, "nonModuleRequestParam" to Gson().toJson(
            DashboardEntityNavigator(request.entityId, request.entityName, DashboardType.individual, request.callerDeeplinkType)), startDestination = request.callerDeeplinkType.name))
    }
}

fun NavGraphBuilder.showWidgetDetails(
    navController: NavController,
    startDestination: ZohoIotDestinations = ZohoIotDestinations.Main,
    isDarkMod: Boolean
) {
    // Built once when the graph is built, not per visit. It carries START_DESTINATION only for
    // PushNotification; for any other start destination it stays "{}".
    val objectMap = JSONObject()
    if (startDestination == ZohoIotDestinations.PushNotification) {
        objectMap.put(RecordsDetailsDestination.START_DESTINATION, startDestination)
    }
    // widgetModel is the URI-encoded Gson JSON of a DataPassChartWidget, as built by onChartWidget
    // in showRecordsDetail.
    composable(
        route = "widget_details/{widgetModel}",
        arguments = RecordsListDestination.widgetDetailArgument,
    ) {
        // The view model is scoped to this screen's back stack entry under a dedicated key
        val viewModel : WidgetDetailsViewModel = buildViewModelForBottomNavigation(
            it,
            "detail_pns",
            "widget_detail_meta" to objectMap.toString(),
            startDestination = startDestination.name
        )

        // The second argument is the negation of isDarkMod, so the status bar follows the page's
        // surface colour in both themes.
        SetStatusBarColor(
            MaterialTheme.colorScheme.surface, !isDarkMod
        )
        val state =
            viewModel.uiState.collectAsState().value
        // Keyed on the view model, so the same lambda instance is reused across recompositions
        // until the view model changes.
        val onEvent: (WidgetDetailContract.Event) -> Unit = remember(viewModel) {
            { event -> viewModel.setEvent(event) }
        }

        // Uses safePop, so a widget page that is the only entry on the stack stays put.
        val onBackPress: () -> Unit = remember(navController) {
            { navController.safePop() }
        }
        val onToggle: (Boolean) -> Unit = remember() {
            {

            }
        }
        // The trailing "//" leaves the route's last two segments empty. For example, apiName
        // "devices" and id "42" give "record_details/42/devices//".
        val onRecordDetails : (String, String) -> Unit = remember(navController){
            { apiName: String, id: String ->
                navController.navigate(
                    "record_details/$id/$apiName//"
                )
            }
        }

        WidgetDetailsPage(
            widgetDetailState = state,
            onAction = onEvent,
            onBackNavigationClick = onBackPress,
            onDetailsInteraction = onToggle,
            onClickDetails = onRecordDetails
        )

    }
}
/**
 * Fades in from alpha 0.99 over 100 ms. Because the content starts almost fully opaque, the switch
 * looks nearly instant.
 */
internal val noEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    fadeIn( tween(
        durationMillis = 100,
    ),0.99f)
}
/**
 * Fades out to alpha 0.99 over 300 ms, so the leaving screen barely changes before it is removed.
 */
internal val noExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    fadeOut(
        tween(
            durationMillis = 300,
        ),0.99f)

}
/**
 * Pops only when there is an entry below the current one. With a single entry (or none) this is a
 * no-op, so the root screen is never popped.
 */
fun NavController.safePop(){
    if (currentBackStackEntry != null && previousBackStackEntry != null){
        popBackStack()
    }
}


/**
 * Adds record details together with the destinations its callbacks open. They share this
 * NavController, so those targets must stay registered on the same graph.
 */
internal fun NavGraphBuilder.showRecordsDetail(
    navController: NavController,
    isDarkMod: Boolean,
    refreshTree: () -> Unit,
    refreshWorkspace: () -> Unit,
    refreshContext: () -> Unit,
) {
    // A forward navigation slides in and out toward Start, and a pop slides toward End; each
    // transition runs for 300 ms.
    composable(
        route = RecordsDetailsDestination.routeWithArgs,
        arguments = RecordsDetailsDestination.arguments,
        enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Start,
                tween(300)
            )
        },
        exitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.Start,
                tween(300)
            )
        },
        popEnterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.End,
                tween(300)
            )
        },
        popExitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.End,
                tween(300)
            )
        },
    ) { navBackStackEntry ->

        val startDestination = navBackStackEntry.arguments?.getString(
            RecordsDetailsDestination.START_DESTINATION
        )

        // Record details colours the status bar with surfaceContainer, while the widget page uses
        // surface.
        SetStatusBarColor(
            MaterialTheme.colorScheme.surfaceContainer, !isDarkMod
        )
        // hiltViewModel scopes the view model to this back stack entry, so each stacked
        // record-details screen keeps its own state.
        val viewModel: DeviceDetailsViewModel = hiltViewModel()

        val state = viewModel.uiState.collectAsState().value
        // The effect stream is passed to the screen as is; it is not collected here.
        val pickerResultState = viewModel.uiEffect

        // Keyed on startDestination, so a linked record keeps the caller's start destination. For
        // example, record "7", module "devices" and start "Main" give
        // "record_details/7/devices//Main".
        val onRecordNavigate: (String, String) -> Unit = remember(startDestination, navController) {
            { recordId: String, selectedModuleApiName: String ->
                navController.navigate(
                    "record_details/$recordId/$selectedModuleApiName//$startDestination"
                )
            }
        }


        // A plain popBackStack, so unlike safePop it also pops when this is the only entry.
        val onPop: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }

        // The edit route is opened only when both JSON objects are non-null; otherwise the tap
        // does nothing.
        val onEditRecord: (recordData: JSONObject?, fieldMeta: JSONObject?) -> Unit =
            remember(navController) {
                { recordData: JSONObject?, fieldMeta: JSONObject? ->
                    if (recordData != null && fieldMeta != null) {
                        // Uri.encode escapes slashes and other reserved characters in the JSON, so
                        // the payload stays one path segment.
                        val fieldMetaJson = Uri.encode(Gson().toJson(fieldMeta))
                        val recordJson = Uri.encode(Gson().toJson(recordData))
                        // recordJson fills the layoutDetailsArg slot and fieldMetaJson fills the
                        // detailsData slot of the route registered in showRecordDetailsEdit.
                        navController.navigate("${LeafScreen.EditRecordDetails.route}/$recordJson/$fieldMetaJson")
                    }
                }
            }
        val onEvent: (RecordDetailContract.Event) -> Unit = remember(viewModel) {
            { event -> viewModel.setEvent(event) }
        }

        val onCommand : (CommandWidgetDetailRequestParam) -> Unit = remember() {
            {}
        }

        // Also keyed on state, because the payload reads state.recordId; a new lambda is made
        // whenever the state changes. Note that DataPassChartWidget receives xAxisName before id,
        // so its argument order differs from this lambda's.
        val onChartWidget: (
            name: String,
            id: String,
            xAxisName: String,
            measureList: List<ZIotChartAxisData>,
            periodObject: PeriodObject,
            entityObject: EntityObject,
            groupType: String,
            colorList: List<Int>,
            isValue: Boolean,
            chartType: String,
            isSwitch: Boolean,
            kpiConfig: List<KpiConfig>,
            catagory: List<String>,
            recordId: String,
            onClickRemove: Boolean,
            showDownshiftOption: Boolean
        ) -> Unit = remember(state,navController) {
            { name, id, xAxisName, measureList, periodObject, entityObject, groupType, colorList, isValue, chartType, isSwitch, kpiConfig, catagory, recordId, onClickRemove, showDownshiftOption ->
                navController.navigate(
                    "widget_details/" +
                            Uri.encode(
                                Gson().toJson(
                                    DataPassChartWidget(
                                        name, xAxisName, id, measureList, periodObject, entityObject, groupType, colorList, isValue, chartType, isSwitch, kpiConfig, catagory, state.recordId, "", onClickRemove, showDownshiftOption, false
                                    )
                                )
                            )
                )
            }
        }

        // A typed request handled by the ReportDetailRequestMeta destination below, with the
        // Records destination as the caller.
        val onReportDetail: (widgetName: String, widgetId: String, recordId: String) -> Unit =
            remember(navController) {
                { widgetName, widgetId, recordId ->
                    navController.navigate(
                        ReportDetailRequestMeta(
                            widgetId,
                            widgetName,
                            ZohoIotDestinations.Records
                        )
                    )
                }
            }
        val onHeatMap: (
            widgetId: String,
            recordId: String,
            filterData: String,
            period: String,
            name: String,
        ) -> Unit = remember(navController){
            { widgetId, recordId, filterData, period, name ->
                val heatMapObj = JSONObject()
                // These five keys form the heat-map payload, which is placed, URI-encoded, in the
                // route after "widgetHeatMap_details/".
                heatMapObj.put("widgetId",widgetId)
                heatMapObj.put("recordId",recordId)
                heatMapObj.put("filterData",filterData)
                heatMapObj.put("period", period)
                heatMapObj.put("name", name)

                // The heat map's details are on the main graph's route (LoginActivity), also when the record is open in the bottom-bar host.
                (IotNavControllerHolder.navController ?: navController).navigate(
                    "widgetHeatMap_details/${Uri.encode(heatMapObj.toString())}"
                )
            }
        }

        // A typed request handled by the OverallRecordParamRequest destination below, with
        // RecordsStartDestination.DashBoard as the caller and the widget name passed through.
        val onListDetails : (widgetName : String , apiName : String , id : String) -> Unit = remember(navController){
            { widgetName , apiName , id ->
                android.util.Log.e("onListDetails","---$widgetName,---$apiName,---$id")
                navController.navigate(
                    OverallRecordParamRequest(
                        apiName,
                        id,
                        RecordsStartDestination.DashBoard,
                        widgetName
                    )
                )
            }
        }

        // Each wrapper is remembered on its function, so the screen gets the same instance until
        // the caller passes a new one.
        val onRefreshTree: () -> Unit = remember(refreshTree) { { refreshTree() } }
        val onRefreshWorkspace: () -> Unit = remember(refreshWorkspace) { { refreshWorkspace() } }
        val onRefreshContext: () -> Unit = remember(refreshContext) { { refreshContext() } }
        val onToggle: (Boolean) -> Unit = remember() { {} }
        // Builds the maps route from path segments. For example, widget id "9", name "Temp" and
        // layout "3" give the Maps route followed by "/9/Temp/3".
        val onMapWidget : (zIotMapWidget : ZIotMapWidget , layoutId : String)-> Unit = remember(navController){
            {
                zIotMapWidget, layoutId ->
                navController.navigate(
                    RootScreen.Maps.route + "/${zIotMapWidget.id}/${zIotMapWidget.name}/${layoutId}"
                )
            }
        }

        // Opens the ImageLayoutWidgetMeta destination below, with RecordDetails as the caller and
        // the record id.
        val onImageLayout : (id : String, name: String, style : String, recordId: String) -> Unit = remember(navController){
            {
                id, name, style, recordId ->
                navController.navigate(
                    ImageLayoutWidgetMeta(
                        id,
                        name,
                        style,
                        ZohoIotDestinations.RecordDetails,
                        recordId
                    )
                )
            }
        }

        // A typed request carrying the action id, api name, module name, Records as the caller's
        // name, the view mode, the record id and a fixed "[]".
        val onCustomModuleForm : (actionId: String, apiName: String, moduleName: String, viewMode: String, recordId: String) -> Unit = remember(navController){
            { actionId, apiName, moduleName, viewMode , recordId ->

                navController.navigate(
                    CusTomModuleFormNavigationRequestMeta(
                        actionId,
                        apiName,
                        moduleName,
                        ZohoIotDestinations.Records.toString(),
                        viewMode,recordId,"[]"
                    )
                )
            }
        }
        // The assign-user screen reads the alarm's field and record ids from its payload.
        val onAssignUser: (String, String) -> Unit = remember(navController) {
            { fieldId, recordId ->
                navController.navigate("${RootScreen.AssignUser.route}/" + Uri.encode(JSONObject().put("fieldId", fieldId).put("recordId", recordId).toString()))
            }
        }
        // The callbacks are passed by position. Many share the same type (onPop and the three
        // refresh callbacks are all () -> Unit), so swapping two would still compile; the order
        // must follow RecordsDetailsScreen's parameter list.
        RecordsDetailsScreen(
            onRecordNavigate,
            onPop, onEditRecord, state, onEvent,
            pickerResultState,onCommand,onChartWidget,onReportDetail,onHeatMap,onListDetails, onRefreshTree, onRefreshWorkspace, onRefreshContext, onToggle,onMapWidget,onImageLayout,onCustomModuleForm,
            onAssignUser,
        )
    }
    // The single path segment is the encoded JSON built by onAssignUser. The view model comes from
    // hiltViewModel for this entry, and back uses safePop.
    composable("${RootScreen.AssignUser.route}/{${NavArguments.ASSIGN_USER_NAVIGATOR_PAYLOAD}}") {
        val viewModel: AssignUserViewmodel = hiltViewModel()
        AssignUserComposable(viewModel.uiState.collectAsState().value, viewModel.uiEffect, { viewModel.setEvent(it) }, { navController.safePop() })
    }
    // The image-layout widget's details, opened by onImageLayout above on the same controller.
    composable<ImageLayoutWidgetMeta> {
        // The back callback uses safePop; the last callback is a no-op.
        val viewModel: ImageLayoutWidgetViewModel = hiltViewModel()
        ImageLayoutWidgetDetailUi(viewModel.uiState.collectAsState().value, { viewModel.setEvent(it) }, { navController.safePop() }, {})
    }
    // A module's records list, opened by onListDetails above and by a dashboard's custom buttons: the
    // request is handed to the records view model under the names it reads.
    composable<OverallRecordParamRequest> { entry ->
        val request = entry.toRoute<OverallRecordParamRequest>()
        // The key is apiName joined with menuId, so one module opened from two menus keeps two
        // view models. For example, "devices" and "12" give "devices12".
        val viewModel: RecordsViewModel = buildViewModelForBottomNavigation(entry, request.apiName + request.menuId, "api_name" to request.apiName,
            "start_destination" to request.startDestination.name, "menu_name" to request.name, startDestination = request.startDestination.name)
        // A record tapped in the list opens record details with both trailing route segments left
        // empty.
        RecordsListScreen(viewModel.uiState.collectAsState().value, viewModel.uiEffect, { viewModel.setEvent(it) }, { recordId, apiName -> navController.navigate("record_details/$recordId/$apiName//") }, {})
    }
    // A Sigma extension opened from a dashboard's Sigma widget or custom button (SigmaWidgetUi), with a back arrow.
    composable<SigmaExtensionScreenRoute> { entry ->
        val route = entry.toRoute<SigmaExtensionScreenRoute>()
        // Back goes through safePop.
        SigmaExtensionComposeUi(route.extensionId, route.title, route.isFromMenu, route.mobileCompatible, onBack = { navController.safePop() })
    }
    // A report opened by its id (onReportDetail above, a dashboard's custom button, a report of a reports menu's list):
    // the reports screen, handed the report as a single report ("cvDetails").
    composable<ReportDetailRequestMeta> { entry ->
        val request = entry.toRoute<ReportDetailRequestMeta>()
        // The report id is the view model key. The JSON holds selectedCvId, title and
        // report_category_type set to individual.
        val viewModel: ReportsViewModel = buildViewModelForBottomNavigation(entry, request.reportId, "cvDetails" to JSONObject().put("selectedCvId", request.reportId)
            .put("title", request.reportName).put("report_category_type", ReportTypes.individual.name).toString(), startDestination = request.callerDeeplinkType.name)
        // The trailing lambda is the back action, which uses safePop.
        IotAnalytics(viewModel.uiState.collectAsState().value, { viewModel.setEvent(it) }, viewModel::extractTableStateOrNull) { navController.safePop() }
    }
}


/*-------------------------------------------
 *               EditRecordDetailsDestination
 *-------------------------------------------*/
internal fun NavGraphBuilder.showRecordDetailsEdit(
    navController: NavController,
) {
    // Both arguments are path segments, so the route matches only when both are present.
    composable(
        "${LeafScreen.EditRecordDetails.route}/{${RecordEditDetailsDestination.layoutDetailsArg}}/{${RecordEditDetailsDestination.detailsData}}",
        arguments = listOf(
            navArgument(RecordEditDetailsDestination.layoutDetailsArg) {
                type = NavType.StringType
            },
            navArgument(RecordEditDetailsDestination.detailsData) {
                type = NavType.StringType
            }
        )
    ) { navBackStackEntry ->

        val layoutDetailsArg =
            navBackStackEntry.arguments?.getString(RecordEditDetailsDestination.layoutDetailsArg)
        // A missing detailsArg becomes "" before it reaches the screen, while layoutDetailsArg is
        // passed as nullable.
        val detailsArg =
            navBackStackEntry.arguments?.getString(RecordEditDetailsDestination.detailsData)



        // A plain popBackStack back to the record that opened the editor.
        val onBack: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }
        EditRecordDetailsComposableScreen(
            layoutDetailsArg,
            detailsArg ?: "",
            onBack
        )
    }
}

/**
 * Opens the screen of a menu picked in the drawer. The More entry (seq Int.MAX_VALUE, see
 * MainViewModel.hideBottomBar) opens the menu list of the current tree; a menu that sits in the
 * bottom bar replaces the current top-level screen, single top with its state saved and restored;
 * any other menu is opened the way the More screen opens it.
 */
fun bottomMenuNavigation(
    bottomBarUiState: MainScreenContract.BottomBarUiState,
    menu: BottomMenuItem,
    navController: NavHostController,
    treeId: String,
    context: Context
) {
    // Branches are checked in order, so a More entry (seq Int.MAX_VALUE) goes to the More list
    // even if it is also among mainMenus. In the bottom-bar branch, when the current entry's
    // api_name is absent or equal to menu.apiName, the menu goes through navigateSingleTopTo.
    // Otherwise it pops to the start destination, saving state, and pushes a fresh entry without
    // launchSingleTop or restoreState. For example, api_name "devices" with a menu whose apiName
    // is "assets" takes that plain navigate.
    when {
        menu.seq == Int.MAX_VALUE -> navController.navigateSingleTopTo("${RootScreen.More.route}/$treeId")
        // Two modules share the records destination: single top would keep the first one's view model.
        menu !is GroupedBottomMenu && menu !is IndividualDashboardMenu && menu !is OverViewModelSpecificDashboardMenu && bottomBarUiState.mainMenus.any { it.menuId == menu.menuId } ->
            if (navController.currentBackStackEntry?.arguments?.getString("api_name").let { it == null || it == menu.apiName }) navController.navigateSingleTopTo(menu.route)
            else navController.navigate(menu.route) { popUpTo(navController.graph.findStartDestination().id) { saveState = true } }
        else -> navigateToScreen(menu, navController, {}, context)
    }
}

/**
 * Dispatches on the menu's subtype. navController is nullable, and every navigate call uses ?., so
 * a null controller means no navigation happens.
 */
internal fun navigateToScreen(
    menu: BottomMenuItem,
    navController: NavController?,
    navigateToMain : () -> Unit,
    contextIntent: Context
){
    when (menu) {
        is SigmaMenu -> {
            val siteUrl = menu.extensionId
            val extensionName = menu.name
            // A Sigma menu opens a web session rather than a navigation route. Its URL is the app
            // URL plus "/headless-iot/extension/" plus the extension id.
            val url = AppRoute().APP_URL + "/headless-iot/extension/$siteUrl"
            // Precondition: a current user must exist, since the !! throws NullPointerException
            // otherwise.
            IOTDelegate.iAmOauthSdk.openWebSessionUrl(
                url,
                IOTDelegate.iAmOauthSdk.currentUser!!,
                object : IAMTokenCallback() {
                    override fun onTokenFetchInitiated() {}
                    override fun onTokenFetchComplete(iamToken: IAMToken) {}
                    // Only a failed token fetch is logged; the start and success callbacks do
                    // nothing.
                    override fun onTokenFetchFailed(error: IAMErrorCodes) {
                        com.zoho.iot.utils.Log.e(
                            TAG, "IAM Token Fetch Failed: $error"
                        )
                    }
                },
                null
            )
        }

        is AskZiaMenu -> {
            navController?.navigate(menu.route)
        }

        is GroupedBottomMenu -> {
            // A group opens its first sub-menu recursively. An empty list throws
            // IndexOutOfBoundsException, and a null first item throws NullPointerException.
            navigateToScreen(
                menu.subMenu[0]!!,
                navController,
                navigateToMain,
                contextIntent
            )
        }

        is ModuleBottomMenu -> {
            // The route is followed by the More start destination and the menu's name, which is
            // not URI-encoded.
            navController?.navigate(menu.route+"/${RecordsStartDestination.More}/${menu.name}")
        }

        is SimpleBottomMenu -> {
            when (menu.route) {
                RootScreen.CustomViewListingScreen.route -> {
                    // startDestination is stored as an object, and JSONObject writes it using its
                    // toString text.
                    val param = JSONObject().apply {
                        put("apiName", menu.apiName)
                        put("title", menu.name)
                        put("startDestination", ZohoIotDestinations.Main)
                        put("menu_name", menu.name)
                    }
                    // The JSON text is appended to the route as it is, with no Uri.encode.
                    navController?.navigate(menu.route+"/${ZohoIotDestinations.More}/$param")
                }
                RootScreen.Maps.route -> {
                    // Maps, like every other simple route, is opened by its bare route.
                    navController?.navigate(menu.route)
                }
                else -> {
                    navController?.navigate(menu.route)
                }
            }
        }

        is SmartViewMenu -> {

        }

        is CustomViewSpecificBottomMenu -> {
            // The custom view's id and name travel with the module api name and menu name as raw
            // JSON in the path.
            val param = JSONObject().apply {
                put("selectedCvId", menu.customView.id)
                put("selectedCvName", menu.customView.name)
                put("apiName", menu.apiName)
                put("menu_name", menu.name)
            }
            navController?.navigate(menu.route+"/${RecordsStartDestination.More}/$param")
        }

        is IndividualDashboardMenu -> {
            // The dashboard is opened as an individual dashboard with More as its origin; it is
            // serialized with Gson and then URI-encoded.
            val param = DashboardEntityNavigator(
                id = menu.entity.id,
                title = menu.entity.name,
                dashboardType = DashboardType.individual,
                dashboardFrom = ZohoIotDestinations.More
            )

            val extra = Uri.encode(
                Gson().toJson(param)
            )
            navController?.navigate(menu.route + "/${ZohoIotDestinations.More}/$extra")
        }

        is OverViewModelSpecificDashboardMenu -> {
            // Shows a short toast only; there is no navigation for this menu type.
            Toast.makeText(contextIntent, "Coming Soon", Toast.LENGTH_SHORT).show()
        }

        is ModelSpecificBottomMenu -> {
            // Arguments by position: model id, model name, ModuleType.model as text, api name and
            // menu name.
            val param = ModelSpecificRequestParam(
                menu.model.id,menu.model.name,ModuleType.model.toString(),menu.apiName,menu.name
            )
            val extra = Uri.encode(
                Gson().toJson(param)
            )
            navController?.navigate(menu.route + "/${RecordsStartDestination.More}/$extra")
        }

        is CategoryDashboardMenu -> {
            // Carries the category's id and name along with the api name and title; it is sent
            // unencoded after the More segment.
            val param = JSONObject().apply {
                put("apiName", menu.apiName)
                put("title", menu.name)
                put("categoryId", menu.category.id)
                put("categoryName", menu.category.name)
                put("startDestination", ZohoIotDestinations.More)
            }
            navController?.navigate(menu.route+"/${ZohoIotDestinations.More}/$param")

        }

        is CategoryNonModuleMenu -> TODO()

        is CategoryReportMenu -> TODO()

        is EntityReportMenu -> TODO()
    }
}


internal fun NavGraphBuilder.showEditMoreMenu(
    navController: NavController,
    refreshBottomMenu: () -> Unit
) {
    // treeId is a required string path argument.
    composable(
        route = LeafScreen.EditMoreMenu.route + "/{treeId}",
        arguments = listOf(navArgument("treeId"){ type = NavType.StringType})
    ){
        val viewModel : EditMoreMenuItemsViewModel = hiltViewModel()
        val uiState = viewModel.uiState.collectAsStateWithLifecycle().value
        // Done pops first and then calls refreshBottomMenu, so the bottom bar reloads after the
        // edit screen is gone.
        val onBack: () -> Unit = remember(navController, refreshBottomMenu) {
            {
                navController.popBackStack()
                refreshBottomMenu()
            }
        }
        // Cancel only pops; the bottom menu is not refreshed.
        val onClose: () -> Unit = remember(navController) {
            {
                navController.popBackStack()
            }
        }

        val onEvent: (EditMenuContract.Event) -> Unit = remember(viewModel) {
            { event -> viewModel.setEvent(event) }
        }


        EditMenuMoreComposable(
            onDoneActionCallback = onBack, onEditCancelCallback = onClose,  uiState, editVM =  viewModel ,onAction = onEvent
        )
    }
}

/**
 * Joins route, record_id and apiName into one path. For example, ("record_details", "42",
 * "devices") gives "record_details/42/devices". popUpTo receives that same filled-in route with
 * inclusive = true and saveState = true before the push.
 */
internal fun NavHostController.navigateSingleTopTo(
    route:String, record_id: String,apiName:String
) = this.navigate(route+"/$record_id"+"/$apiName") {
    popUpTo(route+"/$record_id"+"/$apiName") {
        saveState = true
        inclusive = true
    }
    launchSingleTop = true
    restoreState = true
}

/**
 * Single top with restoreState but no popUpTo, so each distinct destination adds to the back
 * stack.
 */
internal fun NavHostController.navigateTo(
    route: String
): Unit = navigate(route.toString()) {
    launchSingleTop = true
    restoreState = true
}

/**
 * Pops everything above the graph's start destination, saving that state, before pushing.
 * Top-level screens therefore replace each other instead of stacking, and returning to one
 * restores its saved state.
 */
internal fun NavHostController.navigateSingleTopTo(
    route:String
): Unit = navigate(route) {
    popUpTo(this@navigateSingleTopTo.graph.findStartDestination().id) {
        saveState = true
    }
    launchSingleTop = true
    restoreState = true
}
