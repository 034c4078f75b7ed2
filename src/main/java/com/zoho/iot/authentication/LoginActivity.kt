/*
 * Hosts the app's Compose navigation in one activity. onCreate wraps ZohoIotApp in ZohoIOTTheme,
 * using the font, theme and weight flows of LoginActivityViewModel. ZohoIotApp picks the login or
 * main graph from stored preferences and SDK sign-in state, then builds a NavHost from loginGraph,
 * mainGraph and settingGraph. Notification requests pass through the events flow of AppViewModel:
 * onCreate and onNewIntent push them, and a collector in ZohoIotApp navigates to the notification
 * route with the current badgeCount. Several destinations build their view models with
 * buildViewModelForBottomNavigation, which keys each instance and merges extra arguments into its
 * default-args bundle.
 */
package com.zoho.iot.authentication

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.hilt.lifecycle.viewmodel.HiltViewModelFactory
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.zoho.iot.deviceList.IotTree
import com.zoho.iot.custommodule.customCompose.showCustomModuleForm
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.apptics.appupdates.AppticsInAppUpdates
import com.zoho.apptics.common.AppticsSettings
import com.zoho.iot.AppNavEvent
import com.zoho.iot.AppViewModel
import com.zoho.iot.IOTDelegate
import com.zoho.iot.LoginActivityContract
import com.zoho.iot.R
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.common.SetStatusBarColor
import com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails.HeatMapComposeUi
import com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails.HeatMapContract
import com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails.HeatMapViewModel
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyContract
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyDetailComposeUi
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyViewModel
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineContract
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineDetailComposeUi
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineViewModel
import com.zoho.iot.deviceList.IotAppState
import com.zoho.iot.deviceList.rememberIotAppState
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.LeafScreen
import com.zoho.iot.deviceList.views.RecordsListDestination
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.deviceList.views.compose_views.safePop
import com.zoho.iot.deviceList.views.compose_views.showDashboardDetail
import com.zoho.iot.deviceList.views.compose_views.showMaps
import com.zoho.iot.deviceList.views.compose_views.showRecordsDetail
import com.zoho.iot.deviceList.views.compose_views.showWidgetDetails
import com.zoho.iot.deviceList.views.ui.theme.ZohoIOTTheme
import com.zoho.iot.main.ZohoIotMainNavigationDrawerScreen
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.navigation.IotNavGraph
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.notification.notificationui.NotificationComposableUi
import com.zoho.iot.notification.notificationui.NotificationContract
import com.zoho.iot.notification.notificationui.NotificationViewModel
import com.zoho.iot.portalPageUI.PortalContract
import com.zoho.iot.portalPageUI.PortalPageUi
import com.zoho.iot.portalPageUI.PortalViewModel
import com.zoho.iot.settings.AppearanceSettingScreen
import com.zoho.iot.settings.ZSettingsContract
import com.zoho.iot.settings.ZSettingsViewModel
import com.zoho.iot.settings.module_setting.ModuleItemCustomizationViewModel
import com.zoho.iot.settings.module_setting.ModuleListCustomization
import com.zoho.iot.settings.module_setting.ZModuleItemCustomizationContract
import com.zoho.iot.settings.module_setting.module_list.ModuleListContract
import com.zoho.iot.settings.module_setting.module_list.ModuleListingViewModel
import com.zoho.iot.settings.module_setting.module_list.SettingModuleListScreen
import com.zoho.iot.utils.Log
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 * Single activity for the whole app. The map container, the badge count and the notification
 * navigation are all set up here, and composables defined as members use this activity for
 * finishAffinity and as a Context.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class LoginActivity : Hilt_LoginActivity() {

    /**
     * The collector in ZohoIotApp reads this when it builds the notification route. A value of 3
     * gives "<Notifications.route>/<PushNotification>/3", and 3 becomes the notificationInfo
     * argument of that destination. Each intent that is read overwrites it, and it falls back to 0
     * when the extra is missing.
     */
    var badgeCount = 0

    /**
     * This AppViewModel is scoped to the activity and is also passed into ZohoIotApp. Its events
     * flow carries the OpenNotification and MainAndNotification requests.
     */
    private val appNavViewModel by viewModels<AppViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate so the splash screen is in place
        // before the window is set up.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        AppticsSettings.setThemeRes(R.style.AppticsCustomTheme)
        // Checks for an app update and may show a version alert. Results from that flow come back
        // through onActivityResult, which forwards them to Apptics.
        AppticsInAppUpdates.checkAndShowVersionAlert(this)

        // A full-size FrameLayout with id R.id.mapview is built on every onCreate and stored in
        // the companion's public fields. A recreated activity therefore replaces the previous
        // instance.
        frameLayout = FrameLayout(this)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        frameLayout.layoutParams = params
        frameLayout.id = R.id.mapview
        // mapFrameLayout and frameLayout refer to the same view object.
        mapFrameLayout = frameLayout


        // When the launch intent asks for the notification screen, navigation is requested now so
        // the collector in ZohoIotApp can handle it once it starts; a recreated activity (e.g. on
        // rotation) does not ask again. badgeCount defaults to 0 when the extra is absent.
        val openNotification = intent.getBooleanExtra("EXTRA_OPEN_NOTIFICATION", false)
        if (openNotification && savedInstanceState == null) {
            appNavViewModel.openMainAndNavigation()
            badgeCount = intent.getIntExtra("badgeCount", 0)
        }

        // Lets content draw behind the system bars. setDecorFitsSystemWindows(false) inside
        // setContent then runs again on each recomposition of that block.
        enableEdgeToEdge()
        setContent {
            // With key "main", Hilt returns one LoginActivityViewModel per activity store, and
            // recompositions reuse it. MainViewModel uses the same key later, but in a back-stack
            // entry's store, so the two do not clash.
            val viewModel = hiltViewModel<LoginActivityViewModel>(key = "main")
            // The three values are collected as state, so a ChangeFont, ChangeAppTheme or
            // ChangeAppFontWeight event recomposes this tree with the new values.
            val fontName = viewModel.fontName.collectAsState()
            val appFontWeight = viewModel.appFontWeight.collectAsState()
            val theme = viewModel.theme.collectAsState()
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // This value is read straight from the app_theme preference and is read again only
            // when this block recomposes. dark gives true and light gives false. Any other stored
            // value, including auto or an empty string, falls back to the system setting.
            val isDarkModSystem = Prefs.getString("app_theme", "").let {
                when {
                    it == AppThemeKeys.dark.toString() -> true
                    it == AppThemeKeys.light.toString() -> false
                    else -> isSystemInDarkTheme()
                }   
            }
            // Resolves the theme the same way from the flow. For example, auto maps to
            // isSystemInDarkTheme(). The result drives ZohoIOTTheme.
            val isDarkMod = theme.value.let {
                when {
                    it == AppThemeKeys.light.toString() -> false
                    it == AppThemeKeys.dark.toString() -> true
                    else -> isSystemInDarkTheme()
                }
            }
            // ZohoIOTTheme gets isDarkMod, which comes from the flow. ZohoIotApp's isDarkMod
            // parameter instead receives isDarkModSystem, which comes from the preference.
            ZohoIOTTheme(
                isDarkMod,
                {
                    val appState = rememberIotAppState()
                    // remember(viewModel) keeps one lambda per view model instance, so ZohoIotApp
                    // does not receive a new function object on every recomposition.
                    val sendEvent: (LoginActivityContract.Event) -> Unit = remember(viewModel) {
                        { event -> viewModel.setEvent(event) }
                    }
                    ZohoIotApp(appState, sendEvent, appNavViewModel, openNotification, isDarkModSystem)
                },
                fontName.value,
                appFontWeight.value
            )
        }
    }

    /**
     * Runs when an intent reaches the existing activity. badgeCount is always overwritten and
     * drops to 0 if the extra is missing. A notification event is sent only when a
     * startDestination string extra is present, whatever its text.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.e("notificationEvents","-- onNewIntent")
        badgeCount = intent.getIntExtra("badgeCount", 0)
        if(intent.getStringExtra("startDestination") != null) {
            appNavViewModel.openNotification()
        }
    }

    /**
     * Every result is forwarded to Apptics without filtering by request code, so the update flow
     * started in onCreate can finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppticsInAppUpdates.doOnActivityResult(requestCode, resultCode)
    }

    /**
     * Root composable. It creates and publishes the NavHostController, listens for notification
     * events and chooses the start graph. It also builds callbacks that turn font, theme and
     * weight choices into LoginActivityContract events, and wires the three graphs into one
     * NavHost inside a Scaffold.
     */
    @Composable
    private fun ZohoIotApp(
        appState: IotAppState,
        sendEvent: (LoginActivityContract.Event) -> Unit,
        appNavViewModel: AppViewModel,
        openNotification: Boolean,
        isDarkMod: Boolean,
    ) {
        // Starts as Main and switches to PushNotification once a notification event arrives. Its
        // value is passed to mainGraph as mainStartDestination, which that graph uses as its start
        // route.
        val notificationDestination = remember {
            mutableStateOf(ZohoIotDestinations.Main)
        }
        val navController = rememberNavController()
        // IotNavControllerHolder is reassigned on every composition, so it holds whichever
        // controller rememberNavController returned most recently.
        IotNavControllerHolder.navController = navController
        // Keyed on openNotification, so the collector lives as long as this composable and
        // restarts only if that flag changes. Both event kinds lead to the same route, with
        // badgeCount as the last segment. For example, badgeCount 2 gives
        // "<Notifications.route>/<PushNotification>/2", which matches the
        // "/{startDestination}/{notificationInfo}" pattern in mainGraph.
        LaunchedEffect(openNotification) {
            appNavViewModel.events.collect {
                if (it == AppNavEvent.OpenNotification || it == AppNavEvent.MainAndNotification) {
                    notificationDestination.value = ZohoIotDestinations.PushNotification
                    navController.navigate(LeafScreen.Notifications.route + "/" + ZohoIotDestinations.PushNotification + "/" + badgeCount)
                }
            }
        }

        // rememberSaveable keeps the chosen graph across activity recreation. MAIN_GRAPH survives
        // only when no branch below assigns a value. For example, a signed-in admin with
        // bio_metric true keeps the previous value, which is MAIN_GRAPH on first launch.
        val startDestination = rememberSaveable {
            mutableStateOf(IotNavGraph.MAIN_GRAPH)
        }
        // Picks the start graph on every composition from the stored login state.
        if (Prefs.getString("loginuser", "") == "admin") {
            // Admin branch. If the IAM SDK has a signed-in user and bio_metric is off, zuid is
            // stored and the graph depends on appUrl: empty gives LOGIN_GRAPH, anything else gives
            // MAIN_GRAPH. If bio_metric is on, startDestination is left as it was. If no user is
            // signed in, the result is LOGIN_GRAPH.
            if (IAMOAuth2SDK.getInstance(IOTDelegate.instance).isUserSignedIn) {
                MainScreenContract.Event.ChangeLoggedInInfo(true)
                IOTDelegate.dynamicHostURL = ""
                IOTDelegate.dynamicHostURL = ""
                if (!Prefs.getBoolean("bio_metric", false)) {
                    // If there is no current user, currentUser?.zuid is null and toString() on it
                    // yields the text "null", which is what gets stored.
                    Prefs.putString(
                        "zuid",
                        IAMOAuth2SDK.getInstance(IOTDelegate.instance).currentUser?.zuid
                            .toString()
                    )
                    startDestination.value =
                        if (IOTDelegate.instance.appUrl.isEmpty())
                            IotNavGraph.LOGIN_GRAPH
                        else
                            IotNavGraph.MAIN_GRAPH
                }
            } else
                startDestination.value = IotNavGraph.LOGIN_GRAPH
        } else if (Prefs.getString("loginuser", "") == "client") {
            // The client branch needs both the orgUrl and portalid preferences to be non-empty.
            // Otherwise the result is LOGIN_GRAPH.
            if (Prefs.getString("orgUrl", "").isNotEmpty()
                && Prefs.getString("portalid", "").isNotEmpty()
            ) {
                Log.e(
                    "checkData",
                    "----" + Prefs.getString("orgUrl", "") + "----" + Prefs.getString("portalid", "")
                )
                // The client SDK is initialised on every composition that reaches this branch,
                // before currentUser is read from it.
                IOTDelegate.clientSdk.init(
                    Prefs.getString("orgUrl", ""),
                    "exampleapp://",
                    "YOUR_CLIENT_ID",
                    Prefs.getString("portalid", ""),
                    IOTDelegate.instance.getString(R.string.client_scope),
                    "SampleApp"
                )
                // Any of three failures leads to LOGIN_GRAPH: no current user, an empty portalId,
                // or a portal user who is not signed in. A signed-in user follows the same
                // bio_metric and appUrl rule as an admin, but portalId is stored under zuid.
                IOTDelegate.clientSdk.currentUser?.let {
                    if (it.portalId.isNotEmpty()) {
                        if (IOTDelegate.clientSdk.isPortalUserSignedIn(it.portalId)) {
                            MainScreenContract.Event.ChangeLoggedInInfo(true)
                            IOTDelegate.dynamicHostURL = ""
                            IOTDelegate.dynamicHostURL = ""
                            if (!Prefs.getBoolean("bio_metric", false)) {
                                Prefs.putString("zuid", IOTDelegate.clientSdk.currentUser?.portalId)
                                startDestination.value =
                                    if (IOTDelegate.instance.appUrl.isEmpty())
                                        IotNavGraph.LOGIN_GRAPH
                                    else
                                        IotNavGraph.MAIN_GRAPH
                            }
                        } else {
                            startDestination.value = IotNavGraph.LOGIN_GRAPH
                        }
                    } else {
                        startDestination.value = IotNavGraph.LOGIN_GRAPH
                    }
                } ?: run {
                    startDestination.value = IotNavGraph.LOGIN_GRAPH
                }
            } else {
                startDestination.value = IotNavGraph.LOGIN_GRAPH
            }
        } else {
            startDestination.value = IotNavGraph.LOGIN_GRAPH
        }
        // Starts at Login and changes to Main only through the callback passed to mainGraph. Its
        // value is handed to loginGraph as that function's last argument.
        val mainStartDestination = remember {
            mutableStateOf(ZohoIotDestinations.Login)
        }
        // Clears every view model in the activity's ViewModelStore. That store also backs the nav
        // controller (see setViewModelStore below), so the view models of back-stack entries held
        // through it are cleared as well.
        val clearViewModels: () -> Unit = {
            viewModelStore.clear()
        }
        // These three lambdas let screens change font, theme and font weight through sendEvent
        // without holding LoginActivityViewModel. The view model then updates both its flow and
        // the matching preference.
        val changeAppFont: (appFont: AppFont) -> Unit = {
            sendEvent(LoginActivityContract.Event.ChangeFont(it))
        }
        val changeAppTheme: (key: AppThemeKeys) -> Unit = {
            sendEvent(LoginActivityContract.Event.ChangeAppTheme(it))
        }
        val changeAppFontWeight: (weight: AppFontWeight) -> Unit = {
            sendEvent(LoginActivityContract.Event.ChangeAppFontWeight(it))
        }
        // The Scaffold's content padding, passed as it, goes only to mainGraph, which forwards it
        // to the Main drawer screen.
        Scaffold(containerColor = MaterialTheme.colorScheme.surfaceVariant) {
            // Here the owner is the activity. checkNotNull throws IllegalStateException if no
            // owner is provided.
            val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)
            // NavController accepts a repeated setViewModelStore only while the back stack is
            // empty or the store is the same. A different store after entries exist makes it
            // throw, so this must stay the activity's store.
            navController.setViewModelStore(viewModelStoreOwner.viewModelStore)
            // The start route is startDestination.value.name, either LOGIN_GRAPH.name or
            // MAIN_GRAPH.name, matching the route of loginGraph or mainGraph. settingGraph's
            // "overview_settings" graph is reached only by navigating to it.
            NavHost(
                navController = navController,
                startDestination = startDestination.value.name
            ) {
                loginGraph(
                    navController,
                    startDestination.value,
                    isDarkMod,
                    mainStartDestination.value
                )
                mainGraph(
                    navController, startDestination.value, it,
                    changeAppFont, changeAppTheme, changeAppFontWeight, clearViewModels, {
                        mainStartDestination.value = ZohoIotDestinations.Main
                    }, isDarkMod, notificationDestination.value
                )
                settingGraph(navController)
            }
        }
    }

    /**
     * Nested graph with route LOGIN_GRAPH.name and Login as its start. Besides the login screen,
     * it registers record, widget, custom module, heat map, Sankey, timeline and portal
     * destinations. All four transitions slide over 500 ms: forward moves toward Start and pop
     * moves toward End.
     */
    fun NavGraphBuilder.loginGraph(
        navController: NavHostController,
        startDestination: IotNavGraph,
        isDarkMod: Boolean,
        notificationDestination: ZohoIotDestinations
    ) {
        navigation(
            startDestination = ZohoIotDestinations.Login.toString(),
            route = IotNavGraph.LOGIN_GRAPH.name,
            enterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(500))
            },
            exitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(500))
            },
            popEnterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(500))
            },
            popExitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(500))
            },
        ) {
            composable(ZohoIotDestinations.Login.toString()) {
                // hiltViewModel here uses the Login back-stack entry's store, so the
                // LoginViewModel lives until that entry is popped.
                val viewModel = hiltViewModel<LoginViewModel>()
                val uiState = viewModel.uiState.collectAsState()
                val uiEffectFlow = viewModel.uiEffect
                SetStatusBarColor(MaterialTheme.colorScheme.inverseSurface, !isDarkMod)
                val sendEvent: (LoginContract.Event) -> Unit =
                    { event ->
                        viewModel.setEvent(event)
                    }
                // Opens Main and pops Login inclusively, so pressing back from Main does not
                // return to the login screen.
                val navigateTo: () -> Unit =
                    {
                        navController.navigate(ZohoIotDestinations.Main.toString()) {
                            popUpTo(ZohoIotDestinations.Login.toString()) {
                                inclusive = true
                            }
                        }
                    }
                // Navigates to Login with popUpTo(0) inclusive, then finishAffinity finishes this
                // activity together with the activities below it in the task that share its
                // affinity.
                val clearViewModels: () -> Unit = {
                    navController.navigate(ZohoIotDestinations.Login.toString()) {
                        popUpTo(0) {
                            inclusive = true
                        }
                    }
                    finishAffinity()
                }
                LoginComposable(
                    state = uiState.value,
                    uiEffect = uiEffectFlow,
                    navigateToMainScreen = navigateTo,
                    onAction = sendEvent,
                    activity = this@LoginActivity,
                    onBack = clearViewModels,
                )
            }
            showRecordsDetail(navController, isDarkMod, {

            },
                {

                },
                {

                })
            showWidgetDetails(navController, isDarkMod = isDarkMod)
            showCustomModuleForm(navController)
            // Route "widgetHeatMap_details/{widgetHeatMapModel}", with its arguments taken from
            // RecordsListDestination. The navigate callback swaps the order of its parameters in
            // the path. For example, apiName "Devices" with recordId "42" gives
            // "record_details/42/Devices//", where the last segment is empty.
            composable(
                "widgetHeatMap_details" + "/{widgetHeatMapModel}",
                RecordsListDestination.getWidgetHeatMapDetailArgument()
            ) {
                val viewModel = hiltViewModel<HeatMapViewModel>()
                val uiState = viewModel.uiState.collectAsState()
                SetStatusBarColor(MaterialTheme.colorScheme.inverseSurface, !isDarkMod)
                val sendEvent: (HeatMapContract.Event) -> Unit = { event -> viewModel.setEvent(event) }
                HeatMapComposeUi(
                    uiState = uiState.value,
                    sendEvent = sendEvent,
                    navigateBack = {
                        navController.popBackStack()
                    },
                    navigate = { apiName, recordId ->
                        navController.navigate("record_details/$recordId/$apiName//")
                    }
                )
            }
            // Route "widgetSankey_details/{widgetSankeyModel}". The view model is scoped to this
            // entry, and back pops one entry.
            composable(
                "widgetSankey_details" + "/{widgetSankeyModel}",
                RecordsListDestination.getWidgetSankeyDetailArgument()
            ) {
                val viewModel = hiltViewModel<SankeyViewModel>()
                val uiState = viewModel.uiState.collectAsState()
                SetStatusBarColor(MaterialTheme.colorScheme.inverseSurface, !isDarkMod)
                val sendEvent: (SankeyContract.Event) -> Unit =
                    { event -> viewModel.setEvent(event) }
                SankeyDetailComposeUi(
                    uiState = uiState.value,
                    onAction = sendEvent,
                    onBackNavigationClick = {
                        navController.popBackStack()
                    }
                )
            }

            // Route "widgetTimeLine_details/{widgetTimeLineModel}". It is built the same way as
            // the Sankey destination.
            composable(
                "widgetTimeLine_details" + "/{widgetTimeLineModel}",
                RecordsListDestination.getWidgetTimeLineDetailArgument()
            ) {
                val viewModel = hiltViewModel<TimeLineViewModel>()
                val uiState = viewModel.uiState.collectAsState()
                SetStatusBarColor(MaterialTheme.colorScheme.inverseSurface, !isDarkMod)
                val sendEvent: (TimeLineContract.Event) -> Unit =
                    { event -> viewModel.setEvent(event) }
                TimeLineDetailComposeUi(
                    uiState = uiState.value,
                    onAction = sendEvent,
                    onBackNavigationClick = {
                        navController.popBackStack()
                    }
                )
            }

            showWidgetDetails(navController, ZohoIotDestinations.PushNotification, isDarkMod)
            // Portal picker. navigateToMain pops any existing Main inclusively before pushing a
            // new Main, so a Main already on the stack is replaced rather than duplicated.
            composable(ZohoIotDestinations.Portals.toString()) {
                val viewModel = hiltViewModel<PortalViewModel>()
                val uiState = viewModel.uiState.collectAsStateWithLifecycle()
                val sendEvent: (PortalContract.Events) -> Unit =
                    { events ->
                        viewModel.setEvent(events)
                    }
                val navigateBack: () -> Unit = {
                    navController.navigateUp()
                }
                val navigateToMain: () -> Unit = {
                    navController.navigate(ZohoIotDestinations.Main.toString()) {
                        popUpTo(ZohoIotDestinations.Main.toString()) { inclusive = true }
                    }
                }
                val clearViewModels: () -> Unit = {
                }
                PortalPageUi(
                    uiState.value,
                    sendEvent,
                    navigateBack,
                    navigateToMain,
                    clearViewModels
                )
            }
        }
    }

    /**
     * Nested graph with route MAIN_GRAPH.name. Its start route is mainStartDestination.name, which
     * ZohoIotApp fills from notificationDestination: Main at first, then PushNotification after a
     * notification event. It holds notifications, records, widgets, maps, dashboard detail and the
     * Main drawer screen, with the same 500 ms slide transitions as loginGraph.
     */
    fun NavGraphBuilder.mainGraph(
        navController: NavHostController,
        startDestination: IotNavGraph,
        padding: PaddingValues,
        changeAppFont: (appFont: AppFont) -> Unit,
        changeAppTheme: (key: AppThemeKeys) -> Unit,
        changeAppFontWeight: (weight: AppFontWeight) -> Unit,
        clearViewModels: () -> Unit,
        updateNotificationDestination: () -> Unit,
        isDarkMod: Boolean,
        mainStartDestination: ZohoIotDestinations
    ) {
        Log.e("mainComposable","-- main composable called $mainStartDestination")
        navigation(
            startDestination = mainStartDestination.name,
            route = IotNavGraph.MAIN_GRAPH.name,
            enterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(500))
            },
            exitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(500))
            },
            popEnterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(500))
            },
            popExitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(500))
            },
        ) {
            // Route "<Notifications.route>/{startDestination}/{notificationInfo}". Callers put a
            // badge count in notificationInfo: 0 from the drawer, or badgeCount from the event
            // collector.
            composable(
                LeafScreen.Notifications.route + "/{startDestination}/{notificationInfo}",
                RecordsListDestination.getNotificationsArgument()
            ) {
                Log.e("notificationComposeUi","-- notification compose ui ")
                // notificationInfo.toString() turns a missing argument into the text "null" before
                // it reaches the view model.
                val notificationInfo = it.arguments?.getString("notificationInfo")
                // The instance is keyed by Notifications.route plus NotificationViewModel's
                // qualified name in this entry's store. It receives notificationInfo and
                // startDestination = More in its default arguments. Because putAll replaces
                // matching keys, More overrides the startDestination that came from the route.
                val viewModel =
                    buildViewModelForBottomNavigation<NotificationViewModel>(
                        it,
                        LeafScreen.Notifications.route,
                        "notificationInfo" to notificationInfo.toString(),
                        startDestination = RecordsStartDestination.More.toString()
                    )
                val uiState = viewModel.uiState.collectAsStateWithLifecycle()
                SetStatusBarColor(MaterialTheme.colorScheme.surface, !isDarkMod)
                val sendEvent: (NotificationContract.Event) -> Unit =
                    { events ->
                        viewModel.setEvent(events)
                    }
                // Hands the updated count to the previous entry's SavedStateHandle under
                // "badgeCount" before popping, so the screen below can read it. If there is no
                // previous entry, the value is dropped and the pop still runs.
                val navigateBack: (badgeCount: Int) -> Unit = {
                    navController.previousBackStackEntry?.savedStateHandle?.set("badgeCount", it)
                    navController.popBackStack()
                }
                // Puts PushNotification in the last segment. For example, recordId 42 with
                // moduleName Devices gives "record_details/42/Devices//<PushNotification>", which
                // has an empty segment before it.
                val navigate: (recordId: String, moduleName: String) -> Unit =
                    { recordId, moduleName ->
                        navController.navigate("record_details/$recordId/$moduleName//${ZohoIotDestinations.PushNotification}")
                    }
                NotificationComposableUi(
                    uiState = uiState.value,
                    onAction = sendEvent,
                    onBack = navigateBack,
                    navigateToDetailScreen = navigate,
                    navBackStackEntry = it
                )
            }
            showRecordsDetail(navController, isDarkMod, {
            }, {
            }, {
            })
            showWidgetDetails(navController, isDarkMod = isDarkMod)
            showCustomModuleForm(navController)
            // A dashboard's custom buttons open a map and a dashboard on this graph's controller (CustomButtonComposeUi).
            showMaps(RootScreen.Maps.route + "/{startDestination}", navController, this@LoginActivity, { navController.safePop() }, {}, isDarkMod, {})
            showDashboardDetail(navController)
            // Same heat map route and behaviour as in loginGraph, registered again so it is also
            // reachable inside the main graph.
            composable(
                "widgetHeatMap_details" + "/{widgetHeatMapModel}",
                RecordsListDestination.getWidgetHeatMapDetailArgument()
            ) {
                val viewModel = hiltViewModel<HeatMapViewModel>()
                val uiState = viewModel.uiState.collectAsState()
                SetStatusBarColor(MaterialTheme.colorScheme.inverseSurface, !isDarkMod)
                val sendEvent: (HeatMapContract.Event) -> Unit = { event -> viewModel.setEvent(event) }
                HeatMapComposeUi(
                    uiState = uiState.value,
                    sendEvent = sendEvent,
                    navigateBack = {
                        navController.popBackStack()
                    },
                    navigate = { apiName, recordId ->
                        navController.navigate("record_details/$recordId/$apiName//")
                    }
                )
            }
            // Same Sankey route as in loginGraph, registered again for the main graph.
            composable(
                "widgetSankey_details" + "/{widgetSankeyModel}",
                RecordsListDestination.getWidgetSankeyDetailArgument()
            ) {
                val viewModel = hiltViewModel<SankeyViewModel>()
                val uiState = viewModel.uiState.collectAsState()
                SetStatusBarColor(MaterialTheme.colorScheme.inverseSurface, !isDarkMod)
                val sendEvent: (SankeyContract.Event) -> Unit =
                    { event -> viewModel.setEvent(event) }
                SankeyDetailComposeUi(
                    uiState = uiState.value,
                    onAction = sendEvent,
                    onBackNavigationClick = {
                        navController.popBackStack()
                    }
                )
            }

            // Same timeline route as in loginGraph, registered again for the main graph.
            composable(
                "widgetTimeLine_details" + "/{widgetTimeLineModel}",
                RecordsListDestination.getWidgetTimeLineDetailArgument()
            ) {
                val viewModel = hiltViewModel<TimeLineViewModel>()
                val uiState = viewModel.uiState.collectAsState()
                SetStatusBarColor(MaterialTheme.colorScheme.inverseSurface, !isDarkMod)
                val sendEvent: (TimeLineContract.Event) -> Unit =
                    { event -> viewModel.setEvent(event) }
                TimeLineDetailComposeUi(
                    uiState = uiState.value,
                    onAction = sendEvent,
                    onBackNavigationClick = {
                        navController.popBackStack()
                    }
                )
            }

            showWidgetDetails(navController, ZohoIotDestinations.PushNotification, isDarkMod)
            // Main drawer screen. MainViewModel is keyed "main" in this entry's store. A separate
            // rootNavController is created for the drawer's own navigation and shares this entry's
            // ViewModelStore.
            composable(ZohoIotDestinations.Main.toString()) {
                val viewModel = hiltViewModel<MainViewModel>(key = "main")
                val uiState = viewModel.uiState.collectAsState()
                val uiEffectFlow = viewModel.uiEffect
                val rootNavController = rememberNavController()
                rootNavController.setViewModelStore(checkNotNull(LocalViewModelStoreOwner.current).viewModelStore)
                SetStatusBarColor(MaterialTheme.colorScheme.inverseSurface, !isDarkMod)
                val sendEvent: (MainScreenContract.Event) -> Unit =
                    { event ->
                        viewModel.setEvent(event)
                    }
                // Returns to Login and pops Main inclusively, so pressing back from Login does not
                // reopen Main.
                val navigateTo: () -> Unit =
                    {
                        navController.navigate(ZohoIotDestinations.Login.toString()) {
                            popUpTo(ZohoIotDestinations.Main.toString()) {
                                inclusive = true
                            }
                        }
                    }
                // Pops Main inclusively and pushes a fresh Main, which recreates the destination
                // on top of whatever lies below it.
                val navigateToMain: () -> Unit = {
                    navController.navigate(ZohoIotDestinations.Main.toString()) {
                        popUpTo(ZohoIotDestinations.Main.toString()) {
                            inclusive = true
                        }
                    }
                }
                // navigateToTopLevel pops one entry. navigateToHome pops back to Main but keeps
                // it, because inclusive is false.
                val navigateToTopLevel: () -> Unit = { navController.popBackStack() }
                val navigateToHome: () -> Unit = {
                    navController.popBackStack(
                        ZohoIotDestinations.Main.toString(),
                        false
                    )
                }
                val context = this@LoginActivity
                val portalNavigation: () -> Unit = {
                    navController.navigate(route = ZohoIotDestinations.Portals.toString())
                }
                val navigateToSettings: () -> Unit = {
                    navController.navigate(route = LeafScreen.Settings.route)
                }
                // The drawer opens notifications with a badge count of 0, giving
                // "<Notifications.route>/<Main>/0".
                val navigateToNotification: () -> Unit = {
                    navController.navigate("${LeafScreen.Notifications.route}/${ZohoIotDestinations.Main}/0")
                }
                // These wrappers forward to the callbacks from ZohoIotApp, which send the matching
                // LoginActivityContract event.
                val onChangeAppFont: (appFont: AppFont) -> Unit = {
                    changeAppFont(it)
                }
                val onChangeAppTheme: (key: AppThemeKeys) -> Unit = {
                    changeAppTheme(it)
                }
                val onChangeAppFontWeight: (appWeight: AppFontWeight) -> Unit = {
                    changeAppFontWeight(it)
                }
                // Finishes this activity and those below it in the task that share its affinity.
                val finishAffinity: () -> Unit = {
                    this@LoginActivity.finishAffinity()
                }
                val sendImmediate: (MainScreenContract.Event) -> Unit =
                    { event ->
                        viewModel.setEventImmediate(event)
                    }

                ZohoIotMainNavigationDrawerScreen(
                    uiState.value,
                    sendEvent,
                    context,
                    uiEffectFlow,
                    navigateTo,
                    navigateToMain,
                    navigateToTopLevel,
                    navigateToHome,
                    portalNavigation,
                    navigateToSettings,
                    navigateToNotification,
                    rootNavController,
                    padding,
                    onChangeAppFont,
                    onChangeAppTheme,
                    onChangeAppFontWeight,
                    finishAffinity,
                    sendImmediate,
                )
            }
        }
    }

    /**
     * Nested graph "overview_settings" that starts at LeafScreen.Settings.route. No transitions
     * are given, so NavHost's defaults apply. AppearanceSettings and CustomizeSettings are
     * type-safe destinations, and their routes come from those serializable objects.
     */
    fun NavGraphBuilder.settingGraph(
        navController: NavHostController
    ) {
        navigation(
            startDestination = LeafScreen.Settings.route,
            route = "overview_settings"
        ) {
            composable(LeafScreen.Settings.route) {
                SettingsScreen()
            }
            // ZSettingsViewModel is keyed "1" plus its qualified name. userInfo is read from the
            // entry's arguments and becomes the text "null" when absent.
            composable<AppearanceSettings> { navBackStackEntry ->
                val viewModel = buildViewModelForBottomNavigation<ZSettingsViewModel>(
                    navBackStackEntry,
                    "1",
                    "userInfo" to navBackStackEntry.arguments?.getString("userInfo").toString(),
                    startDestination = RecordsStartDestination.Main.toString()
                )
                val uiState = viewModel.uiState.collectAsStateWithLifecycle()
                val sendEvent: (ZSettingsContract.Events) -> Unit =
                    { events ->
                        viewModel.setEvent(events)
                    }
                val navigateBack: () -> Unit = {
                    navController.navigateUp()
                }
                val changeAppFont: (appFont: AppFont) -> Unit = {
                }
                val changeAppTheme: (key: AppThemeKeys) -> Unit = {
                }
                val changeAppFontWeight: (weight: AppFontWeight) -> Unit = {
                }

                AppearanceSettingScreen(
                    uiState.value,
                    onAction = sendEvent,
                    backPress = navigateBack,
                    changeFont = changeAppFont,
                    changeAppTheme = changeAppTheme,
                    changeFontSize = changeAppFontWeight,
                )
            }
            // Route "<ModuleCustomizeScreen>/{customizing_module_args}". The argument is the
            // URI-encoded JSON built by the navigate lambda of the CustomizeSettings destination.
            composable(
                "${RootScreen.ModuleCustomizeScreen}/{customizing_module_args}",
                RecordsListDestination.getCustomizingScreenArgs()
            ) { navBackStackEntry ->

                val viewModel = buildViewModelForBottomNavigation<ModuleItemCustomizationViewModel>(
                    navBackStackEntry,
                    "1",
                    "customizing_module_args" to navBackStackEntry.arguments?.getString("customizing_module_args").toString(),
                    startDestination = RecordsStartDestination.Main.toString()
                )
                val uiState = viewModel.uiState.collectAsStateWithLifecycle()
                val sendEvent: (ZModuleItemCustomizationContract.Event) -> Unit =
                    { event ->
                        viewModel.setEvent(event)
                    }
                val popBackStack: () -> Unit = { navController.navigateUp() }
                ModuleListCustomization(uiState.value, sendEvent, popBackStack)
            }
            // Module list. The view model is keyed "1" plus ModuleListingViewModel's qualified
            // name. Even with the same "1" prefix, each view model class gets its own key.
            composable<CustomizeSettings> { navBackStackEntry ->
                val viewModel = buildViewModelForBottomNavigation<ModuleListingViewModel>(
                    navBackStackEntry,
                    "1",
                    startDestination = RecordsStartDestination.Main.toString()
                )
                val uiState = viewModel.uiState.collectAsState()
                val sendEvent: (ModuleListContract.Event) -> Unit = { event ->
                    viewModel.setEvent(event)
                }
                // navigateUp returns whether a destination was popped, which is why this lambda is
                // typed to return Boolean.
                val popBackStack: () -> Boolean = { navController.navigateUp() }
                // Packs the module into JSON and URI-encodes it, so braces, quotes and colons fit
                // in one path segment. For example, "Devices", "Devices", "7" becomes
                // {"apiName":"Devices","label":"Devices","id":"7"}, then its escaped form.
                val navigate: (apiName: String, label: String, moduleId: String) -> Unit =
                    { apiName, label, moduleId ->
                        val json = JSONObject()
                        json.put("apiName", apiName)
                        json.put("label", label)
                        json.put("id", moduleId)
                        navController.navigate("${RootScreen.ModuleCustomizeScreen}/${Uri.encode(json.toString())}")
                    }
                SettingModuleListScreen(uiState.value, sendEvent, popBackStack, navigate)
            }
        }
    }

    /**
     * Companion holding the map container created in onCreate. The fields are lateinit, so reading
     * them before any onCreate throws UninitializedPropertyAccessException.
     */
    companion object {
        const val TAG = "LoginActivity"
        lateinit var frameLayout: FrameLayout
        lateinit var mapFrameLayout: FrameLayout
    }

    @Composable
    fun HomeScreen() {
        // Fills the available space and centres the text.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text("Home Screen")
        }
    }

    /**
     * Runs before super.attachBaseContext so the override is in place before resources are
     * created. For example, a system font scale of 1.3 still gives 0.9 inside this activity.
     */
    override fun attachBaseContext(newBase: Context?) {
        // Fixed font scale regardless of the system setting.
        val override = Configuration(newBase?.resources?.configuration)
        override.fontScale = 0.9f
        applyOverrideConfiguration(override)
        super.attachBaseContext(newBase)
    }
}

