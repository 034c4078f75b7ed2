/*
 * Exposes notification operations as suspend functions that forward each request to
 * NotificationRemoteDataSource and unwrap its response. Each method makes one remote call,
 * rethrows the response's exception when it reports failure, and otherwise returns its value.
 * Callers therefore get either a plain result or an exception. No state is held beyond the
 * injected data source, and no call order is required.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.repository.datasource.remote.NotificationRemoteDataSource
import javax.inject.Inject

/**
 * Dagger keeps a single instance per component of this scope, so one data source serves every
 * caller within it.
 */
@UserScope
class NotificationRepository @Inject constructor(
    private val remoteDataSource: NotificationRemoteDataSource
) {

    // Notifications are not cached locally; every call goes to the remote source.
    fun isNotificationListAvailableInCache(): Boolean {
        return false
    }

    suspend fun getNotificationList(sharedBy: String?, appLinkName: String?, lastNotificationId: String?, filter: NotificationFilter?): ZCNotificationListInfo {
        // Null arguments are forwarded unchanged, so the remote source decides how a missing
        // lastNotificationId or filter is handled.
        val remoteResponse = remoteDataSource.getNotificationList(sharedBy, appLinkName, lastNotificationId, filter)
        // Failure becomes a thrown exception instead of a returned value, so callers must catch
        // around the call; every method below follows this pattern.
        if(remoteResponse.isFailure) {
            throw remoteResponse.exception
        }
        return remoteResponse.value
    }

    suspend fun getNotificationCount(zcApp: ZCApplication?): Int {
        val remoteResponse = remoteDataSource.getNotificationCount(zcApp)
        if(remoteResponse.isFailure) {
            throw remoteResponse.exception
        }
        return remoteResponse.value
    }

    /**
     * The Boolean is returned as is, so a false result is not treated as failure; only isFailure
     * leads to the throw.
     */
    suspend fun updateNotificationCount(zcApp: ZCApplication?): Boolean {
        val remoteResponse = remoteDataSource.updateNotificationCount(zcApp)
        if(remoteResponse.isFailure) {
            throw remoteResponse.exception
        }
        return remoteResponse.value
    }

    suspend fun getNotificationFilters(): List<NotificationAppFilter> {
        val remoteResponse = remoteDataSource.getNotificationFilters()
        if(remoteResponse.isFailure) {
            throw remoteResponse.exception
        }
        return remoteResponse.value
    }

    suspend fun markNotificationReadOrUnRead(zcApp: ZCApplication?, notification: ZCNotification?):Boolean {
        // The !! makes a non-null notification a precondition: null throws NullPointerException
        // before any request is sent, while a null zcApp is still forwarded.
        val remoteResponse = remoteDataSource.markNotificationReadOrUnRead(zcApp, notification!!)
        if(remoteResponse.isFailure) {
            throw remoteResponse.exception
        }
        return remoteResponse.value
    }

    suspend fun markAllNotificationAsRead(zcApp: ZCApplication?): Boolean {
        val remoteResponse = remoteDataSource.markAllNotificationAsRead(zcApp)
        if(remoteResponse.isFailure) {
            throw remoteResponse.exception
        }
        return remoteResponse.value
    }

    suspend fun markClearNotification(
        zcApp: ZCApplication?,
        notification: ZCNotification?
    ): Boolean {
        // As with the read/unread toggle, a null notification throws NullPointerException before
        // the clear request is made.
        val remoteResponse = remoteDataSource.clearNotification(zcApp, notification!!)
        if(remoteResponse.isFailure) {
            throw remoteResponse.exception
        }
        return remoteResponse.value
    }

    suspend fun getNotificationDetails(
        zcApp: ZCApplication?,
        notificationId: String?,
        notificationType: ZCNotificationCategory?
    ): ZCAbstractNotificationDetail {
        // All three arguments may be null and are forwarded unchanged, and the result comes back
        // as the abstract detail type.
        val remoteResponse = remoteDataSource.getNotificationDetails(zcApp, notificationId, notificationType)
        if(remoteResponse.isFailure) {
            throw remoteResponse.exception
        }
        return remoteResponse.value
    }
}
