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
    val lifecycleOwner = navBackStackEntry.lifecycle

    LaunchedEffect(key1 = lifecycleOwner) {
        // Runs resumedActions each time this back stack entry reaches RESUMED and cancels it when
        // the entry drops below RESUMED, so returning to the screen repeats it.
        navBackStackEntry.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            resumedActions(onAction)
        }
    }

    // System back and the top bar icon both pass the current badge count to onBack.
    BackHandler(
        onBack = {
            onBack(uiState.badgeCount)
        }
    )

    // Only the read mode survives configuration changes; filter visibility and selection mode
    // reset to false.
    val readMode = rememberSaveable {
        mutableStateOf(NotificationReadMode.all)
    }

    val isFilterVisible = remember {
        mutableStateOf(false)
    }

    val isSelectionMode = remember {
        mutableStateOf(false)
    }

    val listState = rememberLazyListState()

    val filterListState = rememberLazyListState()

    // Load the next page once the last visible item is near the end of the list
    val shouldStartPaginate = remember(uiState.hasMore) {
        // Keyed on hasMore so the derived state reads the current value. With 20 items, a last
        // visible index of 18 triggers (18 >= 20 - 2). With nothing laid out, -9 >= 0 - 2 is
        // false, so an empty list never paginates.
        derivedStateOf {
            uiState.hasMore && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: -9) >= listState.layoutInfo.totalItemsCount - 2
        }
    }

    val filterShouldStartPaginate = remember(uiState.hasMoreFilterData) {
        derivedStateOf {
            // The filter list triggers one item earlier: with 20 items, index 17 is enough (17 >=
            // 20 - 3).
            uiState.hasMoreFilterData && (filterListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: -9) >= filterListState.layoutInfo.totalItemsCount - 3
        }
    }

    // Keyed on the boolean, so the effect runs only when it flips, not on every scroll. The IDLE
    // check stops a second request while a page is still loading.
    LaunchedEffect(key1 = filterShouldStartPaginate.value) {
        if (filterShouldStartPaginate.value && uiState.filterListState == LoadMoreListState.IDLE) {
            onAction(NotificationContract.Event.LoadNotificationsFromServer)
        }
    }

    LaunchedEffect(key1 = shouldStartPaginate.value) {
        if (shouldStartPaginate.value && uiState.listState == LoadMoreListState.IDLE) {
            onAction(NotificationContract.Event.LoadNotificationsFromServer)
        }
    }

    val pullRefreshState = rememberPullRefreshState(
        refreshing = uiState.isRefreshing,
        onRefresh = { onAction(NotificationContract.Event.StartRefreshing) }
    )

    // Both refresh states send the same event, but each list gets its own indicator.
    val filterPullRefreshState = rememberPullRefreshState(
        refreshing = uiState.isFilterRefreshing,
        onRefresh = { onAction(NotificationContract.Event.StartRefreshing) }
    )

    val context = LocalContext.current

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
            NotificationScaffoldContent(uiState, onAction, isFilterVisible, isSelectionMode, context, navigateToDetailScreen, pullRefreshState, listState, filterPullRefreshState, filterListState, readMode, padding)
        }
    )
}
