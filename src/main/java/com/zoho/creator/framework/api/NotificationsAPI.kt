package com.zoho.creator.framework.api

import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.preference.NotificationConfig
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import org.json.JSONException
import org.json.JSONObject

/**
 * Each getter below builds a fresh URLPair on every access, so a pair stored by a caller does not
 * pick up later changes to the server URL or defaults.
 */
object NotificationsAPI {
    object V2 {

        /**
         * A [URLPair] containing the Notification Preference API endpoint and headers.
         * @return [URLPair] for accessing the Notification Preference API.
         */
        val notificationPreferencesURL: URLPair
            get() {
                // The content-type flag is set because the same preference path is used to send a
                // JSON body when saving.
                val localHeader = ZCURL.getDefaultParams(isContentTypeNeed = true)
                return URLPair(
                    ZCURL.creatorServerURL + "/api/v2/notifications/preference",
                    localHeader,
                    null
                )
            }


        /**
         * Method to build the JSON Object to save the notification configuration
         * @param config Data Holder which has the user alert preference
         */
        @Throws(JSONException::class)
        fun getSaveNotificationPreferenceBodyJson(config: NotificationConfig): JSONObject {
            // The body shape is {"data": {"notification_category": {...}}}, for example
            // {"data":{"notification_category":{"approval_workflow":true}}} when only approval is
            // set.
            val bodyJsonObject = JSONObject()
            val dataObject = JSONObject()
            val notificationCategoryObject = JSONObject()

            // Setting the individual notification preferences if available in the [NotificationConfig]
            config.isEnabledForCategory(ZCNotificationCategory.RECORD_MENTIONS)?.let {
                // A null from isEnabledForCategory leaves the key out entirely rather than sending
                // false, so unset categories are not changed by the request.
                notificationCategoryObject.put(
                    "record_mentions",
                    it
                )
            }
            config.isEnabledForCategory(ZCNotificationCategory.APPROVAL)?.let {
                notificationCategoryObject.put(
                    "approval_workflow",
                    it
                )
            }
            config.isEnabledForCategory(ZCNotificationCategory.BLUE_PRINT_TRANSITION)
                ?.let {
                    notificationCategoryObject.put(
                        "blueprint",
                        it
                    )
                }

            // Attaching the user preferences of notification settings to data and body objects.
            dataObject.put("notification_category", notificationCategoryObject)
            // When no category is set, the body is still sent with an empty notification_category
            // object.
            bodyJsonObject.put("data", dataObject)
            return bodyJsonObject
        }

        /**
         * A [URLPair] containing the Notification Preference API endpoint and headers.
         * @return [URLPair] for accessing the Notification Preference API.
         */
        val saveNotificationPreferencesURL: URLPair
            get() {
                // This matches notificationPreferencesURL exactly, so reading and saving
                // preferences are told apart only by the request the caller builds.
                val localHeader = ZCURL.getDefaultParams(isContentTypeNeed = true)
                return URLPair(
                    ZCURL.creatorServerURL + "/api/v2/notifications/preference",
                    localHeader,
                    null
                )
            }
    }
}
