package com.zoho.iot.notification.notificationui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.composeui.commonui.PageLoader
import com.zoho.iot.customviews.ShowNoNotificationFound
import com.zoho.iot.notification.ActionType

/**
 * Both flags are cleared before the badge reset event is sent.
 */
private fun resetBadgeAndClose(
  function: (event: NotificationContract.Event) -> Unit,
  state: MutableState<Boolean>,
  state1: MutableState<Boolean>
) {
  state.value = false
  state1.value = false
  function.invoke(NotificationContract.Event.ResetPNSBadgeCount)
}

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
  // pullRefresh sits on the outer Box, so the pull gesture works in every state, including Empty
  // and Error.
  Box(
    modifier = Modifier
      .background(MaterialTheme.colorScheme.surface)
      .pullRefresh(pullRefreshState)
      .fillMaxSize(),
    contentAlignment = Alignment.TopStart
  ) {
    when (state) {
      // Idle shows the loader too, so nothing blank appears before the first load.
      NotificationContract.NotificationState.Idle,
      NotificationContract.NotificationState.Loading -> LoaderComposable()

      NotificationContract.NotificationState.Empty -> {
        // With the filter on, the empty message refers to unread notifications.
        ShowNoNotificationFound(message = if (isFilterOn)
          stringResource(R.string.notification_empty_message_un_read) else stringResource(R.string.notification_empty_message),
          fontSize = 14.sp)
      }

      is NotificationContract.NotificationState.Error -> {
        ErrorTextComposable(
          errorMessage = state.error,
          refreshListener = remember(startRefreshing){{
            startRefreshing()
          }}
        )
      }

      // NoNetWork and Refreshing draw no content; only the pull indicator is visible.
      NotificationContract.NotificationState.NoNetWork -> {}
      NotificationContract.NotificationState.Refreshing -> {}
      is NotificationContract.NotificationState.Success -> {
        // The content lambda is remembered on every input it reads, so the list body is rebuilt
        // only when one of those changes; leaving loadMoreListState out of the keys would leave
        // the footer showing a stale state.
        LazyColumn(
          modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent),
          state = lazyListState,
          content = remember(state, navigateToDetailScreen, callMarkAsRead, actionCallback, context, notificationExpandAction, loadMoreListState){{
            val entries = state.data
            // Lazy list keys must be unique, so two entries sharing an sKey would make the list
            // throw.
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
              when (loadMoreListState) {
                LoadMoreListState.PAGINATION_EXHAUST -> {

                }

                LoadMoreListState.LOADING -> {
                  PageLoader(
                    modifier = Modifier
                      .fillMaxWidth()
                      .background(Color.Transparent)
                  )
                }

                // Unlike LOADING, this loader gets 20dp of padding.
                LoadMoreListState.PAGINATING -> {
                  PageLoader(
                    modifier = Modifier
                      .fillMaxWidth()
                      .padding(20.dp)
                      .background(Color.Transparent)
                  )
                }

                LoadMoreListState.IDLE -> {}
              }
            }
          }}
        )
      }
    }
    // Drawn after the state content so it stays on top, and shown whatever the state is.
    PullRefreshIndicator(
      refreshing,
      pullRefreshState,
      Modifier.align(Alignment.TopCenter),
      MaterialTheme.colorScheme.primaryContainer,
      MaterialTheme.colorScheme.primary,
    )
  }
}
