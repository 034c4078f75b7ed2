/*
 * Builds the main screen's navigation graph, registering each destination either inline or through
 * extension helpers that create the screen's view model, collect its state and forward events with
 * setEvent. Several destinations are registered twice: a bare route for the bottom bar and a
 * parameterised route for other entry points, whose placeholders the screens read from the back
 * stack entry's arguments. View models that need a request built from a menu come from
 * buildViewModelForBottomNavigation with a JSON string argument, and the others come from
 * hiltViewModel. The back actions in this file go through navController.safePop.
 */
package com.zoho.iot.deviceList.views.compose_views

import android.widget.FrameLayout
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.authentication.SettingsScreen
import com.zoho.iot.authentication.buildViewModelForBottomNavigation
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.google.gson.Gson
import com.zoho.iot.dashboard_mvi.DashboardEntityNavigator
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
import com.zoho.iot.main.nav_requestors.ReportDetailRequestMeta
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.custommodule.customCompose.showCustomModuleForm
import com.zoho.iot.customviews.CustomViewContract
import com.zoho.iot.customviews.CustomViewListPage
import com.zoho.iot.customviews.CustomViewListViewModel
import com.zoho.iot.deviceList.views.LeafScreen
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import com.zoho.iot.models.bottomBarModels.TreeDetailsState
import com.zoho.iot.moremenuitems.MenuMoreViewModel
import com.zoho.iot.moremenuitems.MoreMenuItemsComposableScreen
import com.zoho.iot.moremenuitems.MoreMenuScreenContract
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapsViewModel
import com.zoho.iot.screens.maps.views.MapsScreenComposable
import com.zoho.iot.smartview.SmartViewComposable
import com.zoho.iot.smartview.SmartViewViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.zoho.iot.global_search.GlobalSearchView
import com.zoho.iot.global_search.GlobalSearchViewModel
import records.RecordsContract
import records.RecordsListScreen
import records.RecordsViewModel

/**
 * The navigation host of the main screen: the screens the bottom bar and the drawer menus open
 * (records lists, dashboards, custom view lists, maps, the More menu), the record and widget
 * details they lead to, and the settings. It starts at the route of the start menu of the tree;
 * a menu without a route starts at the More menu.
 */
