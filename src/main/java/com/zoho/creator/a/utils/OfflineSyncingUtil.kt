package com.zoho.creator.a.utils

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.zoho.creator.a.autosync.AutoSyncWorker
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OfflineHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Offline components: the user's auto-sync setting, the periodic sync work that AutoSyncWorker
 * runs, and the components kept in the records database.
 */
object OfflineSyncingUtil {

    private const val AUTO_SYNC_PREFERENCE = "OFFLINE_AUTO_SYNC"
    private const val KEY_AUTO_SYNC_ENABLED = "IS_AUTO_SYNC_ENABLED"
    private const val AUTO_SYNC_WORK_NAME = "OFFLINE_AUTO_SYNC_WORK"
    private const val AUTO_SYNC_INTERVAL_HOURS = 24L

    fun isAutoSyncScheduled(context: Context): Boolean {
        return context.getSharedPreferences(AUTO_SYNC_PREFERENCE, Context.MODE_PRIVATE)
            .getBoolean(KEY_AUTO_SYNC_ENABLED, false)
    }

    fun enableDisableAutoSync(context: Context, enable: Boolean) {
        context.getSharedPreferences(AUTO_SYNC_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_AUTO_SYNC_ENABLED, enable).apply()
    }

    fun scheduleAutoSync(context: Context) {
        enableDisableAutoSync(context, true)
        scheduleSyncTaskToWorkManager(context)
    }

    /**
     * Schedules the sync again only for a user who turned auto sync on; after a clock change the
     * work is replaced so its period starts from the new time.
     */
    fun scheduleAutoSyncIfEnabledByUser(context: Context, isTimeChanged: Boolean = false) {
        if (!isAutoSyncScheduled(context)) {
            return
        }
        if (isTimeChanged) {
            removeSyncTaskInWorkManager(context)
        }
        scheduleSyncTaskToWorkManager(context)
    }

    fun scheduleSyncTaskToWorkManager(context: Context) {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val request = PeriodicWorkRequest.Builder(AutoSyncWorker::class.java, AUTO_SYNC_INTERVAL_HOURS, TimeUnit.HOURS)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniquePeriodicWork(AUTO_SYNC_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun removeSyncTaskInWorkManager(context: Context) {
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(AUTO_SYNC_WORK_NAME)
    }

    /**
     * "Today" or "Yesterday" with the time for recent syncs, otherwise the date with the time.
     */
    fun getFormattedTimeForSyncedTime(context: Context, timeFormat: SimpleDateFormat, syncedTime: Date): String {
        val synced = Calendar.getInstance().apply { time = syncedTime }
        val today = Calendar.getInstance()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val time = timeFormat.format(syncedTime)
        return when {
            isSameDay(synced, today) -> "Today, $time"
            isSameDay(synced, yesterday) -> "Yesterday, $time"
            else -> SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(syncedTime) + ", " + time
        }
    }

    private fun isSameDay(first: Calendar, second: Calendar): Boolean {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }

    fun isComponentStoredInOffline(zcApp: ZCApplication, zcComp: ZCComponent, includeUniqueRecordId: Boolean = false): Boolean {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        val compId = if (includeUniqueRecordId) zcComp.componentID.toLongOrNull() ?: -1L else -1L
        return recordsDBHelper.isComponentStoredInOffline(zcApp.appLinkName!!, zcApp.appOwner!!, zcComp.componentLinkName, compId)
    }

    /**
     * The component as the records database keeps it offline (with its sync details); null when it
     * is not kept.
     */
    fun getOfflineComponentForComponent(zcComp: ZCComponent): ZCComponent? {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return null
        val zcApp = zcComp.zcApp ?: return null
        val offlineApps = recordsDBHelper.getOfflineApplicationListWithComponents(zcApp.appOwner!!, zcApp.appLinkName!!)
        return offlineApps.firstNotNullOfOrNull { app ->
            app.offlineComponentList?.firstOrNull { it.componentLinkName == zcComp.componentLinkName }
        }
    }

    fun deleteStoredComponent(zcApp: ZCApplication, zcComp: ZCComponent) {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        recordsDBHelper.removeFromOfflineSetupTable(zcApp, zcComp)
        recordsDBHelper.removeComponent(zcApp.appOwner!!, zcApp.appLinkName!!, zcApp.currentEnvironment, zcComp.componentLinkName)
    }

    /**
     * Keeps the component in the records database as an offline component, reporting start and
     * finish to offlineHelper under the component's link name.
     */
    suspend fun storeComponentOffline(context: Context, zcApp: ZCApplication, zcComp: ZCComponent, offlineHelper: OfflineHelper, isReSync: Boolean) {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        val tableName = zcComp.componentLinkName
        offlineHelper.initialDownloadStarted(tableName, 0, isReSync)
        recordsDBHelper.updateComponentOfflineStoringInfo(zcApp.appLinkName!!, zcApp.appOwner!!, zcComp.componentLinkName, zcComp.componentID, true)
        offlineHelper.setFinished(tableName, offlineHelper.isCancelled(tableName))
    }
}
