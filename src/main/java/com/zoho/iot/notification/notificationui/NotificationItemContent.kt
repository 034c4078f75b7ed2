/*
 * Renders the notification at a given index by binding the injected callbacks to that item and
 * handing them, with the context, to NotificationItem. Each bound lambda is remembered, keyed on
 * the item and the callback it wraps, so recomposition reuses one instance until either input
 * changes.
 */
package com.zoho.iot.notification.notificationui

import com.zoho.iot.notification.ActionType
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zoho.iot.notification.NotificationsMeta

/**
 * Content of one row in the notification list: builds the row's callbacks and renders [NotificationItem].
 */
class NotificationItemContent(
    private val items: List<NotificationsMeta>,
    private val navigateToDetailScreen: (NotificationsMeta, String?, String?, String?) -> Unit,
    private val callMarkAsRead: (NotificationsMeta, Boolean) -> Unit,
    private val actionCallback: (ActionType) -> Unit,
    private val context: Context,
    private val notificationExpandAction: (NotificationsMeta) -> Unit,
) {
    @Composable
    operator fun invoke(
        rowScope: LazyItemScope,
        index: Int,
    ) {
        // Index must lie within items; index 3 of a three-item list throws
        // IndexOutOfBoundsException.
        val item = items[index]

        // Row taps pass null for all three optional string arguments.
        val navigateFunction = remember(item, navigateToDetailScreen) {
            { navigateToDetailScreen(item, null, null, null) }
        }

        // Always marks the item as read, never unread.
        val callMarkAsReadFunction = remember(item, callMarkAsRead) {
            { callMarkAsRead(item, true) }
        }

        val actionCallbackFunction = remember(actionCallback) {
            { action: ActionType -> actionCallback(action) }
        }

        val expandCallback = remember(notificationExpandAction, item) {
            { notificationExpandAction(item) }
        }

        NotificationItem(
            item,
            navigateFunction,
            callMarkAsReadFunction,
            actionCallbackFunction,
            context,
            expandCallback
        )
    }
}
