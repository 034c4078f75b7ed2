/*
 * Draws the location tree screen from a single LocationUiState and reports every user action back
 * as a LocationContract.Event through one onAction callback, so the composables here hold only
 * local UI state such as swipe offsets and sheet state. LocationTreeScreen picks the top bar,
 * header chips and body from the state, then hands each top-level node to TreeCardUi1. TreeCardUi1
 * calls itself for expanded children and threads a list of open connector lines down so each card
 * can draw the tree's skeleton. Global refresh events and a persistent snackbar route back to the
 * refresh callbacks. A modal action sheet lists the node's modules and a details link.
 */
package com.zoho.iot.location

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.github.alveren.compose.pulltorefresh.PullToRefresh
import com.github.alveren.compose.pulltorefresh.rememberPullToRefreshState
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.common.DoubleBackToExit
import com.zoho.iot.customviews.ShowErrorUi
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown.DropDownListSliderSheetView
import com.zoho.iot.gobalNotification.global_banner_ui.GlobalBannerNotificationApi
import com.zoho.iot.gobalNotification.global_banner_ui.ObserveAsEvent
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.location.LocationContract.LocationDataState
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.LocationShimmerList
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.ui.text.style.TextAlign
import com.zoho.iot.location.LocationContract.Event
import com.zoho.iot.location.LocationContract.LocationUiState
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.CustomViewShimmer
import com.zoho.iot.utils.SearchBar
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedCard
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.deviceList.views.compose_views.CustomSnackBar
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_secondary
import androidx.compose.foundation.border
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.scale
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.tooltip.noRippleClickable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Card
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState

