/*
 * Draws the portal page's application-switching bottom sheet in Jetpack Compose. PortalPageUi
 * holds the screen's local state: the confirmation and info-dialog flags, the chosen item and the
 * search query. It passes the query MutableState and a click handler to WorkspaceList, which
 * filters portals by name and renders a header and the matching rows. Tapping a row stores the
 * item and opens a confirmation; confirming shows a dialog the user cannot close, then sends
 * ItemClicked, hides the sheet and calls changeAccount, in that order. Connectivity changes and
 * the sheet reaching Expanded send RefreshPortal and OnStart through onAction.
 * portalPageUiSheetContent lays out a search top bar and picks the list, error, loader or
 * no-internet content from the connection state and myPortalUiState, and ApplicationItemComponent
 * draws one application row.
 */
package com.zoho.iot.portalPageUI

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import coil.compose.AsyncImage

import com.zoho.iot.common.ConnectionStates.Available
import com.zoho.iot.common.ConnectionStates.Unavailable
import com.zoho.iot.deviceList.views.compose_views.components.ShowConfirmation
import com.zoho.iot.portalPageUI.PortalContract.Events
import com.zoho.iot.portalPageUI.PortalContract.PortalUiState
import com.zoho.iot.utils.IOTUtils

import kotlinx.coroutines.launch
import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.State
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.composeui.commonui.PortalIconComposableComponent
import com.zoho.iot.location.highlightSearchText
import com.zoho.iot.tooltip.noRippleClickable

