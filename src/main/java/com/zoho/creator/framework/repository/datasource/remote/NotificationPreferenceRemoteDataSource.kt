/*
 * Declares suspending remote calls to read notification preferences and to save one
 * NotificationConfig. Both calls return a NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.notification.preference.NotificationConfig
import com.zoho.creator.framework.model.notification.preference.NotificationPreference
import com.zoho.creator.framework.utils.NetworkResponse
import org.json.JSONException

interface NotificationPreferenceRemoteDataSource {

    @Throws(ZCException::class)
    suspend fun getNotificationPreferences() : NetworkResponse<NotificationPreference>

    /**
     * Saving can also raise JSONException, which the read call does not declare.
     */
    @Throws(ZCException::class, JSONException::class)
    suspend fun saveNotificationPreference(config : NotificationConfig) : NetworkResponse<Boolean>

}