/**
 * Top-level screen that turns the ui state into a Scaffold with a top bar, an optional custom-view
 * sheet, an optional action sheet and a body chosen by locationDataState. It does not change state
 * itself: taps, pulls and toggles become Events for onAction. Refresh and navigation go through
 * the other callbacks. navigateToDetails and navigateToModule are only reached through the action
 * sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationTreeScreen(
    locationUiState: LocationContract.LocationUiState,
    onAction: (LocationContract.Event) -> Unit,
    onBack: () -> Unit,
    drawerOpen: () -> Unit,
    refreshTree: () -> Unit,
    refreshWorkspace: () -> Unit,
    navigateToDetails: (String, String) -> Unit,
    navigateToModule: (ActionDataModel, String, String) -> Unit
) {
    val context = LocalContext.current

    // The scroll behavior is handed to LocationTreeScreenContent, which passes it to the
    // TopAppBar. The bar can only react through it if the same behavior is tied to the scrolling
    // content.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()

    // The sheet is composed only while isActionExpand is true. Its dismiss gesture and every item
    // tap send DismissActionBottom, and the sheet leaves the screen only once that flag turns
    // false in the state passed back in.
    if (locationUiState.actionData.isActionExpand) {
        LocationBottomSheet(
            state = locationUiState,
            onAction = onAction,
            navigateToDetails = navigateToDetails,
            navigateToModule = navigateToModule
        )
    }

    // Global refresh events are collected from the shared controller, with the state id passed
    // alongside to ObserveAsEvent. Each emitted event runs the lambda below once.
    val events = RefreshTriggerEventController.events
    // Observe global refresh events
    com.zoho.iot.gobalNotification.global_banner_ui.ObserveAsEvent(events, locationUiState.id) { events ->
        Log.e("gloablEventApiName", "global event api name ${events.apiName}")
        // The stored "refreshed" preference decides whether an event shows the banner, carrying
        // its message and apiName, or hides it. With the preference missing, the default false
        // hides the banner.
        if (Prefs.getBoolean("refreshed", false)) {
            onAction(LocationContract.Event.ShowGlobalBanner(events.message, events.apiName))
        } else {
            onAction(LocationContract.Event.HideGlobalBanner)
        }
        // This check is independent of the banner branch above. A trees event refreshes the tree
        // immediately whether the banner was shown or hidden.
        if (events.apiName == GlobalBannerNotificationApi.trees.toString()) {
            refreshTree()
        }
    }


    DoubleBackToExit()

    // Create a SnackbarHostState to manage the Snackbar
    val snackbarHostState = remember { SnackbarHostState() }

    // Show the Snackbar when shouldReload is true
    LaunchedEffect(key1 = locationUiState.shouldReload) {
        // The duration is Indefinite and there is no dismiss action, so showSnackbar stays
        // suspended until the snackbar's own action dismisses it or the flag change cancels the
        // effect.
        if (locationUiState.shouldReload) {
            // Persistent Snackbar
            snackbarHostState.showSnackbar(
                message = locationUiState.globalNotificationMessage,
                actionLabel = null,
                withDismissAction = false,
                duration = SnackbarDuration.Indefinite
            )
        }
    }


    // With the default empty string, or any value other than the two theme keys, neither branch
    // below matches, so the system setting decides dark mode.
    val themPrefs = Prefs.getString("app_theme", "")
    // Determine the theme
    val darkTheme = when {
        themPrefs == AppThemeKeys.dark.toString() -> true
        themPrefs == AppThemeKeys.light.toString() -> false
        else -> isSystemInDarkTheme() // Use system theme otherwise
    }

    // The snackbar host is composed only while shouldReload is true. This matches the effect
    // above, so the queued message and its host appear and disappear together.
    Scaffold(
        modifier = Modifier,
        topBar = {
            LocationTreeScreenContent(scrollBehavior, locationUiState, onAction, onBack)
        },
        snackbarHost = {
            if (locationUiState.shouldReload) {
                // darkTheme is passed into the parameter named visible, which locationTreeSnackbar
                // forwards as isDarkMode.
                locationTreeSnackbar(locationUiState, snackbarHostState, darkTheme, refreshTree, refreshWorkspace, onAction)
            }
        }
    ) {
        // Both the sheet's own expand flag and the screen-level showCustomViewBottomSheet flag
        // must be true. Clearing either one removes the custom-view sheet from composition.
        if (locationUiState.customViewData.expandBottomSheet && locationUiState.showCustomViewBottomSheet) {
            // Searching, expanding a custom view list and choosing a view are forwarded as Events.
            // Hiding the sheet sends HideBottomSheet. Favourites and defaults are switched off by
            // the two isShow flags.
            DropDownListSliderSheetView(
                uiState = locationUiState.customViewData,
                hideBottomSheet = {
                    onAction.invoke(LocationContract.Event.HideBottomSheet)
                },
                updateSearchText = {
                    onAction.invoke(LocationContract.Event.UpdateSearchText(it))
                },
                updateSearchOn = {
                    onAction.invoke(LocationContract.Event.UpdateSearchOn(it))
                },
                makeMeDefault = { _, _, _ ->

                },
                expandCustomView = { url ->
                    onAction.invoke(LocationContract.Event.CustomViewListExpand(url))
                },
                customViewItemClick = { id, title, cvCategory, cvType ->
                    onAction.invoke(
                        LocationContract.Event.CustomViewMenuItemClicked(
                            id,
                            title,
                            cvCategory
                        )
                    )
                },
                favouriteAction = { _, _, _, _, _ ->

                },
                expandGroupCv = { _, _ ->

                },
                isShowFavourite = false,
                isShowDefault = false,
                retry = {

                }, favNonModule = { favouriteActionRequestParam ->

                }
            )
        }
        // Only the Scaffold's top padding is applied, so the body starts below the top bar while
        // the bottom inset is left unpadded.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .padding(top = it.calculateTopPadding())
        ) {


            Column {
                // The whole header, with the parent toggle and the chips, fades out over 300 ms
                // while search is visible, leaving the body directly under the search bar.
                AnimatedVisibility(
                    visible = !locationUiState.isSearchVisible,
                    enter = fadeIn(animationSpec = tween(300)),
                    exit = fadeOut(animationSpec = tween(300))
                ) {
                    Column {
                        // The parent-location toggle exists only in client view.
                        if (locationUiState.isClientView) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 18.dp)
                            ) {
                                ToggleWithText(
                                    "Show Parent Locations",
                                    locationUiState.isParent,
                                    {
                                        // The switch's new value is ignored. The event carries the
                                        // inverse of the current isParent instead, which is the
                                        // same value for a two-state switch, so the shown state
                                        // changes only when the holder updates isParent.
                                        if (locationUiState.isParent) {
                                            onAction.invoke(LocationContract.Event.IsParentEnable(false))
                                        } else {
                                            onAction.invoke(LocationContract.Event.IsParentEnable(true))
                                        }
                                    },

                                    )
                            }
                        }

                        // Chips appear only for Success. That includes a Success with an empty
                        // list, where the body below shows the no-result message.
                        when (locationUiState.locationDataState) {
                            LocationDataState.Idle, LocationDataState.Loading, LocationDataState.Empty, LocationDataState.NoNetWork, is LocationDataState.Error -> {
                                // No chips for non-Success states
                            }

                            is LocationDataState.Success -> {
                                Spacer(modifier = Modifier.width(8.dp))
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(horizontal = 18.dp, vertical = 8.dp),
                                    horizontalArrangement = Arrangement.Start, // Align from the left
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Both chips read isCollapsed. When it is true, the Collapse
                                    // chip is filled and the Expand chip is drawn at full opacity.
                                    // When it is false, the Collapse chip fades and the Expand
                                    // chip drops to 30% alpha.
                                    PillChipWithIcon(
                                        "Collapse All",
                                        R.drawable.collapse,
                                        locationUiState.isCollapsed, onAction
                                    )

                                    Spacer(modifier = Modifier.width(12.dp))
                                    PillChipWithIconTwo(
                                        "Expand All",
                                        R.drawable.expand,
                                        locationUiState.isCollapsed, onAction
                                    )
                                }
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                    }
                }
                // Main list rendering based on state
                when (locationUiState.locationDataState) {
                    LocationDataState.Idle -> {
                        // Nothing to render while idle
                    }

                    LocationDataState.Loading -> {
                        LocationShimmerList()
                    }

                    // The Empty state shows only a pull gesture with no visible content, so
                    // pulling to refresh is the only way out of it from this branch.
                    LocationDataState.Empty -> {
                        val isRefreshing = locationUiState.isRefreshing
                        // The pull state is built from the holder's isRefreshing flag rather than
                        // local state, so the indicator keeps spinning until the holder clears the
                        // flag after handling onRefresh.
                        val state = rememberPullToRefreshState(isRefreshing)

                        PullToRefresh(
                            state = state,
                            onRefresh = { onAction.invoke(LocationContract.Event.onRefresh) },
                            content = {

                            }
                        )
                    }

                    LocationDataState.NoNetWork -> {
                        // Retry sends the same onRefresh event as a pull, so every recovery path
                        // goes through one handler.
                        ShowNoInternet(retry = { onAction.invoke(LocationContract.Event.onRefresh) })
                    }

                    is LocationDataState.Error -> {
                        // The error view is made vertically scrollable inside PullToRefresh so
                        // that a downward drag reaches the pull gesture even when the message fits
                        // on screen.
                        val isRefreshing = locationUiState.isRefreshing
                        val state = rememberPullToRefreshState(isRefreshing)
                        PullToRefresh(
                            state = state,
                            onRefresh = { onAction.invoke(LocationContract.Event.onRefresh) },
                            content = {
                                ShowErrorUi(
                                    (locationUiState.locationDataState as LocationDataState.Error).error,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .verticalScroll(rememberScrollState())
                                )
                            }
                        )
                    }

                    is LocationDataState.Success -> {
                        val isRefreshing = locationUiState.isRefreshing
                        val state = rememberPullToRefreshState(isRefreshing)
                        // Only the top-level locations are listed here. Nested nodes are reached
                        // by recursion inside TreeCardUi1.
                        val treeList =
                            (locationUiState.locationDataState as LocationDataState.Success).data.locations


                        // An empty Success list shows the no-result message in a scrollable
                        // container, without a pull-to-refresh wrapper.
                        if (treeList.isEmpty()) {
                            ShowNoResultFound(
                                R.string.no_location_data_found,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(MaterialTheme.colorScheme.surface)
                                    .verticalScroll(state = rememberScrollState()),
                                0.dp
                            )
                        } else {
                            // Box to handle alignment for the indicator on top
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                contentAlignment = Alignment.Center
                            ) {
                                // The enclosing Box takes the Column's remaining height through
                                // weight(1f). This gives the LazyColumn a bounded height under the
                                // chip header, and lets the progress indicator overlay the list's
                                // top center.
                                PullToRefresh(
                                    state = state,
                                    onRefresh = { onAction.invoke(LocationContract.Event.onRefresh) },
                                    content = {
                                        LazyColumn(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .background(MaterialTheme.colorScheme.surface)
                                        ) {
                                            // Roots are drawn with TreeCardUi1's defaults: level
                                            // 0, a sibling count of 1 and index 0. So every root
                                            // is treated as a lone first child, and each one draws
                                            // its own top connector and no continuation below it.
                                            items(treeList) { treeData ->
                                                TreeCardUi1(
                                                    treeData,
                                                    onAction
                                                )
                                            }
                                        }
                                    }
                                )
                                // The extra indicator is shown only while the finger is still
                                // pulling. After release, PullToRefresh's own refreshing state
                                // takes over.
                                if (state.isPullInProgress()) {
                                    CircularProgressIndicator(
                                        modifier = Modifier
                                            .align(Alignment.TopCenter)
                                            .padding(top = 16.dp)
                                            .size(26.dp), // Adjust size for visual consistency
                                        color = MaterialTheme.colorScheme.primary,
                                        strokeWidth = 3.dp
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

/**
 * A chip that sends CollapseCard, for the state holder to collapse every card. It is filled when
 * enable is true and faded when false.
 */
