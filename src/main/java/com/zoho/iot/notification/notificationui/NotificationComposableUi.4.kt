package com.zoho.iot.notification.notificationui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.composeui.commonui.PageLoader
import com.zoho.iot.customviews.ShowNoNotificationFound
import com.zoho.iot.notification.ActionType

// Draws the notification list together with its empty, error and loading
// states, and a pull-to-refresh indicator on top.
@Composable
private fun AbstractedNotificationFilter(
    state: NotificationContract.NotificationState,
    values: PaddingValues,
    navigateToDetailScreen: (messageId: String, batchedMessageIds: String, category: String, updatedTime: String) -> Unit,
    markAsRead: (notificationId: String, category: String?) -> Unit,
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
    // The pull-to-refresh modifier is on the outer box rather than the list, so a swipe also
    // refreshes from the error and empty screens.
    Box(
        Modifier
            .pullRefresh(pullRefreshState)
            .fillMaxSize()
    ) {
        // Refreshing, Idle and NoNetWork draw nothing here, so only the refresh indicator is
        // visible in those states.
        when (state) {

            is NotificationContract.NotificationState.Loading -> {
                LoaderComposable()
            }

            is NotificationContract.NotificationState.Error -> {
                // Retrying from the error view goes through the same refresh path as a pull.
                ErrorTextComposable(errorMessage = state.error) { startRefreshing() }
            }
            is NotificationContract.NotificationState.Success -> {
                LazyColumn(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceContainer), lazyListState) {
                    val notifications = state.data
                    // Items are keyed by sKey, which must be unique in the list because Compose
                    // rejects duplicate keys. It must also never equal the footer's enum key.
                    items(count = notifications.size, key = { notifications[it].sKey}) {
                                NotificationItemContent(
                            notifications = notifications,
                                it = it,
                            navigateToDetailScreen = navigateToDetailScreen,
                            notificationExpandAction = notificationExpandAction,
                            markAsRead = markAsRead,
                            actionCallback = actionCallback,
                            context = context
                        )
                    }
                    // Footer item keyed by the load-more state, showing a loader while more pages load
                    item(key = loadMoreListState) {
                        // LOADING and PAGINATING show the same page loader. PAGINATION_EXHAUST and
                        // any other state leave the footer empty, so nothing appears below the
                        // last notification.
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
                // The empty text reflects the unread-only filter, so an empty filtered list does
                // not read as having no notifications at all.
                val message = if (showUnreadOnly) {
                    stringResource(id = R.string.notification_empty_message_un_read)
                } else {
                    stringResource(id = R.string.notification_empty_message)
                }
                ShowNoNotificationFound(
                    content = message, modifier = Modifier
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

        // Drawn after the state content so the indicator sits above whatever the current state
        // shows, including the loader, error and empty views.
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
