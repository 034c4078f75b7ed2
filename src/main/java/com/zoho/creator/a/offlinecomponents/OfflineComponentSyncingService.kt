/*
 * Runs offline download and re-sync jobs for application components as a foreground service, one
 * job at a time, each on a background thread. onStartCommand either reloads saved jobs from the
 * records database or enqueues one requested component. startOrAddToQueue runs a job at once or
 * parks it in pendingJobList. The worker thread hands each result back to the main thread through
 * setJobFinished, which starts the next pending job and updates the notifications. JobInfo's
 * OfflineHelper callback carries cancellation into OfflineSyncingUtil and errors back out, while
 * bound clients use LocalOfflineBinder and get results through weakly held callbacks.
 */
package com.zoho.creator.a.offlinecomponents

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.utils.OfflineSyncingUtil
import com.zoho.creator.framework.exception.OfflineNotSupportedException
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.ConnectionParser
import com.zoho.creator.ui.base.OfflineHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class OfflineComponentSyncingService : Service() {
    companion object {
        /**
         * Extras read by onStartCommand: EXECUTE_PENDING selects the reload-from-database path,
         * and the other three describe a single requested job.
         */
        const val INTENT_KEY_EXECUTE_PENDING = "EXECUTE_PENDING"
        const val INTENT_KEY_APPLICATION = "ZC_APPLICATION"
        const val INTENT_KEY_COMPONENT = "ZC_COMPONENT"
        const val INTENT_KEY_IS_RE_SYNC = "IS_RE_SYNC"

        private const val TAG = "Offline Sync Service"
        private const val NOTIFICATION_TYPE_STARTED = 1
        private const val NOTIFICATION_TYPE_INDIVIDUAL_DOWNLOAD = 2
        private const val NOTIFICATION_TYPE_INDIVIDUAL_SYNC = 3
        /**
         * Shared by the foreground notification, posted without a tag, and by per-job completion
         * notifications, which use the job's notificationTag so each gets its own slot.
         */
        const val NOTIFICATION_ID = 600

        /**
         * Generic in-progress notification with no job, used when the service starts in order to
         * reload pending jobs.
         */
        private fun getNotification(context: Context): Notification = getNotification(context, null, false)

        /**
         * A null jobInfo gives the generic notification. isCompleted switches between an ongoing,
         * alert-once form and a dismissible form with no ticker. The channel is created on every
         * call, and creating an existing channel id again does not add a second channel.
         */
        private fun getNotification(context: Context, jobInfo: JobInfo?, isCompleted: Boolean): Notification {

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationIntent = DashboardOptionsActivity.getIntentForOffline(context)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            val channelID = "1008"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channelName = context.resources.getString(com.zoho.creator.a.R.string.generalinfo_notification_channel_formofflinerecordsync)
            val notificationChannel = NotificationChannel(channelID, channelName, importance)
            notificationManager.createNotificationChannel(notificationChannel)
            val notificationBuilder = NotificationCompat.Builder(context, channelID)
            val pendingIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
            // A first-time download gets the downloading ticker, while a re-sync or the generic
            // notification gets the syncing-started ticker.
            if (jobInfo != null && !jobInfo.isReSync) {
                notificationBuilder.setTicker(context.resources.getString(com.zoho.creator.a.R.string.photo_preview_message_downloading))
            } else {
                notificationBuilder.setTicker(context.resources.getString(com.zoho.creator.a.R.string.offline_message_syncingstarted))
            }
            if (isCompleted) {
                notificationBuilder.setTicker(null)
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setOngoing(false)
            } else {
                notificationBuilder.setOnlyAlertOnce(true)
                notificationBuilder.setAutoCancel(false)
                notificationBuilder.setOngoing(true)
            }
            if (jobInfo != null) {
                notificationBuilder.setContentTitle(jobInfo.zcComp.componentName)
                notificationBuilder.setContentText(getSubLabelText(context, jobInfo.notificationType, jobInfo.zcComp, isCompleted))
            }
            else {
                notificationBuilder.setContentTitle(context.resources.getString(com.zoho.creator.a.R.string.offlinesetup_download_message_downloading))
                // Without a job there is no per-component text, so an indeterminate progress bar
                // (max 100, current 0) is shown instead.
                notificationBuilder.setProgress(100, 0, true)
            }
            notificationBuilder.setSmallIcon(com.zoho.creator.a.R.drawable.ic_creator_notification)
            notificationBuilder.setContentIntent(pendingIntent)
            notificationBuilder.build()
            return notificationBuilder.build()
        }

        /**
         * Only reports and forms get a subtitle, chosen by download or sync and by whether the job
         * finished. Any other component type, or any other notification type, returns null.
         */
        private fun getSubLabelText(context: Context, notificationType: Int, zcComp: ZCComponent, isCompleted: Boolean): String? {
            when (notificationType) {

                NOTIFICATION_TYPE_INDIVIDUAL_DOWNLOAD -> {
                    if (isCompleted) {
                        if (zcComp.isReportComponent()) {
                            return context.getString(com.zoho.creator.a.R.string.offlinesetup_download_notification_available_report)
                        }
                        else if (zcComp.type == ZCComponentType.FORM) {
                            return context.getString(com.zoho.creator.a.R.string.offlinesetup_download_notification_available_form)
                        }
                    } else {
                        if (zcComp.isReportComponent()) {
                            return context.getString(com.zoho.creator.a.R.string.offlinesetup_download_notification_report)
                        }
                        else if (zcComp.type == ZCComponentType.FORM) {
                            return context.getString(com.zoho.creator.a.R.string.offlinesetup_download_notification_form)
                        }
                    }
                }

                NOTIFICATION_TYPE_INDIVIDUAL_SYNC -> {
                    if (isCompleted) {
                        if (zcComp.isReportComponent()) {
                            return context.getString(com.zoho.creator.a.R.string.offlinesetup_sync_notification_uptodate_report)
                        } else if (zcComp.type == ZCComponentType.FORM) {
                            return context.getString(com.zoho.creator.a.R.string.offlinesetup_sync_notification_uptodate_form)
                        }
                    } else {
                        if (zcComp.isReportComponent()) {
                            return context.getString(com.zoho.creator.a.R.string.offlinesetup_sync_notification_syncing_report)
                        } else if (zcComp.type == ZCComponentType.FORM) {
                            return context.getString(com.zoho.creator.a.R.string.offlinesetup_sync_notification_syncing_form)
                        }
                    }
                }
            }
            return null
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * onCreate runs before any onStartCommand, so the lateinit manager used by
     * showFinishNotification is set in time.
     */
    override fun onCreate() {
        super.onCreate()
        notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        OfflineComponentSyncingServiceApplicationBindingHelper.bindToOfflineService()
    }

    override fun onDestroy() {
        super.onDestroy()
        OfflineComponentSyncingServiceApplicationBindingHelper.unBindFromOfflineServices()
    }

    /**
     * One request to download or re-sync a single component of an application. The sets holding
     * jobs compare them by identity, since the class does not override equals.
     */
    internal class JobInfo(val zcApp : ZCApplication, val zcComp : ZCComponent) {
        // Unique per owner, application and component; also used as the notification tag
        val notificationTag = "${zcApp.appOwner}@sep@${zcApp.appLinkName}@sep@${zcComp.componentLinkName}"
        /**
         * Latches: once true it stays true, so a cancel from stopJob is not undone by a later
         * write of false.
         */
        var isCancelled = false
            set(value) {
                if (!field) {
                    field = value
                }
            }

        /**
         * Written only through offlineCallback.setErrorOccurred, either by OfflineSyncingUtil or
         * by the worker's catch block. A non-null value marks the job as failed.
         */
        var mException : Exception? = null
            private set

        val isErrorOccurred: Boolean
            get() = mException != null

        var isReSync = false

        /**
         * Only ever 2 or 3, so a job never reaches getSubLabelText with the started type.
         */
        val notificationType: Int
            get() = if (isReSync) NOTIFICATION_TYPE_INDIVIDUAL_SYNC else NOTIFICATION_TYPE_INDIVIDUAL_DOWNLOAD

        /**
         * Passed to storeComponentOffline. isCancelled reports this job's cancel flag for any
         * table name, setErrorOccurred stores the exception on the job, and the progress and
         * finish hooks do nothing.
         */
        val offlineCallback : OfflineHelper = object : OfflineHelper {
            override fun setProgress(tableName: String, timeTaken: Long, isFinished: Boolean) {
            }

            override fun isCancelled(tableName: String): Boolean {
                return isCancelled
            }

            override fun setErrorOccurred(tableName: String, exception: Exception) {
                mException = exception
            }

            override fun setFinished(tableName: String, isCancelled: Boolean) {
            }

            override fun initialDownloadStarted(tableName: String, totalRecordsCount: Int, isResume: Boolean) {

            }
        }
    }

    /**
     * True once startForeground has been called since the last stop. It keeps onStartCommand from
     * starting foreground again, and it is cleared by stopIfRequired and, briefly, by
     * showFinishNotification.
     */
    private var isForegroundCalled = false
    private lateinit var notificationManager: NotificationManager
    private val mainCoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Lets the worker thread run setJobFinished on the main thread, where the job sets are
     * otherwise changed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * May be null, and every use goes through a ?. call, so with no helper the database steps are
     * skipped.
     */
    private val recordsDBHelper = ZOHOCreator.getRecordDBHelper()
    private val uiHelperInstance = BinderInterfaceImpl()
    private val binder = LocalOfflineBinder()
    /**
     * Tag of the job shown by the foreground notification. An empty value means the generic
     * notification from the pending path is still showing.
     */
    private var bindedNotificationJobTag = ""

    private val inProcessJob = mutableSetOf<JobInfo>()
    /**
     * Kotlin's mutableSetOf keeps insertion order, so setJobFinished starts waiting jobs first in,
     * first out.
     */
    private val pendingJobList = mutableSetOf<JobInfo>()


    /**
     * Anything other than EXECUTE_PENDING, or an application plus a component, only stops the
     * service if it is idle. Every path returns START_NOT_STICKY, so the system does not recreate
     * the service with a null intent after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val executePending = intent.getBooleanExtra(INTENT_KEY_EXECUTE_PENDING, false)
        val zcApp = intent.getParcelableExtra<ZCApplication>(INTENT_KEY_APPLICATION)
        val zcComp = intent.getParcelableExtra<ZCComponent>(INTENT_KEY_COMPONENT)
        val isReSync: Boolean = intent.getBooleanExtra(INTENT_KEY_IS_RE_SYNC, false)
        if (executePending) {
            // The foreground notification is generic here because the jobs are not known until
            // initializeFromDB finishes.
            if (!isForegroundCalled) {
                startForeground(NOTIFICATION_ID, getNotification(applicationContext))
                isForegroundCalled = true
            }
            initializeFromDB()
            return START_NOT_STICKY
        }

        if (zcApp != null && zcComp != null) {
            // A component that is already pending or running is not queued twice. appOwner and
            // appLinkName must be non-null or the !! throws.
            if (getJob(zcApp.appOwner!!, zcApp.appLinkName!!, zcComp.componentLinkName) != null) {
                stopIfRequired()
                return START_NOT_STICKY
            }
            val jobInfo = JobInfo(zcApp, zcComp)
            jobInfo.isReSync = isReSync
            if (!isForegroundCalled) {
                startForeground(NOTIFICATION_ID, getNotification(applicationContext, jobInfo, false))
                isForegroundCalled = true
                // Recording the tag keeps startOrAddToQueue from posting this job's notification a
                // second time.
                bindedNotificationJobTag = jobInfo.notificationTag
            }
            // The request is written to the setup table, with isReSync stored as 1 or 0. The row
            // is removed when the job ends without a recorded error.
            startOrAddToQueue(jobInfo, isAddToDB = true, isUserInitiatedRequest = true)
            return START_NOT_STICKY
        }
        stopIfRequired()
        return START_NOT_STICKY
    }

    /**
     * Reads saved jobs on the IO dispatcher, then enqueues them back on the main dispatcher. Each
     * one is a re-sync and is not re-added to the table it came from. For example, two
     * applications with two and one saved components give one running job and two pending ones.
     */
    private fun initializeFromDB() {
        mainCoroutineScope.launch {
            val offlineApplications = withContext(Dispatchers.IO) {
                val queryConstraint = ZCRecordsDBHelper.OfflineSetupQueryConstraints()
                queryConstraint.requestSourceFilter = 1
                recordsDBHelper?.getJobInfoListForOfflineSyncing(queryConstraint)
            }
            offlineApplications?.forEach {
                it.offlineComponentList?.forEach { zcComp ->
                    val jobInfo = JobInfo(it, zcComp)
                    jobInfo.isReSync = true
                    startOrAddToQueue(jobInfo, false, isUserInitiatedRequest = false)
                }
            }
            // Clients learn that loading is done. If nothing was loaded, stopIfRequired then ends
            // the service.
            notifyInitializedFromDB()
            stopIfRequired()
        }
    }

    /**
     * Resetting the flag makes the next start command call startForeground again.
     */
    private fun stopIfRequired() {
        if (pendingJobList.isEmpty() && inProcessJob.isEmpty()) {
            stopSelf()
            isForegroundCalled = false
        }
    }

    /**
     * Every caller runs on the main thread: onStartCommand, the main-dispatcher coroutine and the
     * posted setJobFinished. The job sets are changed here without locking.
     */
    private fun startOrAddToQueue(jobInfo: JobInfo, isAddToDB : Boolean, isUserInitiatedRequest : Boolean) {
        if (isAddToDB) {
            recordsDBHelper?.addToOfflineSetupTable(jobInfo.zcApp, jobInfo.zcComp, if (jobInfo.isReSync) 1 else 0, isUserInitiatedRequest)
        }
        // Only one job runs at a time; the rest wait in the pending list
        if (inProcessJob.size >= 1) {
            pendingJobList.add(jobInfo)
            return
        }
        inProcessJob.add(jobInfo)
        // On the pending path, the generic foreground notification is replaced once by the first
        // job's notification.
        if (isForegroundCalled && bindedNotificationJobTag.isEmpty()) {
            startForeground(NOTIFICATION_ID, getNotification(applicationContext, jobInfo, false))
            bindedNotificationJobTag = jobInfo.notificationTag
        }
        // runBlocking holds this thread until storeComponentOffline returns or throws.
        Thread {
            try {
                // With no network the job fails at once through the catch block below, with error
                // type 1.
                if (!ZCBaseUtil.isNetworkAvailable(applicationContext)) {
                    throw ZCException(applicationContext.getString(com.zoho.creator.a.R.string.applicationlist_nonetworkconnection_error), 1)
                }
                runBlocking {
                    OfflineSyncingUtil.storeComponentOffline(applicationContext, jobInfo.zcApp, jobInfo.zcComp, jobInfo.offlineCallback, jobInfo.isReSync)
                }
                // storeComponentOffline can report an error through the callback without throwing,
                // and then the setup row is kept.
                if (!jobInfo.isErrorOccurred) {
                    recordsDBHelper?.removeFromOfflineSetupTable(jobInfo.zcApp, jobInfo.zcComp)
                }
                synchronized(this) {
                    // Auto sync is scheduled only while at least one component is stored offline.
                    if (recordsDBHelper?.isOfflineComponentsAvailable(false) == true) {

                        OfflineSyncingUtil.scheduleAutoSyncIfEnabledByUser(applicationContext)
                    }
                }
            }
            catch (exception: Exception) {
                // A component that cannot be taken offline is dropped from the setup table.
                if (exception is OfflineNotSupportedException) {
                    recordsDBHelper?.removeFromOfflineSetupTable(jobInfo.zcApp, jobInfo.zcComp)
                } else {
                    Log.e(TAG, exception.message?:"")
                    // For a form with an error already recorded by the callback, a re-sync failing
                    // with ZCException type 5001 or a connection error loses its row. Any other
                    // recorded error sets status 3, and a first download loses its row.
                    if (jobInfo.isErrorOccurred && jobInfo.zcComp.type == ZCComponentType.FORM) {
                        if (jobInfo.isReSync) {
                            val jobException = jobInfo.mException
                            if (jobException != null) {
                                if (jobException is ZCException && (jobException.type == 5001 || ConnectionParser.checkConnectionError(jobException.type))) {
                                    recordsDBHelper?.removeFromOfflineSetupTable(jobInfo.zcApp, jobInfo.zcComp)
                                }
                                else {
                                    recordsDBHelper?.changeStatusOfOfflineSetupTable(jobInfo.zcApp, jobInfo.zcComp, 3)
                                }
                            }
                        }
                        else {
                            recordsDBHelper?.removeFromOfflineSetupTable(jobInfo.zcApp, jobInfo.zcComp)
                        }
                    }
                    else {
                        // Recording the exception makes isErrorOccurred true, so setJobFinished
                        // treats the job as failed and passes the exception to clients.
                        recordsDBHelper?.changeStatusOfOfflineSetupTable(jobInfo.zcApp, jobInfo.zcComp, 3)
                        jobInfo.offlineCallback.setErrorOccurred("", exception)
                    }
                }
            }
            // Posted after success or failure alike, since every Exception is caught above.
            mainHandler.post {
                setJobFinished(jobInfo)
            }
        }.start()

    }

    /**
     * A cancelled job whose component did not end up stored offline is reported as cancelled.
     * Otherwise clients get onJobFinished, and the completion notification is kept only when no
     * error occurred.
     */
    private fun setJobFinished(jobInfo: JobInfo) {
        inProcessJob.remove(jobInfo)
        var dismissNotification = true
        if (jobInfo.isCancelled && !OfflineSyncingUtil.isComponentStoredInOffline(jobInfo.zcApp, jobInfo.zcComp, includeUniqueRecordId = true)) {
            notifyJobCancelled(jobInfo)
        }
        else {
            notifyJobCompleted(jobInfo)
            dismissNotification = jobInfo.isErrorOccurred
        }
        // The next job starts before showFinishNotification, so inProcessJob already holds it and
        // the foreground notification can switch to it.
        if (pendingJobList.isNotEmpty()) {
            val startNextJob = pendingJobList.first()
            startOrAddToQueue(startNextJob, false, isUserInitiatedRequest = false)
            pendingJobList.remove(startNextJob)
            showFinishNotification(jobInfo, dismissNotification)
        } else {
            showFinishNotification(jobInfo, dismissNotification)
            stopIfRequired()
        }
    }

    /**
     * If another job is running, the current foreground notification is detached, so it stays
     * visible without being tied to the service, and the running job's notification takes its
     * place. The finished job's completion notification is then posted under its own tag unless
     * dismissNotification is set.
     */
    private fun showFinishNotification(jobInfo: JobInfo, dismissNotification: Boolean) {
        val workingJob = inProcessJob.firstOrNull()
        if (workingJob != null) {
            isForegroundCalled = false
            stopForeground(STOP_FOREGROUND_DETACH)
            startForeground(NOTIFICATION_ID, getNotification(applicationContext, workingJob, false))
            isForegroundCalled = true
        }
        if (!dismissNotification) {
            if (workingJob == null) {
                // With no job left, the post runs after the current main-thread work, which
                // includes the stopIfRequired call right after this method.
                mainHandler.post {
                    notificationManager.notify(jobInfo.notificationTag, NOTIFICATION_ID, getNotification(applicationContext, jobInfo, true))
                }
            } else {
                notificationManager.notify(
                    jobInfo.notificationTag, NOTIFICATION_ID, getNotification(
                        applicationContext,
                        jobInfo,
                        true
                    )
                )
            }
        }
    }

    private inner class BinderInterfaceImpl : BindingInterface {
        override fun stopJob(appOwnerName: String, appLinkName: String, compLinkName: String) {
            // Only sets the flag, which the running work sees through offlineCallback.isCancelled.
            // An unknown job is ignored.
            getJob(appOwnerName, appLinkName, compLinkName)?.isCancelled = true
        }

        override fun registerCallback(callback: OfflineServiceClientCallback) {
            // Held weakly, so the service does not keep a client alive. Cleared references are
            // pruned when notifying.
            mClientCallbacks.add(WeakReference(callback))
        }

        override fun unregisterCallback(callback: OfflineServiceClientCallback) {
            @Suppress("LABEL_NAME_CLASH")
            mClientCallbacks.firstOrNull {
                it.get() == callback
            }?.let {
                mClientCallbacks.remove(it)
            }
        }

        /**
         * Returns a new list with pending components first, then the running one.
         */
        override fun getAllJobs(): List<ZCComponent> {
            val jobComponentList = ArrayList<ZCComponent>()
            pendingJobList.forEach{
                jobComponentList.add(it.zcComp)
            }
            inProcessJob.forEach{
                jobComponentList.add(it.zcComp)
            }
            return jobComponentList
        }
    }

    interface BindingInterface {

        fun stopJob(appOwnerName: String, appLinkName: String, compLinkName: String)
        fun registerCallback(callback:OfflineServiceClientCallback)
        fun unregisterCallback(callback:OfflineServiceClientCallback)
        fun getAllJobs(): List<ZCComponent>
    }

    /**
     * Matches owner, application link name and component link name, searching pending jobs before
     * the running one. Null means no such job.
     */
    private fun getJob(appOwnerName: String, appLinkName: String, compLinkName: String): JobInfo? {
        pendingJobList.forEach {
            if (it.zcApp.appOwner == appOwnerName && it.zcApp.appLinkName == appLinkName && it.zcComp.componentLinkName == compLinkName ) {
                return it
            }
        }
        inProcessJob.forEach {
            if (it.zcApp.appOwner == appOwnerName && it.zcApp.appLinkName == appLinkName && it.zcComp.componentLinkName == compLinkName ) {
                return it
            }
        }
        return null
    }

    private val mClientCallbacks: MutableSet<WeakReference<OfflineServiceClientCallback>> = mutableSetOf()

    /**
     * Returned from onBind, so bound clients reach the job operations through getService.
     */
    inner class LocalOfflineBinder : Binder() {
        fun getService(): BindingInterface = uiHelperInstance
    }

    private fun notifyJobCancelled(jobInfo: JobInfo) {
        // Drops references whose client was collected, and logs a failing client's exception so
        // the remaining clients are still called.
        val iterator = mClientCallbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next().get()
            if (callback == null) {
                iterator.remove()
                continue
            }
            try {
                callback.onJobCancelled(jobInfo.zcApp,jobInfo.zcComp)
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }

    private fun notifyInitializedFromDB() {
        // Same pruning and per-client error handling as notifyJobCancelled.
        val iterator = mClientCallbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next().get()
            if (callback == null) {
                iterator.remove()
                continue
            }
            try {
                callback.onInitializedFromDB()
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }
    private fun notifyJobCompleted(jobInfo: JobInfo) {
        // Each live client gets the job's exception, which is null on success.
        val iterator = mClientCallbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next().get()
            if (callback == null) {
                iterator.remove()
                continue
            }
            try {
                callback.onJobFinished(jobInfo.zcApp,jobInfo.zcComp, jobInfo.mException)
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }
}
