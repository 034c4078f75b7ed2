/*
 * Passes notification preference reads and writes straight to the remote source. A failed
 * NetworkResponse is rethrown as its exception, and a successful one is unwrapped to its value.
 * Callers must therefore handle exceptions rather than check a response status.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.model.notification.preference.NotificationConfig
import com.zoho.creator.framework.model.notification.preference.NotificationPreference
import com.zoho.creator.framework.repository.datasource.remote.NotificationPreferenceRemoteDataSource
import com.zoho.creator.framework.utils.NetworkResponse
import javax.inject.Inject

@UserScope
class NotificationPreferenceRepository @Inject constructor(
    private val remoteDataSource: NotificationPreferenceRemoteDataSource
) {

    suspend fun getNotificationPreference(): NotificationPreference {
        return remoteDataSource.getNotificationPreferences().also { networkResponse ->
            if (networkResponse.isFailure()) {
                // Throwing inside `also` happens before `.value` is read, so the value is only
                // accessed on a successful response.
                throw networkResponse.exception
            }
        }.value
    }

    suspend fun saveNotificationPreference(config: NotificationConfig): Boolean {
        // A failed save surfaces as a thrown exception, not as a false return value.
        return remoteDataSource.saveNotificationPreference(config).also { networkResponse ->
            if (networkResponse.isFailure()) {
                throw networkResponse.exception
            }
        }.value
    }
}
