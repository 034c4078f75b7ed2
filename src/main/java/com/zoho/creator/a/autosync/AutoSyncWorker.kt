/*
 * Runs a background sync that stores each queued offline component locally and then decides
 * whether WorkManager should run it again. A record DB helper is required first. On the first
 * attempt only, the offline setup table is initialised. Jobs are then read with setup-type filter
 * 2 while an ongoing notification is shown. Each component is stored through OfflineSyncingUtil,
 * then removed from the table or given status 3 depending on how it failed. The notification is
 * cancelled, and the same filter decides between retry and success.
 */
package com.zoho.creator.a.autosync

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.R
import com.zoho.creator.a.utils.OfflineSyncingUtil
import com.zoho.creator.framework.exception.OfflineNotSupportedException
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OfflineHelper

class AutoSyncWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object{
        private const val TAG = "Auto Sync Worker"
        private const val NOTIFICATION_ID = 500
        /**
         * Builds an ongoing, non-auto-cancelling notification with an indeterminate bar
         * (setProgress with indeterminate true), so it stays until doWork cancels it by
         * NOTIFICATION_ID. The channel "1008" is created on every call, which Android treats as an
         * update when it already exists.
         */
        fun getNotification(context: Context): Notification {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val mIntent = DashboardOptionsActivity.getIntentForOffline(context)
            val notificationChannelID = "1008"
            val notificationChannel = NotificationChannel(notificationChannelID, context.resources.getString(R.string.generalinfo_notification_channel_formofflinerecordsync), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
            val notificationBuilder = NotificationCompat.Builder(context, notificationChannelID)
            val pendingIntent = PendingIntent.getActivity(context, 2, mIntent, PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.setAutoCancel(false)
            notificationBuilder.setTicker(context.resources.getString(R.string.offline_message_syncingstarted))
            notificationBuilder.setContentTitle(context.resources.getString(R.string.offlinesetup_sync_message))
            notificationBuilder.setProgress(100, 0, true)
            notificationBuilder.setSmallIcon(R.drawable.ic_creator_notification)
            notificationBuilder.setContentIntent(pendingIntent)
            notificationBuilder.setOngoing(true)
            notificationBuilder.build()
            return notificationBuilder.build()
        }
    }

    /**
     * Reports nothing and never says a table is cancelled, so each storeComponentOffline call runs
     * to its end.
     */
    private val offlineHelper = DefaultOfflineHelper()
    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override suspend fun doWork(): Result {

        // With no helper there is nothing to sync against, so the run is retried before the table
        // is touched.
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: run{
            return  Result.retry()
        }

        // Initialisation runs only when runAttemptCount is 0, so retried runs keep the table as
        // earlier attempts left it.
        if (workerParams.runAttemptCount ==0) {
            // With the input flag true, initialisation (with true) happens only if
            // isOfflineComponentsAvailable(true) holds. With the flag false or absent, it always
            // runs with false.
            if (workerParams.inputData.getBoolean("EXECUTE_FOR_OLD_ENTRIES", false)) {
                if(recordDBHelper.isOfflineComponentsAvailable(true)){
                    recordDBHelper.initializeOfflineSetupTableForSync(true )
                }
            } else {
                recordDBHelper.initializeOfflineSetupTableForSync(false )
            }
        }
        val offlineSetupQueryConstraints = ZCRecordsDBHelper.OfflineSetupQueryConstraints()
        // The same constraints object is reused for the pending check after the loop, so both
        // queries see the same subset of entries.
        offlineSetupQueryConstraints.setupTypeFilter = 2
        try {
            val appList = recordDBHelper.getJobInfoListForOfflineSyncing(offlineSetupQueryConstraints)
            if(appList.isNotEmpty()){
                // The notification is posted only when there are jobs. The finally block cancels
                // it whether or not syncing threw.
                notificationManager.notify(NOTIFICATION_ID,getNotification(context))
                for (application in appList) {
                    val offlineComponentList = application.offlineComponentList
                    if(offlineComponentList != null){

                        for(component in offlineComponentList) {
                            // Each component has its own try, so one failure is recorded and the
                            // loop moves on to the next component.
                            try {

                                // Components whose offlineSetupType is 1 are stored with
                                // shouldExecuteForOldEntries set to true. All other types use
                                // false.
                                val shouldExecuteForOldEntries = component.offlineSetupType == 1
                                OfflineSyncingUtil.storeComponentOffline(context, application, component, offlineHelper, shouldExecuteForOldEntries)
                                // The entry is removed only after storing succeeded. If storing
                                // throws, the catch below decides the entry's fate instead.
                                recordDBHelper.removeFromOfflineSetupTable(application,component)
                            } catch (e: Exception) {
                                Log.e(TAG, e.message ?:"")
                                // Branches are checked in order. OfflineNotSupportedException
                                // removes the entry for any type. A form failing with ZCException
                                // type 5003 gets status 3, and any other form failure is removed.
                                // A non-form component failing with any other exception, such as
                                // an IOException, gets status 3.
                                when {
                                    e is OfflineNotSupportedException -> {
                                        recordDBHelper.removeFromOfflineSetupTable(application,component)
                                    }
                                    component.type == ZCComponentType.FORM -> {
                                        if (e is ZCException && e.type == 5003) {
                                            recordDBHelper.changeStatusOfOfflineSetupTable(application,component,3)
                                        }else{
                                            recordDBHelper.removeFromOfflineSetupTable(application,component)
                                        }
                                    }
                                    else -> {
                                        recordDBHelper.changeStatusOfOfflineSetupTable(application,component,3)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure in the job query itself is only logged, and the pending check still runs.
            Log.e(TAG, e.message ?:"")
        } finally {
            notificationManager.cancel(NOTIFICATION_ID)
        }
        // Retries while the helper reports any entry still pending under filter 2. Otherwise the
        // work finishes as successful.
        if(recordDBHelper.isOfflineSetupIsPendingForAnyComponent(offlineSetupQueryConstraints)){
            return  Result.retry()
        }else{
            return  Result.success()
        }
    }

    private class DefaultOfflineHelper : OfflineHelper {
        override fun isCancelled(tableName: String): Boolean {
            return false
        }
        override fun initialDownloadStarted(tableName: String, totalRecordsCount: Int, isResume: Boolean) {
        }
        override fun setProgress(tableName: String, timeTaken: Long, isFinished: Boolean) {
        }
        override fun setFinished(tableName: String, isCancelled: Boolean) {
        }
        override fun setErrorOccurred(tableName: String, errorType: Exception) {
        }

    }
}