// Creates a Hilt view model in the current store, keyed by key plus the view model class name,
// with argsPair and startDestination merged into the entry's default arguments.
@Composable
inline fun <reified VM : ViewModel> buildViewModelForBottomNavigation(
    navBackStackEntry: NavBackStackEntry,
    key: String,
    vararg argsPair: Pair<String, Any?>,
    startDestination: String
): VM {
    // Key "1" with ZSettingsViewModel gives "1com.zoho.iot.settings.ZSettingsViewModel", so
    // different view model classes sharing one key string do not share an instance.
    val viewModelKey = key + VM::class.qualifiedName
    // Copies the entry's creation extras, which carry its saved-state owner and its arguments
    // under DEFAULT_ARGS_KEY.
    val extras = MutableCreationExtras(navBackStackEntry.defaultViewModelCreationExtras)
    val bundle = bundleOf(*argsPair)
    bundle.putString("startDestination", startDestination)
    // If the entry already has arguments, bundle's keys are put into that Bundle and replace any
    // with the same name. Otherwise bundle becomes the default arguments.
    extras[DEFAULT_ARGS_KEY] = extras[DEFAULT_ARGS_KEY]?.apply { putAll(bundle) } ?: bundle
    // The store comes from LocalViewModelStoreOwner rather than from navBackStackEntry. Inside a
    // destination these are the same entry, so the extras and the store match.
    val viewModelStore = checkNotNull(LocalViewModelStoreOwner.current).viewModelStore
    val context = LocalContext.current
    // The cast to HasDefaultViewModelProviderFactory throws ClassCastException if the current
    // owner does not implement it. The Hilt factory wraps that default factory.
    val factory = HiltViewModelFactory(
        context,
        (checkNotNull(LocalViewModelStoreOwner.current) as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
    )
    // Returns the existing instance stored under viewModelKey. Otherwise it creates one with the
    // factory and extras, so the merged arguments are used only on first creation.
    return ViewModelProvider(viewModelStore, factory, extras).get(viewModelKey, VM::class.java)
}
