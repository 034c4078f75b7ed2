package com.zoho.iot.notification.notificationui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.compose_views.components.ZIotConfirmationAlertDialog
import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.navigation.ZohoIotDestinations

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

    val selectedTabIndex = rememberSaveable { mutableIntStateOf(0) }
    Column(
        modifier = Modifier.padding(paddingValues),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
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
                            style = if (selectedTabIndex.intValue == 0)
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
        when (selectedTabIndex.intValue) {
            0 -> { // "All" Notifications tab
                when (state.badgeReset) {
                    is NotificationContract.BadgeResetState.Error -> {
                        Toast.makeText(
                            context,
                            "${state.badgeReset.errorCode}: ${state.badgeReset.error}",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is NotificationContract.BadgeResetState.Success,
                    NotificationContract.BadgeResetState.Loading,
                    NotificationContract.BadgeResetState.Idle,
                    NotificationContract.BadgeResetState.Empty -> {
                        AbstractedNotificationV2(
                            notificationResponse = state.notificationModel,
                            paddingValues = paddingValues,
                            onRecordClick = { recordId, moduleName, skey, cardId ->
                                onRecordClick(recordId, moduleName)
                                onEvent(NotificationContract.Event.MarkerPNSAsRead(skey, cardId))
                            },
                            markNotificationAsRead = { skey, cardId ->
                                onEvent(
                                    NotificationContract.Event.MarkerPNSAsRead(
                                        skey,
                                        cardId
                                    )
                                )
                            },
                            pullRefreshState = pullRefreshState,
                            refreshing = state.isRefreshing,
                            onActionClicked = { actionType ->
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
                            markAllUnreadIsClicked = state.isFilterOn,
                            context = context,
                            stopRefresh = { onEvent(NotificationContract.Event.StopRefreshing) },
                            startRefresh = { onEvent(NotificationContract.Event.StartRefreshing) },
                            onNotificationExpanded = { Skey ->
                                onEvent(NotificationContract.Event.NotificationExpanded(Skey))
                            },
                            lazyListState,
                            state.listState
                        )
                    }
                }
            }

            1 -> { // "Unread" Notifications tab
                when (state.badgeReset) {
                    is NotificationContract.BadgeResetState.Error -> {
                        Toast.makeText(
                            context,
                            "${state.badgeReset.errorCode}: ${state.badgeReset.error}",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is NotificationContract.BadgeResetState.Success,
                    NotificationContract.BadgeResetState.Loading,
                    NotificationContract.BadgeResetState.Idle,
                    NotificationContract.BadgeResetState.Empty -> {
                        AbstractedNotificationFilter(
                            notificationResponse = state.filteredNotification,
                            paddingValues = paddingValues,
                            onRecordClick = { recordId, moduleName, skey, cardId ->
                                onRecordClick(recordId, moduleName)
                                onEvent(NotificationContract.Event.MarkerPNSAsRead(skey, cardId))
                            },
                            markNotificationAsRead = { skey, cardId ->
                                onEvent(
                                    NotificationContract.Event.MarkerPNSAsRead(
                                        skey,
                                        cardId
                                    )
                                )
                            },
                            pullRefreshState = pullRefreshStateFiltered,
                            refreshing = state.isRefreshing,
                            onActionClicked = { actionType ->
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
                            markAllUnreadIsClicked = true,
                            context = context,
                            stopRefresh = { onEvent(NotificationContract.Event.StopRefreshing) },
                            startRefresh = { onEvent(NotificationContract.Event.StartRefreshing) },
                            onNotificationExpanded = { skey ->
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