@Composable
fun IotBottomBarNavHost(
    navController: NavHostController,
    uiState: MainScreenContract.UiState,
    onAction: (MainScreenContract.Event) -> Unit,
    startDestinationMenu: BottomMenuItem,
    loginActivity: LoginActivity,
    logout: () -> Unit,
    changeAccount: () -> Unit,
    drawerState: DrawerState,
    refreshTree: () -> Unit,
    treeMetaData: TreeDetailsState,
    switchAccount: () -> Unit,
    changeFont: (AppFont) -> Unit,
    changeAppTheme: (AppThemeKeys) -> Unit,
    changeAppWeight: (AppFontWeight) -> Unit,
    padding: PaddingValues,
    isDarkMod: Boolean,
    showPortal: Boolean,
    onPortalExpand: () -> Unit,
    onDrawerInteraction: (Boolean) -> Unit,
    onSettingsInteraction: (Boolean) -> Unit,
    onCloseSettingsButtonVisibility: (Boolean) -> Unit,
    onSettingsClosed: () -> Unit,
) {
    // Tied to the host composition and used only to open the drawer, because DrawerState.open
    // suspends.
    val scope = rememberCoroutineScope()
    // Remembered per drawer state, so every screen receives the same lambda instance until the
    // drawer state changes.
    val openDrawer: () -> Unit = remember(drawerState) { { scope.launch { drawerState.open() } } }
    val treeId = uiState.bottomBarUiState.treeId
    // For example, with tree id 7 and a start menu whose route is empty, the start route is the
    // More route followed by "/7", which matches the More destination's "{treeId}" pattern below.
    val startRoute = startDestinationMenu.route.ifEmpty { "${RootScreen.More.route}/$treeId" }

    // The no-op enter and exit transitions make every destination switch instantly.
    NavHost(
        navController = navController,
        startDestination = startRoute,
        modifier = Modifier.padding(padding),
        enterTransition = noEnterTransition,
        exitTransition = noExitTransition,
    ) {
        // Module menus: "records/<api>" from the bottom bar, with the start destination and menu
        // name when opened from More; custom view menus open "ModelRecords/<api>".
        showRecordsList(LeafScreen.Records.route, navController, openDrawer)
        showRecordsList("${LeafScreen.Records.route}/{start_destination}/{menu_name}", navController, openDrawer)
        // This is the path that showCustomViewList's navigateToNext builds for any picked view
        // that is not a report.
        showRecordsList("${RootScreen.ModelRecords}/{api_name}", navController, openDrawer)
        showRecordsList("${RootScreen.ModelRecords}/{api_name}/{start_destination}/{menu_name}", navController, openDrawer)

        // The same refreshTree lambda is passed for all three refresh arguments of the record
        // details destination.
        showRecordsDetail(navController, isDarkMod, refreshTree, refreshTree, refreshTree)
        showRecordDetailsEdit(navController)
        showCustomModuleForm(navController)
        showWidgetDetails(navController, isDarkMod = isDarkMod)
        showEditMoreMenu(navController, refreshTree)

        // Dashboards: the dashboard leaf, the non-module dashboard menus and the individual
        // dashboard menus (with their entity when opened from More).
        showDashboard(navController)
        // The start menu's non-module dashboard: its api name and title are handed on as the request.
        composable(RootScreen.Dashboard.route, listOf(navArgument("nonModuleRequestParam") { defaultValue = JSONObject().put("apiName", startDestinationMenu.apiName)
            .put("title", startDestinationMenu.name).toString() })) { DashBoardComposableScreen(navController) }
        // The start menu's dashboard, as its menu opens it (navigateToScreen).
        composable("individualdashboard_root", listOf(navArgument("nonModuleRequestParam") { defaultValue = Gson().toJson((startDestinationMenu as? IndividualDashboardMenu)
            ?.let { DashboardEntityNavigator(it.entity.id, it.entity.name, DashboardType.individual, ZohoIotDestinations.Main) }) })) { DashBoardComposableScreen(navController) }
        // Both placeholders are declared as string arguments, so the dashboard screen receives
        // them through its back stack entry.
        composable(
            "individualdashboard_root/{startDestination}/{nonModuleRequestParam}",
            arguments = listOf(
                navArgument("startDestination") { type = NavType.StringType },
                navArgument("nonModuleRequestParam") { type = NavType.StringType },
            )
        ) { DashBoardComposableScreen(navController) }

        // Only the bare route receives the selected menu, so its view model is built from that
        // menu's api name and title; the parameterised route passes no menu and falls back to
        // hiltViewModel.
        showCustomViewList(RootScreen.CustomViewListingScreen.route, navController, openDrawer, uiState.bottomBarUiState.selectedMenu)
        showCustomViewList(
            "${RootScreen.CustomViewListingScreen.route}/{startDestination}/{customViewRequestParam}",
            navController,
            openDrawer
        )

        // The bare route serves the maps menu; the second route carries a widget's id, name and
        // record, and showMaps puts the widget name into the request it builds.
        showMaps(RootScreen.Maps.route, navController, loginActivity, openDrawer, onDrawerInteraction, isDarkMod, refreshTree)
        showMaps(
            "${RootScreen.Maps.route}/{widgetId}/{widgetName}/{recordId}",
            navController, loginActivity, openDrawer, onDrawerInteraction, isDarkMod, refreshTree
        )

        // Smart view menus open their route (the menu's api name) from the bottom bar.
        uiState.bottomBarUiState.mainMenus.filterIsInstance<SmartViewMenu>().forEach { menu ->
            showSmartView(menu, navController, openDrawer)
        }

        // The start route is built on this pattern when the start menu has no route of its own.
        composable(
            "${RootScreen.More.route}/{treeId}",
            arguments = listOf(navArgument("treeId") { type = NavType.StringType })
        ) {
            // Passed to bottomMenuNavigation when a More menu entry is picked.
            val context = LocalContext.current
            // hiltViewModel scopes the view model to this back stack entry, so it survives
            // recomposition and is cleared when the entry is popped.
            val viewModel: MenuMoreViewModel = hiltViewModel()
            val moreUiState = viewModel.uiState.collectAsState().value
            // Remembered per view model, so the screen receives a stable callback across
            // recompositions.
            val onMoreAction: (MoreMenuScreenContract.Event) -> Unit = remember(viewModel) {
                { event -> viewModel.setEvent(event) }
            }
            // The badge count is converted to a string before it reaches the More screen.
            MoreMenuItemsComposableScreen(
                badgeCount = uiState.badgeCount.toString(),
                uiState = moreUiState,
                onAction = onMoreAction,
                onBackCallBack = { navController.safePop() },
                onMenuNavigation = { menu ->
                    bottomMenuNavigation(uiState.bottomBarUiState, menu, navController, treeId, context)
                },
                settingNavigation = { navController.navigate(LeafScreen.Settings.route) },
                // As the drawer's notifications entry does: the notifications screen is on the main graph (LoginActivity).
                notificationNavigation = { count ->
                    (IotNavControllerHolder.navController ?: navController).navigate("${LeafScreen.Notifications.route}/${ZohoIotDestinations.Main}/$count")
                }
            )
        }

        // The entry is passed to the search view as navBackStackEntry.
        composable(RootScreen.GlobalSearchScreen.route) { entry ->
            val viewModel: GlobalSearchViewModel = hiltViewModel()
            val searchState = viewModel.uiState.collectAsState().value
            GlobalSearchView(
                uiState = searchState,
                searchEffect = viewModel.uiEffect,
                onAction = { event -> viewModel.setEvent(event) },
                onEntityClick = { module, record -> navController.navigate("record_details/${record.id}/${module.api_name}//") },
                onBack = { navController.safePop() },
                navBackStackEntry = entry,
            )
        }

        // Settings is also reached from the More menu's settingNavigation.
        composable(LeafScreen.Settings.route) {
            SettingsScreen()
        }
    }
}

