/*
 * Renders a list of custom views grouped by category, with search, pull-to-refresh, snackbar
 * effects and a switch between an online layout and an offline placeholder. The caller's uiState
 * flows down through ScaffoldContent, ScaffoldAnimatedContent, ShowCustomViews and
 * showCustomViewsItem into the group and category row composables. User input flows back up only
 * as CustomViewContract events through onAction, and picking a row also calls navigateToNext with
 * a CustomViewNavigatorRequest. ScaffoldContent owns the saveable search flag; the top bar writes
 * it and the body reads it to choose between search results and the loaded list. The remaining
 * composables are reusable empty, error, permission and offline placeholders, plus previews.
 */
package com.zoho.iot.customviews

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import com.zoho.iot.deviceList.requestors.CustomViewNavigatorRequest
import kotlinx.coroutines.flow.Flow
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zoho.iot.networkutils.ConnectionState
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.MutableState
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.deviceList.views.ui.theme.gray3
import com.zoho.iot.deviceList.views.ui.theme.topBarColor
import com.zoho.iot.deviceList.views.ui.theme.typography
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.filled.Menu
import androidx.compose.ui.text.style.TextOverflow
import com.zoho.iot.deviceList.views.ui.theme.Gray3
import com.zoho.iot.deviceList.views.ui.theme.TopBarColor
import com.zoho.iot.deviceList.views.ui.theme.Typography
import com.zoho.iot.navigation.ZohoIotDestinations
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyColumn
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.graphics.graphicsLayer
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.clickable
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import com.zoho.iot.tooltip.noRippleClickable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedCard
import androidx.compose.ui.draw.scale
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable

// Page entry point: wires the system back press to onBack and hands the page state to the scaffold content.
@Composable
fun CustomViewListPage(
    uiState: CustomViewContract.CustomViewUiState,
    uiEffect: Flow<CustomViewContract.Effect>,
    onAction: (CustomViewContract.Event) -> Unit,
    navigateToNext: (request: CustomViewNavigatorRequest) -> Unit,
    onBack: () -> Unit,
    openDrawer: () -> Unit,
    origin: String,
) {
    // While this page is composed, BackHandler takes the system back press, so nothing is popped
    // unless the caller's onBack does it.
    BackHandler {
        onBack()
    }
    // Arguments are positional, and ScaffoldContent expects origin before onBack, so the order
    // here differs from this function's own parameter list.
    ScaffoldContent(uiState, uiEffect, onAction, navigateToNext, origin, onBack, openDrawer)
}

