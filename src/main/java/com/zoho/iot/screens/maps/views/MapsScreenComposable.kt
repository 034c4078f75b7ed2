/*
 * Renders a map screen in Jetpack Compose: top bar, global banner snackbar, pull to refresh,
 * filter and date sheets, a Google map with markers, clusters and geofences, and a row of entity
 * cards with business card values. MapContract.MapScreenUIState comes in, every user action leaves
 * as a MapContract.Event through onAction, and one-off effects arrive on a Flow collected in a
 * LaunchedEffect. MapsScreenComposable creates screen-local MutableState flags and passes them
 * positionally through MapsScreenPaddingContent and MapsScreenAnimatedContent, so one state object
 * carries different parameter names at each level. Choosing a geolocation is a round trip: a card
 * stores record fields and sets a flag, an effect launches the selector activity, and its result
 * becomes SetGeoLocation.
 */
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
import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zoho.iot.deviceList.views.compose_views.CustomSnackBar
import com.zoho.iot.gobalNotification.global_banner_ui.GlobalBannerNotificationApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.google.gson.JsonParser
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoPermission
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.datepicker.ShowCustomPeriodBottomSheet
import com.zoho.iot.datepicker.SingleDateTimeBottomSheet
import com.zoho.iot.deviceList.views.compose_views.components.ShowErrorDialog
import com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown.DropDownListSliderSheetView
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.MapMarkerListUIState
import com.zoho.iot.settings.LoaderUponScreenComposable
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.OperattorKey
import records.filter.FilterBottomSheetComposable
import records.iotDateTimePicker.ZTimePicker
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyRow
import com.google.maps.android.compose.GoogleMap
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.iot.screens.maps.EntityClickType
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.asImageBitmap
import com.zoho.iot.screens.maps.MapEntityWrapper
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.IMarkerMeta
import com.zoho.iot.screens.maps.MyMarkerItem
import com.zoho.iot.screens.maps.PolygonUiState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.snapshotFlow
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.ComposeMapColorScheme
import com.google.maps.android.compose.MapUiSettings
import com.zoho.iot.screens.maps.Geofence
import com.zoho.iot.screens.maps.HistoryMarkerMeta
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.math.cos
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.set
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.compose.clustering.Clustering
import com.google.maps.android.compose.clustering.rememberClusterManager
import com.google.maps.android.compose.clustering.rememberClusterRenderer
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.graphics.Brush
import com.zoho.iot.customviews.CustomViewTextUiState
import androidx.compose.foundation.lazy.items
import com.zoho.iot.models.GroupPeriodDropDownMenu
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.zoho.iot.screens.maps.Geolocation
import com.zoho.iot.screens.maps.LocationHistoryUiState
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.common.ui.roundedImageShimmer
import com.zoho.iot.utils.animations.ComponentCircle
import com.zoho.iot.utils.animations.ComponentRectangleLineLong
import com.zoho.iot.utils.animations.ComponentRectangleLineShort
import com.zoho.iot.utils.animations.ComponentSquare
import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import androidx.compose.material3.TextButton
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.core.graphics.toColorInt
import com.zoho.iot.common.AppFont
import com.zoho.iot.screens.maps.BusinessCardData
import com.zoho.iot.deviceList.views.ui.theme.darkGray
import com.zoho.iot.screens.maps.MapBusinessCardCountMetaData
import androidx.compose.foundation.layout.ColumnScope
import kotlin.math.atan2
import kotlin.math.sin

/**
 * Public top-level constant, so any file in this package can use it as a log tag; the cluster
 * listeners further down log with the same text written out literally.
 */
const val TAG = "MapScreen"

