/*
 * Draws the notification screen in Jetpack Compose: a scaffold with a back icon and an action
 * icon, two tabs ("All" and "Unread"), and under them a paged pull-to-refresh list for each tab.
 * NotificationComposableUi owns the remembered UI state: two scroll states, two pull-refresh
 * states, the read mode and two boolean flags. It turns scroll position into
 * LoadNotificationsFromServer events and hands everything to notificationComposableUiContent. That
 * body picks the list by the selected tab: tab 0 draws uiState.notificationModel through
 * AbstractedNotificationV2, and tab 1 draws uiState.filteredNotification through
 * AbstractedNotificationFilter. Each tab has its own LazyListState and PullRefreshState, so the
 * two scroll positions never mix. User input leaves as NotificationContract.Event values through
 * onAction, except back navigation, record opening and the dialer or browser intents built near
 * the end of the file.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, androidx.compose.material.ExperimentalMaterialApi::class)

package com.zoho.iot.notification.notificationui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavBackStackEntry
import com.zoho.iot.R
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import com.zoho.iot.deviceList.views.compose_views.components.ZIotConfirmationAlertDialog
import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.navigation.ZohoIotDestinations
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.composeui.commonui.PageLoader
import com.zoho.iot.customviews.ShowNoNotificationFound
import com.zoho.iot.notification.ActionType
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.iot.notification.AddnProps
import com.zoho.iot.notification.AddnPropsX
import com.zoho.iot.notification.AppInfo
import com.zoho.iot.notification.CustomActions
import com.zoho.iot.notification.Icon
import com.zoho.iot.notification.NotificationFeedType
import com.zoho.iot.notification.NotificationsMeta
import com.zoho.iot.notification.RecordInfo
import com.zoho.iot.notification.UserInfo

/*
 * Notification screen: remembered state, lifecycle effects, pagination,
 * pull-to-refresh, back handling, top bar and scaffold content.
 */