/** A records list: the module comes from the route's "api_name"; a record opens its details. */
private fun NavGraphBuilder.showRecordsList(
    route: String,
    navController: NavController,
    openDrawer: () -> Unit,
) {
    // The route declares no typed arguments, so any placeholders in it arrive as strings.
    composable(route) {
        val viewModel: RecordsViewModel = hiltViewModel()
        val state = viewModel.uiState.collectAsState().value
        val onEvent: (RecordsContract.Events) -> Unit = remember(viewModel) {
            { event -> viewModel.setEvent(event) }
        }
        // For record "5" in module "devices" this navigates to "record_details/5/devices//",
        // leaving the last two segments empty.
        val onRecordClick: (String, String) -> Unit = remember(navController) {
            { recordId, apiName -> navController.navigate("record_details/$recordId/$apiName//") }
        }
        // The list receives the effect flow and the drawer opener alongside its state and event
        // callback.
        RecordsListScreen(state, viewModel.uiEffect, onEvent, onRecordClick, openDrawer)
    }
}

/** The custom view (and dashboard category and report) list; a picked view opens its module's records, a picked report the report. */
private fun NavGraphBuilder.showCustomViewList(
    route: String,
    navController: NavController,
    openDrawer: () -> Unit,
    menu: BottomMenuItem? = null,
) {
    // For a main menu, the view model is built with the route followed by the menu's id and a
    // request holding the menu's api name and title, so different menus on the same route get
    // separate requests.
    composable(route) { entry ->
        // A main menu opens the bare route: its api name and title are handed on as the request.
        val viewModel: CustomViewListViewModel = if (menu == null) hiltViewModel() else buildViewModelForBottomNavigation(
            entry,
            route + menu.menuId,
            "nonModuleRequestParam" to JSONObject().put("apiName", menu.apiName).put("title", menu.name).toString(),
            startDestination = RecordsStartDestination.Main.toString()
        )
        val state = viewModel.uiState.collectAsState().value
        val onEvent: (CustomViewContract.Event) -> Unit = remember(viewModel) {
            { event -> viewModel.setEvent(event) }
        }
        // "report" is the only api name that opens a report, using the typed
        // ReportDetailRequestMeta with More as its origin; any other api name goes to the module
        // records route.
        CustomViewListPage(
            uiState = state,
            uiEffect = viewModel.uiEffect,
            onAction = onEvent,
            navigateToNext = { request ->
                if (request.apiName == "report") navController.navigate(ReportDetailRequestMeta(request.cvId, request.cvName, ZohoIotDestinations.More))
                else navController.navigate("${RootScreen.ModelRecords}/${request.apiName}")
            },
            onBack = { navController.safePop() },
            openDrawer = openDrawer,
            origin = entry.arguments?.getString("startDestination") ?: RecordsStartDestination.Main.name,
        )
    }
}