// Lays out the custom view list page: snackbar effects, the top bar and the pull-to-refresh body.
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
private fun ScaffoldContent(
    uiState: CustomViewContract.CustomViewUiState, uiEffect: Flow<CustomViewContract.Effect>,
    onAction: (CustomViewContract.Event) -> Unit,
    navigateToNext: (CustomViewNavigatorRequest) -> Unit,
    origin: String,
    onBack: () -> Unit,
    openDrawer: () -> Unit
) {
    // remember keeps a single SnackbarHostState across recompositions, so the effect collector
    // below and the SnackbarHost in the Scaffold use the same instance.
    val snackBarHostState = remember { SnackbarHostState() }
    // Because the key is a constant, collection starts once when the page enters composition and
    // is cancelled when it leaves. Passing a new uiEffect flow later does not restart it.
    LaunchedEffect("side-effects_key") {
        // collect handles effects one at a time, and showSnackbar suspends until the snackbar is
        // dismissed or times out, so later effects wait until the current snackbar is gone.
        uiEffect.collect { effect ->
            when (effect) {
                is CustomViewContract.Effect.ShowSetDefaultResponseSnackBar -> {
                    snackBarHostState.showSnackbar(effect.response)
                }
            }
        }
    }

    val customViewsWrapperState = uiState.customViewsWrapperState
    val isSetDefault = uiState.setDefaultUiState
    // defaultReport is the label that the rows compare with each item title to show the "Default"
    // badge. It is passed down as searchHint, then defaultReport, then pinned, then
    // defaultCvLabel.
    val actionOnFab = uiState.defaultReport
    // selectedReport is compared with item titles further down to colour the selected row and show
    // its tick. It travels as listTitle, then selectedMenu, then currentCustomView.
    val selectedReport = uiState.selectedReport
    val searchKeyword = rememberSaveable { mutableStateOf("") }
    // This saveable flag outlives configuration changes. The top bar writes it through
    // ScaffoldTopBarContent, and the inner AnimatedContent reads it to pick between search results
    // and the normal list.
    val isSearching = rememberSaveable { mutableStateOf(false) }
    val topAppBarState = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(topAppBarState)
    // Whenever networkState changes, the whole page animates between the full scaffold and the
    // offline placeholder.
    AnimatedContent(targetState = uiState.networkState, modifier = Modifier.fillMaxSize(), label = "") { state ->
        when (state) {
            ConnectionState.Available -> {
                // origin is passed in ScaffoldTopBarContent's searchHint slot and reaches
                // CustomTopBar as its origin argument.
                Scaffold(topBar = {
                    ScaffoldTopBarContent(uiState, onAction, isSearching, onBack, origin, openDrawer)
                }, snackbarHost = { SnackbarHost(snackBarHostState) }) { innerPadding ->
                    val defaultUiState = customViewsWrapperState.customViewState
                    // customViewSearch holds the result of the latest search. It is only rendered
                    // while isSearching is true.
                    val filterSearch = customViewsWrapperState.customViewSearch
                    val isRefreshing = uiState.isRefreshing
                    // The pull gesture only sends OnRefreshCallback. Whether the spinner shows is
                    // driven entirely by uiState.isRefreshing, so it stays until the state holder
                    // sets that flag back to false.
                    val refreshState = rememberPullRefreshState(refreshing = isRefreshing, onRefresh = {
                        onAction(CustomViewContract.Event.OnRefreshCallback)
                    })
                    // pullRefresh on this Box receives nested scroll from the list inside it. The
                    // indicator is declared after the content, so it is drawn on top of it.
                    Box(modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                        .background(Color.White)
                        .pullRefresh(refreshState)) {

                        // This second AnimatedContent animates only the list area when search is
                        // toggled, while the top bar switches on its own.
                        AnimatedContent(targetState = isSearching.value, modifier = Modifier.fillMaxSize(), label = "") { state ->
                            when (state) {
                                false -> {
                                    // Outside search, the real default report label is passed, so
                                    // the matching row shows its "Default" badge.
                                    ScaffoldAnimatedContent(filterSearch, onAction, actionOnFab, uiState, selectedReport, navigateToNext, defaultUiState, state)
                                }

                                true -> {
                                    // During search, an empty string is passed as the default
                                    // label, so no result with a non-empty title gets the
                                    // "Default" badge.
                                    ScaffoldAnimatedContent(filterSearch, onAction, "", uiState, selectedReport, navigateToNext, defaultUiState, state)
                                }
                            }
                        }
                        // The indicator reads uiState.isRefreshing directly, the same value given
                        // to rememberPullRefreshState, so the two cannot disagree.
                        PullRefreshIndicator(modifier = Modifier.align(Alignment.TopCenter), refreshing = uiState.isRefreshing, state = refreshState, backgroundColor = MaterialTheme.colorScheme.primaryContainer, contentColor = MaterialTheme.colorScheme.primary)

                    }

                }
            }

            // In this branch neither the top bar nor the list is composed; only the placeholder
            // fills the page.
            ConnectionState.Unavailable -> {
                ShowNoInternet(retry = {})
            }
        }
    }
}

/**
 * Turns the MutableState search flag into a plain value plus a setter lambda for CustomTopBar.
 * Writing through that setter updates the state ScaffoldContent reads, which flips the body
 * between search results and the list. searchHint carries the page origin and is passed on in
 * CustomTopBar's origin position.
 */
@Composable
private fun ScaffoldTopBarContent(
    uiState: CustomViewContract.CustomViewUiState,
    currentOnEvent: (CustomViewContract.Event) -> Unit,
    searchVisible: MutableState<Boolean>,
    onNavigateBack: () -> Unit,
    searchHint: String,
    onTopAction: () -> Unit
) {
    CustomTopBar(
        searchVisible.value,
        currentOnEvent,
        { visible: Boolean -> searchVisible.value = visible },
        uiState.title,
        onNavigateBack,
        searchHint,
        onTopAction
    )
}

