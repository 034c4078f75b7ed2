/*
 * Loads one bitmap off the main thread for a record's file and reports progress through the
 * supplied UICallback. onPreExecute signals the start, doInBackground either reads a local file in
 * the offline flow or calls the report download helper, and onPostExecute or onCancelled delivers
 * the bitmap or the cancellation. Through AsyncTaskInterface, getData and isDoInBackStarted tell
 * the caller which URL the task serves and whether background work has begun.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.util.Log
import com.zoho.creator.ui.base.ImageDownloadUtil.AsyncTaskInterface
import com.zoho.creator.ui.base.ImageDownloadUtil.FileDownloadDataHolder
import com.zoho.creator.ui.base.ImageDownloadUtil.UICallback

class ImageDownloaderAsyncTask(
    context: Context,
    private val fileDownloadDataHolder: FileDownloadDataHolder,
    private val size: String,
    private val isOfflineEntriesFlow: Boolean,
    private val uiCallback: UICallback
) : AsyncTask<String?, Any?, Bitmap?>(), AsyncTaskInterface {

    /**
     * Only the application context is kept, so a task that outlives its screen holds no Activity
     * reference.
     */
    private val context: Context = context.getApplicationContext()
    private var isDoInBackStarted = false

    override fun onPreExecute() {
        super.onPreExecute()
        uiCallback.onLoadingStarted()
    }

    protected override fun doInBackground(vararg params: String?): Bitmap? {
        if (isCancelled) {
            return null
        }
        
        val urlString = fileDownloadDataHolder.urlString
        if (urlString.isNullOrEmpty()) {
            return null
        }
        
        // Set only after the cancel and empty-URL checks pass, so a task that returned early still
        // reports false.
        isDoInBackStarted = true
        try {
            // A local path is read directly only in the offline flow; for example "/storage/x.jpg"
            // outside that flow still goes through downloadFileForReportSync.
            if (isOfflineEntriesFlow && isLocalFilePath(urlString)) {
                return ImageDownloadUtil.getBitmapForOfflineEntriesSync(
                    fileDownloadDataHolder.recordValue,
                    urlString
                )
            }
            return ImageDownloadUtil.downloadFileForReportSync(
                context,
                fileDownloadDataHolder,
                urlString,
                size
            )
        } catch (e: Exception) {
            // Any exception turns into a null bitmap, which onPostExecute then passes to
            // onLoadingFinished.
            Log.e(TAG, e.message ?: "")
            return null
        }
    }

    protected override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        if (isCancelled) {
            uiCallback.onCancelled()
            return
        }
        uiCallback.onLoadingFinished(this, result)
    }

    override fun onCancelled() {
        super.onCancelled()
        uiCallback.onCancelled()
    }

    private fun isLocalFilePath(urlString: String): Boolean {
        return urlString.startsWith("/storage/") || urlString.startsWith("/data/")
    }

    override fun getData(): String? {
        return fileDownloadDataHolder.urlString
    }

    override fun isDoInBackStarted(): Boolean {
        return isDoInBackStarted
    }
    
    companion object {
        private const val TAG = "Image Download Task"
    }
}