/** A smart view: its view model reads the menu's report id and name from "smartViewDetails". */
private fun NavGraphBuilder.showSmartView(
    menu: SmartViewMenu,
    navController: NavController,
    openDrawer: () -> Unit,
) {
    // One destination is registered per smart view menu present in mainMenus when the graph is
    // built, each on that menu's own route.
    composable(menu.route) { entry ->
        val details = JSONObject().apply {
            // The menu's report id and name are passed as the selected custom view's id and title.
            put("selectedCvId", menu.reportId)
            put("selectedCvTitle", menu.name)
        }
        val viewModel: SmartViewViewModel = buildViewModelForBottomNavigation(
            entry,
            menu.route,
            "smartViewDetails" to details.toString(),
            startDestination = RecordsStartDestination.Main.toString()
        )
        val state = viewModel.uiState.collectAsState().value
        // The callbacks are passed positionally in the order state, effects, event sink, back,
        // drawer.
        SmartViewComposable(state, viewModel.uiEffect, { event -> viewModel.setEvent(event) }, { navController.safePop() }, openDrawer)
    }
}

/**
 * The maps screen, of the maps menu or of a map widget (widget id, name and layout in the route).
 * Its view model reads the menu's request from "nonModuleRequestParam", and the start destination a
 * route names (a dashboard's custom button's) from "startDestination".
 */
internal fun NavGraphBuilder.showMaps(
    route: String,
    navController: NavController,
    loginActivity: LoginActivity,
    openDrawer: () -> Unit,
    mapInteraction: (Boolean) -> Unit,
    isDarkMod: Boolean,
    refreshTree: () -> Unit,
) {
    // The same builder serves both map routes; only the widget route supplies widgetName, so the
    // bare route's request name is empty.
    composable(route) { entry ->
        val context = LocalContext.current
        val request = JSONObject().apply {
            // The request's api name is always the maps route, whichever of the two routes was
            // opened.
            put("apiName", RootScreen.Maps.route)
            put("name", entry.arguments?.getString("widgetName") ?: "")
        }
        // When the route has no "startDestination" argument, the view model is given Main as its
        // start destination.
        val viewModel: MapsViewModel = buildViewModelForBottomNavigation(
            entry,
            route,
            "nonModuleRequestParam" to request.toString(),
            startDestination = entry.arguments?.getString("startDestination") ?: RecordsStartDestination.Main.toString()
        )
        val state = viewModel.uiState.collectAsState().value
        val onEvent: (MapContract.Event) -> Unit = remember(viewModel) {
            { event -> viewModel.setEvent(event) }
        }
        // Remembered so the same Android FrameLayout, created with the composition's context, is
        // reused on every recomposition of the map screen.
        val frameLayout = remember { FrameLayout(context) }
        // navigateToLocationSelector receives an empty lambda, and refreshTree is passed for both
        // refreshTree and refreshWorkspace.
        MapsScreenComposable(
            frameLayout = frameLayout,
            state = state,
            effect = viewModel.uiEffect,
            onAction = onEvent,
            activity = loginActivity,
            openDrawer = openDrawer,
            mapInteraction = mapInteraction,
            onBack = { navController.safePop() },
            navigateToLocationSelector = { _, _ -> },
            isDarkMode = isDarkMod,
            refreshTree = refreshTree,
            refreshWorkspace = refreshTree
        )
    }
}