@Composable
fun PillChipWithIcon(
    title: String,
    @DrawableRes iconId: Int, // Resource ID for the icon
    enable: Boolean,
    onAction: (LocationContract.Event) -> Unit
) {
    // Both colors switch on enable, but the click below sends CollapseCard in either state. The
    // faded look is the only difference when enable is false.
    val chipBackgroundColor =
        if (enable) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSecondary
    // Icon and text share this color: white when enabled, or the secondary container color at half
    // alpha when not.
    val textColor =
        if (enable) Color.White else MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.5f)

    val iconPainter = painterResource(id = iconId)

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(chipBackgroundColor)
            .padding(horizontal = 16.dp, vertical = 2.dp) // Padding inside the pill shape
            .noRippleClickable {
                // Every tap sends the same CollapseCard event. The state holder decides what
                // collapsing every card means and flips isCollapsed, which restyles both chips.
                onAction.invoke(LocationContract.Event.CollapseCard)
            },
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Display the icon
            Icon(
                painter = iconPainter,
                contentDescription = null,
                tint = textColor, // Icon color
                modifier = Modifier.size(18.dp) // Size of the icon
            )
            Spacer(modifier = Modifier.width(4.dp)) // Space between icon and text
            // Display the text
            Text(
                text = title,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}


/**
 * Labeled switch filling the row. The text takes all space left by weight(1f), which pushes the
 * Switch to the end, and the callback receives the switch's new checked value.
 */
@Composable
fun ToggleWithText(
    text: String,
    showParentLocation: Boolean,
    onToggleChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Text positioned at the start
        Text(
            text = text,
            modifier = Modifier.weight(1f) // Fill the remaining space
        )

        // Toggle (Switch) positioned at the end
        Switch(
            checked = showParentLocation,
            onCheckedChange = { onToggleChanged(it) },
            modifier = Modifier
                .padding(end = 8.dp)
        )
    }
}

/*
 * Top app bar of the location tree screen: title (custom view selector or search bar),
 * navigation icon and actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LocationTreeScreenContent(
    scrollBehavior: TopAppBarScrollBehavior,
    state: LocationUiState,
    onAction: (Event) -> Unit,
    onBackClick: () -> Unit
) {
    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        title = {
            if (!state.isSearchVisible) {
                // The title cross-fades between a shimmer while custom-view records load and the
                // selected view's name. Both rows send ShowBottomSheet on click, so the selector
                // can be opened even while loading.
                AnimatedContent(
                    targetState = state.customViewData.isCustomViewRecordsLoading,
                    label = ""
                ) { isLoading ->
                    if (isLoading) {
                        Row(
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    onAction(
                                        Event.ShowBottomSheet,
                                    )
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            CustomViewShimmer()
                        }
                    } else {
                        Row(
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    onAction(
                                        Event.ShowBottomSheet,
                                    )
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The title text appears only when the custom-view data is in its Data
                            // state. In any other state, the clickable row is empty.
                            if (state.customViewData.customViewData is CustomViewsState.Data) {
                                Text(
                                    text = state.customViewData.selectedCVText,
                                    modifier =
                                    Modifier
                                        .wrapContentWidth()
                                        .wrapContentHeight()
                                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                    color = Color.Unspecified,
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                                )
                                // The chevron is shown only when some category has the key "Client
                                // Views", marking the title as a switchable selector.
                                if (state.customViewData.customViewData.categories.filter { it.key == "Client Views" }.isNotEmpty()
                                ) {
                                    Spacer(modifier = Modifier.width(2.dp))
                                    Icon(
                                        painter = painterResource(id = R.drawable.cheveron_down),
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp),
                                        tint = MaterialTheme.colorScheme.onSurface,
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // Each keystroke is forwarded as SearchTextUpdate. The search bar holds its own
                // text, and the filtering is left to the state holder.
                SearchBar(onValueChange = { onAction(Event.SearchTextUpdate(it)) })
            }
        },
        navigationIcon = {
            if (state.isSearchVisible) {
                // While searching, the navigation slot becomes a clear button that sends
                // IsSearchOff instead of going back, so back navigation is unavailable until
                // search is closed.
                IconButton(onClick = { onAction(Event.IsSearchOff) }) {
                    Icon(
                        Icons.Default.Clear,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            } else {
                IconButton(onClick = { onBackClick() }) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        },
        actions = {
            if (state.isSearchVisible) {
                // A fixed 30dp spacer fills the actions slot while searching, so the title width
                // stays the same when the search icon disappears.
                Spacer(modifier = Modifier.size(30.dp))
            } else {
                IconButton(onClick = { onAction(Event.IsSearchOn) }) {
                    Icon(
                        Icons.Default.Search,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        },
        windowInsets = WindowInsets(left = 0.dp),
        colors =
        TopAppBarDefaults
            .topAppBarColors()
            .copy(
                containerColor = MaterialTheme.colorScheme.surface,
                scrolledContainerColor = Color.Transparent,
            ),
        scrollBehavior = scrollBehavior,
    )
}

/**
 * Wraps CustomSnackBar for the global notification. Its refresh action is chosen by
 * globalNotificationApiName: trees calls onTreesClick, custom_domains calls onCustomDomainsClick,
 * ai_settings does nothing and any other name sends GlobalRefresh. After whichever branch runs,
 * HideGlobalBanner is always sent.
 */