@Composable
internal fun NotificationComposableUi(
    uiState: NotificationContract.NotificationUiState,
    onAction: (NotificationContract.Event) -> Unit,
    onBack: (Int) -> Unit,
    navigateToDetailScreen: (String, String) -> Unit,
    navBackStackEntry: NavBackStackEntry
) {
    // The back-stack entry's own lifecycle, not the activity's, so the effect below follows this
    // destination being shown or covered by another screen.
    val lifecycleOwner = navBackStackEntry.lifecycle

    // Keyed on the lifecycle object, so the collector starts once per entry. repeatOnLifecycle
    // runs resumedActions each time the entry reaches RESUMED and cancels that block when it drops
    // below, so returning to this screen runs it again.
    LaunchedEffect(key1 = lifecycleOwner) {
        navBackStackEntry.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            resumedActions(onAction)
        }
    }

    // System back hands the current badgeCount to onBack, the same value the top-bar back icon
    // passes, so the caller gets the count however the screen is left.
    BackHandler(
        onBack = {
            onBack(uiState.badgeCount)
        }
    )

    // Kept with rememberSaveable, so the read mode outlives activity recreation; isFilterVisible
    // and isSelectionMode use plain remember and start again at false.
    val readMode = rememberSaveable {
        mutableStateOf(NotificationReadMode.all)
    }

    // Passed to the body as showConfirmDialog. The top-bar action icon sets it to true, which
    // makes the body draw the Mark All As Read dialog.
    val isFilterVisible = remember {
        mutableStateOf(false)
    }

    // Passed to the body as markAllRequested; both the dialog's dismiss path and its confirm path
    // set it back to false.
    val isSelectionMode = remember {
        mutableStateOf(false)
    }

    // Scroll state of the All list; shouldStartPaginate reads its layout, so it must be the same
    // instance given to the tab 0 LazyColumn.
    val listState = rememberLazyListState()

    // Separate scroll state for the Unread list, so switching tabs keeps each list's position.
    val filterListState = rememberLazyListState()

    // Load the next page once the last visible item is near the end of the list
    val shouldStartPaginate = remember(uiState.hasMore) {
        // Rebuilt when hasMore changes, because the lambda reads uiState from the composition that
        // created it, while the layout reads stay reactive through derivedStateOf. The footer item
        // counts: 20 rows give totalItemsCount 21, so the flag turns true once row index 19 is
        // visible (19 >= 19). With nothing laid out the total is 0 and -9 >= -2 is false.
        derivedStateOf {
            uiState.hasMore && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: -9) >= listState.layoutInfo.totalItemsCount - 2
        }
    }

    val filterShouldStartPaginate = remember(uiState.hasMoreFilterData) {
        // Same test for the Unread list with a margin of 3: with 20 rows plus the footer (total
        // 21), it fires from row index 18, one row earlier than the All list.
        derivedStateOf {
            uiState.hasMoreFilterData && (filterListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: -9) >= filterListState.layoutInfo.totalItemsCount - 3
        }
    }

    // Keyed on the boolean, so the event is sent when the flag changes to true, not on every
    // scroll frame. It is skipped whenever filterListState is anything but IDLE, such as LOADING
    // or PAGINATING.
    LaunchedEffect(key1 = filterShouldStartPaginate.value) {
        if (filterShouldStartPaginate.value && uiState.filterListState == LoadMoreListState.IDLE) {
            onAction(NotificationContract.Event.LoadNotificationsFromServer)
        }
    }

    // Same rule for the All list, gated by uiState.listState. While the flag stays true the key
    // does not change, so LoadNotificationsFromServer is not sent again until the flag flips false
    // and back.
    LaunchedEffect(key1 = shouldStartPaginate.value) {
        if (shouldStartPaginate.value && uiState.listState == LoadMoreListState.IDLE) {
            onAction(NotificationContract.Event.LoadNotificationsFromServer)
        }
    }

    // Both pull-refresh states send StartRefreshing. The refreshing flag comes from each tab's own
    // field: isRefreshing for All, isFilterRefreshing for Unread.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = uiState.isRefreshing,
        onRefresh = { onAction(NotificationContract.Event.StartRefreshing) }
    )

    val filterPullRefreshState = rememberPullRefreshState(
        refreshing = uiState.isFilterRefreshing,
        onRefresh = { onAction(NotificationContract.Event.StartRefreshing) }
    )

    // The composition's context, passed down for the error toast, the item rows, and the dialer
    // and browser intents.
    val context = LocalContext.current

    // The Scaffold supplies padding for the top bar; the body applies it once, on its Column.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    notificationTopBarTitle()
                },

                navigationIcon = {
                    Icon(
                        painter = painterResource(id = R.drawable.notification_back),
                        contentDescription = "Localized description",
                        modifier = Modifier
                            .padding(start = 16.dp, end = 8.dp)
                            .clickable {
                                onBack(uiState.badgeCount)
                            },
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                },
                actions = {
                    IconButton(
                        onClick = {
                            isFilterVisible.value = true
                        }, modifier = Modifier.align(Alignment.CenterVertically)
                    ) {
                        notificationFilterIcon()
                    }

                }
            )
        },
        content = { padding ->
            notificationComposableUiContent(uiState, onAction, isFilterVisible, isSelectionMode, context, navigateToDetailScreen, pullRefreshState, listState, filterPullRefreshState, filterListState, readMode, padding)
        }
    )
}