// Shows the search results while searching, otherwise the loaded list state.
@Composable
private fun AnimatedContentScope.ScaffoldAnimatedContent(
    searchResult: CustomViewSearchResult,
    currentOnEvent: (CustomViewContract.Event) -> Unit,
    searchHint: String,
    uiState: CustomViewContract.CustomViewUiState,
    listTitle: String,
    onNavigate: (CustomViewNavigatorRequest) -> Unit,
    interimState: CustomViewsState,
    isSearching: Boolean
) {
    // isSearching picks the data source: searchResult while searching, interimState otherwise.
    // Both paths share the same list renderer and navigation request.
    if (isSearching) {
        when (searchResult) {
            // While a search is idle or loading, the area under the top bar is left blank; no
            // loader is shown.
            CustomViewSearchResult.Idle, CustomViewSearchResult.Loading -> {}
            is CustomViewSearchResult.NotFound -> ShowNoResultFound(R.string.no_result_found)
            is CustomViewSearchResult.Found -> ShowCustomViews(
                searchResult.categories,
                currentOnEvent,
                searchHint,
                uiState.isRefreshing,
                listTitle
            ) { selectedCvId: String, selectedCvText: String ->
                onNavigate(CustomViewNavigatorRequest(selectedCvId, selectedCvText, uiState.apiNameState))
            }
        }
    } else {
        // Each CustomViewsState maps to exactly one view: the list, an error with retry, a loader,
        // a no-result message, or nothing for Idle.
        when (interimState) {
            is CustomViewsState.Data -> ShowCustomViews(
                interimState.categories,
                currentOnEvent,
                searchHint,
                uiState.isRefreshing,
                listTitle
            ) { selectedCvId: String, selectedCvText: String ->
                onNavigate(CustomViewNavigatorRequest(selectedCvId, selectedCvText, uiState.apiNameState))
            }

            is CustomViewsState.Error -> ErrorTextComposable(error = interimState.error) {
                // The error view's retry sends the same OnRefreshCallback event as the
                // pull-to-refresh gesture.
                currentOnEvent(CustomViewContract.Event.OnRefreshCallback)
            }

            CustomViewsState.Loading -> LoaderComposable()
            CustomViewsState.Empty -> ShowNoResultFound(R.string.no_result_found)
            CustomViewsState.Idle -> {}
        }
    }
}


// Top bar that switches between its normal title row and a search field.
@Composable
fun CustomTopBar(
    isSearchOn: Boolean,
    onAction: (CustomViewContract.Event) -> Unit,
    searchCallback: (Boolean) -> Unit,
    title: String,
    onBack: () -> Unit,
    origin: String,
    openDrawer: () -> Unit
) {
    // Holds the search text. It is saveable and local to the top bar, so the list only learns the
    // query through SearchCustomViews events.
    val state = rememberSaveable { mutableStateOf("") }
    // The bar is a fixed 53dp high, with its children aligned to the top.
    Row(
        modifier = Modifier
            .height(53.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    )
    {
        // Recomputed only when origin changes. The Main origin gets a 10dp start inset; every
        // other origin gets 0dp. Top 18dp, end 16dp and bottom 12dp are the same in both cases.
        val modifier = remember(origin) {
            if (origin == ZohoIotDestinations.Main.toString()) {
                Modifier.padding(
                    start = 10.dp,
                    top = 18.dp,
                    end = 16.dp,
                    bottom = 12.dp
                )
            } else {
                Modifier.padding(
                    start = 0.dp,
                    top = 18.dp,
                    end = 16.dp,
                    bottom = 12.dp
                )
            }
        }
        // Swaps between the title row and the search field whenever isSearchOn changes.
        AnimatedContent(targetState = isSearchOn, label = "") {
            if (!it) {
                Row(modifier = Modifier.background(Color.White).weight(1f).then(modifier), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                    // With the More origin the leading button is a back arrow that calls onBack.
                    // Any other origin shows a menu icon that calls openDrawer.
                    if (origin == RecordsStartDestination.More.toString()) {
                            // remember(onBack) gives IconButton the same lambda instance until
                            // onBack itself changes.
                            IconButton(onClick = remember(onBack) { { onBack() } }) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_arrow),
                                    contentDescription = "",
                                    tint = Color.Black
                                )
                            }

                    } else {

                        IconButton(onClick = remember(openDrawer) { { openDrawer() } }) {
                            Icon(
                                imageVector = Icons.Default.Menu,
                                contentDescription = null,
                                tint = Color.Black
                            )
                        }
                    }


                    // The title is kept to one line and cut with an ellipsis when it is too long.
                    Text(
                        text = title,
                        style = Typography.bodyLarge,
                        modifier = Modifier.weight(0.8f),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    // Opening search first sets the shared flag, which switches both the bar and
                    // the body, and then tells the state holder with UpdateSearchOn(true).
                    IconButton(onClick = remember(searchCallback, onAction) {
                            {
                                searchCallback(true)
                                onAction(CustomViewContract.Event.UpdateSearchOn(true))
                            }
                        }, modifier = Modifier
                            .weight(0.1f)
                            .size(25.dp)) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_search_new),
                            contentDescription = null,
                            tint = Color.Black,
                            modifier = Modifier.background(Color.Transparent)

                        )
                    }
                }
            } else {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .background(TopBarColor).padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // Each keystroke stores the full text and immediately sends SearchCustomViews
                    // with it; nothing here debounces or trims the input.
                    TextField(
                        value = state.value,
                        onValueChange = remember(state, onAction) {
                            {
                                state.value = it
                                onAction(CustomViewContract.Event.SearchCustomViews(it))
                            }
                        },
                        modifier = Modifier.weight(0.8f),
                        textStyle = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_medium)), fontSize = 16.sp),
                        placeholder = {
                            Text(text = "Search")
                        },
                        leadingIcon = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_search_new),
                                contentDescription = null,
                                tint = Color.Black
                            )
                        },
                        maxLines = 1,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = TopBarColor,
                            unfocusedContainerColor = TopBarColor,
                            cursorColor = Gray3,
                        ),
                    )
                    // Closing search hides the field, sends SearchCancelCallback, and clears the
                    // saved text. Without the clearing, the saveable text would reappear the next
                    // time search opens.
                    TextButton(
                        onClick = remember(searchCallback, onAction, state) { {
                            searchCallback(false)
                            onAction(CustomViewContract.Event.SearchCancelCallback)
                            state.value = ""
                        } }, modifier = Modifier
                            .weight(0.2f)
                            .padding(top = 4.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.d_close),
                            contentDescription = "Close Icon",
                            tint = Color.Black
                        )
                    }
                }

            }
        }

    }
}

