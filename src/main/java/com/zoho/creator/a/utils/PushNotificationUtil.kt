/*
 * Forwards a push registration id to the Creator server through
 * ZOHOCreator.registerPushNotificationSync. A completed task reaches the server only when it
 * succeeded, with its result taken as the id. The public registration entry point does nothing.
 */
package com.zoho.creator.a.utils

import android.content.Context
import com.google.android.gms.tasks.Task
import com.zoho.creator.framework.utils.ZOHOCreator

object PushNotificationUtil {

    private const val LOG_TAG = "Push Notification Util"

    fun registerNotification(context: Context){
        /* intentionally left blank */
    }

    private fun onRegistrationComplete(context: Context, task: Task<*>){
        if (task.isSuccessful){
            registerWithAppServer(context, task.result as String?)
        }
    }

    fun registerWithAppServer(context: Context, regId: String?) {
        ZOHOCreator.registerPushNotificationSync(context, regId!!, null, null)
    }
}