// Screen body that draws the read-mode tabs, the mark-all confirmation dialog, the badge-reset
// feedback and the notification list for either the filtered or the unfiltered view.
@Composable
internal fun notificationComposableUiContent(
    state: NotificationContract.NotificationUiState,
    onEvent: (NotificationContract.Event) -> Unit,
    showConfirmDialog: MutableState<Boolean>,
    markAllRequested: MutableState<Boolean>,
    context: Context,
    onRecordClick: (String, String) -> Unit,
    pullRefreshState: PullRefreshState,
    lazyListState: LazyListState,
    pullRefreshStateFiltered: PullRefreshState,
    lazyListStateFiltered: LazyListState,
    readMode: MutableState<NotificationReadMode>,
    paddingValues: PaddingValues
) {

    if (state.startDestinations == ZohoIotDestinations.Main) PaddingValues(
        0.dp
    )

    // The dialog stays in composition while showConfirmDialog is true. Dismiss clears both flags;
    // confirm clears them and also sends ResetPNSBadgeCount through onMarkAllConfirmed.
    if (isConfirmDialogVisible(showConfirmDialog)) {
        ZIotConfirmationAlertDialog(
            title = "Mark All As Read",
            onDismiss = {
                setMarkAllRequested(markAllRequested, false)
                setConfirmDialogVisible(showConfirmDialog, false)
            },
            onConfirm = {
                onMarkAllConfirmed(onEvent, markAllRequested, showConfirmDialog)
            },
            titleText = R.string.read_all_confirmation_alert_message,
            positiveText = R.string.ok,
            negativeText = R.string.cancel
        )
    }

    // Tab index kept with rememberSaveable, where 0 is All and 1 is Unread. It is stored apart
    // from readMode, and each tab's click handler updates both in the same click.
    val selectedTabIndex = rememberSaveable { mutableIntStateOf(0) }
    Column(
        modifier = Modifier.padding(paddingValues),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The indicator indexes tabPositions with the selected index, which holds only for 0 and 1
        // because exactly two Tab calls are made below.
        TabRow(
            selectedTabIndex = selectedTabIndex.intValue,
            modifier = Modifier.wrapContentWidth(Alignment.Start),
            indicator = { tabPositions: List<TabPosition> ->
                TabRowDefaults.SecondaryIndicator(
                    with(TabRowDefaults) {
                        Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.intValue])
                    },
                    height = 1.8f.dp,
                    color = MaterialTheme.colorScheme.primary
                )
            },
            tabs = {
                // "All" tab
                Tab(
                    selected = selectedTabIndex.intValue == 0,
                    onClick = {
                        selectedTabIndex.intValue = 0
                        onEvent(NotificationContract.Event.FilterOff)
                        setReadMode(readMode, NotificationReadMode.all)
                    },
                    text = {
                        Text(
                            "All",
                            modifier = Modifier.wrapContentWidth(),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = if (selectedTabIndex.intValue == 0)
                                MaterialTheme.typography.titleSmall
                            else
                                MaterialTheme.typography.displayMedium
                        )
                    },
                    selectedContentColor = MaterialTheme.colorScheme.onSurface
                )

                // "Unread" tab with badge count
                val textUnread = when {
                    // On the PushNotification start destination the count comes from
                    // pnsBadgeCountState, and every state but Success shows Unread(0); elsewhere
                    // uiState.badgeCount is shown. For example, Success with count 5 gives "Unread
                    // (5)" with a space, while the other paths print no space.
                    state.startDestinations == ZohoIotDestinations.PushNotification -> {
                        when (val pnsState = state.pnsBadgeCountState) {
                            is PNSBadgeCountState.Error, PNSBadgeCountState.Idle, PNSBadgeCountState.Loading -> "Unread(0)"
                            is PNSBadgeCountState.Success -> {
                                val count =
                                    (state.pnsBadgeCountState as PNSBadgeCountState.Success).count
                                "Unread (${count})"
                            }
                        }
                    }

                    else -> "Unread(${state.badgeCount})"
                }
                Tab(
                    selected = selectedTabIndex.intValue == 1,
                    onClick = {
                        selectedTabIndex.intValue = 1
                        onEvent(NotificationContract.Event.FilterOn)
                        setReadMode(readMode, NotificationReadMode.unRead)
                    },
                    text = {
                        Text(
                            textUnread,
                            modifier = Modifier.wrapContentWidth(),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = if (selectedTabIndex.intValue == 1)
                                MaterialTheme.typography.titleSmall
                            else
                                MaterialTheme.typography.displayMedium
                        )
                    },
                    selectedContentColor = MaterialTheme.colorScheme.onSurface
                )

            }
        )


        // Handle UI rendering based on the selected tab and BadgeResetState
        LaunchedEffect(state.badgeReset) {
            // Keyed on badgeReset, so the toast, errorCode and error joined by a colon, appears
            // once each time a new Error value arrives, not on every recomposition.
            if (state.badgeReset is NotificationContract.BadgeResetState.Error) {
                Toast.makeText(
                    context,
                    "${state.badgeReset.errorCode}: ${state.badgeReset.error}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // The tab index, not readMode or isFilterOn, decides which notification state, scroll
        // state and refresh state are drawn.
        when (selectedTabIndex.intValue) {
            0 -> { // "All" Notifications tab
                // Every BadgeResetState case draws the same list. The list therefore stays visible
                // while a badge reset is loading or has failed, and a failure shows only as the
                // toast above.
                when (state.badgeReset) {
                    is NotificationContract.BadgeResetState.Error,
                    is NotificationContract.BadgeResetState.Success,
                    NotificationContract.BadgeResetState.Loading,
                    NotificationContract.BadgeResetState.Idle,
                    NotificationContract.BadgeResetState.Empty -> {
                        // Tapping a row navigates through onRecordClick with the record id and
                        // module name, then sends MarkerPNSAsRead with the row's skey and cardId.
                        // Action ids other than call_to_phone and visit_webpage do nothing.
                        AbstractedNotificationV2(
                            state = state.notificationModel,
                            it = paddingValues,
                            navigateToDetailScreen = { recordId, moduleName, skey, cardId ->
                                onRecordClick(recordId, moduleName)
                                onEvent(NotificationContract.Event.MarkerPNSAsRead(skey, cardId))
                            },
                            callMarkAsRead = { skey, cardId ->
                                onEvent(
                                    NotificationContract.Event.MarkerPNSAsRead(
                                        skey,
                                        cardId
                                    )
                                )
                            },
                            pullRefreshState = pullRefreshState,
                            refreshing = state.isRefreshing,
                            actionCallback = { actionType ->
                                when (actionType.type.id) {
                                    "call_to_phone" -> intentToDialer(
                                        actionType.value,
                                        context
                                    )

                                    "visit_webpage" -> intentToBrowser(
                                        actionType.value,
                                        context
                                    )
                                }
                            },
                            isFilterOn = state.isFilterOn,
                            context = context,
                            stopRefreshingCallback = { onEvent(NotificationContract.Event.StopRefreshing) },
                            startRefreshing = { onEvent(NotificationContract.Event.StartRefreshing) },
                            notificationExpandAction = { Skey ->
                                onEvent(NotificationContract.Event.NotificationExpanded(Skey))
                            },
                            lazyListState,
                            state.listState
                        )
                    }
                }
            }

            // Same layout for Unread, using the filtered notification state, the filtered scroll
            // and refresh states, and isFilterRefreshing.
            1 -> { // "Unread" Notifications tab
                when (state.badgeReset) {
                    is NotificationContract.BadgeResetState.Error,
                    is NotificationContract.BadgeResetState.Success,
                    NotificationContract.BadgeResetState.Loading,
                    NotificationContract.BadgeResetState.Idle,
                    NotificationContract.BadgeResetState.Empty -> {
                        // showUnreadOnly is fixed to true here, so an empty result in this tab
                        // always shows the unread empty message.
                        AbstractedNotificationFilter(
                            state = state.filteredNotification,
                            values = paddingValues,
                            navigateToDetailScreen = { recordId, moduleName, skey, cardId ->
                                onRecordClick(recordId, moduleName)
                                onEvent(NotificationContract.Event.MarkerPNSAsRead(skey, cardId))
                            },
                            markAsRead = { skey, cardId ->
                                onEvent(
                                    NotificationContract.Event.MarkerPNSAsRead(
                                        skey,
                                        cardId
                                    )
                                )
                            },
                            pullRefreshState = pullRefreshStateFiltered,
                            refreshing = state.isFilterRefreshing,
                            actionCallback = { actionType ->
                                when (actionType.type.id) {
                                    "call_to_phone" -> intentToDialer(
                                        actionType.value,
                                        context
                                    )

                                    "visit_webpage" -> intentToBrowser(
                                        actionType.value,
                                        context
                                    )
                                }
                            },
                            showUnreadOnly = true,
                            context = context,
                            stopRefreshingCallback = { onEvent(NotificationContract.Event.StopRefreshing) },
                            startRefreshing = { onEvent(NotificationContract.Event.StartRefreshing) },
                            notificationExpandAction = { skey ->
                                onEvent(NotificationContract.Event.NotificationExpanded(skey))
                            },
                            lazyListStateFiltered,
                            state.filterListState
                        )
                    }
                }
            }
        }
    }
}

/**
 * Clears both dialog flags before sending ResetPNSBadgeCount, so the dialog leaves the screen on
 * the next recomposition whatever the server result is. A failure comes back later as
 * BadgeResetState.Error and the toast.
 */
private fun resetBadgeAndClose(
  onEvent: (event: NotificationContract.Event) -> Unit,
  markAllRequested: MutableState<Boolean>,
  showConfirmDialog: MutableState<Boolean>
) {
  markAllRequested.value = false
  showConfirmDialog.value = false
  onEvent.invoke(NotificationContract.Event.ResetPNSBadgeCount)
}

/**
 * Draws the All list. NotificationState picks a loader, empty text, an error with retry, nothing,
 * or a paged LazyColumn, and the pull-refresh indicator is drawn last so it sits over whichever of
 * these is shown.
 */
@Composable
private fun AbstractedNotificationV2(
  state: NotificationContract.NotificationState,
  it: PaddingValues,
  navigateToDetailScreen: (String, String, String, String) -> Unit,
  callMarkAsRead: (String, String) -> Unit,
  pullRefreshState: PullRefreshState,
  refreshing: Boolean,
  actionCallback: (actionType: ActionType) -> Unit,
  isFilterOn: Boolean,
  context: Context,
   stopRefreshingCallback: () -> Unit,
  startRefreshing: () -> Unit,
  notificationExpandAction: (ssKey: String) -> Unit,
  lazyListState: LazyListState,
  loadMoreListState: LoadMoreListState,
) {
  // The Box holds both the state content and the indicator, so TopCenter alignment places the
  // indicator over whatever is drawn.
  Box(
    modifier = Modifier
      .background(MaterialTheme.colorScheme.surface)
      .pullRefresh(pullRefreshState)
      .fillMaxSize(),
    contentAlignment = Alignment.TopStart
  ) {
    // Idle is drawn like Loading, so a loader shows before the first result arrives.
    when (state) {
      NotificationContract.NotificationState.Idle,
      NotificationContract.NotificationState.Loading -> LoaderComposable()

      // isFilterOn picks between the two empty messages; the caller passes state.isFilterOn, which
      // the FilterOn and FilterOff tab events drive.
      NotificationContract.NotificationState.Empty -> {
        ShowNoNotificationFound(text = if (isFilterOn)
          stringResource(R.string.notification_empty_message_un_read) else stringResource(R.string.notification_empty_message),
          textSize = 14.sp)
      }

      is NotificationContract.NotificationState.Error -> {
        ErrorTextComposable(
          errorMessage = state.error,
          refreshListener = remember(startRefreshing){{
            startRefreshing()
          }}
        )
      }

      // NoNetWork and Refreshing draw no content; only the pull-refresh indicator remains.
      NotificationContract.NotificationState.NoNetWork -> {}
      NotificationContract.NotificationState.Refreshing -> {}
      is NotificationContract.NotificationState.Success -> {
        LazyColumn(
          modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent),
          state = lazyListState,
          content = remember(state, navigateToDetailScreen, callMarkAsRead, actionCallback, context, notificationExpandAction, loadMoreListState){{
            val entries = state.data
            // Each sKey must be unique within data, since LazyColumn rejects duplicate keys. The
            // keys let scroll position and row state follow an item when the list is refreshed or
            // extended.
            items(count = entries.size, key = {
              return@items entries[it].sKey
            }, itemContent = notificationItemContent (
              items = entries,
              context = context,
              navigateToDetailScreen = navigateToDetailScreen,
              actionCallback = actionCallback,
              callMarkAsRead = callMarkAsRead,
              notificationExpandAction = notificationExpandAction
            ))

            // Footer showing the paging loader, keyed by the current load state
            item(key = loadMoreListState) {
              // The footer counts as one more item, so totalItemsCount is the data size plus one,
              // which is what the pagination thresholds in NotificationComposableUi are measured
              // against.
              when (loadMoreListState) {
                LoadMoreListState.PAGINATION_EXHAUST -> {

                }

                // LOADING shows a full-width loader with no padding; PAGINATING shows the same
                // loader with 20dp padding around it.
                LoadMoreListState.LOADING -> {
                  PageLoader(
                    modifier = Modifier
                      .fillMaxWidth()
                      .background(Color.Transparent)
                  )
                }

                LoadMoreListState.PAGINATING -> {
                  PageLoader(
                    modifier = Modifier
                      .fillMaxWidth()
                      .padding(20.dp)
                      .background(Color.Transparent)
                  )
                }

                LoadMoreListState.IDLE, LoadMoreListState.ERROR -> {}
              }
            }
          }}
        )
      }
    }
    // Drawn after the content so it stacks above it; refreshing comes from the tab's state field,
    // not from the pull state.
    PullRefreshIndicator(
      refreshing,
      pullRefreshState,
      Modifier.align(Alignment.TopCenter),
      MaterialTheme.colorScheme.primaryContainer,
      MaterialTheme.colorScheme.primary,
    )
  }
}

