/*
 * Handles incoming push messages. Each message is processed on a new IO coroutine, which parses
 * the "addInfo" JSON from the data map and pulls out the title, body text, custom action list,
 * badge count and app name. These go to FcmObject.showNotification only when the title is
 * non-empty and the stored "is_push_notification_enable" preference is true. Messages without
 * "addInfo" are only logged, and token refreshes are only logged.
 */
package com.zoho.iot.notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class MyFirebaseMessagingService: FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e("FCM", "Refreshed token: $token")
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Parsing and display run off the main thread, so onMessageReceived returns before they
        // finish.
        CoroutineScope(Dispatchers.IO).launch {
            // Check if message contains a notification payload.
            remoteMessage.notification?.let {
                Log.d("FCM", "Message Notification Body: ${it.body}")
            }

            Log.d("FCM", "Message data payload: $remoteMessage")
            Log.d("FCM", "Message data payload: " + remoteMessage.data)

            if (remoteMessage.data.containsKey("addInfo")) {
                val addInfo = remoteMessage.data["addInfo"]
                // A missing "badge" key gives 0. A key present with a null value gives null, which
                // the call below turns into 0.
                val badge = if(remoteMessage.data.containsKey("badge")){
                    remoteMessage.data["badge"]?.toInt()
                } else {
                    0
                }

                // "addInfo" must be a JSON object string, and "addn_props" and "app_info" nested
                // JSON strings; a missing one is read as an empty object.
                val resultObject = JSONObject(addInfo.toString()) // This defines the root object
                val addnProps = JSONObject(resultObject.optString("addn_props").ifEmpty { "{}" })
                val appInfo = JSONObject(resultObject.optString("app_info").ifEmpty { "{}" })
                val appName = appInfo.optString("#APP_NAME") ?: ""
                val content = remoteMessage.data["msg"]


                var customActions: JSONArray? = null

                // customActions stays null unless addn_props holds a "custom_actions" object, and
                // even then it is null if that object has no "action_types" array.
                if (addnProps.optJSONObject("custom_actions") != null) {
                    customActions = addnProps.optJSONObject("custom_actions")?.optJSONArray("action_types")
                } else {
                    customActions = null
                }

                val title = resultObject.optString("title")
                val message = resultObject.optString("message")
                val notificationContent = resultObject.optString("content")
                val isPushNotificationEnabled = Prefs.getBoolean("is_push_notification_enable", false)
                Log.e("showNotification", " ** showNotification  " + isPushNotificationEnabled)
                // The body prefers "message" and falls back to "content" when "message" is empty:
                // with message "" and content "Door open", the shown body is "Door open".
                if (title.isNotEmpty() && isPushNotificationEnabled){

                    FcmObject.showNotification(title,
                        if (message.isNotEmpty()) message else notificationContent, customActions,
                        badge ?: 0,
                        appName
                    )
                }

            }
        }
    }
}
