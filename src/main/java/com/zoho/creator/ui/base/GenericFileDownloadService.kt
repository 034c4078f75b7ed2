/*
 * Mirrors every download that PRDownloader knows about into its own notification, as a service
 * that is started and never bound. Each start command makes sure one polling thread is running.
 * Once a second that thread copies the downloader's current requests into a shared map keyed by
 * download id, settles the entries that have disappeared, and redraws a notification for each
 * entry still present. All notifications use id 1002 and are told apart by their download-id tag,
 * so each download's notification is updated in place. When the map becomes empty, the thread ends
 * and the service stops itself.
 */
package com.zoho.creator.ui.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.webkit.MimeTypeMap
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.downloader.PRDownloader
import com.downloader.Status
import com.downloader.request.DownloadRequest
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class GenericFileDownloadService : Service() {

    /**
     * Set in onCreate; showNotification only posts or cancels while it is non-null.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Holds the last seen request for each download, keyed by the download id as a string; within
     * this class only the polling thread writes it, and only while holding a lock on the map
     * itself.
     */
    private val downloadNotificationMap: MutableMap<String, DownloadRequest> = ConcurrentHashMap()
    /**
     * The current polling thread; downloadFileCheck replaces it when it is missing, flagged to
     * stop, or no longer running.
     */
    private var downloadThread: DownloadCheckThread? = null

    companion object {
        /**
         * Creates channel "1008" at default importance with the downloads label, but only when no
         * channel with that id exists, so calling it before every notification leaves an existing
         * channel untouched.
         */
        fun createNotificationChannel(context: Context, notificationManager: NotificationManager) {
            if (notificationManager.getNotificationChannel("1008") == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        "1008",
                        context.resources.getString(R.string.ui_label_downloads),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }

        private fun getSubTextForNotification(request: DownloadRequest): String {
            // A value below 1024 is printed unchanged with a KB suffix; a larger one is divided by
            // 1024 with integer division and given an MB suffix, so 512 gives "512KB" and 5000
            // gives "4MB".
            val downloadedSizeString = if (request.downloadedBytes < 1024) request.downloadedBytes.toString() + "KB" else (request.downloadedBytes / 1024).toString() + "MB"
            val downloadTotalSizeString = if (request.totalBytes < 1024) request.totalBytes.toString() + "KB" else (request.totalBytes / 1024).toString() + "MB"
            // Joins the downloaded and total parts around a slash, for example "2MB / 4MB".
            return "$downloadedSizeString / $downloadTotalSizeString"
        }

        /**
         * Builds a one-shot, immutable activity PendingIntent that views the finished file through
         * a FileProvider registered under the package name plus ".provider"; the request must have
         * a non-null file name.
         */
        private fun getOpenFileIntent(context: Context, request: DownloadRequest): PendingIntent {
            val fileName = request.fileName!!
            val intent = Intent(Intent.ACTION_VIEW)
            val downloadedFile = File(request.dirPath, fileName)
            var extension = ""
            // The extension is the text after the last dot: "report.tar.gz" gives "gz", while a
            // name with no dot or ending in a dot leaves it empty.
            if (fileName.contains(".")) {
                extension = fileName.substring(fileName.lastIndexOf(".") + 1)
            }
            if (extension.isEmpty()) {
                intent.type = "*/*"
            } else {
                val mime = MimeTypeMap.getSingleton()
                // MimeTypeMap returns null for an extension it does not know, and that null
                // becomes the intent type.
                val mimeType = mime.getMimeTypeFromExtension(extension)
                intent.type = mimeType
            }
            // The app that receives the intent needs this grant to read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val authority = context.packageName +".provider"
            val downloadUri: Uri = FileProvider.getUriForFile(context, authority, downloadedFile)
            intent.data = downloadUri
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Obtained before any command arrives, so the polling thread started later can post
        // notifications.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        downloadFileCheck()
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again and starts a fresh polling thread.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Any attempt to bind fails with this exception.
        throw RuntimeException("Bind is not allowed")
    }

    private fun downloadFileCheck() {
        // Locking on the service keeps concurrent start commands from creating or starting two
        // threads.
        synchronized(this) {
            // A thread that has finished, or has been flagged to stop, cannot be started again, so
            // a new instance replaces it.
            if (downloadThread == null || downloadThread?.stopThread == true || downloadThread?.isAlive == false) {
                downloadThread = DownloadCheckThread()
            }
            // A newly created thread is not yet alive, so it is started here; a thread that is
            // already running makes both checks false and is left alone.
            if (downloadThread?.stopThread == true || downloadThread?.isAlive == false) {
                downloadThread?.start()
            }
        }
    }

    /**
     * Keeps the notifications in step with PRDownloader until no tracked downloads remain.
     */
    private inner class DownloadCheckThread : Thread() {

        var stopThread = false
        override fun run() {
            // Cleared on entry so that the loop runs until the map becomes empty.
            stopThread = false
            while (!stopThread) {

                    synchronized(downloadNotificationMap) {
                        // Lists the requests the downloader still reports; each one overwrites its
                        // earlier entry, so notifications show the latest byte counts and status.
                        val prDownloaderList: Collection<DownloadRequest> = PRDownloader.getAllDownloadRequest()
                        // Starts as every tracked id; ids that are reported again are removed
                        // below, leaving only the downloads the downloader no longer lists.
                        val toBeDeletedKeys: MutableSet<String> = HashSet(downloadNotificationMap.keys)
                        val iterator = prDownloaderList.iterator()
                        while (iterator.hasNext()) {
                            val request = iterator.next()
                            downloadNotificationMap[request.downloadId.toString()] = request
                            toBeDeletedKeys.remove(request.downloadId.toString())
                        }
                        for (key in toBeDeletedKeys) {
                            val request = downloadNotificationMap.remove(key)
                            // A vanished request that neither completed nor failed is marked
                            // cancelled, which makes showNotification remove its notification; a
                            // completed or failed request keeps a final notification.
                            if (request != null && request.status != Status.COMPLETED && request.status != Status.ERROR) { request.status = Status.CANCELLED }
                            showNotification(key, request)
                        }
                        // With nothing left to track, the thread ends and stops the service; a
                        // later start command creates a new thread.
                        if (downloadNotificationMap.isEmpty()) {
                            stopThread = true
                            stopSelf()
                            return
                        }
                        val notificationIterator = downloadNotificationMap.entries.iterator()
                        while (notificationIterator.hasNext()) {
                            val entry = notificationIterator.next()
                            // Redraws every tracked download, including finished ones that the
                            // downloader still lists.
                            showNotification(entry.key, entry.value)
                        }
                        // Sets the one-second polling interval.
                        sleep(1000)
                    }
            }
            stopSelf()
        }
    }

    /**
     * Posts, updates or removes the notification tagged with the download id, and chooses its
     * appearance from the request status.
     */
    fun showNotification(downloadId: String, request: DownloadRequest?) {
        // Makes sure the channel exists before building against it; the notification manager must
        // already have been set by onCreate.
        createNotificationChannel(applicationContext, notificationManager!!)
        // setOnlyAlertOnce stops the once-a-second updates from sounding again; the finished
        // states replace the downloading icon.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, "1008")
            .setContentTitle(if (request != null) request.fileName else null)
            .setSmallIcon(R.drawable.downloading_icon_with_animation)
            .setOnlyAlertOnce(true)
        // A null or cancelled request clears its notification by tag and posts nothing.
        if (request != null && request.status !== Status.CANCELLED) {
            // Failed and completed notifications go away when tapped and switch to the icon
            // supplied by the project helper.
            if (request.status === Status.ERROR) {
                builder.setAutoCancel(true)
                    .setSmallIcon(ZCBaseDelegate.getHelper(UIProjectHelper::class.java).getIconResourceForFileDownloadNotification())
                    .setContentText(resources.getString(R.string.ui_label_download_failed))
            } else if (request.status === Status.COMPLETED) {
                builder.setAutoCancel(true)
                    .setSmallIcon(ZCBaseDelegate.getHelper(UIProjectHelper::class.java).getIconResourceForFileDownloadNotification())
                    .setContentText(resources.getString(R.string.ui_label_download_completed))
                // Tapping a completed notification opens the downloaded file.
                builder.setContentIntent(getOpenFileIntent(applicationContext, request))
            } else {
                // Any other status shows a pinned notification that the user cannot swipe away.
                builder.setAutoCancel(false)
                    .setOngoing(true)
                if (request.totalBytes > 0) {
                    // Computes the percentage from the byte counts; for example, 512 of 2048 bytes
                    // gives 25. Multiplying before dividing keeps the result from truncating to
                    // zero.
                    builder.setProgress(100, (request.downloadedBytes * 100 / request.totalBytes).toInt(), false)
                    builder.setSubText(getSubTextForNotification(request))
                } else {
                    // When the total is unknown, the bar is indeterminate.
                    builder.setProgress(100, 0, true)
                }
            }
        } else {
            if(notificationManager != null) {
                // Cancelling by tag and id removes only this download's notification.
                notificationManager!!.cancel(downloadId, 1002)
            }
            return
        }
        val notification: Notification = builder.build()
        if(notificationManager != null) {
            // Uses the same tag and id as earlier posts, so the existing notification is replaced
            // rather than duplicated.
            notificationManager!!.notify(downloadId, 1002, notification)
        }
    }
}
