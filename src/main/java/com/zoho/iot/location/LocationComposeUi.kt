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

    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()

    // The action sheet is composed before the Scaffold, outside it, whenever the action data
    // reports expanded.
    if (locationUiState.actionData.isActionExpand()) {
        LocationBottomSheet(
            state = locationUiState,
            onAction = onAction,
            moveToModuleDetailPage = navigateToDetails,
            moveToModule = navigateToModule
        )
    }

    // Unused local; the observer below is keyed on locationUiState.id, so a new id starts a fresh
    // subscription.
    val events = RefreshTriggerEventController.events
    // Observe global refresh events
    com.zoho.iot.gobalNotification.global_banner_ui.ObserveAsEvent(locationUiState.id) { events ->
        Log.e("gloablEventApiName", "global event api name ${events.apiName}")
        // The banner is shown only when the "refreshed" preference is true; any other value,
        // including an unset key, hides it. This check runs for every incoming event.
        if (Prefs.getBoolean("refreshed")) {
            onAction(LocationContract.Event.ShowGlobalBanner(events.message, events.apiName))
        } else {
            onAction(LocationContract.Event.HideGlobalBanner)
        }
        // Only tree events reload the list here. Workspace events just show or hide the banner
        // until the user taps Refresh in the snackbar.
        if (events.apiName == GlobalBannerNotificationApi.trees.toString()) {
            refreshTree()
        }
    }


    DoubleBackToExit()

    // Create a SnackbarHostState to manage the Snackbar
    val snackbarHostState = remember { SnackbarHostState() }

    // Show the Snackbar when shouldReload is true
    LaunchedEffect(key1 = locationUiState.shouldReload) {
        // The effect re-runs only when shouldReload changes. An Indefinite snackbar suspends here
        // until dismissed, and with no dismiss action it stays up until the key changes and
        // cancels the effect.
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


    // An unset or unrecognised theme key falls back to the system setting. The result here only
    // picks snackbar colours.
    val themPrefs = Prefs.getString("app_theme")
    // Determine the theme
    val darkTheme = when {
        themPrefs == AppThemeKeys.dark.toString() -> true
        themPrefs == AppThemeKeys.light.toString() -> false
        else -> isSystemInDarkTheme() // Use system theme otherwise
    }

    Scaffold(
        modifier = Modifier,
        topBar = {
            TopAppBar(
                scrollBehavior = scrollBehavior,
                title = {
                    if (locationUiState.isSearchVisible) {
                        // Client and partner search send different events, so the query goes to
                        // whichever list is currently shown.
                        if (locationUiState.isClientView)
                            CustomSearchView(
                                text = locationUiState.searchText,
                                onTextChange = {
                                    onAction(LocationContract.Event.OnSearchEvent(it))
                                },
                                onClose = {
                                    onAction(LocationContract.Event.IsSearchVisible(false))
                                },
                            )
                        else
                            CustomSearchView(
                                text = locationUiState.searchText,
                                onTextChange = {
                                    onAction(LocationContract.Event.OnPartnerSearchEvent(it))
                                },
                                onClose = {
                                    onAction(LocationContract.Event.IsSearchVisible(false))
                                },
                            )
                    } else LocationTopBar(
                        activeNetworkName = "Location",
                        username = locationUiState.userDisplayName,
                        organizationName = locationUiState.userDisplayName,
                        isClientView = locationUiState.isClientView,
                        locationDataState = locationUiState.locationDataState,
                        clientViewSelected = {
                            if (locationUiState.close) {
                                // Order matters: client mode is set and the parent toggle turned
                                // off before OnClientOrPartnerSelected fires, so the selection
                                // handler sees the new mode and parent flag.
                                onAction.invoke(LocationContract.Event.IsClientView(true))
                                onAction.invoke(LocationContract.Event.IsParentEnable(false))
                                onAction.invoke(LocationContract.Event.OnClientOrPartnerSelected)
                            } else {
                                onAction.invoke(LocationContract.Event.IsClose(true))
                            }
                        },
                        partnerViewSelected = {
                            onAction.invoke(LocationContract.Event.IsClientView(false))
                            onAction.invoke(LocationContract.Event.IsParentEnable(true))
                            onAction.invoke(LocationContract.Event.OnClientOrPartnerSelected)

                        },
                        backPress = {
                            drawerOpen.invoke()
                        },
                        onWorkSpaceRefresh = { onAction.invoke(LocationContract.Event.RefreshWorkspace) },
                        isSearchVisible = { onAction(LocationContract.Event.IsSearchVisible(locationUiState.isSearchVisible.not())) },
                        onSwitchOrgSelected = { onAction.invoke(LocationContract.Event.SwitchOrgScreenJump) },
                        onLogout = {
                            onAction.invoke(LocationContract.Event.OnLogoutClicked)
                        }, onWorkSpaceClicked = { id, name ->
                            onAction(LocationContract.Event.OnWorkSpaceClicked(id, name))
                        },
                        userPicture = locationUiState.userPicture
                    )
                },
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState) { snackbarData: SnackbarData ->
                if (locationUiState.shouldReload) {
                    // The custom snackbar is drawn only while shouldReload is true, so clearing
                    // the flag hides it even if the host still holds the data.
                    Snackbar(
                        modifier = Modifier.padding(16.dp),
                        containerColor = if (darkTheme)
                            Color.LightGray
                        else
                            Color.DarkGray

                    ) {
                        // 1. Title text
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The message and Refresh label share the row 0.9 to 0.1, so long
                            // messages wrap rather than push the action off screen.
                            Text(
                                text = snackbarData.visuals.message,
                                fontFamily = InterBoldFontFamily,
                                fontSize = 14.sp,
                                color = if (darkTheme) Color.Black
                                else Color.White,
                                modifier = Modifier.padding(start = 4.dp).weight(0.9f),
                                lineHeight = 20.sp
                            )
                            // 2. Action text
                            Text(
                                text = "Refresh",
                                fontFamily = InterBoldFontFamily,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(start = 4.dp).weight(0.1f)
                                    .noRippleClickable {
                                        // The snackbar action reads the last apiName held by
                                        // RefreshTriggerEventController rather than the message
                                        // shown, so it acts on whichever event arrived most
                                        // recently. Unknown names do nothing.
                                        val api =
                                            RefreshTriggerEventController.apiName // Get the apiName
                                        when (api) {
                                            GlobalBannerNotificationApi.trees.toString() -> {
                                                refreshTree.invoke()
                                            }

                                            GlobalBannerNotificationApi.workspace.toString() -> {
                                                // The workspace refresh goes to both the state
                                                // holder through the event and to the caller's
                                                // callback, so both sides reload.
                                                onAction.invoke(LocationContract.Event.RefreshWorkspace)
                                                refreshWorkspace.invoke()
                                            }
                                        }
                                    },
                                color = if (darkTheme) Color.Black
                                else Color.White,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                lineHeight = 20.sp
                            )
                        }

                    }
                }
            }
        }
    ) {
        // The custom view sheet needs both flags; expandBottomSheet alone does not show it.
        if (locationUiState.customViewData.expandBottomSheet && locationUiState.showCustomViewBottomSheet) {
            DropDownListSliderSheetView(
                customViewData = locationUiState.customViewData,
                onHideBottomSheet = {
                    onAction.invoke(LocationContract.Event.HideBottomSheet)
                },
                onSearchTextChange = {
                    onAction.invoke(LocationContract.Event.UpdateSearchText(it))
                },
                onSearchOnChange = {
                    onAction.invoke(LocationContract.Event.UpdateSearchOn(it))
                },
                onCustomViewItemSelected = { _, _, _ ->

                },
                onCustomViewListExpand = { url ->
                    onAction.invoke(LocationContract.Event.CustomViewListExpand(url))
                },
                onCustomViewMenuItemClicked = { id, title, key1, key ->
                    onAction.invoke(
                        LocationContract.Event.CustomViewMenuItemClicked(
                            id,
                            title,
                            key1
                        )
                    )
                },
                onCustomViewCategoryChanged = { _, _, _, _, _ ->

                },
                updateGroupViewSelected = { _, _ ->

                },
                isUpdateGroup = false,
                isPinningOptionAvailable = false,
                enablePinning = false,
                onCustomViewDismiss = {

                }, onFavouriteAction = { favouriteActionRequestParam ->

                }
            )
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .padding(top = it.calculateTopPadding())
        ) {


            Column {
                // Search mode hides the parent toggle and the collapse chips with a 300 ms fade,
                // leaving the list area.
                AnimatedVisibility(
                    visible = !locationUiState.isSearchVisible,
                    enter = fadeIn(animationSpec = tween(300)),
                    exit = fadeOut(animationSpec = tween(300))
                ) {
                    Column {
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
                                        // The flag is flipped from the current state value, not
                                        // from the Switch callback argument; both give the same
                                        // result for a single tap.
                                        if (locationUiState.isParent) {
                                            onAction.invoke(LocationContract.Event.IsParentEnable(false))
                                        } else {
                                            onAction.invoke(LocationContract.Event.IsParentEnable(true))
                                        }
                                    },

                                    )
                            }
                        }

                        when (locationUiState.locationDataState) {
                            // Only Success shows the collapse and expand chips; every other state
                            // leaves this header empty.
                            LocationDataState.Idle, LocationDataState.Loading, LocationDataState.Empty, LocationDataState.NoNetWork, is LocationDataState.Error -> {
                                // No chips for non-Success states
                            }

                            is LocationDataState.Success -> {
                                // A width spacer inside a Column adds no vertical gap.
                                Spacer(modifier = Modifier.width(8.dp))
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(horizontal = 18.dp, vertical = 8.dp),
                                    horizontalArrangement = Arrangement.Start, // Align from the left
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Both chips get the same isCollapsed flag;
                                    // PillChipWithIconTwo decides its own look from it.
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

                    // Empty shows only the pull gesture with no content, so the user can still
                    // trigger a refresh.
                    LocationDataState.Empty -> {
                        val isRefreshing = locationUiState.isRefreshing
                        val state = rememberPullToRefreshState(isRefreshing)

                        PullToRefresh(
                            state = state,
                            onRefresh = { onAction.invoke(LocationContract.Event.onRefresh) },
                            content = {

                            }
                        )
                    }

                    // No network has no pull to refresh; recovery must come from elsewhere.
                    LocationDataState.NoNetWork -> {
                        ShowNoInternet()
                    }

                    is LocationDataState.Error -> {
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
                        val treeList =
                            (locationUiState.locationDataState as LocationDataState.Success).data.locations


                        // An empty location list inside Success shows the no result view without
                        // pull to refresh.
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
                                PullToRefresh(
                                    state = state,
                                    onRefresh = { onAction.invoke(LocationContract.Event.onRefresh) },
                                    content = {
                                        LazyColumn(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .background(MaterialTheme.colorScheme.surface)
                                        ) {
                                            // Each tree row gets the whole UI state and the action
                                            // sink, so any state change recomposes every visible
                                            // row.
                                            items(treeList) { treeData ->
                                                TreeScreenContent(
                                                    treeData,
                                                    locationUiState,
                                                    onAction
                                                )
                                            }
                                        }
                                    }
                                )
                                // This spinner shows only while a pull gesture is in progress, on
                                // top of the library's own indicator.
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
 * A chip that sends CollapseAll and then CollapseAllChanged with its current enable flag, for the
 * state holder to toggle. It is filled when enable is true and faded when false.
 */
@Composable
fun PillChipWithIcon(
    title: String,
    @DrawableRes iconId: Int, // Resource ID for the icon
    enable: Boolean,
    onAction: (LocationContract.Event) -> Unit
) {
    // Enabled chips use onPrimary behind white text; disabled ones use onSecondary with half
    // transparent text.
    val chipBackgroundColor =
        if (enable) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSecondary
    val textColor =
        if (enable) Color.White else MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.5f)

    val iconPainter = painterResource(id = iconId)

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(chipBackgroundColor)
            .padding(horizontal = 16.dp, vertical = 2.dp) // Padding inside the pill shape
            .noRippleClickable {
                // CollapseAll is sent before CollapseAllChanged, so the collapse runs against the
                // flag value from before the change.
                onAction.invoke(LocationContract.Event.CollapseAll)
                onAction.invoke(LocationContract.Event.CollapseAllChanged(enable))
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
 * A full width row with a label and a Switch. The label takes the spare width and the switch is
 * pinned to the end.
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
