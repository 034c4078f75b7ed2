/*
 * Fetches and saves notification preferences over the network. Each call returns a NetworkResponse
 * holding the parsed result, the raw response text and the time the request began. Both methods
 * take a timestamp, get their URL from NotificationsAPI.V2, send the request through NetworkUtil,
 * reject an empty body with a ZCException, then parse the text. Unlike the other data sources
 * here, these methods throw failures to the caller instead of wrapping them in a failure response.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.api.NotificationsAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.notification.preference.NotificationConfig
import com.zoho.creator.framework.model.notification.preference.NotificationPreference
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.NotificationPreferenceRemoteDataSource
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.common.StatusSuccessMessageParser
import com.zoho.creator.framework.utils.parser.notification.NotificationPreferencesParser

import javax.inject.Inject

import org.json.JSONException

class NotificationPreferenceRemoteDataSourceImpl @Inject constructor(): NotificationPreferenceRemoteDataSource {

    @Throws(ZCException::class)
    override suspend fun getNotificationPreferences(): NetworkResponse<NotificationPreference> {
        // Captured before the request is sent, so the response records when the call started, not
        // when it finished.
        val requestTimeStamp = System.currentTimeMillis()
        val urlPair = NotificationsAPI.V2.notificationPreferencesURL
        // The result is cast to String before the empty check. A null or non-string result
        // therefore fails at this cast, not at the check below.
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "Get Notification Preferences API") as String
        if (response.isEmpty()) {
            val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            // An empty body counts as an error. The exception carries a localized message plus the
            // API name and URL details. Nothing here catches it, so it propagates to the caller,
            // as the @Throws annotation declares.
            throw ZCException(errorMessage, 2, "").setApiDetails(
                "Get notification Preferences",
                urlPair.zcApi
            )
        }
        val notificationPreferencesParser = NotificationPreferencesParser()
        val notificationPreference = notificationPreferencesParser.parse(response)
        return NetworkResponse.success(notificationPreference, response, requestTimeStamp)
    }

    @Throws(ZCException::class, JSONException::class)
    override suspend fun saveNotificationPreference(notificationConfig: NotificationConfig): NetworkResponse<Boolean> {
        val requestTimeStamp = System.currentTimeMillis()
        val urlPair = NotificationsAPI.V2.saveNotificationPreferencesURL
        // The NotificationConfig is built into a JSON object, and its string form becomes the
        // request body.
        val requestBody = NotificationsAPI.V2.getSaveNotificationPreferenceBodyJson(notificationConfig).toString()
        val response = NetworkUtil.postURLUsingPostMethod(urlPair, "Save Notification Preferences API", requestBody) as String
        if (response.isEmpty()) {
            val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            throw ZCException(errorMessage, 2, "").setApiDetails(
                "Save notification Preferences",
                urlPair.zcApi
            )
        }
        val statusSuccessMessageParser = StatusSuccessMessageParser()
        // Only the status in the reply is read, and it becomes the Boolean result.
        val status = statusSuccessMessageParser.parse(response)
        return NetworkResponse.success(status, response, requestTimeStamp)
    }

}
