/*
 * Models a notification fetch result as one of three cases: a list of notifications with a hasMore
 * flag and a moreKey string, an error code with its message, or Empty.
 */
package com.zoho.iot.notification

sealed class NotificationResponseState {
    data class Success(
        val notifications: List<NotificationsMeta>,
        val hasMore: Boolean,
        val moreKey: String
    ) : NotificationResponseState()

    data class Error(
        val errorCode: Int,
        val error: String
    ) : NotificationResponseState()

    data object Empty: NotificationResponseState()
}
