/*
 * Listens for a broadcast with action "notification_cancelled" and removes every stored
 * notification entry whose groupById matches the one carried in the intent. The stored list is a
 * JSON string under PulseConstants.NOTIFICATION_LIST in the private preferences file
 * PulseConstants.PREFS_STATIC_FILE. It is read into notifArray, parsed into PushNotificationModel
 * objects with Gson, filtered, and written back to the same key.
 */
package com.zoho.zohopulse

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.notificationutils.PushNotificationModel
import org.json.JSONArray

class NotificationCancellation : BroadcastReceiver() {
    /**
     * Starts as an empty array and is replaced only when the stored list string is non-empty.
     */
    var notifArray: JSONArray? = JSONArray()
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            if (intent.action.equals("notification_cancelled")) {
                val sharedPreferences =
                    context?.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE)
                val editor = sharedPreferences?.edit()
                if (sharedPreferences != null && !StringUtils.isEmpty(
                        sharedPreferences.getString(
                            PulseConstants.NOTIFICATION_LIST, ""
                        )
                    )
                ) {
                    notifArray = JSONArray(
                        sharedPreferences.getString(
                            PulseConstants.NOTIFICATION_LIST, ""
                        )
                    )
                }

                var groupArray: ArrayList<PushNotificationModel>
                // Without a non-null groupById extra, nothing is filtered or saved.
                if (intent.extras != null && intent.hasExtra("groupById") && intent.getStringExtra(
                        "groupById"
                    ) != null
                ) {
                    if (notifArray != null) {
                        var count = 0
                        val pushModelType = object : TypeToken<ArrayList<PushNotificationModel?>?>() {}.type
                        groupArray = Gson().fromJson(notifArray.toString(), pushModelType)

                        // Each removal shifts later items left, so count tracks how many were
                        // removed and i - count points at the item being checked. With [A(g1),
                        // B(g2), C(g1)] and g1, i=0 removes A (count 1), i=1 checks B at index 0,
                        // and i=2 removes C at index 1, leaving [B].
                        val initialSize: Int = groupArray.size
                        for (i in 0 until initialSize) {
                            if (!StringUtils.isEmpty(groupArray[i - count].groupById) && groupArray[i - count].groupById.contentEquals(
                                    intent.getStringExtra("groupById")!!
                                )
                            ) {
                                groupArray.removeAt(i - count)
                                count++
                            }
                        }
                        // An emptied list is saved as "", which the isEmpty check above treats as
                        // nothing stored.
                        editor?.putString(
                            PulseConstants.NOTIFICATION_LIST,
                            if (groupArray.size > 0) Gson().toJson(groupArray) else ""
                        )
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background.
                        editor?.apply()
                    }
                }
            }
        }
    }
}