/**
 * Draws the portal page: the information dialog shown while switching applications,
 * the switch-application confirmation and the bottom sheet listing the applications.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PortalPageUi(
    uiState: PortalUiState,
    onAction: (Events) -> Unit,
    navigateToMainScreen: () -> Unit,
    changeAccount: () -> Unit,
    hideBottomSheet: () -> Unit
) {
    // Set once from IOTUtils.isInternetAvailable() on first composition and never reassigned in
    // this function, so the effect below compares against start-up connectivity, not the previous
    // value.
    val oldNetwork = remember { mutableStateOf(if (IOTUtils.isInternetAvailable()) Available else Unavailable) }
    // The flow is collected only while the lifecycle is active, and the same connectivity check
    // seeds the value until the first emission, so the first frame already reflects the device
    // state.
    val connectionState = uiState.connectionState.collectAsStateWithLifecycle(initialValue = if (IOTUtils.isInternetAvailable()) Available else Unavailable);
    // Runs on first composition and again each time the collected connection value changes.
    // Example: started offline, oldNetwork is Unavailable, so the first run sends RefreshPortal
    // and every later flip between Available and Unavailable sends it again; started online, no
    // run sends it.
    LaunchedEffect(key1 = connectionState.value) {
        val existingNetwork = oldNetwork.value
        if (existingNetwork != Available) {
            onAction(Events.RefreshPortal) // Refresh on a connection change when the network was not available at start
        }
    }

    // Saveable flags survive configuration changes, so an open confirmation or info dialog is
    // restored after rotation.
    val showSwitchConfirm = rememberSaveable { mutableStateOf(false) }
    val showInfoDialog = rememberSaveable { mutableStateOf(false) }
    // Seeded from uiState only on first composition; later changes to uiState.selectedAppId do not
    // reach it, and only a confirmed switch below overwrites it.
    val selectedAppId = rememberSaveable { mutableStateOf(uiState.selectedAppId) }
    // The item awaiting confirmation: the list's click handler sets it and the confirm handler
    // reads it.
    val selectedItem = rememberSaveable { mutableStateOf<PortalModel.Workspace.Item?>(null) }
    // Shared by reference with WorkspaceList, which reads it to filter rows, while the search
    // field here writes it.
    val query = rememberSaveable { mutableStateOf("") }

    val coroutine = rememberCoroutineScope()
    // Skipping the partially expanded stop means the sheet moves only between Hidden and Expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val currentValue = sheetState.currentValue
    // Keyed on the settled sheet value, so OnStart is sent each time the sheet finishes expanding,
    // including re-expansions, and not on every recomposition; Hidden and PartiallyExpanded do
    // nothing.
    LaunchedEffect(key1 = currentValue) {
        when (sheetState.currentValue) {
            SheetValue.Hidden, SheetValue.PartiallyExpanded -> {}
            SheetValue.Expanded -> onAction(Events.OnStart)
        }
    }

    // The dialog ignores dismiss requests and disables back and outside taps, so the user cannot
    // close it; only the confirm handler sets this flag and nothing in this function clears it.
    if (showInfoDialog.value) {
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            val painter: Painter =
                painterResource(id = R.drawable.switching_from_one_application_to_other_information_during_loading)
            // Black rounded card inset 16dp inside the dialog window; the white texts below depend
            // on this background for contrast.
            Box(
                modifier = Modifier
                    .padding(16.dp)
                    .background(color = Color.Black, shape = MaterialTheme.shapes.medium),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Switching from one Application to another",
                        style = MaterialTheme.typography.headlineSmall,
                        modifier = Modifier
                            .padding(bottom = 30.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                    Image(
                        painter = painter,
                        contentDescription = "Avatar",
                        modifier = Modifier.size(100.dp),
                    )
                    Text(
                        text = "You may be prompted to re-authenticate based on the application security settings.",
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .padding(bottom = 2.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    if (showSwitchConfirm.value) {
        // Cancelling only hides the confirmation; selectedItem keeps its value until the next row
        // tap overwrites it. The message falls back to an empty name when no item is stored.
        ShowConfirmation(
            onDismiss = { showSwitchConfirm.value = false },
            onConfirm = {
                showSwitchConfirm.value = false
                showInfoDialog.value = true

                coroutine.launch {
                    // Both flags flip before the coroutine starts, so the info dialog appears at
                    // once. Inside, the order is fixed: ItemClicked reaches the caller first, then
                    // the sheet is hidden, then changeAccount runs, and selectedAppId is updated
                    // last. With a null selectedItem nothing is sent, yet the info dialog stays
                    // shown.
                    selectedItem.value?.let {
                        onAction.invoke(Events.ItemClicked(it))
                        hideBottomSheet.invoke();
                        changeAccount.invoke()
                        selectedAppId.value = it.id
                    }
                }
            },
            title = "Switch Application?",
            message = "Are you sure you want to switch to ${selectedItem.value?.name ?: ""} application?",
            confirmButtonText = "Switch",
            dismissButtonText = "Cancel"
        )
    }

    // This function composes the sheet unconditionally, so closing it is up to the caller: swiping
    // or tapping the scrim only calls hideBottomSheet. The custom drag handle is a 4dp bar inset
    // 90dp on each side, and RoundedCornerShape(50) gives 50 percent corners, so the ends are
    // fully round.
    ModalBottomSheet(
        onDismissRequest = {
            hideBottomSheet()
        },
        modifier = Modifier.wrapContentHeight(),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        dragHandle = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 90.dp, vertical = 8.dp)
                    .height(4.dp)
                    .background(
                        color = MaterialTheme.colorScheme.outline,
                        shape = RoundedCornerShape(50)
                    )
            )
        }
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 18.dp, end = 18.dp, bottom = 32.dp)) {
            // Only the total count of portals is used here; the rows are filtered again inside
            // WorkspaceList from its own getPortals call.
            val portals = uiState.getPortals()
            val found = portals.filter { it.appName?.contains(query.value, ignoreCase = true) == true }
            // Counts all portals, not matches, so the field stays visible while a query narrows
            // the list.
            val searchVisibility = if (portals.size >= 7) 1f else 0f
            // With no portals the search field is not composed at all. With 1 to 6 it is composed
            // at alpha 0, still taking its layout space and touches, and from 7 upward it is
            // drawn. Example: 6 portals give alpha 0f, 7 give 1f.
            if (portals.isNotEmpty()) {
                Row(
                    modifier = Modifier.wrapContentSize()
                ) {
                    // Each keystroke is written straight into query, so WorkspaceList recomposes
                    // with the new filter; no event is sent to onAction for it.
                    TextField(
                        value = query.value,
                        onValueChange = { value ->
                            query.value = value
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Filled.Search,
                                contentDescription = "search",
                                modifier = Modifier.size(24.dp),
                                tint = MaterialTheme.colorScheme.onBackground,
                            )
                        },
                        placeholder = {
                            Text(text = "Find a application..", fontSize = 14.sp)
                        },
                        colors = TextFieldDefaults.colors(
                            selectionColors = TextSelectionColors(
                                handleColor = MaterialTheme.colorScheme.onBackground, backgroundColor = MaterialTheme.colorScheme.secondary
                            ),
                            errorSupportingTextColor = MaterialTheme.colorScheme.error,
                            focusedContainerColor = MaterialTheme.colorScheme.background,
                            unfocusedContainerColor = MaterialTheme.colorScheme.background,
                            focusedIndicatorColor = MaterialTheme.colorScheme.onSecondary,
                            unfocusedIndicatorColor = MaterialTheme.colorScheme.onSecondary,
                            disabledContainerColor = MaterialTheme.colorScheme.background,
                            disabledIndicatorColor = MaterialTheme.colorScheme.primary,
                            focusedTextColor = MaterialTheme.colorScheme.onBackground,
                            disabledTrailingIconColor = MaterialTheme.colorScheme.onBackground,
                            disabledLeadingIconColor = MaterialTheme.colorScheme.onBackground,
                            focusedLeadingIconColor = MaterialTheme.colorScheme.onBackground,
                        ),
                        keyboardActions = KeyboardActions(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email, imeAction = ImeAction.Done
                        ),
                        modifier = Modifier
                            .wrapContentHeight()
                            .fillMaxWidth()
                            .background(
                                color = MaterialTheme.colorScheme.background,
                                shape = CircleShape
                            )
                            .clip(shape = CircleShape)
                            .alpha(searchVisibility)
                    )
                }
            }

            // A tap does not switch yet: it records the item and opens the confirmation, and the
            // confirm handler performs the switch.
            val onItemClicked = {
                it: PortalModel.Workspace.Item ->
                selectedItem.value = it
                showSwitchConfirm.value = true
            }

            // Gets the local click handler, not onAction, so every list tap goes through the
            // confirmation step.
            WorkspaceList(query, uiState, onAction = onItemClicked)
        }
    }
}

/**
 * Renders a header item, then one row per portal whose appName matches the query. The ColumnScope
 * receiver is what allows align(Alignment.CenterHorizontally) on the LazyColumn. query.value is
 * read during composition, so edits to the shared state recompose this list.
 */