@Composable
private fun locationTreeSnackbar(
    state: LocationContract.LocationUiState,
    snackbarHostState: SnackbarHostState,
    visible: Boolean,
    onTreesClick: () -> Unit,
    onCustomDomainsClick: () -> Unit,
    onEvent: (LocationContract.Event) -> Unit
) {
    // The paused-live flag is read once per composition and passed as CustomSnackBar's last
    // positional argument.
    val livePaused = state.isLivePaused
    CustomSnackBar(
        snackbarHostState = snackbarHostState,
        isDarkMode = visible,
        onRefresh = {
            when {
                // The names are compared as strings against the enum's toString. For example, a
                // name equal to GlobalBannerNotificationApi.trees.toString() takes the first
                // branch, and an unknown name falls to GlobalRefresh.
                state.globalNotificationApiName == GlobalBannerNotificationApi.trees.toString() -> {
                    onTreesClick.invoke()
                }
                state.globalNotificationApiName == GlobalBannerNotificationApi.custom_domains.toString() -> {
                    onCustomDomainsClick.invoke()
                }
                state.globalNotificationApiName == GlobalBannerNotificationApi.ai_settings.toString() -> {
                }
                else -> {
                    onEvent.invoke(LocationContract.Event.GlobalRefresh)                }
            }
            onEvent.invoke(LocationContract.Event.HideGlobalBanner)
        },
        livePaused
    )
}

/**
 * Outlined pill showing the selected custom view and its record count. Tapping it calls
 * showBottomSheet, and the content cross-fades when the loading flag changes.
 */
@Composable
fun CustomView(customViewData: CustomViewTextUiState, showBottomSheet: () -> Unit, recordsCount: Int = 0) {

    Row(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(start = 8.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The lambda parameter is the loading flag that AnimatedContent is animating to. The
            // text and color below read it rather than the live state, so the outgoing and
            // incoming contents each keep their own look.
            AnimatedContent(targetState = customViewData.isCustomViewRecordsLoading, label = "") {
                OutlinedCard(
                    onClick = { showBottomSheet.invoke() },
                    modifier = Modifier
                        .height(36.dp)
                        .padding(start = 8.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.inverseSurface),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                ) {
                    // The pill's width is kept between 100dp and 190dp. Longer view names are cut
                    // off by the ellipsized text instead of widening the pill.
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 8.dp, bottom = 0.dp).widthIn(100.dp, 190.dp)
                            .height(36.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // For example, when not loading, selectedCVText "All Locations" with
                        // recordsCount 12 becomes "All Locations (12)". With the default count it
                        // shows "(0)".
                        val selectedText = if (it) "Loading...."
                        else customViewData.selectedCVText + " ($recordsCount)"
                        // weight(1f, fill = false) lets the text shrink below its natural width to
                        // fit the 190dp limit without being stretched when short, so the ellipsis
                        // appears only for long names.
                        Text(
                            modifier = Modifier.weight(1f, fill = false),
                            text = selectedText,
                            color = if(it)  md_theme_light_secondary else MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1, style = MaterialTheme.typography.titleMedium
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
            }
        }
    }
}

// Pill-shaped chip with a text and a trailing icon; tapping it asks to expand the card.
@Composable
fun PillChipWithIconTwo(text: String, icon: Int, collapsed: Boolean, onAction: (LocationContract.Event) -> Unit) {
    // The click lambda is remembered with onAction as its key, so clickable gets the same instance
    // across recompositions until the callback itself changes.
    val onClick = remember(onAction) { { onAction(LocationContract.Event.ExpandCard) } }
    // Tapping sends ExpandCard whatever collapsed is. The flag only sets the text and icon alpha,
    // full when collapsed and 30% otherwise.
    Box(
        modifier = Modifier
            .height(36.dp)
            .wrapContentWidth()
            .clickable(onClick = onClick)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(50))
            .clip(RoundedCornerShape(50))
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(50)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = 16.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                style = MaterialTheme.typography.displayMedium.copy(
                    color = if (collapsed) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = if (collapsed) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
            )
        }
    }
}