/**
 * Centres an image above a message. The default modifier provides both fillMaxSize and the surface
 * background, so a caller that passes its own modifier loses both.
 */
@Composable
fun ShowNoNotificationFound(
    text: String = "No records found",
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface),
    textSize : TextUnit = 12.sp
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.no_notification),
            contentDescription = "no views found"
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.displayMedium
        )
    }
}

/**
 * The default modifier makes the column fill the screen, paint the surface colour and scroll
 * vertically when the content is taller than the space. A custom modifier replaces all three.
 */
@Composable
fun ShowNoPermission(modifier: Modifier = Modifier
    .fillMaxSize()
    .background(MaterialTheme.colorScheme.surface)
    .verticalScroll(rememberScrollState())){
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.permission_denied),
            contentDescription = "No Data Found"
        )

        Spacer(modifier = Modifier.height(12.dp))
        // The message comes from a string resource, with 16dp side insets, centred, and capped at
        // three lines.
        Text(
            text = stringResource(id = R.string.permission_denied),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.displayLarge,
            textAlign = TextAlign.Center,
            maxLines = 3
        )
    }
}

/**
 * Unlike the other placeholders, the background here is applied on top of the caller's modifier,
 * so passing a custom modifier still keeps the surface colour. It reuses the permission-denied
 * image with a caller-supplied message.
 */
@Composable
fun ShowErrorUi(message:String, modifier: Modifier = Modifier.fillMaxSize()){
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(id = R.drawable.permission_denied),
            contentDescription = "No Data Found"
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = message,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.displayLarge,
            textAlign = TextAlign.Center,
            maxLines = 3
        )
    }
}

// Empty-state placeholders: a no-result block with an optional image and
// message, a dashboard variant with a scrollable layout, and a preview of
// the no-result block.