@Composable
fun ColumnScope.WorkspaceList(query: MutableState<String>, state: PortalUiState, onAction: (PortalModel.Workspace.Item) -> Unit) {
    val portals = state.getPortals()
    val portalName = state.getSelectedAppName(portals)
    val workspaces = state.getWorkSpaces()
    // A missing current organization is replaced by a default Organization so the header still
    // renders, and a null companyName shows as empty text.
    val org = state.currentOrg ?: Organization()
    // This uses the same rule as the filter in PortalPageUi.
    val found = portals.filter {
        // A portal with a null appName never matches, and an empty query matches every portal with
        // a non-null appName because contains("") is true. Example: query "sen" keeps "Sensors"
        // and "ABSENT" and drops a null name.
        it.appName?.contains(query.value, ignoreCase = true) == true
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.CenterHorizontally)
            .wrapContentHeight()
    ) {
        // The header is the first lazy item, so the found rows start at lazy position 1.
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // Header content is drawn only when at least one workspace exists; otherwise the
                // padded row stays empty but still takes its 24dp top and 8dp bottom padding.
                if (workspaces.isNotEmpty()) {
                    // Shows the first workspace's logo; a null logo is replaced by a blank model,
                    // and the app icon serves as both placeholder and error image.
                    AsyncImage(
                        model = workspaces[0].logo?:"",
                        placeholder = painterResource(id = R.drawable.iot_app_icon),
                        error = painterResource(id = R.drawable.iot_app_icon),
                        contentDescription = "Logo",
                        modifier = Modifier.size(40.dp)
                    )
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .padding(start = 12.dp, end = 12.dp)
                    ) {
                        Text(
                            text = org.companyName ?: "",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.primary
                        )
                        // portalName comes from getSelectedAppName over the same portals list used
                        // for the rows.
                        Text(
                            text = portalName,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSecondary
                        )
                    }
                }
            }
        }

        // LazyColumn keys must be unique, and Compose throws on duplicates. Every item with a null
        // id maps to the same fallback key, so ids must be distinct and at most one may be null.
        // Stable keys let rows keep their state as the filter changes. itemListUi receives the
        // whole filtered list and the index.
        items(found.size, key = {
                i: Int ->
            found[i].id ?: ""
        }) { index ->
            itemListUi(index, found, onAction = onAction)
        }
    }
}