// A pill-shaped card showing a client's circular icon, loaded from the image URL,
// beside the client's name.
@Composable
fun PillShapedCard(clientportal: ClientPortalData) {
    // clip comes before padding, so the 8dp corner clip applies to the full width, while the
    // border is drawn inside the 16dp end padding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .clip(RoundedCornerShape(8.dp))
            .padding(end=16.dp)
            .border(0.5.dp, MaterialTheme.colorScheme.outline,shape = RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.wrapContentWidth().wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(modifier = Modifier.width(8.dp))
            val context = LocalContext.current
            // The icon URL is the app route's base URL, then "files/icon/", then the client's
            // record_image value.
            val imageUrl = IOTDelegate.appRoute?.BASE_URL + "files/icon/" + clientportal.record_image
            val accessToken = IOTDelegate.tokenValue
            // The image request sends the stored access token in an Authorization header plus an
            // X-AccessFrom header. The placeholder drawable shows while loading and the error
            // drawable shows if the request fails.
            var painter = rememberAsyncImagePainter(
                ImageRequest.Builder(context)
                    .data(imageUrl)
                    .setHeader("Authorization", "Zoho-oauthtoken $accessToken")
                    .setHeader("X-AccessFrom", "Android")
                    .build(), placeholder = painterResource(R.drawable.client1),
                error = painterResource(R.drawable.dp_error)

            )
            // Reading painter.state during composition recomposes this card as the load moves
            // between states, which is what shows and hides the small spinner below.
            val state = painter.state
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Fit
                )

                // The 8dp spinner overlays the placeholder inside the 20dp white circle only while
                // the painter is loading.
                if (state is AsyncImagePainter.State.Loading) {
                    CircularProgressIndicator(modifier = Modifier.size(8.dp), strokeWidth = 2.dp)
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = clientportal.name.toString(),
                style = MaterialTheme.typography.displaySmall.copy(
                    color = MaterialTheme.colorScheme.onSurface
                )
            )
        }
    }
}

/**
 * Static "View Details" row that calls navigateToDetails with the id and apiName it was given. The
 * padding is inside the clickable area, so the whole padded row responds to taps.
 */
@Composable
fun BottomCardItemStaticUI(
    id: String,
    apiName: String,
    navigateToDetails: (id: String, apiName: String) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(end = 32.dp, top = 15.dp, start = 32.dp, bottom = 15.dp)
            .clickable {
                navigateToDetails(id, apiName)
            },
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "View Details",
                style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            )
        }
    }
}

/**
 * One tappable row per module action. The tap passes the action together with nodeId and nodeName
 * from the screen state, not from the action model, so the caller needs those fields to be set for
 * the node whose sheet is open.
 */
@Composable
fun BottomCardItemUI(
    actionDataModel: ActionDataModel,
    locationUiState: LocationContract.LocationUiState,
    navigateToModule: (selectedModule: ActionDataModel, nodeId: String, nodeName: String) -> Unit
) {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                top = 15.dp,
                start = 16.dp,
                bottom = 15.dp,
                end = 16.dp
            ).noRippleClickable {
                navigateToModule(actionDataModel, locationUiState.nodeId, locationUiState.nodeName)
            },
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = actionDataModel.label,
                style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The count is shown only when isShowCount is set. For example, label "Devices" with
            // count 5 reads "Devices (5)".
            if (actionDataModel.isShowCount)
                Text(
                    text = "(${actionDataModel.count})",
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                )
        }

    }
}

// Resolves an icon name to a drawable id, falling back to the default icon when none matches.
fun ImageConverted(icon: String): Int {

    // Hyphens become underscores because Android resource names cannot contain hyphens. For
    // example, "temp-sensor" is looked up as the drawable temp_sensor.
    var imagePath =
        icon.replace("-", "_")
    // getIdentifier returns 0 when no resource has that name, which is why 0 selects the default
    // drawable below. The lookup runs by name on every call.
    val imageId =
        IOTDelegate.applicationContext()
            .resources.getIdentifier(
                "@drawable/$imagePath",
                null,
                IOTDelegate.applicationContext().packageName
            )
    return if (imageId != 0)
        imageId
    else
        R.drawable.dp_default_numeric
}

/**
 * Draws one tree node and, when it is expanded, its children through recursion. Each call draws
 * connector lines on a Canvas, a swipeable card over a hidden "More" panel, and an expand button.
 * level sets the indent in 20dp steps. The sibling count and index decide where connectors start
 * and stop. showVerticalLines holds, per ancestor level, whether that level's line continues past
 * this row.
 */