/**
 * Root of the screen: it creates the screen-local state and wires back handling, the lifecycle
 * observer, one-off effects, the location selector round trip and the connection watcher, then
 * draws a Scaffold whose body is MapsScreenPaddingContent. Only the state object and the callbacks
 * come from outside. The remembered flags live as long as this composable stays in composition,
 * and the rememberSaveable ones also survive configuration changes.
 */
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

    // Reaches MapsScreenPaddingContent as filterIconVisibility; the filter sheet's hide callback,
    // through onFilterReset, sets it back to false.
    var openDialog = remember { mutableStateOf(false) }
    // Saved across configuration changes; MapsScreenPaddingContent reads it as isPrimaryFilter and
    // sends its value as isForStartDate with every date or time value update, so it decides which
    // end of a filter the picked value fills.
    var mapsFilterDialog = rememberSaveable { mutableStateOf(false) }
    var textSearch = remember {
        mutableStateOf("")
    }

    // Gates MapEntitySearchView below; both its close and its get-all callbacks set it to false,
    // and the same object is also handed down as the last state flag of MapsScreenAnimatedContent.
    var triggerEntitySearch = remember { mutableStateOf(false) }
    // When the screen was opened from the dashboard, back simply calls onBack; otherwise back goes
    // through DoubleBackToExit. Only one of the two handlers is in composition at a time, chosen
    // by startDestinations on each recomposition.
    if (state.startDestinations == ZohoIotDestinations.Dashboard) {
        BackHandler {
            onBack()
        }
    } else {
        DoubleBackToExit()
    }

    val coroutineScope = rememberCoroutineScope()


    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner removes the old observer through the
    // DisposableEffectResult returned by lifecycleEffect and registers a fresh one.
    DisposableEffect(key1 = lifecycleOwner) {
        lifecycleEffect(lifecycleOwner, onAction, this)
    }

    val connectionStateFlow = state.connectionState



    // Read once per recomposition so the Scaffold container below uses the theme's surface color.
    val colorScheme = MaterialTheme.colorScheme


    // An explicit dark or light choice in the app_theme preference wins; any other stored value,
    // including the empty default, follows the system setting. The preference is read on each
    // recomposition rather than observed, so a change shows only once this composable recomposes.
    val appTheme = Prefs.getString("app_theme", "")
    val darkTheme = when {
        appTheme == AppThemeKeys.dark.toString() -> true
        appTheme == AppThemeKeys.light.toString() -> false
        else -> isSystemInDarkTheme()
    }



    // The initial value comes from a synchronous connectivity check so the first frame does not
    // show a wrong offline state before the flow emits; collection pauses while the lifecycle is
    // below the started state.
    val connection = connectionStateFlow.collectAsStateWithLifecycle(
        initialValue = if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
    )


    // Fixed surface colors for the two themes; the gradient below fades out from this color.
    val contentColor = if (darkTheme) Color(0xFF080808) else Color.White

    // Rebuilt whenever darkTheme flips. The three stops go from opaque through a slightly
    // translucent copy to fully transparent, and CustomViewSearchViewComposable paints them as a
    // vertical gradient behind the chip row so the chips stay readable over the map tiles.
    val gradientColors = remember(darkTheme) {
        mutableStateOf(
            listOf(
                contentColor,
                contentColor.copy(alpha = if (darkTheme) 0.9f else 0.8f),
                contentColor.copy(alpha = 0.0f)
            )
        )
    }

    // Starts at IDLE; the map and the entity cards read its value and write it through setter
    // lambdas handed down by MapsScreenAnimatedContent.
    var markerAnimateState = rememberSaveable {
        mutableStateOf(MarkerAnimateState.IDLE)
    }
    // Seeded with the same synchronous connectivity check as the collected state; the connection
    // effect below reads it through readOldNetworkState as the previous value.
    val connectionOldValue = remember { mutableStateOf(if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable) }


    // Drawable of the navigation icon, fixed when first created: the chevron when the screen
    // started from the dashboard, the menu icon otherwise. It has no key, so a later change of
    // startDestinations does not swap the icon.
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


    // Flag of the location selector round trip: onChooseGeoLocation sets it through the card
    // chain, the effect further down launches the selector when it reads as shown, and
    // locationResult clears it on every activity result.
    val isMapsSelectorDialogEnabled = remember {

        mutableStateOf(false)
    }
    // Together with selectedLocationName, holds the record id and module api name stored by
    // onChooseGeoLocation; locationResult sends both back inside SetGeoLocation.
    val selectedLocationId = remember {
        mutableStateOf("")
    }
    val selectedLocationName = remember {
        mutableStateOf("")
    }

    // Entity name that the selector effect passes to the activity as its record_name extra.
    val geolocationEntityName = remember {
        mutableStateOf("")
    }

    // locationResult returns a lambda that is built and invoked on each result, so the
    // MutableState objects current at that moment are used; the launcher registration itself
    // survives recomposition and configuration changes.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        locationResult(
            onAction,
            selectedLocationId,
            selectedLocationName,
            isMapsSelectorDialogEnabled
        )(result)
    }

    // Shared stream of global refresh trigger events observed just below.
    val triggerEvent = RefreshTriggerEventController.events


    // Re-subscribes whenever the title changes. For each event the refreshed preference decides
    // the outcome: true shows the banner with the event's message and api name, false hides any
    // banner.
    ObserveAsEvent(triggerEvent, state.title){
        if(Prefs.getBoolean("refreshed", false)){
            onAction(MapContract.Event.ShowGlobalBanner(it.message, it.apiName))
        }else{
            onAction(MapContract.Event.HideGlobalBanner)
        }
    }

    // Remembered so the same host keeps the banner across recompositions; showGlobalBanner draws
    // it through CustomSnackBar.
    val snackbarHostState = remember { SnackbarHostState() }
    val shouldReloadApi = state.shouldReload

    // Restarts whenever shouldReload changes. When it is true the global message is shown with no
    // action and Indefinite duration, so showSnackbar stays suspended until the snackbar is
    // dismissed or this effect is restarted or leaves the composition.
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
    // Screen width in dp; it travels down as the width of entity cards, shimmer placeholders and
    // the no-records card.
    val screenWidth = configuration.screenWidthDp
    val interactionSource = remember { MutableInteractionSource() }
    // Scroll state of the entity card row, shared so MapEntityComposable can scroll it to the
    // animated entity.
    val geolocationListCurrentIndex = rememberLazyListState()


    // Saved error flag; it is handed both to mapEffectHandler and to MapsScreenPaddingContent,
    // which shows the location-unknown dialog while it is true.
    val showLocationPermissionError =
        rememberSaveable {
            mutableStateOf(false)
        }



    // Its value becomes the showHistoryRoute input of both the map and the entity cards;
    // onMapEntityClicked sets it when the history icon is tapped and the feature is available.
    val isLocationFilterOpened = remember { mutableStateOf(false) }

    // Toggled by the Geofence chip and read by MyGoogleMap as focusGeofence; after the camera is
    // centred on the fences the map toggles it back through updateFocusGeofence.
    val isSearchDialogOpened = remember { mutableStateOf(false) }

    // Read by MyGoogleMap as moveForward and cleared through its updateForward callback.
    val showBottomSheet = remember { mutableStateOf(false) }

    // Read by MyGoogleMap as moveBackward and cleared through its updateBackward callback.
    val exitPromptShown = remember { mutableStateOf(false) }

    // Opens the sub entity bottom sheet; the sub entity chip sets it, and picking an item or
    // dismissing the sheet clears it.
    val showSubEntitySheet = remember { mutableStateOf(false) }

    // Passed down as selectedDateText and read by the date pickers through selectedDateText() as
    // their starting text.
    val recentSearches = remember { mutableStateOf("") }

    // Sub entity options from state; selectedMapEntity below is keyed on this list, so a new list
    // instance drops the local selection.
    val mapSubEntityOptions = state.mapSubEntities

    // reset selection whenever the underlying list changes
    val selectedMapEntity = remember(mapSubEntityOptions) {
        // prefer the server-marked selected item
        mutableStateOf<MapCustomViewMeta.MapSubEntityMeta?>(
            state.mapSubEntities.firstOrNull { it.selected }
        )
    }


    // Starts at a fixed wide view at zoom 2; the marker and geofence effects in MyGoogleMap move
    // it once the map has loaded, and mapEffectHandler receives the same state object.
    val cameraPositionState = rememberCameraPositionState {

        position = CameraPosition.fromLatLngZoom(LatLng(20.0, 78.0), 2f)

    }

    // Debounce flag for the navigation icon; startDestinationClick sets it and bannerSync clears
    // it two seconds later.
    val showAlertFlag = remember { mutableStateOf<Boolean>(false) }
    // Scope tied to this composable; the debounce reset is launched in it so the reset outlives
    // the click handler but ends with the screen.
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current

    // Re-runs whenever isMapSelectorShown(isMapsSelectorDialogEnabled) changes; when it reports
    // true, LocationSelectionActivity2 is started through the launcher. Because the key is a
    // boolean, a second launch needs the flag to be cleared and then set again, which
    // locationResult and onChooseGeoLocation do between them.
    LaunchedEffect(isMapSelectorShown(isMapsSelectorDialogEnabled)) {

        if (isMapSelectorShown(isMapsSelectorDialogEnabled)) {
            // Explicit intent for the selector activity; its result comes back through the
            // launcher registered above, not through this effect.
            val intent = Intent(ctx, LocationSelectionActivity2::class.java)

            intent.putExtra(
                "record_name",
                readGeoLocationName(geolocationEntityName),
            )

            launcher.launch(intent)
        }
    }



    // Restarts on each change of isMoving and reports it to the host, so a single drag gives true
    // when the camera starts moving and false when it settles.
    LaunchedEffect(cameraPositionState.isMoving) {
        if (cameraPositionState.isMoving) {
            mapInteraction(true)
        } else {
            mapInteraction(false)
        }
    }

    // Keyed on Unit, so the effect flow is collected once for the lifetime of this composable and
    // never restarted by recomposition.
    LaunchedEffect(Unit) {
        val handler = mapEffectHandler(
            cameraPositionState,
            showLocationPermissionError
        )

        // collectLatest cancels a handler call still suspended for an older effect as soon as a
        // newer effect arrives, so only the latest effect is guaranteed to finish.
        effect.collectLatest(handler)
    }


    // refresh once the connection comes back after being unavailable
    LaunchedEffect(connection.value) {
        // Compares the value read from connectionOldValue with the newly collected one. Example:
        // Unavailable then Available dispatches StartRefreshing; Available then Unavailable, or
        // the same value twice, dispatches nothing.
        val oldVal = readOldNetworkState(connectionOldValue)
        val newVal = connection.value
        if (oldVal == ConnectionStates.Unavailable && newVal == ConnectionStates.Available) {
            onAction(MapContract.Event.StartRefreshing)
        }
    }


    val uiState = state.selectLocationUiState
    // Recreated whenever selectLocationUiState changes, so entering Loading opens the dialog even
    // after an earlier dismissal, and any other state closes it.
    val isLoading = remember(uiState) { mutableStateOf(state.selectLocationUiState is GeolocationUiState.Loading) }

    // isLoadingSelectLocation reads the flag, and the dialog's dismiss request clears it through
    // setLoadingSelectLocation.
    if (isLoadingSelectLocation(isLoading)) {
        // Blocking progress dialog: back presses and outside taps are disabled, so it stays until
        // selectLocationUiState leaves Loading.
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


    // Top padding of the sub entity sheet, so the sheet never covers the top 150 dp of the screen.
    val coverHeight = 150.dp

    // Sub entity picker, opened from the sub entity chip in the search row.
    if (isBottomSheetShown(showSubEntitySheet)) {
        val modifier =
            Modifier.padding(top = coverHeight)
        // Both ways out of the sheet clear the same flag: a dismiss here, and an item click
        // through openSubEntitySheet.
        ModalBottomSheet(

            onDismissRequest = {
                setBottomSheetShown(showSubEntitySheet,false)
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


                // One clickable row per sub entity, in the order state lists them; an empty list
                // gives an empty sheet.
                state.mapSubEntities.forEach { custom ->

                    Column() {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(8.dp)
                                .clickable {
                                    // Closes the sheet and dispatches MapSubEntitiesClick with
                                    // this item; the new selection returns through
                                    // state.mapSubEntities, which also resets selectedMapEntity.
                                    openSubEntitySheet(
                                        onAction,
                                        custom,
                                        showSubEntitySheet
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

    // Drawn over the screen while the search flag is set.
    if (isEntitySearchVisible(triggerEntitySearch)) {
        // Each query dispatches SearchMap; closing only hides the overlay, while the get-all
        // action hides it and also dispatches RetryEntityAndMarker to reload entities and markers.
        MapEntitySearchView(
            query = state.entitySearchQuery,
            updateEntitySearch = {
                setEntitySearchVisible(triggerEntitySearch, false)
            },
            search = {
                onAction(MapContract.Event.SearchMap(it))
            },
            entitySearchUiState = state.entitySearchUiState,
            getAllEntities = {
                setEntitySearchVisible(triggerEntitySearch, false)
                onAction(MapContract.Event.RetryEntityAndMarker)
            }
        )
    }

    // The spinner follows state.isRefreshing, which state owns; pulling only dispatches
    // StartRefreshing and never flips the flag locally.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = state.isRefreshing,
        onRefresh = {
            onAction(MapContract.Event.StartRefreshing)
        }
    )


    // Same theme resolution as darkTheme above; this local shadows the isDarkMode parameter and is
    // the value the banner snackbar receives.
    val currentAppTheme = Prefs.getString("app_theme", "")
    val isDarkMode = when {
        currentAppTheme == AppThemeKeys.dark.toString() -> true
        currentAppTheme == AppThemeKeys.light.toString() -> false
        else -> isSystemInDarkTheme()
    }



    // Top bar, banner snackbar and body. The arguments to MapsScreenPaddingContent are positional
    // and land in parameters with other names: darkTheme becomes hasLocationPermission and then
    // the map's dark-mode flag, and screenWidth becomes customViewContentIndex and then the card
    // width. Reordering either list therefore silently rewires the screen.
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
                            startDestinationClick(
                                state = state,
                                openFilter = onBack,
                                coroutineScope = scope,
                                openCategory = openDrawer,
                                showAlertFlag
                            )
                        }

                    ) {
                        // The drawable id is read from navDestination through mapIconResId; the
                        // empty content description leaves the icon unlabelled for accessibility
                        // services.
                        Icon(painterResource(mapIconResId(navDestination)), "", tint = MaterialTheme.colorScheme.onSurface)

                    }
                },
                actions = {
                    if (state.customViewTextUiState.isLiveMap) {
                        // Shown only for live maps: a small red dot with a white ring followed by
                        // the LIVE label.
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
            showGlobalBanner(
                state,
                snackbarHostState,
                isDarkMode,
                refreshTree,
                refreshWorkspace,
                eventDispatcher = onAction
            )
        },
        containerColor = colorScheme.surface

    ) { innerPadding ->
            MapsScreenPaddingContent(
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
                showSubEntitySheet,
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

// State accessors, a lifecycle effect, result and click handlers, and the
// global banner snackbar of the maps screen.
private fun isFilterOpen(s: MutableState<Boolean>) = s.value

private fun setFilterOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isRefreshing(s: MutableState<Boolean>) = s.value

private fun setRefreshing(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun queryText(s: MutableState<String>) = s.value

private fun isSheetVisible(s: MutableState<Boolean>) = s.value

private fun setSheetVisible(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isSearchOpen(s: MutableState<Boolean>) = s.value

private fun setSearchOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isListOpen(s: MutableState<Boolean>) = s.value

private fun setListOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isTooltipShown(s: MutableState<Boolean>) = s.value

private fun setTooltipShown(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isInfoOpen(s: MutableState<Boolean>) = s.value

private fun setInfoOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isLegendOpen(s: MutableState<Boolean>) = s.value

private fun setLegendOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isConfirmOpen(s: MutableState<Boolean>) = s.value

private fun setConfirmOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun selectedEntityText(s: MutableState<String>) = s.value

private fun selectedSubEntity(s: MutableState<MapCustomViewMeta.MapSubEntityMeta>) = s.value

private fun isBannerVisible(bannerVisible: MutableState<Boolean>) = bannerVisible.value

private fun setBannerVisible(bannerVisible: MutableState<Boolean>, value: Boolean) {
    bannerVisible.value = value
}

private fun isMenuExpanded(menuExpanded: MutableState<Boolean>) = menuExpanded.value

private fun setMenuExpanded(menuExpanded: MutableState<Boolean>, value: Boolean) {
    menuExpanded.value = value
}

/**
 * Closes the sub entity sheet first and then dispatches the chosen item, so the sheet is already
 * gone when state reacts.
 */
private fun openSubEntitySheet(
    eventDispatcher: (MapContract.Event) -> Unit,
    subEntity: MapCustomViewMeta.MapSubEntityMeta,
    confirmOpen: MutableState<Boolean>
) {
    setConfirmOpen(confirmOpen, false)
    eventDispatcher(MapContract.Event.MapSubEntitiesClick(subEntity))
}

/**
 * Dashboard start: the first tap sets the flag, calls openFilter (onBack at the call site) and
 * launches bannerSync, and any tap within the next two seconds is dropped. Example: taps at 0 s
 * and 1 s give one back call, a tap at 2.5 s gives a second one. Any other start opens the drawer
 * on every tap with no debounce.
 */
private fun startDestinationClick(
    state: MapContract.MapScreenUIState,
    openFilter: () -> Unit,
    coroutineScope: CoroutineScope,
    openCategory: () -> Unit,
    bannerVisible: MutableState<Boolean>
) {
    if (state.startDestinations == ZohoIotDestinations.Dashboard){
        // Ignores repeated clicks until the launched reset clears the flag
        if (!isBannerVisible(bannerVisible)){
            setBannerVisible(bannerVisible, true)
            openFilter()
            coroutineScope.launch { bannerSync(bannerVisible) }
        }
    }else{
        openCategory()
    }
}

/**
 * Second half of the debounce: waits 2000 ms and clears the flag. It runs in the composable's
 * scope, so leaving the screen cancels it; a freshly remembered flag starts false anyway.
 */
private suspend fun bannerSync(bannerVisible: MutableState<Boolean>){
    delay(2000)
    setBannerVisible(bannerVisible,false)
}

/**
 * Draws the banner snackbar. The click handler routes on globalNotificationApiName: trees opens
 * tree creation, custom_domains opens the custom domain flow, and anything else dispatches
 * GlobalRefresh.
 */
@Composable
private fun showGlobalBanner(state: MapContract.MapScreenUIState,
                snackbarHostState: SnackbarHostState,
                              isDark: Boolean,
                              openTreeCreation: () -> Unit,
                              openCustomDomain: () -> Unit,
                              eventDispatcher: (MapContract.Event) -> Unit) {
    val islivePaused = state.isLivePaused;
    // Keyed on the whole state, so a new handler is built whenever any screen state changes and
    // always reads the current api name.
    val onClick = remember(state, openTreeCreation, openCustomDomain, eventDispatcher) {
        {
            when (state.globalNotificationApiName) {
                GlobalBannerNotificationApi.trees.toString() -> {
                    openTreeCreation()
                }

                GlobalBannerNotificationApi.custom_domains.toString() -> {
                    openCustomDomain()
                }

                else -> {
                    eventDispatcher(MapContract.Event.GlobalRefresh)
                }
            }
            // Sent after the routed action on every path, so the banner closes even when the click
            // only opens another screen.
            eventDispatcher(MapContract.Event.HideGlobalBanner)
        }
    }

    // The live-paused flag is handed to the snackbar along with the click handler.
    CustomSnackBar(
        snackbarHostState = snackbarHostState,
        isDarkMode = isDark,
        onRefresh = onClick,
        isLivePaused = islivePaused
    )

}

/**
 * Forwards only ON_PAUSE and ON_STOP to state as UpdateLifecycleState; every other lifecycle event
 * is ignored. The DisposableEffectScope parameter is not used; the returned result removes the
 * observer on dispose.
 */
private fun lifecycleEffect(
    lifecycleOwner: LifecycleOwner,
    eventDispatcher: (MapContract.Event) -> Unit,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult {
    // A new observer is made on each effect run, so dispose removes exactly the instance this run
    // added.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
            eventDispatcher(MapContract.Event.UpdateLifecycleState(event))
        }
    }
    val lifecycle = lifecycleOwner.lifecycle
    lifecycle.addObserver(observer)
    // The result keeps the same observer instance that was added, which removeObserver needs in
    // order to match it.
    return lifecycleDisposable(lifecycleOwner, observer)
}

private fun lifecycleDisposable(
    lifecycleOwner: LifecycleOwner,
    observer: LifecycleEventObserver
): DisposableEffectResult = object : DisposableEffectResult {
    // Removing the observer on dispose stops the owner's lifecycle from calling into a screen that
    // has left composition.
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

private fun gradientColors(s: MutableState<List<Color>>) = s.value

private fun markerAnimateState(s: MutableState<MarkerAnimateState>) = s.value

private fun connectionState(s: MutableState<ConnectionStates>) = s.value

private fun selectedTab(s: MutableIntState) = s.intValue

private fun latitudeText(s: MutableState<String>) = s.value

private fun longitudeText(s: MutableState<String>) = s.value

private fun addressText(s: MutableState<String>) = s.value

/**
 * Builds the result handler of the selector activity. On RESULT_OK the lat and lon extras are
 * combined with the stored record id and module api name into SetGeoLocation; e.g. lat 12.5 and
 * lon 77.1 give LatLng(12.5, 77.1). At the call site the first state holds the record id and the
 * second the module api name. Every result clears the selector flag so the effect can launch the
 * selector again.
 */
private fun locationResult(
    eventDispatcher: (MapContract.Event) -> Unit,
    latitudeText: MutableState<String>,
    longitudeText: MutableState<String>,
    showLocationDialog: MutableState<Boolean>
) = { result: ActivityResult ->
    if (result.resultCode == Activity.RESULT_OK) {
        val value = result.data
        // An absent extra reads as 0.0.
        val lat  = value?.getDoubleExtra("lat", 0.0)
        val long = value?.getDoubleExtra("lon", 0.0)
        eventDispatcher(
            MapContract.Event.SetGeoLocation(
                latitudeText.value,
                longitudeText.value,
                LatLng(lat!!, long!!)
            )
        )
        setLocationPermission(showLocationDialog, false)
    } else {
        setLocationPermission(showLocationDialog, false)
    }
}

private fun locationPermission(s: MutableState<Boolean>) = s.value

private fun setLocationPermission(s: MutableState<Boolean>, value: Boolean) {
        s.value = value
    }

/**
 * Body under the top bar. Order matters: the internal loader and any picker sheet come first, then
 * the content chosen by mapMeta, then the location error dialog, the custom view sheet and the
 * filter sheet, each shown only while its flag or state asks for it. Nearly every parameter is a
 * state object renamed from MapsScreenComposable and passed on unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun MapsScreenPaddingContent(
    mapsScreenUIState: MapContract.MapScreenUIState,
    handleUserEvent: (MapContract.Event) -> Unit,
    isPrimaryFilter: MutableState<Boolean>,
    showErrorDialog: MutableState<Boolean>,
    connectionState: State<ConnectionStates>,
    selectedDateText: MutableState<String>,
    pullRefreshState: PullRefreshState,
    cameraPositionState: CameraPositionState,
    hasLocationPermission: Boolean,
    isFullScreen: MutableState<MarkerAnimateState>,
    customViewMenuWidgetExpand: MutableState<Boolean>,
    isSubMenuOpen: MutableState<Boolean>,
    fastScrollIsInProgress: MutableState<Boolean>,
    isListExpanded: MutableState<Boolean>,
    customViewContentIndex: Int,
    shouldExpandFullList: LazyListState,
    onExpand: (Boolean) -> Unit,
    subMenuMetaChanged: MutableState<MapCustomViewMeta.MapSubEntityMeta?>,
    isSearchOn: MutableState<Boolean>,
    mapIdChanged: MutableState<Boolean>,
    isFilterSearchOn: MutableState<String>,
    customViewMenuExpanded: MutableState<String>,
    customViewContentState: MutableState<String>,
    customViewContentFlag: MutableState<Boolean>,
    interactionSource: MutableInteractionSource,
    onBackPress: () -> Unit,
    addLocationMarker: MutableState<List<Color>>,
    filterIconVisibility: MutableState<Boolean>,
    innerPadding: PaddingValues,
) {

    // Overlay loader for internal loading; the marker and entity loaders further down stay hidden
    // while this flag is set, so two loaders never stack.
    if (mapsScreenUIState.internalLoading) {
        LoaderUponScreenComposable(
            {},
            72.dp,
            24.dp
        )
    }
    val recompose by remember {
        mutableStateOf(false)
    }



    // A picker opens only for the Show state, and the field type decides which one: time,
    // date-and-time or date. Every close path dispatches HideCalendarSheet, and any other field
    // type shows nothing.
    mapsScreenUIState.timePickerState.let {
        if (it is DateAndTimePickerUiState.Show) {
            when (val field = it.field) {
                is TimeZoneField.TimeSelectionFieldMeta -> {
                    // A picked time sends two events in order: the text value of the field, with
                    // an empty formatted string, and then the hour and minute, so state keeps both
                    // the display text and the numeric picker position.
                    ZTimePicker(
                        closeSelection = {
                            handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                        },
                        getSelectedHourAndMin = { time, hour, min ->
                            handleUserEvent(
                                MapContract.Event.Filter(
                                    FilterEvent.UpdateTextValue(
                                        fieldId = field.id,
                                        enteredValue = time.toString(),
                                        isForStartDate = isPrimaryFilter.value,
                                        formatted = ""
                                    )
                                )
                            )
                            handleUserEvent(
                                MapContract.Event.Filter(FilterEvent.GetHourMinTimePicker(fieldId = field.id, hour = hour, min = min))
                            )
                        },
                        timePickerSelectionState = it.timePickerSelectionState,
                        fieldValue = field.fieldValue.fieldValue,
                        hour = field.hour,
                        min = field.min
                    )
                }

                is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                    // The first selected comparator decides the sheet: the between operator opens
                    // a range picker, any other operator a single date-time picker.
                    val betweenComparator = field.comparator.firstOrNull {
                        it.isSelected
                    }!!
                    if (betweenComparator.comparator.second == OperattorKey.betweenText) {
                        // An empty selection means the user left without picking, and only hides
                        // the sheet.
                        ShowCustomPeriodBottomSheet(
                            selectedDateText = selectedDateText.selectedDateText(),
                            onSelected = { selectedText, fieldValue ->
                                if (selectedText.isEmpty()) {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                } else {
                                    // The custom range arrives as JSON; its "from" and "to" values form the filter value
                                    val selectedCustomField = JsonParser.parseString(selectedText).asJsonObject
                                    val firstDateCustomField = selectedCustomField["custom_range"].asJsonObject["from"].asJsonObject
                                    val secondDAteCustomField = selectedCustomField["custom_range"].asJsonObject["to"].asJsonObject
                                    // Example: a selection of
                                    // {'custom_range':{'from':{'value':'A'},'to':{'value':'B'}}}
                                    // gives the value 'A B', a single space joining start and end.
                                    val response = firstDateCustomField["value"].asString + " " + secondDAteCustomField["value"].asString

                                    // The sheet is hidden before the value update is sent, the
                                    // same order every branch here uses.
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                    handleUserEvent(
                                        MapContract.Event.Filter(
                                            FilterEvent.UpdateTextValue(
                                                fieldId = field.id,
                                                enteredValue = response,
                                                isForStartDate = isPrimaryFilter.value,
                                                formatted = fieldValue
                                            )
                                        )
                                    )
                                }
                            },
                            onDismiss = {
                                handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                            }
                        )
                    } else {
                        // Here an empty formatted value plays the cancel role: the sheet is hidden
                        // and no value is sent.
                        SingleDateTimeBottomSheet(
                            selectedDateText.selectedDateText(),
                            { dateTime, fieldValue ->
                                if (fieldValue.isEmpty()) {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                } else {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))

                                    handleUserEvent(
                                        MapContract.Event.Filter(
                                            FilterEvent.UpdateTextValue(
                                                fieldId = field.id,
                                                enteredValue = (dateTime.toString()),
                                                isForStartDate = isPrimaryFilter.value,
                                                formatted = fieldValue
                                            )
                                        )
                                    )
                                }
                            },
                            {
                                handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                            }
                        )
                    }
                }

                is TimeZoneField.DateSelectionFieldMeta -> {
                    // Same range and single-date flow as the date-and-time branch above; the two
                    // branches are copies and must be changed together.
                    val betweenComparator = field.comparator.firstOrNull {
                        it.isSelected
                    }!!
                    if (betweenComparator.comparator.second == OperattorKey.betweenText) {
                        ShowCustomPeriodBottomSheet(
                            selectedDateText = selectedDateText.selectedDateText(),
                            onSelected = { selectedText, fieldValue ->
                                if (selectedText.isEmpty()) {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                } else {

                                    val selectedCustomField = JsonParser.parseString(selectedText).asJsonObject
                                    val firstDateCustomField = selectedCustomField["custom_range"].asJsonObject["from"].asJsonObject
                                    val secondDAteCustomField = selectedCustomField["custom_range"].asJsonObject["to"].asJsonObject
                                    val response = firstDateCustomField["value"].asString + " " + secondDAteCustomField["value"].asString

                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                    handleUserEvent(
                                        MapContract.Event.Filter(
                                            FilterEvent.UpdateTextValue(
                                                fieldId = field.id,
                                                enteredValue = response,
                                                isForStartDate = isPrimaryFilter.value,
                                                formatted = fieldValue
                                            )
                                        )
                                    )
                                }
                            },
                            onDismiss = {
                                handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                            }
                        )
                    } else {
                        SingleDateTimeBottomSheet(
                            selectedDateText.selectedDateText(),
                            { dateTime, fieldValue ->
                                if (fieldValue.isEmpty()) {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                } else {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))

                                    handleUserEvent(
                                        MapContract.Event.Filter(
                                            FilterEvent.UpdateTextValue(
                                                fieldId = field.id,
                                                enteredValue = (dateTime.toString()),
                                                isForStartDate = isPrimaryFilter.value,
                                                formatted = fieldValue
                                            )
                                        )
                                    )
                                }
                            },
                            {
                                handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                            }
                        )
                    }
                }
                else -> {}
            }
        }
    }

    // Top-level status of the map metadata: Error shows the no-permission view or an error text,
    // Loading shows a loader, and Success lays out the map with its overlays.
    when (mapsScreenUIState.mapMeta) {
        is MapContract.MapMeta.Error -> {

            val error = mapsScreenUIState.mapMeta as MapContract.MapMeta.Error

            // Code 403 shows the no-permission view; any other code shows the error text, whose
            // retry handler does nothing.
            if (error.code == 403) {
                ShowNoPermission()
            } else {
                ErrorTextComposable(
                    key = error.code,
                    errorStr = error.error,
                    retryHandler = {})
            }
        }

        MapContract.MapMeta.Loading -> {

            LoaderComposable()

        }

        MapContract.MapMeta.Success -> {
            // Only the top inset from the Scaffold is applied, so the map extends to the bottom
            // edge of the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(0.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(top = innerPadding.calculateTopPadding()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //* Box to support pull to refresh
                Box(
                    modifier = Modifier
                        .pullRefresh(pullRefreshState)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Content depends on the custom view data state; the chip row and the refresh
                    // indicator after this when sit in the same Box and are drawn on top of
                    // whatever it shows.
                    when (val customViewDetails = mapsScreenUIState.customViewTextUiState.customViewData) {
                        is CustomViewsState.Data -> {
                            Column {

                                // The target is true while the connection is not Available; that
                                // boolean reaches MapsScreenAnimatedContent as isDeviceOffline,
                                // and the content scope is passed along as animatedContentScope.
                                AnimatedContent(targetState = connectionState.value != ConnectionStates.Available) {
                                    MapsScreenAnimatedContent(
                                        mapsScreenUIState,
                                        handleUserEvent,
                                        cameraPositionState,
                                        hasLocationPermission,
                                        isFullScreen,
                                        customViewMenuWidgetExpand,
                                        isSubMenuOpen,
                                        fastScrollIsInProgress,
                                        isListExpanded,
                                        customViewContentIndex,
                                        shouldExpandFullList,
                                        onExpand,
                                        subMenuMetaChanged,
                                        isSearchOn,
                                        mapIdChanged,
                                        isFilterSearchOn,
                                        customViewMenuExpanded,
                                        customViewContentState,
                                        customViewContentFlag,
                                        this,
                                        it
                                    )
                                }
                            }
                        }

                        CustomViewsState.Empty -> {
                            // Made scrollable so the pull-refresh modifier, which works through
                            // nested scrolling, still receives the pull gesture on an empty
                            // screen.
                            ShowNoResultFound(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState()),
                                topSpace = 0.dp,
                                showImage = true

                            )
                        }

                        is CustomViewsState.Error -> {
                            // 403 means no permission; any other code offers a retry that
                            // dispatches Retry, and the scrollable container keeps pull to refresh
                            // working.
                            if (customViewDetails.code == 403) {

                                ShowNoPermission()

                            } else {
                                ErrorTextComposable(
                                    key = customViewDetails.code,
                                    errorStr = customViewDetails.error,
                                    customContainerModifier = Modifier
                                        .fillMaxSize()
                                        .verticalScroll(rememberScrollState()),
                                    retryHandler = { handleUserEvent(MapContract.Event.Retry) })
                            }
                        }

                        // Idle and Loading of the custom view data both show the full loader.
                        CustomViewsState.Idle, CustomViewsState.Loading -> {

                            LoaderComposable()
                        }
                    }
                    // The chip row is hidden while the marker list is Loading or Idle and on a
                    // dashboard start; for every other marker state it is drawn over the map.
                    Column {
                        when (mapsScreenUIState.markerListUiState) {
                            is MapMarkerListUIState.Loading -> {

                            }

                            is MapMarkerListUIState.Idle -> {

                            }

                            else -> {
                                if (mapsScreenUIState.startDestinations != ZohoIotDestinations.Dashboard) {
                                    // focusGeofence toggles the state MyGoogleMap reads as
                                    // focusGeofence, and updateShowSubEntityPopUp opens the sub
                                    // entity sheet by setting showSubEntitySheet at the root.
                                    CustomViewSearchViewComposable(
                                        interactionSource = interactionSource,
                                        mapScreenUIState = mapsScreenUIState.customViewTextUiState,
                                        onAction = handleUserEvent,
                                        openDrawer = { onBackPress() },
                                        filterClickCallback = {
                                            handleUserEvent(MapContract.Event.Filter(FilterEvent.FilterOn(true)))
                                            if (!mapsScreenUIState.isFilterApplied) {
                                                // Opening the filter always sends FilterOn(true)
                                                // first; with no filter applied it then asks for the
                                                // filter fields through FilterCallback, otherwise it
                                                // sends UpdatePreviouslyFilterIds.
                                                handleUserEvent(MapContract.Event.FilterCallback)
                                            } else {
                                                handleUserEvent(MapContract.Event.UpdatePreviouslyFilterIds)
                                            }
                                        },
                                        gradientColors = addLocationMarker.selectedColors(),
                                        isFilterApplied = mapsScreenUIState.isFilterApplied,
                                        filterCount = mapsScreenUIState.filtersAppliedCount,
                                        focusGeofence = {
                                            isSubMenuOpen.setSubMenuOpen(!isSubMenuOpen.isSubMenuOpen())
                                        },
                                        showGeoFence = mapsScreenUIState.shouldShowGeofence,
                                        mapSubEntities = mapsScreenUIState.mapSubEntities,
                                        updateShowSubEntityPopUp = {
                                            isSearchOn.setSearchOn(true)
                                        },
                                        selectedSubEntity = subMenuMetaChanged.selectedMapSubEntity(),
                                        selectedMapEntityCount = mapsScreenUIState.customViewTextUiState.selectedMapEntityCount,
                                        startDestinations = mapsScreenUIState.startDestinations
                                    )
                                }
                            }
                        }
                    }

                    // Drawn last in the Box so it sits above both the content and the chips,
                    // centred at the top.
                    PullRefreshIndicator(
                        mapsScreenUIState.isRefreshing,
                        pullRefreshState,
                        Modifier.align(Alignment.TopCenter),
                        backgroundColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.primary
                    )
                    //* Box to support pull to refresh ends
                }
            }
        }
    }

    // The flag is the one MapsScreenComposable also hands to mapEffectHandler; confirming the
    // dialog clears it.
    if (showErrorDialog.isErrorDialogShown()) {
        ShowErrorDialog(
            {
                showErrorDialog.setErrorDialogShown(false)
            },
            title = "Location Unknown Alert",
            message = "No Location value received in Location Datapoint. Hence markers will not be shown."
        )
    }

    val expandBottomSheet = mapsScreenUIState.customViewTextUiState.expandBottomSheet

    // Shown while customViewTextUiState asks for the sheet; each callback turns a user action into
    // the matching event, and hiding dispatches HideBottomSheet so state, not this composable,
    // closes the sheet.
    if (expandBottomSheet) {
        DropDownListSliderSheetView(
            uiState = mapsScreenUIState.customViewTextUiState,
            hideBottomSheet = {
                handleUserEvent(MapContract.Event.HideBottomSheet)
            },
            updateSearchText = {
                handleUserEvent(MapContract.Event.UpdateSearchText(it))
            },
            updateSearchOn = {
                handleUserEvent(MapContract.Event.UpdateSearchOn(it))
            },
            makeMeDefault = { cvId, title, key ->
                handleUserEvent(MapContract.Event.MakeMeDefault(cvId, title, key))
            },
            expandCustomView = { key ->
                handleUserEvent(MapContract.Event.CustomViewListExpand(key))
            },
            customViewItemClick = { cvId, title, _, _ ->
                handleUserEvent(MapContract.Event.CustomViewMenuItemClicked(cvId, title))
            },
            favNonModule = {
                Log.e("favourite", "--- $it ** ")
                handleUserEvent(MapContract.Event.NonModuleFavouriteAction(it.isFavourite, it.id, it.key, it.groupTitle, it.cv))
            },
            favouriteAction = { _, _, _, _, _ -> },
            expandGroupCv = { key, id ->
                handleUserEvent(MapContract.Event.ChangeGroupExpand(key, id))
            },
            retry = { },
        )
    }
    if (mapsScreenUIState.isFilterOn) {
        // Closing the sheet runs onFilterReset. While a field search is active, both the field
        // list and the sub entity filter come from the search results instead of the full lists.
        FilterBottomSheetComposable(
            connection = connectionState,
            hideSheet = {
                onFilterReset(
                    handleUserEvent,
                    filterIconVisibility
                )
            },
            filterFields = if (mapsScreenUIState.isFilterSearchOn) mapsScreenUIState.searchFilterFields else mapsScreenUIState.filterFields,
            allowedValuesFilterKey = mapsScreenUIState.allowedValuesFilterKey,
            fetchFieldValues = mapsScreenUIState.fetchFieldValues,
            onFilterEvent = {
                handleUserEvent(MapContract.Event.Filter(it))
            },
            filterOff = {
                handleUserEvent(MapContract.Event.Filter(FilterEvent.FilterOn(false)))
            },
            isFilterApplied = mapsScreenUIState.isFilterApplied,
            enableClearFilter = mapsScreenUIState.enableClearFilter,
            isFilterSearchOn = mapsScreenUIState.isFilterSearchOn,
            isForMap = true,
            subEntityFilter = if (mapsScreenUIState.isFilterSearchOn) mapsScreenUIState.searchSubEntityFilter else mapsScreenUIState.subEntityFilter,
            expandFilter = {
                handleUserEvent(MapContract.Event.ExpandSubEntityFilter(it))
            },
            fetchSubEntityFilterFields = {
                handleUserEvent(MapContract.Event.FetchSubEntityFilter(it))
            },
            enableApplyFilter = mapsScreenUIState.enableFilterApplyButton,
            onMapFilterEvent = { event, index ->
                handleUserEvent(MapContract.Event.Filter(event, index))
            }
        )
    }
}

// Animated content of the maps screen. It lays out the map, the entity list and the empty,
// loading and error states, and wires their callbacks.
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun MapsScreenAnimatedContent(
    uiState: MapContract.MapScreenUIState,
    onEvent: (MapContract.Event) -> Unit,
    cameraPositionState: CameraPositionState,
    showMapControls: Boolean,
    isMarkerAnimate: MutableState<MarkerAnimateState>,
    isMarkerInteractive: MutableState<Boolean>,
    shouldShowPolygon: MutableState<Boolean>,
    shouldShowMapEntityList: MutableState<Boolean>,
    shouldShowLocationRouteBottomSheet: MutableState<Boolean>,
    padding: Int,
    lazyRowState: LazyListState,
    onEntityEvent: (Boolean) -> Unit,
    subEntityMeta: MutableState<MapCustomViewMeta.MapSubEntityMeta?>,
    showMapSubEntityList: MutableState<Boolean>,
    entityDetailMapState: MutableState<Boolean>,
    entityRouteDataState: MutableState<String>,
    entityLiveLocationState: MutableState<String>,
    entityAlertState: MutableState<String>,
    showEntityCard: MutableState<Boolean>,
    animatedContentScope: AnimatedContentScope,
    isDeviceOffline: Boolean
) {
    // The no-internet view replaces the map only when offline and markers were never loaded, i.e.
    // Idle; if markers are already present the map stays visible offline. Its retry does nothing;
    // reconnecting triggers the refresh effect in MapsScreenComposable.
    if (isDeviceOffline && uiState.markerListUiState == MapMarkerListUIState.Idle) {
        ShowNoInternet(retry = {})
    } else {
        // Map layer first, then the entity overlay column on top of it in the same Box.
        Box(
            modifier =
                Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            when (val marker = uiState.markerListUiState) {
                is MapMarkerListUIState.MarkerStateMeta -> {
                    // Positional arguments again: isMarkerInteractive supplies showHistoryRoute,
                    // showMapControls the dark-mode flag, shouldShowPolygon focusGeofence, the two
                    // route flags moveForward and moveBackward, and internalLoading
                    // fromCvSelection. The setter lambdas let the map clear or toggle those flags
                    // itself.
                    MapAndroidViewComposable(
                        marker.markerMeta,
                        isMarkerInteractive.value,
                        uiState.polygonMeta,
                        { recordId, modelId ->
                            onEvent(MapContract.Event.MapMarkerClicked(recordId, modelId))
                        },
                        cameraPositionState,
                        uiState.currentMarker,
                        { clusterItems ->
                            onEvent(MapContract.Event.UpdateCurrentClusterItems(clusterItems))
                        },
                        uiState.clusterMarker,
                        uiState.nonClusteredMarker,
                        uiState.customViewTextUiState.isLiveMap,
                        showMapControls,
                        isMarkerAnimate.value,
                        { isMarkerAnimate.value = it },
                        uiState.geoFenceUiState,
                        uiState.shouldShowGeofence,
                        shouldShowPolygon.value,
                        shouldShowMapEntityList.value,
                        shouldShowLocationRouteBottomSheet.value,
                        { shouldShowMapEntityList.value = false },
                        { shouldShowLocationRouteBottomSheet.value = false },
                        uiState.selectedLocationRouteSpeed,
                        { shouldShowPolygon.value = !shouldShowPolygon.value },
                        uiState.internalLoading
                    )
                }

                is MapMarkerListUIState.Error -> {}

                MapMarkerListUIState.Empty -> {
                    // No markers still shows an empty map rather than a blank area.
                    GoogleMap {}
                }

                // The marker loader is skipped while the internal overlay loader is up.
                MapMarkerListUIState.Loading -> {
                    if (!uiState.internalLoading) {
                        LoaderComposable()
                    }
                }

                MapMarkerListUIState.Idle -> {
                    if (!uiState.internalLoading) {
                        LoaderComposable()
                    }
                }
            }
            // Overlay over the map, padded 12 dp at the start and bottom.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 12.dp, end = 0.dp, top = 0.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 48 dp on a dashboard start, 12 dp otherwise.
                Spacer(modifier = Modifier.height(if (uiState.startDestinations != ZohoIotDestinations.Dashboard) 12.dp else 48.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Takes the free height so the entity row sits at the bottom of the overlay.
                    Spacer(modifier = Modifier.weight(1f))

                    // Entity row states: Error shows a retry that dispatches RetryEntityAndMarker,
                    // Empty one no-records card, Idle and Loading ten shimmer cards unless the
                    // overlay loader is up, and MapEntityUiMeta the real cards.
                    when (val entityListState = uiState.mapEntityListUiState) {
                        is MapEntityUIState.Error -> {
                            ErrorTextComposable(
                                code = entityListState.code,
                                error = entityListState.error,
                                onRetry = remember(onEvent) {
                                    {
                                        onEvent(MapContract.Event.RetryEntityAndMarker)
                                    }
                                }
                            )
                        }

                        // Uses the same row padding and spacing as the real list, so the empty
                        // card sits where a real card would.
                        MapEntityUIState.Empty -> {
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(
                                    start = 20.dp,
                                    end = 16.dp,
                                    top = 16.dp,
                                    bottom = 16.dp
                                ),
                                horizontalArrangement = Arrangement.spacedBy(14.dp),
                                verticalAlignment = Alignment.Bottom,
                            ) {
                                // A single card sized from the screen width, lined up like real
                                // cards.
                                items(1) {
                                    MapNoRecordsItem(width = padding)
                                }
                            }
                        }

                        MapEntityUIState.Idle -> {
                            if (!uiState.internalLoading) {
                                LazyRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(
                                        start = 20.dp,
                                        end = 16.dp,
                                        top = 16.dp,
                                        bottom = 16.dp
                                    ),
                                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                                    verticalAlignment = Alignment.Bottom,
                                ) {
                                    // Ten placeholders, more than fit on screen, so the row looks
                                    // full while entities load.
                                    items(10) {
                                        MapEntityCardItemShimmerEffectComposable(width = padding)
                                    }
                                }
                            }
                        }

                        MapEntityUIState.Loading -> {
                            if (!uiState.internalLoading) {
                                Spacer(modifier = Modifier.weight(1f))
                                LazyRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(
                                        start = 20.dp,
                                        end = 16.dp,
                                        top = 16.dp,
                                        bottom = 16.dp
                                    ),
                                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                                    verticalAlignment = Alignment.Bottom,
                                ) {
                                    items(10) {
                                        MapEntityCardItemShimmerEffectComposable(width = padding)
                                    }
                                }
                            }
                        }

                        is MapEntityUIState.MapEntityUiMeta -> {
                            // mapEntityItemClick is rebuilt when uiState or onEvent change, so it
                            // always checks the current history availability; chooseGeoLocation
                            // forwards a card's geolocation request into the root selector states.
                            MapEntityComposable(
                                entityListState.entities,
                                lazyRowState,
                                onEvent,
                                uiState,
                                uiState.animateIndex,
                                width1 = padding,
                                uiState.locationHistoryFeatureAvailable,
                                mapEntityItemClick = remember(uiState, onEvent) {
                                    { recordId, modelId, clickType ->
                                        onMapEntityClicked(
                                            uiState,
                                            onEvent,
                                            isMarkerInteractive,
                                            recordId,
                                            modelId,
                                            clickType
                                        )
                                    }
                                },
                                isMarkerAnimate.value,
                                { isMarkerAnimate.value = it },
                                moveRouteMarkerForward = remember { { shouldShowLocationRouteBottomSheet.value = true } },
                                moveRouteMarkerBackward = remember { { shouldShowMapEntityList.value = true } },
                                isMarkerInteractive.value,
                                uiState.currentGeoLocation,
                                uiState.mapSubEntities,
                                subEntityMeta.value,
                                { showMapSubEntityList.value = true },
                                remember(onEntityEvent) {
                                    { recordId, modelId, action ->
                                        onChooseGeoLocation(
                                            onEntityEvent,
                                            entityDetailMapState,
                                            entityRouteDataState,
                                            entityLiveLocationState,
                                            entityAlertState,
                                            recordId,
                                            modelId,
                                            action
                                        )
                                    }
                                },
                                { showEntityCard.value = !showEntityCard.value },
                                uiState.internalLoading
                            )
                        }
                    }
                }
            }
        }
    }
}

// Opens the history route when the history icon is clicked and the feature is available,
// then reports the click.
private fun onMapEntityClicked(
    state: MapContract.MapScreenUIState,
    onAction: (MapContract.Event) -> Unit,
    showHistoryRoute: MutableState<Boolean>,
    recordId: String,
    modelId: String,
    clickType: EntityClickType,
) {
    // Example: with history available, a HISTORY_ICON click turns the route view on and still
    // reports the click; a CARD click, or any click without the feature, only reports it.
    if (state.locationHistoryFeatureAvailable && clickType == EntityClickType.HISTORY_ICON) {
        showHistoryRoute.value = true
    }
    onAction(MapContract.Event.MapEntityClicked(recordId, modelId, clickType))
}

// Remembers the entity whose geo location is to be chosen and shows the chooser.
private fun onChooseGeoLocation(
    onChooserVisibilityChange: (Boolean) -> Unit,
    showChooser: MutableState<Boolean>,
    selectedRecordId: MutableState<String>,
    selectedModuleApiName: MutableState<String>,
    selectedEntityName: MutableState<String>,
    recordId: String,
    moduleApiName: String,
    entityName: String,
) {
    // The selector flag is set and mapInteraction(true) is reported first, then the record id,
    // module api name and entity name are stored; the launch effect in MapsScreenComposable runs
    // after recomposition, by which time all values are in place and the name becomes the
    // record_name extra.
    showChooser.value = true
    onChooserVisibilityChange(true)
    selectedRecordId.value = recordId
    selectedModuleApiName.value = moduleApiName
    selectedEntityName.value = entityName
}

// Hides the filter and switches it off.
private fun onFilterReset(
    onAction: (MapContract.Event) -> Unit,
    showFilter: MutableState<Boolean>,
) {
    // Clears the local flag before switching the filter off in state.
    showFilter.value = false
    onAction(MapContract.Event.Filter(FilterEvent.FilterOn(false)))
}

@Composable
private fun MapEntityComposable(
    entities: List<MapEntityWrapper>,
    listState: LazyListState,
    onAction: (MapContract.Event) -> Unit,
    state: MapContract.MapScreenUIState,
    animateIndex: Int,
    width1: Int,
    locationHistoryFeatureAvailable: Boolean,
    mapEntityItemClick: (recordId: String, modelId: String, clickType: EntityClickType) -> Unit,
    markerAnimationState: MarkerAnimateState,
    updateMarkerState: (MarkerAnimateState) -> Unit,
    moveRouteMarkerForward: () -> Unit,
    moveRouteMarkerBackward: () -> Unit,
    showHistoryRoute: Boolean,
    currentGeoLocation: GeolocationUiState,
    mapSubEntities: List<MapCustomViewMeta.MapSubEntityMeta>,
    selectedSubEntity: MapCustomViewMeta.MapSubEntityMeta?,
    updateShowSubEntityPopUp: (Boolean) -> Unit,
    chooseGeoLocation: (recordId: String, moduleApiName: String, entityName: String) -> Unit,
    updateSearchEntities: () -> Unit,
    fromCvSelection: Boolean,
) {
    // The scroll is launched in this composition scope rather than in the effect's own coroutine,
    // so a later change of animateIndex starts a new scroll without cancelling the one already
    // running.
    val scope = rememberCoroutineScope()

    // Scrolls the list to the animated entity; -1 means no entity is animated.
    LaunchedEffect(animateIndex) {
        if (animateIndex != -1) {
            scope.launch {
                listState.animateScrollToItem(animateIndex)
            }
        }
    }

    // Most callbacks here translate card actions into events: period and group-by changes carry
    // the entity and model ids, and a speed choice dispatches UpdateSelectedLocationRouteSpeed.
    // Locating a record in the map is a no-op.
    MapEntitiesLazyListComposable(
        entities,
        { geoLocation: GeolocationUiState.MapGeoLocation -> },
        listState,
        showHistoryRoute,
        { recordId, modelId, clickType -> mapEntityItemClick(recordId, modelId, clickType) },
        state.timePeriods,
        state.selectedPeriod,
        { period, mapEntityId, modelId ->
            onAction(MapContract.Event.ChangePeriod(period, mapEntityId, modelId))
        },
        { period, groupBy, mapEntityId, modelId ->
            onAction(MapContract.Event.ChangeGroupBy(period, groupBy, mapEntityId, modelId))
        },
        markerAnimationState,
        { animateState -> updateMarkerState(animateState) },
        { moveRouteMarkerBackward() },
        { moveRouteMarkerForward() },
        state.locationRouteSpeed,
        state.selectedLocationRouteSpeed,
        { speed -> onAction(MapContract.Event.UpdateSelectedLocationRouteSpeed(speed)) },
        { recordId, moduleApiName, entityName -> chooseGeoLocation(recordId, moduleApiName, entityName) },
    )
}

@Composable
fun MapNoRecordsItem(
    width: Int,
) {
    // The width arrives as the screen width in dp; the 40 dp end padding is inside that width and
    // outside the background.
    Column(
        modifier = Modifier
            .width(width.dp)
            .padding(end = 40.dp)
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(10.dp)
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Spacer(modifier = Modifier.height(20.dp))
        Text("No records found",
            color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.displayMedium)
        Spacer(modifier = Modifier.height(30.dp))
    }

}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun PreviewMapNoRecordsItem() {
    val screenWidth = LocalConfiguration.current.screenWidthDp
    MapNoRecordsItem(
        width = screenWidth,
    )
}

/**
 * Wraps each callback in a remembered lambda, so MyGoogleMap receives the same callback instance
 * across recompositions until the wrapped callback itself changes.
 */
@Composable
private fun MapAndroidViewComposable(
    markerUIState: IMarkerMeta,
    showHistoryRoute: Boolean,
    polygonMeta: PolygonUiState,
    markerClick: (String, String) -> Unit,
    cameraPositionState: CameraPositionState,
    currentMarker: List<MyMarkerItem>,
    updateCurrentClusterItems: (List<MyMarkerItem>) -> Unit,
    clusterMarker: List<MyMarkerItem>,
    nonClusteredMarker: List<MyMarkerItem>,
    liveMap: Boolean,
    isDarkMode: Boolean,
    moveMarkerState: MarkerAnimateState,
    updateMovableMarkerState: (MarkerAnimateState) -> Unit,
    geoFenceUiState: GeofenceUiState,
    shouldShowGeofence: Boolean,
    focusGeofence: Boolean,
    moveForward: Boolean,
    moveBackward: Boolean,
    updateForward: (Boolean) -> Unit,
    updateBackward: (Boolean) -> Unit,
    selectedLocationRouteSpeed: String,
    updateFocusGeofence: () -> Unit,
    fromCvSelection: Boolean
) {
    // Stable wrappers, recreated only when the wrapped callback changes
    val memoizedMarkerClick = remember(markerClick) {
        { recordId: String, modelId: String -> markerClick(recordId, modelId) }
    }
    val memoizedUpdateClusterItems = remember(updateCurrentClusterItems) {
        { clusterItems: List<MyMarkerItem> -> updateCurrentClusterItems(clusterItems) }
    }
    val memoizedUpdateMovableMarker = remember(updateMovableMarkerState) {
        { state: MarkerAnimateState -> updateMovableMarkerState(state) }
    }
    val memoizedUpdateForward = remember(updateForward) { { forward: Boolean -> updateForward(forward) } }
    val memoizedUpdateBackward = remember(updateBackward) { { backward: Boolean -> updateBackward(backward) } }
    val memoizedUpdateFocusGeofence = remember(updateFocusGeofence) { { updateFocusGeofence() } }

    // Named arguments here, unlike the positional calls above, so the mapping to MyGoogleMap's
    // parameters is explicit.
    MyGoogleMap(
        markerUIState = markerUIState,
        showHistoryRoute = showHistoryRoute,
        polygonMeta = polygonMeta,
        markerItemClick = memoizedMarkerClick,
        cameraPositionState = cameraPositionState,
        updateCurrentClusterItems = memoizedUpdateClusterItems,
        liveMap = liveMap,
        isDarkMode = isDarkMode,
        moveMarkerState = moveMarkerState,
        updateMovableMarkerState = memoizedUpdateMovableMarker,
        geoFenceUiState = geoFenceUiState,
        shouldShowGeofence = shouldShowGeofence,
        focusGeofence = focusGeofence,
        moveForward = moveForward,
        updateForward = memoizedUpdateForward,
        updateBackward = memoizedUpdateBackward,
        moveBackward = moveBackward,
        selectedLocationRouteSpeed = selectedLocationRouteSpeed,
        updateFocusGeofence = memoizedUpdateFocusGeofence,
        fromCvSelection = fromCvSelection
    )
}

/**
 * Draws the Google map and steers its camera. Effects fit the camera to circle geofences or to the
 * markers, but only after onMapLoaded has fired; a separate collector mirrors the camera zoom into
 * zoomLevel for the clustering code. Markers, clusters, geofence shapes and the history route are
 * drawn by MyGoogleMapContent, which receives the camera, the flags and their setters.
 */
@Composable
fun MyGoogleMap(markerUIState: IMarkerMeta, showHistoryRoute: Boolean, polygonMeta: PolygonUiState, markerItemClick: (deviceId: String, deviceName: String) -> Unit, cameraPositionState: CameraPositionState, updateCurrentClusterItems: (List<MyMarkerItem>) -> Unit, liveMap: Boolean, isDarkMode: Boolean, moveMarkerState: MarkerAnimateState, updateMovableMarkerState: (MarkerAnimateState) -> Unit, geoFenceUiState: GeofenceUiState, shouldShowGeofence: Boolean, focusGeofence: Boolean, moveForward: Boolean, updateForward: (Boolean) -> Unit, updateBackward: (Boolean) -> Unit, moveBackward: Boolean, selectedLocationRouteSpeed: String, updateFocusGeofence: () -> Unit, fromCvSelection: Boolean) {
    // The map style follows the isDarkMode value received, which at this call site comes from the
    // resolved app theme.
    val mapColorScheme = if (isDarkMode) ComposeMapColorScheme.DARK else ComposeMapColorScheme.LIGHT
    // Bounds-based camera updates need a laid-out map, so the camera effects check this flag,
    // which onMapLoaded sets.
    val isMapLoaded = remember { mutableStateOf(false) }
    val showRoute = remember { mutableStateOf(false) }
    val movingTo = remember { mutableStateOf("") }
    val currentMovingPosition = remember { mutableStateOf(LatLng(0.0, 0.0)) }
    // Latest camera zoom, written by the snapshotFlow collector below and handed to
    // MyGoogleMapContent for clustering.
    val zoomLevel = remember { androidx.compose.runtime.mutableFloatStateOf(0f) }
    val coroutineScope = rememberCoroutineScope()
    val centeredCamera = cameraPositionState
    // Not remembered: a new builder is made on every recomposition. The marker effect later
    // includes its points into this same builder, so with fences shown the marker bounds also
    // cover the circle corners added here.
    val boundsBuilder = LatLngBounds.Builder()
    // Stays this zero-size box at (0,0) unless a circle fence adds points in the current
    // recomposition.
    var allGeofencesBounds = LatLngBounds(LatLng(0.0, 0.0), LatLng(0.0, 0.0))
    var hasGeofenceBounds = false
    val delay = remember(selectedLocationRouteSpeed) {
        mutableIntStateOf(
            when (selectedLocationRouteSpeed) {
                "1x" -> 2_000
                "2x" -> 600
                "0.5x" -> 3_000
                "1.5x" -> 1_000
                else -> 1_000
            }
        )
    }
    // Builder.build() rejects a builder with no points, so the bounds are built only once a
    // circle fence has added points; other fence types add nothing.
    if (shouldShowGeofence && geoFenceUiState is GeofenceUiState.Geofence) {
        // Only circles add points; each coordinate of a circle adds the corners of a box that
        // encloses a circle of the fence's radius around it.
        for (fenceEntry in geoFenceUiState.geofences) {
            fenceEntry.coordinates.forEach { coordinate ->
                if (fenceEntry is Geofence.Circle) {
                    val latLng = LatLng(coordinate.lat, coordinate.long)
                    // Degrees per metre differ by axis, since longitude degrees shrink with
                    // cos(latitude). Example: radius 1111.11 m at latitude 60 gives 0.01 degrees
                    // of latitude and 1111.11 / (111111 × 0.5) = 0.02 degrees of longitude.
                    val northeast = LatLng(
                        latLng.latitude + fenceEntry.radius / 111111.0, // Approximate 1 degree latitude is 111,111 meters
                        latLng.longitude + fenceEntry.radius / (111111.0 * cos(Math.toRadians(latLng.latitude)))
                    )
                    val southwest = LatLng(
                        latLng.latitude - fenceEntry.radius / 111111.0, // Approximate 1 degree latitude is 111,111 meters
                        latLng.longitude - fenceEntry.radius / (111111.0 * cos(Math.toRadians(latLng.latitude)))
                    )
                    boundsBuilder.include(northeast)
                    boundsBuilder.include(southwest)
                    hasGeofenceBounds = true
                }
            }
        }
        Log.e("geofenceUiState", "-- geofence ui state ${geoFenceUiState}")
        if (hasGeofenceBounds) allGeofencesBounds = boundsBuilder.build()

        // Exists only while fences are shown and re-runs only when the geofence state changes.
        // With focusGeofence set, the camera jumps without animation to the centre of all fence
        // bounds at zoom 4.
        LaunchedEffect(geoFenceUiState) {
            if (focusGeofence) {
                val centerLatLng = allGeofencesBounds.center // Get the center of the bounds
                val zoomLevel = 4f
                val cameraPosition = CameraPosition.fromLatLngZoom(centerLatLng, zoomLevel)
                centeredCamera.position = cameraPosition
                // Toggles the focus flag back so the next Geofence tap starts from a cleared flag.
                updateFocusGeofence()
            }
        }
    }

    // Runs once; distinctUntilChanged drops repeated zoom values, so zoomLevel is written only
    // when the zoom really changes.
    LaunchedEffect(Unit) {
        snapshotFlow { centeredCamera.position.zoom }
            .distinctUntilChanged()
            .collect {
                zoomLevel.floatValue = it
            }
    }

    // Used as an expression, so the compiler demands a branch for every IMarkerMeta subtype; both
    // current subtypes carry their own marker list.
    val myMarkerItems = when (markerUIState) {
        is IMarkerMeta.LiveMarkerMeta -> markerUIState.myMarkers
        is IMarkerMeta.SimpleMarkers -> markerUIState.myMarkers
    }

    val movableMarkerState = if (polygonMeta is PolygonUiState.PolygonMeta) {
        remember {
            mutableStateOf<LatLng?>((polygonMeta.points[0] as HistoryMarkerMeta).position)
        }
    } else null

    // Animates to all fence bounds with 10 px padding once the map is loaded and a circle has
    // added points. It re-runs when the focus flag, the geofence state, the load flag or the show
    // flag change, so it also fires right after the map finishes loading.
    LaunchedEffect(focusGeofence, geoFenceUiState, isMapLoaded.value, shouldShowGeofence) {
        if (hasGeofenceBounds && isMapLoaded.value && (focusGeofence || geoFenceUiState is GeofenceUiState.Geofence)) {
            val paddingPixels = 10 // Adjust the padding pixels as needed to zoom out a little
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                allGeofencesBounds, paddingPixels
            )
            centeredCamera.animate(cameraUpdate)
        }
    }


    // Keyed only on the marker list: if the list arrives before the map has loaded, the camera is
    // not moved until the list changes again.
    LaunchedEffect(myMarkerItems) {
        if (myMarkerItems.isNotEmpty() && isMapLoaded.value) {
            // One marker: centre on it at zoom 5 over 1200 ms. Several: fit all of them, plus any
            // fence corners already in the builder, with 100 px padding over 1200 ms.
            if (myMarkerItems.size == 1) {
                val firstVisible = myMarkerItems.first()
                val latLng = LatLng(firstVisible.lat, firstVisible.long)
                val update = CameraUpdateFactory.newLatLngZoom(latLng, 5f) // you can adjust the zoom level
                centeredCamera.animate(update, durationMs = 1200)
            } else {
                for (marker in myMarkerItems) {
                    val latLng = LatLng(marker.lat, marker.long)
                    boundsBuilder.include(latLng)
                }
                // Safe to build here because the loop above has added at least two points.
                val bounds = boundsBuilder.build()

                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100)

                centeredCamera.animate(
                    update = cameraUpdate, durationMs = 1200
                )
            }
        }

    }
    // Compass hidden; rotation, scroll, tilt and zoom gestures enabled.
    GoogleMap(
        modifier = Modifier.fillMaxSize(),
        cameraPositionState = centeredCamera,
        uiSettings = MapUiSettings(
            compassEnabled = false,
            rotationGesturesEnabled = true,
            scrollGesturesEnabled = true,
            tiltGesturesEnabled = true,
            zoomGesturesEnabled = true
        ),
        onMapLoaded = remember(isMapLoaded) {
            {
                // Setting the flag restarts the geofence effect, whose keys include it.
                isMapLoaded.value = true
            }
        },
        mapColorScheme = mapColorScheme,
        content = {
            MyGoogleMapContent(myMarkerItems, markerItemClick,coroutineScope ,centeredCamera,liveMap, updateCurrentClusterItems,shouldShowGeofence,geoFenceUiState,showHistoryRoute,polygonMeta,moveMarkerState,updateMovableMarkerState,moveForward,moveBackward,updateForward,updateBackward,selectedLocationRouteSpeed, zoomLevel,showRoute,movingTo,currentMovingPosition)
        })

}

/**
 * Reports the record, then animates the camera to the marker in the given scope; returning true
 * consumes the click, so the map skips its default of centring on the marker and opening its info
 * window.
 */
internal fun onMarkerClick(onRecordClick: (recordId:String,modelId:String) -> Unit, item: MyMarkerItem, scope: CoroutineScope, state: CameraPositionState, it: Marker): Boolean {
    onRecordClick(item.recordId, item.modelId)
    scope.launch {
        animateCameraToSelectedMarker(
            cameraPositionState = state,
            marker = item
        )
    }
    return true
}

/**
 * Same flow as onMarkerClick, but the camera moves through animateCameraToMarker; it also consumes
 * the click.
 */
internal fun onSecondMarkerClick(onRecordClick: (recordId:String,modelId:String) -> Unit, item: MyMarkerItem, scope: CoroutineScope, state: CameraPositionState, it: Marker): Boolean {
    onRecordClick(item.recordId, item.modelId)
    scope.launch {
        animateCameraToMarker(
            cameraPositionState = state,
            markerData = item
        )
    }
    return true
}

/**
 * Variant for callers that have only the marker item and no Marker object; it also returns true.
 */
internal fun onMarkerItemClick(onRecordClick: (recordId:String,modelId:String) -> Unit, scope: CoroutineScope, state: CameraPositionState, marker: MyMarkerItem): Boolean {
    onRecordClick(marker.recordId, marker.modelId)
    scope.launch {
        animateCameraToMarkerItem(cameraPositionState = state,
            markerData = marker)
    }
    return true
}

/**
 * Sets a minimum cluster size of 2 on the default renderer; when clustering is on, it asks the
 * algorithm for clusters at the current zoom and reports the items of every cluster holding more
 * than one item. Example: clusters of 3, 1 and 2 items report 5 items; with no multi-item cluster
 * nothing is reported. The renderer must be a DefaultClusterRenderer for the cast to hold.
 */
internal fun onClusterManagerReady(clusteringEnabled: Boolean, onRecordsClick: (List<MyMarkerItem?>) -> Unit, zoomValue: MutableFloatState, clusterManager: ClusterManager<MyMarkerItem>) {
    val clusterRenderer = clusterManager.renderer as DefaultClusterRenderer<MyMarkerItem>

    // Two items close together already form a cluster.
    clusterRenderer.minClusterSize = 2
    if (clusteringEnabled) {
        val listOfClusters: Set<Cluster<MyMarkerItem>> =
            clusterManager.algorithm.getClusters(readZoom(zoomValue))
        val listOfItems = mutableListOf<MyMarkerItem>()

        listOfClusters.forEach { clusterResult ->
            val cluster = clusterResult as Cluster<MyMarkerItem>
            // Single-item clusters are skipped; their item is drawn as a plain marker.
            if (cluster.items.size > 1) {
                listOfItems.addAll(cluster.items)
            }
        }
           if(listOfItems.isNotEmpty())
               onRecordsClick(listOfItems)
    }
}

/**
 * Toggles the shared click flag, then stores the circle's name and its first coordinate, so a
 * second tap flips the flag back. The geofence must be a Circle with at least one coordinate.
 */
internal fun onCircleClick(geofence: Geofence, circleClickEnabled: MutableState<Boolean>, clickName: MutableState<String>, clickLatLng: MutableState<LatLng>, it: Circle) {
    writeMapFlag(circleClickEnabled,!readMapFlag(circleClickEnabled))
    val name = (geofence as Geofence.Circle).name
    writeName(clickName, name)
    val latLng = LatLng(geofence.coordinates[0].lat, geofence.coordinates[0].long)
    writeLatLng(clickLatLng, latLng)

}

/**
 * Polygon counterpart of onCircleClick; the stored position is the polygon's first vertex, not its
 * centre.
 */
internal fun onPolygonClick(geofence: Geofence, circleClickEnabled: MutableState<Boolean>, clickName: MutableState<String>, clickLatLng: MutableState<LatLng>, it: Polygon) {
    writeMapFlag(circleClickEnabled,!readMapFlag(circleClickEnabled))
            val name = (geofence as Geofence.Polygon).name
            writeName(clickName, name)
            val latLng = LatLng(geofence.coordinates[0].lat, geofence.coordinates[0].long)

            writeLatLng(clickLatLng, latLng)

}

/**
 * Animates the camera to the new position in the given scope without blocking the caller.
 */
internal fun onNewLatLong(scope: CoroutineScope, state: CameraPositionState, newLatLong: LatLng) {
    scope.launch {
        animateCameraToLatLng(
            cameraPositionState = state,
            latLng = newLatLong
        )
    }
}

/**
 * Rasterizes a drawable resource at its intrinsic pixel size into an ARGB bitmap for use as a map
 * marker icon; the resource must exist.
 */
fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor {
    val drawable = AppCompatResources.getDrawable(context, vectorResId)!!

    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth,
        drawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(bitmap)

    // The bounds must cover the whole canvas, otherwise the drawable draws at whatever bounds it
    // had before.
    drawable.setBounds(0, 0, canvas.width, canvas.height)

    drawable.draw(canvas)

    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

/**
 * Returns a copy of the drawable's bitmap in which every pixel exactly equal to fromColor, alpha
 * included, is replaced by toColor. Example: opaque red pixels become blue, while anti-aliased
 * edge pixels, whose values differ slightly, keep their color.
 */
@Composable
fun DrawableWithColorSwap(
    drawableId: Int,
    fromColor: Color,
    toColor: Color
): Bitmap {

    val context = LocalContext.current

    // Keyed on the drawable id only, so later changes of fromColor or toColor reuse the first
    // result.
    val bitmap = remember(drawableId) {
        val drawable = AppCompatResources.getDrawable(context, drawableId)!!
        val originalBitmap = drawable.toBitmap()

        val targetArgb = fromColor.toArgb()
        val newArgb = toColor.toArgb()

        // copy with isMutable true yields a writable bitmap for the loop; the original bitmap is
        // left as it was.
        val newBitmap =
            originalBitmap.copy(Bitmap.Config.ARGB_8888, true)

        // Replace every pixel that exactly matches fromColor with toColor
        for (x in 0 until newBitmap.width) {
            for (y in 0 until newBitmap.height) {
                // Checks every pixel, so the cost grows with width times height; it runs once per
                // drawable id.
                if (newBitmap.getPixel(x, y) == targetArgb) {
                    newBitmap[x, y] = newArgb
                }
            }
        }
        newBitmap
    }


    return bitmap
}

/**
 * Self-contained clustering view: clusters show their item count, each item a fixed marker icon,
 * and the click listeners only log.
 */
@Composable
fun CustomRendererClustering(items: List<MyMarkerItem>) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    val clusterManager =
        rememberClusterManager<MyMarkerItem>()
    // The algorithm is set again on every recomposition with the screen size in dp.
    clusterManager?.setAlgorithm(NonHierarchicalViewBasedAlgorithm(screenWidth.value.toInt(), screenHeight.value.toInt()))
    // Cluster content is the item count as text; single items draw the fixed red marker drawable.
    val clusterRenderer =
        rememberClusterRenderer(
            clusterContent = {
               Text(("${it.size}"))
            },
                        clusterItemContent = {
                Icon(
                    painter = painterResource(R.drawable.recordmarkerred),
                    null,
                )
            },
            clusterManager = clusterManager
        )

    // Re-applied after every successful recomposition; a null manager skips the listeners.
    SideEffect {
        clusterManager ?: return@SideEffect
        // Returning false leaves the default click handling in place after the log.
        clusterManager.setOnClusterClickListener {
            Log.d("MapScreen", "Cluster clicked! $it")
            false
        }
        clusterManager.setOnClusterItemClickListener {
            Log.d("MapScreen", "Cluster item clicked! $it")
            false
        }
        clusterManager.setOnClusterItemInfoWindowClickListener {
            Log.d("MapScreen", "Cluster item info window clicked! $it")
        }
    }
    // Installs the renderer once both exist and only when it differs, so recompositions do not
    // keep resetting it.
    SideEffect{
        if(clusterManager?.renderer != clusterRenderer && clusterRenderer != null){
            clusterManager?.renderer = clusterRenderer
        }
    }
    // Nothing is drawn until the cluster manager is available.
    clusterManager?.let {
        Clustering(
            items = (items),
            clusterManager = it
        )
    }
}

/**
 * Width comes from dp; height is a fixed 48 px. Example: 32 dp on a density of 2 gives a 64 by 48
 * pixel bitmap, so the aspect ratio changes with screen density.
 */
fun scaleBitmapForMarker(context: Context, drawableRes: Int, desiredDp: Float = 32f): Bitmap {
    val desiredPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        desiredDp,
        context.resources.displayMetrics
    ).toInt()

    val original = BitmapFactory.decodeResource(context.resources, drawableRes)!!
    return Bitmap.createScaledBitmap(original, desiredPx, 48, true)
}

// Draws a circular surface with a centred label.
@Composable
fun CircleContent(
    color : Color,
    text:String,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = color,
        contentColor = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, Color.White)
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = text,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color.White,
                    fontFamily = FontFamily(Font(R.font.roboto_bold))
                )
            )
        }
    }
}

/**
 * Horizontal chip row over the gradient. On non-dashboard starts it shows the custom view
 * selector, a sub entity chip when there are sub entities, and the filter button with an
 * applied-count badge; the Geofence button appears on any start while geofences are shown. The row
 * scrolls sideways when the chips are wider than the screen.
 */
@Composable
private fun CustomViewSearchViewComposable(
    interactionSource: MutableInteractionSource,
    mapScreenUIState: CustomViewTextUiState,
    onAction: (MapContract.Event) -> Unit,
    openDrawer: () -> Unit,
    filterClickCallback: () -> Unit,
    gradientColors: List<Color> = emptyList(),
    isFilterApplied: Boolean,
    filterCount: Int,
    focusGeofence: () -> Unit,
    showGeoFence: Boolean,
    mapSubEntities: List<MapCustomViewMeta.MapSubEntityMeta>,
    updateShowSubEntityPopUp: (Boolean) -> Unit,
    selectedSubEntity: MapCustomViewMeta.MapSubEntityMeta?,
    selectedMapEntityCount: Int,
    startDestinations: ZohoIotDestinations,
) {
    // Fixed 48 dp height; the gradient brush is drawn behind the padding, so it reaches the screen
    // edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .height(48.dp)
            .background(
                brush = Brush.verticalGradient(colors = gradientColors)
            )
            .padding(start = 24.dp, end = 24.dp, top = 0.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (startDestinations != ZohoIotDestinations.Dashboard) {
            // Animates between the loading and loaded selector content whenever the
            // records-loading flag changes.
            AnimatedContent(targetState = mapScreenUIState.isCustomViewRecordsLoading, label = "")
            { isMapsSubEntityContentLoading ->
                customViewSearchContent(
                    interactionSource,
                    onAction,
                    mapScreenUIState,
                    isMapsSubEntityContentLoading
                )
            }

            Spacer(Modifier.width(11.dp))

            // The chip and its arrow both open the sub entity sheet; with no selection it reads
            // Select Sub Entity, and the count beside it comes from the custom view state.
            if (mapSubEntities.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .clickable {
                            updateShowSubEntityPopUp(true)
                        }
                        .background(
                            color = MaterialTheme.colorScheme.inverseSurface,
                            shape = RoundedCornerShape(25.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(25.dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        modifier = Modifier
                            .widthIn(min = 50.dp, max = 200.dp)
                            .height(42.dp)
                            .padding(horizontal = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Weight without fill lets the label shrink and ellipsize within the 200
                        // dp cap while the count text keeps its width.
                        Text(
                            modifier = Modifier.weight(0.8f, fill = false),
                            text = selectedSubEntity?.label ?: "Select Sub Entity",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium,
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            text = " (${mapScreenUIState.selectedMapEntityCount}) ",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium
                        )
                        // Same action as tapping the chip itself.
                        IconButton(
                            onClick = {
                                updateShowSubEntityPopUp(true)
                            },
                            modifier = Modifier
                                .height(48.dp)
                                .weight(0.2f),
                        ) {
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowDown,
                                contentDescription = "Drop down button",
                            )
                        }
                    }
                }
            }

            Spacer(
                Modifier.width(11.dp)
            )

            // filterClickCallback decides between a fresh filter load and restoring the applied
            // filter ids.
            OutlinedButton(
                onClick = {
                    filterClickCallback()
                },
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults
                    .outlinedButtonColors()
                    .copy(
                        containerColor = MaterialTheme.colorScheme.inverseSurface,
                    ),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.filter_3_1),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
                // The applied-count badge appears only while a filter is applied.
                if (isFilterApplied) {
                    Spacer(
                        Modifier.width(8.dp)
                    )
                    Box(
                        modifier = Modifier
                            .size(20.dp)
                            .background(
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(25.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "$filterCount",
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }
                }
            }
        }
        Spacer(
            Modifier.width(4.dp)
        )

        // Tapping toggles the geofence focus flag that MyGoogleMap reads.
        if (showGeoFence) {
            Spacer(
                Modifier.width(8.dp)
            )

            OutlinedButton(
                onClick = {
                    focusGeofence()
                },
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults
                    .outlinedButtonColors()
                    .copy(
                        containerColor = MaterialTheme.colorScheme.inverseSurface,
                    ),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
            ) {
                Text(text = "Geofence")
            }
        }
    }
}

// Lays out the map entities as a horizontal lazy row keyed by record id, with the entity click,
// period and route handlers passed on to each item.
@Composable
fun MapEntitiesLazyListComposable(
    entities: List<MapEntityWrapper>,
    locateRecordInMap: (GeolocationUiState.MapGeoLocation) -> Unit,
    listState: LazyListState,
    showHistoryRoute: Boolean,
    mapEntityItemClick: (recordId: String, zdmRecordId: String, entityType: EntityClickType) -> Unit,
    timePeriods: List<GroupPeriodDropDownMenu>,
    selectedPeriod: GroupPeriodDropDownMenu,
    changePeriod: (period: GroupPeriodDropDownMenu, groupByTimePeriod: String, zdmRecordId: String) -> Unit,
    changeGroupBy: (id: String, zdmRecordId: String, shortName: String, groupByOption: String) -> Unit,
    markerAnimationState: MarkerAnimateState,
    updateMarkerState: (markerAnimationState: MarkerAnimateState) -> Unit,
    moveRouteMarkerForward: () -> Unit,
    moveRouteMarkerBackward: () -> Unit,
    locationRouteSpeed: List<String>,
    selectedLocationRouteSpeed: String,
    updateSelectedRouteSpeed: (speed: String) -> Unit,
    chooseGeoLocation: (recordId: String, zdmRecordId: String, groupBy: String) -> Unit
) {
    // Items are keyed by recordId, so each recordId must be unique in the list, as LazyRow rejects
    // duplicate keys; the key also keeps each card's remembered state with its record when the
    // list reorders.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(start = 20.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        content = {
            items(
                entities,
                key = { it.recordId }
            ) { entity ->
                MapEntityCardItem(
                    entity,
                    locateRecordInMap,
                    showHistoryRoute,
                    mapEntityItemClick,
                    timePeriods,
                    selectedPeriod,
                    changePeriod,
                    changeGroupBy,
                    markerAnimationState,
                    updateMarkerState,
                    moveRouteMarkerBackward,
                    moveRouteMarkerForward,
                    selectedLocationRouteSpeed,
                    locationRouteSpeed,
                    updateSelectedRouteSpeed,
                    chooseGeoLocation
                )
            }
        })

}

/**
 * One entity card, as wide as the screen minus 100 dp, e.g. 300 dp on a 400 dp screen, so part of
 * the next card stays visible. Below it a speed popup lists the route speeds with radio buttons;
 * picking one reports it and closes the popup.
 */
@Composable
fun MapEntityCardItem(
    recordsDataModel: MapEntityWrapper,
    locateRecordInMap: (GeolocationUiState.MapGeoLocation) -> Unit,
    showHistoryRoute: Boolean,
    mapEntityItemClick: (String, String, EntityClickType) -> Unit,
    timePeriods: List<GroupPeriodDropDownMenu>,
    selectedPeriod: GroupPeriodDropDownMenu,
    changePeriod: (GroupPeriodDropDownMenu, String, String) -> Unit,
    changeGroupBy: (String, String, String, String) -> Unit,
    markerAnimationState: MarkerAnimateState,
    updateMarkerState: (MarkerAnimateState) -> Unit,
    moveRouteMarkerForward: () -> Unit,
    moveRouteMarkerBackward: () -> Unit,
    selectedLocationRouteSpeed: String,
    locationRouteSpeed: List<String>,
    updateSelectedRouteSpeed: (String) -> Unit,
    chooseGeoLocation: (String, String, String) -> Unit
) {
    var showSpeedMenu by remember { mutableStateOf(false) }
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val cardHeight = remember {
        mutableStateOf(
            if (showHistoryRoute && recordsDataModel.locationHistoryUiState !is LocationHistoryUiState.Empty) 70.dp else 100.dp
        )
    }
    val cardModifier = remember(recordsDataModel.expanded) {
        mutableStateOf(
            if (recordsDataModel.expanded) Modifier.height(200.dp) else Modifier.wrapContentHeight()
        )
    }

    // High elevation keeps the card distinct from the map tiles behind it.
    ElevatedCard(
        modifier = Modifier.width(screenWidth.dp - 100.dp),
        shape = CardDefaults.elevatedShape,
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.elevatedCardElevation(
            defaultElevation = 24.dp
        )
    ) {
        MapEntityCardContent(
            recordsDataModel = recordsDataModel,
            showHistoryRoute = showHistoryRoute,
            mapEntityItemClick = mapEntityItemClick,
            timePeriods = timePeriods,
            selectedPeriod = selectedPeriod,
            changePeriod = changePeriod,
            changeGroupBy = changeGroupBy,
            chooseGeoLocation = chooseGeoLocation
        )
    }

    // Route speed picker shown as a popup list of radio options
    if (showSpeedMenu) {
        // Placed by a fixed 550 px offset from the top start; focusable so it takes back presses,
        // and onDismissRequest closes it.
        Popup(
            alignment = Alignment.TopStart,
            offset = IntOffset(550, 0),
            onDismissRequest = { showSpeedMenu = false },
            properties = PopupProperties(focusable = true)
        ) {
            Column(
                modifier = Modifier
                    .width(150.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                    .padding(vertical = 8.dp)
            ) {
                locationRouteSpeed.forEachIndexed { _, speed ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                updateSelectedRouteSpeed(speed)
                                showSpeedMenu = false
                            }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only the row handles clicks; the radio button just reflects whether this
                        // speed string equals the selected one.
                        RadioButton(
                            selected = selectedLocationRouteSpeed == speed,
                            onClick = null,
                            colors = RadioButtonDefaults.colors(
                                selectedColor = MaterialTheme.colorScheme.primary,
                                unselectedColor = Color.Gray
                            )
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = speed,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }
                }
            }
        }
    }
}

@Composable
@Preview
fun PreviewMapEntityCardItem() {
}

// Body of a map entity card: a header with the entity's icon and name that reports card clicks,
// a history button when route history is offered, and, while the entity is expanded, its
// location or route history and business card.
@Composable
private fun MapEntityCardContent(
    recordsDataModel: MapEntityWrapper,
    showHistoryRoute: Boolean,
    mapEntityItemClick: (String, String, EntityClickType) -> Unit,
    timePeriods: List<GroupPeriodDropDownMenu>,
    selectedPeriod: GroupPeriodDropDownMenu,
    changePeriod: (GroupPeriodDropDownMenu, String, String) -> Unit,
    changeGroupBy: (String, String, String, String) -> Unit,
    chooseGeoLocation: (String, String, String) -> Unit
) {
    // Parent asset id, sent as the model id with every card click.
    val modelId = recordsDataModel.mapEntityCustomData.parentAsset.id
    Column(modifier = Modifier.fillMaxWidth()) {
        // Tapping the header reports a CARD click.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { mapEntityItemClick(recordsDataModel.recordId, modelId, EntityClickType.CARD) }
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                bitmap = recordsDataModel.mapEntityCustomData.entityIcon.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = recordsDataModel.mapEntityCustomData.assetName,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall
            )
            // Shown only while route history is on; it reports a HISTORY_ICON click, which
            // onMapEntityClicked uses to turn on the route view.
            if (showHistoryRoute) {
                IconButton(onClick = { mapEntityItemClick(recordsDataModel.recordId, modelId, EntityClickType.HISTORY_ICON) }) {
                    Icon(
                        painter = painterResource(id = R.drawable.location),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
        }
        // Details appear while the entity is expanded; history replaces the location box only when
        // route history is on and the history state has left Idle.
        AnimatedVisibility(visible = recordsDataModel.expanded) {
            MapEntityCardItemContent(
                showHistory = showHistoryRoute && recordsDataModel.locationHistoryUiState !is LocationHistoryUiState.Idle,
                wrapper = recordsDataModel,
                data = timePeriods,
                menu = selectedPeriod,
                onPeriodChange = changePeriod,
                onDropDownSelected = changeGroupBy,
                onRecordClick = chooseGeoLocation
            )
        }
    }
}

// The entity's address on up to two lines.
@Composable
private fun AddressTextUi(address: String) {
    Text(
        text = address,
        color = MaterialTheme.colorScheme.onSurface,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.bodySmall
    )
}

// The entity's coordinates, shown when it has no address.
@Composable
private fun LatLongTextUi(latLong: String) {
    Text(
        text = latLong,
        color = MaterialTheme.colorScheme.onSurface,
        maxLines = 1,
        style = MaterialTheme.typography.bodySmall
    )
}

/**
 * Expanded card details: either the location history card or a box with the current geolocation
 * state, followed in both cases by the business card values.
 */
@Composable
private fun AnimatedVisibilityScope.MapEntityCardItemContent(
    showHistory: Boolean,
    wrapper: MapEntityWrapper,
    data: List<GroupPeriodDropDownMenu>,
    menu: GroupPeriodDropDownMenu,
    onPeriodChange: (GroupPeriodDropDownMenu, String, String) -> Unit,
    onDropDownSelected: (String, String, String, String) -> Unit,
    onRecordClick: (String, String, String) -> Unit,
) {

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // History card receives the period list and the selected period, and reports period and
        // group-by changes upward.
        if (showHistory){
            LocationHistoryCard(
                recordsDataModel = wrapper,
                timePeriods = data,
                selectedGroupTime = menu,
                changePeriod = onPeriodChange,
                changeGroupBy = onDropDownSelected
            )
        }else{
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .background(
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(5.dp)
                    ).padding(8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Animates between geolocation states: a datapoint that is not configured shows
                // its message, a known location shows the address or coordinates plus the last
                // update time, and a field that is not configured offers a Set a geolocation
                // action; other states show nothing.
                AnimatedContent(targetState = wrapper.geoLocation) { geolocation ->
                    when(geolocation){
                        is GeolocationUiState.DatapointNotConfigured -> {
                            Column(modifier = Modifier
                                .padding(12.dp)
                                .fillMaxWidth()
                                .height(40.dp)
                                .background(MaterialTheme.colorScheme.surfaceContainerHigh, RoundedCornerShape(10.dp)),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally){
                                Text(text = geolocation.message,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.displayMedium)
                            }
                        }
                        is GeolocationUiState.MapGeoLocation -> {
                            Column(
                                modifier = Modifier,
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {

                            if (geolocation.address.value.isNotEmpty()){

                                AddressTextUi(geolocation.address.value)

                            }else{
                                // Used only when the address is empty; e.g. lat 12.5 and long 77.1
                                // show as 12.5, 77.1.
                                LatLongTextUi( "${geolocation.lat.value}, ${geolocation.long.value}")
                            }

                            Spacer(Modifier.height(8.dp))
                                Text(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = geolocation.last_updated_time.value,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            }
                        }
                        is GeolocationUiState.FieldNotConfigured ->{
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {

                                Text(text = geolocation.message,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.displayMedium)
                                Spacer(Modifier.width(8.dp))
                                Row(modifier = Modifier
                                    .padding(start = 24.dp, top = 12.dp, bottom = 24.dp, end = 24.dp)
                                    .fillMaxWidth()
                                    .height(30.dp)
                                    .border(
                                        0.5.dp,
                                        MaterialTheme.colorScheme.primary,
                                        shape = RoundedCornerShape(5.dp)
                                    )
                                    .noRippleClickable {
                                        // Starts the selector round trip with the record id,
                                        // module api name and asset name; onChooseGeoLocation
                                        // stores them and sets the flag that launches the selector
                                        // activity.
                                        onRecordClick(
                                            wrapper.recordId,
                                            wrapper.entity.info.module.api_name,
                                            wrapper.mapEntityCustomData.assetName
                                        )
                                    },
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically) {
                                    Icon(painter = painterResource(id = R.drawable.location),contentDescription = null,
                                        modifier = Modifier.size(10.dp),
                                        tint = MaterialTheme.colorScheme.primary)
                                    Spacer(Modifier.width(4.dp))
                                    Text(text = "Set a geolocation",
                                        color = MaterialTheme.colorScheme.primary,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.titleSmall)

                                }
                            }
                        }
                        else -> {

                        }
                    }
                }

            }
        }
        val context = LocalContext.current

        // The weight comes from this Column's scope and is applied to the business card's column,
        // with fill off so that column is not forced to take its full share.
        BusinessCardRecordItem(
            context,
            wrapper.businessCardData,
            wrapper,
            heightModifier = Modifier.weight(0.3f, false)
        )

    }
}

// Shimmer placeholder layout for a map entity card.
@Composable
fun MapEntityCardItemShimmerEffectComposable(width: Int) {
    val cornerSize = 10.dp
    // Placeholder laid out like a real card, with the same width rule of width minus 100 dp and a
    // shimmer clipped to 10 dp corners.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .width(width.dp - 100.dp)
            .roundedImageShimmer(cornerSize)
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.width(20.dp).height(5.dp))
            ComponentSquare()
            Spacer(modifier = Modifier.width(10.dp).height(10.dp))
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                ComponentRectangleLineLong()
                Spacer(modifier = Modifier.height(20.dp))
                ComponentRectangleLineLong()
            }
            Spacer(modifier = Modifier.width(20.dp).height(20.dp))
        }
        Spacer(modifier = Modifier.width(20.dp).height(25.dp))
        Row(
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.weight(1f)
            ) {
                Spacer(modifier = Modifier.width(20.dp).height(10.dp))
                ComponentCircle()
                Spacer(modifier = Modifier.width(10.dp).height(10.dp))
                ComponentRectangleLineShort()
            }
            Spacer(modifier = Modifier.width(10.dp).height(10.dp))
            ComponentRectangleLineShort()
            Spacer(modifier = Modifier.width(20.dp).height(20.dp))
        }
        Spacer(modifier = Modifier.height(30.dp))
    }
}

