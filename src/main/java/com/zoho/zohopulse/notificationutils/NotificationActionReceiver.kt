/*
 * Handles the notification read broadcast. It takes the notification and scope ids from the intent
 * extras, enqueues a Retrofit call that marks the notification as read on the server, and then
 * cancels it in the tray. When the tapped notification is the last real member of its group, the
 * group summary is cancelled too. Both the server call and the cancelling happen only when both
 * string ids are non-empty.
 */
package com.zoho.zohopulse.notificationutils

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.MarkNotificationAsReadParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // Calling equals on the literal keeps a null action safe, so other or missing actions
        // simply fall through.
        if ("com.zoho.zohopulse.NOTIFICATION_READ".equals(action)) {
            val notificationId = intent?.extras?.getString("notificationId","")
            val scopeID = intent?.extras?.getString("scopeID", "")
            val notifyId = intent?.extras?.getInt("notifyId",-1)
            if (scopeID.isNullOrEmpty().not() && notificationId.isNullOrEmpty().not()) {
                val apiInterface = APIClient.getRetrofit().create(
                    ApiInterface::class.java
                )
                // The request is asynchronous and runs in parallel with the cancelling below. A
                // failure is only logged, and a success is ignored.
                apiInterface.markNotificationAsRead(
                    scopeID!!,notificationId!!
                ).enqueue(object : Callback<MarkNotificationAsReadParser> {
                    override fun onFailure(
                        call: Call<MarkNotificationAsReadParser>,
                        t: Throwable
                    ) {
                        PrintStackTrack.printStackTrack(t)
                    }

                    override fun onResponse(
                        call: Call<MarkNotificationAsReadParser>,
                        response: Response<MarkNotificationAsReadParser>
                    ) {
                    }
                })
                // A missing notifyId reads as -1, and that becomes null here. In that case no
                // local cancelling happens.
                val notifyidfinal = if (notifyId != null && notifyId >= 0) notifyId else null
                var notifyGroupKey = ""
                // Takes the notification service from the application context instead of the
                // receiver's context argument.
                val mNotificationManager = AppController.getInstance().applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Local cancelling happens only when a notify id is present and at least one
                // notification is active. The network call above is enqueued regardless.
                if (notifyidfinal != null && mNotificationManager.activeNotifications != null && mNotificationManager.activeNotifications.isNotEmpty()) {
                    // Records the group of the active notification whose id matches. If none
                    // matches, notifyGroupKey stays empty.
                    for (item in mNotificationManager.activeNotifications) {
                        if (item.id == notifyId) {
                            notifyGroupKey = item.notification.group
                        }
                    }
                    // Count active notifications that belong to the same group
                    var index = 0
                    for (item in mNotificationManager.activeNotifications) {
                        var groupKey: String? = item.groupKey
                        var substring: String? = null
                        // System group keys can embed the app's group name after a "|g:" marker.
                        // For a key like "0|pkg|g:42", pos points at the marker, and substring(pos
                        // + 3) gives "42".
                        var pos = groupKey?.indexOf("|g:")
                        pos = if (pos != null && pos >= 0) pos else -1

                        if (pos >= 0) {
                            groupKey =  item.groupKey
                            substring =  if(groupKey !=null){groupKey.substring(pos + 3)
                            } else {
                                groupKey
                            }
                            if (substring == notifyGroupKey) {
                                index++
                            }
                        } else {
                            // A key without the marker is compared whole against the recorded
                            // group.
                            if (item.groupKey == notifyGroupKey) {
                                index++
                            }
                        }
                    }
                    // Only this notification and its group summary remain, so cancel both
                    if (index == 2) {
                        mNotificationManager.cancel(notifyidfinal!!)
                        // The group key is reused as the summary's notification id, so group "42"
                        // cancels the notification with id 42.
                        mNotificationManager.cancel(notifyGroupKey.toLong().toInt())
                    } else {
                        // Other notifications in the group remain, so only the tapped one is
                        // removed and the summary stays.
                        mNotificationManager.cancel(notifyidfinal!!)
                    }
                }
            }
        }
    }

}
