package com.zoho.iot.notification.notificationui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R
import com.zoho.iot.notification.ActionType
import com.zoho.iot.notification.NotificationsMeta

/*
 * The small parts of the notification screen that NotificationComposableUi names: its top bar's
 * title and filter icon, the dialog and read-mode flags, the work done each time the screen
 * resumes, and the row content of the notification lists.
 */

@Composable
internal fun notificationTopBarTitle() {
    Text(
        text = "Notifications",
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleLarge
    )
}

@Composable
internal fun notificationFilterIcon() {
    Icon(
        painter = painterResource(id = R.drawable.filter_icon),
        contentDescription = "Filter",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

// Each time the screen resumes it asks for the first page and the badge count again.
internal fun resumedActions(onAction: (NotificationContract.Event) -> Unit) {
    onAction(NotificationContract.Event.OnStart)
}

/**
 * The row content of a notification list: the notification at the row's index with its detail,
 * mark-as-read, action and expand callbacks.
 */
internal fun notificationItemContent(
    items: List<NotificationsMeta>,
    context: Context,
    navigateToDetailScreen: (String, String, String, String) -> Unit,
    actionCallback: (ActionType) -> Unit,
    callMarkAsRead: (String, String) -> Unit,
    notificationExpandAction: (String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit {
    val content = AbstractedNotificationFilterItemContent(
        items,
        navigateToDetailScreen,
        { sKey, fdk -> if (sKey != null && fdk != null) callMarkAsRead(sKey, fdk) },
        actionCallback,
        context,
        { sKey -> if (sKey != null) notificationExpandAction(sKey) }
    )
    return { index -> content(this, index) }
}