@Composable
fun ShowNoResultFound(
    @StringRes text: Int = R.string.no_result_found,
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface),
    topSpace: Dp = 160.dp,
    spaceBwTextAndImage: Dp = 8.dp,
    imageSize: Dp = 120.dp,
    showImage: Boolean = true,
    query: String = "",
    @DrawableRes centerImage: Int = R.drawable.no_data_found,
    subNote: String = ""
) {
    // With vertical centring, the top spacer is part of the centred group. The default 160dp
    // spacer therefore moves the image and text about 80dp below the middle when there is room.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A topSpace of zero or less adds no spacer at all.
        if (topSpace > 0.dp) {
            Spacer(modifier = Modifier.height(topSpace))
        }

        // When showImage is false, both the image and its following spacer are left out, so the
        // text sits directly under the top spacer.
        if (showImage) {
            Image(
                painter = painterResource(centerImage),
                contentDescription = "No Data Found",
                modifier = Modifier.size(imageSize)
            )

            Spacer(modifier = Modifier.height(spaceBwTextAndImage))
        }

        // The three parts are joined with no separator. For example, query "pump" with an empty
        // subNote places "pump" directly after the resource text, and no space is added.
        Text(
            text = stringResource(text) + query + subNote,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
fun DashBoardNoResultFound() {
    // This dashboard variant has fixed texts and a fixed 120dp image. It scrolls vertically so the
    // text stays reachable on short screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.empty_dashboard),
            contentDescription = "No Data Found",
            modifier = Modifier.size(120.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "Widgets are the basic components in a dashboard for displaying essential metrics in suitable intuitive styles.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            maxLines = 3,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = "No Widgets created yet",
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 3,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Preview
@Composable
fun PreviewShowNoResultFound() {
    // Previews the text-only form: no image, no top spacer, inside a 150dp tall full-width box.
    ShowNoResultFound(
        modifier = Modifier
            .height(150.dp)
            .fillMaxWidth(),
        topSpace = 0.dp,
        spaceBwTextAndImage = 4.dp,
        imageSize = 120.dp,
        showImage = false
    )
}

// Placeholder shown when there is no network connection; the displayed message always
// comes from the string resource.
@Composable
fun ShowNoInternet(
    text: String = "No Internet.\n Please try again once you're connected to internet.",
    retry: () -> Unit,
    topSpace: Dp = 160.dp,
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface),
) {
    // The column is centred, so the always-present top spacer moves the 180dp image and the text
    // below the vertical middle, the same way as in ShowNoResultFound.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer is added unconditionally; with topSpace at 0dp it simply takes no height.
        Spacer(
            modifier = Modifier.height(topSpace),
        )
        Image(
            painter = painterResource(id = R.drawable.no_internet),
            modifier = Modifier.size(180.dp),
            contentDescription = "no views found",
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(id = R.string.no_internet),
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            lineHeight = 18.sp,
            textAlign = TextAlign.Center,
            maxLines = 3,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}

// Lists the custom views grouped by category, each group under a sticky header.
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ShowCustomViews(
    customViewMap: Map<String, ExpandableCustomViewCategories>,
    onAction: (CustomViewContract.Event) -> Unit,
    defaultReport: String,
    isRefreshing: Boolean,
    selectedMenu: String,
    navigateToNext: (String, String) -> Unit,
) {
    // For each map entry, in the map's own iteration order, adds one sticky header and then one
    // lazy item per entry in that category's customViewList.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn(modifier = Modifier.background(Color.White).fillMaxSize()) {
            customViewMap.forEach { entry ->
                stickyHeader {
                    if (entry.value.customViewList.isNotEmpty()) {
                        // Tapping the header sends CustomViewListExpand with the category name,
                        // which is the map key, and leaves the expand toggle to the state holder.
                        StickyHeaderTitleComposable(entry) { cvKey ->
                            onAction.invoke(CustomViewContract.Event.CustomViewListExpand(cvKey))
                        }
                    }
                }
                // Items are added whether or not the category is expanded. A collapsed category's
                // items stay in the list but render no content.
                entry.value.customViewList.forEach { categories ->
                    this@LazyColumn.item(key = categories.id + entry.key) {
                        // The category's expanded flag is the animation target, so each row
                        // animates its size when the category opens or closes.
                        androidx.compose.animation.AnimatedContent(
                            targetState = entry.value.expanded,
                            label = ""
                        ) { targetExpanded ->
                            showCustomViewsItem(
                                selectedMenu,
                                entry,
                                categories,
                                defaultReport,
                                navigateToNext,
                                onAction,
                                targetExpanded
                            )
                        }
                    }
                }
            }
        }
    }
}

// Content of the animated custom view section: the menu row is shown only while expanded.
@Composable
private fun AnimatedContentScope.showCustomViewsItem(
    currentCustomView: String,
    entry: Map.Entry<String, @JvmSuppressWildcards Any>,
    selectedCategory: CustomViewCategories,
    pinned: String,
    onMenuItemClick: (String, String) -> Unit,
    eventListener: (CustomViewContract.Event) -> Unit,
    showMetricSelection: Boolean,
) {

    // showMetricSelection carries the category's expanded flag. When it is false, this function
    // emits nothing, which leaves the lazy item empty.
    if (showMetricSelection) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // The map key is the category name. It is passed on as cvTitle and appears in
            // favourite events.
            val selectedCustomView = entry.key

            // Adapts the two-argument navigation callback to the three-argument form the rows use,
            // dropping reportView. It navigates first and then reports the click with
            // CustomViewMenuItemClicked.
            val onMenuItemClick = remember(onMenuItemClick, eventListener) {
                { reportId: String, reportTitle: String, reportView: String ->
                    onMenuItemClick(reportId, reportTitle)
                    eventListener(
                        CustomViewContract.Event.CustomViewMenuItemClicked(
                            reportId,
                            reportTitle
                        )
                    )
                }
            }
            // Builds a FavouriteAction with the arguments reordered, so removeFav comes first. The
            // item is cast to CustomViewCategories, so an item of any other type throws
            // ClassCastException here.
            val onFavourite = remember(eventListener) {
                { cvTitle: String, reportTitle: String, id: String, item: CustomViewCategoryItemData, removeFav: Boolean ->
                    eventListener(
                        CustomViewContract.Event.FavouriteAction(
                            removeFav,
                            id,
                            cvTitle,
                            reportTitle,
                            item as CustomViewCategories
                        )
                    )
                }
            }
            // entry is part of the remember key because the lambda captures entry.key as the
            // category sent with MakeMeDefault.
            val onMakeDefault = remember(eventListener, entry) {
                { reportId: String, reportTitle: String ->
                    eventListener(
                        CustomViewContract.Event.MakeMeDefault(
                            reportId,
                            reportTitle,
                            entry.key
                        )
                    )
                }
            }
            // Arguments are positional: the selected label, category name, row data, default
            // label, then the three adapted callbacks and the raw event sink.
            CustomViewMenuItemComposable(
                currentCustomView,
                selectedCustomView,
                selectedCategory,
                pinned,
                onMenuItemClick,
                onFavourite,
                onMakeDefault,
                eventListener

            )
        }
    }
}

