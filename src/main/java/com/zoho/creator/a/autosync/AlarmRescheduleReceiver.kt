/*
 * Re-arms the user's auto sync schedule after the device boots or the clock or time zone changes,
 * and ignores every other broadcast.
 */
package com.zoho.creator.a.autosync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zoho.creator.a.utils.OfflineSyncingUtil

class AlarmRescheduleReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED ||
            intent.action == Intent.ACTION_LOCKED_BOOT_COMPLETED ||
            intent.action == Intent.ACTION_TIMEZONE_CHANGED ||
            intent.action == Intent.ACTION_TIME_CHANGED
        ) {
            // The flag is true only for clock or time zone changes, so the scheduler can tell a
            // shifted time base apart from a boot.
            val isTimeChanged = (intent.action == Intent.ACTION_TIMEZONE_CHANGED) || (intent.action == Intent.ACTION_TIME_CHANGED)
            OfflineSyncingUtil.scheduleAutoSyncIfEnabledByUser(context, isTimeChanged)
        }
    }

    companion object {
        private const val TAG = "Device Boot Receiver"
    }
}