@Composable
fun TreeCardUi1(
    node: LocationNode,
    onAction: (LocationContract.Event) -> Unit,
    level: Int = 0,
    siblingsCountAtLevel: Int = 1,
    siblingIndexAtLevel: Int = 0,
    showVerticalLines: List<Boolean> = emptyList()
) {
    // Each card remembers its own horizontal swipe offset in pixels. At 0 the card is at rest and
    // the expand button is visible.
    val translationX = remember { Animatable(0f) }
    // Gesture callbacks are not coroutines, so the offset animations are launched in this scope,
    // which is tied to the card's composition.
    val coroutineScope = rememberCoroutineScope()

    // Determine if we should show vertical lines for this level
    val updatedLines = buildList {
        addAll(showVerticalLines)
        // Ensure the list is large enough
        while (size <= level) {
            add(true)
        }
        // The last sibling closes the line at its level
        if (level > 0 && siblingIndexAtLevel == siblingsCountAtLevel - 1) {
            set(level, false)
        }
    }

    // Prepare lines for child's siblings
    val childShowLines = buildList {
        addAll(updatedLines)
        while (size <= level + 1) {
            add(true)
        }
    }

    // The Box stacks two rows. The first is the gray "More" panel. The second, with the connector
    // canvas and the card, is drawn on top, so the panel is only seen when the card is dragged
    // sideways.
    Box(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(end = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = (level * 20).dp + 32.dp, end = 8.dp)
                .clip(RoundedCornerShape(12.dp))
                .shadow(4.dp, RoundedCornerShape(12.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed 32dp spacer keeps the gray band from reaching the card's start edge. The
            // band itself puts the "More" action at its end through Arrangement.End.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(IntrinsicSize.Min)
            )
            // The 60dp height with 5dp vertical padding leaves a 50dp gray band behind the card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(vertical = 5.dp)
                    .background(color = Color(0xFFE4E4E4)),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically

            ) {
                Column(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(end = 12.dp)
                        .clickable {
                            // Restricted nodes ignore the tap. Others send OnClickMore with the id
                            // and name, using empty strings in place of null.
                            if (!node.`$restricted`) {
                                onAction(LocationContract.Event.OnClickMore(node.id.orEmpty(), node.name.orEmpty()))
                            }
                        },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Default.MoreHoriz,
                        contentDescription = "More",
                        modifier = Modifier.size(24.dp),
                        tint = Color.Black
                    )
                    Text(
                        text = "More",
                        modifier = Modifier.padding(4.dp),
                        color = Color.Black,
                        style = MaterialTheme.typography.displaySmall
                    )
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Vertical skeleton canvas
            Canvas(
                modifier = Modifier
                    .width((level * 20 + 24).dp)
                    .height(80.dp)
            ) {
                // Draw vertical lines for ancestor levels that are still open
                for (ancestorLevel in 0 until level) {
                    // updatedLines always has more than level entries, so every ancestor index
                    // from 0 to level − 1 is in range. Only ancestor lines still open at that
                    // depth are drawn.
                    if (updatedLines[ancestorLevel]) {
                        // Line x positions sit 20dp apart per level plus a 5px offset. For
                        // example, ancestor level 1 is at 20dp in pixels plus 5.
                        val ancestorX = (ancestorLevel * 20).dp.toPx() + 5f
                        drawLine(
                            color = Color.Gray,
                            start = Offset(ancestorX, 0f),
                            end = Offset(ancestorX, size.height),
                            strokeWidth = 2f
                        )
                    }
                }

                // Draw the current level's node indicator
                val currentLevelX = (level * 20).dp.toPx() + 5f

                // Vertical line for current level's node
                if (siblingIndexAtLevel == 0) { // Always draw from top if first child

                    // Vertical line for current level's node
                    drawLine(
                        color = Color.Gray,
                        start = Offset(currentLevelX, -40.dp.toPx()),
                        end = Offset(currentLevelX, 40.dp.toPx()),
                        strokeWidth = 2f
                    )
                }
                else{
                    // Vertical line for current level's node
                    drawLine(
                        color = Color.Gray,
                        start = Offset(currentLevelX, 0f),
                        end = Offset(currentLevelX, 40.dp.toPx()),
                        strokeWidth = 2f
                    )

                }

                // Horizontal line from node
                drawLine(
                    color = Color.Gray,
                    start = Offset(currentLevelX, 40.dp.toPx()),
                    end = Offset(currentLevelX + 10.dp.toPx(), 40.dp.toPx()),
                    strokeWidth = 2f
                )

                // Bottom vertical line for current level's node
                if (siblingIndexAtLevel != (siblingsCountAtLevel - 1)) { // Continue down when more siblings follow
                    // When more siblings follow, the line runs from the canvas bottom at 80dp down
                    // to 170dp, 90dp past the canvas, to reach toward the next sibling's row.
                    drawLine(
                        color = Color.Gray,
                        start = Offset(currentLevelX, 80.dp.toPx()),
                        end = Offset(currentLevelX, 170.dp.toPx()),
                        strokeWidth = 2f
                    )
                }
            }

            // Node content
            Box(modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {


                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Original card with swipe functionality
                    Card(
                        modifier = Modifier
                            .offset { IntOffset(translationX.value.toInt(), 0) }
                            .padding()
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .pointerInput(node.`$restricted`) {
                                // Drag detection is set up only for unrestricted nodes. The input
                                // is keyed on the restricted flag, so it is recreated and this
                                // check runs again whenever that flag changes.
                                if(!node.`$restricted`){
                                    // Each drag delta launches a spring animation to the current
                                    // offset plus the delta. A newer animateTo on the same
                                    // Animatable cancels the running one, so the card follows the
                                    // finger. On release, it animates back to 0 over 300 ms, so
                                    // the "More" panel stays exposed only while dragging.
                                    detectHorizontalDragGestures(
                                        onDragEnd = {
                                            coroutineScope.launch {
                                                translationX.animateTo(
                                                    targetValue = 0f,
                                                    animationSpec = tween(durationMillis = 300)
                                                )
                                            }
                                        },
                                        onHorizontalDrag = { _, dragAmount ->
                                            coroutineScope.launch {
                                                translationX.animateTo(
                                                    targetValue = translationX.value + dragAmount,
                                                    animationSpec = spring(
                                                        dampingRatio = Spring.DampingRatioNoBouncy,
                                                        stiffness = Spring.StiffnessMedium
                                                    )
                                                )
                                            }
                                        }
                                    )
                                }
                            },
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                    ) {
                        // Tapping the card body of an unrestricted node sends OnItemClick with its
                        // id and the opposite of isExpandable. For example, a collapsed node sends
                        // true.
                        Row(
                            modifier = Modifier
                                .clickable {
                                    if (!node.`$restricted`) { // Only allow interaction if not restricted
                                        onAction(
                                            LocationContract.Event.OnItemClick(
                                                node.id.orEmpty(),
                                                !node.isExpandable
                                            )
                                        )
                                    }
                                }
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A null icon name is passed as an empty string, so nodes without an
                            // icon get the default drawable through ImageConverted.
                            val iconId = ImageConverted(node.`$icon` ?: "")
                            Icon(
                                painter = painterResource(id = iconId),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = Color.Black
                            )

                            Spacer(modifier = Modifier.width(16.dp))

                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Log.e("nodeData","---node---${node.name}---level--${level}")
                                // Display node name
                                Text(
                                    text = node.name,
                                    color = Color.Black,
                                    fontSize = 16.sp,
                                    fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Display layout name
                                Text(
                                    text = node.layout?.name ?: "",
                                    color = Color.Gray,
                                    fontSize = 12.sp,
                                    fontFamily = FontFamily(Font(R.font.roboto_medium)),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }

                            // The status badge is drawn only when the node has a status. Its
                            // background is parsed from status.color_code, and its text is white
                            // at 10sp within a fixed 45 × 19 dp box.
                            node.status?.let { status ->
                                Box(
                                    modifier = Modifier
                                        .width(45.dp)
                                        .height(19.dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(Color(android.graphics.Color.parseColor(status.color_code))),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = status.name,
                                        color = Color.White,
                                        fontSize = 10.sp,
                                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                                    )
                                }
                            }
                        }
                    }

                }

                // Expand/Collapse Icon
                if (translationX.value == 0f){
                    // The condition above reads the offset during composition, so the expand
                    // button hides while the card is displaced and returns when the release
                    // animation reaches 0. Its tap sends the same OnItemClick as the card body.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterStart) // Align at the start of the Box
                            .offset(x = (-6).dp, y = (1).dp)
                            .size(26.dp)
                            .clip(CircleShape)
                            .background(Color.White, CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .clickable {
                                if (!node.`$restricted`) { // Only allow interaction if not restricted
                                    onAction(
                                        LocationContract.Event.OnItemClick(
                                            node.id.orEmpty(),
                                            !node.isExpandable
                                        )
                                    )
                                }
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            imageVector = Icons.Default.KeyboardArrowDown,
                            contentDescription = "Expand/Collapse",
                            modifier = Modifier
                                .size(20.dp)
                                .align(Alignment.Center), // Center the icon within the box
                            tint = Color.Gray
                        )
                    }
                }
            }
        }
    }
    // Expandable section
    AnimatedVisibility(
        visible = node.isExpandable,
        enter = expandVertically(
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            expandFrom = Alignment.Top
        ) + fadeIn(animationSpec = tween(300)),
        exit = shrinkVertically(
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            shrinkTowards = Alignment.Top
        ) + fadeOut(animationSpec = tween(300))
    ) {
        // Children appear only while node.isExpandable is true, expanding from the top with a fade
        // over 300 ms. They are emitted after the card's Box, so each child stacks below its
        // parent.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each child is drawn one level deeper, with this node's child count as its sibling
            // count, its position as its index, and childShowLines as the inherited flags. Null
            // locations draw no children.
            node.locations?.forEachIndexed { index, childNode ->
                TreeCardUi1(
                    childNode,
                    onAction,
                    level = level + 1,
                    siblingsCountAtLevel = node.locations.size,
                    siblingIndexAtLevel = index,
                    showVerticalLines = childShowLines
                )
            }
        }
    }
}