@Composable
fun StickyHeaderTitleComposable(
    cv: Map.Entry<String, ExpandableCustomViewCategories>,
    changeExpand: (String) -> Unit,
) {
    // A fixed 40dp header with the category name at the start and the expand chevron at the end,
    // inset 24dp on both sides.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            cv.key,
            modifier = Modifier.background(Color.White),
            style = MaterialTheme.typography.displayLarge
        )
        // The icon image changes with the state: cheveron_down when expanded, cheveron when
        // collapsed. The expanded icon is also rotated 180 degrees.
        val expand = if (cv.value.expanded)
            R.drawable.cheveron_down
            else R.drawable.cheveron

        // Chevron rotation follows the expanded state of the category
        var rotation by rememberSaveable { mutableFloatStateOf(0F) }
        // The saved value is overwritten from the expanded flag on every composition, so it acts
        // only as the animation target: 180 when expanded, 0 when collapsed.
        rotation = if(cv.value.expanded) 180F else 0F
        // Remembered per entry and callback, so the button gets a new lambda only when the
        // category entry or the handler changes.
        val onExpand = remember(cv, changeExpand) {
            {
                changeExpand(cv.key)
            }
        }

        IconButton(
            onClick = onExpand
        ) {
            // This local rotation shadows the outer variable and animates smoothly from the
            // previous angle to the target, for example from 0 to 180 when a category expands.
            val rotation: Float by animateFloatAsState(
                targetValue = rotation,
                label = ""
            )
            Icon(
                painter = painterResource(expand),
                contentDescription = "expand collapse",
                modifier = Modifier
                    .graphicsLayer(
                        rotationZ = rotation,
                    ),
                tint = Color.Unspecified
            )

        }
    }
}

@VisibleForTesting
const val flipIcon = "flipIcon"

@VisibleForTesting
const val progressLoader = "progressLoader"