// Draws the notification list together with its empty, error and loading
// states, and a pull-to-refresh indicator on top.
@Composable
private fun AbstractedNotificationFilter(
    state: NotificationContract.NotificationState,
    values: PaddingValues,
    navigateToDetailScreen: (messageId: String, batchedMessageIds: String, category: String, updatedTime: String) -> Unit,
    markAsRead: (notificationId: String, category: String) -> Unit,
    pullRefreshState: PullRefreshState,
    refreshing: Boolean,
    actionCallback: (ActionType) -> Unit,
    showUnreadOnly: Boolean,
    context: Context,
    stopRefreshingCallback: () -> Unit,
    startRefreshing: () -> Unit,
    notificationExpandAction: (notificationId: String) -> Unit,
    lazyListState: LazyListState,
    loadMoreListState: LoadMoreListState,
) {
    // This Box sets no background itself, so the surfaceContainer colour of the list and the
    // surface colour of the empty view decide the look.
    Box(
        Modifier
            .pullRefresh(pullRefreshState)
            .fillMaxSize()
    ) {
        // Idle, Refreshing and NoNetWork draw nothing here, so before the first load this tab
        // shows only the indicator, while the All list shows a loader for Idle.
        when (state) {

            is NotificationContract.NotificationState.Loading -> {
                LoaderComposable()
            }

            is NotificationContract.NotificationState.Error -> {
                // Retry goes through startRefreshing, which the caller maps to the StartRefreshing
                // event.
                ErrorTextComposable(errorMessage = state.error) { startRefreshing() }
            }
            is NotificationContract.NotificationState.Success -> {
                LazyColumn(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceContainer), lazyListState) {
                    val notifications = state.data
                    items(count = notifications.size, key = { notifications[it].sKey}) {
                                // notificationItemContent builds the row content and is called at
                                // once with this LazyItemScope and the row index, rather than
                                // being passed as itemContent as in the All list.
                                notificationItemContent(
                            items = notifications,
                            navigateToDetailScreen = navigateToDetailScreen,
                            notificationExpandAction = notificationExpandAction,
                            callMarkAsRead = markAsRead,
                            actionCallback = actionCallback,
                            context = context
                        )(this, it)
                    }
                    // Footer item keyed by the load-more state, showing a loader while more pages load
                    item(key = loadMoreListState) {
                        // LOADING and PAGINATING draw the same unpadded loader; every other state
                        // draws nothing.
                        when(loadMoreListState){
                            LoadMoreListState.LOADING -> {
                                PageLoader(Modifier.fillMaxWidth().background(Color.Transparent))
                            }
                            LoadMoreListState.PAGINATING -> {
                                PageLoader(Modifier.fillMaxWidth().background(Color.Transparent))
                            }
                            LoadMoreListState.PAGINATION_EXHAUST -> {
                                //no-op
                            }
                            else -> {
                                //no-op
                            }
                        }
                    }
                }
            }
            is NotificationContract.NotificationState.Empty -> {
                val message = if (showUnreadOnly) {
                    stringResource(id = R.string.notification_empty_message_un_read)
                } else {
                    stringResource(id = R.string.notification_empty_message)
                }
                // The empty view fills the Box and paints the surface colour over the list area.
                ShowNoNotificationFound(
                    text = message, modifier = Modifier
                        .background(MaterialTheme.colorScheme.surface)
                        .fillMaxSize(),
                    textSize = 14.sp
                )
            }
            is NotificationContract.NotificationState.Refreshing -> {
                //no-op
            }
            is NotificationContract.NotificationState.Idle -> {
                // no-op
            }

            is NotificationContract.NotificationState.NoNetWork -> {
                /* No-op */
            }
        }

        // scale = false keeps the indicator at full size while the user pulls, rather than growing
        // it with the pull distance.
        PullRefreshIndicator(
            refreshing = refreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.primary,
            scale = false
        )
    }
}