@Preview
@Composable
fun MapShimmerPreview() {
    MapEntityCardItemShimmerEffectComposable(width = 400)
}

/**
 * Both flags flip together on each tap, so the two texts always agree: ON after an odd number of
 * taps, OFF after an even number.
 */
@Composable
fun MapRootComposable() {
    val changeEventText = remember {
        mutableStateOf(false)
    }
    val isLongPressed = remember {
        mutableStateOf(false)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(if (isLongPressed.value) {
            "ON"
        } else {
            "OFF"
        })
        TextButton(

            onClick = {
                changeEventText.value = !changeEventText.value
                isLongPressed.value = !isLongPressed.value
            }
        ) {
            Text(if (changeEventText.value) {
                "ON"
            } else {
                "OFF"
            })
        }
    }

}

/**
 * VectorDrawable instances are rendered at their intrinsic size; any other drawable must be a
 * BitmapDrawable, whose own bitmap is returned rather than a copy.
 */
@SuppressLint("Range")
fun drawableToBitmapConverter(mDrawable: Drawable): Bitmap {
    val mBitmap: Bitmap

    // Drawn onto a new ARGB bitmap through a canvas covering the full bitmap.
    if (mDrawable is VectorDrawable) {
        mBitmap = Bitmap.createBitmap(
            mDrawable.intrinsicWidth,
            mDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(mBitmap)
        mDrawable.setBounds(0, 0, canvas.width, canvas.height)
        mDrawable.draw(canvas)
    } else {
        mBitmap = (mDrawable as BitmapDrawable).bitmap
    }
    return mBitmap
}

/**
 * Looks a drawable up by name through parseDrawableFromString and loads it with
 * AppCompatResources.
 */
private fun createDrawableFromString(
    context: Context,
    vectorDrawableString: String
): Drawable? {
    return AppCompatResources.getDrawable(
        context,
        parseDrawableFromString(context, vectorDrawableString)
    )
}

// Resolves a drawable resource id by name, falling back to the default numeric icon for an empty name.
private fun parseDrawableFromString(context: Context, vectorDrawableString: String): Int {
    // getIdentifier returns 0 when no drawable of that name exists in the package.
    return if (vectorDrawableString.isNotEmpty()) {
        context.resources.getIdentifier(vectorDrawableString, "drawable", context.packageName)
    } else {
        R.drawable.dp_default_numeric
    }
}

/**
 * Renders a View into a bitmap at its natural size: measure with no limits, lay out at the
 * measured size, then draw.
 */
private fun createBitmapFromLayout(tv: View): Bitmap {
    // UNSPECIFIED with size 0 lets the view choose whatever size its content needs.
    val measuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    tv.measure(measuredSpec, measuredSpec)
    tv.layout(0, 0, tv.measuredWidth, tv.measuredHeight)
    val bitmap = Bitmap.createBitmap(tv.measuredWidth, tv.measuredHeight, Bitmap.Config.ARGB_8888)
    val c = Canvas(bitmap)
    // Shifts the canvas by the scroll offset, so a scrolled view draws its visible content at the
    // origin.
    c.translate((-tv.scrollX).toFloat(), (-tv.scrollY).toFloat())
    tv.draw(c)
    return bitmap
}

// Shows the business card fields of a map record with their aggregation and time period,
// or a loader while the data loads.
@Composable
private fun BusinessCardRecordItem(
    context: Context,
    businessCardData: BusinessCardData,
    recordsDataModel: MapEntityWrapper,
    heightModifier: Modifier
) {
    // Translucent primary tint behind the aggregation and time period chips.
    val cardBackgroundColor =
        MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
    // The app_font preference picks the bold and medium font resources, and unknown or empty
    // values fall back to the Roboto fonts. Both are saved without a key, so a font change reaches
    // an existing item only once its saved state is gone.
    val appFont = Prefs.getString("app_font", "")
    val boldFont = rememberSaveable {
        mutableIntStateOf(
            when (appFont) {
                AppFont.ROBOTO.toString() -> R.font.roboto_bold
                AppFont.PUVI.toString() -> R.font.zoho_puvi_bold
                else -> R.font.roboto_bold
            }
        )
    }

    val mediumFont = rememberSaveable {
        mutableIntStateOf(
            when (appFont) {
                AppFont.ROBOTO.toString() -> R.font.roboto_medium
                AppFont.PUVI.toString() -> R.font.zoho_puvi_medium
                else -> R.font.roboto_medium
            }
        )
    }
    // Animates when the business card state changes: Data lists the fields, Empty draws nothing,
    // and Loading shows a small loader.
    AnimatedContent(targetState = businessCardData) { businessCardData ->
        when (businessCardData) {
            is BusinessCardData.Data -> {
                val scrollState = rememberScrollState()
                val scrollBarConfig = ScrollbarConfig(
                    scrollBarColor = MaterialTheme.colorScheme.primary,
                    padding = PaddingValues(4.dp, 4.dp, 4.dp, 4.dp)
                )

                // heightModifier comes first, so the caller's weight applies to this scrolling
                // column.
                Column(
                    modifier = heightModifier
                        .padding(start = 8.dp, end = 0.dp, bottom = 8.dp)
                        .verticalScrollWithScrollbar(
                            state = scrollState,
                            scrollBarConfig = scrollBarConfig
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    businessCardData.businessCardDataList.forEachIndexed { _, data ->
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 0.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Resource names cannot contain hyphens, so the icon name is
                            // rewritten, e.g. battery-full becomes battery_full. An empty name
                            // uses custom_module1, and an unknown name resolves to 0, which is
                            // swapped for the default numeric icon below.
                            val iconId =
                                if (data.fieldIcon.isNotEmpty()) {
                                    val imageName =
                                        data.fieldIcon.replace(
                                            "-",
                                            "_"
                                        )
                                    val resourceId = context.resources.getIdentifier(
                                        imageName, "drawable",
                                        context.packageName
                                    )
                                    resourceId
                                } else {
                                    R.drawable.custom_module1
                                }
                            // The background comes from the field's color string via toColorInt;
                            // an empty string falls back to the primary color.
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .background(
                                        if (data.filedIconColor.isEmpty()) {
                                            MaterialTheme.colorScheme.primary
                                        } else {
                                            Color(data.filedIconColor.toColorInt())
                                        },
                                        shape = RoundedCornerShape(3.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // 0 means the name matched no drawable, so the default numeric
                                // icon is used.
                                Icon(
                                    modifier = Modifier
                                        .size(32.dp)
                                        .padding(4.dp),
                                    painter = painterResource(
                                        if (iconId == 0) R.drawable.dp_default_numeric else iconId
                                    ),
                                    contentDescription = "",
                                    tint = Color.White
                                )
                            }

                            Column(
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = data.fieldName,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.labelSmall
                                )
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 2.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    // Value in bold followed by a space and a small unit, e.g. 42
                                    // and kWh give 42 kWh; a blank value shows as --.
                                    val value = buildAnnotatedString {
                                        withStyle(
                                            style = SpanStyle(
                                                color = MaterialTheme.colorScheme.onSurface,
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = FontFamily(
                                                    Font(boldFont.intValue)
                                                )
                                            )
                                        ) {
                                            append(data.fieldValue.ifBlank { "--" })
                                        }
                                        append(" ")
                                        withStyle(
                                            style = SpanStyle(
                                                color = MaterialTheme.colorScheme.onSurface,
                                                fontSize = 10.sp
                                            )
                                        ) {
                                            append(data.unit)
                                        }
                                    }
                                    Text(value)
                                    // Aggregation and time period chips appear only when the field
                                    // has a non-blank unit.
                                    AnimatedVisibility(visible = data.unit.isNotBlank()) {
                                        Row(
                                            modifier = Modifier.padding(2.dp),
                                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Box(
                                                modifier = Modifier
                                                    .background(
                                                        cardBackgroundColor,
                                                        RoundedCornerShape(2.dp)
                                                    )
                                                    .padding(horizontal = 2.dp),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                // Underscores become spaces, e.g. daily_avg shows as
                                                // daily avg.
                                                Text(
                                                    modifier = Modifier
                                                        .padding(2.dp)
                                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                                    text = data.aggregation.replace("_", " "),
                                                    style = MaterialTheme.typography.displayMedium.copy(
                                                        color = MaterialTheme.colorScheme.onSurface,
                                                        fontSize = 12.sp
                                                    ),
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1
                                                )
                                            }
                                            Box(
                                                modifier = Modifier
                                                    .background(
                                                        cardBackgroundColor,
                                                        RoundedCornerShape(5.dp)
                                                    )
                                                    .padding(horizontal = 2.dp),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    modifier = Modifier
                                                        .padding(2.dp)
                                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                                    text = data.timePeriod,
                                                    style = MaterialTheme.typography.displayMedium.copy(
                                                        color = MaterialTheme.colorScheme.onSurface,
                                                        fontSize = 12.sp
                                                    ),
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1
                                                )
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // An empty business card draws nothing, so the card ends after the location box.
            BusinessCardData.Empty -> {
            }

            // Fixed 48 dp slot, so the card does not jump in height when the data arrives.
            BusinessCardData.Loading -> {
                Column(
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    LoaderComposable(
                        Modifier.size(32.dp),
                        MaterialTheme.colorScheme.onSurfaceVariant,
                        MaterialTheme.colorScheme.primary,
                        1.dp
                    )
                }
            }
        }
    }


}

@Composable
fun ColorPreview() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primary)
    )
    {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()

        )

    }
}

private fun businessCardRecordItemLambda1(state: MutableIntState) = state.intValue

private fun businessCardRecordItemLambda3(state: MutableIntState) = state.intValue

/**
 * Single-field variant of the business card row for count metadata: icon on a colored square,
 * field name, bold value with unit, and aggregation and time period chips.
 */
@Composable
fun BusinessCardRecordItems(
    context: Context,
    businessCardData: MapBusinessCardCountMetaData,
    recordsDataModel: MapEntityWrapper
) {
    // Same app_font choice as BusinessCardRecordItem, saved once per item.
    val currentAppFont = Prefs.getString("app_font", "")
    val fontVar by rememberSaveable {
        mutableIntStateOf(
            if (currentAppFont == AppFont.ROBOTO.toString())
                R.font.roboto_bold
            else {
                if (currentAppFont == AppFont.PUVI.toString())
                    R.font.zoho_puvi_bold
                else
                    R.font.roboto_bold
            }
        )
    }
    val fontVarMedium by rememberSaveable {
        mutableIntStateOf(
            if (currentAppFont == AppFont.ROBOTO.toString())
                R.font.roboto_medium
            else {
                if (currentAppFont == AppFont.PUVI.toString())
                    R.font.zoho_puvi_medium
                else
                    R.font.roboto_medium
            }
        )
    }
    Column(
        modifier = Modifier
            .padding(top = 6.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Hyphens in the icon name become underscores to form a resource name; an empty name
            // uses the default numeric icon.
            val id = if(businessCardData.fieldIcon.isNotEmpty()){
                context.resources.getIdentifier(
                    businessCardData.fieldIcon.replace("-", "_"),
                    "drawable",
                    context.packageName
                )
            }else R.drawable.dp_default_numeric
            // The background is parsed from the field's color string with
            // android.graphics.Color.parseColor.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(
                        30.dp
                    )
                    .background(
                        Color(android.graphics.Color.parseColor(businessCardData.filedIconColor)),
                        shape = RoundedCornerShape(5.dp)
                    )
            ) {
                // An unknown drawable name resolves to 0, so fall back to the default icon
                Icon(
                    painter = painterResource(id = if(id == 0) R.drawable.dp_default_numeric else id),
                    contentDescription = "",
                    modifier = Modifier
                        .size(50.dp)
                        .padding(4.dp),
                    tint = MaterialTheme.colorScheme.inverseSurface
                )
            }
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .fillMaxWidth(),
            ) {
                // Label: field name
                Text(
                    text = businessCardData.fieldName,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelMedium
                )

                // Value: Param Value Unit
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    val paramValue = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily(
                                    Font(fontVar)
                                )
                            )
                        ) {
                            // Blank or empty values show as --.
                            val value = if(businessCardData.fieldValue.isNotBlank() && businessCardData.fieldValue.isNotEmpty()){
                                businessCardData.fieldValue
                            }else "--"
                            append(value)

                        }
                        append(" ")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 10.sp,
                            )
                        ) {
                            append(businessCardData.unit)
                        }
                    }
                    Text(
                        text = paramValue
                    )
                    // The chips appear only when the unit is neither null nor blank.
                    AnimatedVisibility(visible = !businessCardData.unit.isNullOrBlank()) {
                        // Aggregation :: TimePeriod
                        val childPadding = 2.dp
                        Row(
                            modifier = Modifier
                                .padding(childPadding),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .background(
                                        color = darkGray,
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(horizontal = 2.dp)
                            ) {
                                Text(
                                    text = businessCardData.aggregation.replace("_", " "),
                                    modifier = Modifier
                                        .padding(childPadding)
                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.displayMedium.copy(
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 12.sp
                                    )
                                )
                            }
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .background(
                                        color = darkGray,
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(horizontal = 2.dp)
                            ) {
                                Text(
                                    text = businessCardData.timePeriod,
                                    modifier = Modifier
                                        .padding(childPadding)
                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.displayMedium.copy(
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 12.sp
                                    )
                                )
                            }
                        }
                    }

                }
            }
        }
    }
}

