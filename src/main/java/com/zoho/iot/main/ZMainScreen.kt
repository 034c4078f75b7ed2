/*
 * Renders the app's main screen from a MainScreenContract.UiState. It cross-fades on the tree
 * metadata state between an error view, a start-up loader and the navigation host. Once that state
 * is Success, the bottom-bar flag decides whether the nav host is shown on its own or inside a
 * modal navigation drawer. The drawer's menu, sub-menu, settings and search callbacks report to
 * the view model through onAction, navigate, and then close the drawer. The route resolved from
 * the back stack decides whether drawer swipe gestures are allowed, and each settled open or close
 * of the drawer is sent back as an UpdateDrawerStatus event.
 */
package com.zoho.iot.main

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.PaddingValues
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.InitialLoaderComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.views.LeafScreen
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.deviceList.views.compose_views.bottomMenuNavigation
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.TreeDetailsState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stateless entry point: uiState alone picks the branch that is drawn, onAction carries events
 * back to the caller, and most other parameters pass straight through to IotBottomBarNavHost or
 * DrawerContent.
 */
@Composable
fun LoadMainUi(
    uiState: MainScreenContract.UiState,
    onAction: (MainScreenContract.Event) -> Unit,
    navController: NavHostController,
    changeFont: (AppFont) -> Unit,
    changeAccount: () -> Unit,
    changeAppTheme: (AppThemeKeys) -> Unit,
    changeAppWeight: (AppFontWeight) -> Unit,
    isDarkMod: Boolean,
    scope: CoroutineScope,
    navigateToMain: () -> Unit,
    loginActivity: LoginActivity,
    onBackHandler: () -> Unit,
    context: Context,
    snackbarHostState: SnackbarHostState,
    padding: PaddingValues,
    logout: () -> Unit,
    confirmValue: MutableState<Boolean>,
    onPortalExpand: () -> Unit,
    onNotificationCallback: () -> Unit,
    showPortal: Boolean,
    onGlobalSearch: () -> Unit,
    onImmediateAction: (MainScreenContract.Event) -> Unit = onAction,
) {
    // Collecting the back stack as state recomposes this function on every navigation, which is
    // what lets the route-keyed values below update.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    // Rebuilt only when the route changes, and each rebuild creates a new MutableState, so the
    // gesture effect below restarts with the fresh value. The previous entry's "apiName" argument
    // can override the real route. For example, if the screen before was opened with apiName
    // "location" or "locations", the destination is taken as LeafScreen.Child's route even when
    // the controller reports a different one.
    val currentDestination =
        remember(currentRoute) {
            // Read as text; a missing previous entry, bundle or argument yields null here.
            val incomingDestinationRoute =
                navController.previousBackStackEntry?.arguments?.get("apiName")?.toString()
            val prevDestinationRoute = incomingDestinationRoute
            val initialDestination =
                if (prevDestinationRoute.equals("null") || incomingDestinationRoute == null) {
                    navController.currentDestination?.route.toString()
                } else {
                    // Coming from a location list, the current destination is treated as the child screen
                    when (prevDestinationRoute) {
                        "location", "locations" -> {
                            LeafScreen.Child.route.toString()
                        }

                        else -> {
                            navController.currentDestination?.route.toString()
                        }
                    }
                }
            mutableStateOf<String?>(initialDestination)
        }
    // Starts enabled; the effect below recomputes it each time the resolved destination changes.
    val isGestureEnabled = remember { mutableStateOf(true) }

    // The drawer swipe gesture is disabled on detail, map, report, child and full screen dashboard routes
    LaunchedEffect(currentDestination.value) {
        Log.e("currentDestination", "-- current destination ${currentDestination.value}")
        // Routes are compared as their templates, so the two detail routes must match the full
        // pattern string exactly. The Sigma, image layout and dashboard screens match on a
        // substring of the route name. Any destination not listed, such as a plain menu screen,
        // leaves swiping enabled.
        isGestureEnabled.value =
            currentDestination.value != LeafScreen.Settings.route &&
                    currentDestination.value != "widget_details/{widgetModel}" &&
                    currentDestination.value != "record_details/{record_id}/{api_name}/{title}/{start_destination}" &&
                    currentDestination.value != RootScreen.Maps.route &&
                    currentDestination.value != RootScreen.Reports.route &&
                    currentDestination.value != LeafScreen.Child.route &&
                    currentDestination.value?.contains("SigmaExtensionScreenRoute") != true &&
                    currentDestination.value?.contains("SigmaWidgetFullScreenRoute") != true &&
                    currentDestination.value?.contains("ImageLayoutWidgetMeta") != true &&
                    currentDestination.value?.contains("dashboard_root") != true
    }

    // Set by the nav host through a callback; while true it overrides every other rule and turns
    // drawer gestures off.
    val drawerInteraction =
        remember { mutableStateOf(false) }

    // Flags set by the settings-screen callbacks handed to the nav host; the settings-closed
    // callback resets this one to false.
    val settingsInteraction =
        remember { mutableStateOf(false) }
    val closeSettingsButtonVisibility =
        remember { mutableStateOf(false) }

    val loaderScale = remember { mutableFloatStateOf(0f) }

    // Saved with CameraPositionState.Saver so the camera survives configuration changes and state
    // restoration; it starts at latitude 0, longitude 0 with zoom 10.
    val mapsCameraState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(LatLng(0.0, 0.0), 10f)
        }
    }
    // The stored "app_theme" preference picks the lockup animation: "dark" loads the dark raw
    // resource, and any other stored value, or none, loads the default one.
    val themeRaw = Prefs.getString("app_theme", "")
    val localContext = LocalContext.current
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(
            when (themeRaw) {
                "dark" -> R.raw.iot_lockup_animation_dark
                else -> R.raw.iot_lockup_animation
            }
        )
    )

    val showPNSAlert = uiState.pnsBadgeCountState
    // Keyed on the current PNS badge flag, so each new flag value creates fresh state seeded with
    // it; the drawer receives its value.
    val onPNSOpen = remember(showPNSAlert) { mutableStateOf(uiState.pnsBadgeCountState) }

    val getBadgeCount = uiState.badgeCount
    // Re-keyed on the badge count and starts from the current count.
    val onShowBadge = remember(getBadgeCount) {
        mutableIntStateOf(getBadgeCount)
    }

    // Created closed. The same state object is shared by the drawer, both nav host calls and the
    // status effect below, so an open or close started from any of them is seen by all.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    // Matched by substring, so any route whose name contains one of these markers counts as
    // full-screen dashboard mode.
    val isDashboardFullScreenMode =
        currentDestination.value?.contains("SigmaExtensionScreenRoute") == true ||
                currentDestination.value?.contains("dashboard_root") == true ||
                currentDestination.value?.contains("SigmaWidgetFullScreenRoute") == true

    // Worked cases: with drawerInteraction true, gestures are off on every route. On a
    // dashboard_root route with the drawer closed, drawerState.isOpen is false, so the drawer
    // cannot be swiped open; once it has been opened some other way, it can be swiped shut. On the
    // Maps route isGestureEnabled is false, so gestures are off, and on an unlisted route they are
    // on.
    val drawerGesturesEnabled =
        if (drawerInteraction.value)
            false
        else {
            if (isDashboardFullScreenMode)
                drawerState.isOpen
            else
                isGestureEnabled.value
        }

    // currentValue changes only when the drawer settles, so one event is sent per finished open or
    // close rather than one per drag frame. It also runs once on first composition and reports the
    // initial closed state.
    LaunchedEffect(key1 = drawerState.currentValue) {
        val drawerValue = drawerState.currentValue

        when (drawerValue) {
            DrawerValue.Closed -> onAction(MainScreenContract.Event.UpdateDrawerStatus(false))
            DrawerValue.Open -> onAction(MainScreenContract.Event.UpdateDrawerStatus(true))
        }
    }

    val uiTreeMetadata = uiState.treeMetaData

    // Whenever treeMetaData changes to an unequal value, the old content fades out and the new one
    // fades in, both over 400 ms and at the same time.
    AnimatedContent(
        targetState = uiTreeMetadata,
        transitionSpec = {
            fadeIn(animationSpec = tween(400)) togetherWith fadeOut(
                animationSpec = tween(400)
            )
        }, label = ""
    ) { targetState ->
        when (targetState) {
            is TreeDetailsState.Error -> {
                // Fills the screen with the error code and message; retry only sends the Retry
                // event, and reloading is left to whoever handles it.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    ErrorTextComposable(
                        errorCode = targetState.errorCode,
                        errorMessage = targetState.error,
                        modifier = Modifier
                            .fillMaxSize(),
                        onRetryClicked = { onAction(MainScreenContract.Event.Retry) },
                    )
                }
            }

            TreeDetailsState.Idle -> {
                // even if it's idle, it's dummy loader
                InitialLoaderComposable(bgImage = R.drawable.iot_whitebg)
            }

            // Draws the same loader and background as Idle, so a move between these two states
            // shows no visible change.
            TreeDetailsState.Loading -> {
                InitialLoaderComposable(bgImage = R.drawable.iot_whitebg)
            }

            TreeDetailsState.Success -> {
                // When the bottom bar is hidden, no ModalNavigationDrawer is composed at all,
                // although drawerState is still handed to the nav host.
                if (uiState.bottomBarUiState.hideBottomBar) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // While the bottom-bar data is still loading, a plain loader takes the
                        // place of the nav host.
                        if (!uiState.bottomBarUiState.isLoading) {
                            IotBottomBarNavHost(
                                navController,
                                uiState,
                                onAction,
                                uiState.bottomBarUiState.startDestinationMenu,
                                loginActivity,
                                logout,
                                changeAccount,
                                drawerState,
                                { onAction(MainScreenContract.Event.FetchTreeData) },
                                uiState.treeMetaData,
                                { changeAccount() },
                                { appFont -> changeFont(appFont) },
                                { appThemeKey -> changeAppTheme(appThemeKey) },
                                { weight -> changeAppWeight(weight) },
                                padding,
                                isDarkMod,
                                showPortal,
                                onPortalExpand,
                                {
                                    // Lets hosted screens switch drawer gestures off through
                                    // drawerInteraction, as worked through above.
                                    drawerInteraction.value = it
                                },
                                {
                                    settingsInteraction.value = it
                                },
                                {
                                    closeSettingsButtonVisibility.value = it
                                },
                                {
                                    // Closing settings resets only settingsInteraction; the
                                    // close-button flag keeps its last value.
                                    settingsInteraction.value = false
                                },
                            )
                        } else {
                            LoaderComposable()
                        }
                    }
                } else {
                    Log.e("drawerInteraction", "-- ${isGestureEnabled.value}")
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        ModalNavigationDrawer(
                            drawerContent = {
                                ModalDrawerSheet(modifier = Modifier, drawerShape = RectangleShape) {
                                    // Each menu tap runs in a fixed order: the selection is
                                    // recorded in the view model, then the app navigates using the
                                    // tree id and context, then the drawer is closed.
                                    DrawerContent(
                                        uiState.bottomBarUiState.menus,
                                        { index, menu ->
                                            onAction(MainScreenContract.Event.UpdateSelectedMenu(menu, index))
                                            bottomMenuNavigation(
                                                uiState.bottomBarUiState,
                                                menu,
                                                navController,
                                                uiState.bottomBarUiState.treeId,
                                                localContext
                                            )
                                            // Closing is a suspending animation, so it is launched
                                            // rather than awaited; navigation has already been
                                            // requested while the drawer slides shut.
                                            scope.launch { drawerState.close() }
                                        },
                                        { subMenu, _, menu ->
                                            onAction(
                                                MainScreenContract.Event.UpdateSelectedSubMenu(
                                                    subMenu.menuId,
                                                    menu
                                                )
                                            )
                                            // The app navigates to the sub-menu itself, while the
                                            // selection event carries both the sub-menu's id and
                                            // its parent menu; the middle callback argument is
                                            // ignored.
                                            bottomMenuNavigation(
                                                uiState.bottomBarUiState,
                                                subMenu,
                                                navController,
                                                uiState.bottomBarUiState.treeId,
                                                localContext
                                            )
                                            scope.launch { drawerState.close() }
                                        },
                                        { menuId ->
                                            onAction.invoke(
                                                MainScreenContract.Event.ExpandGroupMenu(
                                                    menuId
                                                )
                                            )
                                        },
                                        onAction,
                                        localContext,
                                        uiState.userInfoMetaState,
                                        uiState.selectedAppUiState,
                                        { onPortalExpand() },
                                        uiState.bottomBarUiState.isSearchOn,
                                        uiState.bottomBarUiState.isSearchOn,
                                        uiState.bottomBarUiState.searchMenu,
                                        {
                                            // The close is launched first but not awaited, so the
                                            // settings route is pushed while the drawer is still
                                            // animating closed.
                                            scope.launch { drawerState.close() }
                                            navController.navigate(LeafScreen.Settings.route)
                                        },
                                        { onNotificationCallback() },
                                        onPNSOpen.value,
                                        uiState.defaultAppUiState,
                                        uiState.workSpace,
                                        uiState.isReloadingTree,
                                        onShowBadge.intValue,
                                        uiState.currentUser,
                                        isDarkMod,
                                        {
                                            // Same order as settings: the drawer starts closing,
                                            // then the caller's global search callback runs
                                            // straight away.
                                            scope.launch { drawerState.close() }
                                            onGlobalSearch()
                                        },
                                        uiState.enabledFeatures,
                                    )
                                }
                            },
                            modifier = Modifier.fillMaxHeight(),
                            drawerState = drawerState,
                            gesturesEnabled = drawerGesturesEnabled,
                        ) {
                            // Same content as the no-drawer branch, but here it sits inside the
                            // drawer, so drawerGesturesEnabled applies to swipes over it.
                            Box(modifier = Modifier.fillMaxSize()) {
                                // Same loading rule as the no-drawer branch: a loader replaces the
                                // nav host until the bottom-bar data is ready.
                                if (!uiState.bottomBarUiState.isLoading) {
                                    IotBottomBarNavHost(
                                        navController,
                                        uiState,
                                        onAction,
                                        uiState.bottomBarUiState.startDestinationMenu,
                                        loginActivity,
                                        logout,
                                        changeAccount,
                                        drawerState,
                                        { onAction(MainScreenContract.Event.FetchTreeData) },
                                        uiState.treeMetaData,
                                        { changeAccount() },
                                        { appFont ->
                                            onAction(MainScreenContract.Event.ChangeAppFont(appFont))
                                            // In this layout a font choice is first sent to the
                                            // view model as ChangeAppFont and then applied through
                                            // changeFont; the no-drawer branch only calls
                                            // changeFont.
                                            changeFont(appFont)
                                        },
                                        { appThemeKey -> changeAppTheme(appThemeKey) },
                                        { appWeight -> changeAppWeight(appWeight) },
                                        padding,
                                        isDarkMod,
                                        showPortal,
                                        { onPortalExpand() },
                                        {
                                            // Same flag as in the no-drawer branch, and in this
                                            // layout it feeds gesturesEnabled on the drawer
                                            // directly.
                                            drawerInteraction.value = it
                                        },
                                        {
                                            settingsInteraction.value = it
                                            Log.e(
                                                "drawerInteraction",
                                                "-- settingScreenInteraction $it -- ${settingsInteraction.value} "
                                            )
                                        },
                                        {
                                            closeSettingsButtonVisibility.value = it
                                        },
                                        {
                                            // Resets only the settings flag; the logged values
                                            // show the state of all three flags at the moment
                                            // settings closes.
                                            settingsInteraction.value = false
                                            Log.e(
                                                "drawerInteraction",
                                                "-- settingScreenClosed ${drawerInteraction.value} -- ${settingsInteraction.value} -- ${closeSettingsButtonVisibility.value}"
                                            )
                                        },
                                    )
                                } else {
                                    LoaderComposable()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