// Content of the portal page's bottom sheet: the top bar with its search field and actions,
// and the body that switches between the applications list, errors and loading states.
@Composable
@OptIn(ExperimentalMaterial3Api::class)
private fun ColumnScope.portalPageUiSheetContent(
    state: State<ConnectionStates>,
    uiState: PortalContract.PortalUiState,
    searchText: MutableState<String>,
    onEvent: (PortalContract.Events) -> Unit,
    onSearchToggle: () -> Unit,
    selectedItem: MutableState<PortalModel.Workspace.Item?>,
    globalBitmap: MutableState<Bitmap?>,
    globalAppName: MutableState<String?>,
    onSelectApp: () -> Unit,
) {
    // The content fills the available height, with the top bar above the state-dependent body.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        // Title, navigation icon and action all depend on uiState.isSearchOn. In search mode the
        // title becomes a text field bound to searchText, the navigation button shows a back arrow
        // and the action shows a clear icon.
        TopAppBar(
            title = {
                AnimatedContent(
                    targetState = uiState.isSearchOn
                ) { isSearchMode ->
                    if (isSearchMode) {
                        // Reads and writes go through readSearchText and onSearchTextChanged,
                        // which also receives onEvent, rather than touching searchText directly.
                        OutlinedTextField(
                            value = readSearchText(searchText),
                            onValueChange = { onSearchTextChanged(onEvent, searchText, it) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            textStyle = MaterialTheme.typography.bodyMedium,
                            placeholder = {
                                Text(text = "All Applications")
                            },
                            singleLine = true,
                            maxLines = 1,
                            shape = RoundedCornerShape(8.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                unfocusedBorderColor = MaterialTheme.colorScheme.outline,
                                focusedBorderColor = MaterialTheme.colorScheme.outline,
                            )
                        )
                    } else {
                        Text(
                            text = "Applications",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium.copy(fontSize = 20.sp)
                        )
                    }
                }
            },
            navigationIcon = {
                IconButton(onClick = onSearchToggle) {
                    // The button's onClick is onSearchToggle in both modes; only the icon depends
                    // on isSearchOn.
                    if (uiState.isSearchOn) {
                        Icon(
                            imageVector = Icons.Rounded.ArrowBack,
                            contentDescription = "search"
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_drag_handle),
                            contentDescription = null
                        )
                    }
                }
            },
            actions = {
                IconButton(onClick = {
                    onEvent(PortalContract.Events.SearchOn)
                }) {
                    // The action sends SearchOn in both modes; only its icon changes from search
                    // to clear.
                    if (uiState.isSearchOn) {
                        Icon(
                            imageVector = Icons.Rounded.Clear,
                            contentDescription = "search"
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Rounded.Search,
                            contentDescription = "search"
                        )
                    }

                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface,
            )
        )
        // The no-internet view appears only when the connection is not Available and
        // myPortalUiState is still Idle. Once a load has started or finished, the list, error or
        // loader stays visible while offline. Example: offline with Data still shows the list.
        AnimatedContent(targetState = !(state.value == ConnectionStates.Available)) { value ->
            if (value && uiState.myPortalUiState == MyPortalUiState.Idle) {
                ShowNoInternet(
                    retry = {}, topSpace = 0.dp)
            } else {
                // Inside this lambda, state is the MyPortalUiState being shown and shadows the
                // connection-state parameter of the same name.
                AnimatedContent(
                    targetState = uiState.myPortalUiState,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    label = ""
                ) { state ->
                    when (state) {
                        is MyPortalUiState.Data -> {
                            // isSearchOn picks which of the two application states feeds the list;
                            // the same composable renders either one.
                            val uiData: MyApplicationUiState =
                                if (uiState.isSearchOn) {
                                    uiState.searchApplications
                                } else {
                                    uiState.myApplicationsUiState
                                }

                            val workSpace: String = uiState.workSpace

                            // Expanding a workspace is sent as an event, while app selection is
                            // handled locally by onWorkspaceAppSelected, which gets onSelectApp
                            // and the shared selection holders.
                            ApplicationsListComposable(
                                state = uiData,
                                workSpace = workSpace,
                                onWorkspace = {
                                    onEvent.invoke(PortalContract.Events.ExpandWorkSpace(it))
                                },
                                onApplicationSelect = { workSpaceLabel, app ->
                                    onWorkspaceAppSelected(
                                        onSelectApp,
                                        selectedItem,
                                        globalBitmap,
                                        globalAppName,
                                        workSpaceLabel,
                                        app
                                    )
                                },
                                searchOn = uiState.isSearchOn,
                                searchText = readSearchText(searchText),
                                lruApps = uiState.lruApps,
                            )
                        }

                        is MyPortalUiState.Error -> {
                            ErrorTextComposable(500, error = state.error) {}
                        }

                        // Idle and Loading both show the loader, so an idle start looks the same
                        // as an active load; Empty draws nothing.
                        MyPortalUiState.Idle -> {
                            LoaderComposable()
                        }

                        MyPortalUiState.Empty -> {

                        }

                        MyPortalUiState.Loading -> {
                            LoaderComposable()
                        }
                    }

                }
            }
        }
    }
}