// Accessors for the remembered UI state of a notification item.
private fun MutableState<Boolean>.readState(): Boolean = value

/**
 * Shares its name with the NotificationReadMode setState further down; Kotlin picks between them
 * by argument type.
 */
private fun MutableState<Boolean>.setState(value : Boolean) {
    this.value = value
}

private fun MutableState<String>.readString(): String = value

// Opens the module when the record is a module, otherwise the detail view,
// and marks the notification as read if it is still unread.
private fun itemClickHandler(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    // First branch: with no custom action types, the module not flagged as missing and a module
    // set, only type "module" navigates, and any other type opens nothing. For example, no
    // actions, a module set and type "record" give no navigation, only the read mark.
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    // Runs after whichever branch ran, so an unread row is marked read even when nothing was
    // opened.
    if (!meta.isRead) onMarkAsRead.invoke()
}

/**
 * Same decision as itemClickHandler. For example, one custom action type, isExpanded true, a
 * module set and type "module" reach the second branch and call onModuleClick.
 */
private fun itemClickHandler2(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}

/**
 * Same decision as itemClickHandler. For example, with custom actions present and isExpanded true
 * but type null, the second branch fails and onDetailClick runs.
 */
private fun itemClickHandler3(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}

/**
 * Same decision as itemClickHandler. For example, no actions but isModuleNotFound true and not
 * expanded skip both branches and call onDetailClick.
 */
