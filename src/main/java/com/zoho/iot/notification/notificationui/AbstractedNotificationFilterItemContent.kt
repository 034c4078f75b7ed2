/*
 * Renders one notification row of a lazy list. It looks up the notification by index, wraps it in
 * detail, mark-as-read, action and expand handlers, and passes them to NotificationItem. Each
 * handler is remembered with the notification and the callback it wraps as keys. Recomposition
 * therefore reuses the same handler objects until one of those inputs changes.
 */
package com.zoho.iot.notification.notificationui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zoho.iot.notification.ActionType
import com.zoho.iot.notification.NotificationsMeta

internal class AbstractedNotificationFilterItemContent(
    private val items: List<NotificationsMeta>,
    private val navigateToDetailScreen: (String, String, String, String) -> Unit,
    private val callMarkAsRead: (String?, String?) -> Unit,
    private val actionCallback: (ActionType) -> Unit,
    private val context: Context,
    private val notificationExpandAction: (String?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, item: Int) {
        // item must lie in 0 until items.size, otherwise the list lookup throws.
        val notification = items[item]
        val onDetail = remember(notification, navigateToDetailScreen) {
            AbstractedNotificationFilterDetailAction(
                notification, navigateToDetailScreen
            )
        }
        val markAsRead = remember(notification, callMarkAsRead) {
            AbstractedNotificationFilterMarkAsRead(
                notification, callMarkAsRead
            )
        }
        // Keyed only on actionCallback, since this wrapper holds no notification data and need not
        // change per row.
        val onViewed = remember(actionCallback) {
            AbstractedNotificationFilterActionCallback(actionCallback)
        }
        val onExpand = remember(notificationExpandAction, notification) {
            AbstractedNotificationFilterExpandAction(
                notificationExpandAction, notification
            )
        }
        // meta is named and the other arguments are positional, so they must stay in
        // NotificationItem's parameter order.
        NotificationItem(
            meta = notification,
            onDetail,
            markAsRead,
            onViewed,
            context,
            onExpand
        )
    }
}