/**
 * Recursive tree layout that draws connector lines through the five-argument drawTreeLines and
 * renders children while isExpandable is true. depth rises by one per level, while
 * ancestorsHaveSiblings and selectedCurrentId pass to every child unchanged.
 */
@Composable
fun TreeCardUi(
    node: LocationNode,
    selectedCurrentId: String?,
    onEvent: (LocationContract.Event) -> Unit,
    depth: Int,
    totalSiblings: Int = 1,
    siblingIndex: Int = 0,
    ancestorsHaveSiblings: List<Boolean> = emptyList()
) {
    Column {
        Box(modifier = Modifier.fillMaxWidth()) {
            Canvas(modifier = Modifier.matchParentSize()) {
                // Passing five arguments selects the drawTreeLines overload that takes an explicit
                // DrawScope, and the canvas's own scope is given for it.
                drawTreeLines(ancestorsHaveSiblings, depth, siblingIndex, totalSiblings, this)
            }
        }
        AnimatedVisibility(visible = node.isExpandable) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null child list is treated as empty, so nodes without locations render no
                // children.
                val nodes = node.locations ?: emptyList()
                nodes.forEachIndexed { index, subNode ->
                    TreeCardUi(
                        node = subNode,
                        selectedCurrentId = selectedCurrentId,
                        onEvent = onEvent,
                        depth = depth + 1,
                        totalSiblings = nodes.size,
                        siblingIndex = index,
                        ancestorsHaveSiblings = ancestorsHaveSiblings
                    )
                }
            }
        }
    }
}

// Draws the vertical connector lines of the ancestor levels and the elbow leading to this node.
private fun DrawScope.drawTreeLines(
    ancestorsHaveSiblings: List<Boolean>,
    depth: Int,
    siblingIndex: Int,
    totalSiblings: Int,
    drawContext: DrawScope
) {
    // Lines are spaced by a 20dp indent from a 12dp start. For example, depth 1 is at 32dp and
    // depth 2 at 52dp.
    val lineColor = Color.LightGray
    val strokeWidthPx = 2f
    val indent = 20.dp.toPx()
    val startX = 12.dp.toPx()
    // Inside apply, size refers to drawContext's size. The caller passes its own scope, so this is
    // the canvas being drawn.
    drawContext.apply {
        val rowHeight = size.height
        val midY = rowHeight / 2
        // Index 0 is always skipped, so the root level never gets an ancestor line. Each other
        // open level draws a vertical line at 12dp + i × 20dp.
        ancestorsHaveSiblings.forEachIndexed { i, hasMore ->
            if (hasMore && i != 0) { 
                val x = startX + (i * indent) 
                
                // A line runs the full row height, except the line at this node's own depth for
                // the last sibling, which stops at mid-height so nothing extends below the final
                // child.
                val isLastSibling = siblingIndex == totalSiblings - 1
                
                drawLine(
                    color = lineColor,
                    start = Offset(x, 0f),
                    end = Offset(x, if (isLastSibling && i == depth) midY else rowHeight),
                    strokeWidth = strokeWidthPx
                )
            }
        }
        // Nodes below the root draw an elbow: a line from the top down to mid-height at their
        // depth, then a 4px horizontal line to the right edge at mid-height.
        if (depth > 0) {
            val x = startX + (depth * indent)
            
            drawLine(
                color = lineColor,
                start = Offset(x, 0f),
                end = Offset(x, midY),
                strokeWidth = strokeWidthPx
            )
            
            drawLine(
                color = lineColor,
                start = Offset(x, midY),
                end = Offset(size.width, midY),
                strokeWidth = 4f
            )
        }
    }
}