@Composable
private fun CustomViewMenuItemComposable(
    selectedMenu: String,
    cvTitle: String,
    cv: CustomViewCategories,
    defaultCvLabel: String,
    onItemClick: (String, String, String) -> Unit,
    onFavIconClick: (String, String, String, CustomViewCategoryItemData, Boolean) -> Unit,
    defaultClickAction: (String, String) -> Unit,
    onAction: (CustomViewContract.Event) -> Unit
) {
    // The clickable with an empty handler gives the whole block click semantics but runs no
    // action. The rows inside handle their own taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = {})
    ) {

        // Group entries render as a collapsible group. Every other entry is treated as a single
        // report row. Favourite icons are always shown from this path.
        if (cv is CustomViewGroupItemData) {
            ReportGroupItemComposable(selectedMenu =
            selectedMenu,
                cv,
                defaultCvLabel,
                defaultClickAction,
                { onAction(CustomViewContract.Event.ChangeGroupExpand(cvTitle, cv.id)) },
                { id, reportcat, doAdd -> onFavIconClick(cvTitle, cv.title, id, reportcat, doAdd) },
                { id, title, reportType ->
                    onItemClick(
                        id, title, reportType
                    )
                },
                true)
        } else {
            // The cast throws ClassCastException if cv is neither a group nor
            // CustomViewCategoryItemData.
            val data = (cv as CustomViewCategoryItemData)
            ReportCategoryItemComposable(
                data,
                defaultCvLabel,
                defaultClickAction,
                null,
                {
                    // The last argument is removeFav. For example, a favourite flag of -1 gives
                    // false, while 0 or 1 gives true.
                    onFavIconClick(
                        cvTitle, data.title, data.id, cv, data.favourite != -1
                    )
                },
                selectedMenu,
                true,
                { onItemClick(data.id, data.title, data.reportType) }
            )
        }
    }
}