private fun setMapsScreenComposableText8(text8: MutableState<String>, it: String) {
    text8.value = it
}

private fun setMapsScreenComposableMarkerAnimateState18(markerAnimateState18: MutableState<MarkerAnimateState>, it: MarkerAnimateState) {
    markerAnimateState18.value = it
}

private fun setMapsScreenComposableText28(text28: MutableState<String>, it: String) {
    text28.value = it
}

private fun setMapsScreenComposableText31(text31: MutableState<String>, it: String) {
    text31.value = it
}

private fun setMapsScreenComposableText34(text34: MutableState<String>, it: String) {
    text34.value = it
}

private fun setMapsScreenComposableText60(text60: MutableState<String>, it: String) {
    text60.value = it
}

private fun setMapsScreenComposableSubEntityMeta63(subEntityMeta63: MutableState<MapCustomViewMeta.MapSubEntityMeta>, it: MapCustomViewMeta.MapSubEntityMeta) {
    subEntityMeta63.value = it
}

private fun setMyGoogleMapText5(text5: MutableState<String>, it: String) {
    text5.value = it
}

private fun setMyGoogleMapLatLng8(latLng8: MutableState<LatLng?>, it: LatLng) {
    latLng8.value = it
}

/**
 * Calculate bearing between two LatLng points in degrees (0-360)
 */