/**
 * Returns a border modifier of 0.5dp in the theme's outline color, drawn in the given shape, with
 * 12dp rounded corners by default.
 */
@Composable
fun DarkModeBorder(shape: Shape = RoundedCornerShape(12.dp)) = if (isSystemInDarkTheme()) {
    Modifier
        .border(0.5.dp, MaterialTheme.colorScheme.outline, shape)
} else {
    Modifier
        .border(0.5.dp, MaterialTheme.colorScheme.outline, shape)
}

/**
 * Modal action sheet for the node whose "More" was tapped. It shows the node's label, a "View
 * Details" row and, once loaded, one row per module action. Every navigation first sends
 * DismissActionBottom and then calls the matching navigation callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable

fun LocationBottomSheet(state: LocationContract.LocationUiState,onAction: (LocationContract.Event) -> Unit,navigateToDetails: (String, String) -> Unit, navigateToModule: (
    ActionDataModel, String, String
) -> Unit) {

    // skipPartiallyExpanded opens the sheet straight to full height without a half-open stop.
    val mSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()


    // Dismissing only sends DismissActionBottom. The caller composes the sheet while
    // isActionExpand is true, so it stays until that flag turns false. The empty dragHandle draws
    // no handle.
    ModalBottomSheet(onDismissRequest = {

        onAction(LocationContract.Event.DismissActionBottom)


    }, sheetState = mSheetState, containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = {
        }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start


        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // softWrap false keeps the label on one line despite maxLines 2, so long labels
                // are cut off with an ellipsis.
                Text(
                    text = state.actionData.labelName,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 2,

                    style = MaterialTheme.typography.titleLarge.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )

            }

            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(MaterialTheme.colorScheme.outline)
            )
            Spacer(modifier = Modifier.height(15.dp))
            // The id and type the row passes back are ignored. The callback uses
            // state.actionData.itemId and "locations" directly, which are the same values given to
            // the row, after first sending DismissActionBottom.
            BottomCardItemStaticUI(state.actionData.itemId,
                "locations", {id,type->
                          onAction(LocationContract.Event.DismissActionBottom)
                    navigateToDetails(state.actionData.itemId, "locations")
                })




            // Only Success renders rows. Empty and Error only log, and NoNetWork, Idle and Loading
            // render nothing, so the sheet then shows just the header and the details row.
            when (val data = state.locationActionState) {
                LocationContract.LocationActionDataState.Empty -> {
                    Log.e("data-Error", "sfv")
                }


                is LocationContract.LocationActionDataState.Error -> {

                    Log.e("data-Error", data.error)
                }

                LocationContract.LocationActionDataState.NoNetWork -> {
                }

                is LocationContract.LocationActionDataState.Success -> {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight().padding(horizontal = 16.dp)
                    ) {
                        // Each module row sends DismissActionBottom before navigating, so the
                        // sheet's flag is cleared before the new screen opens.
                        items(data.data) { item ->
                            BottomCardItemUI(
                                actionDataModel = item,
                                locationUiState = state,
                                navigateToModule = { actionModel, nodeId, nodeName ->
                                    onAction(LocationContract.Event.DismissActionBottom)
                                    navigateToModule(actionModel, nodeId, nodeName)
                                }
                            )
                        }
                    }
                }

                LocationContract.LocationActionDataState.Idle -> {}

                LocationContract.LocationActionDataState.Loading -> {}
            }

        }
    }
}

/**
 * Same geometry as the overload above, but it draws on its receiver directly. For example, at
 * level 2 the elbow is at 12dp + 2 × 20dp = 52dp, and each ancestor line's decision is logged.
 */
private fun DrawScope.drawTreeLines(
    nodeActiveAtDepth: List<Boolean>,
    level: Int,
    nodeIndex: Int,
    totalSiblings: Int
) {
    val indentSize = 20.dp.toPx()
    val startPadding = 12.dp.toPx()
    val heightFloat = size.height
    val spacingVertical = heightFloat / 2
    nodeActiveAtDepth.forEachIndexed { i, isActive ->
        if (isActive && i != 0) {
            val lineX = (i * indentSize) + startPadding
            // This node counts as the last sibling only at its own level. The line at depth i ==
            // level then stops at mid-height, while lines at other depths run the full height.
            val isLastSibling = nodeIndex == totalSiblings - 1 && i == level
            // The last sibling's own connector stops at the vertical center
            val lineEndY = if (isLastSibling) spacingVertical else size.height
            Log.d(
                "TreeCard",
                "Level: $level, Depth: $i, isLastSibling: $isLastSibling, lineEndY: $lineEndY"
            )
            drawLine(
                color = Color.LightGray,
                start = Offset(lineX, 0f),
                end = Offset(lineX, lineEndY),
                strokeWidth = 2f
            )
        }
    }
    // The root level draws no elbow. Deeper levels draw a line from the top to mid-height at their
    // indent, then a 4px horizontal stroke from there to the right edge.
    if (level > 0) {
        val verticalX = (level * indentSize) + startPadding
        drawLine(
            color = Color.LightGray,
            start = Offset(verticalX, 0f),
            end = Offset(verticalX, size.height / 2),
            strokeWidth = 2f
        )

        drawLine(
            color = Color.LightGray,
            start = Offset(verticalX, spacingVertical),
            end = Offset(size.width, spacingVertical),
            strokeWidth = 4f
        )
    }
}