@Composable
fun ReportGroupItemComposable(
    selectedMenu: String,
    groupCv: CustomViewGroupItemData,
    defaultCvLabel: String,
    defaultClickAction: (String, String) -> Unit,
    changeGroupExpand: () -> Unit,
    favouriteAction: (String, CustomViewCategoryItemData, Boolean) -> Unit,
    onItemClick: (String, String, String) -> Unit,
    isShowFavourite: Boolean,
) {
    Column {
        // The header row is 54dp tall. The outer 12dp/2dp padding sits outside the tap area and
        // the rounded background, and the inner 4dp padding sits inside them. Both the row and the
        // chevron button toggle expansion.
        Row(
            modifier = Modifier
                .height(54.dp)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 2.dp)
                .noRippleClickable {
                    changeGroupExpand()
                }
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Chevron rotation in degrees: 90 when expanded, 0 when collapsed
            var isExcpanded by rememberSaveable { mutableFloatStateOf(0f) }
            // The value is reset from groupCv.expanded on every composition and only feeds the
            // rotation animation below.
            isExcpanded = if (groupCv.expanded) 90f else 0f
            IconButton(
                onClick = { changeGroupExpand() },
                modifier = Modifier
                    .background(Color.Transparent)
            ) {
                Icon(
                    painter = painterResource(com.zoho.iot.R.drawable.cheveron_right),
                    contentDescription = "expand collapse",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .graphicsLayer(
                            rotationZ = animateFloatAsState(
                                targetValue = isExcpanded,
                                label = ""
                            ).value
                        ),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                Text(
                    text = groupCv.title,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
        // While expanded, a group with no items shows a small spinner. It stays until groupItem
        // becomes non-empty or the group is collapsed.
        AnimatedContent(targetState = groupCv.expanded, label = "") {
            if (it) {
                if (groupCv.groupItem.isEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            strokeWidth = 2.dp
                        )
                    }
                } else {
                    FlowColumn(
                        modifier = Modifier
                            .padding(start = 24.dp)
                    ) {
                        // Forwards the group and every callback unchanged, with child items
                        // indented 24dp from the group header.
                        renderGroupItems(
                            groupItem = groupCv,
                            defaultCvLabel = defaultCvLabel,
                            defaultClickAction = defaultClickAction,
                            favouriteAction = favouriteAction,
                            selectedMenu = selectedMenu,
                            isShowFavourite = isShowFavourite,
                            onItemClick = onItemClick
                        ).InvokeRenderGroupItems()
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ReportGroupItemComposable(
    data: CustomViewGroupItemData,
    text: String, code: String, navigate: (String, String) -> Unit,
    isEdit: Boolean,
    onFavouriteChange: (String, CustomViewCategoryItemData, Boolean) -> Unit,
    onOpenReport: (String, String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // A card with a transparent fill, a 1dp light-grey border and 12dp corners, inset 16dp on each
    // side and 8dp from the top.
    OutlinedCard(
        modifier = modifier.padding(top = 8.dp, start = 16.dp, end = 16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        border = BorderStroke(1.dp, Color(0xffe0e0e0)),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column {
            val scale by remember { mutableFloatStateOf(1f) }
            FlowColumn(
                modifier = Modifier.fillMaxWidth().scale(scale)
            ) {
                // Each child becomes one report row. text is the default label, code is the
                // selected label, isEdit decides whether favourite icons show, and navigate
                // handles long presses.
                data.groupItem.forEach { item ->
                    ReportCategoryItemComposable(
                        item,
                        text,
                        navigate,
                        // an item counts as favourite unless its favourite flag is -1
                        favouriteAction = remember(onFavouriteChange, item) {
                            { _: String -> onFavouriteChange(item.id, item, item.favourite != -1) }
                        },
                        selectedMenu = code,
                        isShowFavourite = isEdit,
                        onItemClick = remember(onOpenReport, item) {
                            { onOpenReport(item.id, item.title, item.reportType) }
                        }
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSingleItem() {
    // Preview sample data. The default label passed below equals the title, so the "Default" badge
    // appears. selectedMenu is empty, so the row is not highlighted and has no tick.
    val dummyItem = CustomViewCategoryItemData(
        "report",
        "1",
        "Sample dashboard of transformer",
        1,
        true,
        "report",
        false
    )
    ReportCategoryItemComposable(
        dummyItem,
        "Sample dashboard of transformer",
        { _, _ -> },
        favouriteAction = { },
        selectedMenu = "",
        isShowFavourite = true,
        onItemClick = { }
    )
}

// Lays out one report category row with its title, favourite icon, default badge and selected tick.
@Composable
fun ReportCategoryItemComposable(
    cv: CustomViewCategoryItemData,
    defaultCvLabel: String,
    defaultClickAction: (String, String) -> Unit,
    modifier: Modifier? = Modifier,
    favouriteAction: (String) -> Unit,
    selectedMenu: String,
    isShowFavourite: Boolean,
    onItemClick: () -> Unit
) {
    // Set to true on a long press and kept across recomposition and saved state.
    var isLongPressed by rememberSaveable { mutableStateOf(false) }

    // A long press reports this item's id and title as the new default; a plain tap calls
    // onItemClick with no arguments.
    Row(
        modifier = (modifier ?: Modifier).fillMaxWidth().padding(start = 16.dp, end = 16.dp).combinedClickable(
            onLongClick = {
                isLongPressed = true
                defaultClickAction(cv.id, cv.title)
            },
            onClick = {
                onItemClick()
            }
        ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The favourite icon appears only when isShowFavourite is true. It passes the title, but
        // every caller in this document ignores that argument and uses its own captured item.
        if (isShowFavourite) {
            FavouriteIconComposable(cv.favourite) {
                favouriteAction(cv.title)
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Selection is matched by title, not id, so every row whose title equals selectedMenu
            // is coloured with the primary colour.
            Text(
                modifier = Modifier.weight(0.5f, true),
                text = cv.title,
                style = MaterialTheme.typography.displayLarge,
                color = if (selectedMenu == cv.title) MaterialTheme.colorScheme.primary else
                    MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // When this row is selected, the text uses the heavier displayLarge style and
                    // the primary colour; otherwise it uses bodyLarge and onSurface.
                    Text(
                        modifier = Modifier
                            .weight(1f, false),
                        text = cv.title,
                        style = if (selectedMenu == cv.title) MaterialTheme.typography.displayLarge else MaterialTheme.typography.bodyLarge,
                        color = if (selectedMenu == cv.title) MaterialTheme.colorScheme.primary else
                            MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )

                    // The badge shows when defaultCvLabel equals this row's title.
                    // RoundedCornerShape(50) rounds the corners by 50 percent, which gives a pill
                    // outline.
                    if (defaultCvLabel == cv.title) {
                        Box(
                            modifier = Modifier
                                .border(0.5.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(50))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "Default",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.displaySmall.copy(fontSize = 9.sp),
                            )
                        }
                    }
                }
                // A 14dp tick marks the selected row, using the same title match as the text
                // colour.
                if (selectedMenu == cv.title) {
                    Icon(
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .size(14.dp),
                        painter = painterResource(R.drawable.single_tick),
                        contentDescription = "selected tick",
                        tint = Color.Unspecified
                    )
                }
                // The long-press state is read here without being used further.
                isLongPressed
            }
            isLongPressed
        }
    }
}