private fun itemClickHandler4(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}

/**
 * Same decision as itemClickHandler. For example, no actions, module null, expanded and type
 * "module" fail both branches on the null module and call onDetailClick.
 */
private fun itemClickHandler5(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}

/**
 * Same decision as itemClickHandler. For example, no actions, a module set, type "module" and an
 * already-read row call onModuleClick only, with no read mark.
 */
private fun itemClickHandler6(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}

/**
 * Same decision as itemClickHandler. For example, custom actions present, expanded, a module set,
 * type "record" and an unread row call onDetailClick, then onMarkAsRead.
 */
private fun itemClickHandler7(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}

/**
 * Preview entry for the Android Studio preview pane; it computes a year-month-day string for three
 * days back and builds a NotificationsMeta from fixed sample values.
 */
@Preview(showBackground = true)
@Composable
fun previewUi(){
    val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd")
    val calendar = java.util.Calendar.getInstance()
    // Calendar.add normalizes its fields, so stepping back three days near the start of a month
    // also moves the month, and the year if needed.
    calendar.add(java.util.Calendar.DAY_OF_MONTH, -3)
    val date = dateFormat.format(calendar.timeInMillis)
    NotificationsMeta(
        AddnProps(
            CustomActions(emptyList(), false),
            Icon( "#7A8A9A", "asset")
        ), "DG1 is updated with new AMC date", "User Jordan Reyes update the DG1 AMC date with new value",
        UserInfo(AddnPropsX(),"","","",""),
        RecordInfo(AddnPropsX(), "","","","","","","",""),
        AppInfo("",AddnPropsX(),"","",""), true,
        NotificationFeedType.IoTAlarms.toString(), "1734085646598", "", "", false, "")
}

