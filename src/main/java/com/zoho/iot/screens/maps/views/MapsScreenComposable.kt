package com.zoho.iot.screens.maps.views

import android.content.Intent
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.rememberCameraPositionState
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.DoubleBackToExit
import com.zoho.iot.gobalNotification.global_banner_ui.ObserveAsEvent
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.screens.maps.GeolocationUiState
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapCustomViewMeta
import com.zoho.iot.screens.maps.MarkerAnimateState
import com.zoho.iot.screens.maps.location_selection.LocationSelectionActivity2
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

const val TAG = "MapScreen"

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun MapsScreenComposable(
    frameLayout: FrameLayout,
    state: MapContract.MapScreenUIState,
    effect: Flow<MapContract.Effect>,
    onAction: (MapContract.Event) -> Unit,
    activity: LoginActivity,
    openDrawer: () -> Unit,
    mapInteraction: (Boolean) -> Unit,
    onBack: () -> Unit,
    navigateToLocationSelector: (String, String) -> Unit,
    isDarkMode: Boolean,
    refreshTree: () -> Unit,
    refreshWorkspace: () -> Unit
) {

    var openDialog = remember { mutableStateOf(false) }
    // This is saved across configuration changes, unlike openDialog, so a rotation keeps the
    // filter dialog open.
    var mapsFilterDialog = rememberSaveable { mutableStateOf(false) }
    var textSearch = remember {
        mutableStateOf("")
    }

    var triggerEntitySearch = remember { mutableStateOf(false) }
    // When the screen is opened from the Dashboard, Back goes to the caller. Otherwise this is the
    // start screen, so leaving needs a double press.
    if (state.startDestinations == ZohoIotDestinations.Dashboard) {
        BackHandler {
            onBack()
        }
    } else {
        DoubleBackToExit()
    }

    val coroutineScope = rememberCoroutineScope()


    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner disposes the old effect and starts a new one.
    // The effect scope is passed because the block must end in the DisposableEffectResult that
    // observeLifecycle returns.
    DisposableEffect(key1 = lifecycleOwner) {
        observeLifecycle(lifecycleOwner, onAction, this)
    }

    val connectionStateFlow = state.connectionState



    val colorScheme = MaterialTheme.colorScheme


    // A stored "dark" or "light" preference overrides the system. Any other value, including a
    // missing one, follows the system setting.
    val appTheme = Prefs.getString("app_theme")
    val darkTheme = when {
        appTheme == AppThemeKeys.dark.toString() -> true
        appTheme == AppThemeKeys.light.toString() -> false
        else -> isSystemInDarkTheme()
    }



    // The initial value matches the check used for connectionOldValue, so the first emission is
    // not seen as a change in connection.
    val connection = connectionStateFlow.collectAsStateWithLifecycle(
        initialValue = if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
    )


    val contentColor = if (darkTheme) Color(0xFF080808) else Color.White

    // Keyed on darkTheme because contentColor comes only from it. In dark mode the alpha goes 1.0
    // to 0.9 to 0.0, and in light mode 1.0 to 0.8 to 0.0.
    val gradientColors = remember(darkTheme) {
        mutableStateOf(
            listOf(
                contentColor,
                contentColor.copy(alpha = if (darkTheme) 0.9f else 0.8f),
                contentColor.copy(alpha = 0.0f)
            )
        )
    }

    var markerAnimateState = rememberSaveable {
        mutableStateOf(MarkerAnimateState.IDLE)
    }
    // This is seeded from connectivity at first composition, so a screen opened offline already
    // counts as Unavailable and refreshes once the connection returns.
    val connectionOldValue = remember { mutableStateOf(if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable) }


    // This is chosen once and saved across configuration changes. It shows a back chevron when
    // opened from the Dashboard, and the menu icon otherwise. A later change to startDestinations
    // does not update it.
    val navDestination =
        rememberSaveable {
            mutableIntStateOf(
                if (state.startDestinations == ZohoIotDestinations.Dashboard) {
                    R.drawable.cheveron_left
                } else {
                    R.drawable.iot_menu
                }
            )
        }


    val isMapsSelectorDialogEnabled = remember {

        mutableStateOf(false)
    }
    val selectedLocationId = remember {
        mutableStateOf("")
    }
    val selectedLocationName = remember {
        mutableStateOf("")
    }

    val geolocationEntityName = remember {
        mutableStateOf("")
    }

    // The picker result is handed on together with the selection holders and the dialog flag, so
    // all of them can be updated from one result.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onLocationSelected(
            onAction,
            selectedLocationId,
            selectedLocationName,
            isMapsSelectorDialogEnabled,
            result
        )
    }

    val triggerEvent = RefreshTriggerEventController.events


    // This is re-subscribed when the title changes. The "refreshed" preference decides whether
    // each event shows the banner or hides it.
    ObserveAsEvent(triggerEvent, state.title){
        if(Prefs.getBoolean("refreshed")){
            onAction(MapContract.Event.ShowGlobalBanner(it.message, it.apiName))
        }else{
            onAction(MapContract.Event.HideGlobalBanner)
        }
    }

    val snackbarHostState = remember { SnackbarHostState() }
    val shouldReloadApi = state.shouldReload

    // Keyed on shouldReload, so the snackbar is shown only when it turns true, and null or false
    // shows nothing. An Indefinite snackbar keeps this coroutine suspended; when shouldReload
    // changes, the effect is cancelled and the pending snackbar is removed with it.
    LaunchedEffect(shouldReloadApi) {
        if (state.shouldReload == true) {
            snackbarHostState.showSnackbar(
                message = state.globalNotificationMessage,
                actionLabel = null,
                withDismissAction = false,
                duration = SnackbarDuration.Indefinite
            )
        }
    }




    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp
    val interactionSource = remember { MutableInteractionSource() }
    val geolocationListCurrentIndex = rememberLazyListState()


    // This is saved so a permission error shown before a configuration change is still shown after
    // it.
    val showLocationPermissionError =
        rememberSaveable {
            mutableStateOf(false)
        }



    val isLocationFilterOpened = remember { mutableStateOf(false) }

    val isSearchDialogOpened = remember { mutableStateOf(false) }

    val showBottomSheet = remember { mutableStateOf(false) }

    val exitPromptShown = remember { mutableStateOf(false) }

    val showBottomSheet2 = remember { mutableStateOf(false) }

    val recentSearches = remember { mutableStateOf("") }

    val mapSubEntityOptions = state.mapSubEntities

    // reset selection whenever the underlying list changes
    val selectedMapEntity = remember(mapSubEntityOptions) {
        // prefer the server-marked selected item
        mutableStateOf<MapCustomViewMeta.MapSubEntityMeta?>(
            state.mapSubEntities.firstOrNull { it.selected }
        )
    }


    val cameraPositionState = rememberCameraPositionState {

        // This is only the starting camera. Zoom 2 gives a world-scale view until an effect moves
        // the camera.
        position = CameraPosition.fromLatLngZoom(LatLng(20.0, 78.0), 2f)

    }

    val showAlertFlag = remember { mutableStateOf<Boolean>(false) }
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current

    // The key is a Boolean, so this runs on every flip but launches the picker only on the change
    // to true. While the flag stays true, another recomposition will not open a second picker.
    LaunchedEffect(isMapSelectorShown(isMapsSelectorDialogEnabled)) {

        if (isMapSelectorShown(isMapsSelectorDialogEnabled)) {
            val intent = Intent(ctx, LocationSelectionActivity2::class.java)

            // The picker receives the current geolocation entity name under the "record_name"
            // extra.
            intent.putExtra(
                "record_name",
                readGeoLocationName(geolocationEntityName),
            )

            launcher.launch(intent)
        }
    }



    // This reports when the camera starts and stops moving, so the caller can react while the map
    // is being dragged or animated.
    LaunchedEffect(cameraPositionState.isMoving) {
        if (cameraPositionState.isMoving) {
            mapInteraction(true)
        } else {
            mapInteraction(false)
        }
    }

    // Keyed on Unit, so effects are collected once for as long as this composable stays composed.
    // With collectLatest, a new effect cancels the handler still running for the previous one.
    LaunchedEffect(Unit) {
        val handler = mapEffectHandler(
            cameraPositionState,
            showLocationPermissionError
        )

        effect.collectLatest(handler)
    }


    // refresh once the connection comes back after being unavailable
    LaunchedEffect(connection.value) {
        // A refresh is requested only on an Unavailable to Available change. A first value of
        // Available, or two Available values in a row, does nothing.
        val oldVal = readOldNetworkState(connectionOldValue)
        val newVal = connection.value
        if (oldVal == ConnectionStates.Unavailable && newVal == ConnectionStates.Available) {
            onAction(MapContract.Event.StartRefreshing)
        }
    }


    val uiState = state.selectLocationUiState
    // This resets whenever selectLocationUiState changes. Dismissing it locally hides the dialog
    // only until the next state change.
    val isLoading = remember(uiState) { mutableStateOf(state.selectLocationUiState is GeolocationUiState.Loading) }

    if (isLoadingSelectLocation(isLoading)) {
        // Back and outside taps are turned off, so the dialog stays up for as long as loading
        // lasts.
        Dialog(
            onDismissRequest = { setLoadingSelectLocation(isLoading, false) },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            Box(
                modifier = Modifier
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(
                        all = 8.dp
                    )
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = Color.Black,
                        trackColor = Color.LightGray
                    )
                }
            }
        }
    }


    val coverHeight = 150.dp

    // The top padding keeps the top coverHeight of the screen uncovered by the sheet.
    if (isBottomSheetShown(showBottomSheet2)) {
        val modifier =
            Modifier.padding(top = coverHeight)
        ModalBottomSheet(

            onDismissRequest = {
                setBottomSheetShown(showBottomSheet2,false)
            },
            modifier = modifier
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(
                        RoundedCornerShape(
                            16.dp
                        )
                    )
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                state.mapSubEntities.forEach { custom ->

                    Column() {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(8.dp)
                                .clickable {
                                    // The sheet flag is passed along so the same click can both
                                    // select the sub-entity and close the sheet.
                                    onSubEntityClick(
                                        onAction,
                                        custom,
                                        showBottomSheet2
                                    )
                                }
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 4.dp
                                ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = custom.label,

                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.displayMedium,
                            )
                        }


                    }
                }
            }

        }
    }

    // Retry closes the search view first, so it reopens with fresh state instead of the failed
    // one.
    if (isEntitySearchVisible(triggerEntitySearch)) {
        MapEntitySearchView(
            searchQuery = state.entitySearchQuery,
            onDismiss = {
                setEntitySearchVisible(triggerEntitySearch, false)
            },
            onSearch = {
                onAction(MapContract.Event.SearchMap(it))
            },
            uiState = state.entitySearchUiState,
            onRetry = {
                setEntitySearchVisible(triggerEntitySearch, false)
                onAction(MapContract.Event.RetryEntityAndMarker)
            }
        )
    }

    // A pull starts the same refresh event used when the connection comes back. The indicator
    // follows state.isRefreshing.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = state.isRefreshing,
        onRefresh = {
            onAction(MapContract.Event.StartRefreshing)
        }
    )


    // This repeats the preference check above and shadows the isDarkMode parameter. The snackbar
    // host receives this value, not the one passed in.
    val currentAppTheme = Prefs.getString("app_theme")
    val isDarkMode = when {
        currentAppTheme == AppThemeKeys.dark.toString() -> true
        currentAppTheme == AppThemeKeys.light.toString() -> false
        else -> isSystemInDarkTheme()
    }



    Scaffold(
        topBar = {
            TopAppBar(

                title = {
                    Text(
                        text = state.title,
                        modifier = Modifier.padding(0.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleLarge,
                    )
                },
                modifier = Modifier
                    .height(55.dp),

                navigationIcon = {
                    IconButton(
                        onClick = {
                            onNavigationClick(
                                state = state,
                                onBack = onBack,
                                coroutineScope = scope,
                                openDrawer = openDrawer,
                                showAlertFlag
                            )
                        }

                    ) {
                        // The icon follows navDestination, so it matches how the screen was
                        // entered.
                        Icon(painterResource(mapIconResId(navDestination)), "", tint = MaterialTheme.colorScheme.onSurface)

                    }
                },
                actions = {
                    if (state.customViewTextUiState.isLiveMap()) {
                        // The LIVE badge appears only when the custom view reports a live map.
                        Row(
                            modifier = Modifier
                                .height(50.dp)
                                .width(50.dp)
                                .padding(end = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {

                            Box(
                                modifier = Modifier
                                    .size(10.dp)
                                    .background(
                                        Color.Red, RoundedCornerShape(
                                            20.dp
                                        )
                                    )
                                    .border(1.dp, Color.White, RoundedCornerShape(20.dp))

                            )
                            Spacer(modifier = Modifier.width(2.dp))

                            Text(
                                text = "LIVE",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                    }


                },
                windowInsets = WindowInsets(top = 18.dp, right = 0.dp, bottom = 12.dp),
            )
        },
        snackbarHost = {
            mapsSnackbarHost(
                state,
                snackbarHostState,
                isDarkMode,
                refreshTree,
                refreshWorkspace,
                onAction = onAction
            )
        },
        containerColor = colorScheme.surface

    ) { innerPadding ->
            mapsScreenBody(
                state,
                onAction,

                mapsFilterDialog,
                showLocationPermissionError,
                connection,
                recentSearches,
                pullRefreshState,
                cameraPositionState,
                darkTheme,
                markerAnimateState,
                isLocationFilterOpened,
                isSearchDialogOpened,
                showBottomSheet,
                exitPromptShown,
                screenWidth,
                geolocationListCurrentIndex,
                mapInteraction,
                selectedMapEntity,
                showBottomSheet2,
                isMapsSelectorDialogEnabled,
                selectedLocationId,
                selectedLocationName,
                geolocationEntityName,
                triggerEntitySearch,
                interactionSource,
                openDrawer,
                gradientColors,
                openDialog,
                innerPadding
            )

    }




}
