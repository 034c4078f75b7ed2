/*
 * Hands the auto sync task to WorkManager when this receiver gets its own package-scoped action,
 * and ignores any other action.
 */
package com.zoho.creator.a.autosync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zoho.creator.a.utils.OfflineSyncingUtil

class AutoSyncTaskScheduleBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (getActionString(context) == intent.action) {
            OfflineSyncingUtil.scheduleSyncTaskToWorkManager(context)
        }
    }

    companion object {
        private const val TAG = "AutoSyncReceiver"
        private const val ACTION_SCHEDULE_AUTO_SYNC_SUFFIX = ".Schedule_Auto_Sync_Task"
        /**
         * Example: a package named com.example.app yields com.example.app.Schedule_Auto_Sync_Task,
         * so the action string differs for each installed package.
         */
        fun getActionString(context: Context) = context.applicationContext.packageName + ACTION_SCHEDULE_AUTO_SYNC_SUFFIX
    }
}