/**
 * ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs no call
 * permission; the number is appended after "tel:" unchanged.
 */
private fun intentToDialer(
    telNumber: String,
    context: Context
) {
    val callIntent = Intent(Intent.ACTION_DIAL)
    callIntent.data = Uri.parse("tel:$telNumber")
    context.startActivity(callIntent)
}

fun intentToBrowser(
    value: String,
    context: Context
) {
    var tempUrl = value
    if (!tempUrl.startsWith("http://") && !tempUrl.startsWith("https://"))
        tempUrl = "https://$tempUrl"
    val browserIntent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(tempUrl)
    )
    context.startActivity(browserIntent)
}

/**
 * Read-mode setter with the same name as the Boolean setState; setReadMode below writes the value
 * directly instead.
 */
private fun MutableState<NotificationReadMode>.setState(mode: NotificationReadMode) {
    value = mode
}

private fun MutableState<String>.setString(value: String) {
    this.value = value
}

// The dialog and read-mode flags of the screen body.
private fun isConfirmDialogVisible(showConfirmDialog: MutableState<Boolean>): Boolean = showConfirmDialog.readState()

/**
 * Visibility alone keeps ZIotConfirmationAlertDialog in composition, so writing false removes it
 * on the next recomposition.
 */
private fun setConfirmDialogVisible(showConfirmDialog: MutableState<Boolean>, visible: Boolean) = showConfirmDialog.setState(visible)

private fun setMarkAllRequested(markAllRequested: MutableState<Boolean>, requested: Boolean) = markAllRequested.setState(requested)

// Confirming "mark all as read" closes the dialog and resets the badge count on the server.
private fun onMarkAllConfirmed(
  onEvent: (NotificationContract.Event) -> Unit,
  markAllRequested: MutableState<Boolean>,
  showConfirmDialog: MutableState<Boolean>
) = resetBadgeAndClose(onEvent, markAllRequested, showConfirmDialog)

/**
 * Called by both tab click handlers after their Filter event, so readMode changes in the same
 * click as the selected tab index.
 */
private fun setReadMode(readMode: MutableState<NotificationReadMode>, mode: NotificationReadMode) {
  readMode.value = mode
}
