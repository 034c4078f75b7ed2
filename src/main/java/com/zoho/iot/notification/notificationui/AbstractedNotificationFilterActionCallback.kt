/*
 * Forwards each ActionType it receives, unchanged, to the wrapped callback, so it can stand in as
 * an (ActionType) -> Unit.
 */
package com.zoho.iot.notification.notificationui

import com.zoho.iot.notification.ActionType

internal class AbstractedNotificationFilterActionCallback(
    private val actionCallback: (ActionType) -> Unit
) : (ActionType) -> Unit {
    override operator fun invoke(actionType: ActionType) {
        actionCallback(actionType)
    }
}