fun calculateBearing(start: LatLng, end: LatLng): Float {
    // Computes the initial great-circle bearing, clockwise from north. Example: from (0,0) to
    // (0,1), dLng is positive, x is 0 and atan2 gives 90, due east; from (1,0) to (0,0), y is 0
    // and x negative, giving 180, due south.
    val startLat = Math.toRadians(start.latitude)
    val startLng = Math.toRadians(start.longitude)
    val endLat = Math.toRadians(end.latitude)
    val endLng = Math.toRadians(end.longitude)
    
    val dLng = endLng - startLng
    
    val y = sin(dLng) * cos(endLat)
    // With y, the standard forward-azimuth terms on a sphere; distance does not enter, only
    // direction.
    val x = cos(startLat) * sin(endLat) - sin(startLat) * cos(endLat) * cos(dLng)
    
    val bearing = Math.toDegrees(atan2(y, x)).toFloat()
    // atan2 yields a value from -180 to 180; adding 360 and taking the remainder maps it into 0 up
    // to below 360, so -90 becomes 270 and 90 stays 90.
    return (bearing + 360f) % 360f
}

internal fun setMyGoogleMapFloat11(float11: MutableFloatState, it: Float) {
    float11.floatValue = it
}

private fun businessCardRecordItemsCount1(businessCardRecordItemsCount: MutableIntState): Int {
    return businessCardRecordItemsCount.intValue
}