/**
 * Draws one application row: icon and name, built from the current searchText. The whole row is
 * clickable without a ripple and reports anApp.id. Selection changes both color and style: primary
 * with titleMedium when selected, onSurface with bodyLarge otherwise.
 */
@Composable
fun ApplicationItemComponent (anApp: PortalModel.Workspace.Item,workSpace: String, onApplicationSelect: (String) -> Unit, searchOn: Boolean, searchText: String, index: Int) {
    val mediumText = MaterialTheme.typography. titleMedium
    val regularText = MaterialTheme.typography.bodyLarge
    val color = MaterialTheme.colorScheme.primary
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp)
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        Row(modifier = Modifier.fillMaxWidth()
            .padding(start = 28.dp)
            .noRippleClickable { onApplicationSelect(anApp.id) },
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PortalIconComposableComponent(anApp.logo, anApp.name,anApp.isSelected,anApp.id,workSpace)
            // highlightSearchText gets the name, the current search text and the theme's primary
            // color, and its annotated result is what the Text below shows.
            val annotatedString =  highlightSearchText(anApp.name, searchText, color)
            // maxLines = 1 keeps long names on a single line.
            Text(
                text = annotatedString,
                color = if(anApp.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = if(anApp.isSelected) mediumText else regularText
            )
        }
    }
}
