/*
 * Fetches this device's Firebase Cloud Messaging token and posts local notifications for incoming
 * pushes. showNotification creates a high-importance channel and builds a notification whose tap,
 * from getPnPendingIntent, opens LoginActivity with the badge count and a PushNotification start
 * destination. It then turns each entry of an optional JSON action array into a browser or dialer
 * button through the private intentToBrowser and intentToDialer helpers. showNotificationWithBadge
 * posts a separate count summary. Each Android call here runs on a context taken from IOTDelegate.
 */
package com.zoho.iot.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.compose.ui.graphics.toArgb
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.net.toUri

import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.notification.notificationui.NotificationCustomActionType
import com.zoho.iot.utils.Log

import kotlin.random.Random
import kotlinx.coroutines.tasks.await

import org.json.JSONArray
import org.json.JSONException

object FcmObject {
    const val MY_URI = "https://notifications.example"
    /**
     * Suspends until the token task completes and returns the token, or an empty string when the
     * fetch fails.
     */
    suspend fun getFCMToken(): String {
        var token = ""

        try {
            // Get new FCM registration token
            token = FirebaseMessaging.getInstance().token.await()

            Log.e("FCM", "FCM Token: $token")
        } catch (e: Exception) {
            Log.e("FCM", "Fetching FCM registration token failed $e")
        }

        return token
    }
    /**
     * JSONArray.get declares JSONException, so this method does too. A null or empty actionTypes
     * gives a notification with no buttons.
     */
    @Throws(JSONException::class)
    fun showNotification(title: String?, message: String?, actionTypes: JSONArray?, badgeCount: Int, appName:String){

        val mainActivity = Intent(
            Intent.ACTION_VIEW,
            (MY_URI+ "/notificationInfo=" + badgeCount +"/startDestination=PushNotification").toUri(),
            IOTDelegate.instance.applicationContext,
            LoginActivity::class.java,
        )
        val pendingIntent = TaskStackBuilder.create(IOTDelegate.instance.applicationContext).run {
            addNextIntentWithParentStack(mainActivity)
            getPendingIntent(
                1,
                PendingIntent.FLAG_IMMUTABLE
            )!!
        }
        // A random id keeps each push as its own notification rather than replacing the last one.
        // Two equal draws would make the later push replace the earlier one.
        val notificationId = Random.nextInt()
        val context = IOTDelegate.applicationContext()

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id must match the one given to the builder below. Creating an existing channel again
        // does not reset its importance, so calling this on every push leaves user changes alone.
        val notificationChannel = NotificationChannel(
            "push_notifications_channel",
            "Push Notifications",
            NotificationManager.IMPORTANCE_HIGH
        )

        // Sound defaults to off: unless the notification_sound preference is true, the
        // notification is posted silent.
        val notificationSound = Prefs.getBoolean("notification_sound", false)
        var updatedIntent = getPnPendingIntent(badgeCount)
        // The channel is created and the notification is posted only when a tap intent exists.
        if (updatedIntent != null){
            notificationManager.createNotificationChannel(notificationChannel)

            val notification =
                NotificationCompat.Builder(context, "push_notifications_channel")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(title) // Set the title of the notification.
                    .setContentText(message) // Set the message/content of the notification.
                    .setContentIntent(updatedIntent)
                    .setSmallIcon(R.drawable.iot_whitebg) // Set the small icon of the notification.
                    .setSubText(appName)
                    .setStyle(
                        NotificationCompat.BigTextStyle().bigText(
                            message
                        )
                    )
                    .setColor(md_theme_light_primary.toArgb())
                    .setSilent(!notificationSound)
                    .setAutoCancel(true)
            if (actionTypes != null) {
                if (actionTypes.length()!=0) {
                    for (i in 0..actionTypes.length() - 1) {
                        // Each element is turned back into JSON text so Gson can map it onto
                        // ActionType. A malformed element makes Gson throw.
                        val jObjectActionType = actionTypes.get(i).toString()
                        val actionModel: ActionType = Gson().fromJson(jObjectActionType, ActionType::class.java)
                        // Compares the type id with the string form of each supported kind. Any
                        // other id adds no button.
                        when (actionModel.type.id) {
                            NotificationCustomActionType.visit_webpage.toString() -> {
                                notification.addAction(
                                    R.drawable.notification_link,
                                    actionModel.label,
                                    intentToBrowser(actionModel.value, IOTDelegate.applicationContext())
                                )
                            }
                            NotificationCustomActionType.call_to_phone.toString() -> {
                                // This button opens the dialer with value filled in as a tel:
                                // number. It does not place the call.
                                notification.addAction(
                                    R.drawable.fbuilder_phone,
                                    actionModel.label,
                                    intentToDialer(actionModel.value, IOTDelegate.applicationContext())
                                )
                            }
                        }

                    }
                }
            }
            notificationManager.notify(
                notificationId,
                notification.build()
            )
        }

    }
    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
     * overwrite its extras. So every posted notification opens with the latest badgeCount.
     * FLAG_IMMUTABLE stops the receiving side from changing the intent.
     */
    fun getPnPendingIntent(badgeCount: Int): PendingIntent? {
        val intent = Intent(IOTDelegate.applicationContext(), LoginActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses a running LoginActivity at the top of its task,
            // which gets the intent in onNewIntent instead of a new instance being created.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("EXTRA_OPEN_NOTIFICATION", true)
            putExtra("badgeCount", badgeCount)
            putExtra("startDestination", "PushNotification")
        }

        return PendingIntent.getActivity(
            IOTDelegate.applicationContext(), 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
    /**
     * Uses the fixed id 1, so each call replaces the previous summary. For example, count 5 shows
     * "You have 5 new messages." and passes 5 to setNumber for the badge.
     */
    fun showNotificationWithBadge(
        context: Context,
        count: Int
    ) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notification = NotificationCompat.Builder(context, "default_channel")
            .setContentTitle("You have $count new messages.")
            .setSmallIcon(R.drawable.notifications)
            .setNumber(count)
            .build()

        notificationManager.notify(1, notification)
    }
    /**
     * PendingIntents are told apart by action and data, so the shared request code 0 does not
     * merge dial, browser and tap intents.
     */
    private fun intentToDialer(value: String, context: Context): PendingIntent {
        val intent = Intent(Intent.ACTION_DIAL, "tel:$value".toUri())
        return PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
    private fun intentToBrowser(value: String, context: Context): PendingIntent {
        var url = if (value.startsWith("http://") || value.startsWith("https://")) value else "https://$value"

        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
        return PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