private fun businessCardRecordItemsCount3(businessCardRecordItemsCount: MutableIntState): Int {
    return businessCardRecordItemsCount.intValue
}

private fun setMapEntityCardItemModifier8(modifier8: MutableState<Modifier>, it: Modifier) {
    modifier8.value = it
}

/**
 * Pass-through composables that forward their arguments unchanged to the composable each one
 * calls.
 */
@Composable
private fun businessCardRecordItemLambda5(context: Context, data: BusinessCardData, coreEntityData: MapEntityWrapper, modifier: Modifier) {
    BusinessCardRecordItem(context, data, coreEntityData, modifier)
}

@Composable
private fun businessCardRecordItemsLambda5(context: Context, facilityData: MapBusinessCardCountMetaData, coreEntityData: MapEntityWrapper) {
    BusinessCardRecordItems(context, facilityData, coreEntityData)
}

@Composable
private fun circleContentLambda1(color: Color, text: String, modifier: Modifier) {
    CircleContent(color, text, modifier)
}

@Composable
private fun customRendererClusteringLambda2(items: List<MyMarkerItem>) {
    CustomRendererClustering(items)
}

@Composable
private fun mapEntityCardItemShimmerEffectComposableLambda1(value: Int) {
    MapEntityCardItemShimmerEffectComposable(value)
}

@Composable
private fun mapNoRecordsItemLambda1(assetCount: Int) {
    MapNoRecordsItem(assetCount)
}

